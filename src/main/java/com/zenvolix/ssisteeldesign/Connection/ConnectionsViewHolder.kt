/*
 * Holds a single connection card view for the adapter.
 */
package com.zenvolix.ssisteeldesign.Connection

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ConnectionsViewHolder (view: View): RecyclerView.ViewHolder(view) {


}
