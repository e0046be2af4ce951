/*
 * Adapter that draws a list of strings as sheet-dialog rows. The row equal to the given selected
 * text gets the c_1_1 colour and a visible check mark, while the other rows get c_1_6 with the
 * mark hidden. Every row's background uses c_7_1.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSheetDialogSelectAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<String> datas;
    private CharSequence selectedText;

    public PbSheetDialogSelectAdapter(Context context, ArrayList<String> datas, CharSequence selectedText)
    {
        super();
        this.context = context;
        this.datas = datas;
        this.selectedText = selectedText;
    }

    public ArrayList<String> getDatas() {
        return datas;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the list view
     * to redraw.
     */
    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
    }

    public int getCount()
    {
        return datas.size();
    }

    public Object getItem(int pos)
    {
        return datas.get(pos);
    }

    public View getView(int pos, View v, ViewGroup parent)
    {
        // A new row view is inflated on every call, and the recycled view passed in is ignored.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pb_view_sheet_dialog_item, null);
        TextView title = (TextView) view.findViewById(R.id.tv_sheetdialog);
        View isCheck = view.findViewById(R.id.pb_hq_search_is_check);

        String data = datas.get(pos);

        // An empty or null selected text selects no row; otherwise the match uses
        // selectedText.equals on the row string.
        if (!TextUtils.isEmpty(selectedText) && selectedText.equals(data)) {
            title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            isCheck.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            isCheck.setVisibility(View.GONE);
        }

        title.setText(data);
        title.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        return view;
    }

    public long getItemId(int id)
    {
        // The id is the row position itself.
        return id;
    }

}
