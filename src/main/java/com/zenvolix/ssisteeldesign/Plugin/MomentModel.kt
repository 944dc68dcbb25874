/*
 * Immutable value holding a rank number with a title and a capacity text.
 */
package com.zenvolix.ssisteeldesign.Plugin

data class MomentModel(
        val rank: Int,
        val title: String,
        val capacity: String
)
