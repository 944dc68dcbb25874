/*
 * Bare holder for a card view; ColumnsAdapter finds its child views on every bind.
 */
package com.zenvolix.ssisteeldesign.Column

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ColumnsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
