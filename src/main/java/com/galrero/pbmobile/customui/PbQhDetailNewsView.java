/*
 * Holds a news list and an empty-state text in one column and shows exactly one of them, chosen by
 * whether newsList has items. Data comes in through updateData, which refills newsList and calls
 * notifyDataSetChanged; that refreshes the adapter first and then the visibility of the two views.
 * Row taps go to openNews, which starts the detail screen from the activity given to the
 * constructor.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.stockdetail.PbNews;
import com.galrero.pbmobile.stockdetail.PbNewsDetailActivity;
import com.galrero.pbmobile.stockdetail.PbNewsReportAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * News tab of the detail pages: the contract's news as a list that is as tall as its rows (it
 * sits in the page's scroll view), or "暂无资讯" when there is none. A tap opens the news item.
 */
public class PbQhDetailNewsView extends LinearLayout {

    private final Activity activity;
    /**
     * Filled in place by updateData and never reassigned, so it stays the list instance that was
     * passed to the adapter in the constructor; it never holds a null item.
     */
    private final ArrayList<PbNews> newsList = new ArrayList<>();
    private final PbListViewForScrollView listView;
    private final TextView emptyView;
    private final PbNewsReportAdapter adapter;

    public PbQhDetailNewsView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);

        listView = new PbListViewForScrollView(activity);
        adapter = new PbNewsReportAdapter(activity, newsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the ListView; openNews checks it against the current
                // list before reading.
                openNews(position);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        emptyView = new TextView(activity);
        emptyView.setText("暂无资讯");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 30dp converted to pixels for the screen density, e.g. 60px at a density of 2, used as
        // top and bottom padding of the empty text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                activity.getResources().getDisplayMetrics());
        emptyView.setPadding(0, padding, 0, padding);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        initViewColors();
        // newsList is still empty here, so the view starts with the empty text shown and the list
        // gone.
        updateEmptyState();
    }

    /**
     * Shows the given news in place of what was shown.
     */
    public void updateData(ArrayList<PbNews> list) {
        // A null argument, or a list holding only nulls, leaves newsList empty so the empty text
        // shows; dropping null items means openNews never reads a null entry.
        newsList.clear();
        if (list != null) {
            for (PbNews news : list) {
                if (news != null) {
                    newsList.add(news);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @return 是否还没有资讯可显示
     */
    public boolean dataEmpty() {
        return newsList.isEmpty();
    }

    public void notifyDataSetChanged() {
        // The adapter is told first and the visibility switch follows, so both always reflect the
        // same contents of newsList.
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public void initViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        emptyView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
    }

    private void updateEmptyState() {
        listView.setVisibility(newsList.isEmpty() ? GONE : VISIBLE);
        emptyView.setVisibility(newsList.isEmpty() ? VISIBLE : GONE);
    }

    void openNews(int position) {
        // A position outside the current list is ignored instead of throwing.
        if (position < 0 || position >= newsList.size()) {
            return;
        }
        PbNews news = newsList.get(position);
        // NewsID, Title and Type of the tapped item go in as extras under these keys; the detail
        // screen is started from this view's activity.
        Intent intent = new Intent(activity, PbNewsDetailActivity.class);
        intent.putExtra("news_id", news.NewsID);
        intent.putExtra("news_title", news.Title);
        intent.putExtra("typeid", news.Type);
        activity.startActivity(intent);
    }
}
