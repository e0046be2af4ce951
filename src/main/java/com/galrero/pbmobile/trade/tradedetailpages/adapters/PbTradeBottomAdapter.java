/*
 * Binds a list of bottom tags to cells whose title width is the screen width divided by the column
 * count, so that many cells fill the display. The caller moves the highlight with setSeclection
 * and marks one tag with showRedSpot. Both only store state and trigger a redraw, and getView
 * reads that state on every bind. Tags are addressed either by position or by their numeric tag
 * value, and getViewId and getViewIdPositon convert between the two.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbTradeBottomAdapter extends BaseAdapter {

	/**
	 * Index into titles of the highlighted cell, starting on the first one; a value outside the
	 * list leaves no cell highlighted.
	 */
	private int selectedPosition = 0;       //选中的位置

	private Context context;
	private LayoutInflater inflater;
    private List<PbTradeBottomTagUtils.BottomTag> titles;
    private DisplayMetrics displayMetrics;
    private int columnCount;

    public PbTradeBottomAdapter(Context context, List<PbTradeBottomTagUtils.BottomTag> titles, int columnCount) {
        this.titles = titles;
        this.context= context;
        // Display metrics are read once here, so cell widths keep the screen width seen at
        // construction.
        Context appContext =context.getApplicationContext();  // 这里我们使用applicationContext
        displayMetrics = appContext.getResources().getDisplayMetrics();

        // Capped by the title count so a short list spreads over the full width: 5 requested
        // columns with 3 titles gives 3, each a third of the screen. titles must be non-null here,
        // and the cap is not recomputed when setTitles swaps the list.
        this.columnCount = Math.min(columnCount,titles.size());
        inflater=LayoutInflater.from(context);

    }

    public void setTitles(List<PbTradeBottomTagUtils.BottomTag> titles) {
        // A null or empty list is ignored and the previous titles stay shown.
        if(titles == null || titles.isEmpty()){
            return;
        }
        this.titles = titles;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (titles==null) {
            return 0;
        } else {
            return titles.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Positions past the end yield null instead of throwing.
        if ((titles!=null) && (i<getCount())) {
            return titles.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the tag value stored at a position, or 0 when there are no titles or the position is
     * past the end.
     */
    public int getViewId(int position) {
		if ((titles!=null)&&(position<getCount())) {
			return titles.get(position).tag;
		} else {
			return 0;
		}
	}

	/**
	 * Linear scan for the first tag whose value equals viewId; 0 comes back both for a match on
	 * the first cell and when the list is empty or nothing matches, so callers land on the first
	 * cell.
	 */
	public int getViewIdPositon(int viewId)
	{
		if (titles==null||titles.size()==0) return 0;

		for (PbTradeBottomTagUtils.BottomTag tag :titles)
		{
			if (tag.tag==viewId) return titles.indexOf(tag);
		}
		return 0;
	}


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled views carry their ViewHolder in the view tag, so findViewById runs only when a
		// cell is first inflated.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.pb_trade_bottom_view_hlv_item,null);
			viewHolder.titleView=((PbAutoScaleTextView) convertView.findViewById(R.id.hlv_tv));
            viewHolder.identicalView = (ImageView) convertView.findViewById(R.id.pb_trade_bottom_identical);
            viewHolder.redSpotView=(ImageView) convertView.findViewById(R.id.hlv_red_spot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recomputed on each bind, e.g. a 1080 px wide screen with 4 columns gives 270 px per
        // title.
        viewHolder.titleView.getLayoutParams().width = 1 * displayMetrics.widthPixels / columnCount;
        viewHolder.titleView.setText(titles.get(position).name);
		// Both branches set visibility and colour because a recycled cell may still show the state
		// of the tag it held before; INVISIBLE keeps the indicator's space so cells stay aligned.
		if (position==selectedPosition) {
            viewHolder.identicalView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            viewHolder.identicalView.setVisibility(View.INVISIBLE);
            viewHolder.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        // Only one tag can carry the red spot at a time, matched by tag value, not position.
        if(redSpotVisible && redSpotTag==titles.get(position).tag){
            viewHolder.redSpotView.setImageResource(R.drawable.pb_red_spot);
            viewHolder.redSpotView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.redSpotView.setVisibility(View.GONE);
        }
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        return convertView;
    }

    /**
     * The position is stored at once, but the redraw is posted to the main looper, so this can be
     * called off the UI thread and cells update on a later pass. The handler is created on the
     * first call.
     */
    public void setSeclection(int position) {
		this.selectedPosition =position;
        if(handler == null){
            handler=new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                notifyDataSetChanged();
            };
        });
	}

	Handler handler;

    boolean redSpotVisible = false;
    int redSpotTag = -1;

	/**
	 * Replaces any earlier red-spot tag, and passing false hides the spot whatever the tag. Unlike
	 * setSeclection, this calls notifyDataSetChanged on the calling thread.
	 */
	public void showRedSpot(int tag, boolean isVisible){
        this.redSpotVisible = isVisible;
        this.redSpotTag =tag;
        PbLog.d("RED SPOT"," adapter to show red spot. tag:"+tag+" show flag:"+isVisible);
        notifyDataSetChanged();
    }
	
	/**
	 * Caches the three child views of one inflated cell.
	 */
	private static class ViewHolder {
        private PbAutoScaleTextView titleView;
        private ImageView identicalView;
        private ImageView redSpotView;
    }
}
