/*
 * Collects a steel grade, concrete strength and eight H-column base plate values, checks them,
 * then hands them on for calculation. onCreate binds the views, makes the Fy and Fu fields
 * read-only, and wires the grade spinner, the toolbar back arrow and the next button. Choosing a
 * grade calls SteelGradeProvider().gradeChoosing and shows the resulting Prop.f_y and Prop.f_u. On
 * next, the numbers are parsed and their sizes compared, a key is built from them, and
 * SectionDetailProvider.Section is filled before DBProvider saves the values and LoadingActivity
 * starts.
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
import com.zenvolix.ssisteeldesign.Plugin.SteelGradeProvider.Prop
import com.zenvolix.ssisteeldesign.R

class HBasePlateInputActivity : AppCompatActivity() {
    private lateinit var steelGradeTF : Spinner
    private lateinit var fyTF : TextView
    private lateinit var fuTF : TextView
    private lateinit var fcTF : EditText
    private lateinit var bTF : EditText
    private lateinit var nTF : EditText
    private lateinit var tpTF : EditText
    private lateinit var wTF : EditText
    private lateinit var hTF: EditText
    private lateinit var dTF: EditText
    private lateinit var bfTF: EditText
    private lateinit var nextButton : Button
    private lateinit var toolbar: Toolbar

    /**
     * Grade names shown in the spinner; the listener treats index 0 as the placeholder, not a real
     * grade.
     */
    val steelGradeModels = Prop.models
    /**
     * The next button treats this exact string as "no grade chosen", so it must match the
     * placeholder entry.
     */
    var selectedGrade = "Choose Here"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h_base_plate_input)
        steelGradeTF = findViewById(R.id.hBasePlateInput_textField_steelGrade)
        fyTF = findViewById(R.id.hBasePlateInput_textField_Fy)
        fuTF = findViewById(R.id.hBasePlateInput_textField_Fu)
        fcTF = findViewById(R.id.hBasePlateInput_textField_fc)
        bTF = findViewById(R.id.hBasePlateInput_textField_b)
        nTF = findViewById(R.id.hBasePlateInput_textField_n)
        tpTF = findViewById(R.id.hBasePlateInput_textField_tp)
        wTF = findViewById(R.id.hBasePlateInput_textField_w)
        hTF = findViewById(R.id.hBasePlateInput_textField_h)
        dTF = findViewById(R.id.hBasePlateInput_textField_d)
        bfTF = findViewById(R.id.hBasePlateInput_textField_bf)
        nextButton = findViewById(R.id.hBasePlateInput_button_next)
        toolbar = findViewById(R.id.hBasePlateInput_toolbar)

        //make fyTF and fuTF disabled
        fyTF.isEnabled = false
        // Fy and Fu are shown only; their values come from the chosen grade, never from typing.
        fyTF.setBackgroundResource(R.drawable.textfield_edit_off)
        fuTF.isEnabled = false
        fuTF.setBackgroundResource(R.drawable.textfield_edit_off)

        // Runs after every lateinit view above is bound, because the listeners read those fields.
        showSteelGradeModel()
        backButtonListener()
        nextButtonListener()
    }

    private fun showSteelGradeModel(){
        steelGradeTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, steelGradeModels)
        steelGradeTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Set even at position 0, so picking the placeholder again puts selectedGrade back
                // to the placeholder name.
                selectedGrade = steelGradeModels[position]
                //When user has chosen the item, the text changes to black
                if (position != 0){
                    // Child 0 of the spinner is the view showing the current choice, so only that
                    // label turns black.
                    parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))
                    //update the constant on that grade
                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    // Reads Prop after gradeChoosing has run; the !! throws if that grade left f_y
                    // or f_u null.
                    fyTF.text = Prop.f_y!!.toString()
                    fuTF.text = Prop.f_u!!.toString()
                }else{
                    // Clearing both fields keeps the placeholder from showing a previous grade's
                    // values.
                    fyTF.text = null
                    fuTF.text = null
                }
            }

            //do nothing if user not choose the item
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun backButtonListener(){
        toolbar.setNavigationOnClickListener {
            // Leaves this screen the same way the system back action does.
            this.onBackPressed()
        }
    }

    private fun nextButtonListener(){
        val fm = supportFragmentManager
        nextButton.setOnClickListener {
            // Every field must hold a number and a grade other than "Choose Here" must be selected;
            // otherwise only the fill-in dialog shows.
            if (selectedGrade != "Choose Here" &&
                    fcTF.text.toString().toDoubleOrNull() != null && bTF.text.toString().toDoubleOrNull() != null &&
                    nTF.text.toString().toDoubleOrNull() != null && tpTF.text.toString().toDoubleOrNull() != null &&
                    wTF.text.toString().toDoubleOrNull() != null && hTF.text.toString().toDoubleOrNull() != null &&
                    dTF.text.toString().toDoubleOrNull() != null && bfTF.text.toString().toDoubleOrNull() != null){
                // These parses cannot throw, since the check above already proved each text
                // converts.
                val fcValue: Double = fcTF.text.toString().toDouble()
                val bValue: Double = bTF.text.toString().toDouble()
                val nValue: Double = nTF.text.toString().toDouble()
                val tpValue: Double = tpTF.text.toString().toDouble()
                val wValue: Double = wTF.text.toString().toDouble()
                val hValue: Double = hTF.text.toString().toDouble()
                val dValue: Double = dTF.text.toString().toDouble()
                val bfValue: Double = bfTF.text.toString().toDouble()

                // The checks run in order and only the first failure shows a dialog. Concrete
                // width w must be at least plate width b, concrete h at least plate n, plate n at
                // least column d, and plate b at least flange bf; equal values pass. For example,
                // b = 400 and w = 350 stops here.
                if (wValue < bValue) {
                    DialogAlert("Impossible Concrete Dimension", "Your concrete " +
                            "dimension cannot smaller than base plate dimension").show(fm, "Concrete Dimension Error")
                }else if (hValue < nValue){
                    DialogAlert("Impossible Concrete Dimension", "Your concrete " +
                            "dimension cannot smaller than base plate dimension").show(fm, "Concrete Dimension Error")
                }else if (nValue < dValue) {
                    DialogAlert("Impossible Concrete Dimension", "Your base plate " +
                            "dimension cannot smaller than column dimension").show(fm, "Concrete Dimension Error")
                }else if (bValue < bfValue) {
                    DialogAlert("Impossible Concrete Dimension", "Your base plate " +
                            "dimension cannot smaller than column dimension").show(fm, "Concrete Dimension Error")
                }else {
                    // Double.toString keeps the decimal, so fc 25, b 300, n 400, tp 20, w 500, h
                    // 600, d 250, bf 200 gives "25.0_300.0_400.0_20.0_500.0_600.0_250.0_200.0".
                    val colName =   fcValue.toString() + "_" + bValue.toString() + "_" +
                                    nValue.toString() + "_" + tpValue.toString() + "_" +
                                    wValue.toString() + "_" + hValue.toString() + "_" +
                                    dValue.toString() + "_" + bfValue.toString()
                    //run the steel grade constraint
                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    // Category, grade and key go into SectionDetailProvider.Section before
                    // LoadingActivity starts, using the same values passed to DBProvider below.
                    SectionDetailProvider.Section.categories = "BasePlate_H"
                    SectionDetailProvider.Section.steelGrade = selectedGrade
                    SectionDetailProvider.Section.colName = colName
                    //send into database
                    DBProvider.saveProp_BP_H(fcValue, bValue, nValue, tpValue,
                                        wValue, hValue, dValue, bfValue, selectedGrade)
                    // Called with the same category, grade and key stored in Section, so both
                    // refer to one input set.
                    DBProvider.listenOutput("BasePlate_H", selectedGrade, colName)
                    val intent = Intent(this, LoadingActivity::class.java)
                    startActivity(intent)
                }
            }else {
                // Shown when any field is empty or not a number, or when no grade is chosen; the
                // message body is left empty.
                DialogAlert("Please Fill in the Information", "")
                    .show(fm, "Needed Information Error")
            }
        }
    }
}
