/*
 * onCreate prepares the window around setting the content. The status-bar colour and the fit
 * setting come from overridable methods that run inside super.onCreate, before the subclass's own
 * onCreate code, so they must not depend on state that code sets.
 */
package com.fenralia.app.model.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the full-screen pages: sets the content from getLayoutResID(), paints the status bar
 * with getStatusBarColor(), and either fits the content below the status bar or lets it draw
 * under it (getFitSystemWindow() false), in which case the page spaces its own title bar.
 */
public abstract class SwipeBackFragmentActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    protected abstract int getLayoutResID();

    protected boolean getFitSystemWindow() {
        return true;
    }

    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The window draws the status-bar background itself only with this flag, which
        // setStatusBarColor needs.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getStatusBarColor());
        setContentView(getLayoutResID());
        boolean fit = getFitSystemWindow();
        if (!fit) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        ViewGroup content = findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        if (root != null) {
            // The first child of android.R.id.content is the root of the layout just set; with fit
            // true it is padded clear of the system bars.
            root.setFitsSystemWindows(fit);
        }
    }
}
