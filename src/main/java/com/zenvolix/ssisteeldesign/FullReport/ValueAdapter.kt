/*
 * Shows one section's result values as rows of the inner list, one row per ResultModel in the list
 * that SectionAdapter passes in. Each row copies five text fields from its model into the matching
 * TextViews of ValueViewHolder.
 */
package com.zenvolix.ssisteeldesign.FullReport

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.Plugin.ResultModel
import com.zenvolix.ssisteeldesign.R

class ValueAdapter(
    private val parentContext: Context,
    private val resultList : List<ResultModel>
) : RecyclerView.Adapter<ValueViewHolder>() {

    /* ============================================== Overwrite Functions =================================================== */
    override fun getItemCount(): Int { return resultList.count() }

    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.full_report_result_cell,
                parent,
                false
            )
        return ValueViewHolder(
            view
        )
    }

    /**
     * Every field is set on every bind, so a recycled row never shows text left from an earlier
     * position.
     */
    override fun onBindViewHolder(holder: ValueViewHolder, position: Int) {
        val title = resultList[position].result_title
        val subTitle = resultList[position].subTitle
        val capacity = resultList[position].capacity
        val unitBase = resultList[position].unitBase
        val unitDegree = resultList[position].unitDegree

        holder.title.text = title
        holder.subTitle.text = subTitle
        holder.capacity.text = capacity
        holder.unitBase.text = unitBase
        holder.unitDegree.text = unitDegree
    }
}
