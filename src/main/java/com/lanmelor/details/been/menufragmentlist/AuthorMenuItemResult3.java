/*
 * Plain getters and setters let fastjson fill the nested page. Absent keys leave objects null,
 * state false and lastPage 0, so data, meta and paging need null checks before use.
 */
package com.lanmelor.details.been.menufragmentlist;

import com.fenralia.app.model.news.ArticleItem;

import java.util.List;

/**
 * One page of a catalog's articles: {state, data:{meta:[articles], paging:{lastPage, ...}}} (parsed by fastjson).
 */
public class AuthorMenuItemResult3 {
    private boolean state;
    private Data data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so fastjson can create it without an outer instance.
     */
    public static class Data {
        private List<ArticleItem> meta;
        private Paging paging;

        public List<ArticleItem> getMeta() {
            return meta;
        }

        public void setMeta(List<ArticleItem> meta) {
            this.meta = meta;
        }

        public Paging getPaging() {
            return paging;
        }

        public void setPaging(Paging paging) {
            this.paging = paging;
        }
    }

    /**
     * Only lastPage is mapped, and any other paging keys are ignored.
     */
    public static class Paging {
        private int lastPage;

        public int getLastPage() {
            return lastPage;
        }

        public void setLastPage(int lastPage) {
            this.lastPage = lastPage;
        }
    }
}
