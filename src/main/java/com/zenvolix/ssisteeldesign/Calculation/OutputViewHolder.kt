/*
 * A plain holder for a capacity card; OutputAdapter reaches the card's views through itemView.
 */
package com.zenvolix.ssisteeldesign.Calculation

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OutputViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
}
