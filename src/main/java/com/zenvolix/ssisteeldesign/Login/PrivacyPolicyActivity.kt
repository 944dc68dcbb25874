package com.zenvolix.ssisteeldesign.Login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zenvolix.ssisteeldesign.R

/**
 * Shows the privacy policy from the sign-up screen. Back returns to sign-up.
 */
open class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        findViewById<Toolbar>(R.id.privacyPolicy_toolbar).setNavigationOnClickListener { finish() }
    }
}
