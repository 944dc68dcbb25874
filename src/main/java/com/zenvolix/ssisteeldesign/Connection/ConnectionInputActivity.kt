/*
 * Collects steel connection input (steel grade, plate thickness and edge and spacing distances,
 * bolt type, diameter and count, weld grade, size and length) and hands it on for calculation.
 * Four spinners fill read-only strength fields: each listener calls its provider's choosing method
 * and then reads that provider's static fields, so the call must come first. The next button
 * validates every field and checks the weld length against the bolt span. It then re-runs the
 * providers and builds a key string from the inputs. The key goes into
 * SectionDetailProvider.Section, the input is saved and listened for through DBProvider, and
 * LoadingActivity starts.
 */
package com.zenvolix.ssisteeldesign.Connection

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
import com.zenvolix.ssisteeldesign.Plugin.BoltDiameterProvider
import com.zenvolix.ssisteeldesign.Plugin.BoltTypeProvider
import com.zenvolix.ssisteeldesign.Plugin.DBProvider
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import com.zenvolix.ssisteeldesign.Plugin.SteelGradeProvider
import com.zenvolix.ssisteeldesign.Plugin.WeldGradeProvider
import com.zenvolix.ssisteeldesign.R

class ConnectionInputActivity : AppCompatActivity() {
    private lateinit var steelGradeTF : Spinner
    private lateinit var fyTF : TextView
    private lateinit var fuTF : TextView
    private lateinit var tpTF : EditText
    private lateinit var letopTF : EditText
    private lateinit var lebotTF : EditText
    private lateinit var ldTF : EditText
    private lateinit var lehorTF : EditText
    private lateinit var typeTF : Spinner
    private lateinit var fntTF : TextView
    private lateinit var fnvTF : TextView
    private lateinit var dbTF : Spinner
    private lateinit var nTF: EditText
    private lateinit var weldGradeTF : Spinner
    private lateinit var fexxTF : TextView
    private lateinit var aTF : EditText
    private lateinit var lwTF : EditText
    private lateinit var nextButton: Button
    private lateinit var toolbar: Toolbar

    /**
     * Read from provider statics once, when the activity is constructed; each spinner listener
     * treats position 0 of its list as the placeholder entry.
     */
    val steelGradeModels = SteelGradeProvider.Prop.models
    val boltTypeModels = BoltTypeProvider.BoltType.getModels()
    val boltDiameterModels = BoltDiameterProvider.Diameter.getModels()
    val weldGradeModels = WeldGradeProvider.WeldGrade.Models

