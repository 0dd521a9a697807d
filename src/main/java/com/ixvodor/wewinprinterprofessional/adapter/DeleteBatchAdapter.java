/*
 * Adapter for a checkable list of templates to delete in a batch. Each row is a HashMap whose
 * "itemName", "itemImage" (hex text turned into image bytes) and "itemChecked" entries fill a
 * name, a thumbnail and a check box. Tapping a row flips the box, writes the new state back into
 * that row's map and calls onCheckedChange. getAdapterList returns the same list object the
 * adapter binds from, so the caller sees the updated itemChecked values.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.helper.ByteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeleteBatchAdapter extends BaseAdapter {
	private Context context;
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	/**
	 * Starts as an empty list and is kept when the constructor gets null, so getCount returns 0
	 * rather than failing.
	 */
	private ArrayList<HashMap<String, Object>>      list =new ArrayList<HashMap<String, Object>>();
	private ITemplateListItemClickListener          mITemplateListItemClickListener;

	public DeleteBatchAdapter(Context context,ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		if(list != null){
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder is made on each call but is replaced by the tagged one when a row view is
		// recycled.
		ViewHolder holder    = new ViewHolder();

		if (convertView == null) {
			convertView  = LayoutInflater.from(context).inflate(R.layout.delete_batch, null);
			holder.modelName    = convertView .findViewById(R.id.templateName);
			holder.modelImage   = convertView.findViewById(R.id.templateImage);
			holder.cbDelete     = convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Missing or null map entries leave these defaults: empty name, empty hex text and
		// unchecked.
		String itemName         = "";
		String itemImage        = "";
		boolean itemChecked = false;

		if(list.get(position).containsKey("itemName")){
			Object tempValue         = list.get(position).get("itemName");
			if(tempValue != null){itemName = tempValue.toString();}
		}
		holder.modelName.setText(itemName);

		if(list.get(position).containsKey("itemImage")){
			Object tempValue         = list.get(position).get("itemImage");
			if(tempValue != null){itemImage = tempValue.toString();}
		}
		// Glide loads the thumbnail from the byte array that ByteHelper.HexString2Bytes makes from
		// the hex text.
		Glide.with(context).load(ByteHelper.HexString2Bytes(itemImage)).into(holder.modelImage);

		if(list.get(position).containsKey("itemChecked")){
			Object tempValue         = list.get(position).get("itemChecked");
			if(tempValue != null){itemChecked = Boolean.parseBoolean(tempValue.toString());}
		}
		// The check state is reapplied from the map on every bind, so a recycled row does not keep
		// the previous item's box state.
		holder.cbDelete.setChecked(itemChecked);

		final ViewHolder finalHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalHolder.cbDelete.setChecked(!finalHolder.cbDelete.isChecked());
				// Stored as a Boolean; it is read back through toString and parseBoolean, so a
				// String "true" also counts as checked.
				getAdapterList().get(position).put("itemChecked",finalHolder.cbDelete.isChecked());
				if(mITemplateListItemClickListener != null){
					mITemplateListItemClickListener.onCheckedChange();
				}
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView    modelName   = null;
		ImageView   modelImage  = null;
		CheckBox    cbDelete    = null;
	}


	@Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored rather than passed to the superclass.
		if(observer != null)super.unregisterDataSetObserver(observer);
    }


    public ArrayList<HashMap<String, Object>> getAdapterList(){ return  list;}

	public void setITemplateListItemClickListener(ITemplateListItemClickListener l){mITemplateListItemClickListener = l;}

	/**
	 * Only onCheckedChange is called from within this adapter.
	 */
	public interface  ITemplateListItemClickListener{
		public void onItemClick(int position);
		public void onCheckedChange();
	}
}
