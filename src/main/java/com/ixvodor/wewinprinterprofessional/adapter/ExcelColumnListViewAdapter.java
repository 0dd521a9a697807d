/*
 * Adapter for picking spreadsheet columns, one row per column map. Binding reads the name,
 * "index", "type" code and "columnChecked" state, and also writes "hasColumnName" and the resolved
 * "columnName" back into the map, so the maps carry what each row shows. hasColumnName decides
 * whether the name comes from "secondRow" or "firstRow". A row tap toggles the box and stores
 * "columnChecked"; a tap on the type button sets "isChangeType" and calls onTypeChange with the
 * position. The type button of the view showing position 0 is kept for getFirstImageButton.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExcelColumnListViewAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>>                                              list                                = new ArrayList<HashMap<String, Object>>();
	private Context                                                                         mContext                            = null;
    private LayoutInflater 																	inflater;
    /**
     * Row layout supplied by the caller; it must contain the five view ids that getView looks up.
     */
    private int                                                                             resourceId                          = -1;
    private IExcelColumnListItemClickListener                                               mIExcelColumnListItemClickListener;
    private ImageButton                                                                     firstImageButton;
    /**
     * True by default, which takes names from "secondRow"; setHasColumnName(false) switches to
     * "firstRow" for rows bound afterwards.
     */
    private boolean                                                                         hasColumnName                       = true;

	public ExcelColumnListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listData, int resourceId) {
		mContext        = context;
        inflater    	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resourceId = resourceId;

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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    
	    ViewHolder holder = new ViewHolder();
        
		if (convertView == null) {
			// Inflated against the parent without attaching, so the parent's layout params apply
			// while the ListView adds the row itself.
			convertView     = inflater.inflate(resourceId, parent, false);

            holder.columnName       = (TextView)convertView.findViewById(R.id.columnName);
            holder.columnIndex      = (TextView)convertView.findViewById(R.id.columnIndex);
            holder.columnType       = (TextView)convertView.findViewById(R.id.columnType);
            holder.columnCheckBox   = (CheckBox)convertView.findViewById(R.id.columnCheckBox);
            holder.typeButton       = (ImageButton)convertView.findViewById(R.id.typeButton);

            convertView.setTag(holder);
        } else {
			holder = (ViewHolder) convertView.getTag();
        }

        // Reassigned whenever position 0 is bound; with recycled views it is the button of
        // whichever view currently shows row 0.
        if(position == 0){firstImageButton = holder.typeButton;}

        String columnName       = "";
        String columnIndex      = "";
        int columnType          = 0;
        boolean columnChecked   = false;

        // Example: for a map with firstRow "A" and secondRow "Price" the row shows "Price" when
        // hasColumnName is true and "A" when false.
        if(hasColumnName){
            if(list.get(position).containsKey("secondRow")){
                Object tempValue         = list.get(position).get("secondRow");
                if(tempValue != null){columnName = tempValue.toString();}
            }
            holder.columnName.setText(columnName);
            list.get(position).put("hasColumnName",true);
        }else{
            if(list.get(position).containsKey("firstRow")){
                Object tempValue         = list.get(position).get("firstRow");
                if(tempValue != null){columnName = tempValue.toString();}
            }
            holder.columnName.setText(columnName);
            list.get(position).put("hasColumnName",false);
        }
        // Written even when empty, so after binding every row map has a "columnName" entry.
        list.get(position).put("columnName",columnName);

        if(list.get(position).containsKey("index")){
            Object tempValue         = list.get(position).get("index");
            if(tempValue != null){columnIndex = tempValue.toString();}
        }
        holder.columnIndex.setText(columnIndex);

        if(list.get(position).containsKey("type")){
            Object tempValue         = list.get(position).get("type");
            // The type value is parsed as an int, so a non-numeric value throws
            // NumberFormatException here.
            if(tempValue != null){columnType = Integer.parseInt(tempValue.toString());}
        }
        // Codes 0 to 3 map to the text, barcode, QR code and RFID labels; for any other code the
        // label is not set and keeps whatever text the view held.
        switch (columnType){
            case 0:{
                holder.columnType.setText(R.string.excel_type_text);
            }break;
            case 1:{
                holder.columnType.setText(R.string.function_key_barcode);
            }break;
            case 2:{
                holder.columnType.setText(R.string.function_key_qrcode);
            }break;
            case 3:{
                holder.columnType.setText(R.string.function_key_rfid);
            }break;
        }

        if(list.get(position).containsKey("columnChecked")){
            Object tempValue         = list.get(position).get("columnChecked");
            if(tempValue != null){columnChecked = Boolean.parseBoolean(tempValue.toString());}
        }
        holder.columnCheckBox.setChecked(columnChecked);

        final ViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.columnCheckBox.setChecked(!finalHolder.columnCheckBox.isChecked());
                // The map gets the box's state after the toggle, as a Boolean.
                getAdapterList().get(position).put("columnChecked", finalHolder.columnCheckBox.isChecked());
                if(mIExcelColumnListItemClickListener != null){ mIExcelColumnListItemClickListener.onCheckedChange();}
            }
        });

        // Set again on every bind so the handler captures the position of the row the view now
        // shows.
        finalHolder.typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row map is flagged before the listener is called.
                getAdapterList().get(position).put("isChangeType",true);
                if(mIExcelColumnListItemClickListener != null){ mIExcelColumnListItemClickListener.onTypeChange(position);}
            }
        });
        
        return convertView;
	}

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if(observer != null){super.unregisterDataSetObserver(observer);}
    }

    public void setIExcelColumnListItemClickListener(IExcelColumnListItemClickListener listener){mIExcelColumnListItemClickListener = listener;}
    public ArrayList<HashMap<String, Object>> getAdapterList(){ return  list;}

    /**
     * Null until some view has been bound at position 0.
     */
    public ImageButton getFirstImageButton(){
        return firstImageButton;
    }
    public void setHasColumnName(boolean hasColumnName) {
        this.hasColumnName = hasColumnName;
    }

    /**
     * onItemClick is never called from this adapter; row taps call onCheckedChange and the type
     * button calls onTypeChange.
     */
    public static interface IExcelColumnListItemClickListener{
        public void onItemClick(int position);
        public void onCheckedChange();
        public void onTypeChange(int position);
    }

    class ViewHolder{
        TextView columnName         = null;
        TextView columnIndex        = null;
        TextView columnType         = null;
        CheckBox columnCheckBox     = null;
        ImageButton typeButton      = null;
    }


}
