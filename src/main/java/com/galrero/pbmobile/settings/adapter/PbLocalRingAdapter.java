/*
 * Shows bundled ring sounds, described by PackagePbSound.Arr, in a RecyclerView and tracks one
 * selected sound by its shown name, getIphoneFileName. The list can be switched between selectable
 * and read-only. While it is selectable, a tap notifies the registered RingItemClick, records the
 * tapped name as selected and redraws, and the selected row gets its own theme text colour.
 * getSelectedENFileName maps the selected name back to the matching item's getIphoneFileEName
 * value.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PackagePbSound;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * @Desc 本地ring
 */
public class PbLocalRingAdapter extends RecyclerView.Adapter<PbLocalRingAdapter.RingToneHolder> {

    Context context;
    List<PackagePbSound.Arr> rings;
    /**
     * When false, taps do nothing and every row uses one shared text colour.
     */
    boolean selectable;
    /**
     * Selection is kept by name, not position, so every row with an equal name is highlighted.
     */
    String selectedName;
    RingItemClick clickListener;

    public void setListSelectable(boolean flag) {
        selectable = flag;
        // A full redraw is needed because each row's colour depends on this flag.
        notifyDataSetChanged();
    }

    public void setItemClickListern(RingItemClick listern) {
        clickListener = listern;
    }

    public void setSelectionRingName(String name) {
        selectedName = name;
        notifyDataSetChanged();
    }

    /**
     * Returns "" when nothing is selected, when the list is null or empty, or when no name
     * matches; with duplicate names, the first match in list order wins.
     */
    public String getSelectedENFileName() {
        if (TextUtils.isEmpty(selectedName)) {
            return "";
        }
        if (rings == null ||  rings.size() == 0) {
            return "";
        }

        for (PackagePbSound.Arr e : rings) {
            if (e.getIphoneFileName().equals(selectedName)) {
                return e.getIphoneFileEName();
            }
        }

        return "";
    }

    public PbLocalRingAdapter(Context ctx, List<PackagePbSound.Arr> ringtones) {
        context = ctx;
        rings = ringtones;
    }

    @NonNull
    @Override
    public RingToneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the item's layout params apply and
        // RecyclerView attaches the view itself.
        View itemView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_ring_tone_holder, parent, false);
        return new RingToneHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RingToneHolder holder, final int position) {
        final String name = rings.get(position).getIphoneFileName();
        holder.nameView.setText(name);
        // A new listener replaces the old one on each bind and captures the position and name of
        // this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, getClass());
                handleItemClick(position, name, view);
                MethodInfo.onClickEventEnd();
            }
        });
        // Three colour cases: the selected row and the other rows in selectable mode, and a single
        // colour for all rows when the list is read-only.
        if (selectable) {
            if (selectedName != null && selectedName.equals(name)) {
                PbThemeManager.getInstance().setTextColor(holder.nameView, "c_1_1");
            } else {
                PbThemeManager.getInstance().setTextColor(holder.nameView, "c_1_6");
            }
        } else {
            PbThemeManager.getInstance().setTextColor(holder.nameView, "c_1_9");
        }
        PbThemeManager.getInstance().setBackgroundColor(holder.dividerView, "c_4_14");
    }

    final void handleItemClick(final int position, final String name, View view) {
        // The listener runs before selectedName changes, so during the callback
        // getSelectedENFileName still reports the previous selection.
        if (selectable) {
            if (clickListener != null) {
                clickListener.onItemClick(rings.get(position), position);
            }
            selectedName = name;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return rings == null ? 0 : rings.size();
    }

    public PackagePbSound.Arr getItem(int position) {
        // Returns null only when no list was given; a position out of range still throws from the
        // list.
        return rings == null ? null : rings.get(position);
    }

    class RingToneHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        View dividerView;
        public RingToneHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.alert_ring_tone_name);
            dividerView = itemView.findViewById(R.id.alert_ring_item_divider);
        }
    }

    public interface RingItemClick {
        void onItemClick(PackagePbSound.Arr item, int position);
    }
}
