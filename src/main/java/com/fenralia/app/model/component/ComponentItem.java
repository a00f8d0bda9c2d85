/*
 * parse copies each known key of one CMS JSON object into a typed field and keeps the object
 * itself. The private fields have getters but no setters, so only parse fills them.
 */
package com.fenralia.app.model.component;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One component row as the CMS sends it. The holders read the typed fields below and, for
 * anything else, the raw JSON kept in orginDataObject.
 */
public class ComponentItem {
    /** The JSON this item was parsed from. */
    public JSONObject orginDataObject;
    public String name;
    public String sname;

    private long id;
    private int widget;
    private int width;
    private int height;
    private int row;
    private int col;
    private int show_more;
    private int title_type;
    private int category;
    private long navigate_id;
    private String style;
    /** The element array as JSON text. */
    private String element = "[]";
    /**
     * Never null: when other_field is missing or not an object, this default keeps end_time 0 and
     * the describe values null.
     */
    private OtherField other_field = new OtherField();

    public static ComponentItem parse(JSONObject object) {
        ComponentItem item = new ComponentItem();
        // The same object, not a copy, so later changes to it show through here.
        item.orginDataObject = object;
        // Missing keys take the opt defaults: 0 for numbers and an empty string for name, sname
        // and style, so {"id":7,"widget":3} gives id 7, widget 3, width 0 and name "".
        item.id = object.optLong("id");
        item.name = object.optString("name");
        item.sname = object.optString("sname");
        item.widget = object.optInt("widget");
        item.width = object.optInt("width");
        item.height = object.optInt("height");
        item.row = object.optInt("row");
        item.col = object.optInt("col");
        item.show_more = object.optInt("show_more");
        item.title_type = object.optInt("title_type");
        item.category = object.optInt("category");
        item.navigate_id = object.optLong("navigate_id");
        item.style = object.optString("style");
        JSONArray array = object.optJSONArray("element");
        // Only a JSON array replaces the [] default; a missing key or a value of another type
        // keeps it.
        if (array != null) {
            item.element = array.toString();
        }
        JSONObject other = object.optJSONObject("other_field");
        if (other != null) {
            item.other_field.end_time = other.optLong("end_time");
            // The has check keeps an absent key null rather than the empty string optString would
            // give, so callers can tell an absent value from an empty one.
            item.other_field.describe = other.has("describe") ? other.optString("describe") : null;
            item.other_field.describe_color = other.has("describe_color") ? other.optString("describe_color") : null;
            item.other_field.describe_position = other.has("describe_position") ? other.optString("describe_position") : null;
        }
        return item;
    }

    public long getId() { return id; }
    public int getWidget() { return widget; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRow() { return row; }
    public int getCol() { return col; }
    public int getShow_more() { return show_more; }
    public int getTitle_type() { return title_type; }
    public int getCategory() { return category; }
    public long getNavigate_id() { return navigate_id; }
    public String getStyle() { return style; }
    public String getElement() { return element; }
    public OtherField getOther_field() { return other_field; }

    /** The component settings under other_field that the countdown reads. */
    public static class OtherField {
        /** End of the countdown, in seconds since the epoch. */
        private long end_time;
        private String describe;
        private String describe_color;
        private String describe_position;

        public long getEnd_time() { return end_time; }
        public String getDescribe() { return describe; }
        public String getDescribe_color() { return describe_color; }
        public String getDescribe_position() { return describe_position; }
    }
}
