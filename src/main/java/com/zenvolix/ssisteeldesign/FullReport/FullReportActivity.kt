/*
 * Shows the full report as a scrolling list filled by SectionAdapter and logs a view event when
 * the screen opens. The toolbar's navigation icon starts OutputActivity. The export button logs an
 * export event first, then starts PDFExportActivity.
 */
package com.zenvolix.ssisteeldesign.FullReport

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.Calculation.OutputActivity
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.R

/**
 * The full report: one row per section of MomentProvider.Output.sections_sorted. Export opens
 * PDFExportActivity, which emails the report.
 */
class FullReportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_report)

        AnalyticsProvider.fullReport_view(this)

        val recyclerView = findViewById<RecyclerView>(R.id.fullReport_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = SectionAdapter(this)

        // Navigation starts OutputActivity as a new screen instead of calling finish() on this
        // one.
        findViewById<Toolbar>(R.id.fullReport_toolbar).setNavigationOnClickListener {
            startActivity(Intent(this, OutputActivity::class.java))
        }
        findViewById<Button>(R.id.fullReport_button_export).setOnClickListener {
            AnalyticsProvider.fullReport_export_action(this)
            startActivity(Intent(this, PDFExportActivity::class.java))
        }
    }
}
