/*
 * Shows a full-screen dialog for buying the single in-app product listed in skuList. onViewCreated
 * styles the window and calls setupBillingClient, which connects to the Play Billing client. When
 * setup finishes, loadAllSKUs queries the product, fills in its price and enables the buy button
 * to launch the billing flow. This fragment is the purchase listener, so results come back to
 * onPurchasesUpdated, which acknowledges completed purchases. A successful acknowledgement sets
 * the PurchaseProvider flag, stores INFO_PURCHASING in preferences and dismisses the dialog.
 * Because billingClient and the views are lateinit, the billing callbacks depend on onCreateView
 * and setupBillingClient having run first.
 */
package com.zenvolix.ssisteeldesign.ExtensionView

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.zenvolix.ssisteeldesign.Plugin.PurchaseProvider
import com.zenvolix.ssisteeldesign.R

class DialogPurchasing: DialogFragment(), PurchasesUpdatedListener {

    private lateinit var billingClient: BillingClient
    private lateinit var sharedPref: SharedPreferences

    private lateinit var priceText: TextView
    private lateinit var buyButton: Button

    /**
     * Product ids sent in the query; loadAllSKUs also matches results against the same literal id.
     */
    private val skuList = listOf("product_full_report")

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to full screen once it is showing; onViewCreated applies the
        // same layout.
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the fragment to be attached to an activity; the acknowledgement callback later
        // writes the purchase flag through this instance.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(activity as Context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.dialog_purchasing, container, false)

        priceText = view.findViewById(R.id.dialog_purchasing_price)
        buyButton = view.findViewById(R.id.dialog_purchasing_buy_button)
        view.findViewById<ImageView>(R.id.dialog_purchasing_dismiss).setOnClickListener { dismiss() }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window?.setBackgroundDrawableResource(R.color.transparent)
        setStyle(STYLE_NO_INPUT, android.R.style.Theme)
        setupBillingClient()
    }

    private fun setupBillingClient() {
        println("Purchasing: Set Up Billing Client")
        // The billing library requires enablePendingPurchases before build. setListener(this)
        // sends every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(requireContext()).enablePendingPurchases().setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {
            // A disconnect is only logged; loadAllSKUs is not called, so the buy button stays in
            // whatever state the layout gave it.
            override fun onBillingServiceDisconnected() {
                println("Purchasing: Load SKUs - Fail")
            }
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                println("Purchasing: Load SKUs - $billingResult")
                // Called whatever the setup response code is; the isReady check in loadAllSKUs
                // decides what the user sees.
                loadAllSKUs()
            }
        })
    }

    private fun loadAllSKUs() {
        if (billingClient.isReady) {
            Toast.makeText(activity as Context,"Loading SKUs",Toast.LENGTH_SHORT).show()
            val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build()
            billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                println("Purchasing: Load SKUs - Query SKUs")
                // The price and button are updated only when the query returns a non-null list
                // with an OK code; any other result leaves the button unchanged.
                if (skuDetailsList != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (skuDetails in skuDetailsList) {
                        if (skuDetails.sku == "product_full_report") {
                            priceText.text = skuDetails.price
                            buyButton.isClickable = true
                            buyButton.isEnabled = true
                            buyButton.setTextColor(Color.parseColor("#FFFFFF"))
                            buyButton.setBackgroundResource(R.drawable.button_buy)
                            // The click listener captures this SkuDetails object, so the billing
                            // flow is launched for the exact product whose price is shown.
                            buyButton.setOnClickListener {
                                val flowPurchase = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                                // activity can be null if the fragment was detached after the
                                // query returned, and in that case the tap does nothing.
                                if (activity != null) billingClient.launchBillingFlow(activity as Activity ,flowPurchase)
                            }
                        }
                    }
                }
            }
        } else { //Unloaded products
            // Disables the button and gives it red text and the "off" background so it cannot
            // start a purchase.
            Toast.makeText(requireContext(),"Store is not ready. Please try again.",Toast.LENGTH_SHORT).show()
            buyButton.isClickable = false
            buyButton.isEnabled = false
            buyButton.setTextColor(Color.parseColor("#EC161D"))
            buyButton.setBackgroundResource(R.drawable.button_off_ui)
        }
    }

    override fun onPurchasesUpdated(purchaseResult: BillingResult, purchases: MutableList<Purchase>?) {

        if (purchaseResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // Only purchases in the PURCHASED state are acknowledged; pending ones are skipped
                // here.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    acknowledgePurchase(purchase.purchaseToken)
                }
            }
        }
        else if (purchaseResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(activity as Context,"User Cancelled",Toast.LENGTH_SHORT).show()
        }
        else if (purchaseResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned response sets the in-memory flag and dismisses the dialog without
            // acknowledging anything.
            PurchaseProvider.Items.fullReportPurchasingStatus = true
            Toast.makeText(activity as Context,"Purchased - Loading Full Report",Toast.LENGTH_SHORT).show()
            dismiss()
        }
        else {
            Toast.makeText(activity as Context,"Purchasing Error: ${purchaseResult.debugMessage}",Toast.LENGTH_SHORT).show()
        }
    }

    private fun acknowledgePurchase(purchaseToken: String) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken).build()

        // Runs asynchronously. Only OK or ITEM_ALREADY_OWNED unlock the report; any other code is
        // ignored without a message.
        billingClient.acknowledgePurchase(params) { billingResult ->
            val debugMessage = billingResult.debugMessage
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK || billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                PurchaseProvider.Items.fullReportPurchasingStatus = true
                val editor = sharedPref.edit()
                // Stored in the default shared preferences so the unlock outlives the process;
                // apply writes it in the background.
                editor.putBoolean("INFO_PURCHASING",true)
                editor.apply()
                Toast.makeText(activity as Context,"Purchased - Loading Full Report",Toast.LENGTH_SHORT).show()
                dismiss()
            }
        }
    }

}
