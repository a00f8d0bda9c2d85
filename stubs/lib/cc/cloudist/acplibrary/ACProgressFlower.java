// Stands in for ACProgressFlower (cc.cloudist.acplibrary), which is not served: a plain progress dialog, a spinner
// in the theme colour on a rounded background, sized by sizeRatio of the screen's shorter side.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

public class ACProgressFlower extends Dialog {
    /** ACConstant.DIRECT_ANTI_CLOCKWISE; 100 is clockwise. */
    private static final int DIRECT_ANTI_CLOCKWISE = 101;

    private ACProgressFlower(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar spinner = new ProgressBar(b.context);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(b.themeColor));
        spinner.setProgressBackgroundTintList(ColorStateList.valueOf(b.fadeColor));
        if (b.direction == DIRECT_ANTI_CLOCKWISE) spinner.setScaleX(-1f);
        GradientDrawable background = new GradientDrawable();
        background.setColor(b.bgColor);
        background.setAlpha(Math.round(b.bgAlpha * 255));
        DisplayMetrics dm = b.context.getResources().getDisplayMetrics();
        int size = Math.round(Math.min(dm.widthPixels, dm.heightPixels) * b.sizeRatio);
        background.setCornerRadius(size / 8f);
        spinner.setBackground(background);
        setContentView(spinner, new ViewGroup.LayoutParams(size, size));
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private final Context context;
        private int direction = 100;
        private int bgColor = Color.BLACK;
        private float bgAlpha = 0.5f;
        private float sizeRatio = 0.25f;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder bgAlpha(float bgAlpha) {
            this.bgAlpha = bgAlpha;
            return this;
        }

        public Builder sizeRatio(float sizeRatio) {
            this.sizeRatio = sizeRatio;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
