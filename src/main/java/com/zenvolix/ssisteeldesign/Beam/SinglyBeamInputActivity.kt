/*
 * Collects the inputs for a beam section (steel grade, overall height, top and bottom flange width
 * and thickness, web thickness, Lb, transverse stiffener choice and distance, Cb and c), checks
 * them and hands them on for calculation. onCreate binds every view, locks the Fy, Fu and
 * stiffener distance fields, and then attaches the spinner, toolbar and button listeners. The
 * grade spinner fills Fy and Fu through SteelGradeProvider's static Prop values. The stiffener
 * spinner turns the distance field on or off. On Next, valid input is joined into one key string,
 * which is written to SectionDetailProvider.Section and DBProvider before LoadingActivity starts.
 */
package com.zenvolix.ssisteeldesign.Beam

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

/**
 * All view fields are lateinit and are bound only in onCreate, so no listener or helper may touch
 * them before that.
 */
class SinglyBeamInputActivity : AppCompatActivity() {
    private lateinit var steelGradeTF: Spinner
    private lateinit var fyTF: TextView
    private lateinit var fuTF: TextView
    private lateinit var beamHTF: EditText
    private lateinit var tflangeWTF: EditText
    private lateinit var tflangeTTF: EditText
    private lateinit var webTTF: EditText
    private lateinit var bflangeWTF: EditText
    private lateinit var bflangeTTF: EditText
    private lateinit var lbTF: EditText
    private lateinit var stiffenerOptionsTF: Spinner
    private lateinit var stiffenerDistanceTF: EditText
    private lateinit var cbTF: EditText
    private lateinit var cTF: TextView
    private lateinit var nextButton: Button
    private lateinit var toolbar: Toolbar

