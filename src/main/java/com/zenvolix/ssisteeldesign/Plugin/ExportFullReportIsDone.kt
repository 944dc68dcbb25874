package com.zenvolix.ssisteeldesign.Plugin

/**
 * Passes its arguments unchanged to DBProvider.requestResults and returns its result.
 */
suspend fun exportFullReportIsDone(item: String, categories: String, steelGrade: String, colName: String):Boolean {

    return DBProvider.requestResults(outputDoc = item,categories = categories,steelGrade = steelGrade,colName = colName)

}
