/*
 * Adapts a list of key-value maps to rows of a layout chosen by the caller, showing the value
 * under the first key of fromKey in the view whose id comes first in toId. Only those first
 * entries are used, and rows are recycled through a ViewHolder kept as the view tag.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义列表视图适配器
 */
public class MyListViewAdapter extends BaseAdapter {
    /**
     * Starts empty and is replaced only by non-null constructor data; that data is kept by
     * reference, so changes made through getAdapterList reach the caller's list.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    private String[] fromKey;
    private int[] toId;
    private int resourceId;
    private LayoutInflater inflater;

    /**
     * 自定义ListView适配器
     *
     * @param context    上下文
     * @param data       数据集合（每一个集合值中key与fromKey对应）
     * @param resourceId 子项布局id
     * @param formKey    匹配key值
     * @param toId       需填充数据子控件id（toViewId与fromKey对应）
     */
    public MyListViewAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resourceId, String[] formKey, int[] toId) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resourceId = resourceId;
        this.toId = toId;
        this.fromKey = formKey;
        if (data != null) {
            list = data;
        }
    }

    public ArrayList<HashMap<String, Object>> getAdapterList() {
        return list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list == null) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is created on every call but discarded for recycled rows, which reuse the
        // tagged one.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);

            // With an empty toId no view is looked up, and itemTextView stays null.
            if (toId.length >= 1) {
                viewHolder.itemTextView = convertView.findViewById(toId[0]);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Object object;
        String value = "";
        // A missing key and a null value both show as an empty string; any other value is shown
        // through toString.
        if (list.get(position).containsKey(fromKey[0]) && (object = list.get(position).get(fromKey[0])) != null) {
            value = object.toString();
        }
        viewHolder.itemTextView.setText(value);

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    static class ViewHolder {
        TextView itemTextView = null;
    }
}
