/*
 * Stand-in for Firebase Analytics (an analytics service that can't be had here): it records each
 * logged event, name and parameters, in memory instead of sending it.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    class Event(val name: String, val params: Bundle?)

    val events = mutableListOf<Event>()

    fun logEvent(name: String, params: Bundle?) {
        events.add(Event(name, params))
    }

    companion object {
        private val instance = FirebaseAnalytics()
        @JvmStatic fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
