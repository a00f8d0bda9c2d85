/*
 * Turns each ComponentItem into a freshly built row chosen by its widget number. getView picks the
 * layout and holder, binds the data and tags the row with its holder. prepare hands the catalog to
 * the holders of widgets 3, 999912, 6, 7 and 20, and bindC34 binds widget 34 here. Holders that
 * implement IEvent collect in events, and clearEvent destroys them and empties the list.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makes one row per component: inflates the row for the component's widget, creates its holder
 * and binds the component. Holders that hold events are kept until clearEvent().
 */
public class ComponentListItemStyleAdaptor extends BaseAdapter {
    private final Context context;
    private List<ComponentItem> listContentData = new ArrayList<>();
    private CatalogItem catalogItem;
    /**
     * Grows by one on every getView that builds an event holder, repeat calls for the same
     * position included, until clearEvent runs.
     */
    private final List<IEvent> events = new ArrayList<>();

    public ComponentListItemStyleAdaptor(Context context) {
        this.context = context;
    }

    public List<ComponentItem> getListContentData() {
        return listContentData;
    }

    /** Keeps a copy, so the container's clear() before the next list never empties the caller's list. */
    public void setListContentData(List<ComponentItem> listContentData) {
        // Unlike the article adapters, this does not call notifyDataSetChanged; the caller must
        // notify.
        this.listContentData = new ArrayList<>(listContentData);
    }

    public CatalogItem getCatalogItem() {
        return catalogItem;
    }

    public void setCatalogItem(CatalogItem catalogItem) {
        this.catalogItem = catalogItem;
    }

    @Override
    public int getCount() {
        return listContentData.size();
    }

    @Override
    public ComponentItem getItem(int position) {
        return listContentData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComponentItem item = getItem(position);
        // Inflation needs a parent for its layout params, so a throwaway FrameLayout serves when
        // none is given. attachToRoot is false throughout.
        ViewGroup host = parent != null ? parent : new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        Object holder;
        // convertView is never reused: each call inflates a new row and creates a new holder.
        switch (item.getWidget()) {
            case 3:
            // The tab component shares widget 3's layout and holder.
            case AssemblyEqualbannerAtapter.TYPE_TABLE: {
                view = inflater.inflate(R.layout.component_row, host, false);
                Component3Holder h = prepare(new Component3Holder(view));
                h.setViewHolderData(item);
                holder = h;
                break;
            }
            case 6: {
                view = inflater.inflate(R.layout.component_row, host, false);
                Component6Holder h = prepare(new Component6Holder(view));
                h.setViewHolderData(item);
                holder = h;
                break;
            }
            case 7:
            case 20: {
                view = inflater.inflate(R.layout.component_banner, host, false);
                // Widget 20 gets Component20HolderX, which can be held as a Component7HolderX.
                // Both widgets use the banner layout.
                Component7HolderX h = prepare(item.getWidget() == 20 ? new Component20HolderX(view)
                        : new Component7HolderX(view));
                h.setViewHolderData(item);
                holder = h;
                break;
            }
            case 34: {
                view = inflater.inflate(R.layout.component_c34, host, false);
                // Widgets 34, 46 and 144 skip prepare, so their holders get no catalog.
                C34Holder h = new C34Holder(view);
                bindC34(h, item);
                holder = h;
                break;
            }
            case 46: {
                // Widget 46's holder inflates its own view, which is then taken from itemView.
                Component46Holder h = Component46Holder.Companion.createViewHolder(host);
                view = h.itemView;
                h.bindViewHolder(item);
                holder = h;
                break;
            }
            case 144: {
                view = inflater.inflate(R.layout.component_c144, host, false);
                Component144Holder h = new Component144Holder(view);
                h.setViewHolderData(item);
                holder = h;
                break;
            }
            default:
                // A widget this app does not show gets an empty row.
                view = new View(context);
                holder = null;
        }
        if (holder instanceof IEvent) {
            events.add((IEvent) holder);
        }
        // Through the tag the holder lives as long as the row; empty rows carry null.
        view.setTag(holder);
        return view;
    }

    private <H extends BaseViewHolder> H prepare(H holder) {
        holder.catalogItem = catalogItem;
        // Without a catalog, otherData is null rather than the call failing.
        holder.otherData = catalogItem == null ? null : catalogItem.getCatid();
        return holder;
    }

    /** C34 shows the component's first article: picture, title, source and date; a tap opens it. */
    private void bindC34(C34Holder holder, ComponentItem item) {
        JSONArray elements;
        try {
            // Element text that isn't a JSON array leaves the row unbound.
            elements = new JSONArray(item.getElement());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        JSONObject first = elements.optJSONObject(0);
        // An empty array, or a first entry that is not an object, also leaves the row unbound.
        if (first == null) {
            return;
        }
        ArticleItem article = ArticleItem.parse(first);
        holder.getGuideImg().load(article.getLogo(), AppFactoryGlobalConfig.getAppServerConfigInfo(context).isRound());
        holder.getTitleTv().setText(article.getTitle());
        holder.getReferTv().setText(article.getReferName());
        // Prefers the formatted date, and falls back to the raw publishdate when the formatted one
        // is empty or null.
        holder.getDateTv().setText(TextUtils.isEmpty(article.getPublishdate_format())
                ? article.getPublishdate() : article.getPublishdate_format());
        // The listener keeps the component and the raw first element for the opener.
        holder.itemView.setOnClickListener(v -> ComponentClickUtils.OpenItemComponent(context, item, first));
    }

    /** Releases the holders that hold events. */
    public void clearEvent() {
        for (IEvent event : events) {
            // Each holder is destroyed once, then the list is emptied, so a second call does
            // nothing.
            event.destroy();
        }
        events.clear();
    }
}
