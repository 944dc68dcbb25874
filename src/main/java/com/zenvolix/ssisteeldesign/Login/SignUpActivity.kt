/*
 * Collects sign-up details on a form and registers the account with Firebase email and password
 * sign-in. onCreate binds every view first and then wires the spinners, keyboard, date picker,
 * agreement switch, policy button and toolbar. Those handlers build up state: iAgree,
 * selectedGender, selectedJob and the birthday text. The next button reads that state and, once
 * its local checks pass, creates the account. On success it saves the profile through DBProvider,
 * sets the Firebase display name, logs an analytics event and opens MainActivity; each failed
 * check or failed sign-up shows a DialogAlert.
 */
package com.zenvolix.ssisteeldesign.Login

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.zenvolix.ssisteeldesign.ExtensionView.DialogAlert
import com.zenvolix.ssisteeldesign.ExtensionView.MainActivity
import com.zenvolix.ssisteeldesign.Plugin.AnalyticsProvider
import com.zenvolix.ssisteeldesign.Plugin.DBProvider
import com.zenvolix.ssisteeldesign.Plugin.UserProvider
import com.zenvolix.ssisteeldesign.R
import java.text.SimpleDateFormat
import java.util.Calendar

class SignUpActivity : AppCompatActivity() {

    private lateinit var emailTF:EditText
    private lateinit var passwordTF:EditText
    private lateinit var confirmPasswordTF:EditText
    private lateinit var nameTF:EditText
    private lateinit var birthdayTF:TextView
    private lateinit var genderTF:Spinner
    private lateinit var jobTF:Spinner
    private lateinit var companyTF:EditText
    private lateinit var readPolicyButton:Button
    private lateinit var iAgreeSwitch:Switch
    private lateinit var nextButton:Button
    private lateinit var toolbar: Toolbar
    /**
     * Only iAgreeSwitchListener writes this flag. nextButtonListener refuses to go on while it is
     * false, and the flag is also saved with the user's information.
     */
    private var iAgree = false

    /**
     * The spinners are built from these lists unchanged, so a spinner position indexes its list
     * directly.
     */
    val genderModels = UserProvider.User.genderModels
    val jobModels = UserProvider.User.jobModels
    /**
     * These defaults hold until a spinner reports a selection. Whatever value is current is passed
     * through UserProvider's genderChoosing and jobChooing when the account is saved.
     */
    var selectedGender = "Your Gender"
    var selectedJob = "Your Job"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        AnalyticsProvider.signUp_view(this)

        emailTF = findViewById(R.id.signUp_textField_email)
        passwordTF = findViewById(R.id.signUp_textField_password)
        confirmPasswordTF = findViewById(R.id.signUp_textField_confirmPassword)
        nameTF = findViewById(R.id.signUp_textField_name)
        birthdayTF = findViewById(R.id.signUp_textField_birthday)
        genderTF = findViewById(R.id.signUp_textField_gender)
        jobTF = findViewById(R.id.signUp_textField_job)
        companyTF = findViewById(R.id.signUp_textField_company)
        readPolicyButton = findViewById(R.id.signUp_policy_button_read)
        iAgreeSwitch = findViewById(R.id.signUp_switch)
        nextButton = findViewById(R.id.signUp_button_next)
        toolbar = findViewById(R.id.signUp_toolbar)

