/*
 * Holds one uploaded resource, with its source id, title and preview url.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api

class CrmsMode(
    val contentSourceId: String,
    val title: String,
    val url: String
)
