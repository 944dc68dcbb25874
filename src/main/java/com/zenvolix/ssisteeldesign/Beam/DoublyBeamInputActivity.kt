/*
 * Collects a steel beam's grade, section sizes, unbraced length, stiffener choice and distance, Cb
 * and c, then hands them on for calculation. The two spinner listeners keep selectedGrade and
 * selectedStiffenerOption current and turn the read-only Fy, Fu and stiffener-distance fields on
 * or off. The Next handler reads those two fields together with the text inputs. Once every check
 * passes, it writes the values into the shared SectionDetailProvider.Section object and
 * DBProvider, logs analytics and opens LoadingActivity. onCreate must bind every view before it
 * installs the listeners, because the listeners use the lateinit fields.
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

class DoublyBeamInputActivity : AppCompatActivity() {

    /**
     * The spinner treats position 0 as "nothing chosen", but the Next handler checks for the
     * literal "Choose Here". The first entry of this list therefore has to be that exact text for
     * both checks to agree.
     */
    val steelGradeModels = SteelGradeProvider.Prop.models
    /**
     * Starts at the placeholder so Next is rejected until the user picks a grade; the grade
     * spinner's listener overwrites it on each selection.
     */
    var selectedGrade = "Choose Here"
    /**
     * Starts at the placeholder and is compared as text in both find_a and the Next handler, so it
     * must match the strings in showStiffenerOptions exactly.
     */
    var selectedStiffenerOption = "Choose Stiffener"
    private lateinit var steelGradeTF: Spinner
    private lateinit var fyTF: TextView
    private lateinit var fuTF: TextView
    private lateinit var beamHTF: EditText
    private lateinit var flangeWTF: EditText
    private lateinit var flangeTTF: EditText
    private lateinit var webTTF: EditText
    private lateinit var lbTF: EditText
    private lateinit var stiffenerOptionsTF: Spinner
    private lateinit var stiffenerDistanceTF: EditText
    private lateinit var cbTF: EditText
    private lateinit var cTF: TextView
    private lateinit var nextButton: Button
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doubly_beam_input)

        steelGradeTF = findViewById(R.id.doublyBeamInput_textField_steelGrade)
        fyTF = findViewById(R.id.doublyBeamInput_textField_Fy)
        fuTF = findViewById(R.id.doublyBeamInput_textField_Fu)
        beamHTF = findViewById(R.id.doublyBeamInput_textField_H)
        flangeWTF = findViewById(R.id.doublyBeamInput_textField_bf)
        flangeTTF = findViewById(R.id.doublyBeamInput_textField_tf)
        webTTF = findViewById(R.id.doublyBeamInput_textField_tw)
        lbTF = findViewById(R.id.doublyBeamInput_textField_Lb)
        stiffenerOptionsTF = findViewById(R.id.doublyBeamInput_textField_a)
        stiffenerDistanceTF = findViewById(R.id.doublyBeamInput_textField_a_distance)
        cbTF = findViewById(R.id.doublyBeamInput_textField_Cb)
        cTF = findViewById(R.id.doublyBeamInput_textField_c)
        nextButton = findViewById(R.id.doublyBeamInput_button_next)
        toolbar = findViewById(R.id.doublyBeamInput_toolbar)

        //Disable non input textField
        fyTF.isEnabled = false
        fyTF.setBackgroundResource(R.drawable.textfield_edit_off)
        fuTF.isEnabled = false
        fuTF.setBackgroundResource(R.drawable.textfield_edit_off)
        // Kept disabled until the stiffener spinner is set to "Has", since the distance only
        // matters in that case.
        stiffenerDistanceTF.isEnabled = false
        stiffenerDistanceTF.setBackgroundResource(R.drawable.textfield_edit_off)

        // Setting an adapter makes the spinner report its first item, so both listeners run once
        // for position 0 and leave the fields cleared and disabled.
        showSteelGradeModel()
        showStiffenerOptions()
        nextButtonListener()
        backButtonListener()
        // Records that this input screen was shown.
        AnalyticsProvider.ds_beam_view(this)
    }

    private fun showSteelGradeModel() {
        val spinnerAdapter = ArrayAdapter(this, R.layout.spinner_dropdown, steelGradeModels)
        steelGradeTF.adapter = spinnerAdapter
        steelGradeTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                selectedGrade = steelGradeModels[position]
                if (position != 0) {
                    // Once a real choice is made, the text of the item shown in the closed spinner
                    // is drawn in black.
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))
                    // gradeChoosing fills the static SteelGradeProvider.Prop values that are read
                    // just below. The !! throws if the chosen grade leaves f_y or f_u null.
                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    fyTF.text = SteelGradeProvider.Prop.f_y!!.toString()
                    fuTF.text = SteelGradeProvider.Prop.f_u!!.toString()
                } else {
                    // Going back to the placeholder clears Fy and Fu, so no stale strengths are
                    // shown.
                    fyTF.text = null
                    fuTF.text = null
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun showStiffenerOptions() {
        // The order matters: position 1 must stay "Has", because the listener enables the distance
        // field by index while find_a checks it by text.
        val stiffenerOptions = arrayOf("Choose Stiffener", "Has", "Doesn't have")
        val spinnerAdapter = ArrayAdapter(this, R.layout.spinner_dropdown, stiffenerOptions)
        stiffenerOptionsTF.adapter = spinnerAdapter
        stiffenerOptionsTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                selectedStiffenerOption = stiffenerOptions[position]
                if (position != 0) {
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))
                    if (position == 1) {
                        stiffenerDistanceTF.isEnabled = true
                        stiffenerDistanceTF.setBackgroundResource(R.drawable.textfield_edit)
                    } else {
                        stiffenerDistanceTF.isEnabled = false
                        stiffenerDistanceTF.setBackgroundResource(R.drawable.textfield_edit_off)
                    }
                } else {
                    // The placeholder and "Doesn't have" both disable the distance field. Any text
                    // left in it is ignored, because find_a returns 0.0 for those options.
                    stiffenerDistanceTF.isEnabled = false
                    stiffenerDistanceTF.setBackgroundResource(R.drawable.textfield_edit_off)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Returns the stiffener distance only for "Has", and 0.0 otherwise. The click handler reaches
     * this only after rejecting a distance that is not a number for "Has", so the text parses here.
     */
    private fun find_a(stiffenerOptions: String): Double {
        return if (stiffenerOptions == "Has") {
            stiffenerDistanceTF.text.toString().toDouble()
        } else {
            0.0
        }
    }

    private fun nextButtonListener() {
        // The fragment manager hosts every error dialog shown by the click handler.
        val fm = supportFragmentManager
        nextButton.setOnClickListener {
            // Every input must be a number and both spinners must be off their placeholder. The
            // stiffener distance is checked separately below because it is needed only for "Has".
            if (selectedGrade != "Choose Here" &&
                    beamHTF.text.toString().toDoubleOrNull() != null &&
                    flangeWTF.text.toString().toDoubleOrNull() != null &&
                    flangeTTF.text.toString().toDoubleOrNull() != null &&
                    webTTF.text.toString().toDoubleOrNull() != null &&
                    (lbTF.text.toString().toDoubleOrNull() != null &&
                            selectedStiffenerOption != "Choose Stiffener") &&
                    cbTF.text.toString().toDoubleOrNull() != null &&
                    cTF.text.toString().toDoubleOrNull() != null
            ) {
                // A zero distance stops the calculation only when the stiffener is used.
                if (selectedStiffenerOption == "Has" && stiffenerDistanceTF.text.toString().toDoubleOrNull() == 0.0) {
                    // For example, with "Has" selected, an entry of "0" or "0.00" parses to 0.0
                    // and lands here. A stiffener with no spacing is refused before anything is
                    // saved.
                    DialogAlert(
                            "Error about Stiffener Distance",
                            "Clear distance between transverse stiffener can't be 0"
                    ).show(fm, "Stiffener Distance Error")
                    return@setOnClickListener
                }

                if (selectedStiffenerOption == "Has") {
                    // With "Has", a blank or non-numeric distance gets the generic
                    // missing-information dialog. With the other option, the field is never read.
                    if (stiffenerDistanceTF.text.toString().toDoubleOrNull() == null) {
                        DialogAlert(
                                "Please Fill in the Information", ""
                        ).show(fm, "Needed Information Error")
                        return@setOnClickListener
                    }
                }

                val beamH = beamHTF.text.toString().toDouble()
                val flangeW = flangeWTF.text.toString().toDouble()
                val flangeT = flangeTTF.text.toString().toDouble()
                val webT = webTTF.text.toString().toDouble()
                val lb = lbTF.text.toString().toDouble()
                val a = find_a(selectedStiffenerOption)
                val cb = cbTF.text.toString().toDouble()
                val c = cTF.text.toString().toDouble()
                // The values are joined in a fixed order with underscores, and Kotlin prints
                // Doubles with a decimal part. For example, H=300, bf=150, tf=10, tw=6.5, Lb=4000,
                // no stiffener, Cb=1, c=1 gives "300.0_150.0_10.0_6.5_4000.0_0.0_1.0_1.0".
                val colDesc = "${beamH}_${flangeW}_${flangeT}_${webT}_${lb}_${a}_${cb}_${c}"
                // The grade's properties are set again from the current selection, so
                // SteelGradeProvider.Prop matches selectedGrade at the moment of submission.
                SteelGradeProvider().gradeChoosing(selectedGrade)
                // "Beam_DS" is the category key. listenOutput is given the same key, grade and
                // colDesc written to Section here, which keeps the two in step.
                SectionDetailProvider.Section.categories = "Beam_DS"
                SectionDetailProvider.Section.steelGrade = selectedGrade
                SectionDetailProvider.Section.colName = colDesc
                // The values are passed one by one in the same order used to build colDesc, with
                // the grade last.
                DBProvider.savePropDS(beamH, flangeW, flangeT, webT, lb, a, cb, c, selectedGrade)
                DBProvider.listenOutput("Beam_DS", selectedGrade, colDesc)
                AnalyticsProvider.ds_beam_cal(this)
                AnalyticsProvider.steelGradeChoosing(this, selectedGrade)
                // This activity is not finished, so returning from the loading screen brings back
                // the filled-in form.
                val intent:Intent = Intent(this,LoadingActivity::class.java)
                startActivity(intent)
            } else {
                // Reached when any field is empty or not a number, or when either spinner is still
                // on its placeholder.
                DialogAlert(
                        "Please Fill in the Information", ""
                ).show(fm, "Needed Information Error")
            }
        }
    }

    private fun backButtonListener() {
        // The toolbar's navigation icon does the same as the system back action.
        toolbar.setNavigationOnClickListener({
            onBackPressed()
        })
    }

}
