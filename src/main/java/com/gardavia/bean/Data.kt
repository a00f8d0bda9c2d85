/*
 * By default it describes an empty page with no next page.
 */
package com.gardavia.bean

/** One page of live records. */
class Data {
    var currentPage: Int = 0
    var hasNextPage: Boolean = false
    var pageCount: Int = 0
    var pageRecords: MutableList<PageList> = ArrayList()
}
