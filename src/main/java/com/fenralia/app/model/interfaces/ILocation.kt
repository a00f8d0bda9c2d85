/*
 * Receives the result of PermissionUtil.getLocation: the chosen fix, or onFail when none resolves.
 */
package com.fenralia.app.model.interfaces

import android.location.Location

interface ILocation {
    fun onLocation(location: Location)

    fun onFail()
}
