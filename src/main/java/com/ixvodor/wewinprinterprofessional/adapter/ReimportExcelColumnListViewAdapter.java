/*
 * Lists spreadsheet columns for selection, one map per column, and writes display state back into
 * those maps while binding. Each row shows a column name, taken from "secondRow" when
 * hasColumnName is true and from "firstRow" otherwise, along with its index and a label chosen by
 * the integer "type". Its radio button is checked when the row's own "checkedPosition" equals its
 * position. Row clicks and the type button report the position to an optional listener, and the
 * type button first sets "isChangeType" in the map. The maps belong to the caller's list by
 * reference, so every key written here is visible through getAdapterList.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Excel列选择列表适配器
 */
public class ReimportExcelColumnListViewAdapter extends BaseAdapter {
    /**
     * The caller's list is stored by reference when it is non-null, so the puts made during
     * getView change the caller's data.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    private LayoutInflater inflater;
    private IExcelColumnListItemClickListener mIExcelColumnListItemClickListener;
    private int resourceId;

    /**
     * 是否有列名
     */
    private boolean hasColumnName = true;

    private Context mContext;

    /**
     * 自定义ListView适配器
     *
     * @param context    上下文
     * @param data       数据集合
     * @param resourceId 子项布局id
     */
    public ReimportExcelColumnListViewAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resourceId) {
        mContext = context;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resourceId = resourceId;
        if (data != null) {
            list = data;
        }
    }

    /**
     * Applies from the next getView onward, so already bound rows keep their old name until the
     * list is redrawn.
     */
    public void setHasColumnName(boolean hasColumnName) {
        this.hasColumnName = hasColumnName;
    }

    public void setIExcelColumnListItemClickListener(IExcelColumnListItemClickListener iExcelColumnListItemClickListener) {
        mIExcelColumnListItemClickListener = iExcelColumnListItemClickListener;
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
        // A fresh holder is built on every call but replaced by the tagged one for recycled rows.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);

            viewHolder.columnName = convertView.findViewById(R.id.columnName);
            viewHolder.columnIndex = convertView.findViewById(R.id.columnIndex);
            viewHolder.columnType = convertView.findViewById(R.id.columnType);
            viewHolder.columnRadio = convertView.findViewById(R.id.columnRadio);
            viewHolder.typeButton = convertView.findViewById(R.id.typeButton);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Object object;
        String value = "";
        // A missing key or a null value gives an empty name.
        if (hasColumnName) {
            if (list.get(position).containsKey("secondRow") && (object = list.get(position).get("secondRow")) != null) {
                value = object.toString();
            }
            viewHolder.columnName.setText(value);
        } else {
            if (list.get(position).containsKey("firstRow") && (object = list.get(position).get("firstRow")) != null) {
                value = object.toString();
            }
            viewHolder.columnName.setText(value);
        }
        // The name and flag are written into the map on every bind, so maps for rows never bound
        // lack these keys.
        list.get(position).put("columnName", value);
        list.get(position).put("hasColumnName", hasColumnName);
        value = "";
        if (list.get(position).containsKey("index") && (object = list.get(position).get("index")) != null) {
            value = object.toString();
        }
        viewHolder.columnIndex.setText(value);

        // checkedPosition is read from each row's own map and defaults to 0, so every map has to
        // hold the same value for exactly one radio to be checked; for example, with the value 2,
        // row 2 is checked and row 3 is not. A value that is not an integer makes Integer.parseInt
        // throw NumberFormatException.
        int checkedIndex = 0;
        if (list.get(position).containsKey("checkedPosition") && (object = list.get(position).get("checkedPosition")) != null) {
            checkedIndex = Integer.parseInt(object.toString());
        }

        if (checkedIndex == position) {
            viewHolder.columnRadio.setChecked(true);
        } else {
            viewHolder.columnRadio.setChecked(false);
        }

        // A missing type defaults to 0, the text label; 1, 2 and 3 pick the barcode, QR code and
        // RFID labels, and any other code leaves a recycled row's previous label in place.
        int columnType = 0;
        if (list.get(position).containsKey("type") && (object = list.get(position).get("type")) != null) {
            columnType = Integer.parseInt(object.toString());
        }
        switch (columnType) {
            case 0:
                viewHolder.columnType.setText(R.string.excel_type_text);
                break;
            case 1:
                viewHolder.columnType.setText(R.string.function_key_barcode);
                break;
            case 2:
                viewHolder.columnType.setText(R.string.function_key_qrcode);
                break;
            case 3:
                viewHolder.columnType.setText(R.string.function_key_rfid);
            default:
                break;
        }

        // Listeners are reattached on every bind, so the captured position always matches the row
        // now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIExcelColumnListItemClickListener != null) {
                    mIExcelColumnListItemClickListener.onCheckedChange(position);
                }
            }
        });

        viewHolder.typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set in the row map before the listener runs, so the listener can
                // tell which row asked for a type change.
                getAdapterList().get(position).put("isChangeType", true);
                if (mIExcelColumnListItemClickListener != null) {
                    mIExcelColumnListItemClickListener.onTypeChange(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public interface IExcelColumnListItemClickListener {
        /**
         * Called from a row click with that row's position; this adapter does not update
         * checkedPosition itself.
         */
        void onCheckedChange(int position);

        void onTypeChange(int position);

        void onItemClick(int position);
    }

    class ViewHolder {
        TextView columnName = null;
        TextView columnIndex = null;
        TextView columnType = null;
        RadioButton columnRadio = null;
        ImageButton typeButton = null;
    }
}
