/*
 * Holds the two views of a section cell, looked up once when the holder is created, so
 * SectionAdapter's binds reuse them instead of searching the layout each time.
 */
package com.zenvolix.ssisteeldesign.FullReport

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.R

class SectionViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

    /* ===================================================== Properties ======================================================= */
    val title: TextView = itemView.findViewById(R.id.full_report_section_title)
    val resultsRecyclerView: RecyclerView = itemView.findViewById(R.id.full_report_section_recyclerview)

}
