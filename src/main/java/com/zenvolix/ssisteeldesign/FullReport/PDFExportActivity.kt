/*
 * Collects a recipient email and report cover details, lets the user pick a date from a calendar
 * dialog, and on send passes these values with the signed-in user's uid to HTTPProvider. onCreate
 * binds every view before installing the listeners, because each listener uses those lateinit
 * fields. Sending goes ahead only when the email field is non-empty and a Firebase user is signed
 * in. Otherwise a dialog asks for the email. The date is kept only as formatted text, so the
 * string shown in dateTF is what gets sent.
 */
package com.zenvolix.ssisteeldesign.FullReport

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.zenvolix.ssisteeldesign.ExtensionView.DialogAlert
import com.zenvolix.ssisteeldesign.Plugin.HTTPProvider
import com.zenvolix.ssisteeldesign.R
import java.text.SimpleDateFormat
import java.util.Calendar

class PDFExportActivity : AppCompatActivity() {

    // UI
    private lateinit var emailTF:EditText
    private lateinit var projectNameTF:EditText
    private lateinit var projectNoTF:EditText
    private lateinit var designerTF:EditText
    private lateinit var locationTF:EditText
    private lateinit var clientTF:EditText
    private lateinit var dateTF : TextView

    private lateinit var sendButton : Button

    private lateinit var backButton:Button

    // Date Format
    var dateFormat: SimpleDateFormat = SimpleDateFormat("dd MMM, yyyy")

    // Firebase Auth
    private val auth = FirebaseAuth.getInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_export)

        emailTF = findViewById(R.id.pdfExport_textField_email)
        projectNameTF = findViewById(R.id.pdfExport_textField_projectName)
        projectNoTF = findViewById(R.id.pdfExport_textField_projectNo)
        designerTF = findViewById(R.id.pdfExport_textField_designer)
        locationTF = findViewById(R.id.pdfExport_textField_location)
        clientTF = findViewById(R.id.pdfExport_textField_client)
        dateTF = findViewById(R.id.pdfExport_textField_date)
        sendButton = findViewById(R.id.pdfExport_button_send)
        backButton = findViewById(R.id.pdfExport_button_back)

        // The listeners are installed only after every findViewById above has run.
        dateTFListener()
        sendButtonListener()

        backButtonListener()
    }

    private fun dateTFListener(){
        dateTF.setOnClickListener {
            // A fresh Calendar on each click opens the dialog preset to today's date.
            val calendar: Calendar = Calendar.getInstance()
            DatePickerDialog(
                    it.context,
                    { _, year, monthOfYear, dayOfMonth ->
                        val selectedDate: Calendar = Calendar.getInstance()
                        selectedDate.set(Calendar.YEAR, year)
                        selectedDate.set(Calendar.MONTH, monthOfYear)
                        selectedDate.set(Calendar.DATE, dayOfMonth)
                        val date: String = dateFormat.format(selectedDate.time)
                        dateTF.text = date
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE)
            ).show()
        }
    }

    private fun sendButtonListener(){

        // The fragment manager is captured once here and reused on every click.
        val fragmentManager = supportFragmentManager
        sendButton.setOnClickListener {
            println("PDF 1")
            // Only the email must be non-empty; a blank of spaces passes, and other fields may be
            // empty strings.
            if(emailTF.text.toString()!="" && auth.currentUser != null){
                println("PDF 2")
                println("emailTF: ${emailTF.text}")
                println("projectNameTF: ${projectNameTF.text}")
                println("projectNoTF: ${projectNoTF.text}")
                println("designerTF: ${designerTF.text}")
                println("locationTF: ${locationTF.text}")
                println("clientTF: ${clientTF.text}")
                println("datelTF: ${dateTF.text}")
                val httpPost = HTTPProvider()
                // Values are passed positionally as uid, email, project name, project number,
                // designer, location, client, date, so their order matters.
                httpPost.execute(auth.currentUser!!.uid,emailTF.text.toString(), projectNameTF.text.toString(),projectNoTF.text.toString(),designerTF.text.toString(),locationTF.text.toString(),clientTF.text.toString(),dateTF.text.toString())
                // The confirmation shows as soon as execute returns; nothing here checks the
                // request's outcome.
                val emailAlert = DialogAlert("Sending the Report", "The report will be sent to "+ emailTF.text +"  within 2-3 mins.")
                emailAlert.show(fragmentManager, "Sending the Report")
            }else{
                // Also reached when an email is given but no user is signed in.
                val emailAlert = DialogAlert("Please Fill in your Email.", "Sent email is required.")
                emailAlert.show(fragmentManager, "Please Fill in your Email.")
            }
        }
    }

    private fun backButtonListener() {
        backButton.setOnClickListener {
            // Leaves through the standard back handling rather than starting another activity.
            onBackPressed()
        }
    }

}
