/*
 * Holds one immutable row with an integer rank, a title and a text capacity.
 */
package com.zenvolix.ssisteeldesign.Plugin

data class FullReportModel(val rank: Int, val title: String, val capacity: String)
