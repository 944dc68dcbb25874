package com.zenvolix.ssisteeldesign

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Test helpers: read a screen as a user sees it. */
object Screen {
    /** Each visible view's text, or its hint when an EditText is empty, in layout order. */
    fun texts(root: View): List<String> {
        if (root.visibility != View.VISIBLE) return emptyList()
        val own = when {
            root is EditText && root.text.isEmpty() -> listOfNotNull(root.hint?.toString())
            root is TextView -> listOf(root.text.toString())
            else -> emptyList()
        }.filter { it.isNotBlank() }
        return own + if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else emptyList()
    }

    /** The texts of the dialog on top, or none. */
    fun dialog(): List<String> {
        ShadowLooper.idleMainLooper()
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        return if (dialog != null && dialog.isShowing) texts(dialog.window!!.decorView) else emptyList()
    }
}
