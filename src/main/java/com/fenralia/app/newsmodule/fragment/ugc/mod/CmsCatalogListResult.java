/*
 * Bean for the catalog list answer; both levels start filled, so reading data.meta gives an empty
 * list when the answer carries none.
 */
package com.fenralia.app.newsmodule.fragment.ugc.mod;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the catalog list: {"state":..,"data":{"meta":[catalogs]}}; a failed answer leaves the list empty.
 */
public class CmsCatalogListResult {
    /**
     * Starts as an empty DataBean, so getData is non-null unless setData is given null.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Empty by default for the same reason; setMeta replaces this list rather than copying
         * into it.
         */
        private List<CmsCatalog> meta = new ArrayList<>();

        public List<CmsCatalog> getMeta() {
            return meta;
        }

        public void setMeta(List<CmsCatalog> meta) {
            this.meta = meta;
        }
    }
}
