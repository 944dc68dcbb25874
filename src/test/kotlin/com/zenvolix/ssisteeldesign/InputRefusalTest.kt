/*
 * Checks that the input screens refuse bad input. Each case opens a screen through Calc, picks
 * spinners by position and types text into ids looked up by name as "<screen>_<name>", then taps
 * Next. It then expects the exact alert (title, message, OK), no started activity and no
 * SectionDetailProvider.Section.colName. A name missing from the layout gives id 0, so a misspelt
 * name breaks the helper rather than the check. The last case shows that once every input is
 * valid, Next goes on to LoadingActivity.
 */
package com.zenvolix.ssisteeldesign

import android.app.Activity
import android.view.View
import com.zenvolix.ssisteeldesign.BasePlate.CHSSBasePlateInputActivity
import com.zenvolix.ssisteeldesign.BasePlate.HBasePlateInputActivity
import com.zenvolix.ssisteeldesign.BasePlate.RHSSBasePlateInputActivity
import com.zenvolix.ssisteeldesign.Beam.DoublyBeamInputActivity
import com.zenvolix.ssisteeldesign.Beam.RHSSBeamInputActivity
import com.zenvolix.ssisteeldesign.Beam.SinglyBeamInputActivity
import com.zenvolix.ssisteeldesign.Calc.pick
import com.zenvolix.ssisteeldesign.Calc.type
import com.zenvolix.ssisteeldesign.Calculation.LoadingActivity
import com.zenvolix.ssisteeldesign.Column.CircularColumnInputActivity
import com.zenvolix.ssisteeldesign.Column.ColumnInputActivity
import com.zenvolix.ssisteeldesign.Column.RectangularColumnInputActivity
import com.zenvolix.ssisteeldesign.Connection.ConnectionInputActivity
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The input screens' refusals: each shows its alert and neither saves nor opens LoadingActivity. */
@RunWith(RobolectricTestRunner::class)
class InputRefusalTest {
    /**
     * Alerts are written as title then message; fillIn is a title alone, and both dimension alerts
     * share a title but differ in their message.
     */
    private val fillIn = arrayOf("Please Fill in the Information")
    private val concrete = arrayOf("Impossible Concrete Dimension", "Your concrete dimension cannot smaller than base plate dimension")
    private val plate = arrayOf("Impossible Concrete Dimension", "Your base plate dimension cannot smaller than column dimension")

    /**
     * refused expects colName to be null, so the shared state must not carry a saved section into
     * the test.
     */
    @Before
    fun setUp() = Calc.reset()

    /** The id "<screen>_<name>" of the activity's layout, e.g. ("hBasePlateInput", "textField_fc"). */
    private fun Activity.id(screen: String, name: String) = resources.getIdentifier("${screen}_$name", "id", packageName)

    /**
     * Turns each short name into its "textField_<name>" id and types all the pairs in one
     * Calc.type call.
     */
    private fun Activity.fields(screen: String, vararg named: Pair<String, String>) =
        type(this, *named.map { (name, text) -> id(screen, "textField_$name") to text }.toTypedArray())

    /** Clicks Next and expects [alert] (title, message) with nothing saved or started. */
    private fun Activity.refused(screen: String, vararg alert: String) {
        findViewById<View>(id(screen, "button_next")).performClick()
        // Screen.dialog reads the latest dialog's texts in order, so the OK button's text comes
        // last.
        assertEquals(alert.toList() + "OK", Screen.dialog())
        ShadowDialog.getLatestDialog().dismiss()                        // so the next check sees only its own alert
        assertNull(shadowOf(this).nextStartedActivity)
        // A null colName shows that the refused Next saved no section.
        assertNull(SectionDetailProvider.Section.colName)
    }

    @Test
    fun nextOnAnUntouchedScreenAsksToFillIn() {
        // Each screen is opened fresh, with nothing picked or typed, and must refuse with fillIn.
        listOf(DoublyBeamInputActivity::class.java to "doublyBeamInput", SinglyBeamInputActivity::class.java to "singlyBeamInput",
            RHSSBeamInputActivity::class.java to "rhssBeamInput", ColumnInputActivity::class.java to "columnInput",
            CircularColumnInputActivity::class.java to "chssColumnInput", RectangularColumnInputActivity::class.java to "rhssColumnInput",
            HBasePlateInputActivity::class.java to "hBasePlateInput", RHSSBasePlateInputActivity::class.java to "rhssBasePlateInput",
            CHSSBasePlateInputActivity::class.java to "chssBasePlateInput", ConnectionInputActivity::class.java to "connectionInput")
            .forEach { (cls, screen) -> Calc.open(cls).refused(screen, *fillIn) }
    }

