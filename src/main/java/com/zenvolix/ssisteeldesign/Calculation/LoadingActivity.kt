/*
 * A waiting screen that polls the shared output flags once a second, starting at once. It opens
 * OutputActivity as soon as either moment result is no longer empty.
 */
package com.zenvolix.ssisteeldesign.Calculation

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvolix.ssisteeldesign.Plugin.MomentProvider
import com.zenvolix.ssisteeldesign.R
import java.util.Timer
import java.util.TimerTask

open class LoadingActivity : AppCompatActivity() {
    val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)

        // run() executes on the Timer's own thread, not on the main thread.
        timer.scheduleAtFixedRate(object: TimerTask() {
            override fun run() {
                checkForOutput()
            }
        }, 0,1000)
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Preventing the Back Pressed
    }

    /**
     * Open so a subclass can poll other state. Cancelling first stops later ticks from opening the
     * result screen again.
     */
    protected open fun checkForOutput() {

        if (!(MomentProvider.Output.maIsEmpty && MomentProvider.Output.pnIsEmpty)) {
            timer.cancel()
            startActivity(Intent(this, OutputActivity::class.java))
        }
    }
}
