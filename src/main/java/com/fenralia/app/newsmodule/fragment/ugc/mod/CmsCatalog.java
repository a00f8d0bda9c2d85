/*
 * A plain bean that holds a catalog's id and display name, both null until set; the id is kept as
 * text.
 */
package com.fenralia.app.newsmodule.fragment.ugc.mod;

/**
 * One topic (CMS catalog) a short video can be published under.
 */
public class CmsCatalog {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
