/*
 * Callback from the topic list to its owner, giving the tapped row's position and its catalog.
 */
package com.fenralia.app.newsmodule.fragment.ugc.publish

import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog

/**
 * Told which topic row was tapped; position 0 is the "no topic" entry.
 */
interface ICatalogListener {
    fun onCatalog(position: Int, catalog: CmsCatalog)
}
