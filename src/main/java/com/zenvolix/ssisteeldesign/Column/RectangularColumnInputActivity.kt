/*
 * Collects the inputs for a rectangular hollow steel column check and passes them to a loading
 * screen. onCreate binds the views, locks the Fy and Fu fields, and installs two spinners whose
 * listeners keep selectedGrade and selectedK in step with the user's choice. When Next is tapped,
 * each text field must parse as a number and both spinners must be off their placeholder. The
 * values are then packed into an underscore-joined key, written to the shared
 * SectionDetailProvider.Section state and to DBProvider, and LoadingActivity is started; otherwise
 * a dialog asks for the missing information.
 */
package com.zenvolix.ssisteeldesign.Column

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.zenvolix.ssisteeldesign.Calculation.LoadingActivity
import com.zenvolix.ssisteeldesign.ExtensionView.DialogAlert
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.Plugin.DBProvider
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import com.zenvolix.ssisteeldesign.Plugin.SteelGradeProvider
import com.zenvolix.ssisteeldesign.R

class RectangularColumnInputActivity : AppCompatActivity() {

    private lateinit var steelGradeTF: Spinner
    private lateinit var fyTF: TextView
    private lateinit var fuTF: TextView

    private lateinit var wallHTF: EditText
    private lateinit var wallWTF: EditText
    private lateinit var wallTTF: EditText

    private lateinit var lxTF: EditText
    private lateinit var lyTF: EditText

    private lateinit var kTF: Spinner

    private lateinit var nextButton: Button
    private lateinit var toolbar: Toolbar

