/*
 * Adapts a ListAdapter to the spinner's base adapter. When the hint is off and there are several
 * items, it hides the item at getSelectedIndex() and shifts the later positions up by one. get and
 * getItems ignore that shift and read the wrapped adapter directly.
 */
package com.ixvodor.MaterialSpinner;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

final class MaterialSpinnerAdapterWrapper extends MaterialSpinnerBaseAdapter {

    private final ListAdapter listAdapter;

    public MaterialSpinnerAdapterWrapper(final Context context, final ListAdapter listAdapter) {
        super(context);

        this.listAdapter = listAdapter;
    }

    @Override
    public int getCount() {
        if (listAdapter == null) return 0;
        final int adapterCount = listAdapter.getCount();
        // One item is never hidden. For example, 4 items with the hint off give a count of 3.
        return adapterCount == 1 || isHintEnabled() ? adapterCount : adapterCount - 1;
    }

    @Override
    public Object getItem(final int i) {
        if (listAdapter == null || i >= listAdapter.getCount()) return null;
        if (isHintEnabled()) {
            return listAdapter.getItem(i);
        } else {
            // With the selected index at 1, position 1 returns the wrapped item 2, so the selected
            // item is skipped.
            return i < getSelectedIndex() || listAdapter.getCount() == 1 ? listAdapter.getItem(i) : listAdapter.getItem(i + 1);
        }
    }

    @Override
    public Object get(final int position) {
        if (listAdapter == null || position >= listAdapter.getCount()) return null;
        return listAdapter.getItem(position);
    }

    @Override
    public List<Object> getItems() {
        // A missing adapter yields null here rather than an empty list.
        if (listAdapter == null) return null;
        final List<Object> list = new ArrayList<>();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            list.add(listAdapter.getItem(i));
        }
        return list;
    }
}
