/*
 * Records named analytics events through Firebase Analytics, one method per action or screen.
 * Every method takes a Context, fetches the FirebaseAnalytics instance for it, stores it in the
 * shared private field and then logs a fixed event name. Only steelGradeChoosing attaches a
 * parameter. The field is reassigned on each call and read only right after that, so no setup call
 * is needed and the methods can run in any order. Being a Kotlin object, this is a singleton whose
 * one field is shared by all callers.
 */
package com.zenvolix.ssisteeldesign.Plugin

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsProvider {
    /**
     * Holds the instance fetched by the latest call; it is null until the first call and is
     * overwritten, not reused, by every later one.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Logs "sign_up" with no parameters; this string equals FirebaseAnalytics.Event.SIGN_UP, as
     * "login" below equals Event.LOGIN, so both are recorded as the library's predefined events.
     */
    fun signUp(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("sign_up",null)
    }

    /**
     * Differs from signUp only in its event string; every method below repeats this fetch, assign
     * and log pattern, so a new event needs only a copy with a new name.
     */
    fun signUp_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("sign_up_view",null)
    }

    fun login(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("login", null)
    }

    fun login_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("login_view", null)
    }

    fun logout(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("logout", null)
    }

    /**
     * Puts the grade into a Bundle under the key "grade_choosing", which is also the event name,
     * and sends the text as given, so an empty string is logged as an empty value rather than
     * skipped.
     */
    fun steelGradeChoosing(context: Context,steelGrade: String){
        mFirebaseAnalytics= FirebaseAnalytics.getInstance(context)
        val analyticsBundle = Bundle().apply {
            putString("grade_choosing", steelGrade)
        }
        mFirebaseAnalytics?.logEvent("grade_choosing",analyticsBundle)
    }

    /**
     * Method names and event strings do not always match in spelling, e.g.
     * fullReport_intendToPurchase logs "full_report_intend_to_purchase", so search for the string
     * when tracing an event.
     */
    fun fullReport_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("full_report_view",null)
    }

    fun fullReport_export_action(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("full_report_export_action",null)
    }

    fun fullReport_intendToPurchase(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("full_report_intend_to_purchase",null)
    }

    fun fullReport_purchased_action(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("full_report_purchased_action",null)
    }

    /**
     * From here on each event string equals its method name exactly.
     */
    fun ds_beam_cal(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("ds_beam_cal",null)
    }

    fun ss_beam_cal(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("ss_beam_cal",null)
    }

    fun ds_column_cal(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("ds_column_cal",null)
    }

    fun round_column_cal(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("round_column_cal",null)
    }

    fun rec_column_cal(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("rec_column_cal",null)
    }

    fun main_calculation_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("main_calculation_view",null)
    }

    fun category_beam_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("category_beam_view",null)
    }

    fun category_column_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("category_column_view",null)
    }

    fun category_connection_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("category_connection_view",null)
    }

    fun ds_beam_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("ds_beam_view",null)
    }

    fun ss_beam_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("ss_beam_view",null)
    }

    fun ds_column_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("ds_column_view",null)
    }

    fun round_column_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("round_column_view",null)
    }

    fun rec_column_view(context: Context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.logEvent("rec_column_view",null)
    }
}