    val steelGradeModels = SteelGradeProvider.Prop.models
    /**
     * Starts as the placeholder text that the Next check rejects; the grade listener overwrites it
     * with the entry at each selected position.
     */
    var selectedGrade = "Choose Here"
    var selectedK = "Effective Length Factor"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rectangular_column_input)

        steelGradeTF = findViewById(R.id.rhssColumnInput_textField_steelGrade)
        fyTF = findViewById(R.id.rhssColumnInput_textField_Fy)
        fuTF = findViewById(R.id.rhssColumnInput_textField_Fu)

        wallHTF = findViewById(R.id.rhssColumnInput_textField_H)
        wallWTF = findViewById(R.id.rhssColumnInput_textField_bf)
        wallTTF = findViewById(R.id.rhssColumnInput_textField_t)

        lxTF = findViewById(R.id.rhssColumnInput_textField_Lx)
        lyTF = findViewById(R.id.rhssColumnInput_textField_Ly)

        kTF = findViewById(R.id.rhssColumnInput_textField_K)


        nextButton = findViewById(R.id.rhssColumnInput_button_next)

        toolbar = findViewById(R.id.rhssColumnInput_toolbar)

        // Fy and Fu are filled from the chosen grade rather than typed, so both are disabled and
        // styled as read-only.
        fyTF.isEnabled = false
        fyTF.setBackgroundResource(R.drawable.textfield_edit_off)
        fuTF.isEnabled = false
        fuTF.setBackgroundResource(R.drawable.textfield_edit_off)

        showSteelGradeModel()
        showKModel()

        backButtonListener()
        nextButtonListener()

        AnalyticsProvider.rec_column_view(this)

    }

    private fun showSteelGradeModel() {
        steelGradeTF.adapter =
            ArrayAdapter(this, R.layout.spinner_dropdown, steelGradeModels)
        steelGradeTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 counts as no grade, so Fy and Fu are cleared; the Next check
                // separately compares selectedGrade against the literal "Choose Here".
                selectedGrade = steelGradeModels[position]
                if (position != 0) {
                    (parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text))?.setTextColor(
                        Color.parseColor("#000000")
                    )
                    // gradeChoosing fills the static Prop.f_y and Prop.f_u that are read on the
                    // next two lines; the !! throws if either is left null.
                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    fyTF.setText(SteelGradeProvider.Prop.f_y!!.toString())
                    fuTF.setText(SteelGradeProvider.Prop.f_u!!.toString())
                } else {
                    fyTF.setText(null)
                    fuTF.setText(null)
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun showKModel() {
        // Index 0 is the placeholder and must match the literal checked on Next; the other labels
        // are matched by find_K to get the numeric factor.
        val kModels = arrayOf(
            "Effective Length Factor", "Fix-Fix (0.5)", "Fix-Pin (0.7)",
            "Pin-Pin (1)", "Fix-Roller (1)", "Fix-Free (2)", "Pin-Roller (2)"
        )
        kTF.adapter =
            ArrayAdapter(this, R.layout.spinner_dropdown, kModels)
        kTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                selectedK = kModels[position]
                if (position != 0) {
                    (parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text))?.setTextColor(
                        Color.parseColor("#000000")
                    )
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Maps a label to its factor by exact string match, for example "Fix-Pin (0.7)" gives 0.7; any
     * unmatched text, the placeholder included, gives 1.0.
     */
    private fun find_K(choosing_K: String): Double {
        return when (choosing_K) {
            "Fix-Fix (0.5)" -> 0.5
            "Fix-Pin (0.7)" -> 0.7
            "Pin-Pin (1)" -> 1.0
            "Fix-Roller (1)" -> 1.0
            "Fix-Free (2)" -> 2.0
            "Pin-Roller (2)" -> 2.0
            else -> 1.0
        }
    }

    private fun backButtonListener() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun nextButtonListener() {
        // FragmentManager
        val fm = supportFragmentManager
        // control the next button
        nextButton.setOnClickListener {
            // Placeholder choices are detected by matching the index-0 text of each spinner, so
            // these literals must stay identical to the adapter entries. Text fields are only
            // checked for holding a number here.
            if (selectedGrade != "Choose Here" && wallHTF.text.toString().toDoubleOrNull() != null && wallWTF.text.toString().toDoubleOrNull() != null
                && wallTTF.text.toString().toDoubleOrNull() != null &&
                lxTF.text.toString().toDoubleOrNull() != null && lyTF.text.toString().toDoubleOrNull() != null &&
                selectedK != "Effective Length Factor"
            ) {
                val H = wallHTF.text.toString().toDouble()
                val W = wallWTF.text.toString().toDouble()
                val T = wallTTF.text.toString().toDouble()
                val Lx = lxTF.text.toString().toDouble()
                val Ly = lyTF.text.toString().toDouble()
                val k = find_K(selectedK)

                // Double.toString keeps the decimal, so H=200, W=100, T=6, Lx=3000, Ly=3000 and
                // Fix-Pin give "200.0_100.0_6.0_3000.0_3000.0_0.7".
                val sectionInfo = "${H}_${W}_${T}_${Lx}_${Ly}_${k}"

                // Rerun so the provider's grade state matches the grade being submitted, not just
                // the last spinner change.
                SteelGradeProvider().gradeChoosing(selectedGrade)

                // These shared static fields have to be set before LoadingActivity starts.
                SectionDetailProvider.Section.categories = "Column_RHSS"
                SectionDetailProvider.Section.steelGrade = selectedGrade
                SectionDetailProvider.Section.colName = sectionInfo

                DBProvider.savePropRHSS(H, W, T, Lx, Ly, k, selectedGrade)

                // Receives the same category, grade and key that were just stored in Section.
                DBProvider.listenOutput("Column_RHSS", selectedGrade, sectionInfo)
                AnalyticsProvider.rec_column_cal(this)
                AnalyticsProvider.steelGradeChoosing(this, selectedGrade)

                val nextIntent = Intent(this, LoadingActivity::class.java)
                startActivity(nextIntent)
            } else {
                // Shown through the supportFragmentManager captured when the listener was
                // installed.
                DialogAlert("Please Fill in the Information", "").show(
                    fm,
                    "Needed Information Error"
                )
            }
        }
    }
}
