/*
 * Runs exportFullReportIsDone on the IO dispatcher for each output name in turn. It then passes
 * MomentProvider.Output.results to DBProvider.filterResult, sorts the filtered sections by rank,
 * prints them and sets the done flag.
 */
package com.zenvolix.ssisteeldesign.Plugin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportFullReport(outputRef: List<String>, categories: String, steelGrade: String, colName: String) {
    for (item in outputRef){

        println("Full Report: Export 2 - "+item)

        val isDone = withContext(Dispatchers.IO) {
            exportFullReportIsDone(item, categories, steelGrade, colName)
        }
        println("Daebak is done - "+isDone)
    }

    DBProvider.filterResult(MomentProvider.Output.results)
    MomentProvider.Output.sections_sorted = MomentProvider.Output.sections_filtered.sortedBy {
        it.rank
    }

    MomentProvider.Output.sections_sorted!!.forEach {
        val title = it.section_title
        it.resultModels.forEach{
            println("Sorted Results - $title: $it")
        }
    }

    // This is set only after sorting, so a reader that sees true finds sections_sorted filled.
    MomentProvider.Output.exportFullReportIsDone=true


}
