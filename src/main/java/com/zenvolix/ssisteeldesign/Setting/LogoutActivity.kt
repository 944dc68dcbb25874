/*
 * Signs the user out of Firebase as soon as it is created, records the logout, and restarts the
 * app at MainActivity in a fresh task.
 */
package com.zenvolix.ssisteeldesign.Setting

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth
import com.zenvolix.ssisteeldesign.ExtensionView.MainActivity
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.R

class LogoutActivity: AppCompatActivity() {

    private val auth : FirebaseAuth = FirebaseAuth.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout)

        // Sign-out runs before MainActivity is launched, so the new task starts with
        // auth.currentUser already null.
        auth.signOut()

        //Logger
        AnalyticsProvider.logout(this)

        // MainActivity starts a new task, so back leaves the app instead of returning to the
        // signed-in screens.
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
