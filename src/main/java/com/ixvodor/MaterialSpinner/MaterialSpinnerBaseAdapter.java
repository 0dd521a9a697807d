/*
 * Base for the spinner's list adapters: it binds each row's text and colour and tracks the
 * selected index, while subclasses supply the items through get and getItems. The spinner sets
 * hint mode and text colour on it before attaching it to the list.
 */
package com.ixvodor.MaterialSpinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the drop-down list. getItem works on list positions, get on real item indexes.
 */
public abstract class MaterialSpinnerBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    private int selectedIndex;
    private boolean isHintEnabled;
    private int textColor;

    public MaterialSpinnerBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has no recycled view to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.ixvodor__list_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_tinted_spinner);
        textView.setTextColor(textColor);
        // The text is String.valueOf of the row's item, so a null item shows as "null".
        textView.setText(String.valueOf(getItem(position)));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the real item index.
        return position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void notifyItemSelected(int index) {
        selectedIndex = index;
        // Without a hint the list skips the selected item, so every row may show another item now.
        notifyDataSetChanged();
    }

    public boolean isHintEnabled() {
        return isHintEnabled;
    }

    public void setHintEnabled(boolean isHintEnabled) {
        this.isHintEnabled = isHintEnabled;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public abstract T get(int position);

    public abstract List<T> getItems();
}
