/*
 * Holds one beam card view; BeamsAdapter finds its child views itself.
 */
package com.zenvolix.ssisteeldesign.Beam

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BeamsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
