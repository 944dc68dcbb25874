/*
 * Drives the full-report path under Robolectric. A calculation is typed into an input screen and
 * followed to OutputActivity, and then the Full Report button is tapped. While the purchase flag
 * is off, the tap opens a purchase dialog that cannot buy, because no store is reachable. While
 * the flag is on, the tap goes through LoadingFullReportActivity to FullReportActivity, whose list
 * is laid out and read as text to check each calculation's own sections and units. The last test
 * points HTTPProvider at a local ReportMailServer and checks the form that the PDF export screen
 * posts.
 */
package com.zenvolix.ssisteeldesign

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.zenvolix.ssisteeldesign.BasePlate.HBasePlateInputActivity
import com.zenvolix.ssisteeldesign.Beam.DoublyBeamInputActivity
import com.zenvolix.ssisteeldesign.Calculation.OutputActivity
import com.zenvolix.ssisteeldesign.Column.ColumnInputActivity
import com.zenvolix.ssisteeldesign.Connection.ConnectionInputActivity
import com.zenvolix.ssisteeldesign.ExtensionView.DialogPurchasing
import com.zenvolix.ssisteeldesign.FullReport.FullReportActivity
import com.zenvolix.ssisteeldesign.FullReport.LoadingFullReportActivity
import com.zenvolix.ssisteeldesign.FullReport.PDFExportActivity
import com.zenvolix.ssisteeldesign.FullReport.PurchasingDetailActivity
import com.zenvolix.ssisteeldesign.Plugin.HTTPProvider
import com.zenvolix.ssisteeldesign.Plugin.PurchaseProvider
import mailserver.ReportMailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import com.zenvolix.ssisteeldesign.UserSteps.idle

/** Jobs 11-13: the full report unpaid and paid, and emailing it. */
@RunWith(RobolectricTestRunner::class)
class FullReportTest {

