/*
 * Immutable value grouping a ranked section title with its list of result models.
 */
package com.zenvolix.ssisteeldesign.Plugin

data class SectionModel(
        val rank: Int,
        val section_title: String,
        val resultModels: List<ResultModel>
)
