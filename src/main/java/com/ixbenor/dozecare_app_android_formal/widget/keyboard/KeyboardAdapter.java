/*
 * Turns a list of key labels into fixed-height centred TextViews and routes each tap to the click
 * listener. The view type comes from the position alone, with the last entry as the delete key,
 * and both drawing and clicks use that same test.
 */
package com.ixbenor.dozecare_app_android_formal.widget.keyboard;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;

import java.util.List;

/**
 * One key per entry of the keypad data. The last position is the delete key; every other key
 * reports itself through onKeyClick.
 */
public class KeyboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_KEY = 0;
    private static final int TYPE_DELETE = 1;

    private final List<String> datas;
    private KeyboardClickListener listener;

    public KeyboardAdapter(List<String> datas) {
        this.datas = datas;
    }

    public void setKeyboardClickListener(KeyboardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With KeyboardView's twelve entries this makes position 11 the delete key; on an empty
        // list no position matches.
        return position == datas.size() - 1 ? TYPE_DELETE : TYPE_KEY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView key = new TextView(parent.getContext());
        key.setGravity(Gravity.CENTER);
        // The delete key gets 18 sp text, against 28 sp for the other keys.
        key.setTextSize(viewType == TYPE_DELETE ? 18 : 28);
        key.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(parent.getContext(), 56)));
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(key) {
        };
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time so recycled holders report the key they show now;
                // taps during a pending layout update, or with no listener, do nothing.
                int pos = holder.getBindingAdapterPosition();
                if (listener == null || pos == RecyclerView.NO_POSITION) return;
                // Blank entries are not filtered: KeyboardView's empty key at position 9 still
                // arrives in onKeyClick, so the listener must ignore it.
                if (getItemViewType(pos) == TYPE_DELETE) {
                    listener.onDeleteClick(v, holder, pos);
                } else {
                    listener.onKeyClick(v, holder, pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItemViewType(position) == TYPE_DELETE
                ? holder.itemView.getContext().getString(R.string.keyboard_delete) : datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface KeyboardClickListener {
        void onKeyClick(View v, RecyclerView.ViewHolder holder, int pos);

        void onDeleteClick(View v, RecyclerView.ViewHolder holder, int pos);
    }
}
