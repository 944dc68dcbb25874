/*
 * Walks MainActivity's category list and settings. For each category, choose taps its row, builds
 * the choosing screen from the started intent and checks its selection rules. Next with no card
 * selected alerts; a selected card while signed out leads to LoginActivity; tapping the card again
 * unselects it; once signed in, each card leads to its input screen, which is built so that its
 * view event is logged. The category tests then compare event names in order, and the settings
 * tests cover the privacy policy and the confirmation before logging out.
 */
package com.zenvolix.ssisteeldesign

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.BasePlate.BasePlateChoosingActivity
import com.zenvolix.ssisteeldesign.BasePlate.CHSSBasePlateInputActivity
import com.zenvolix.ssisteeldesign.BasePlate.HBasePlateInputActivity
import com.zenvolix.ssisteeldesign.BasePlate.RHSSBasePlateInputActivity
import com.zenvolix.ssisteeldesign.Beam.BeamChoosingActivity
import com.zenvolix.ssisteeldesign.Beam.DoublyBeamInputActivity
import com.zenvolix.ssisteeldesign.Beam.RHSSBeamInputActivity
import com.zenvolix.ssisteeldesign.Beam.SinglyBeamInputActivity
import com.zenvolix.ssisteeldesign.Column.CircularColumnInputActivity
import com.zenvolix.ssisteeldesign.Column.ColumnChoosingActivity
import com.zenvolix.ssisteeldesign.Column.ColumnInputActivity
import com.zenvolix.ssisteeldesign.Column.RectangularColumnInputActivity
import com.zenvolix.ssisteeldesign.Connection.ConnectionChoosingActivity
import com.zenvolix.ssisteeldesign.Connection.ConnectionInputActivity
import com.zenvolix.ssisteeldesign.ExtensionView.MainActivity
import com.zenvolix.ssisteeldesign.Login.LoginActivity
import com.zenvolix.ssisteeldesign.R
import com.zenvolix.ssisteeldesign.Setting.LogoutActivity
import com.zenvolix.ssisteeldesign.Setting.PrivacyPolicySettingActivity
import com.zenvolix.ssisteeldesign.UserSteps.auth
import com.zenvolix.ssisteeldesign.UserSteps.click
import com.zenvolix.ssisteeldesign.UserSteps.eventNames
import com.zenvolix.ssisteeldesign.UserSteps.idle
import com.zenvolix.ssisteeldesign.UserSteps.open
import com.zenvolix.ssisteeldesign.UserSteps.row
import com.zenvolix.ssisteeldesign.UserSteps.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** MainActivity: each category to its choosing screen and on to login or an input screen; the settings list. */
@RunWith(RobolectricTestRunner::class)
class MainNavigationTest {
    private lateinit var main: MainActivity

