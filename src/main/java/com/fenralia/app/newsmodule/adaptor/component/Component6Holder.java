/*
 * Renders a component's element list in one of five layouts chosen by other_field's essence_id;
 * display 2 switches style 4 to plain text. Styles 1 and 3 show the first element in a header view
 * and the rest in a list or grid. Style 2 fills the grid with every element, and styles 4 and 5
 * put every element in the list. When there is data, listDate holds the elements handed to the
 * visible list or grid. One onItemClick serves both, indexing into listDate, while the header
 * opens its own article through FirstItemClick. A CatalogItem rebuilt on every bind gives both
 * click paths their catalog.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.assembly.widget.EmbedGridView;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.newsmodule.adaptor.jinghua.PlainTextAdapter;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//数组，列表组件
public class Component6Holder extends BaseViewHolder implements AdapterView.OnItemClickListener {
    private BaseComponentHolder holder;
    private ListView mListView;

    private CornerBlurView guideImg;
    private TextView guidTitle1;
    private TextView guidTitle2;
    private EmbedGridView mGridView;
    private View guideView;
    private JinghuaItemGridViewAdapter mGridAdapter;
    private BaseNewsListStyleItemAdaptor mListAdaptor;
    private List<ArticleItem> listDate;

    public Component6Holder(View itemView) {
        super(itemView);

        holder = new BaseComponentHolder(itemView, R.layout.component_type6);
        mListView = itemView.findViewById(R.id.mListView);
        guideImg = itemView.findViewById(R.id.guideImg);
        guidTitle1 = itemView.findViewById(R.id.guidTitle1);
        guidTitle2 = itemView.findViewById(R.id.guidTitle2);
        mGridView = itemView.findViewById(R.id.mGridView);
        guideView = itemView.findViewById(R.id.guidView);
        // The header listener is kept in a field so each bind can change the article it opens
        // without registering it again.
        guideView.setOnClickListener(firstItemClick = new FirstItemClick());
        mListView.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(this);
    }

    private FirstItemClick firstItemClick;

    /**
     * Opens the header article. item stays null until a style 1 or 3 bind with elements sets it,
     * and taps before that only reach the tracker.
     */
    class FirstItemClick implements View.OnClickListener {
        ArticleItem item;

        @Override
        public void onClick(View v) {
            AutoTrackerAgent.onViewClick(v);
            if (item != null) {
                NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, catalogItem);
            }
        }
    }

    /**
     * Unlike the other holders here, there is no same-object check, so every call rebuilds the
     * catalog and the adapters' data.
     */
    public void setViewHolderData(ComponentItem data) {
        holder.setComponent(data);

        catalogItem = new CatalogItem();
        catalogItem.setCatid(data.getNavigate_id() + "");
        catalogItem.setCatalog_type(data.getCategory() + "");
        catalogItem.setCatalogStyle(data.getStyle());
        String catname = TextUtils.isEmpty(data.sname) ? data.name : data.sname;
        catalogItem.setCatname(catname);
        List<ArticleItem> elementList = holder.getElementList();
        // Style 1 stays only when other_field is missing, since the exception then skips both
        // reads. An other_field without essence_id gives 0, which matches no branch and leaves the
        // views as the previous bind set them.
        int style = 1;
        int display = 0;

        try {
            JSONObject other_field = data.orginDataObject.optJSONObject("other_field");
            style = other_field.optInt("essence_id");
            display = other_field.optInt("display");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //精华列表1
        if (style == 1) {
            guidTitle1.setVisibility(View.VISIBLE);
            guidTitle2.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            // With no elements, the header is hidden and the list keeps its previous adapter and
            // data.
            if (elementList.size() == 0) {
                guideView.setVisibility(View.GONE);
            } else {
                guideView.setVisibility(View.VISIBLE);
                // The essence adaptor is kept across binds (a plain text one from style 4 or 5 is
                // replaced), so isEssenceList is only set when it is created.
                if (!(mListAdaptor instanceof CatalogEssenceNewsListAdaptor)) {
                    mListAdaptor = new CatalogEssenceNewsListAdaptor(getContext());
                    mListAdaptor.isEssenceList = true;
                }
                if (elementList.size() > 0) {
                    ArticleItem item = elementList.get(0);
                    firstItemClick.item = item;
                    guideImg.load(item.getLogo(), AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound());
                    // Writes the first article into guidTitle1 along with the pay label text,
                    // label size and corner radius; style 3 uses guidTitle2 instead.
                    PayTipsUtilsKt.payTips(guidTitle1, itemView.getResources().getText(R.string.pay_a_pei), item, itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_size), itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));

                }
                if (elementList.size() > 1) {
                    // The list starts at the second element because the first is in the header.
                    // For example, elements A, B and C list B and C, and tapping row 0 opens B.
                    listDate = elementList.subList(1, elementList.size());
                    mListAdaptor.setListContentData(listDate);
                } else {
                    mListAdaptor.setListContentData(new ArrayList<>());
                }


                mListView.setAdapter(mListAdaptor);
            }
        } else if (style == 2) {//精华列表2
            mGridView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);

            // The grid adapter is created once and shared by styles 2 and 3.
            if (mGridAdapter == null) {
                mGridAdapter = new JinghuaItemGridViewAdapter(getContext());
            }
            if (elementList.size() > 0) {
                // Style 2 hands the full element list to the grid with no header, so grid position
                // 0 is the first element.
                listDate = elementList;
                mGridAdapter.setListContentData(listDate);
            } else {
                mGridAdapter.setListContentData(new ArrayList<>());
            }

            mGridView.setAdapter(mGridAdapter);

        } else if (style == 3) {//精华列表3
            guidTitle1.setVisibility(View.GONE);
            guidTitle2.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);

            // Same header-plus-rest split as style 1, but the rest goes to the grid. With no
            // elements, the grid stays visible with its old adapter and data.
            if (elementList.size() == 0) {
                guideView.setVisibility(View.GONE);
            } else {

                guideView.setVisibility(View.VISIBLE);
                if (mGridAdapter == null) {
                    mGridAdapter = new JinghuaItemGridViewAdapter(getContext());
                }
                if (elementList.size() > 0) {

                    ArticleItem firstItem = elementList.get(0);
                    {
                        firstItemClick.item = firstItem;
                        guideImg.load(firstItem.getLogo(), AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound());
                        PayTipsUtilsKt.payTips(guidTitle2, itemView.getResources().getText(R.string.pay_a_pei), firstItem, itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_size), itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));

                    }

                }
                if (elementList.size() > 1) {
                    listDate = elementList.subList(1, elementList.size());
                    mGridAdapter.setListContentData(listDate);
                } else {
                    mGridAdapter.setListContentData(new ArrayList<>());
                }
                mGridView.setAdapter(mGridAdapter);
            }
        } else if (style == 4) {
            if (display == 2) {
                //组件为纯文本格式
                mListView.setVisibility(View.VISIBLE);
                guideView.setVisibility(View.GONE);
                mGridView.setVisibility(View.GONE);
                // A new plain text adapter is made on every bind in this path and in style 5, so a
                // later style 1 or 4 bind replaces it with an essence adaptor.
                mListAdaptor = new PlainTextAdapter(rootView.getContext());
                if (elementList.size() > 0) {
                    listDate = elementList.subList(0, elementList.size());
                    mListAdaptor.setListContentData(listDate);
                } else {
                    mListAdaptor.setListContentData(new ArrayList<>());
                }


                mListView.setAdapter(mListAdaptor);
            } else {
                //精华列表4
                mGridView.setVisibility(View.GONE);
                // Style 4 list: every element goes into the list with no header; an existing
                // essence adaptor is reused.
                guideView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                if (!(mListAdaptor instanceof CatalogEssenceNewsListAdaptor)) {
                    mListAdaptor = new CatalogEssenceNewsListAdaptor(getContext());
                }
                if (elementList.size() > 0) {
                    listDate = elementList;
                    mListAdaptor.setListContentData(listDate);
                } else {
                    mListAdaptor.setListContentData(new ArrayList<>());
                }
                mListView.setAdapter(mListAdaptor);
            }
        } else if (style == 5) {
            mListView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            mListAdaptor = new PlainTextAdapter(rootView.getContext());
            if (elementList.size() > 0) {
                listDate = elementList.subList(0, elementList.size());
                mListAdaptor.setListContentData(listDate);
            } else {
                mListAdaptor.setListContentData(new ArrayList<>());
            }
            mListView.setAdapter(mListAdaptor);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position comes from whichever of the list or grid was tapped and indexes listDate,
        // which excludes the header article for styles 1 and 3.
        if (listDate != null) {
            ArticleItem itemArticle = listDate.get(position);
            // For catalog type "7", the tapped article's own type is overwritten with 100862
            // before opening, and that change stays on the shared ArticleItem.
            if ("7".equals(catalogItem.getCatalog_type())) {
                itemArticle.setType(100862);
            }
            NewsItemClickUtils.OpenItemNewsHandle(getContext(), itemArticle.getType(), itemArticle, catalogItem);
        }
    }
}
