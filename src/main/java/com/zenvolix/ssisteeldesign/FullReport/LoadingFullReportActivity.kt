package com.zenvolix.ssisteeldesign.FullReport

import android.content.Intent
import com.zenvolix.ssisteeldesign.Calculation.LoadingActivity
import com.zenvolix.ssisteeldesign.Plugin.MomentProvider

/**
 * Waits, as LoadingActivity does for the output, until the full report is exported, then opens it.
 */
class LoadingFullReportActivity : LoadingActivity() {

    override fun checkForOutput() {
        if (MomentProvider.Output.exportFullReportIsDone) {
            timer.cancel()
            startActivity(Intent(this, FullReportActivity::class.java))
        }
    }
}
