/*
 * Lists moving-average lines; each row shows a name, an editable day count and a suffix label from
 * a PbJXParam, and edited day counts are written back into those objects as the user types. Every
 * EditText holds its current row position in its tag. A per-row text watcher uses that tag to call
 * updateItem. A touch listener remembers the last tapped row so that getView can return focus and
 * the cursor to it after the list redraws.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbJXParam;

import java.util.List;

public class PbJXParamAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PbJXParam> jxParams;
    /**
     * Position of the field last released by a touch; -1 until one is touched.
     */
    private Integer lastTouchedPosition = -1;
    public PbJXParamAdapter(Context context, List<PbJXParam> jxParams) {
        this.context = context;
        this.jxParams = jxParams;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return jxParams.size();
    }

    @Override
    public Object getItem(int position) {
        return jxParams.get(position);
    }

    /**
     * Empty text is stored as "0", so clearing a field records zero days rather than an empty
     * value; any other text is stored as given, already trimmed by the watcher.
     */
    public void updateItem(int position, String info) {
        String tmpInfo = info;
        if ("".equalsIgnoreCase(info)) {
            tmpInfo = "0";
        }
        PbJXParam item = this.jxParams.get(position);
        item.setJXEditDay(tmpInfo);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_jx_param_listview_item, null);
                holder.nameView = view.findViewById(R.id.tv_average_line_name);
                holder.dayEdit = view.findViewById(R.id.et_average_line_days);
                holder.jxrView = view.findViewById(R.id.tv_average_line_ri);
                // The tag lets the row's watcher find its item; it is updated on every reuse
                // below.
                holder.dayEdit.setTag(position);
                holder.dayEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Only the release is recorded; returning false leaves focus and the
                            // keyboard to the EditText.
                            lastTouchedPosition = (Integer) v.getTag();
                        }
                        return false;
                    }
                });
                holder.dayEdit.addTextChangedListener(new MyTextWatcher(holder));
                view.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Must be set before setText below, because setText fires the watcher, and the watcher
            // writes to the position in this tag.
            holder.dayEdit.setTag(position);
            view = convertView;
        }
        PbJXParam jxParam = jxParams.get(position);
        holder.nameView.setText(jxParam.getJXName());

        // Through the watcher, binding an empty day value stores "0" in the item while the field
        // still shows empty text; the next bind then shows "0".
        holder.dayEdit.setText(jxParam.getJXEditDay());
        holder.dayEdit.clearFocus();
        // Focus was cleared just above; it is restored only for the last tapped row, with the
        // cursor after the text.
        if (lastTouchedPosition != -1 && (lastTouchedPosition == position)) {
            holder.dayEdit.requestFocus();
            holder.dayEdit.setSelection(jxParam.getJXEditDay().length());
        }
        holder.jxrView.setText(jxParam.getJXR());



        return view;
    }

    class ViewHolder {
        TextView nameView;
        EditText dayEdit;
        TextView jxrView;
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
            // The position is read from the tag at each change, so a recycled row writes to the
            // item it currently shows.
            int position = (int) holder.dayEdit.getTag();
            updateItem(position, s.toString().trim());
        }
    }
}
