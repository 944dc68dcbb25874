/*
 * Drives LoginActivity the way a user does, through the UserSteps helpers: typing email and
 * password, tapping buttons and reading alerts, toasts, started screens and logged event names.
 * Before each test, UserSteps.reset runs and a fresh LoginActivity is built. UserSteps.account
 * supplies the email that each test logs in with.
 */
package com.zenvolix.ssisteeldesign

import android.view.KeyEvent
import android.view.WindowManager
import android.widget.EditText
import com.zenvolix.ssisteeldesign.ExtensionView.MainActivity
import com.zenvolix.ssisteeldesign.Login.LoginActivity
import com.zenvolix.ssisteeldesign.R
import com.zenvolix.ssisteeldesign.UserSteps.auth
import com.zenvolix.ssisteeldesign.UserSteps.click
import com.zenvolix.ssisteeldesign.UserSteps.eventNames
import com.zenvolix.ssisteeldesign.UserSteps.started
import com.zenvolix.ssisteeldesign.UserSteps.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The login screen: log in (refused and accepted) and skip. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var login: LoginActivity

    /**
     * Reset comes before the build, so the event list starts with this screen's own login_view.
     */
    @Before fun start() {
        UserSteps.reset()
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun logIn(email: String, password: String) {
        type(login, R.id.login_textField_email, email)
        type(login, R.id.login_textField_password, password)
        click(login, R.id.login_button_login)
    }

    @Test fun emptyFieldOrWrongPasswordShowsAlert() {
        val email = UserSteps.account()
        // An empty password gives the screen's generic alert, while the wrong one below shows the
        // sign-in error text and leaves no user.
        logIn(email, "")
        assertEquals(listOf("Problem with Login", "Your email or password is incorrect", "OK"), Screen.dialog())

        logIn(email, "wrong1")
        assertEquals(listOf("Problem with Login", "The password is invalid.", "OK"), Screen.dialog())
        assertNull(auth.currentUser)
    }

    @Test fun rightPasswordSignsInAndOpensMain() {
        val email = UserSteps.account()
        logIn(email, "secret1")
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast())
        started(login, MainActivity::class.java)
        assertEquals(email, auth.currentUser?.email)
        // Events are compared in order: the screen view, then the login.
        assertEquals(listOf("login_view", "login"), eventNames())
    }

    @Test fun enterInThePasswordKeepsTheKeyboardHidden() {
        val password = login.findViewById<EditText>(R.id.login_textField_password)
        // Enter must be handled (true), and the window's soft-input state, masked out of
        // softInputMode, must be ALWAYS_HIDDEN.
        assertTrue(password.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)))
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
            login.window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
    }

    @Test fun skipOpensMainWithNoUser() {
        click(login, R.id.login_button_skip)
        // MainActivity is built from the started intent so that its own view event is logged.
        UserSteps.open(MainActivity::class.java, started(login, MainActivity::class.java))
        assertNull(auth.currentUser)
        assertTrue(eventNames().contains("main_calculation_view"))
    }
}
