package com.zenvolix.ssisteeldesign

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.Calculation.LoadingActivity
import com.zenvolix.ssisteeldesign.Calculation.OutputActivity
import com.zenvolix.ssisteeldesign.Plugin.MomentProvider
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import kotlin.math.abs

/** Test helpers for the calculation screens: fill an input screen, follow it to the output rows. */
object Calc {
    /** Clears the process-wide result and section state a calculation relies on. */
    fun reset() {
        MomentProvider.Output.maIsEmpty = true
        MomentProvider.Output.pnIsEmpty = true
        MomentProvider.Output.moments.clear()
        MomentProvider.Output.moments_sorted = null
        SectionDetailProvider.Section.categories = null
        SectionDetailProvider.Section.steelGrade = null
        SectionDetailProvider.Section.colName = null
    }

    fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    /** Picks a spinner item as a user would, then lets its selection listener run. */
    fun pick(a: Activity, id: Int, position: Int) {
        a.findViewById<Spinner>(id).setSelection(position)
        ShadowLooper.idleMainLooper()
    }

    fun type(a: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> a.findViewById<EditText>(id).setText(text) }

    /** The number a read-only field shows (Fy, Fu, Fnv ... filled from a spinner choice). */
    fun shown(a: Activity, id: Int): Double = a.findViewById<TextView>(id).text.toString().toDouble()

    /**
     * Clicks Next, follows the started LoadingActivity until it starts OutputActivity (its timer
     * thread polls every second), and opens that.
     */
    fun next(a: Activity, id: Int): OutputActivity {
        a.findViewById<View>(id).performClick()
        val toLoading = shadowOf(a).nextStartedActivity
        assertNotNull("Next started nothing; dialog: ${Screen.dialog()}", toLoading)
        assertEquals(LoadingActivity::class.java.name, toLoading.component!!.className)
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, toLoading).setup().get()
        val shadow = shadowOf(loading)
        val end = System.currentTimeMillis() + 10_000
        while (shadow.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()   // Firestore and task callbacks run on the main thread
            Thread.sleep(20)
        }
        val toOutput = shadow.nextStartedActivity
        assertNotNull("LoadingActivity never started the output", toOutput)
        assertEquals(OutputActivity::class.java.name, toOutput.component!!.className)
        return Robolectric.buildActivity(OutputActivity::class.java, toOutput).setup().get()
    }

    /** The output rows as shown: title -> (capacity, unit), in display order. */
    fun rows(out: OutputActivity): Map<String, Pair<Double, String>> {
        val list = out.findViewById<RecyclerView>(R.id.output_recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        val rows = LinkedHashMap<String, Pair<Double, String>>()
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            fun t(id: Int) = row.findViewById<TextView>(id).text.toString()
            rows[t(R.id.output_card_title)] = t(R.id.output_card_capacity).toDouble() to t(R.id.output_card_unit)
        }
        assertEquals("every row is shown once", list.adapter!!.itemCount, rows.size)
        return rows
    }

    /** Asserts the shown rows are exactly [expected] (title -> value, unit), values within 0.05%. */
    fun check(shown: Map<String, Pair<Double, String>>, vararg expected: Pair<String, Pair<Double, String>>) {
        assertEquals(expected.map { it.first }, shown.keys.toList())
        for ((title, want) in expected) {
            val (value, unit) = shown.getValue(title)
            assertEquals("$title unit", want.second, unit)
            assertTrue("$title: shown $value, expected ${want.first}",
                abs(value - want.first) <= 5e-4 * abs(want.first) + 0.01)
        }
    }
}
