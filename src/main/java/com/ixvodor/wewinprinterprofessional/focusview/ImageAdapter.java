/*
 * Supplies the item views for a ViewFlow carousel, showing an image taken from either resource ids
 * or file paths, with an optional caption under it. Callers fill the lists through the setters
 * before the flow asks for views. getCount and getItem use the id list when it is set and fall
 * back to the path list. getView reuses views through a ViewHolder stored in the view tag, wraps
 * positions round each list with modulo, and reports clicks to the listener with the item's
 * position.
 */
package com.ixvodor.wewinprinterprofessional.focusview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.helper.BitmapHelper;

public class ImageAdapter extends BaseAdapter {
    
    private LayoutInflater mInflater;
	private int[] selectImageIdList = null; //图片Id列表
	private String[] selectImagePathList = null; //图片路径列表
	private String[] selectTextList = null; //文本列表
	private ImageView.ScaleType selectImageScaleType = ImageView.ScaleType.FIT_XY; //图片缩放类型
	/**
	 * Shared across calls and reassigned on every getView, so it only ever refers to the holder of
	 * the view being bound at that moment.
	 */
	private ViewHolder mHolder; //视图管理器
	private ViewFlow.OnItemClickListener mOnItemClickListener; //条目单击事件
	
	//单元格容器类
	class ViewHolder {
		ImageView tempImageView = null;
		TextView tempTextView = null;
	}
	
	//构造函数
    public ImageAdapter(Context context) {
    	mInflater = LayoutInflater.from(context);
    }
    
    //设置列表项目单击事件
	public void setOnItemClickListener(ViewFlow.OnItemClickListener onItemClickListener) {
	    this.mOnItemClickListener = onItemClickListener;
	}
    
    //设置选图索引
    public void setSelectImageIdList(int[] selectImageIdList){
    	this.selectImageIdList = selectImageIdList;
    }
    
    //设置选图路径
    public void setSelectImagePathList(String[] selectImagePathList){
    	this.selectImagePathList = selectImagePathList;
    }
    
    //设置图片的缩放类型
    public void setSelectImageScaleType(ImageView.ScaleType scaleType){
    	this.selectImageScaleType = scaleType;
    }
    
    //设置图片下方要显示文本的列表
    public void setSelectTextList(String[] selectTextList){
    	this.selectTextList = selectTextList;
    }

    /**
     * The id list wins when both lists are set: with 3 ids and 5 paths the count is 3, and with
     * neither list set it is 0.
     */
    @Override
    public int getCount() {
    	//可以是图ID数，也可以是图路径数
    	if(selectImageIdList != null){
    		return selectImageIdList.length;
        }else if(selectImagePathList != null){
    	    return selectImagePathList.length;
    	}else{
    		return 0;
    	}
    }

    /**
     * Unlike getView there is no modulo here, so position must stay below getCount.
     */
    @Override
    public Object getItem(int position) {
    	//可以是图ID，也可以是图路径
        if(selectImageIdList != null){
    		return selectImageIdList[position];
        }else if(selectImagePathList != null){
    	    return selectImagePathList[position];
    	}else{
    		return null;
    	}
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // Only a fresh view inflates the layout and looks up its children; a recycled view gets
	    // its holder back from the tag.
	    if (null == convertView) {
	    	convertView = mInflater.inflate(R.layout.activity_home_focuslist_image_item, parent, false);
	    	mHolder = new ViewHolder();
    		mHolder.tempImageView = (ImageView)convertView.findViewById(R.id.imageView);
    		mHolder.tempTextView = (TextView)convertView.findViewById(R.id.textView);
	        convertView.setTag(mHolder);
	    } else {
	        mHolder = (ViewHolder) convertView.getTag();
	    }
	    try{
		    //根据位置加载图片
		    if(selectImageIdList != null && selectImageIdList.length > 0){
		    	// Wraps positions past the end of the list: with 3 images, position 7 shows index
		    	// 1.
		    	int imageIndex = position % selectImageIdList.length;
		    	mHolder.tempImageView.setImageResource(selectImageIdList[imageIndex]);
		    }
		    //根据位置加载图片
		    if(selectImagePathList != null && selectImagePathList.length > 0){
		    	int imageIndex = position % selectImagePathList.length;
		    	mHolder.tempImageView.setImageBitmap(BitmapHelper.decodeInSampledBitmapFromFilePath(selectImagePathList[imageIndex]));
		    }
		    //设置图片的缩放类型
		    mHolder.tempImageView.setScaleType(selectImageScaleType);
		    // The cast needs the image's parent in the item layout to be a RelativeLayout; any
		    // other parent throws here, and the catch below handles it.
		    RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) mHolder.tempImageView.getLayoutParams();
		    //设置文字
		    if(selectTextList != null && selectTextList.length > 0){
		    	int textIndex = position % selectTextList.length;
		    	mHolder.tempTextView.setText(selectTextList[textIndex]);
		    	//设置新的布局参数，主要处理ImageVIew高度
		    	mHolder.tempTextView.setVisibility(View.VISIBLE);
		    	// With a caption the image wraps its content to leave room for the text; without
		    	// one it fills the whole item.
		    	params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		    	params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		    }else{
		    	mHolder.tempTextView.setText("");
		    	//设置新的布局参数，主要处理ImageVIew高度
		    	mHolder.tempTextView.setVisibility(View.GONE);
		    	params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		    	params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		    }
		    mHolder.tempImageView.setLayoutParams(params);
	    }catch(Exception ex){
	    	// A failure is only printed, and the view is still returned, so a recycled view may
	    	// keep what it showed before.
	    	System.out.println("获取当前列表视图异常，原因："+ex.getMessage());
	    }
	    // Set again on every bind so that a recycled view reports its current position, which the
	    // final parameter captures.
	    convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断事件池是否已经设置
				if(mOnItemClickListener != null){
					//触发已经设置好的回调函数
					mOnItemClickListener.OnItemClick(position);
				}
			}
		});
        return convertView;
	}
}
