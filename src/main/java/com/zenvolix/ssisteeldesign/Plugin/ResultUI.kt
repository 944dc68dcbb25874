package com.zenvolix.ssisteeldesign.Plugin

import androidx.lifecycle.MutableLiveData

/**
 * Set to true by DBProvider.exportFullReport once the report data is ready.
 */
object ResultUI {
    val callGalleryEvent = MutableLiveData<Boolean>()
}
