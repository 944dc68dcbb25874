/*
 * Opens the sign-up screen from a fresh login screen before each test, then checks its refusals, a
 * full sign-up, a sign-up that finishes after the screen has stopped, and the privacy policy link.
 * Text fields are filled with type, buttons are pressed with click, and the dialog or toast that
 * follows is read back. Results are checked through the auth, Firestore and analytics stubs, which
 * keep their state in memory between tests. So each new account uses a nanoTime email.
 */
package com.zenvolix.ssisteeldesign

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.zenvolix.ssisteeldesign.ExtensionView.MainActivity
import com.zenvolix.ssisteeldesign.Login.LoginActivity
import com.zenvolix.ssisteeldesign.Login.PrivacyPolicyActivity
import com.zenvolix.ssisteeldesign.Login.SignUpActivity
import com.zenvolix.ssisteeldesign.R
import com.zenvolix.ssisteeldesign.UserSteps.auth
import com.zenvolix.ssisteeldesign.UserSteps.click
import com.zenvolix.ssisteeldesign.UserSteps.idle
import com.zenvolix.ssisteeldesign.UserSteps.open
import com.zenvolix.ssisteeldesign.UserSteps.started
import com.zenvolix.ssisteeldesign.UserSteps.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The sign-up screen, reached from login: each refusal, a full sign-up, and its privacy policy. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    /**
     * Set in start for every test, and replaced in signUpLeftWhileRunning... by a screen whose
     * controller that test keeps.
     */
    private lateinit var signUp: SignUpActivity

    @Before fun start() {
        UserSteps.reset()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.login_button_signup)
        signUp = open(SignUpActivity::class.java, started(login, SignUpActivity::class.java))
    }

    /**
     * All four fields are typed each time, so a later call replaces every value from the earlier
     * one.
     */
    private fun fill(email: String, password: String, confirm: String, name: String) {
        type(signUp, R.id.signUp_textField_email, email)
        type(signUp, R.id.signUp_textField_password, password)
        type(signUp, R.id.signUp_textField_confirmPassword, confirm)
        type(signUp, R.id.signUp_textField_name, name)
    }

    /**
     * The returned texts are the title, the message and then the button, in layout order; callers
     * index [1] for the message.
     */
    private fun next(): List<String> { click(signUp, R.id.signUp_button_next); return Screen.dialog() }

    /** The profile saved for the signed-in user. */
    private fun savedProfile(): Map<String, Any>? {
        var doc: DocumentSnapshot? = null
        // Firestore get answers through a post to the main looper, so doc stays null until idle
        // runs it. A missing document still yields a snapshot, and its data is then null.
        FirebaseFirestore.getInstance().collection("Users").document(auth.currentUser!!.uid).get().addOnSuccessListener { doc = it }
        idle()
        return doc!!.data
    }

    @Test fun eachRefusalShowsItsAlert() {
        fill("new@test.com", "secret1", "secret1", "")
        // The name is empty and the switch is off; this alert is expected to come first.
        assertEquals("Problem Terms and Conditions Allownace", next().first())

        signUp.findViewById<Switch>(R.id.signUp_switch).isChecked = true
        // The switch is now on, but the name is still empty; the whole three-text dialog is
        // compared.
        assertEquals(listOf("Problem with Sign up", "Please agree the terms and conditions.", "OK"), next())

        fill("new@test.com", "secret1", "secret2", "Ann")
        assertEquals("Password is required or your passwords aren't matched.", next()[1])

        fill(UserSteps.account(), "secret1", "secret1", "Ann")
        // An email that already has an account fails in the auth stub, and nobody is signed in
        // afterwards, because account() signs out again.
        assertEquals("The email address is already in use by another account.", next()[1])
        assertNull(auth.currentUser)
    }

    @Test fun signUpSavesTheUserAndOpensMain() {
        val email = "ann.${System.nanoTime()}@test.com"
        fill(email, "secret1", "secret1", "Ann Lee")
        click(signUp, R.id.signUp_textField_birthday)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // The month is zero-based, so 2 is March, and the field should read "05 Mar, 2000".
            updateDate(2000, 2, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertEquals("05 Mar, 2000", signUp.findViewById<TextView>(R.id.signUp_textField_birthday).text.toString())
        // Position 2 is expected to be saved as "Female". idle lets the Spinner's selection
        // callback run before the next press.
        signUp.findViewById<Spinner>(R.id.signUp_textField_gender).setSelection(2); idle()
        type(signUp, R.id.signUp_textField_company, "SSI")
        signUp.findViewById<Switch>(R.id.signUp_switch).isChecked = true
        click(signUp, R.id.signUp_button_next)

        assertEquals("Sign up Successfully", ShadowToast.getTextOfLatestToast())
        started(signUp, MainActivity::class.java)
        val user = auth.currentUser!!
        assertEquals(email, user.email)
        assertEquals("Ann Lee", user.displayName)
        // Job was never typed, so it is saved empty. The consent key is true because the switch
        // was on.
        assertEquals(mapOf("Email" to email, "Name" to "Ann Lee", "Birthday" to "05 Mar, 2000", "Gender" to "Female",
            "Job" to "", "Company" to "SSI", "Consent_2020_04_03_Agree" to true), savedProfile())
        // Only these three events are expected, in this order, since reset cleared the record in
        // start.
        assertEquals(listOf("login_view", "sign_up_view", "sign_up"), UserSteps.eventNames())
    }

    @Test fun signUpLeftWhileRunningStillSavesTheUserAndOpensMain() {
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup()
        signUp = screen.get()
        fill("bo.${System.nanoTime()}@test.com", "secret1", "secret1", "Bo")
        signUp.findViewById<Switch>(R.id.signUp_switch).isChecked = true
        signUp.findViewById<View>(R.id.signUp_button_next).performClick()
        // The screen is paused and stopped before idle, so the pending auth and Firestore
        // callbacks run only after it has stopped. Main must still start and the profile must
        // still be saved.
        screen.pause().stop(); idle()
        started(signUp, MainActivity::class.java)
        assertEquals("Bo", savedProfile()!!["Name"])
    }

    @Test fun privacyPolicyOpensFromSignUp() {
        click(signUp, R.id.signUp_policy_button_read)
        val policy = open(PrivacyPolicyActivity::class.java, started(signUp, PrivacyPolicyActivity::class.java))
        // The policy screen must show the privacy_policy string resource unchanged.
        assertEquals(policy.getString(R.string.privacy_policy), policy.findViewById<TextView>(R.id.privacyPolicy_text).text.toString())
    }
}
