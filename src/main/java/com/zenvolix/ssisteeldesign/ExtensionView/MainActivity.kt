/*
 * Sets up the main screen with a calculation fragment container and a settings list in one layout,
 * and switches which of the two is visible when the user taps the calculation or settings button.
 * Both views are created once in onCreate and the buttons only change their visibility, so the
 * fragment is not rebuilt when the user moves between the two.
 */
package com.zenvolix.ssisteeldesign.ExtensionView

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.Calculation.CalculationFragment
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.R
import com.zenvolix.ssisteeldesign.Setting.SettingMenuAdapter

/**
 * Main screen: the calculation categories, or the settings list, switched by the two buttons.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        AnalyticsProvider.main_calculation_view(this)

        // Adds the fragment only on a fresh start. After recreation, the fragment manager restores
        // the fragment itself, and replacing it again would throw away that restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_fragment_container, CalculationFragment())
                .commit()
        }

        val container = findViewById<View>(R.id.main_fragment_container)
        val settingList = findViewById<RecyclerView>(R.id.main_setting_recyclerView)
        settingList.layoutManager = LinearLayoutManager(this)
        settingList.adapter = SettingMenuAdapter()

        findViewById<Button>(R.id.main_button_calculation).setOnClickListener {
            container.visibility = View.VISIBLE
            settingList.visibility = View.GONE
        }
        findViewById<Button>(R.id.main_button_setting).setOnClickListener {
            container.visibility = View.GONE
            settingList.visibility = View.VISIBLE
        }
    }
}
