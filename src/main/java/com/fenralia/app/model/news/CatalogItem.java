package com.fenralia.app.model.news;

import java.io.Serializable;

/**
 * A catalog (column) of the CMS, as list screens and component taps hand it on.
 */
public class CatalogItem implements Serializable {
    private String id;
    private String catid;
    private String catname;
    private String name;
    private String catalog_type;
    private String catalogStyle;
    private String tag_name;
    private int snavigate_type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCatid() { return catid; }
    public void setCatid(String catid) { this.catid = catid; }
    public String getCatname() { return catname; }
    public void setCatname(String catname) { this.catname = catname; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCatalog_type() { return catalog_type; }
    public void setCatalog_type(String catalog_type) { this.catalog_type = catalog_type; }
    public String getCatalogStyle() { return catalogStyle; }
    public void setCatalogStyle(String catalogStyle) { this.catalogStyle = catalogStyle; }
    public String getTag_name() { return tag_name; }
    public void setTag_name(String tag_name) { this.tag_name = tag_name; }
    public int getSnavigate_type() { return snavigate_type; }
    public void setSnavigate_type(int snavigate_type) { this.snavigate_type = snavigate_type; }
}
