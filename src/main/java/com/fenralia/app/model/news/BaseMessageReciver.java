/*
 * Plain holder of a server answer's state flag and its raw object.
 */
package com.fenralia.app.model.news;

import org.json.JSONObject;

/**
 * A server answer: its {@code state} and the whole JSON object.
 */
public class BaseMessageReciver {
    private boolean state;
    /**
     * Starts as an empty object, so getOrginData is never null unless a caller sets null.
     */
    private JSONObject orginData = new JSONObject();

    public boolean getState() { return state; }
    public void setState(boolean state) { this.state = state; }
    public JSONObject getOrginData() { return orginData; }
    public void setOrginData(JSONObject orginData) { this.orginData = orginData; }
}
