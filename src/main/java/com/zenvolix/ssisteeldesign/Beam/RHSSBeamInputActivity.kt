/*
 * Collects a steel grade and eight numeric section and span values for a Beam_RHSS beam check,
 * then hands them to the calculation screen. onCreate binds every view, locks the Fy and Fu fields
 * and installs the spinner, Next and toolbar listeners. Choosing a grade asks SteelGradeProvider
 * to load its Fy and Fu, which are shown read-only. Next runs only when a grade is chosen and
 * every field parses as a number. It then fills the shared SectionDetailProvider.Section state,
 * calls DBProvider to save and listen under one key, and finally starts LoadingActivity.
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
import com.zenvolix.ssisteeldesign.Plugin.DBProvider
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import com.zenvolix.ssisteeldesign.Plugin.SteelGradeProvider
import com.zenvolix.ssisteeldesign.R

class RHSSBeamInputActivity : AppCompatActivity() {
    
    private lateinit var steelGradeTF: Spinner
    private lateinit var fyTF: TextView
    private lateinit var fuTF: TextView
    private lateinit var beamHTF: EditText
    private lateinit var flangeWTF: EditText
    private lateinit var flangeTTTF: EditText
    private lateinit var webTTF: EditText
    private lateinit var flangeBTTF: EditText
    private lateinit var lbTF: EditText
    private lateinit var cbTF: EditText
    private lateinit var cTF: TextView
    private lateinit var nextButton: Button
    private lateinit var toolbar: Toolbar
    /**
     * Grade names for the spinner, where position 0 is treated as no choice and clears Fy and Fu.
     */
    val steelGradeModels = SteelGradeProvider.Prop.models
    /**
     * Starts as the "Choose Here" sentinel, which the Next check compares against to block
     * submission.
     */
    var selectedGrade = "Choose Here"
    
    override fun onCreate(
        savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rhss_beam)
        
        steelGradeTF = findViewById(R.id.rhssBeamInput_textField_steelGrade)
        fyTF = findViewById(R.id.rhssBeamInput_textField_Fy)
        fuTF = findViewById(R.id.rhssBeamInput_textField_Fu)
        beamHTF = findViewById(R.id.rhssBeamInput_textField_H)
        flangeWTF = findViewById(R.id.rhssBeamInput_textField_bf)
        flangeTTTF = findViewById(R.id.rhssBeamInput_textField_ttf)
        webTTF = findViewById(R.id.rhssBeamInput_textField_tw)
        flangeBTTF = findViewById(R.id.rhssBeamInput_textField_tbf)
        lbTF = findViewById(R.id.rhssBeamInput_textField_Lb)
        cbTF = findViewById(R.id.rhssBeamInput_textField_Cb)
        cTF = findViewById(R.id.rhssBeamInput_textField_c)
        nextButton = findViewById(R.id.rhssBeamInput_button_next)
        toolbar = findViewById(R.id.rhssBeamInput_toolbar)
        
        // Fy and Fu are filled only from the chosen grade, so the user cannot edit them.
        fyTF.isEnabled = false
        fyTF.setBackgroundResource(R.drawable.textfield_edit_off)
        fuTF.isEnabled = false
        fuTF.setBackgroundResource(R.drawable.textfield_edit_off)
        
        // Listeners are installed after all lateinit views are bound, since touching an unbound
        // one would throw.
        showSteelGradeModel()
        nextButtonListener()
        backButtonListener()
    }
    
    //    Display the steel grades in a drop-down for the user to choose the
