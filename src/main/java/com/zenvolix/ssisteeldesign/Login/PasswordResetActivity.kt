/*
 * Password reset screen: the user enters an email, and the send button asks Firebase
 * Authentication to send a reset mail to it. onCreate binds the email field, send button and
 * toolbar before attaching listeners, because both listener methods read those lateinit views. The
 * toolbar's navigation icon acts as the back button.
 */
package com.zenvolix.ssisteeldesign.Login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.auth.FirebaseAuth
import com.zenvolix.ssisteeldesign.ExtensionView.DialogAlert
import com.zenvolix.ssisteeldesign.R

class PasswordResetActivity : AppCompatActivity() {

    /* ============================================================ Properties ================================================================= */
    // Const. Properties
    private val auth : FirebaseAuth = FirebaseAuth.getInstance()

    // Var. Properties
    private lateinit var emailTF : EditText

    private lateinit var sendButton : Button

    private lateinit var toolbar : Toolbar

    /* ========================================================= Overwrite Functions ============================================================= */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_reset)

        // Get all Views
        emailTF = findViewById(R.id.passwordReset_textField_email)

        sendButton = findViewById(R.id.passwordReset_button_send)

        toolbar = findViewById(R.id.passwordReset_toolbar)

        // Listener for Use
        sendButtonListener()
        backButtonListener()

    }


    /* ======================================================= Back-end Functions =========================================================== */
    private fun backButtonListener(){
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun sendButtonListener(){
        // The fragment manager is read once, when the listener is set, and reused by every dialog
        // the click handler shows.
        val fm = supportFragmentManager
        sendButton.setOnClickListener{
            // An empty field never reaches Firebase and shows a prompt dialog instead; any
            // non-empty text, even spaces only, is sent as is.
            if (emailTF.text.toString() != ""){
                auth.sendPasswordResetEmail(emailTF.text.toString())
                    .addOnCompleteListener{task ->
                        if (task.isSuccessful) {
                            // The toast appears only once Firebase reports success. A new
                            // LoginActivity is then started on top of this screen, which stays on
                            // the back stack.
                            Toast.makeText(this, "Sending...", Toast.LENGTH_SHORT).show()
                            startActivity(Intent(this, LoginActivity::class.java))
                        } else {
                            DialogAlert("Problem With Password Reset", task.exception!!.localizedMessage!!)
                                .show(fm, "Password Reset's Problem")
                        }
                    }
            } else {
                DialogAlert("", "Please your email.")
                    .show(fm, "Password Reset's Problem")
            }
        }
    }
}
