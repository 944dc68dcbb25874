/*
 * Collects a column's steel grade, section dimensions, lengths and end condition, then hands them
 * on for calculation. onCreate binds the views, locks the Fy and Fu displays, and wires both
 * spinners and both toolbar and Next buttons. The spinner listeners only record the chosen labels
 * in selectedGrade and selectedK, and the grade listener also fills Fy and Fu through
 * SteelGradeProvider's shared Prop fields. When Next is pressed, the inputs are parsed, K is
 * turned into a number and a composite name is built. Shared SectionDetailProvider.Section fields
 * and DBProvider are then set up before LoadingActivity starts.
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

class ColumnInputActivity : AppCompatActivity() {
    
    val steelGradeModels = SteelGradeProvider.Prop.models
    /**
     * Both selections start as placeholder labels, and Next refuses to proceed while either one
     * still equals its placeholder.
     */
    var selectedGrade = "Choose Here"
    /**
     * Must match models[0] in showKModel so that an untouched K spinner counts as unset.
     */
    var selectedK = "Effective Length Factor"
    
    private lateinit var steelGradeTF: Spinner
    private lateinit var fyTF: TextView
    private lateinit var fuTF: TextView
    private lateinit var beamHTF: EditText
    private lateinit var flangeWTF: EditText
    private lateinit var flangeTTF: EditText
    private lateinit var webTTF: EditText
    private lateinit var lxTF: EditText
    private lateinit var lyTF: EditText
    private lateinit var kTF: Spinner
    private lateinit var nextButton: Button
    private lateinit var toolbar: Toolbar
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_column_input)
        
        this.steelGradeTF = findViewById<Spinner>(R.id.columnInput_textField_steelGrade)
        this.fyTF = findViewById<TextView>(R.id.columnInput_textField_Fy)
        this.fuTF = findViewById<TextView>(R.id.columnInput_textField_Fu)
        this.beamHTF = findViewById<EditText>(R.id.columnInput_textField_H)
        this.flangeWTF = findViewById<EditText>(R.id.columnInput_textField_bf)
        this.flangeTTF = findViewById<EditText>(R.id.columnInput_textField_tf)
        this.webTTF = findViewById<EditText>(R.id.columnInput_textField_tw)
        this.lxTF = findViewById<EditText>(R.id.columnInput_textField_Lx)
        this.lyTF = findViewById<EditText>(R.id.columnInput_textField_Ly)
        this.kTF = findViewById<Spinner>(R.id.columnInput_textField_K)
        this.nextButton = findViewById<Button>(R.id.columnInput_button_next)
        this.toolbar = findViewById(R.id.columnInput_toolbar)
        
        // Fy and Fu are only ever filled from the chosen grade, so they are disabled and styled as
        // read-only.
        this.fyTF.isEnabled = false
        this.fyTF.setBackgroundResource(R.drawable.textfield_edit_off)
        this.fuTF.isEnabled = false
        this.fuTF.setBackgroundResource(R.drawable.textfield_edit_off)
        
        this.showSteelGradeModel()
        this.showKModel()
        this.backButtonListener()
        this.nextButtonListener()
        AnalyticsProvider.ds_column_view(this)
        
    }
    
    
    private fun showSteelGradeModel() {
        val adapter = ArrayAdapter(this, R.layout.spinner_dropdown, steelGradeModels)
        steelGradeTF.adapter = adapter
        steelGradeTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            // Position 0 is the placeholder: picking it clears Fy and Fu, and any other position
            // loads that grade's values.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedGrade = steelGradeModels[position]
                if (position != 0) {
                    // Only the first child, the view showing the current selection, is recoloured
                    // to black, and only once a real option is picked.
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))
                    // gradeChoosing fills the shared Prop.f_y and Prop.f_u, which are read right
                    // after; the !! throws if either is still null.
                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    fyTF.text = SteelGradeProvider.Prop.f_y!!.toString()
                    fuTF.text = SteelGradeProvider.Prop.f_u!!.toString()
                } else {
                    fyTF.text = null
                    fuTF.text = null
                }
            }
            
            override fun onNothingSelected(parent: AdapterView<*>?) {
            
            }
            
        }
    }
    
    private fun showKModel() {
        // Each label except the placeholder must match a branch in find_K exactly; the number in
        // parentheses is the factor it maps to.
        val models = arrayOf("Effective Length Factor" , "Fix-Fix (0.5)", "Fix-Pin (0.7)", "Pin-Pin (1)", "Fix-Roller (1)","Fix-Free (2)","Pin-Roller (2)")
        val adapter = ArrayAdapter(this, R.layout.spinner_dropdown, models)
        kTF.adapter = adapter
        kTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedK = models[position]
                if (position != 0) {
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))
                }
            }
            
            override fun onNothingSelected(parent: AdapterView<*>?) {
            
            }
            
        }
    }
    
    /**
     * Maps a K label to its factor, for example "Fix-Pin (0.7)" gives 0.7. Any unmatched text,
     * including the placeholder, falls back to 1.0, but Next never calls it with the placeholder.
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
        // Captured once and used only to host the missing-information dialog.
        val fm = supportFragmentManager
        nextButton.setOnClickListener {
            // Only checks that fields hold numbers and both spinners are off their placeholders.
            if (selectedGrade != "Choose Here"
                && beamHTF.text.toString().toDoubleOrNull() != null && flangeWTF.text.toString().toDoubleOrNull() != null && flangeTTF.text.toString().toDoubleOrNull() != null && webTTF.text.toString().toDoubleOrNull() != null
                && lxTF.text.toString().toDoubleOrNull() != null && lyTF.text.toString().toDoubleOrNull() != null && selectedK != "Effective Length Factor"
            ) {
                val h = beamHTF.text.toString().toDouble()
                val b = flangeWTF.text.toString().toDouble()
                val t = flangeTTF.text.toString().toDouble()
                val w = webTTF.text.toString().toDouble()
                val lx = lxTF.text.toString().toDouble()
                val ly = lyTF.text.toString().toDouble()
                val fK = find_K(selectedK)


                // Joins all inputs with underscores. For example, h=300, b=150, t=10, w=6.5,
                // Lx=4000, Ly=2000 with Pin-Pin gives "300.0_150.0_10.0_6.5_4000.0_2000.0_1.0",
                // because Double values print with a decimal part.
                val colName = "${h}_${b}_${t}_${w}_${lx}_${ly}_$fK"

                //Create Steel Grade
                SteelGradeProvider().gradeChoosing(selectedGrade)
                //Create Section
                SectionDetailProvider.Section.categories = "Column"
                // The grade and name are written into the shared Section state before the save and
                // listen calls that use the same values.
                SectionDetailProvider.Section.steelGrade = selectedGrade
                SectionDetailProvider.Section.colName = colName
                //Save prop
                DBProvider.savePropColumn(h, b, t, w, lx, ly, fK, selectedGrade)
                // Uses the same category, grade and colName that were just stored in Section.
                DBProvider.listenOutput("Column", selectedGrade, colName)
                //Start
                AnalyticsProvider.ds_column_cal(this)
                AnalyticsProvider.steelGradeChoosing(this,selectedGrade)
                // Started last, so the grade, the Section fields and the saved properties are
                // already set when LoadingActivity opens.
                startActivity(Intent(this, LoadingActivity::class.java))

            } else {
                // One generic dialog covers every failure, whether an empty field, a non-numeric
                // entry or a spinner left on its placeholder.
                DialogAlert("Please Fill in the Information", "").show(fm, "Needed Information Error")
            }
        }
    }
    
}
