/*
 * Login screen backed by Firebase email and password authentication. onCreate shows a login prompt
 * dialog and looks up the text fields and buttons, and only then attaches the listeners, since
 * each listener method uses those lateinit views. The login button checks both fields and signs in
 * asynchronously. It then opens MainActivity on success or shows the Firebase error in a
 * DialogAlert on failure. The other buttons open sign-up, password reset or MainActivity directly.
 */
package com.zenvolix.ssisteeldesign.Login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.google.firebase.auth.FirebaseAuth
import com.zenvolix.ssisteeldesign.ExtensionView.DialogAlert
import com.zenvolix.ssisteeldesign.ExtensionView.MainActivity
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.R

class LoginActivity : AppCompatActivity() {

    /* ============================================================ Properties ================================================================= */
    // Const. Properties
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * Captured at construction and shared by every dialog this screen shows.
     */
    private val fm: FragmentManager = supportFragmentManager

    // Var. Properties
    private lateinit var emailTF: EditText
    private lateinit var passwordTF: EditText

    private lateinit var loginButton: Button
    private lateinit var signUpButton: Button
    private lateinit var forgotPasswordButton: Button
    private lateinit var skipButton: Button

    /* ========================================================= Overwrite Functions ============================================================= */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, and the listener setup must
        // come after them, or the lateinit views are used before they are assigned.
        setContentView(R.layout.activity_login)

        // Log the login screen view to Firebase Analytics
        AnalyticsProvider.login_view(this)

        // Show dialog asking the user to login
        DialogAlert("To Use This App Calculation", "Please login to the application due to system's security").show(fm, "Login Alert")

        // Get all Views
        emailTF = findViewById(R.id.login_textField_email)
        passwordTF = findViewById(R.id.login_textField_password)

        loginButton = findViewById(R.id.login_button_login)
        signUpButton = findViewById(R.id.login_button_signup)
        forgotPasswordButton = findViewById(R.id.login_button_forgotpassword)
        skipButton = findViewById(R.id.login_button_skip)

        // Listener for Use
        passwordTFListener()
        loginButtonListener()
        signUpButtonListener()
        forgotPasswordButtonListener()
        skipButtonListener()
    }

    /* ======================================================= Back-end Functions =========================================================== */
    private fun hideMyKeyboard() {
        // Hides the soft keyboard for whichever view has focus. With no focused view there is no
        // window token to pass, so only the window's soft-input mode is changed to keep the
        // keyboard hidden.
        val view: View? = this.currentFocus
        if (view != null) {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    // Hides the keyboard when Enter is released in the password field
    private fun passwordTFListener() {
        // The listener sees both key-down and key-up events. Only Enter's ACTION_UP is consumed;
        // every other event, including Enter's key-down, returns false so the field handles it
        // normally.
        passwordTF.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                hideMyKeyboard()
                return@OnKeyListener true
            }
            false
        })
    }

    /* ======================================================= Listener Functions =========================================================== */
    private fun loginButtonListener(){
        loginButton.setOnClickListener {
            // Only exactly empty strings are rejected here; text made only of spaces passes on and
            // is sent to Firebase.
            if (emailTF.text.toString() == "" || passwordTF.text.toString() == "")
            {
                DialogAlert("Problem with Login", "Your email or password is incorrect").show(fm, "Login Problem")
            }
            else if (emailTF.text.toString() != "" && passwordTF.text.toString() != ""){
                // Sign-in runs asynchronously, and the completion listener runs later on the main
                // thread, after the click handler has returned, with either success or the task's
                // exception.
                auth.signInWithEmailAndPassword(emailTF.text.toString(), passwordTF.text.toString())
                    .addOnCompleteListener{task ->
                        if (task.isSuccessful) {
                            Toast.makeText(this, "Login Successfully", Toast.LENGTH_SHORT).show()

                            // Log the login to Firebase Analytics
                            AnalyticsProvider.login(this)
                            // The login screen is not finished here, so it remains beneath
                            // MainActivity on the back stack.
                            startActivity(Intent(this, MainActivity::class.java))
                        } else{
                            // On failure, the Firebase exception's localized message becomes the
                            // dialog body.
                            DialogAlert("Problem with Login", task.exception!!.localizedMessage!!).show(fm, "Login Problem")
                        }
                    }
            }
        }
    }

    private fun signUpButtonListener(){
        signUpButton.setOnClickListener {
            startActivity(Intent(this, SignUpActivity::class.java))
        }
    }

    private fun forgotPasswordButtonListener(){
        forgotPasswordButton.setOnClickListener{
            startActivity(Intent(this, PasswordResetActivity::class.java))
        }
    }

    private fun skipButtonListener(){
        skipButton.setOnClickListener{
            // Skip opens MainActivity without signing in and without logging an analytics event.
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

}
