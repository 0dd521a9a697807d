/*
 * Adapter for a list of imported spreadsheet files with an optional selection mode. Rows take
 * "excelName", "excelImportTime" and "excelChecked" from each map into two text views and a check
 * box. setEnableCheckBox switches the mode: with boxes visible a row tap toggles the box, stores
 * "excelChecked" in the row map and calls onCheckedChange, and with boxes hidden the tap is
 * reported through onItemClick with the position. Rows already on screen keep their old visibility
 * until they are bound again.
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

public class ExcelListViewAdapter extends BaseAdapter {
    
    private ArrayList<HashMap<String, Object>>                  list                                = new ArrayList<HashMap<String, Object>>();
    private LayoutInflater 													inflater;
    private int                                                 resourceId                          = -1;
    private IExcelListItemClickListener                         mIExcelListItemClickListener;
    /**
     * False by default: check boxes are hidden and a row tap goes to onItemClick.
     */
    private boolean                                             isCanCheck                          = false;

    public ExcelListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listData, int resourceId) {
        inflater                                                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resourceId                                         = resourceId;
        
        // A null listData keeps the empty default list, so getCount returns 0.
        if(listData != null){
            list = listData;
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
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder = new ViewHolder();
        
        if (convertView == null) {
            convertView     = inflater.inflate(resourceId, parent, false);

            holder.excelName        = (TextView)convertView.findViewById(R.id.excelName);
            holder.excelImportTime  = (TextView)convertView.findViewById(R.id.excelImportTime);
            holder.excelChecked     = (CheckBox)convertView.findViewById(R.id.excelChecked);

            convertView.setTag(holder);
        } else {
            // A recycled view brings its tagged holder, so the view lookups run only once per
            // inflated row.
            holder = (ViewHolder) convertView.getTag();
        }

        // Missing or null entries leave these defaults: empty texts and unchecked.
        String excelName        = "";
        String excelImportTime  = "";
        boolean excelChecked    = false;
        
        if(list.get(position).containsKey("excelName")){
            Object tempValue         = list.get(position).get("excelName");
            if(tempValue != null){excelName = tempValue.toString();}
        }
        holder.excelName.setText(excelName);

        if(list.get(position).containsKey("excelImportTime")){
            Object tempValue         = list.get(position).get("excelImportTime");
            if(tempValue != null){excelImportTime = tempValue.toString();}
        }
        holder.excelImportTime.setText(excelImportTime);

        if(list.get(position).containsKey("excelChecked")){
            Object tempValue         = list.get(position).get("excelChecked");
            if(tempValue != null){excelChecked = Boolean.parseBoolean(tempValue.toString());}
        }
        holder.excelChecked.setChecked(excelChecked);
        // Visibility is reapplied on each bind, so a recycled row follows the current mode.
        holder.excelChecked.setVisibility(isCanCheck ? View.VISIBLE : View.GONE);

        final ViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the box's visibility at tap time, which reflects
                // isCanCheck as of this row's last bind.
                if(finalHolder.excelChecked.getVisibility() == View.VISIBLE){
                    finalHolder.excelChecked.setChecked(!finalHolder.excelChecked.isChecked());
                    // Example: in selection mode a row whose map holds "false" becomes checked
                    // after one tap, and its map then holds Boolean true.
                    getAdapterList().get(position).put("excelChecked", finalHolder.excelChecked.isChecked());
                    if(mIExcelListItemClickListener != null){mIExcelListItemClickListener.onCheckedChange();}
                }else if(mIExcelListItemClickListener != null){
                    mIExcelListItemClickListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if(observer != null){super.unregisterDataSetObserver(observer);}
    }

    public ArrayList<HashMap<String, Object>> getAdapterList(){ return  list;}
    /**
     * Only rows bound after this call pick up the new mode.
     */
    public void setEnableCheckBox(boolean isCanCheck){
        this.isCanCheck = isCanCheck;
    }
    public void setIExcelListItemClickListener(IExcelListItemClickListener listener){mIExcelListItemClickListener = listener;}
    public static interface IExcelListItemClickListener{
        public void onItemClick(int position);
        public void onCheckedChange();
    }

    class ViewHolder{
        TextView excelName          = null;
        TextView excelImportTime    = null;
        CheckBox excelChecked       = null;
    }

}
