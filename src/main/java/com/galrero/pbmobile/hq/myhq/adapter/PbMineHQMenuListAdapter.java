/*
 * Turns a list of PbMineHQModel entries into text labels, each given an equal share of the current
 * activity's screen width, with at most four shares. The constructor computes that width and
 * notifyDataSetChanged recomputes it, so a caller that changes the backing list should call
 * notifyDataSetChanged to keep widths matched to the count. The index stored by setSeclection is
 * drawn with an underline drawable as wide as the label text and a highlight color. Footer entries
 * hide their label and are never highlighted.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbMineHQMenuListAdapter extends BaseAdapter {
    Drawable highlightDrawable;
    private Context context;
    private LayoutInflater inflater;
    private List<PbMineHQModel> modelList;
    private int itemWidth;
    /**
     * Pixels added after each measured label width in computeTotalTextWidth.
     */
    private static int itemSpacing = 72;
    /**
     * Multiplied by the display density in both compute helpers to get a pixel margin.
     */
    private static int marginDp = 31;
    /**
     * Starts at 0, so the first item is highlighted until setSeclection changes it.
     */
    private int selectedPosition = 0;
    private DisplayMetrics displayMetrics;
    public PbMineHQMenuListAdapter(Context context, List<PbMineHQModel> modelList) {
        this.modelList = modelList;
        this.context = context;
        displayMetrics = getScreenSize(context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        calculateItemWidth();
        highlightDrawable = this.context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long);

    }

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getApplicationContext().getResources()
                .getDisplayMetrics();
    }

    @Override
    public int getCount() {
        if (modelList == null) return 0;
        return modelList.size();
    }

    @Override
    public PbMineHQModel getItem(int position) {
        // Positions past the end give null, but a negative position still reaches List.get and
        // throws.
        if (modelList == null || position >= getCount()) return null;
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView textView;
        ImageView arrowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Reads modelList directly; getCount returns 0 for a null list, so no position is
        // requested in that case.
        final PbMineHQModel model = modelList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pb_wdhq_hlv_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.hlv_tv);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.pb_setting_right_arrow);
            convertView.setTag(holder);
        } else {
            // 取出holder
            holder = (ViewHolder) convertView.getTag();
        }

        if(model.footer){
            holder.textView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
        }
        else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);
        }
        // The underline is sized to the measured text, not the item width; a label measuring 56px
        // gets bounds 0..56 at the drawable's minimum height.
        Paint mpaint = new Paint();
        mpaint.setTextSize(holder.textView.getTextSize());
        int tLen = (int) mpaint.measureText(model.shortName);
        // Reapplied on every bind so recycled views pick up a width recomputed since they were
        // created.
        holder.textView.getLayoutParams().width = itemWidth;
        holder.textView.setText(model.shortName);
        if (position == selectedPosition && !model.footer) {
            //设置底部 ps：可以是任意位置
            highlightDrawable.setBounds(0, 0, tLen, highlightDrawable.getMinimumHeight());
            holder.textView.setCompoundDrawables(null,null,null,highlightDrawable);
            holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }else{
            // Clearing is needed because a recycled view may still carry the previous selection's
            // underline and color.
            holder.textView.setCompoundDrawables(null, null, null, null);
            holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Recomputed after notifying, so the width always follows the current item count.
        calculateItemWidth();
    }

    public void calculateItemWidth() {

        // Uses the activity from PbActivityStack rather than the constructor's context. On a
        // 1080px screen, six items get 270px each and three get 360px. An empty list leaves
        // itemWidth unchanged, which avoids dividing by zero.
        if (getCount()> 4) {
            itemWidth = PbViewTools.getScreenSize(PbActivityStack.getInstance().currentActivity()).widthPixels/4;
        } else if(getCount() > 0){
            itemWidth = PbViewTools.getScreenSize(PbActivityStack.getInstance().currentActivity()).widthPixels/getCount();
        }
    }

    int totalTextWidth = 0;

    /**
     * Sums the measured widths of all items except the last, adding itemSpacing to each, then adds
     * the density-scaled margin. With widths 40 and 50 for three items at density 2:
     * (40+72)+(50+72)+62 = 296. The result is cached once nonzero; with one item or none it stays
     * 0 and is recomputed on every call.
     */
    private int computeTotalTextWidth(TextView tv) {
        if (totalTextWidth != 0) {
            return totalTextWidth;
        }
        Paint paint = new Paint();
        paint.setTextSize(tv.getTextSize());
        int count = getCount();
        if (count > 1) {
            for (int i = 0; i < count - 1; i++) {
                PbMineHQModel model = getItem(i);
                int tLen = (int) paint.measureText(model.shortName);
                totalTextWidth += tLen + itemSpacing;
            }
            totalTextWidth += displayMetrics.density * marginDp;
        }
        return totalTextWidth;
    }

    private int computeItemWidth(int count) {
        // At 1080px and density 3, the margin is 93, and (1080-93)/3 gives 329 per item. A count
        // of 0 would divide by zero.
        return (int) ( displayMetrics.widthPixels - displayMetrics.density * marginDp ) / count;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the new highlight to appear.
     */
    public void setSeclection(int position) {
        this.selectedPosition = position;
    }

    public int getSelection() {
        return selectedPosition;
    }

}