    @Before fun start() {
        UserSteps.reset()
        // Built after reset, so main_calculation_view is the first logged event.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Opens category [index] from the main list, then drives its choosing screen card by card to each input screen. */
    private fun <T : Activity> choose(index: Int, title: String, screen: Class<T>, list: Int, next: Int, inputs: List<Class<out Activity>>) {
        val category = row(main.findViewById(R.id.calculationFragment_recyclerView), index)
        // Checking the title makes sure the index points at the intended category.
        assertEquals(title, category.findViewById<TextView>(R.id.categoriesSelect_row_title).text.toString())
        category.findViewById<View>(R.id.category_row_button).performClick()
        val chooser = open(screen, started(main, screen))
        val cards = chooser.findViewById<RecyclerView>(list)
        // Reads which drawable the first card's mark was created from, so the on and off states
        // can be told apart.
        fun mark() = shadowOf(row(cards, 0).findViewById<ImageView>(R.id.beamCard_mark).drawable).createdFromResId

        click(chooser, next)
        assertEquals("A Product hasn't been selected", Screen.dialog().first())
        assertEquals(1, cards.childCount)                               // the screen shows the first card only ...
        cards.getChildAt(0).performClick(); idle()
        assertEquals(R.drawable.beam_mark_on, mark())                   // ... and the rest are made as the list scrolls
        click(chooser, next)
        // UserSteps.reset left no one signed in, so a selected card leads to login instead of an
        // input screen.
        started(chooser, LoginActivity::class.java)

        // Tapping the selected card again turns its mark off, and Next alerts again without
        // starting anything.
        row(cards, 0).performClick(); idle()
        assertEquals(R.drawable.beam_mark_off, mark())
        click(chooser, next)
        assertEquals("A Product hasn't been selected", Screen.dialog().first())
        assertNull(shadowOf(chooser).nextStartedActivity)

        UserSteps.signIn()
        inputs.forEachIndexed { i, input ->
            row(cards, i).performClick(); idle()
            click(chooser, next)
            Robolectric.buildActivity(input, started(chooser, input)).setup()
        }
    }

    @Test fun beam() {
        choose(0, "Beam", BeamChoosingActivity::class.java, R.id.beamChoosing_recyclerView, R.id.beamChoosing_button_next,
            listOf(DoublyBeamInputActivity::class.java, SinglyBeamInputActivity::class.java, RHSSBeamInputActivity::class.java))
        assertEquals(listOf("main_calculation_view", "category_beam_view", "ds_beam_view", "ss_beam_view"), eventNames())
    }

    @Test fun column() {
        choose(1, "Column", ColumnChoosingActivity::class.java, R.id.columnChoosing_recyclerView, R.id.columnChoosing_button_next,
            listOf(ColumnInputActivity::class.java, CircularColumnInputActivity::class.java, RectangularColumnInputActivity::class.java))
        assertEquals(listOf("main_calculation_view", "category_column_view", "ds_column_view", "round_column_view", "rec_column_view"),
            eventNames())
    }

    @Test fun basePlate() = choose(2, "Base Plate", BasePlateChoosingActivity::class.java, R.id.basePlateChoosing_recyclerView,
        R.id.basePlateChoosing_button_next,
        listOf(HBasePlateInputActivity::class.java, RHSSBasePlateInputActivity::class.java, CHSSBasePlateInputActivity::class.java))

    @Test fun connection() {
        choose(3, "Connection", ConnectionChoosingActivity::class.java, R.id.connectionChoosing_recyclerView,
            R.id.connectionChoosing_button_next, listOf(ConnectionInputActivity::class.java))
        assertEquals(listOf("main_calculation_view", "category_connection_view"), eventNames())
    }

    @Test fun settingsOpenThePrivacyPolicy() {
        click(main, R.id.main_button_setting)
        val policyRow = row(main.findViewById(R.id.main_setting_recyclerView), 0)
        assertEquals("Privacy Policy", policyRow.findViewById<TextView>(R.id.settingMenu_row_title).text.toString())
        policyRow.performClick()
        val policy = open(PrivacyPolicySettingActivity::class.java, started(main, PrivacyPolicySettingActivity::class.java))
        assertEquals(policy.getString(R.string.privacy_policy), policy.findViewById<TextView>(R.id.privacyPolicy_text).text.toString())
    }

    @Test fun logoutAsksThenSignsOut() {
        UserSteps.signIn()
        click(main, R.id.main_button_setting)
        val settings = main.findViewById<RecyclerView>(R.id.main_setting_recyclerView)
        fun answer(button: Int) {
            row(settings, 1).performClick()
            assertEquals("Are you sure!", Screen.dialog().first())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick(); idle()
        }
        // In this dialog the positive button keeps the user signed in and starts nothing.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertNotNull(auth.currentUser)
        assertNull(shadowOf(main).nextStartedActivity)

        // The negative button signs out and starts LogoutActivity.
        answer(DialogInterface.BUTTON_NEGATIVE)
        val logout = open(LogoutActivity::class.java, started(main, LogoutActivity::class.java))
        assertNull(auth.currentUser)
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK   // back does not return to the signed-in screens
        // LogoutActivity must start MainActivity with both flags set, and logout must be the last
        // event logged.
        assertEquals(newTask, started(logout, MainActivity::class.java).flags and newTask)
        assertEquals("logout", eventNames().last())
    }
}
