/*
 * Lists bolt type labels and, through boltTypeChoosing, sets two companion values from a chosen
 * label. Both stay null until that method runs, and a call on any instance overwrites them for
 * every reader.
 */
package com.zenvolix.ssisteeldesign.Plugin

class BoltTypeProvider{
    companion object BoltType{
        var f_nt: Double? = null

        var f_nv: Double? = null

            fun getModels(): Array<String> {
                return BoltTypeProvider.Models
            }

        private val Models = arrayOf(
            "Choose Here",
            "A325-N (ISO 8.8-N)",
            "A325-X (ISO 8.8-X)",
            "A490-N (ISO 10.9-N)",
            "A490-X (ISO 10.9-X)"
        )
    }

    fun boltTypeChoosing(iso:String){
        // Only the two A490 labels give 7900.0; any other string, including "Choose Here", gives
        // 6300.0.
        f_nt = when (iso){
            "A490-N (ISO 10.9-N)", "A490-X (ISO 10.9-X)" -> {
                7900.0
            }
            else -> {
                6300.0
            }
        }

        // An unmatched label falls back to 3780.0, the same value as A325-N.
        f_nv = when (iso){
            "A490-N (ISO 10.9-N)" -> {
                4720.0
            }
            "A490-X (ISO 10.9-X)" -> {
                5900.0
            }
            "A325-N (ISO 8.8-N)" -> {
                3780.0
            }
            "A325-X (ISO 8.8-X)" -> {
                4725.0
            }
            else -> {
                3780.0
            }
        }
    }
}
