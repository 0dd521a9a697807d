/*
 * Adapts a list of per-column HashMaps to a ListView of columns for re-import, showing each
 * column's name, index, type label and a radio button. getView reads the keys secondRow or
 * firstRow, index, checkedPosition and type. It writes columnName and hasColumnName back into the
 * same map, so the caller can read the shown name through getAdapterList. A row's radio is on only
 * when its checkedPosition value equals its own position, and a row with an empty name loses that
 * selection and sets isChangedSelected.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FormReimportExcelColumnListViewAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    private LayoutInflater inflater;
    private int resourceId;
    /**
     * True reads names from the secondRow key, false from firstRow.
     */
    private boolean hasColumnName = true;
    private Context mContext;
    /**
     * Set when getView clears the selection of an empty-named row; only the setter resets it.
     */
    private boolean isChangedSelected = false;
    private IExcelColumnListItemClickListener mIExcelColumnListItemClickListener;
    public interface IExcelColumnListItemClickListener {
        void onItemClick(int position);
        void onCheckedChange(int position);
    }

    public FormReimportExcelColumnListViewAdapter(Context ctx, ArrayList<HashMap<String, Object>> list, int resourceId) {
        this.mContext = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resourceId = resourceId;
        // The field starts as an empty list, so a null argument leaves a usable list; a non-null
        // list is kept by reference.
        if (list != null) {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView columnName = null;
        TextView columnIndex = null;
        TextView columnType = null;
        RadioButton columnRadio = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is filled only for newly inflated views; recycled views reuse the one stored in
        // their tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);

            holder.columnName = convertView.findViewById(R.id.columnName);
            holder.columnIndex = convertView.findViewById(R.id.columnIndex);
            holder.columnType = convertView.findViewById(R.id.columnType);
            holder.columnRadio = convertView.findViewById(R.id.columnRadio);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String columnName = "";
        if(hasColumnName) {
            if(list.get(position).containsKey("secondRow")) {
                Object obj = list.get(position).get("secondRow");
                if(obj != null) {
                    columnName = obj.toString();
                }
            }
            holder.columnName.setText(columnName);
        } else {
            if(list.get(position).containsKey("firstRow")) {
                Object obj = list.get(position).get("firstRow");
                if(obj != null) {
                    columnName = obj.toString();
                }
            }
            holder.columnName.setText(columnName);
        }

        // Written back on every bind, so each map records the name and mode last shown.
        list.get(position).put("columnName", columnName);
        list.get(position).put("hasColumnName", hasColumnName);

        String columnIndex = "";
        if(list.get(position).containsKey("index")) {
            Object obj = list.get(position).get("index");
            if(obj != null) {
                columnIndex = obj.toString();
            }
        }
        holder.columnIndex.setText(columnIndex);

        // Values are parsed through toString, so strings and numbers both work; a missing key
        // defaults to 0, which marks row 0 as selected.
        int checkedPosition = 0;
        if(list.get(position).containsKey("checkedPosition")) {
            Object obj = list.get(position).get("checkedPosition");
            if(obj != null) {
                checkedPosition = Integer.parseInt(obj.toString());
            }
        }
        // Example: in first-row mode, row 2 holding checkedPosition "2" with an empty firstRow
        // gets "-1" stored, its radio shown off, its type label hidden and isChangedSelected set.
        if(TextUtils.isEmpty(columnName)) {
            holder.columnType.setVisibility(View.GONE);
            if(checkedPosition == position) {
                list.get(position).put("checkedPosition", "-1");
                checkedPosition = -1;
                isChangedSelected = true;
            }
        } else {
            holder.columnType.setVisibility(View.VISIBLE);
        }
        holder.columnRadio.setChecked(checkedPosition == position ? true : false);

        // A missing type key defaults to 0, shown with the first label below.
        int type = 0;
        if(list.get(position).containsKey("type")) {
            Object obj = list.get(position).get("type");
            if(obj != null) {
                type = Integer.parseInt(obj.toString());
            }
        }
        // 0 文本, 1 条码, 2 二维码, 3 RFID
        switch (type) {
            case 0:
                holder.columnType.setText(R.string.excelRead_Str_SelName1);
                break;
            case 1:
                holder.columnType.setText(R.string.function_key_barcode);
                break;
            case 2:
                holder.columnType.setText(R.string.function_key_qrcode);
                break;
            case 3:
                holder.columnType.setText(R.string.function_key_rfid);
                break;
        }

        // The tap carries only the position; picking the selected row and updating checkedPosition
        // is left to the listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIExcelColumnListItemClickListener != null) {
                    mIExcelColumnListItemClickListener.onCheckedChange(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped rather than handed to the superclass, whose observable
        // rejects null.
        if(observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public void setHasColumnName(boolean hasColumnName) {
        this.hasColumnName = hasColumnName;
    }

    public ArrayList<HashMap<String, Object>> getAdapterList() {
        // Returns the live list, including the columnName and hasColumnName entries added by
        // getView.
        return list;
    }

    public boolean isChangedSelected() {
        return isChangedSelected;
    }

    public void setChangedSelected(boolean changedSelected) {
        isChangedSelected = changedSelected;
    }

    public void setIExcelColumnListItemClickListener(IExcelColumnListItemClickListener listener) {
        mIExcelColumnListItemClickListener = listener;
    }
}
