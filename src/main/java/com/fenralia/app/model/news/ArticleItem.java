/*
 * Holds an article that fastjson fills from org.json objects, and parcels it. parse turns the
 * object into text and lets fastjson fill the bean through its no-arg constructor and setters. The
 * parcel carries that JSON text, then Author, then mShowSwitch, and CREATOR reads them back in the
 * same order. Identity rests on the id alone.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * A news article as the CMS sends it; a fastjson bean that travels in intents and bundles.
 */
public class ArticleItem implements Parcelable {
    private long id;
    private String title;
    private String url;
    private String content;
    private String logo;
    private String icon;
    private int type;
    private String author;
    /**
     * A public field kept apart from author; it travels in the parcel as its own string after the
     * JSON text.
     */
    public String Author;
    private boolean linkNews;
    /**
     * Read by the list adapters for the detail line; null hides the whole line. A null value
     * parcels as null.
     */
    public ShowSwitch mShowSwitch;
    private String referName;
    private String publishdate;
    private String publishdate_format;
    private int payStatus;
    private int hitCount;
    private int interactionCount;
    private int commentCount;

    public ArticleItem() {
    }

    /**
     * Keys absent from the object leave fields at their Java defaults: 0, false or null.
     */
    public static ArticleItem parse(JSONObject object) {
        return JSON.parseObject(object.toString(), ArticleItem.class);
    }

    /**
     * fastjson binds JSON keys by these getter and setter names, e.g. getPublishdate_format to
     * publishdate_format, so renaming one changes the key it reads and writes.
     */
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public boolean isLinkNews() { return linkNews; }
    public void setLinkNews(boolean linkNews) { this.linkNews = linkNews; }
    public String getReferName() { return referName; }
    public void setReferName(String referName) { this.referName = referName; }
    public String getPublishdate() { return publishdate; }
    public void setPublishdate(String publishdate) { this.publishdate = publishdate; }
    public String getPublishdate_format() { return publishdate_format; }
    public void setPublishdate_format(String publishdate_format) { this.publishdate_format = publishdate_format; }
    public int getPayStatus() { return payStatus; }
    public void setPayStatus(int payStatus) { this.payStatus = payStatus; }
    public int getHitCount() { return hitCount; }
    public void setHitCount(int hitCount) { this.hitCount = hitCount; }
    public int getInteractionCount() { return interactionCount; }
    public void setInteractionCount(int interactionCount) { this.interactionCount = interactionCount; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }

    @Override
    public boolean equals(Object o) {
        // Equal by id only: two items with the same id but different titles are equal, and items
        // without an id all share 0.
        return o instanceof ArticleItem && ((ArticleItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Matches equals, so hash sets and maps treat articles with the same id as one.
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The bean travels as its JSON text, so every field survives the parcel.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in CREATOR: JSON text, Author, mShowSwitch.
        dest.writeString(JSON.toJSONString(this));
        dest.writeString(Author);
        dest.writeParcelable(mShowSwitch, flags);
    }

    public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel in) {
            ArticleItem item = JSON.parseObject(in.readString(), ArticleItem.class);
            item.Author = in.readString();
            // The class loader of ShowSwitch lets readParcelable find its CREATOR.
            item.mShowSwitch = in.readParcelable(ShowSwitch.class.getClassLoader());
            return item;
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };
}
