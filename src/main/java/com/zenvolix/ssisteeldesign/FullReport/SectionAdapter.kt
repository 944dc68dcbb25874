/*
 * Drives the outer list of the full report: one row per sorted section, each row holding a title
 * and its own nested RecyclerView. Section rows and value rows are wired together only in
 * onBindViewHolder, where each bound row gets a ValueAdapter over that section's result models.
 */
package com.zenvolix.ssisteeldesign.FullReport

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.Plugin.MomentProvider
import com.zenvolix.ssisteeldesign.Plugin.ResultModel
import com.zenvolix.ssisteeldesign.Plugin.SectionModel
import com.zenvolix.ssisteeldesign.R

/**
 * Reads MomentProvider.Output.sections_sorted once, when constructed; it must be non-null by then
 * or the !! throws, and the item count follows that captured list.
 */
class SectionAdapter(private val parentContext : Context) :
        RecyclerView.Adapter<SectionViewHolder>() {

    /* ============================================== Properties ============================================== */
    private val results : List<SectionModel> = MomentProvider.Output.sections_sorted!!

    /* ============================================== Overrides ================================================ */
    override fun getItemCount(): Int { return results.count() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : SectionViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.full_report_section_cell,
                    parent, false
                )
        return SectionViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val section_title = results[position].section_title
        val resultModels : List<ResultModel> = results[position].resultModels
        // A new ValueAdapter is built on every bind, so a recycled row drops the previous
        // section's values.
        val adapter = ValueAdapter(
            parentContext,
            resultModels
        )

        holder.title.text = section_title
        holder.resultsRecyclerView.setHasFixedSize(true)
        holder.resultsRecyclerView.layoutManager = LinearLayoutManager(parentContext)
        holder.resultsRecyclerView.adapter = adapter
        // Nested scrolling is turned off so the inner list does not take part in the outer list's
        // scrolling.
        holder.resultsRecyclerView.isNestedScrollingEnabled = false
    }

}
