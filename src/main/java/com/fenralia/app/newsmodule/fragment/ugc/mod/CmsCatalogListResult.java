package com.fenralia.app.newsmodule.fragment.ugc.mod;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the catalog list: {"state":..,"data":{"meta":[catalogs]}}.
 */
public class CmsCatalogListResult {
    private boolean state;
    private DataBean data = new DataBean();

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<CmsCatalog> meta = new ArrayList<>();

        public List<CmsCatalog> getMeta() {
            return meta;
        }

        public void setMeta(List<CmsCatalog> meta) {
            this.meta = meta;
        }
    }
}
