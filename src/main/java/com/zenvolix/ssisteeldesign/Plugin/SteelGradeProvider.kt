/*
 * Holds the currently chosen steel grade's material values in shared companion state.
 * gradeChoosing writes e, f_u and f_y, which stay null until it is first called, and models lists
 * the grade names offered for selection.
 */
package com.zenvolix.ssisteeldesign.Plugin

class SteelGradeProvider {
    
    companion object Prop {
        val models = arrayOf(
            "Choose Here",
            "HY370",
            "HY420",
            "HY500",
            "SS400")
        
        var e: Double? = null
        var f_u: Double? = null
        var f_y: Double? = null
    }

    fun gradeChoosing(grade: String) {
        Prop.e = 2000000.0
        // Any unlisted grade, including the "Choose Here" placeholder, falls back to the HY370
        // values; e is the same for every grade.
        Prop.f_u = when(grade) {
            "HY370" -> 4600.0
            "HY420" -> 5100.0
            "HY500" -> 5600.0
            "SS400" -> 4000.0
            else    -> 4600.0
        }
        Prop.f_y = when(grade) {
            "HY370" -> 3700.0
            "HY420" -> 4200.0
            "HY500" -> 5000.0
            "SS400" -> 2400.0
            else    -> 3700.0
        }
    }
}
