/*
 * Shows the beam-type picker screen. It logs a beam category view through AnalyticsProvider and
 * fills a horizontal RecyclerView with a BeamsAdapter. The adapter is handed the Next button so
 * that choosing a card can turn it on. The toolbar's navigation icon goes back the same way as the
 * system Back action.
 */
package com.zenvolix.ssisteeldesign.Beam

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.R

class BeamChoosingActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beam_choosing)
        AnalyticsProvider.category_beam_view(this)


        toolbar = findViewById(R.id.beamChoosing_toolbar)

        val next_button = findViewById<Button>(R.id.beamChoosing_button_next)

        // The list scrolls sideways and is not reversed, so the first beam type is on the left.
        findViewById<RecyclerView>(R.id.beamChoosing_recyclerView).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,false
        )

        findViewById<RecyclerView>(R.id.beamChoosing_recyclerView).adapter =BeamsAdapter(this,next_button)

        // The snap helper makes a fling stop with a single card centred instead of between cards.
        LinearSnapHelper().attachToRecyclerView(findViewById(R.id.beamChoosing_recyclerView))

        toolbar = findViewById(R.id.beamChoosing_toolbar)
        toolbar.setNavigationOnClickListener { back_handler() }



    }
    private  fun back_handler(){
        onBackPressed()
    }
}
