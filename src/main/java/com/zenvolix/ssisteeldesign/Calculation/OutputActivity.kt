/*
 * Shows the calculated capacities and puts the full report behind a purchase. onCreate wires the
 * list to OutputAdapter, which reads MomentProvider's sorted output, then syncs the purchase flag
 * with local preferences before setting up the buttons, so the button listener sees the synced
 * value. Leaving by the toolbar or the back key clears the shared moment and section state and
 * returns to MainActivity.
 */
package com.zenvolix.ssisteeldesign.Calculation

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.zenvolix.ssisteeldesign.ExtensionView.DialogPurchasing
import com.zenvolix.ssisteeldesign.ExtensionView.MainActivity
import com.zenvolix.ssisteeldesign.FullReport.LoadingFullReportActivity
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.Plugin.DBProvider
import com.zenvolix.ssisteeldesign.Plugin.MomentProvider
import com.zenvolix.ssisteeldesign.Plugin.PurchaseProvider
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import com.zenvolix.ssisteeldesign.R

class OutputActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var fullReportButton: Button

    // Preference
    private lateinit var sharedPref : SharedPreferences

    // Billing
    private lateinit var billingClient: BillingClient
    private val skuList = listOf("product_full_report")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_output)

        fullReportButton = findViewById(R.id.output_button_full_report)
        toolbar = findViewById(R.id.output_toolbar)

        findViewById<RecyclerView>(R.id.output_recyclerView).layoutManager = LinearLayoutManager(this)
        // OutputAdapter reads moments_sorted when it is built here, so that list must already be
        // set by the time this screen opens.
        findViewById<RecyclerView>(R.id.output_recyclerView).adapter = OutputAdapter()

        // For share preference (local store)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        // Check status of the purchase from sharePref
        checkSharePref()

        // Handler for back button
        backButtonListener()

        // Handler for full report button
        fullReportButtonListener()
    }

    /**
     * Keeps the purchase flag in step in one direction. A true flag in PurchaseProvider is saved
     * under "INFO_PURCHASING"; otherwise the saved value, or false if there is none, is loaded
     * into PurchaseProvider. A stored true is never reset to false here.
     */
    private fun checkSharePref() {
        // Shared Preference
        // If the purchase is succeed from purchaseProvider
        if (PurchaseProvider.Items.fullReportPurchasingStatus) {
            // Updating the share preference
            val editor = sharedPref.edit()
            editor.putBoolean("INFO_PURCHASING", true)
            editor.apply()
        } else {
            // If it is not the case, check the status from the share preference
            // And update to purchaseProvider
            PurchaseProvider.Items.fullReportPurchasingStatus = sharedPref.getBoolean("INFO_PURCHASING", false)
        }
    }

    private fun fullReportButtonListener() {
        fullReportButton.setOnClickListener {
            if (PurchaseProvider.Items.fullReportPurchasingStatus) {
                // The export needs the category, steel grade and column name from the section
                // inputs. Each is asserted non-null, so this throws if the section has already
                // been cleared.
                DBProvider.exportFullReport(
                    SectionDetailProvider.Section.categories!!,
                    SectionDetailProvider.Section.steelGrade!!,
                    SectionDetailProvider.Section.colName!!
                )
                startActivity(Intent(this, LoadingFullReportActivity::class.java))
            } else {
                // Spawn pop up to lead the client to purchase full report feature
                DialogPurchasing().show(supportFragmentManager, "Purchasing Full Report Pop UP")

                AnalyticsProvider.fullReport_intendToPurchase(this)
            }
        }
    }

    /**
     * Back is routed through back_handler instead of the default behaviour, so leaving this screen
     * always clears state and goes to MainActivity.
     */
    override fun onBackPressed() {
        back_handler()
    }

    private fun backButtonListener() {
        toolbar.setNavigationOnClickListener {
            back_handler()
        }
    }

    /**
     * Performs the same reset as CalculationFragment.clear_handler before moving on, so the next
     * LoadingActivity waits for fresh output instead of seeing these results.
     */
    private fun back_handler() {
        // Clear Moment Input and Output
        MomentProvider.Output.pnIsEmpty = true
        MomentProvider.Output.maIsEmpty = true
        MomentProvider.Output.moments.clear()
        MomentProvider.Output.moments_sorted = null

        // Clear section detail input
        SectionDetailProvider.Section.colName = null
        SectionDetailProvider.Section.steelGrade = null
        SectionDetailProvider.Section.categories = null


        startActivity(Intent(this, MainActivity::class.java))
    }
}
