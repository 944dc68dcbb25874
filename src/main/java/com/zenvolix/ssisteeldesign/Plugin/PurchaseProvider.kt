/*
 * Shared purchase state: a status flag starting false and a nullable price text.
 */
package com.zenvolix.ssisteeldesign.Plugin

class PurchaseProvider {
        companion object Items {
                var fullReportPurchasingStatus = false
                var fullReportPrice: String? = null
        }

}
