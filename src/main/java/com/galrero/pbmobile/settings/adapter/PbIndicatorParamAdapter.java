/*
 * Lists the editable parameters of one chart indicator; each row has a prefix hint, a numeric
 * EditText and a suffix hint, and typed values are kept in the PbIndicatorParam objects as the
 * user edits. Each EditText holds its current row position in its tag. A per-row text watcher
 * reads that tag to write the cleaned text into the matching item. A touch listener records the
 * last tapped row so that focus and the cursor return to that field after a redraw. When
 * updateIndicatorParam is called, it checks every value and, only if all pass, gives the list to
 * PbIndexManager for this indicator and saves the user indicators locally.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.settings.PbIndicatorParam;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 指标参数设置页面的adapter
 */
public class PbIndicatorParamAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PbIndicatorParam> params;
    /**
     * Id of the indicator whose user parameters updateIndicatorParam replaces.
     */
    private String indicatorId;
    /**
     * Position of the field last released by a touch, or -1 before any touch; getView uses it to
     * put focus back on that field after rows are rebound.
     */
    private Integer lastTouchedPosition = -1;

    public PbIndicatorParamAdapter(Context context, List<PbIndicatorParam> params, String indicatorId) {
        this.indicatorId = indicatorId;
        this.context = context;
        this.params = params;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.params.size();
    }

    @Override
    public PbIndicatorParam getItem(int position) {
        return this.params.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //请求指标里米的用户参数更新成这里的值
    public boolean updateIndicatorParam() {
        // Values are collected in list order while each is checked. The first invalid value stops
        // the loop, nothing is written and false is returned, so the indicator keeps its old
        // parameters. Example: with three params where the second fails, newParams holds two
        // entries when the loop breaks at i = 2, and it is discarded.
        boolean result = true;
        List<String> newParams = new ArrayList<>();
        for (int i = 0; i < params.size(); i++) {
            if (result) {
                result = params.get(i).checkUserParamValid();
                newParams.add(params.get(i).userParam);
            } else {
                break;
            }
        }
        if (result) {
            // The user parameters are replaced as one list in row order, and all user indicators
            // are then persisted using the application context.
            PbIndexManager.getInstance().getIndexByID(this.indicatorId).setUserParams(newParams);
            PbIndexManager.getInstance().writeUserIndicatorsToLocal(context.getApplicationContext());
        }

        return result;
    }

    /**
     * Writes straight into the shared item, so the list always holds the latest typed text, even
     * before validation.
     */
    private void setUserParamAt(int position, String userParam) {
        params.get(position).userParam = userParam;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // The item is read before inflating because the input type of a new row depends on it.
        PbIndicatorParam el = params.get(position);

        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_indicator_param_item, null);
                holder.prevHintView = view.findViewById(R.id.tv_hint_prev);
                holder.paramEdit = view.findViewById(R.id.et_indicator_param);
                holder.nextHintView = view.findViewById(R.id.tv_hint_next);
                holder.topLine = view.findViewById(R.id.line_up);
                holder.bottomLine = view.findViewById(R.id.line_down);

                //指标设置的boll指标为小数
                if(isBollParam(el)) {
                    holder.paramEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    // Parameters of other indicators accept signed whole numbers.
                    holder.paramEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                }
                // The tag links this row's watcher to the item it writes to; it is refreshed
                // whenever the row is reused.
                holder.paramEdit.setTag(position);
                holder.paramEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the release is recorded; returning false leaves the EditText to
                        // handle the touch, so focus and the keyboard still work.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            lastTouchedPosition = (Integer) v.getTag();
                        }
                        return false;
                    }
                });
                // One watcher lives with the row view and reads the position from the tag at each
                // change rather than capturing it, because the row may be rebound to another item.
                holder.paramEdit.addTextChangedListener(new MyTextWatcher(holder));
                view.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Re-tagged before setText below, since setText fires the watcher and it must write
            // back to this item's position.
            holder.paramEdit.setTag(position);
            view = convertView;
        }

        holder.prevHintView.setText(el.prevHint);
        // setText fires the watcher, which stores the normalized text back into the same item; for
        // example, a stored "+5" becomes "5" through this round trip.
        holder.paramEdit.setText(el.userParam);
        // Focus is cleared on every bind and restored only for the last tapped row, with the
        // cursor at the end of its text, so a recycled field does not keep focus meant for another
        // item.
        holder.paramEdit.clearFocus();
        if (((lastTouchedPosition != -1) && (lastTouchedPosition == position))) {
            holder.paramEdit.requestFocus();
            holder.paramEdit.setSelection(el.userParam.length());
        }
        holder.nextHintView.setText(el.nextHint);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        holder.topLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        holder.prevHintView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.nextHintView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.paramEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        return view;
    }

    private class MyTextWatcher implements TextWatcher {

        private ViewHolder holder;

        public MyTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int position = (int) holder.paramEdit.getTag();
            setUserParamAt(position, normalizeNumber(s.toString().trim()));
        }

        /**
         * Returns "" for empty text or text that Double cannot parse, and otherwise drops one
         * leading plus sign. Examples: "+2.5" gives "2.5", "-3" stays "-3", "abc" gives "".
         */
        private String normalizeNumber(String input) {
            if (input == null || input.isEmpty()) return "";
            try {
                Double.parseDouble(input);
            } catch (NumberFormatException exc) {
                input = "";
            }
            if (input.startsWith("+")) {
                //Double format: +\d+\.d+
                String tmp = input.substring(1);
                input = tmp;
            }
            return input;
        }
    }

    //判断是否是boll参数
    private boolean isBollParam(PbIndicatorParam param) {
        // True only for a non-null param whose indicatorId equals "BOLL" ignoring case.
        boolean isBollParam = false;
        if (param != null && "BOLL".equalsIgnoreCase(param.indicatorId)) {
            isBollParam = true;
        }
        return isBollParam;
    }

    class ViewHolder {
        TextView prevHintView;
        EditText paramEdit;
        TextView nextHintView;
        View topLine;
        View bottomLine;
    }
}
