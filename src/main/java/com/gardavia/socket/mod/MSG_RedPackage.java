/*
 * Holds only the packet type as an int, which is 0 until set.
 */
package com.gardavia.socket.mod;

/** A red-packet message from the live socket. */
public class MSG_RedPackage {

    private int redpack_type;

    public int getRedpack_type() {
        return redpack_type;
    }

    public void setRedpack_type(int redpack_type) {
        this.redpack_type = redpack_type;
    }
}
