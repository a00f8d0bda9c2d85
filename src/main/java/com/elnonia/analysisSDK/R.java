package com.elnonia.analysisSDK;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int touchttv_analysis_app_name = 2131953567;
    }
}
