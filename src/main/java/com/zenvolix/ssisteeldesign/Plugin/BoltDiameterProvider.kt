/*
 * Supplies a fixed list of bolt diameter labels from M10 to M36, whose first entry is "Bolt
 * Diameter" rather than a size.
 */
package com.zenvolix.ssisteeldesign.Plugin

class BoltDiameterProvider {
    companion object Diameter{
        fun getModels(): Array<String> {
            return BoltDiameterProvider.Models
        }

        private val Models = arrayOf(
            "Bolt Diameter","M10","M12","M14","M16","M18","M20","M22","M24","M26","M28","M30","M32","M34","M36"
        )
    }

}
