/*
 * Holds one process-wide mutable map of string keys to string values, shared through the companion
 * object.
 */
package com.zenvolix.ssisteeldesign.Plugin

class MomentDisplayProvider {

    companion object Moment {
       var MomentDisplayModel = HashMap<String, String>()
    }

}