    /**
     * Each test starts unpaid and signed out, with Calc's shared state reset, so a purchase or
     * sign-in from one test cannot carry into the next.
     */
    @Before
    fun unpaid() {
        Calc.reset()
        PurchaseProvider.Items.fullReportPurchasingStatus = false
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * The paid flag lives on PurchaseProvider.Items rather than on this test instance, so it is
     * cleared after each test as well; the paid-report test sets it to true.
     */
    @After
    fun back() {
        PurchaseProvider.Items.fullReportPurchasingStatus = false
    }

    /** Fills an input screen as a user does (grade and other spinners by position) and follows
     *  Next through LoadingActivity to the OutputActivity. */
    private fun <T : Activity> calculate(screen: Class<T>, next: Int, fields: Map<Int, String>, spinners: Map<Int, Int>): Activity {
        // Spinners are picked before any text is typed; the field map is spread into Calc.type's
        // vararg as id-to-text pairs, and Calc.next taps [next] and returns the screen it leads
        // to.
        val input = Calc.open(screen)
        spinners.forEach { (id, position) -> Calc.pick(input, id, position) }
        Calc.type(input, *fields.toList().toTypedArray())
        return Calc.next(input, next)
    }

    /** The sample of DoublyBeamInputActivity's own comment, typed as written (mm). */
    private fun beam() = calculate(DoublyBeamInputActivity::class.java, R.id.doublyBeamInput_button_next, mapOf(
        R.id.doublyBeamInput_textField_H to "300", R.id.doublyBeamInput_textField_bf to "150",
        R.id.doublyBeamInput_textField_tf to "10", R.id.doublyBeamInput_textField_tw to "6.5",
        R.id.doublyBeamInput_textField_Lb to "4000", R.id.doublyBeamInput_textField_Cb to "1",
        R.id.doublyBeamInput_textField_c to "1"),
        mapOf(R.id.doublyBeamInput_textField_steelGrade to 4, R.id.doublyBeamInput_textField_a to 2))

    /**
     * A column screen with H 300, bf 300, tf 15 and tw 10 mm and Lx = Ly = 4000 mm; steel grade at
     * spinner position 4 and K at position 3.
     */
    private fun column() = calculate(ColumnInputActivity::class.java, R.id.columnInput_button_next, mapOf(
        R.id.columnInput_textField_H to "300", R.id.columnInput_textField_bf to "300",
        R.id.columnInput_textField_tf to "15", R.id.columnInput_textField_tw to "10",
        R.id.columnInput_textField_Lx to "4000", R.id.columnInput_textField_Ly to "4000"),
        mapOf(R.id.columnInput_textField_steelGrade to 4, R.id.columnInput_textField_K to 3))

    /**
     * fc is typed in MPa (the report later shows it in ksc). Plate b 400 by n 500 sits inside the
     * 600 by 700 concrete and covers the 300 by 300 column, so it passes the dimension rules that
     * InputRefusalTest checks.
     */
    private fun basePlate() = calculate(HBasePlateInputActivity::class.java, R.id.hBasePlateInput_button_next, mapOf(
        R.id.hBasePlateInput_textField_fc to "25", R.id.hBasePlateInput_textField_b to "400",
        R.id.hBasePlateInput_textField_n to "500", R.id.hBasePlateInput_textField_tp to "25",
        R.id.hBasePlateInput_textField_w to "600", R.id.hBasePlateInput_textField_h to "700",
        R.id.hBasePlateInput_textField_d to "300", R.id.hBasePlateInput_textField_bf to "300"),
        mapOf(R.id.hBasePlateInput_textField_steelGrade to 4))

    /**
     * Three bolts at 70 mm with 40 mm edges give 40 + 40 + 2 x 70 = 220 mm of plate, so Lw 200
     * keeps within the weld-length rule; db is at position 6, which InputRefusalTest marks as M20.
     */
    private fun connection() = calculate(ConnectionInputActivity::class.java, R.id.connectionInput_button_next, mapOf(
        R.id.connectionInput_textField_tp to "10", R.id.connectionInput_textField_Letop to "40",
        R.id.connectionInput_textField_Lebot to "40", R.id.connectionInput_textField_Ld to "70",
        R.id.connectionInput_textField_Lehor to "40", R.id.connectionInput_textField_n to "3",
        R.id.connectionInput_textField_a to "6", R.id.connectionInput_textField_Lw to "200"),
        mapOf(R.id.connectionInput_textField_steelGrade to 4, R.id.connectionInput_textField_boltType to 1,
            R.id.connectionInput_textField_db to 6, R.id.connectionInput_textField_weldGrade to 1))

    /**
     * Only taps the button; whether a dialog or a new screen follows depends on the purchase flag.
     */
    private fun fullReportButton(output: Activity) = output.findViewById<Button>(R.id.output_button_full_report).performClick()

    /** Taps Full Report while paid and follows LoadingFullReportActivity to the report screen. */
    private fun fullReport(output: Activity): FullReportActivity {
        fullReportButton(output)
        // Robolectric only records started intents, so the recorded intent must name
        // LoadingFullReportActivity and is then replayed into a built activity of that class.
        val loading = shadowOf(output).nextStartedActivity
        assertEquals(LoadingFullReportActivity::class.java.name, loading.component!!.className)
        val waiting = Robolectric.buildActivity(LoadingFullReportActivity::class.java, loading).setup().get()
        var report: Intent? = null
        // The loading screen starts the report only after its work completes, so the main looper
        // is idled and polled up to 100 times, 50 ms apart (about 5 s); if nothing starts in that
        // time, report!! throws.
        for (i in 0 until 100) {
            idle()
            report = shadowOf(waiting).nextStartedActivity
            if (report != null) break
            Thread.sleep(50)
        }
        assertEquals(FullReportActivity::class.java.name, report!!.component!!.className)
        return Robolectric.buildActivity(FullReportActivity::class.java, report).setup().get()
    }

    /** The report as shown: each section's title and rows, all bound. */
    private fun shown(report: Activity): List<String> {
        // RecyclerView binds rows only during layout, so the list is measured 1080 px wide and up
        // to 100000 px tall, then laid out at that height, so every row is bound before
        // Screen.texts reads them.
        val list = report.findViewById<RecyclerView>(R.id.fullReport_recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 100000)
        return Screen.texts(list)
    }

    /** The value, unit and next text after the first row titled [label] (title, subscript if any). */
    private fun List<String>.after(vararg label: String) =
        windowed(label.size + 3).first { it.take(label.size) == label.toList() }.drop(label.size)

    @Test
    fun unpaidFullReportOpensThePurchaseDialogThatCannotBuy() {
        // Nothing in this test sets the paid flag, so setUp leaves it false.
        val output = beam()
        fullReportButton(output)
        // Lets the dialog fragment commit and the toast post before they are read.
        idle()
        // The tag must match the one under which the output screen shows the dialog, or the cast
        // fails on null.
        val dialog = (output as FragmentActivity).supportFragmentManager.findFragmentByTag("Purchasing Full Report Pop UP") as DialogPurchasing
        assertEquals("Store is not ready. Please try again.", ShadowToast.getTextOfLatestToast())
        // With no store ready, the buy button stays disabled and the tap starts no screen, though
        // the intent to purchase is still logged.
        assertFalse(dialog.requireView().findViewById<Button>(R.id.dialog_purchasing_buy_button).isEnabled)
        assertNull(shadowOf(output).nextStartedActivity)
        assertTrue(FirebaseAnalytics.getInstance(output).events.any { it.name == "full_report_intend_to_purchase" })

        // The dismiss icon removes the fragment, which is checked after idling.
        dialog.requireView().findViewById<ImageView>(R.id.dialog_purchasing_dismiss).performClick()
        idle()
        assertNull(output.supportFragmentManager.findFragmentByTag("Purchasing Full Report Pop UP"))
    }

    @Test
    fun purchaseScreenFindsNoStoreAndGoesBack() {
        // Built with no intent; no store answers under Robolectric, so the screen toasts, and its
        // back button returns to OutputActivity.
        val screen = Robolectric.buildActivity(PurchasingDetailActivity::class.java).setup().get()
        idle()
        assertEquals("Store is not ready.", ShadowToast.getTextOfLatestToast())
        screen.findViewById<Button>(R.id.purchasing_detail_button_back).performClick()
        assertEquals(OutputActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun paidReportListsEachSectionOfItsOwnCalculation() {
        // Test code alone sets the report paid.
        PurchaseProvider.Items.fullReportPurchasingStatus = true
        // Section titles that only each category's report may show, keyed by the category name.
        val expected = mapOf(
            "Beam_DS" to listOf("Unbraced Length", "Moment Capacity", "Shear Capacity"),
            "Column" to listOf("Compressive Strength", "Axial Force"),
            "BasePlate_H" to listOf("Base Plate Dimension", "Critical Plate Cantilever Dimension", "Nominal Compressive Strength of Plate"),
            "Connection2" to listOf("Bolt Grade", "Block Shear Resistance of Steel Plate", "Resistance of the Shear Tab Connection"))
        // The union of all titles, from which each category's own titles are removed to get the
        // ones its report must hide.
        val others = expected.values.flatten().toSet()
        // All four reports are built one after another in a single test, so a section left over
        // from an earlier calculation would show up in a later report and fail the hide check.
        for ((category, output) in listOf("Beam_DS" to ::beam, "Column" to ::column, "BasePlate_H" to ::basePlate, "Connection2" to ::connection)) {
            val report = fullReport(output())
            val texts = shown(report)
            expected.getValue(category).forEach { assertTrue("$category shows $it", it in texts) }
            // A later report shows none of the earlier one's sections.
            (others - expected.getValue(category).toSet()).forEach { assertFalse("$category hides $it", it in texts) }
            // Rows show title, subscript, value and unit; typed in mm and MPa, they are reported in
            // the documents' own units: cm, m, ksc, kg.
            when (category) {
                "Beam_DS" -> {
                    // Some row must read M, subscript p, then a positive number, and "kg-m" must
                    // appear somewhere in the texts.
                    assertTrue(texts.windowed(3).any { it[0] == "M" && it[1] == "p" && it[2].toDouble() > 0 } && "kg-m" in texts)
                    // H typed as 300 mm is reported as 30.0 cm, and Lb typed as 4000 mm as 4.0 m.
                    assertEquals(listOf("30.0", "cm"), texts.after("H").take(2))
                    assertEquals(listOf("4.0", "m"), texts.after("Lb").take(2))
                }
                "BasePlate_H" -> {
                    // 25 MPa times 10.197 gives 254.925 ksc, which is matched within 0.01.
                    val (fc, unit) = texts.after("f'", "c")
                    assertEquals(25 * 10.197, fc.toDouble(), 0.01)
                    assertEquals("ksc", unit)
                    assertEquals("kg", texts.after("P", "p")[1])            // a force, as Output_ConStrength(kg) says
                }
                "Connection2" -> {
                    // Value, unit and the next text are taken after the Edge Distance title; a
                    // following "2" would mark the unit as squared.
                    val (_, unit, next) = texts.after("Edge Distance")
                    assertEquals("cm", unit)
                    assertNotEquals("a length, no power", "2", next)
                }
            }
            assertTrue(FirebaseAnalytics.getInstance(report).events.any { it.name == "full_report_view" })

            // Export must start PDFExportActivity; this is checked for each of the four reports.
            report.findViewById<Button>(R.id.fullReport_button_export).performClick()
            assertEquals(PDFExportActivity::class.java.name, shadowOf(report).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun emailingTheReportPostsItsFormToTheMailServer() {
        // The local server records each request's path and form, and HTTPProvider is pointed at
        // its address before anything is sent.
        val server = ReportMailServer().start()
        HTTPProvider.reportServer = server.address
        try {
            // Signing in gives a current user whose uid the form must carry.
            UserSteps.signIn()
            // Only the calculation's side effect is needed: the export screen, built with no
            // intent, posts this beam's type, grade and inputs.
            beam()
            val export = Robolectric.buildActivity(PDFExportActivity::class.java).setup().get()
            // With the email field empty, Send shows an alert before anything is posted.
            export.findViewById<Button>(R.id.pdfExport_button_send).performClick()
            assertEquals("Please Fill in your Email.", Screen.dialog().first())

            mapOf(R.id.pdfExport_textField_email to "report@example.com", R.id.pdfExport_textField_projectName to "Depot",
                R.id.pdfExport_textField_projectNo to "P-7", R.id.pdfExport_textField_designer to "Ann",
                R.id.pdfExport_textField_location to "Bangkok", R.id.pdfExport_textField_client to "City")
                .forEach { (id, text) -> export.findViewById<EditText>(id).setText(text) }
            export.findViewById<Button>(R.id.pdfExport_button_send).performClick()
            assertEquals("Sending the Report", Screen.dialog().first())

            // Sending happens off the main thread, so the server is polled up to 100 times at 50
            // ms; single() then requires exactly one request.
            for (i in 0 until 100) { if (server.requests.isNotEmpty()) break; Thread.sleep(50) }
            val request = server.requests.single()
            assertEquals("/emailFullReport/beam_ds", request.path)
            assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, request.form["uuid"])
            // uuid is checked on its own and date is dropped because it varies; every other field
            // must match exactly, and product_id joins the beam's numbers with underscores.
            assertEquals(mapOf("email" to "report@example.com", "product_type" to "Beam_DS", "product_grade" to "SS400",
                "product_id" to "300.0_150.0_10.0_6.5_4000.0_0.0_1.0_1.0", "project_name" to "Depot", "project_no" to "P-7",
                "designed_by" to "Ann", "location" to "Bangkok", "client" to "City"), request.form - "uuid" - "date")

            server.stop()                                               // unreachable now: the request fails without a crash
            ShadowPausedAsyncTask.overrideExecutor { it.run() }         // and runs within the click
            export.findViewById<Button>(R.id.pdfExport_button_send).performClick()
            assertEquals("Sending the Report", Screen.dialog().first())
        } finally {
            // Stopping again in finally keeps the server from running on after a failed assertion.
            server.stop()
        }
    }
}
