/*
 * Lets a splash image travel through a Parcel, for example as an Intent extra. The parcel
 * constructor must read url, audioUrl, jumpUrl, showTime and type in the same order writeToParcel
 * writes them, because a Parcel stores values without names.
 */
package com.ralrevo.app

import android.os.Parcel
import android.os.Parcelable

/**
 * One splash image. type 1 is a start image from the config, type 2 an ad with its audio and the
 * page a tap opens. showTime is in seconds.
 */
data class SplashImageLoadData(
        val url: String,
        val audioUrl: String?,
        val jumpUrl: String?,
        val showTime: Int,
        val type: Int
) : Parcelable {

    /**
     * A null url in the parcel becomes an empty string because url is non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(audioUrl)
        dest.writeString(jumpUrl)
        dest.writeInt(showTime)
        dest.writeInt(type)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the platform
     * looks up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<SplashImageLoadData> {
        override fun createFromParcel(parcel: Parcel): SplashImageLoadData = SplashImageLoadData(parcel)

        override fun newArray(size: Int): Array<SplashImageLoadData?> = arrayOfNulls(size)
    }
}
