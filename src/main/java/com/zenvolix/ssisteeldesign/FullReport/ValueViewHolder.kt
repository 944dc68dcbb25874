/*
 * Caches the five TextViews of a result cell that ValueAdapter fills on each bind: the title, the
 * subtitle, the capacity and the two unit parts. The lookups happen once per holder, when
 * RecyclerView creates it, not on each bind.
 */
package com.zenvolix.ssisteeldesign.FullReport

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.R

class ValueViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){

    /* ===================================================== Properties ======================================================= */
    var title: TextView = itemView.findViewById(R.id.full_report_result_value_title)
    val subTitle: TextView = itemView.findViewById(R.id.full_report_result_value_sub_title)
    val capacity: TextView = itemView.findViewById(R.id.full_report_result_value_capacity)
    val unitBase: TextView = itemView.findViewById(R.id.full_report_result_value_unit_base)
    val unitDegree: TextView = itemView.findViewById(R.id.full_report_result_value_unit_degree)

}
