package com.zenvolix.ssisteeldesign

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps a user takes, shared by the sign-in, navigation and settings tests. */
object UserSteps {
    val auth: FirebaseAuth get() = FirebaseAuth.getInstance()
    private var count = 0

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A fresh account, signed out again. */
    fun account(password: String = "secret1"): String {
        val email = "user${++count}.${System.nanoTime()}@test.com"
        auth.createUserWithEmailAndPassword(email, password); idle(); auth.signOut()
        return email
    }

    fun signIn() { auth.signInWithEmailAndPassword(account(), "secret1"); idle() }

    /** Clears the analytics record and signs out. */
    fun reset() { auth.signOut(); events().clear() }

    fun events() = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events

    fun eventNames() = events().map { it.name }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idle() }

    /** The intent the activity started last; it must open [cls]. */
    fun started(a: Activity, cls: Class<*>): Intent {
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return intent
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** The row view at [pos], laid out as on screen. */
    fun row(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }
}
