package com.zenvolix.ssisteeldesign.ExtensionView

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A plain alert with a title, a message and an OK button that closes it.
 */
class DialogAlert(private val title: String, private val message: String) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK") { _, _ -> dismiss() }
            .create()
    }
}
