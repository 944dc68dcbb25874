package com.zenvolix.ssisteeldesign

import com.zenvolix.ssisteeldesign.Login.LoginActivity
import com.zenvolix.ssisteeldesign.Plugin.HTTPProvider
import mailserver.ReportMailServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app as its launcher does and prints the screen it shows (the README's start command). */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsLoginWithItsAlert() {
        // The report mail server stand-in, which HTTPProvider reaches through its setting.
        val mail = ReportMailServer().start()
        HTTPProvider.reportServer = mail.address
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val dialog = Screen.dialog()
        println("== Screen: ${activity.javaClass.simpleName}")
        Screen.texts(activity.window.decorView).forEach { println("  $it") }
        println("== Dialog")
        dialog.forEach { println("  $it") }

        assertEquals("To Use This App Calculation", dialog.first())
        assertTrue(dialog.contains("Please login to the application due to system's security"))
        mail.stop()
    }
}
