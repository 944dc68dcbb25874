/*
 * Shared nullable selection values. HTTPProvider asserts that all three are set before it builds
 * its request.
 */
package com.zenvolix.ssisteeldesign.Plugin

class SectionDetailProvider {
    companion object Section {
        var categories: String? = null
        var steelGrade: String? = null
        var colName: String? = null
    }

}