    @Test
    fun beamStiffenerRules() {
        val ds = "doublyBeamInput"
        val a = Calc.open(DoublyBeamInputActivity::class.java)
        // Steel grade at position 1; every field is filled, but the stiffener spinner is left
        // untouched.
        pick(a, a.id(ds, "textField_steelGrade"), 1)
        a.fields(ds, "H" to "400", "bf" to "200", "tf" to "10", "tw" to "8", "Lb" to "4000", "Cb" to "1", "c" to "1")
        a.refused(ds, *fillIn)                                          // stiffener spinner on "Choose Stiffener"
        pick(a, a.id(ds, "textField_a"), 1)                             // "Has" ...
        a.refused(ds, *fillIn)                                          // ... with no distance
        // "0" parses as a number but is refused with its own stiffener alert rather than fillIn.
        a.fields(ds, "a_distance" to "0")
        a.refused(ds, "Error about Stiffener Distance", "Clear distance between transverse stiffener can't be 0")
        a.fields(ds, "a_distance" to ".")                               // no number
        a.refused(ds, *fillIn)

        val ss = "singlyBeamInput"
        val b = Calc.open(SinglyBeamInputActivity::class.java)
        pick(b, b.id(ss, "textField_steelGrade"), 1)
        // This screen has both spinners set before typing, so its first refusal comes only from
        // the missing distance.
        pick(b, b.id(ss, "textField_a"), 1)
        b.fields(ss, "H" to "450", "btf" to "250", "ttf" to "16", "tw" to "6", "bbf" to "150", "tbf" to "10",
            "Lb" to "3000", "Cb" to "1", "c" to "1")
        b.refused(ss, *fillIn)
        b.fields(ss, "a_distance" to "0")
        b.refused(ss, "Error about Stiffener Distance", "Clear distance between transverse stiffener can't be 0")
        // A valid 250 mm distance alongside an H of "." still gives fillIn, so the number check
        // covers H as well.
        b.fields(ss, "a_distance" to "250", "H" to ".")
        b.refused(ss, *fillIn)
    }

    @Test
    fun aFieldWithNoNumberAsksToFillIn() {
        // Picks steel grade at position 1, and K at position 1 on every screen except
        // rhssBeamInput, then types the given fields.
        fun <T : Activity> Class<T>.typed(screen: String, vararg named: Pair<String, String>) = Calc.open(this).apply {
            pick(this, id(screen, "textField_steelGrade"), 1)
            if (screen != "rhssBeamInput") pick(this, id(screen, "textField_K"), 1)
            fields(screen, *named)
        }
        val box = "rhssBeamInput"
        // Each case below puts "." in a different field (c, tw, Lx, Ly), and each must give
        // fillIn.
        RHSSBeamInputActivity::class.java.typed(box, "H" to "500", "bf" to "120", "ttf" to "10", "tbf" to "10", "tw" to "6",
            "Lb" to "4000", "Cb" to "1", "c" to ".").refused(box, *fillIn)
        val h = "columnInput"
        ColumnInputActivity::class.java.typed(h, "H" to "300", "bf" to "300", "tf" to "14", "tw" to ".", "Lx" to "6000",
            "Ly" to "3000").refused(h, *fillIn)
        val round = "chssColumnInput"
        CircularColumnInputActivity::class.java.typed(round, "H" to "300", "t" to "4", "Lx" to ".", "Ly" to "5000").refused(round, *fillIn)
        val rect = "rhssColumnInput"
        RectangularColumnInputActivity::class.java.typed(rect, "H" to "250", "bf" to "150", "t" to "8", "Lx" to "3500",
            "Ly" to ".").refused(rect, *fillIn)
    }