    /**
     * Spinner positions index straight into this list, because the grade adapter is built from it,
     * and position 0 is treated as the unchosen entry.
     */
    val steelGradeModels = SteelGradeProvider.Prop.models
    /**
     * Holds the text of the chosen grade item, and this default must match the literal that
     * nextButtonListener tests to treat the grade as not yet chosen.
     */
    var selectedGrade: String = "Choose Here"
    /**
     * This default equals options[0] in showStiffenerOptions and the literal checked in
     * nextButtonListener, so these strings must change together.
     */
    var selectedStiffenerOption: String = "Choose Stiffener"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_singly_beam_input)

        this.steelGradeTF = findViewById(R.id.singlyBeamInput_textField_steelGrade)
        this.fyTF = findViewById(R.id.singlyBeamInput_textField_Fy)
        this.fuTF = findViewById(R.id.singlyBeamInput_textField_Fu)
        this.beamHTF = findViewById(R.id.singlyBeamInput_textField_H)
        this.tflangeWTF = findViewById(R.id.singlyBeamInput_textField_btf)
        this.tflangeTTF = findViewById(R.id.singlyBeamInput_textField_ttf)
        this.webTTF = findViewById(R.id.singlyBeamInput_textField_tw)
        this.bflangeWTF = findViewById(R.id.singlyBeamInput_textField_bbf)
        this.bflangeTTF = findViewById(R.id.singlyBeamInput_textField_tbf)
        this.lbTF = findViewById(R.id.singlyBeamInput_textField_Lb)
        this.stiffenerOptionsTF = findViewById(R.id.singlyBeamInput_textField_a)
        this.stiffenerDistanceTF = findViewById(R.id.singlyBeamInput_textField_a_distance)
        this.cbTF = findViewById(R.id.singlyBeamInput_textField_Cb)
        this.cTF = findViewById(R.id.singlyBeamInput_textField_c)
        this.nextButton = findViewById(R.id.singlyBeamInput_button_next)
        this.toolbar = findViewById(R.id.singlyBeamInput_toolbar)

        // Fy and Fu only show values taken from the chosen grade, and the distance field stays off
        // until "Has" is picked.
        this.fyTF.isEnabled = false
        this.fyTF.setBackgroundResource(R.drawable.textfield_edit_off)
        this.fuTF.isEnabled = false
        this.fuTF.setBackgroundResource(R.drawable.textfield_edit_off)
        this.stiffenerDistanceTF.isEnabled = false
        this.stiffenerDistanceTF.setBackgroundResource(R.drawable.textfield_edit_off)

        // The spinners report their first selection, position 0, once laid out, which sends both
        // listeners down their placeholder branch.
        this.showSteelGradeModel()
        this.showStiffenerOptions()
        this.backButtonListener()
        this.nextButtonListener()

        AnalyticsProvider.ss_beam_view(this)
    }

    private fun showSteelGradeModel() {
        steelGradeTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, steelGradeModels)

        steelGradeTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                selectedGrade = steelGradeModels[position]
                if (position != 0) {
                    // Turns the text of the displayed spinner item black once a real entry is
                    // chosen.
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))
                    // gradeChoosing sets the static Prop.f_y and Prop.f_u that are read just
                    // below; the !! throws if that grade leaves either one null.
                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    fyTF.text = SteelGradeProvider.Prop.f_y!!.toString()
                    fuTF.text = SteelGradeProvider.Prop.f_u!!.toString()
                }
                else {
                    // Going back to the placeholder clears the shown strengths so no stale values
                    // stay.
                    fyTF.text = null
                    fuTF.text = null
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    private fun showStiffenerOptions() {
        // The order matters: position 1 ("Has") turns the distance field on, and these exact
        // strings are compared in find_a and nextButtonListener.
        val options: Array<String> = arrayOf("Choose Stiffener", "Has", "Doesn't have")
        stiffenerOptionsTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, options)

        stiffenerOptionsTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedStiffenerOption = options[position]
                if (position != 0) {
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))

                    if (position == 1) {
                        stiffenerDistanceTF.isEnabled = true
                        stiffenerDistanceTF.setBackgroundResource(R.drawable.textfield_edit)
                    }
                    else {
                        stiffenerDistanceTF.isEnabled = false
                        stiffenerDistanceTF.setBackgroundResource(R.drawable.textfield_edit_off)
                    }
                }
                else {
                    // The placeholder and "Doesn't have" both lock the field, but its text is
                    // kept; find_a ignores that text unless "Has" is chosen.
                    stiffenerDistanceTF.isEnabled = false
                    stiffenerDistanceTF.setBackgroundResource(R.drawable.textfield_edit_off)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }

    private fun find_a(stiffenerOption: String): Double
    {
        var step: Double = 0.0

        if (stiffenerOption == "Has")
            step = stiffenerDistanceTF.text.toString().toDouble()

        return step
    }

    private fun backButtonListener() {
        // The toolbar's navigation icon acts the same as the system back action.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun nextButtonListener() {
        // The fragment manager is taken once and used for every error dialog on Next.
        val fm = supportFragmentManager
        nextButton.setOnClickListener {
            // Both spinners still on their placeholder text count as unfilled, the same as a
            // field that holds no number.
            if (selectedGrade == "Choose Here" || beamHTF.text.toString().toDoubleOrNull() == null || tflangeWTF.text.toString().toDoubleOrNull() == null || tflangeTTF.text.toString().toDoubleOrNull() == null ||
                webTTF.text.toString().toDoubleOrNull() == null || bflangeWTF.text.toString().toDoubleOrNull() == null || bflangeTTF.text.toString().toDoubleOrNull() == null || lbTF.text.toString().toDoubleOrNull() == null ||
                selectedStiffenerOption == "Choose Stiffener" ||
                cbTF.text.toString().toDoubleOrNull() == null || cTF.text.toString().toDoubleOrNull() == null
            ) {
                DialogAlert("Please Fill in the Information", "").show(fm, "Needed Information Error")

            } else {
                // A zero distance is rejected only when the stiffener is used.
                if (selectedStiffenerOption == "Has" && stiffenerDistanceTF.text.toString().toDoubleOrNull() == 0.0)
                    // With "Has" chosen, a distance of "0" or "0.0" parses to 0.0 and lands here,
                    // so a zero spacing never goes on.
                    DialogAlert("Error about Stiffener Distance", "Clear distance between transverse stiffener can't be 0").show(fm, "Stiffener Distance Error")

                else if (selectedStiffenerOption == "Has" && stiffenerDistanceTF.text.toString().toDoubleOrNull() == null)
                    // With "Has" chosen and the distance blank or not a number, the user gets the
                    // general missing-input dialog.
                    DialogAlert("Please Fill in the Information", "").show(fm, "Needed Information Error")

                else {
                    val H = beamHTF.text.toString().toDouble()
                    val Bf = tflangeWTF.text.toString().toDouble()
                    val Tf = tflangeTTF.text.toString().toDouble()
                    val Tw = webTTF.text.toString().toDouble()
                    val Bbf = bflangeWTF.text.toString().toDouble()
                    val Tbf = bflangeTTF.text.toString().toDouble()
                    val L_b = lbTF.text.toString().toDouble()
                    val a = find_a(selectedStiffenerOption)
                    val C_b = cbTF.text.toString().toDouble()
                    val c = cTF.text.toString().toDouble()
                    // Joins the ten values with underscores in a fixed order. For example, H=400,
                    // Bf=200, Tf=12, Tw=8, Bbf=150, Tbf=10, Lb=3000, no stiffener, Cb=1, c=1 gives
                    // "400.0_200.0_12.0_8.0_150.0_10.0_3000.0_0.0_1.0_1.0".
                    val inputStructure = "${H}_${Bf}_${Tf}_${Tw}_${Bbf}_${Tbf}_${L_b}_${a}_${C_b}_${c}"

                    // Runs again so the static grade properties match selectedGrade at submit
                    // time, and not only at the last spinner change.
                    SteelGradeProvider().gradeChoosing(selectedGrade)

                    // The category, grade and key set here are the same three values passed to
                    // listenOutput below, so they must stay in step.
                    SectionDetailProvider.Section.categories = "Beam_SS"
                    SectionDetailProvider.Section.steelGrade = selectedGrade
                    SectionDetailProvider.Section.colName = inputStructure

                    // The raw values are saved first, then the output is listened for under the
                    // same category, grade and key; LoadingActivity starts only after both calls.
                    DBProvider.savePropSS(H, Bf, Tf, Tw, Bbf, Tbf, L_b, a, C_b, c, selectedGrade)

                    DBProvider.listenOutput("Beam_SS", selectedGrade, inputStructure)

                    AnalyticsProvider.ss_beam_cal(this)
                    AnalyticsProvider.steelGradeChoosing(this, selectedGrade)

                    // Nothing is passed in the Intent; the next screen gets only the static state
                    // set above.
                    startActivity(Intent(this, LoadingActivity::class.java))
                }
            }
        }
    }
}
