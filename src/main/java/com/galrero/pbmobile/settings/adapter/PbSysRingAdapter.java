/*
 * Shows a list of Android Ringtone objects by title in a RecyclerView and tracks one selected
 * ringtone by that title. The list can be switched between selectable and read-only. While it is
 * selectable, tapping a row passes that Ringtone to the registered RingItemClick, marks its title
 * as selected and redraws. While it is read-only, taps do nothing and all rows share one text
 * colour.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.media.Ringtone;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbSysRingAdapter extends RecyclerView.Adapter<PbSysRingAdapter.RingToneHolder> {
    Context context;
    List<Ringtone> ringtones;
    boolean selectable;
    /**
     * Compared with titles, so two ringtones with equal titles are both highlighted.
     */
    String selectedName;
    RingItemClick clickListener;

    public void setListSelectable(boolean flag) {
        selectable = flag;
        notifyDataSetChanged();
    }

    public void setItemClickListern(RingItemClick listern) {
        clickListener = listern;
    }

    public void setSelectionRingName(String name) {
        selectedName = name;
        // A full redraw applies the new highlight to every visible row.
        notifyDataSetChanged();
    }

    public PbSysRingAdapter(Context ctx, List<Ringtone> ringtones) {
        context = ctx;
        this.ringtones = ringtones;
    }

    @NonNull
    @Override
    public RingToneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_ring_tone_holder, parent, false);
        return new RingToneHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RingToneHolder holder, final int position) {
        // The title is looked up on every bind, using the context from the constructor; it is both
        // the shown text and the key for selection.
        final String name = ringtones.get(position).getTitle(context);
        holder.nameView.setText(name);
        // Each bind replaces the click listener, capturing this bind's position and title.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, getClass());
                handleItemClick(position, name, view);
                MethodInfo.onClickEventEnd();
            }
        });
        // The selected title gets its own colour only in selectable mode; read-only rows all get a
        // third colour.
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
        // The listener gets the tapped Ringtone before selectedName changes, and the redraw that
        // follows moves the highlight.
        if (selectable) {
            if (clickListener != null) {
                clickListener.onItemClick(ringtones.get(position), position);
            }
            selectedName = name;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return ringtones == null ? 0 : ringtones.size();
    }

    public Ringtone getItem(int position) {
        // Returns null only when no list was given.
        return ringtones == null ? null : ringtones.get(position);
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
        void onItemClick(Ringtone ringtone, int position);
    }
}
