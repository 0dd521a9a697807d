/*
 * Binds a list of maps describing previously imported Excel files to ListView rows, showing each
 * entry's name and import time. The adapter has two modes, set by setEnableCheckBox. In check mode
 * each row shows a checkbox, and a click flips it and writes the new value back into the row's map
 * before calling onCheckedChange. Otherwise the row whose stored path equals the adapter's
 * filePath shows the nowSelected marker, and a click reports onItemClick with the row position.
 * The maps are shared with the caller through getAdapterList, so checked state survives row
 * recycling.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 重新导入Excel时的底部对话框listView 数据适配器
 */
public class ReimportExcelListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private int resourceId = 0;

    /**
     * Starts empty so getView and getCount still work when the constructor receives null; each map
     * may hold excelName, excelImportTime, excelFilePath and excelChecked.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();

    class ViewHolder {
        TextView excelName = null;
        TextView excelImportTime = null;
        CheckBox excelChecked = null;
        TextView nowSelected = null;
    }

    /**
     * Read in getView on every bind, so changing it only affects rows as they are bound again.
     */
    private boolean isCanCheck = false;

    /**
     * Compared with each row's excelFilePath to decide which single row shows the nowSelected
     * marker.
     */
    private String filePath;

    public ReimportExcelListViewAdapter(Context context, ArrayList<HashMap<String, Object>> list, int resource, String filePath){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resourceId = resource;
        if (list != null) {
            this.list = list;
        }
        this.filePath = filePath;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);
            vh.excelName = convertView.findViewById(R.id.excelName);
            vh.excelImportTime = convertView.findViewById(R.id.excelImportTime);
            vh.excelChecked = convertView.findViewById(R.id.excelChecked);
            vh.nowSelected = convertView.findViewById(R.id.nowSelected);
            convertView.setTag(vh);
        } else {
            // A recycled row already carries the holder built when it was inflated, so its child
            // views are not looked up again.
            vh = (ViewHolder) convertView.getTag();
        }
        String excelName = "";
        if (list.get(position).containsKey("excelName")) {
            Object excelNameObject = list.get(position).get("excelName");
            if (excelNameObject != null) {
                excelName = excelNameObject.toString();
            }
        }
        vh.excelName.setText(excelName);
        String excelImportTime = "";
        if (list.get(position).containsKey("excelImportTime")) {
            Object excelImportTimeObject = list.get(position).get("excelImportTime");
            if (excelImportTimeObject != null) {
                excelImportTime = excelImportTimeObject.toString();
            }
        }
        vh.excelImportTime.setText(excelImportTime);
        // A missing or null value falls back to an empty string, so a row without a path never
        // matches a non-empty filePath.
        String excelFilePath = "";
        if (list.get(position).containsKey("excelFilePath")) {
            Object excelFilePathObject = list.get(position).get("excelFilePath");
            if (excelFilePathObject != null) {
                excelFilePath = excelFilePathObject.toString();
            }
        }
        // Parsed from the value's text: a stored Boolean true or the string "TRUE" gives true,
        // while any other value, such as "yes" or 1, gives false.
        boolean excelChecked = false;
        if (list.get(position).containsKey("excelChecked")) {
            Object excelCheckedObject = list.get(position).get("excelChecked");
            if (excelCheckedObject != null) {
                excelChecked = Boolean.parseBoolean(excelCheckedObject.toString());
            }
        }

        CheckBox excelCheckBox = vh.excelChecked;
        excelCheckBox.setChecked(excelChecked);
        excelCheckBox.setVisibility(isCanCheck? View.VISIBLE: View.GONE);

        // The marker shows only outside check mode, and only on the row whose path matches.
        if (filePath.equals(excelFilePath)) {
            vh.nowSelected.setVisibility(isCanCheck? View.GONE: View.VISIBLE);
        } else {
            vh.nowSelected.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and replaces the one from the row's previous
        // position, so the captured position and checkbox always belong to the current row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (excelCheckBox.getVisibility() == View.VISIBLE) {
                    excelCheckBox.setChecked(!excelCheckBox.isChecked());
                    // Writing the flag back into the map keeps it when the row scrolls away and is
                    // later rebound from the map.
                    getAdapterList().get(position).put("excelChecked", excelCheckBox.isChecked());
                    if (mIExcelListItemClickListener != null) {
                        mIExcelListItemClickListener.onCheckedChange();
                    }
                } else {
                    if (mIExcelListItemClickListener != null) {
                        mIExcelListItemClickListener.onItemClick(position);
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public ArrayList<HashMap<String, Object>> getAdapterList() {
        return list;
    }

    /**
     * Only stores the flag; rows already drawn keep their old checkbox and marker visibility until
     * getView runs for them again, for example after notifyDataSetChanged.
     */
    public void setEnableCheckBox(boolean enableCheckBox) {
        isCanCheck = enableCheckBox;
    }

    private IExcelListItemClickListener mIExcelListItemClickListener;
    /**
     * onCheckedChange fires after a checkbox flip in check mode, and onItemClick with the row
     * position fires otherwise.
     */
    public interface IExcelListItemClickListener {
        void onItemClick(int position);
        void onCheckedChange();
    }

    public void setIExcelListItemClickListener(IExcelListItemClickListener iExcelListItemClickListener) {
        this.mIExcelListItemClickListener = iExcelListItemClickListener;
    }


}
