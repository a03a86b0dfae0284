/*
 * Builds the twelve key labels once and shows them through a KeyboardAdapter in a three-column
 * grid, which makes four rows; showKeyboard and hideKeyboard only switch visibility.
 */
package com.ixbenor.dozecare_app_android_formal.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbenor.dozecare_app_android_formal.widget.keyboard.KeyboardAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Numeric keypad, three keys a row: "1".."9", a blank key (9), "0" (10) and delete (11). It
 * starts hidden.
 */
public class KeyboardView extends RecyclerView {

    private final List<String> datas = new ArrayList<>();
    private final KeyboardAdapter adapter;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 1; i <= 9; i++) {
            datas.add(String.valueOf(i));
        }
        // Entries 9 and 11 are empty. The adapter draws the last one as the delete key, while
        // position 9 stays a blank key that still reports onKeyClick.
        datas.add("");
        datas.add("0");
        datas.add("");
        setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new KeyboardAdapter(datas);
        setAdapter(adapter);
        setVisibility(GONE);
    }

    public boolean isKeyboardShown() {
        return getVisibility() == VISIBLE;
    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
    }

    public void hideKeyboard() {
        setVisibility(GONE);
    }

    public void setOnKeyBoardClickListener(KeyboardAdapter.KeyboardClickListener listener) {
        adapter.setKeyboardClickListener(listener);
    }

    /**
     * The same list the adapter reads, so a click's pos indexes it directly: pos 10 gives "0".
     */
    public List<String> getDatas() {
        return datas;
    }
}
