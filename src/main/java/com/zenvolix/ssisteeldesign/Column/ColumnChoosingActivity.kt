/*
 * Shows the column type choices as a horizontal carousel that snaps to a single item when
 * scrolling stops. The adapter is given this activity and the Next button. The toolbar's
 * navigation icon goes back to the previous screen.
 */
package com.zenvolix.ssisteeldesign.Column

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.R

class ColumnChoosingActivity : AppCompatActivity() {
    private lateinit var toolbar : Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_column_choosing)
        AnalyticsProvider.category_column_view(this)
        val nextButton = findViewById<Button>(R.id.columnChoosing_button_next)
        // LinearSnapHelper needs a LinearLayoutManager. The horizontal orientation makes the list
        // scroll sideways as a carousel.
        findViewById<RecyclerView>(R.id.columnChoosing_recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val carouselView = findViewById<RecyclerView>(R.id.columnChoosing_recyclerView)
        // The Next button is handed to the adapter, so the button's behaviour is set there and not
        // in this activity.
        carouselView.adapter = ColumnsAdapter(this, nextButton)

        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(findViewById(R.id.columnChoosing_recyclerView))

        // Toolbar
        toolbar = findViewById(R.id.columnSelect_toolbar)
        // The back icon behaves the same as the system back action.
        toolbar.setNavigationOnClickListener { back_handler() }
    }

    private fun back_handler () {
        onBackPressed()
    }
}
