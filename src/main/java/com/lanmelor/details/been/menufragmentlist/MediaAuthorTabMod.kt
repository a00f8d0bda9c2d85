/*
 * Holds one tab record as four immutable strings: id, title, innerType and userId.
 */
package com.lanmelor.details.been.menufragmentlist

data class MediaAuthorTabMod(
    val id: String,
    val title: String,
    val innerType: String,
    val userId: String
)
