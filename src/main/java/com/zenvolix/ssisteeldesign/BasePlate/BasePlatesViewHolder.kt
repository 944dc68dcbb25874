/*
 * Plain card holder; the adapter finds child views by id on each bind.
 */
package com.zenvolix.ssisteeldesign.BasePlate

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BasePlatesViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
}
