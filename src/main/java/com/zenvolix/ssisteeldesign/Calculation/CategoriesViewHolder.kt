/*
 * Holds one category row and exposes its root view to CategoriesAdapter.
 */
package com.zenvolix.ssisteeldesign.Calculation

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CategoriesViewHolder(val view: View): RecyclerView.ViewHolder(view) {
}
