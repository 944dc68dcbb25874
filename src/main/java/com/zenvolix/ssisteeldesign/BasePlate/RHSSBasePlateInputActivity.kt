/*
 * Collects the inputs for a steel base plate on a rectangular hollow section column, validates
 * them, and hands them to the calculation flow. Choosing a steel grade fills the read-only Fy and
 * Fu fields from SteelGradeProvider.Prop, and the chosen grade is kept in selectedGrade. Pressing
 * Next runs three checks in order: every field must be numeric, the concrete must be at least as
 * large as the plate, and the plate at least as large as the column. Inputs that pass are written
 * to SectionDetailProvider.Section and DBProvider before LoadingActivity starts.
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

import com.zenvolix.ssisteeldesign.Calculation.LoadingActivity
import com.zenvolix.ssisteeldesign.ExtensionView.DialogAlert
import com.zenvolix.ssisteeldesign.Plugin.DBProvider
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import com.zenvolix.ssisteeldesign.Plugin.SteelGradeProvider
import com.zenvolix.ssisteeldesign.R

class RHSSBasePlateInputActivity : AppCompatActivity() {

    private lateinit var steelGradeTF: Spinner
    /**
     * Read-only fields that are filled only from the selected grade, never typed by the user.
     */
    private lateinit var fyTF: TextView
    private lateinit var fuTF: TextView
    private lateinit var fcTF: EditText
    private lateinit var bTF: EditText
    private lateinit var nTF: EditText
    private lateinit var tpTF: EditText
    private lateinit var wTF: EditText
    private lateinit var hTF: EditText
    private lateinit var dTF: EditText
    private lateinit var bfTF: EditText
    private lateinit var nextButton: Button
    private lateinit var toolbar: Toolbar
    /**
     * The index of this list is the spinner position, so position 0 maps to the placeholder text.
     */
    val steelGradeModels = SteelGradeProvider.Prop.models
    /**
     * Starts equal to the spinner placeholder, and Next compares against this exact string, so the
     * form is rejected until a real grade is picked.
     */
    var selectedGrade: String = "Choose Here"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rhss_base_plate)

        this.steelGradeTF = findViewById(R.id.rhssBasePlateInput_textField_steelGrade)
        this.fyTF = findViewById(R.id.rhssBasePlateInput_textField_Fy)
        this.fuTF = findViewById(R.id.rhssBasePlateInput_textField_Fu)
        this.fcTF = findViewById(R.id.rhssBasePlateInput_textField_fc)
        this.bTF = findViewById(R.id.rhssBasePlateInput_textField_b)
        this.nTF = findViewById(R.id.rhssBasePlateInput_textField_n)
        this.tpTF = findViewById(R.id.rhssBasePlateInput_textField_tp)
        this.wTF = findViewById(R.id.rhssBasePlateInput_textField_w)
        this.hTF = findViewById(R.id.rhssBasePlateInput_textField_h)
        this.dTF = findViewById(R.id.rhssBasePlateInput_textField_d)
        this.bfTF = findViewById(R.id.rhssBasePlateInput_textField_bf)
        this.nextButton = findViewById(R.id.rhssBasePlateInput_button_next)
        this.toolbar = findViewById(R.id.rhssBasePlateInput_toolbar)

        // Fy and Fu come from the grade table, so editing is turned off and the greyed background
        // shows that.
        fyTF.isEnabled = false
        fyTF.setBackgroundResource(R.drawable.textfield_edit_off)
        fuTF.isEnabled = false
        fuTF.setBackgroundResource(R.drawable.textfield_edit_off)


        showSteelGradeModel()
        backButtonListener()
        nextButtonListener()

    }

    private fun showSteelGradeModel(){

        steelGradeTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown,
            steelGradeModels
        )
        steelGradeTF.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // This is assigned even for position 0, so going back to the placeholder makes
                // Next reject the form again.
                selectedGrade = steelGradeModels[position]

                // Position 0 is the "Choose Here" placeholder
                if (position != 0) {
                    // Child 0 is the spinner's displayed item, and it is turned black once a real
                    // grade replaces the placeholder.
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))

                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    // Fy and Fu are read back from the shared Prop fields after gradeChoosing
                    // runs, so that call must come first.
                    fyTF.text = SteelGradeProvider.Prop.f_y!!.toString()
                    fuTF.text = SteelGradeProvider.Prop.f_u!!.toString()

                } else {
                    // Clearing both fields keeps stale values from the previous grade from showing
                    // under the placeholder.
                    fyTF.text = null
                    fuTF.text = null
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
    }

    private fun backButtonListener() {
        // The toolbar's navigation icon acts as the system back action.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun nextButtonListener() {
        // The dialogs below are shown through this fragment manager.
        val fm = supportFragmentManager
        nextButton.setOnClickListener {
            // A field with no number or the placeholder grade falls through to the "fill in" alert
            // at the end.
            if (selectedGrade != "Choose Here" &&
                fcTF.text.toString().toDoubleOrNull() != null     &&
                bTF.text.toString().toDoubleOrNull() != null      &&
                nTF.text.toString().toDoubleOrNull() != null      &&
                tpTF.text.toString().toDoubleOrNull() != null     &&
                wTF.text.toString().toDoubleOrNull() != null      &&
                hTF.text.toString().toDoubleOrNull() != null      &&
                dTF.text.toString().toDoubleOrNull() != null      &&
                bfTF.text.toString().toDoubleOrNull() != null
            ) {
                val fc = fcTF.text.toString().toDouble()

                val b  = bTF.text.toString().toDouble()
                val n = nTF.text.toString().toDouble()
                val tp = tpTF.text.toString().toDouble()
                val w = wTF.text.toString().toDouble()
                val h = hTF.text.toString().toDouble()
                val d = dTF.text.toString().toDouble()
                val bf = bfTF.text.toString().toDouble()

                // The concrete must cover the plate; for example w=300 with b=400 fails here
                // before the plate-versus-column check runs.
                if (w<b || h<n) {
                    DialogAlert("Impossible Concrete Dimension", "Your concrete dimension cannot smaller than base plate dimension")
                        .show(fm, "Concrete Dimension Error")
                    return@setOnClickListener
                } else if (n<d || b<bf) {
                    DialogAlert("Impossible Concrete Dimension", "Your base plate dimension cannot smaller than column dimension")
                        .show(fm, "Concrete Dimension Error")
                    return@setOnClickListener
                } else {
                    // Column key built from all inputs joined by "_"
                    val colName = "${fc}_${b}_${n}_${tp}_${w}_${h}_${d}_${bf}"

                    // The grade is chosen again so the shared Prop values match selectedGrade
                    // right before the data is saved.
                    SteelGradeProvider().gradeChoosing(selectedGrade)

                    SectionDetailProvider.Section.categories = "BasePlate_RHSS"
                    SectionDetailProvider.Section.steelGrade = selectedGrade
                    // For example, fc=25 and b=300 make the key start "25.0_300.0_", because
                    // Kotlin prints a Double with a decimal point.
                    SectionDetailProvider.Section.colName = colName

                    // The inputs are saved first, then the output is watched under the same
                    // category, grade and key, and only then does the loading screen open.
                    DBProvider.saveProp_BP_RHSS(fc, b, n, tp, w, h, d, bf, selectedGrade)
                    DBProvider.listenOutput("BasePlate_RHSS", selectedGrade, colName)
                    startActivity(Intent(this, LoadingActivity::class.java))

                    return@setOnClickListener
                }
            }

            // Reached only when the grade is still the placeholder or some field is not a number,
            // and the dialog has an empty message.
            DialogAlert("Please Fill in the Information", "").show(fm, "Needed Information Error")
        }
    }
}