//    material specification and properties of the beam
    private fun showSteelGradeModel() {
        steelGradeTF.adapter = ArrayAdapter(this,
            R.layout.spinner_dropdown,steelGradeModels)
        steelGradeTF.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Stored for every position, including 0, so Next's "Choose Here" check relies on
                // the first model entry being that text.
                selectedGrade = steelGradeModels[position]
                if (position != 0){
                    // Child 0 of the spinner is the view showing the current selection, and its
                    // text turns black once a real grade is picked.
                    parent?.getChildAt(0)?.
                    findViewById<TextView>(R.id.spinner_text)?.
                    setTextColor(Color.parseColor("#000000"))
                    // gradeChoosing sets the shared Prop.f_y and Prop.f_u that the next two lines
                    // display.
                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    fyTF.text = SteelGradeProvider.Prop.f_y!!.toString()
                    fuTF.text = SteelGradeProvider.Prop.f_u!!.toString()
                    
                } else {
                    // Going back to the placeholder empties both fields, so stale strengths from
                    // the previous grade are not left showing.
                    fyTF.text = null
                    fuTF.text = null
                }
            }
            override fun onNothingSelected(
                parent: AdapterView<*>?
            ) {
            }
        }
    }
    
    //    Validate the inputs, store the section and open the calculation when Next is clicked
    private fun nextButtonListener() {
        // Fragment manager captured once and used by the click handler to show the error dialog.
        val manager = this@RHSSBeamInputActivity.supportFragmentManager
        
        nextButton.setOnClickListener {
            if (selectedGrade == "Choose Here" ||
                beamHTF.text.toString().toDoubleOrNull() == null ||
                flangeWTF.text.toString().toDoubleOrNull() == null ||
                flangeTTTF.text.toString().toDoubleOrNull() == null ||
                webTTF.text.toString().toDoubleOrNull() == null ||
                flangeBTTF.text.toString().toDoubleOrNull() == null ||
                lbTF.text.toString().toDoubleOrNull() == null ||
                cbTF.text.toString().toDoubleOrNull() == null ||
                cTF.text.toString().toDoubleOrNull() == null
            )
            {
                val dialog = DialogAlert(
                    "Please Fill in the Information", "")
                dialog.show(manager, "Needed Information Error")
            }
            else {
                // These conversions cannot throw, because each string already parsed in the check
                // above.
                val beamHDB = beamHTF.text.toString().toDouble()
                val flangeWDB = flangeWTF.text.toString().toDouble()
                val flangeTTDB = flangeTTTF.text.toString().toDouble()
                val webTTDB = webTTF.text.toString().toDouble()
                val flangeBTTDB = flangeBTTF.text.toString().toDouble()
                val lbDB = lbTF.text.toString().toDouble()
                val cbDB = cbTF.text.toString().toDouble()
                val cDB = cTF.text.toString().toDouble()
                // Key joining the inputs in a fixed order, with flange width used twice; for
                // example H=200, tw=6, bf=100, ttf=8, tbf=8, Cb=1, Lb=4, c=1 gives
                // "200.0_6.0_100.0_8.0_100.0_8.0_1.0_4.0_1.0", since Double prints ".0".
                val colName = "${beamHDB}_${webTTDB}_${flangeWDB}_${flangeTTDB}_${flangeWDB}_${flangeBTTDB}_${cbDB}_${lbDB}_$cDB"
                // Loads the grade again so the shared Prop values match selectedGrade at the
                // moment of submission, not only at the last spinner change.
                SteelGradeProvider().gradeChoosing(selectedGrade)
                
                // Shared singleton fields set before the database calls and before the next screen
                // starts, using the same category, grade and key passed to DBProvider.
                SectionDetailProvider.Section.categories = "Beam_RHSS"
                SectionDetailProvider.Section.steelGrade = selectedGrade
                SectionDetailProvider.Section.colName = colName
                
                // Arguments follow the key's order, with flange width again passed twice; cDB is
                // not passed.
                DBProvider.saveProp_Beam_RHSS(
                    beamHDB, webTTDB, flangeWDB, flangeTTDB, flangeWDB,
                    flangeBTTDB, cbDB, lbDB, selectedGrade)
                // Uses the same category string, grade and key as the shared Section fields, tying
                // the listened output to this submission.
                DBProvider.listenOutput("Beam_RHSS", selectedGrade, colName)
                
                // Launched last, after the shared state is written and both DBProvider calls have
                // been made.
                startActivity(Intent(this, LoadingActivity::class.java))
            }
        }
    }
    
    private fun backButtonListener() {
        // The toolbar's navigation icon defers to the activity's normal back handling.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }
}
