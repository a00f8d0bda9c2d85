/*
 * A plain data holder: the outer object carries the list of ads for one position, and each
 * AdResult carries one ad's image, target page and display time, all read and written through
 * getters and setters.
 */
package com.fenralia.app.admode.ssp.bean;

import java.util.List;

/**
 * The SSP image-ad answer ("data" of ssp/imgad): the ads for one position.
 */
public class SSPAdModel {
    /**
     * Null until setAdResults is called; the getter hands back that same list object.
     */
    private List<AdResult> adResults;

    public List<AdResult> getAdResults() {
        return adResults;
    }

    public void setAdResults(List<AdResult> adResults) {
        this.adResults = adResults;
    }

    public static class AdResult {
        /** Image of the ad. */
        private String srcUrl;
        /** Page the ad opens on a tap. */
        private String clickJumpUrl;
        /** Seconds the ad is shown. */
        private int showTime;

        public String getSrcUrl() {
            return srcUrl;
        }

        public void setSrcUrl(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        public String getClickJumpUrl() {
            return clickJumpUrl;
        }

        public void setClickJumpUrl(String clickJumpUrl) {
            this.clickJumpUrl = clickJumpUrl;
        }

        /**
         * Returns 0 when the value was never set.
         */
        public int getShowTime() {
            return showTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }
    }
}
