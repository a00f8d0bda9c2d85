/*
 * onCreate inflates the shared title-bar layout and then the subclass's layout into its
 * backContent container. It colours the bar, the status bar, the title and the back text, and
 * title changes are mirrored into the bar's TextView.
 */
package com.fenralia.app.model.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * A screen with a title bar (back button and title) above the subclass's layout. The bar and the
 * status bar take the app's main colour unless the subclass says otherwise.
 */
public abstract class BaseBackActivity extends FragmentActivity {

    protected View mTitileBar;
    private TextView titleView;

    public abstract int getLayoutResID();

    public int getStatusBarColor() {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor;
    }

    /** The title text colour; subclasses may restyle mTitileBar here. */
    public String getContent_show_top_color() {
        return "#FFFFFF";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hebei_base_back);
        mTitileBar = findViewById(R.id.mTitileBar);
        titleView = findViewById(R.id.tvBackTitle);
        ViewGroup content = findViewById(R.id.backContent);
        // The subclass's views exist after this call, so its onCreate can look them up once
        // super.onCreate returns.
        LayoutInflater.from(this).inflate(getLayoutResID(), content, true);

        // The bar always takes mainColor; overriding getStatusBarColor changes only the status
        // bar.
        mTitileBar.setBackgroundColor(AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor);
        getWindow().setStatusBarColor(getStatusBarColor());
        // parseColor throws IllegalArgumentException for text it cannot read, so an override must
        // return a form such as #RRGGBB.
        int titleColor = Color.parseColor(getContent_show_top_color());
        titleView.setTextColor(titleColor);
        TextView back = findViewById(R.id.tvBack);
        back.setTextColor(titleColor);
        back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The check covers title changes that come before onCreate has found the view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
