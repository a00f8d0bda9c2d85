/*
 * data starts as an empty page rather than null.
 */
package com.gardavia.bean

/** Answer of the spider CMS live list: state 200 means success. */
class HeBeiLiveImageTextListData {
    var state: Int = 0
    var data: Data = Data()
}
