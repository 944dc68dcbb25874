/*
 * Reads the signed-in Firebase user's id and turns the gender and job picker choices into stored
 * values. The first entry of each choice array is a placeholder that maps to an empty string.
 */
package com.zenvolix.ssisteeldesign.Plugin

import com.google.firebase.auth.FirebaseAuth

class UserProvider {

    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Returns null when no user is signed in, since auth.currentUser is null then.
     */
    fun currentuser_uid(): String? {
        val user = auth.currentUser
        return user?.uid
    }

    companion object User {
        /**
         * Index 0 is the placeholder; genderChoosing matches its exact text, so editing it here
         * must be mirrored there, and the same holds for jobModels and jobChooing.
         */
        val genderModels = arrayOf(
            "Your Gender",
            "Male",
            "Female",
            "Prefer not to say"
        )

        val jobModels = arrayOf(
            "Your Job",
            "Contractor",
            "Structure Designer",
            "Site Engineer",
            "Owner",
            "Architech",
            "Teacher",
            "Student",
            "Others"
        )

        var E: Double? = null
        var F_u: Double? = null
        var F_y: Double? = null
    }

    fun genderChoosing(gender: String): String {
        return when(gender) {
            "Your Gender"    -> ""
            else             -> gender
        }
    }

    fun jobChooing(job: String): String {
        return when(job) {
            "Your Job"    -> ""
            else          -> job
        }
    }
}