    @Test
    fun basePlateDimensionRules() {
        // Plate b by n, concrete w by h, column d and, where given, column bf; fc 24 and tp 20 are
        // fixed. The CHSS screen passes null because it is typed without bf.
        fun Activity.typed(screen: String, b: Int, n: Int, w: Int, h: Int, d: Int, bf: Int?) = apply {
            pick(this, id(screen, "textField_steelGrade"), 1)
            fields(screen, "fc" to "24", "b" to "$b", "n" to "$n", "tp" to "20", "w" to "$w", "h" to "$h", "d" to "$d")
            if (bf != null) fields(screen, "bf" to "$bf")
        }
        val h = "hBasePlateInput"
        Calc.open(HBasePlateInputActivity::class.java).typed(h, 400, 450, 390, 700, 300, 250).refused(h, *concrete)   // W < B
        Calc.open(HBasePlateInputActivity::class.java).typed(h, 400, 450, 600, 440, 300, 250).refused(h, *concrete)   // H < N
        Calc.open(HBasePlateInputActivity::class.java).typed(h, 400, 450, 600, 700, 460, 250).refused(h, *plate)      // N < d
        Calc.open(HBasePlateInputActivity::class.java).typed(h, 400, 450, 600, 700, 300, 410).refused(h, *plate)      // B < bf
        val r = "rhssBasePlateInput"
        // w 340 is less than plate b 350, so the concrete alert shows; below, bf 360 exceeds b
        // 350, so the plate alert shows.
        Calc.open(RHSSBasePlateInputActivity::class.java).typed(r, 350, 350, 340, 800, 250, 200).refused(r, *concrete)
        Calc.open(RHSSBasePlateInputActivity::class.java).typed(r, 350, 350, 500, 800, 250, 360).refused(r, *plate)
        val c = "chssBasePlateInput"
        // On the circular screen, h 290 is less than n 300 (concrete alert), and d 310 is more
        // than n 300 (plate alert).
        Calc.open(CHSSBasePlateInputActivity::class.java).typed(c, 300, 300, 800, 290, 200, null).refused(c, *concrete)
        Calc.open(CHSSBasePlateInputActivity::class.java).typed(c, 300, 300, 800, 800, 310, null).refused(c, *plate)
        // With every dimension valid (a 400 by 400 plate in 800 by 800 concrete), a tp of "."
        // alone must still give fillIn on each of the three screens.
        listOf(HBasePlateInputActivity::class.java to h, RHSSBasePlateInputActivity::class.java to r, CHSSBasePlateInputActivity::class.java to c)
            .forEach { (cls, s) -> Calc.open(cls).typed(s, 400, 400, 800, 800, 200, if (s == c) null else 150).apply { fields(s, "tp" to ".") }.refused(s, *fillIn) }
    }

    @Test
    fun connectionNeedsEveryInputAndAWeldNoLongerThanThePlate() {
        val s = "connectionInput"
        val a = Calc.open(ConnectionInputActivity::class.java)
        // Bolt type and weld grade are picked, but db is left on its placeholder.
        listOf("steelGrade" to 1, "boltType" to 3, "weldGrade" to 1).forEach { (name, pos) -> pick(a, a.id(s, "textField_$name"), pos) }
        a.fields(s, "tp" to "12", "Letop" to "35", "Lebot" to "35", "Ld" to "70", "Lehor" to "35", "n" to "4",
            "a" to "6", "Lw" to "")
        a.refused(s, *fillIn)                                           // Lw empty (and no bolt diameter)
        a.fields(s, "Lw" to "280")
        a.refused(s, *fillIn)                                           // bolt diameter on its placeholder
        pick(a, a.id(s, "textField_db"), 6)                             // M20
        a.fields(s, "Lw" to "285")                                      // 35 + 35 + 3 x 70 = 280 mm of plate
        a.refused(s, "Impossible Value", "Lw cannot exceed Le(top)+Le(bot)+(Ld x (No. of Bolt-1))")
        // An Lw equal to the 280 mm plate length passes the length rule, so only the Ld of "." is
        // left to refuse.
        a.fields(s, "Lw" to "280", "Ld" to ".")
        a.refused(s, *fillIn)
        a.fields(s, "Ld" to "70")
        // With Ld back at 70 and every input valid, Next must start LoadingActivity, showing that
        // an Lw equal to the plate length is accepted.
        a.findViewById<View>(a.id(s, "button_next")).performClick()
        assertEquals(LoadingActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
