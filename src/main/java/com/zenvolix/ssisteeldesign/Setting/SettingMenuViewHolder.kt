/*
 * Keeps the inflated settings row view so SettingMenuAdapter can find its title and icon views.
 */
package com.zenvolix.ssisteeldesign.Setting

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SettingMenuViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

}
