/*
 * Stores the chosen weld grade's f_EEX in shared companion state; unlisted choices such as "Choose
 * Here" get the FE60 value.
 */
package com.zenvolix.ssisteeldesign.Plugin

class WeldGradeProvider {
    
    companion object WeldGrade {
        val Models = arrayOf(
            "Choose Here",
            "FE60",
            "FE70")
        
        var f_EEX: Double? = null
    }

    fun weldGradeChoosing(grade: String) {
        WeldGrade.f_EEX = when(grade) {
            "FE60" -> 4200.0
            "FE70" -> 4900.0
            else   -> 4200.0
        }
    }
}
