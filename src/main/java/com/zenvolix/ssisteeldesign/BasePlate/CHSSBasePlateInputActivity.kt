/*
 * Collects steel grade, concrete strength and base plate and concrete support dimensions for a
 * circular hollow section column, then starts the calculation screen. Picking a grade in the
 * spinner loads its yield and ultimate strengths through SteelGradeProvider's shared Prop values
 * into two read-only fields. On Next, the input is parsed, checked against the dimension rules,
 * and written to SectionDetailProvider.Section and DBProvider under a key built from the values,
 * before LoadingActivity opens.
 */
package com.zenvolix.ssisteeldesign.BasePlate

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
import androidx.fragment.app.FragmentManager
import com.zenvolix.ssisteeldesign.Calculation.LoadingActivity
import com.zenvolix.ssisteeldesign.ExtensionView.DialogAlert
import com.zenvolix.ssisteeldesign.Plugin.DBProvider
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import com.zenvolix.ssisteeldesign.Plugin.SteelGradeProvider
import com.zenvolix.ssisteeldesign.R

class CHSSBasePlateInputActivity : AppCompatActivity() {

    private lateinit var steelGradeTF : Spinner
    private lateinit var fyTF : TextView                            // f_y
    private lateinit var fuTF : TextView
    private lateinit var fcTF : EditText                            // f_c
    private lateinit var bTF : EditText
    private lateinit var hTF : EditText
    private lateinit var tpTF : EditText
    private lateinit var wTF : EditText                             // w
    private lateinit var nTF : EditText
    private lateinit var dTF : EditText                             // d
    private lateinit var nextButton : Button
    private lateinit var toolbar : Toolbar

    val steelGradeModels = SteelGradeProvider.Prop.models
    /**
     * Starts as the placeholder text that the Next handler rejects; onItemSelected replaces it
     * with whichever entry is picked, including entry 0.
     */
    var selectedGrade = "Choose Here"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chss_base_plate)

        steelGradeTF = findViewById(R.id.chssBasePlateInput_textField_steelGrade)
        fyTF = findViewById(R.id.chssBasePlateInput_textField_Fy)
        fuTF = findViewById(R.id.chssBasePlateInput_textField_Fu)

        fcTF = findViewById(R.id.chssBasePlateInput_textField_fc)
        bTF = findViewById(R.id.chssBasePlateInput_textField_b)
        nTF = findViewById(R.id.chssBasePlateInput_textField_n)
        tpTF = findViewById(R.id.chssBasePlateInput_textField_tp)
        wTF = findViewById(R.id.chssBasePlateInput_textField_w)
        hTF = findViewById(R.id.chssBasePlateInput_textField_h)
        dTF = findViewById(R.id.chssBasePlateInput_textField_d)

        nextButton = findViewById(R.id.chssBasePlateInput_button_next)

        toolbar = findViewById(R.id.chssBasePlateInput_toolbar)

        // fy and fu are display-only; their values come from the chosen grade, not from the user.
        fyTF.isEnabled = false
        fyTF.setBackgroundResource(R.drawable.textfield_edit_off)

        fuTF.isEnabled = false
        fuTF.setBackgroundResource(R.drawable.textfield_edit_off)

        showSteelGradeModel()
        backButtonListener()
        nextButtonListener()
    }

    private fun showSteelGradeModel() {
        val adapter  = ArrayAdapter(this, R.layout.spinner_dropdown, steelGradeModels)
        steelGradeTF.adapter = adapter
        steelGradeTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedGrade = steelGradeModels[position]

                // Entry 0 is treated as the unselected prompt, so only other entries turn the
                // shown text black and load grade properties.
                if (position!=0) {
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))
                    // gradeChoosing fills the shared Prop values, so it must run before f_y and
                    // f_u are read; the !! throws if either is still null.
                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    fyTF.text = SteelGradeProvider.Prop.f_y!!.toString()
                    fuTF.text = SteelGradeProvider.Prop.f_u!!.toString()
                }
                else{
                    // Clearing on entry 0 keeps strengths from a previously chosen grade from
                    // staying on screen.
                    fyTF.text = null
                    fuTF.text = null
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun backButtonListener() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun nextButtonListener() {
        val fm: FragmentManager = supportFragmentManager

        nextButton.setOnClickListener {

            if (!selectedGrade.contentEquals("Choose Here") &&
                fcTF.text.toString().toDoubleOrNull() != null &&
                bTF.text.toString().toDoubleOrNull() != null &&
                nTF.text.toString().toDoubleOrNull() != null &&
                tpTF.text.toString().toDoubleOrNull() != null &&
                wTF.text.toString().toDoubleOrNull() != null &&
                hTF.text.toString().toDoubleOrNull() != null &&
                dTF.text.toString().toDoubleOrNull() != null){

                val  f_c  = fcTF.text.toString().toDouble()      // concrete compressive strength
                val  B    = bTF.text.toString().toDouble()       // length of the plate (parallel to x axis)
                val  N    = nTF.text.toString().toDouble()       // width of the plate (parallel to y axis)
                val  t_p  = tpTF.text.toString().toDouble()      // thickness of base plate
                val  w    = wTF.text.toString().toDouble()       // length of concrete support parallel to x axis
                val  h    = hTF.text.toString().toDouble()       // length of concrete support parallel to y axis
                val  d    = dTF.text.toString().toDouble()       // diameter of the circular column

                // The concrete support must cover the plate in both directions; with w = 400 and B
                // = 450 this dialog appears, and it is shown before the column check runs.
                if (w<B || h < N) {
                    DialogAlert("Impossible Concrete Dimension", "Your concrete dimension cannot smaller than base plate dimension").
                    show(fm, "Concrete Dimension Error")
                }
                else if (N < d || B < d) {
                    DialogAlert("Impossible Concrete Dimension", "Your base plate dimension cannot smaller than column dimension").
                    show(fm, "Concrete Dimension Error")
                }
                else {
                    // Joins the seven inputs with underscores; Double.toString always keeps a
                    // decimal, so f_c typed as 25 becomes "25.0", giving a key such as
                    // "25.0_300.0_300.0_20.0_400.0_400.0_200.0".
                    val colName = "${f_c}_${B}_${N}_${t_p}_${w}_${h}_${d}"

                    // Loads the grade again so the shared Prop values match selectedGrade at
                    // submit time, not only the last spinner event.
                    SteelGradeProvider().gradeChoosing(selectedGrade)

                    // The category, grade and key set here are the same values passed to
                    // DBProvider.listenOutput below.
                    SectionDetailProvider.Section.categories = "BasePlate_CHSS"
                    SectionDetailProvider.Section.steelGrade = selectedGrade
                    SectionDetailProvider.Section.colName = colName

                    // Saves the inputs first, then listens for output under the same category,
                    // grade and key.
                    DBProvider.saveProp_BP_CHSS(f_c, B, N, t_p, w, h, d, selectedGrade)
                    DBProvider.listenOutput("BasePlate_CHSS", selectedGrade, colName)

                    startActivity(Intent(this, LoadingActivity::class.java))
                }

            }

            else {
                // The message is empty; the title alone tells the user to complete the form.
                DialogAlert("Please Fill in the Information", "").
                show(fm, "Needed Information Error")
            }
        }
    }


}
