/*
 * A single callback; each implementer decides what dropping the flag does.
 */
package com.fenralia.app.nav2.fragment

/**
 * The owner of a component page, told to drop its CMP26 flag when new rows arrive.
 */
interface ICMP26Holder {
    fun removeCMP26Flag()
}
