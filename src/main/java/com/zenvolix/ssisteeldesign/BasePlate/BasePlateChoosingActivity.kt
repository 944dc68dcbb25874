/*
 * Hosts the base plate selection screen. It logs a view event through AnalyticsProvider, then sets
 * up a horizontal RecyclerView backed by BasePlateAdapter. LinearSnapHelper makes scrolling settle
 * on the card nearest the centre. The toolbar's navigation icon goes back through onBackPressed.
 */
package com.zenvolix.ssisteeldesign.BasePlate

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.R

class BasePlateChoosingActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baseplate_choosing)

        val context = this
        AnalyticsProvider.category_beam_view(context)

        val next_button_choose = findViewById<Button>(R.id.basePlateChoosing_button_next)

        findViewById<RecyclerView>(R.id.basePlateChoosing_recyclerView).layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)

        // The adapter gets this activity and the Next button; from then on it sets the button's
        // click behaviour and shows DialogAlert through this activity's supportFragmentManager.
        findViewById<RecyclerView>(R.id.basePlateChoosing_recyclerView).adapter = BasePlateAdapter(this,next_button_choose)

        LinearSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.basePlateChoosing_recyclerView))

        toolbar = findViewById(R.id.basePlateSelect_toolbar)
        toolbar.setNavigationOnClickListener {
            back_handler()
        }
    }

    private fun back_handler(){
        onBackPressed()
    }
}
