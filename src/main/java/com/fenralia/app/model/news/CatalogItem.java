/*
 * Plain Serializable bean of a catalog's id, name, type and style, all kept as strings.
 */
package com.fenralia.app.model.news;

import java.io.Serializable;

/**
 * A catalog (column) of the CMS, as list screens and component taps hand it on.
 */
public class CatalogItem implements Serializable {
    /**
     * ComponentListItemStyleAdaptor copies this into each prepared holder's otherData. Stored as
     * text, the id keeps the exact form the server sent.
     */
    private String catid;
    private String catname;
    private String catalog_type;
    private String catalogStyle;

    public String getCatid() { return catid; }
    public void setCatid(String catid) { this.catid = catid; }
    public String getCatname() { return catname; }
    public void setCatname(String catname) { this.catname = catname; }
    public String getCatalog_type() { return catalog_type; }
    public void setCatalog_type(String catalog_type) { this.catalog_type = catalog_type; }
    public String getCatalogStyle() { return catalogStyle; }
    public void setCatalogStyle(String catalogStyle) { this.catalogStyle = catalogStyle; }
}
