/*
 * Shows the full-report price and sells the report as a one-time in-app product through the Play
 * Billing client. onCreate connects the BillingClient. When setup finishes, loadAllSKUs queries
 * the product details and only then wires the buy button to launch the purchase flow, so buy does
 * nothing before that query succeeds. Purchase results reach onPurchasesUpdated, which
 * acknowledges each completed purchase. A successful acknowledgement or an already-owned item sets
 * the PurchaseProvider flag, asks DBProvider to export the report for the section held in
 * SectionDetailProvider, and opens LoadingFullReportActivity. Any other acknowledgement result,
 * and the back button, start OutputActivity.
 */
package com.zenvolix.ssisteeldesign.FullReport

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.zenvolix.ssisteeldesign.Calculation.OutputActivity
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.Plugin.DBProvider
import com.zenvolix.ssisteeldesign.Plugin.PurchaseProvider
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import com.zenvolix.ssisteeldesign.R

class PurchasingDetailActivity : AppCompatActivity(), PurchasesUpdatedListener {

    // UI
    private lateinit var backButton:Button
    private lateinit var buyButton:Button
    private lateinit var priceText:TextView

    // Billing Setup
    private lateinit var billingClient: BillingClient
    /**
     * loadAllSKUs matches this same ID literal when wiring the buy button, so both must change
     * together.
     */
    private val skuList:List<String> = listOf("product_full_report")



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchasing_detail)

        backButton = findViewById(R.id.purchasing_detail_button_back)
        buyButton = findViewById(R.id.purchasing_detail_button_buy)
        priceText = findViewById(R.id.purchasing_detail_price)
        // The displayed price comes from PurchaseProvider, not from the SKU details queried later.
        priceText.text = PurchaseProvider.Items.fullReportPrice

        backButtonListener()

        // Must follow view binding, because the query callback attaches a listener to buyButton.
        setupBillingClient()
    }

    private fun setupBillingClient (){
        println("Purchasing: Set Up Billing Client")
        // setListener(this) routes every purchase result to onPurchasesUpdated. Pending purchases
        // may be reported and are filtered out there.
        billingClient = BillingClient.newBuilder(this@PurchasingDetailActivity).enablePendingPurchases().setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {
            // This only logs; nothing here retries the connection.
            override fun onBillingServiceDisconnected() {
                println("Purchasing: Load SKUs - Fail")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode:BillingResult = billingResult
                println("Purchasing: Load SKUs - ${responseCode}")
                // Runs whatever the setup result is, since loadAllSKUs checks isReady itself and
                // shows the not-ready toast otherwise.
                loadAllSKUs()
            }
        })
    }

    /**
     * This is an expression body in which both branches only show a toast or start asynchronous
     * work, returning Unit.
     */
    private fun loadAllSKUs() = if (billingClient.isReady){
        Toast.makeText(this@PurchasingDetailActivity, "Loading SKUs", Toast.LENGTH_SHORT).show()
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build()

        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            println("Purchasing: Load SKUs - Query SKUs")
            // On a null list or a non-OK code, nothing is wired and tapping buy has no effect.
            if (skuDetailsList != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                for (productDetails in skuDetailsList) {
                    // A matching product sets the click listener that launches billing with that
                    // product's details.
                    if(productDetails.sku == "product_full_report") {
                        buyButton.setOnClickListener {
                            val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(productDetails).build()
                            billingClient.launchBillingFlow(this@PurchasingDetailActivity, billingFlowParams)
                        }
                    }
                }
            }
        }
    } else {
        Toast.makeText(this@PurchasingDetailActivity, "Store is not ready.", Toast.LENGTH_SHORT).show()

    }


    /**
     * The billing client calls this for purchase flows started from launchBillingFlow, because
     * this activity is registered as its listener.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (purchase in purchases) {
                // Pending or unspecified purchases are skipped, so they are neither acknowledged
                // nor unlocked.
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    continue
                }
                val purchaseToken = purchase.purchaseToken
                // Each purchased item leads to one acknowledgement, and so to one export and one
                // activity start.
                acknowledgePurchase(purchaseToken)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this@PurchasingDetailActivity, "User Cancelled", Toast.LENGTH_SHORT
            ).show()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned item unlocks directly, without an acknowledgement. This is the only
            // branch that also logs the purchase to analytics.
            PurchaseProvider.Items.fullReportPurchasingStatus = true
            Toast.makeText(this@PurchasingDetailActivity, "Purchased - Loading Full Report", Toast.LENGTH_SHORT
            ).show()
            // The !! assertions require the section fields to be set before this screen is
            // reached; a null throws here.
            DBProvider.exportFullReport(SectionDetailProvider.Section.categories!!, SectionDetailProvider.Section.steelGrade!!, SectionDetailProvider.Section.colName!!)
            AnalyticsProvider.fullReport_purchased_action(this@PurchasingDetailActivity)
            startActivity(Intent(this@PurchasingDetailActivity, LoadingFullReportActivity::class.java))
        } else {
            Toast.makeText(this@PurchasingDetailActivity, "Purchasing Error: ${billingResult.debugMessage}", Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun acknowledgePurchase(purchaseToken: String) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            val responseCode = billingResult.responseCode
            // ITEM_ALREADY_OWNED is treated the same as a successful acknowledgement.
            if (responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                PurchaseProvider.Items.fullReportPurchasingStatus = true
                Toast.makeText(this@PurchasingDetailActivity, "Purchased - Loading Full Report", Toast.LENGTH_SHORT
                ).show()
                DBProvider.exportFullReport(SectionDetailProvider.Section.categories!!, SectionDetailProvider.Section.steelGrade!!, SectionDetailProvider.Section.colName!!)
                startActivity(Intent(this@PurchasingDetailActivity, LoadingFullReportActivity::class.java))
            }else{
                // Any other result returns to the output screen without setting the purchase flag.
                startActivity(Intent(this@PurchasingDetailActivity, OutputActivity::class.java))
            }
        }
    }

    // Button Listener
    private fun backButtonListener() {
        backButton.setOnClickListener {
            // Starts OutputActivity anew; this activity is not finished here.
            startActivity(Intent(this@PurchasingDetailActivity, OutputActivity::class.java))
        }
    }
}
