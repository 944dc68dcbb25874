package com.zenvolix.ssisteeldesign.Plugin

/**
 * Passes its arguments unchanged to DBProvider.requestResults_2 and returns its result.
 */
suspend fun exportFullReportIsDone(item: String, categories: String, steelGrade: String, colName: String):Boolean {

    return DBProvider.requestResults_2(item_check_2 = item.toString(),subcategories = categories.toString(),steelGrade_2 = steelGrade.toString(),col_2 = colName.toString())

}
