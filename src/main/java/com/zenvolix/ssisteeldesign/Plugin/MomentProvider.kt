/*
 * Keeps process-wide mutable state in its companion object: nullable string values, flags that
 * start as true or false, and lists of moment, result and section models. Any code that uses them
 * shares the same instances, so list contents persist until something clears them, and no instance
 * of the class is needed.
 */
package com.zenvolix.ssisteeldesign.Plugin

class MomentProvider{
        companion object Output {
                var P_n: String? = null
                var P_p: String? = null
                var P_a: String? = null
                var phi_P_p: String? = null
                var M_p: String? = null
                var M_CFY: String? = null
                var M_FLB: String? = null
                var M_LTB: String? = null
                var M_TFY: String? = null
                var M_a: String? = null
                var V_c: String? = null
                var maIsEmpty = true
                var pnIsEmpty = true
                var exportFullReportIsDone = false
                val moments = mutableListOf<MomentModel>()
                val results = mutableListOf<ResultModel>()
                val results_filtered = mutableListOf<ResultModel>()
                val sections_filtered = mutableListOf<SectionModel>()
                var sections_sorted: List<SectionModel>? = null
                var moments_sorted: List<MomentModel>? = null
        }

}