    /**
     * Each listener overwrites its field with the item at the chosen position, including position
     * 0, so picking the placeholder again restores the value the validation rejects.
     */
    var selectedGrade : String = "Choose Here"
    var selectedBoltType : String = "Choose Here"
    var selectedBoltDiameter : String = "Bolt Diameter"
    var selectedWeldGrade : String = "Choose Here"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_input)

        steelGradeTF = findViewById(R.id.connectionInput_textField_steelGrade)
        fyTF = findViewById(R.id.connectionInput_textField_Fy)
        fuTF = findViewById(R.id.connectionInput_textField_Fu)
        tpTF = findViewById(R.id.connectionInput_textField_tp)
        letopTF = findViewById(R.id.connectionInput_textField_Letop)
        lebotTF = findViewById(R.id.connectionInput_textField_Lebot)
        ldTF = findViewById(R.id.connectionInput_textField_Ld)
        lehorTF = findViewById(R.id.connectionInput_textField_Lehor)
        typeTF = findViewById(R.id.connectionInput_textField_boltType)
        fntTF = findViewById(R.id.connectionInput_textField_Fnt)
        fnvTF = findViewById(R.id.connectionInput_textField_Fnv)
        dbTF = findViewById(R.id.connectionInput_textField_db)
        nTF = findViewById(R.id.connectionInput_textField_n)
        weldGradeTF = findViewById(R.id.connectionInput_textField_weldGrade)
        fexxTF = findViewById(R.id.connectionInput_textField_FEXX)
        aTF = findViewById(R.id.connectionInput_textField_a)
        lwTF = findViewById(R.id.connectionInput_textField_Lw)
        nextButton = findViewById(R.id.connectionInput_button_next)
        toolbar = findViewById(R.id.connectionInput_toolbar)

        // The strength fields are disabled and styled as off, so their text comes only from the
        // spinner listeners and the user cannot type into them.
        fyTF.isEnabled = false
        fyTF.setBackgroundResource(R.drawable.textfield_edit_off)
        fuTF.isEnabled = false
        fuTF.setBackgroundResource(R.drawable.textfield_edit_off)
        fntTF.isEnabled = false
        fntTF.setBackgroundResource(R.drawable.textfield_edit_off)
        fnvTF.isEnabled = false
        fnvTF.setBackgroundResource(R.drawable.textfield_edit_off)
        fexxTF.isEnabled = false
        fexxTF.setBackgroundResource(R.drawable.textfield_edit_off)

        // A Spinner normally reports its initial selection once after layout, so the position 0
        // branches usually run at start and leave the derived fields empty.
        showSteelGradeModel()
        showBoltTypeModel()
        showBoltDiameterModel()
        showWeldGradeModel()
        backButtonListener()
        nextButtonListener()
    }

    private fun showSteelGradeModel() {
        steelGradeTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, steelGradeModels)
        steelGradeTF.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedGrade = steelGradeModels[position]
                // Clearing Fy and Fu here makes the next-button check fail on empty text, even if
                // a real grade had been chosen earlier.
                when(position) {
                    0 -> {
                        fyTF.text = null
                        fuTF.text = null
                    }
                    else -> {
                        // The spinner's first child is the view showing the current item; its text
                        // turns black only after a real choice, and nothing turns it back on
                        // position 0.
                        parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))

                        // gradeChoosing works by side effect on the static
                        // SteelGradeProvider.Prop, which is read straight after; the !! throws if
                        // the provider leaves f_y or f_u null for this grade.
                        SteelGradeProvider().gradeChoosing(selectedGrade)
                        val f_y = SteelGradeProvider.Prop.f_y!!
                        fyTF.text = f_y.toString()
                        val f_u = SteelGradeProvider.Prop.f_u!!
                        fuTF.text = f_u.toString()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
    }

    private fun showBoltTypeModel() {
        typeTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, boltTypeModels)
        typeTF.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedBoltType = boltTypeModels[position]
                when(position) {
                    0 -> {
                        fntTF.text = null
                        fnvTF.text = null
                    }
                    else -> {
                        parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))

                        // As with the steel grade, boltTypeChoosing must run before f_nt and f_nv
                        // are read from BoltTypeProvider.BoltType, and !! throws if either stays
                        // null.
                        BoltTypeProvider().boltTypeChoosing(selectedBoltType)
                        val f_nt = BoltTypeProvider.BoltType.f_nt!!
                        fntTF.text = f_nt.toString()
                        val f_nv = BoltTypeProvider.BoltType.f_nv!!
                        fnvTF.text = f_nv.toString()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
    }

    private fun showBoltDiameterModel() {
        dbTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, boltDiameterModels)
        dbTF.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedBoltDiameter = boltDiameterModels[position]
                when(position) {
                    // The bolt diameter has no derived field; only the selected string is kept,
                    // and it is passed on later unparsed as db.
                    0 -> { }
                    else -> {
                        parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
    }

    private fun showWeldGradeModel() {
        weldGradeTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, weldGradeModels)
        weldGradeTF.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedWeldGrade = weldGradeModels[position]
                when(position) {
                    0 -> {
                        fexxTF.text = null
                    }
                    else -> {
                        parent?.getChildAt(0)?.findViewById<TextView>(R.id.spinner_text)?.setTextColor(Color.parseColor("#000000"))

                        // weldGradeChoosing fills WeldGradeProvider.WeldGrade.f_EEX, which is read
                        // at once and shown as FEXX.
                        WeldGradeProvider().weldGradeChoosing(selectedWeldGrade)
                        val f_EEX = WeldGradeProvider.WeldGrade.f_EEX!!
                        fexxTF.text = f_EEX.toString()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
    }

    private fun backButtonListener() {
        // The toolbar's navigation icon acts as the system back action.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun nextButtonListener() {
        // Captured once at setup and shared by both error dialogs shown from the click handler.
        val fragmentManager: FragmentManager = supportFragmentManager
        println("Tab Connection 1")
        nextButton.setOnClickListener {
            println("Tab Connection 2 - Begin")
            // Every text field must hold a number and no spinner may still hold its placeholder
            // string. The placeholder strings here must stay identical to the initial values of
            // the selected fields above, or an untouched spinner passes this check.
            if( !(selectedGrade == "Choose Here" || fyTF.text.toString() == "" || fuTF.text.toString() == ""
                        || tpTF.text.toString().toDoubleOrNull() == null || letopTF.text.toString().toDoubleOrNull() == null
                        || lebotTF.text.toString().toDoubleOrNull() == null || ldTF.text.toString().toDoubleOrNull() == null
                        || lehorTF.text.toString().toDoubleOrNull() == null || selectedBoltType == "Choose Here"
                        || fntTF.text.toString() == "" || fnvTF.text.toString() == ""
                        || selectedBoltDiameter == "Bolt Diameter" || nTF.text.toString().toDoubleOrNull() == null
                        || selectedWeldGrade == "Choose Here" || fexxTF.text.toString() == ""
                        || aTF.text.toString().toDoubleOrNull() == null || lwTF.text.toString().toDoubleOrNull() == null ) ) {
                val n = nTF.text.toString().toDouble()
                val le_top = letopTF.text.toString().toDouble()
                val ld = ldTF.text.toString().toDouble()
                val le_bot = lebotTF.text.toString().toDouble()
                val lw = lwTF.text.toString().toDouble()

                println("Tab Connection 4")
                // The weld length must fit within the span covered by the bolt group
                if (lw<=le_top+le_bot+((n-1)*ld)){
                    // Equality passes: with n = 3, Le(top) = 40, Le(bot) = 40 and Ld = 75 the
                    // limit is 40 + 40 + 2 × 75 = 230, so Lw = 230 proceeds and Lw = 231 shows the
                    // dialog below.
                    println("Tab Connection 5")
                    // Re-running all three choosers sets each provider's static state from the
                    // final selections just before the calculation screen opens.
                    SteelGradeProvider().gradeChoosing(selectedGrade)
                    BoltTypeProvider().boltTypeChoosing(selectedBoltType)
                    WeldGradeProvider().weldGradeChoosing(selectedWeldGrade)

                    val tpCon = tpTF.text.toString().toDouble()
                    // Fnv, Fnt and FEXX are parsed back from the read-only fields the listeners
                    // filled, not read from the providers.
                    val fnvCon = fnvTF.text.toString().toDouble()
                    val fntCon = fntTF.text.toString().toDouble()
                    val db = selectedBoltDiameter
                    val fexxCon = fexxTF.text.toString().toDouble()
                    val a = aTF.text.toString().toDouble()
                    val lehor = lehorTF.text.toString().toDouble()

                    // Joins twelve values with underscores. Doubles print through Kotlin toString,
                    // so tp = 10 and n = 3 appear as 10.0 and 3.0, while db keeps the spinner text
                    // as it is. Identical inputs therefore always give an identical key.
                    val colName = "${tpCon}_${fnvCon}_${fntCon}_${db}_${n}_${fexxCon}_${a}_${
                        le_top
                    }_${le_bot}_${ld}_${lehor}_${lw}"

                    // The category, grade and key stored here match the three values passed to
                    // listenOutput below, and are set before LoadingActivity starts.
                    SectionDetailProvider.Section.categories = "Connection2"
                    SectionDetailProvider.Section.steelGrade = selectedGrade
                    SectionDetailProvider.Section.colName = colName

                    // Receives the chosen names for bolt type, weld grade and steel grade rather
                    // than their strengths; Fnv, Fnt and FEXX reach only the key string.
                    DBProvider.saveProp_Connection(
                        tpCon,
                        selectedBoltType,
                        db,
                        n,
                        selectedWeldGrade,
                        a,
                        le_top,
                        le_bot,
                        ld,
                        lehor,
                        lw,
                        selectedGrade
                    )

                    DBProvider.listenOutput(
                        "Connection2",
                        selectedGrade,
                        colName
                    )

                    // The activity is not finished, so going back from the loading screen returns
                    // to the filled form.
                    val loadingIntent = Intent(this, LoadingActivity::class.java)
                    startActivity(loadingIntent)
                } else {
                    println("Tab Connection 5")
                    // Both error dialogs use the same fragment tag, and a failed span check leaves
                    // all entered values in place for correction.
                    DialogAlert("Impossible Value", "Lw cannot exceed Le(top)+Le(bot)+(Ld x (No. of Bolt-1))")
                        .show(fragmentManager, "Needed Information Error")
                }
            } else {
                println("Tab Connection 3 - Error")
                DialogAlert("Please Fill in the Information", "")
                    .show(fragmentManager, "Needed Information Error")
            }
        }

    }

}
