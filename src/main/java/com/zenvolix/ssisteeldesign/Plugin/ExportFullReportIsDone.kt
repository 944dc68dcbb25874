package com.zenvolix.ssisteeldesign.Plugin

/**
 * Passes its arguments unchanged to DBProvider.requestResults_2 and returns its result.
 */
suspend fun exportFullReportIsDone(item: String, categories: String, steelGrade: String, colName: String):Boolean {

    return DBProvider.requestResults_2(outputDoc = item.toString(),categories = categories.toString(),steelGrade = steelGrade.toString(),colName = colName.toString())

}
