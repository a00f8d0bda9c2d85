package com.gardavia.bean

/**
 * One live record of the spider CMS. Two records with the same id are the same item, so a pushed
 * message can find (and remove) the stored copy.
 */
class PageList {
    var id: Long = 0
    var status: Int = 0
    var publishdate: String = ""
    var content: String? = null
    var imagepath: String? = null
    var type: Int = 0
    var videopath: String? = null

    override fun equals(other: Any?): Boolean = other is PageList && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
