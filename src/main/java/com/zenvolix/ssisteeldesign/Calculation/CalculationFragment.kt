/*
 * Shows the calculation home screen as a vertical list of design categories. Each time the view is
 * created, it also resets the shared moment output and section inputs, so a new calculation never
 * starts from the previous run's results.
 */
package com.zenvolix.ssisteeldesign.Calculation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.ssisteeldesign.Plugin.MomentProvider
import com.zenvolix.ssisteeldesign.Plugin.SectionDetailProvider
import com.zenvolix.ssisteeldesign.R

class CalculationFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calculation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the view that onCreateView just inflated, so this RecyclerView id
        // must exist in fragment_calculation.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.calculationFragment_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = CategoriesAdapter()

        clear_handler()

    }

    /**
     * Puts the provider state back to its empty form: both output flags true, no moments, no
     * sorted list, and no section name, grade or category. LoadingActivity waits on those flags,
     * and OutputActivity.back_handler performs the same reset.
     */
    private fun clear_handler() {
        // Clear Moment Input and Output
        MomentProvider.Output.pnIsEmpty = true
        MomentProvider.Output.maIsEmpty = true
        MomentProvider.Output.moments.clear()
        MomentProvider.Output.moments_sorted = null

        // Clear section detail input
        SectionDetailProvider.Section.colName = null
        SectionDetailProvider.Section.steelGrade = null
        SectionDetailProvider.Section.categories = null

    }
}
