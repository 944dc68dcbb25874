/*
 * Sets up the screen for picking a connection type: a horizontal list of connection cards that
 * snaps each card into place, a Next button handed to the adapter so card taps can enable or
 * disable it, and a toolbar whose navigation icon acts like the system back action.
 */
package com.zenvolix.ssisteeldesign.Connection

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.R

class ConnectionChoosingActivity: AppCompatActivity() {

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_choosing)
        // Records an analytics view event for this category each time the activity is created, so
        // a rotation that recreates it logs the view again.
        AnalyticsProvider.category_connection_view(this)

        val next_button = findViewById<Button>(R.id.connectionChoosing_button_next)

        // Config recycler view
        findViewById<RecyclerView>(R.id.connectionChoosing_recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter receives the Next button and the activity because it rewires the button's
        // click behaviour and shows alert dialogs through this activity's fragment manager.
        findViewById<RecyclerView>(R.id.connectionChoosing_recyclerView).adapter = ConnectionsAdapter(this, next_button)
        LinearSnapHelper().attachToRecyclerView(findViewById(R.id.connectionChoosing_recyclerView))

        // Toolbar
        toolbar = findViewById(R.id.connectionSelect_toolbar)
        // The toolbar's back arrow goes through back_handler and the normal back handling.
        toolbar.setNavigationOnClickListener { back_handler() }

    }

    private fun back_handler() {
        onBackPressed()
    }


}
