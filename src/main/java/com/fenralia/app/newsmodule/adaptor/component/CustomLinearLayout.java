/*
 * A plain LinearLayout that has only the code constructor, so it is created in code rather than
 * inflated from layout XML.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The LinearLayout that holds one layer of component rows.
 */
public class CustomLinearLayout extends LinearLayout {
    public CustomLinearLayout(Context context) {
        super(context);
    }
}
