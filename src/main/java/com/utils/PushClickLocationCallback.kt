/*
 * Fills a caller-owned parameter map with address details and coordinates when a location arrives,
 * then hands that map to PushKit.invoke. If locating fails, the map is invoked as it already
 * stands.
 */
package com.utils

import android.location.Location
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class PushClickLocationCallback(private val params: MutableMap<String, String>) : ILocation {
    override fun onLocation(location: Location) {
        // A missing adminArea becomes the text null, not an absent entry.
        params["province"] = AppFactoryGlobalConfig.locationAddress?.adminArea.toString()
        // City prefers locality, then subAdminArea. It is set only when the name contains 市;
        // otherwise (or when the field is null) any existing "city" entry is kept.
        if (AppFactoryGlobalConfig.locationAddress.locality?.contains("市") == true)
            params["city"] = AppFactoryGlobalConfig.locationAddress.locality
        else if (AppFactoryGlobalConfig.locationAddress.subAdminArea?.contains("市") == true)
            params["city"] = AppFactoryGlobalConfig.locationAddress.subAdminArea
        // District follows the same rule: a locality containing 区 wins over subLocality, and
        // otherwise any existing entry is kept.
        if (AppFactoryGlobalConfig.locationAddress.locality?.contains("区") == true)
            params["district"] = AppFactoryGlobalConfig.locationAddress.locality
        else if (AppFactoryGlobalConfig.locationAddress.subLocality?.contains("区") == true)
            params["district"] = AppFactoryGlobalConfig.locationAddress.subLocality
        params["code"] = AppFactoryGlobalConfig.locationAddress.countryCode
        // Longitude comes first, joined to latitude by a comma with no space.
        params["long_lat"] = "${location.longitude},${location.latitude}"
        PushKit.invoke(params)
    }

    override fun onFail() {
        PushKit.invoke(params)
    }
}
