/*
 * Drives the forgot-password flow from the login screen through three sends on one reset screen.
 * With no email it expects an alert, with an unknown address the failure alert, and with an
 * account made by UserSteps.account the Sending toast and a return to login. UserSteps.reset runs
 * first, so no sign-in or logged event from an earlier test carries over.
 */
package com.zenvolix.ssisteeldesign

import com.zenvolix.ssisteeldesign.Login.LoginActivity
import com.zenvolix.ssisteeldesign.Login.PasswordResetActivity
import com.zenvolix.ssisteeldesign.R
import com.zenvolix.ssisteeldesign.UserSteps.click
import com.zenvolix.ssisteeldesign.UserSteps.started
import com.zenvolix.ssisteeldesign.UserSteps.type
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Forgot Password from login: empty, unknown and known email. */
@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    @Test fun resetRefusesEmptyAndUnknownThenSendsAndReturnsToLogin() {
        UserSteps.reset()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.login_button_forgotpassword)
        val reset = UserSteps.open(PasswordResetActivity::class.java, started(login, PasswordResetActivity::class.java))

        click(reset, R.id.passwordReset_button_send)
        assertEquals(listOf("Please your email.", "OK"), Screen.dialog())

        // The nanoTime suffix keeps this address apart from every account made earlier in the
        // process, because the auth stub keeps its accounts for the whole process.
        type(reset, R.id.passwordReset_textField_email, "nobody.${System.nanoTime()}@test.com")
        click(reset, R.id.passwordReset_button_send)
        assertEquals("Problem With Password Reset", Screen.dialog().first())

        type(reset, R.id.passwordReset_textField_email, UserSteps.account())
        click(reset, R.id.passwordReset_button_send)
        assertEquals("Sending...", ShadowToast.getTextOfLatestToast())
        started(reset, LoginActivity::class.java)
    }
}
