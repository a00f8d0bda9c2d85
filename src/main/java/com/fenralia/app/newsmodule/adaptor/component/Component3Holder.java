/*
 * Shows a component's elements in an embedded grid whose column count and cell aspect come from
 * the ComponentItem, with the title bar managed by BaseComponentHolder. Each new item refreshes
 * the shared adapter's fields and list. A touch listener turns a finger-up inside a cell into an
 * onItemClick call. A tap either opens the element directly or, for the table widget, moves the
 * selection and hands the element to the table click handler.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.widget.EmbedGridView;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//大图组件
public class Component3Holder extends BaseViewHolder implements AdapterView.OnItemClickListener {
    private EmbedGridView mGridView;

    private AssemblyEqualbannerAtapter mAdapter;

    private BaseComponentHolder holder;
    private ComponentItem componentItem;

    private ConstraintLayout rootTitle;

    List<ArticleItem> bannerData = new ArrayList<>();
    private int width;
    private int height;
    private int row;
    private int col;
    private float percent;

    public Component3Holder(View itemView) {

        super(itemView);
        holder = new BaseComponentHolder(itemView, R.layout.component_type3);

        mGridView = Utility.findViewById(rootView, R.id.ass_equalbanner);

        // percent and col are still zero at this point; the real values are written to the
        // adapter's fields on every bind.
        mAdapter = new AssemblyEqualbannerAtapter(getContext(), percent, col);
        mGridView.setAdapter(mAdapter);

        rootTitle = itemView.findViewById(R.id.root_title);

    }

    public void setViewHolderData(ComponentItem itemData) {

        // Repeated calls with the same ComponentItem object are ignored by reference, so the touch
        // listener and adapter data are set once per item.
        if (itemData == componentItem) return;

        componentItem = itemData;

        holder.setComponent(itemData);

        // The title bar stays visible when show_more is on or title_type is 1 or 2. Only show_more
        // 0 combined with any other title_type hides it.
        if (itemData.getShow_more() == 0 && itemData.getTitle_type() != 1 && itemData.getTitle_type() != 2) {
            rootTitle.setVisibility(View.GONE);
        } else {
            rootTitle.setVisibility(View.VISIBLE);
        }

        bannerData.clear();

        bannerData.addAll(holder.getElementList());

        width = itemData.getWidth();
        height = itemData.getHeight();
        row = itemData.getRow();
        col = itemData.getCol();
        // Width divided by height in floats; for example, 750 and 300 give 2.5.
        percent = width * 1.0f / (height * 1.0f);
        mAdapter.percent = percent;
        mAdapter.col = itemData.getCol();
        mAdapter.category = itemData.getCategory();
        mGridView.setNumColumns(itemData.getCol());
        mAdapter.type = itemData.getWidget();

        if (itemData.getWidget() == AssemblyEqualbannerAtapter.TYPE_TABLE) {

            holder.hideTitleView();
            if (itemData.getTitle_type() == 1) {
                mAdapter.isPlainText = true;
                mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            } else {
                mAdapter.isPlainText = false;
            }
        } else {
            mAdapter.isPlainText = false;
        }


        if (bannerData.size() > 0) {
            // A subList over the full range is a view backed by bannerData, not a copy.
            List<ArticleItem> listDate = bannerData.subList(0, bannerData.size());
            mAdapter.setListContentData(listDate);
        } else {
            mAdapter.setListContentData(new ArrayList<>());
        }

        if (itemData.getWidget() == AssemblyEqualbannerAtapter.TYPE_TABLE) {
            // Table widgets start with the first cell selected on each new item.
            mAdapter.selectIndex = 0;
        }
        mAdapter.notifyDataSetChanged();

        // This class sets no item click listener on the grid, so taps reach onItemClick only
        // through this listener. It compares the touch point with each visible child's bounds and
        // passes the child index as both position and id. Returning false leaves the event to the
        // grid.
        mGridView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < mGridView.getChildCount(); i++) {
                    View childView = mGridView.getChildAt(i);
                    Rect rect = new Rect(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        onItemClick(mGridView, childView, i, i);
                        return false;
                    }
                }
                return false;
            }
            return false;
        });


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject object = null;
        try {

            // A missing element array throws here and leaves object null. An out-of-range position
            // also yields null from optJSONObject, and that null is passed on to the click
            // handlers.
            JSONArray jsonArray = componentItem.orginDataObject.optJSONArray("element");
            object = jsonArray.optJSONObject(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (componentItem.getWidget() == AssemblyEqualbannerAtapter.TYPE_TABLE) {
            mAdapter.selectIndex = position;
            mAdapter.notifyDataSetChanged();
            ComponentClickUtils.handleTableComponentClick(getContext(), componentItem, object, otherData + "", true);
        } else {
            ComponentClickUtils.OpenItemComponent(getContext(), componentItem, object);
        }
    }


}
