/*
 * The text fields may be null, and the adapter splits imagepath on commas.
 */
package com.gardavia.bean

/**
 * One live record of the spider CMS.
 */
class PageList {
    var id: Long = 0
    var status: Int = 0
    var publishdate: String = ""
    var content: String? = null
    var imagepath: String? = null
    var type: Int = 0
    var videopath: String? = null
}