        // These calls must come after the findViewById block above, because each one uses a
        // lateinit view that would throw if it were still unassigned.
        showGenderModel()
        showJobModel()
        nameTFListener()
        birthdayTFListener()
        nextButtonListener()
        readPolicyButtonListener()
        iAgreeSwitchListener()
        backButtonListener()
    }

    private fun showGenderModel() {
        genderTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, genderModels)
        genderTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes genderModels directly because the adapter was built from that
                // same list.
                selectedGender = genderModels[position]
            }
            // With nothing selected, selectedGender keeps its previous value.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun showJobModel(){
        jobTF.adapter = ArrayAdapter(this, R.layout.spinner_dropdown, jobModels)
        jobTF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Works the same way as the gender spinner: position maps straight into jobModels,
                // and onNothingSelected leaves selectedJob unchanged.
                selectedJob = jobModels[position]
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun nameTFListener(){
        // Enter on key-up hides the keyboard and consumes the event. Every other key returns
        // false, so the EditText still handles it normally.
        nameTF.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                hideMyKeyboard()
                true
            } else {
                false
            }
        }
    }

    private fun hideMyKeyboard() {
        // currentFocus is null when no view has focus. In that case no hide request is sent, and
        // only the window's soft input mode below is changed.
        var view = this.currentFocus

        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        // Sets the window so the keyboard is not shown automatically for it, on top of hiding it
        // right now.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    private fun birthdayTFListener(){
        birthdayTF.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // The picker opens at today's date.
                val cal = Calendar.getInstance()
                val y = cal.get(Calendar.YEAR)
                val m = cal.get(Calendar.MONTH)
                val d = cal.get(Calendar.DAY_OF_MONTH)
                val dpd = DatePickerDialog(view.context,
                    DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                        val calendar = Calendar.getInstance()
                        // monthOfYear is zero-based like Calendar.MONTH, so it is copied
                        // unchanged. For example, picking 5 March 2000 gives month 2, which
                        // dateFormat renders as "05 Mar, 2000" in an English locale.
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, monthOfYear)
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        val date = dateFormat.format(calendar.time)
                        // This text is exactly what nextButtonListener saves as the birthday. A
                        // user who never opens the picker saves whatever text the view already
                        // shows.
                        birthdayTF.setText(date)
                    }, y, m, d)
                dpd.show()
            }
        })
    }

    /**
     * Checks run in this order: agreement, then the four required fields are non-empty, then the
     * passwords match. The first check that fails shows a DialogAlert and stops the sign-up.
     */
    fun nextButtonListener(){
        val fm = supportFragmentManager
        nextButton.setOnClickListener {
            if (iAgree){
                // Birthday, company and both spinners are not required, so they may be saved empty
                // or at their defaults.
                if(emailTF.text.toString() != "" && passwordTF.text.toString() != "" && confirmPasswordTF.text.toString() != "" && nameTF.text.toString() != ""){
                    if (passwordTF.text.toString() == confirmPasswordTF.text.toString()) {
                        // The listener stays when this activity stops, so a result arriving after
                        // that still saves the user and opens MainActivity; a failure then shows no
                        // dialog, as a stopped screen cannot add one.
                        auth.createUserWithEmailAndPassword(emailTF.text.toString(), passwordTF.text.toString()).addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                Toast.makeText(this, "Sign up Successfully", Toast.LENGTH_SHORT).show()
                                // The fields are read again at completion time, not at click time,
                                // so edits made while the request was running are what get saved.
                                DBProvider.saveUser_information(emailTF.text.toString(), nameTF.text.toString(), birthdayTF.text.toString(), UserProvider().genderChoosing(selectedGender), UserProvider().jobChooing(selectedJob), companyTF.text.toString(), iAgree)

                                // After a successful creation, currentUser is the new account.
                                // updateProfile runs asynchronously and its result is only
                                // printed, so MainActivity opens without waiting for the display
                                // name to be set.
                                var user = FirebaseAuth.getInstance().currentUser
                                val profileUpdates = UserProfileChangeRequest.Builder().setDisplayName(nameTF.text.toString()).build()

                                user?.updateProfile(profileUpdates)?.addOnCompleteListener { task ->
                                    if (task.isSuccessful) {
                                        println("Update user successfully")
                                    } else {
                                        println("Error update user: ${task.exception!!.localizedMessage}")
                                    }
                                }

                                AnalyticsProvider.signUp(this)
                                // This activity is not finished, so going back from MainActivity
                                // returns to the filled-in form.
                                val intent = Intent(this, MainActivity::class.java)
                                startActivity(intent)
                            } else if (!fm.isStateSaved) {
                                DialogAlert("Problem with Sign up", task.exception!!.localizedMessage!!).show(fm, "Sign up Problem")
                            }
                        }
                    } else {
                        DialogAlert("Problem with Sign up", "Password is required or your passwords aren't matched.").show(fm, "Sign up Problem")
                    }
                } else {
                    DialogAlert("Problem with Sign up", "Please agree the terms and conditions.").show(fm, "Sign up Problem")
                }

            }else {
                DialogAlert("Problem Terms and Conditions Allownace", "Please agree the terms and conditions.").show(fm, "Sign up Problem")
            }

        }
    }

    fun readPolicyButtonListener(){
        readPolicyButton.setOnClickListener {
            // Opens the policy screen without finishing this one, so the entered form data stays
            // in place.
            val intent = Intent(this, PrivacyPolicyActivity::class.java)
            startActivity(intent)
        }
    }

    fun iAgreeSwitchListener(){
        // iAgree follows every toggle of the switch, so unchecking it blocks sign-up again.
        iAgreeSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            iAgree = isChecked
        }
    }

    fun backButtonListener(){
        // The toolbar's navigation icon behaves exactly like the system back action.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Property initializers run during construction, before onCreate. As a result, auth and
     * dateFormat are ready before any listener can use them.
     */
    private val auth = FirebaseAuth.getInstance()
    /**
     * The pattern gives a two-digit day, an abbreviated month name and a four-digit year. Month
     * names follow the device's default locale, because no Locale is passed.
     */
    var dateFormat = SimpleDateFormat("dd MMM, yyyy")
}
