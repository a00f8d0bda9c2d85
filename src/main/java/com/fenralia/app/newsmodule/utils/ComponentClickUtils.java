/*
 * Both entry points parse the tapped JSON element into an ArticleItem and build a CatalogItem from
 * the component. They pass both, with the item's type, to NewsItemClickUtils.OpenItemNewsHandle.
 * The tab variant may swap in another catalog id first.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

import org.json.JSONObject;

/**
 * Opens the element a component row was tapped on, as an article of the component's catalog.
 */
public class ComponentClickUtils {

    public static void OpenItemComponent(Context context, ComponentItem componentItem, JSONObject element) {
        // A null element returns here, so nothing opens and nothing is parsed.
        if (element == null) {
            return;
        }
        ArticleItem item = ArticleItem.parse(element);
        NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, catalogOf(componentItem));
    }

    /**
     * A tap on a tab of the tab component: the tab's element opens like any element. catalogId,
     * when given, names the catalog the tab row sits in and replaces the component's catalog id.
     * With open false the tap only moves the selection, and nothing opens.
     */
    public static void handleTableComponentClick(Context context, ComponentItem componentItem, JSONObject element,
                                                 String catalogId, boolean open) {
        if (element == null || !open) {
            return;
        }
        ArticleItem item = ArticleItem.parse(element);
        CatalogItem catalogItem = catalogOf(componentItem);
        // An empty id and the text "null" both count as absent. For example, catalogId "12" gives
        // catid "12", while "null" keeps the component's navigate id.
        if (!TextUtils.isEmpty(catalogId) && !"null".equals(catalogId)) {
            catalogItem.setCatid(catalogId);
        }
        NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, catalogItem);
    }

    /** The component's catalog; sname names it when it is not empty, otherwise name. */
    private static CatalogItem catalogOf(ComponentItem componentItem) {
        CatalogItem catalogItem = new CatalogItem();
        // The navigate id and the category are stored as text, made by concatenating each with an
        // empty string.
        catalogItem.setCatid(componentItem.getNavigate_id() + "");
        catalogItem.setCatalog_type(componentItem.getCategory() + "");
        catalogItem.setCatalogStyle(componentItem.getStyle());
        // For example, sname "" with name "Local" gives catname "Local".
        catalogItem.setCatname(TextUtils.isEmpty(componentItem.sname) ? componentItem.name : componentItem.sname);
        return catalogItem;
    }
}
