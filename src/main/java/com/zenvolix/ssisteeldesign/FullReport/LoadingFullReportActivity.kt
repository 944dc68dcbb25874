package com.zenvolix.ssisteeldesign.FullReport

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvolix.ssisteeldesign.Plugin.MomentProvider
import com.zenvolix.ssisteeldesign.R
import java.util.Timer
import java.util.TimerTask

/**
 * Waits, as LoadingActivity does for the output, until the full report is exported, then opens it.
 */
class LoadingFullReportActivity : AppCompatActivity() {
    val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)

        timer.scheduleAtFixedRate(object: TimerTask() {
            override fun run() {
                checkForFullReport()
            }
        }, 0,1000)
    }

    override fun onBackPressed() {
        // Preventing the Back Pressed
    }

    private fun checkForFullReport() {
        if (MomentProvider.Output.exportFullReportIsDone) {
            timer.cancel()
            startActivity(Intent(this, FullReportActivity::class.java))
        }
    }
}
