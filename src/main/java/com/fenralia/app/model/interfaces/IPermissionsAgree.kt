/*
 * All methods default to no-ops. On success PermissionUtil calls hasPermissions or onAgree first,
 * then agree.
 */
package com.fenralia.app.model.interfaces

/**
 * The outcome of a permission request. Each caller overrides the outcomes it cares for.
 */
interface IPermissionsAgree {
    /** The user granted the permissions just now. */
    fun onAgree() {}

    /** The permissions were granted already. */
    fun hasPermissions() {}

    /**
     * Called when any permission is denied, or when the answer is empty.
     */
    fun onRefuse() {}

    /** The permissions are granted, now or before; [action] names the first one. */
    fun agree(action: String, obj: Any?) {}
}
