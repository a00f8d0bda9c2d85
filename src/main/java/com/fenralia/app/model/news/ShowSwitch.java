/*
 * Carries five flags that BaseNewsListStyleItemAdaptor reads to build an article's detail line,
 * and parcels them inside ArticleItem. All flags start false, so a bare instance hides every
 * detail.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which article details a list may show, set from the server config.
 */
public class ShowSwitch implements Parcelable {
    private boolean allowShowHitCount;
    private boolean allowShowInteractionCount;
    private boolean allowShowPublishDate;
    private boolean allowShowSource;
    private boolean allowShowComment;

    /**
     * CREATOR builds through this constructor and then sets the fields directly.
     */
    public ShowSwitch() {
    }

    public boolean getAllowShowHitCount() { return allowShowHitCount; }
    public void setAllowShowHitCount(boolean v) { allowShowHitCount = v; }
    public boolean getAllowShowInteractionCount() { return allowShowInteractionCount; }
    public void setAllowShowInteractionCount(boolean v) { allowShowInteractionCount = v; }
    public boolean getAllowShowPublishDate() { return allowShowPublishDate; }
    public void setAllowShowPublishDate(boolean v) { allowShowPublishDate = v; }
    public boolean getAllowShowSource() { return allowShowSource; }
    public void setAllowShowSource(boolean v) { allowShowSource = v; }
    public boolean getAllowShowComment() { return allowShowComment; }
    public void setAllowShowComment(boolean v) { allowShowComment = v; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one boolean array in a fixed order, and createFromParcel reads the same
        // positions: 0 is the hit count and 4 is the comment flag.
        dest.writeBooleanArray(new boolean[]{allowShowHitCount, allowShowInteractionCount,
                allowShowPublishDate, allowShowSource, allowShowComment});
    }

    public static final Creator<ShowSwitch> CREATOR = new Creator<ShowSwitch>() {
        @Override
        public ShowSwitch createFromParcel(Parcel in) {
            // readBooleanArray needs an array of the written length. Adding a flag means changing
            // this size and both orders together.
            boolean[] v = new boolean[5];
            in.readBooleanArray(v);
            ShowSwitch s = new ShowSwitch();
            s.allowShowHitCount = v[0];
            s.allowShowInteractionCount = v[1];
            s.allowShowPublishDate = v[2];
            s.allowShowSource = v[3];
            s.allowShowComment = v[4];
            return s;
        }

        @Override
        public ShowSwitch[] newArray(int size) {
            return new ShowSwitch[size];
        }
    };
}
