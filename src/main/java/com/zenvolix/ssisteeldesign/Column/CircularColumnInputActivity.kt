/*
 * Collects the inputs for a circular hollow section column check: steel grade, section height and
 * thickness, two lengths and an effective length factor. Picking a grade runs
 * SteelGradeProvider.gradeChoosing and copies its shared f_y and f_u into the read-only Fy and Fu
 * views. Pressing Next checks every input. If they pass, it writes the values to
 * SectionDetailProvider.Section and DBProvider under a tag built from them, starts output
 * listening for that tag, and opens LoadingActivity. If any check fails, it shows an alert
 * instead.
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

class CircularColumnInputActivity : AppCompatActivity() {
    private lateinit var steelGradeTF : Spinner
    private lateinit var fyTF : TextView
    private lateinit var fuTF : TextView
    private lateinit var wallHTF : EditText
    private lateinit var wallTTF : EditText
    private lateinit var lxTF : EditText
    private lateinit var lyTF : EditText
    private lateinit var kTF : Spinner
    private lateinit var nextButton : Button
    /**
     * Next compares this against the literal placeholder to tell whether a grade was picked. The
     * grade spinner listener overwrites it with steelGradeModels[position].
     */
    var selectedGrade : String = "Choose Here"
    /**
     * Always holds a kModels label. It starts equal to kModels[0], so Next is refused until
     * another entry is picked. find_K turns the label into its number.
     */
    var selectedK : String = "Effective Length Factor"
    val steelGradeModels = SteelGradeProvider.Prop.models
    private lateinit var toolbar : Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circular_column_input)
        steelGradeTF = findViewById(R.id.chssColumnInput_textField_steelGrade)
        fyTF = findViewById(R.id.chssColumnInput_textField_Fy)
        fuTF = findViewById(R.id.chssColumnInput_textField_Fu)
        wallHTF = findViewById(R.id.chssColumnInput_textField_H)
        wallTTF = findViewById(R.id.chssColumnInput_textField_t)
        lxTF = findViewById(R.id.chssColumnInput_textField_Lx)
        lyTF = findViewById(R.id.chssColumnInput_textField_Ly)
        kTF = findViewById(R.id.chssColumnInput_textField_K)
        nextButton = findViewById(R.id.chssColumnInput_button_next)
        toolbar = findViewById(R.id.chssColumnInput_toolbar)

        // Only the grade spinner fills Fy and Fu, so editing is switched off and the off-style
        // background marks them as read-only.
        fyTF.isEnabled = false
        fyTF.setBackgroundResource(R.drawable.textfield_edit_off)
        fuTF.isEnabled = false
        fuTF.setBackgroundResource(R.drawable.textfield_edit_off)

        showSteelGradeModel()
        showKModel()
        backButtonListener()
        nextButtonListener()
        AnalyticsProvider.round_column_view(this)

    }


    private fun showSteelGradeModel () {
        steelGradeTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, steelGradeModels)
        steelGradeTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedGrade = steelGradeModels[position]
                // Position 0 is treated as the placeholder, so the values are cleared rather than
                // looked up.
                if (position != 0) {
                    // Turns the spinner's first child text black once a real grade is chosen.
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))
                    // This call is expected to set the shared f_y and f_u read below. The !!
                    // throws if either is still null afterwards.
                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    fyTF.setText(SteelGradeProvider.Prop.f_y!!.toString())
                    fuTF.setText(SteelGradeProvider.Prop.f_u!!.toString())
                } else {
                    fyTF.text = null
                    fuTF.text = null
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun showKModel () {
        val kModels = arrayOf("Effective Length Factor", "Fix-Fix (0.5)", "Fix-Pin (0.7)","Pin-Pin (1)", "Fix-Roller (1)", "Fix-Free (2)", "Pin-Roller (2)")
        kTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, kModels)
        kTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedK = kModels[position]
                // The placeholder is found by its label here, not by position as in the grade
                // spinner.
                if (selectedK != "Effective Length Factor") {
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Maps a kModels label to its factor. For example, "Fix-Pin (0.7)" gives 0.7. Any label not
     * listed, including the placeholder, falls back to 1.0.
     */
    private fun find_K (k : String) : Double {
        return when (k) {
            "Fix-Fix (0.5)" -> 0.5
            "Fix-Pin (0.7)" -> 0.7
            "Pin-Pin (1)" -> 1.0
            "Fix-Roller (1)" -> 1.0
            "Fix-Free (2)" -> 2.0
            "Pin-Roller (2)" -> 2.0
            else -> 1.0
        }
    }

    private fun backButtonListener () {
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun nextButtonListener () {
        val fm = supportFragmentManager
        nextButton.setOnClickListener {
            // Every field must hold a number and both spinners must be off their placeholders.
            if ((selectedGrade != "Choose Here") && (wallHTF.text.toString().toDoubleOrNull() != null) && (wallTTF.text.toString().toDoubleOrNull() != null) && (lxTF.text.toString().toDoubleOrNull() != null) && (lyTF.text.toString().toDoubleOrNull() != null) && (selectedK != "Effective Length Factor")) {
                val h = wallHTF.text.toString().toDouble()
                val t = wallTTF.text.toString().toDouble()
                val lx = lxTF.text.toString().toDouble()
                val ly = lyTF.text.toString().toDouble()
                val k = find_K(selectedK)
                // Joins the inputs into one key. For example, h 100, t 5, lx 3000, ly 3000 and K
                // 0.7 give "100.0_5.0_3000.0_3000.0_0.7". The same key is stored as colName and
                // passed to listenOutput.
                val tag = "${h}_${t}_${lx}_${ly}_${k}"

                // Runs the grade lookup again, so the shared provider values match the grade being
                // submitted before anything is saved.
                SteelGradeProvider().gradeChoosing(selectedGrade)
                SectionDetailProvider.Section.categories = "Column_CHSS"
                SectionDetailProvider.Section.steelGrade = selectedGrade
                SectionDetailProvider.Section.colName = tag
                DBProvider.savePropCHSS(h, t, lx, ly, k, selectedGrade)

                // Runs after the save above, using the same category, grade and tag that were just
                // written.
                DBProvider.listenOutput("Column_CHSS", selectedGrade, tag)
                AnalyticsProvider.round_column_cal(this)
                AnalyticsProvider.steelGradeChoosing(this, selectedGrade)

                val intent = Intent(this, LoadingActivity::class.java)
                // finish() is not called, so this screen stays on the back stack beneath
                // LoadingActivity.
                startActivity(intent)
            }
            else {
                // Reached when any grade, number or K check fails; nothing is saved in that case.
                val dialog = DialogAlert("Please Fill in the Information", "")
                dialog.show(fm, "Needed Information Error")
            }
        }
    }
}
