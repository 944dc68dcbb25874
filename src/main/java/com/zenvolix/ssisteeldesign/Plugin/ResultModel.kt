/*
 * Immutable record of one result: two titles, a subtitle, a capacity text and two unit strings.
 */
package com.zenvolix.ssisteeldesign.Plugin

data class ResultModel(
        val section_title: String,
        val result_title: String,
        val subTitle: String,
        val capacity: String,
        val unitBase: String,
        val unitDegree: String
)
