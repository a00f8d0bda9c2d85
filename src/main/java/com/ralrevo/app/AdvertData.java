/*
 * Fastjson fills auto through the public setter, and the list is null when the answer has no auto
 * key. Each Auto maps its fields by name, so turn_url keeps the server's underscore spelling.
 */
package com.ralrevo.app;

import java.util.List;

/**
 * The start-ad answer ("data" of the start-ad request), parsed with fastjson.
 */
public class AdvertData {
    private List<Auto> auto;

    public List<Auto> getAuto() {
        return auto;
    }

    public void setAuto(List<Auto> auto) {
        this.auto = auto;
    }

    /**
     * One start ad: its image, its audio, the page a tap opens, and the seconds it is shown.
     */
    public static class Auto {
        private String url;
        private String audio;
        private String turn_url;
        /**
         * 0 when the server omits it.
         */
        private int seconds;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getTurn_url() {
            return turn_url;
        }

        public void setTurn_url(String turn_url) {
            this.turn_url = turn_url;
        }

        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }
    }
}
