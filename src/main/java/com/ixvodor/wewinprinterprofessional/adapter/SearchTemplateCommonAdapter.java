/*
 * Shows common label templates in a RecyclerView, each row giving a template's name and a preview
 * image built from its hex image stream. Each bind stores the row's M_Model as the tag of its
 * clickable views. The click handlers read the model back from that tag and hand it to the
 * SearchCommonTempeListener: the row area and the edit button request opening the model, and the
 * delete button requests deleting it. The list and the listener are set from outside. setModelList
 * swaps the list reference without notifying the RecyclerView.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvodor.gif_view.GifView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.helper.ByteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 搜索常用模板RecyclerViewAdapter
 */

public class SearchTemplateCommonAdapter extends RecyclerView.Adapter<SearchTemplateCommonAdapter.MyViewHolder> {
    /**
     * Starts empty for the context-only constructor; the two-argument constructor or setModelList
     * may set it to null, which getItemCount treats as zero rows.
     */
    private List<M_Model> modelList = new ArrayList<>();
    private Context context;
    /**
     * May be null; every click handler checks it and does nothing when it is unset.
     */
    private SearchCommonTempeListener templateItemListener;


    public SearchTemplateCommonAdapter(Context context) {
        this.context = context;
    }


    public SearchTemplateCommonAdapter(Context context, List<M_Model> modelList) {
        this.modelList = modelList;
        this.context = context;
    }

    /**
     * @Description 自定义布局的ViewHolder
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout searchTemplateShowLayout;
        LinearLayout savedTemplateLayout;
        LinearLayout commonTemplateLayout;
        TextView templateSaveName;
        TextView modelName;
        ImageView modelImage;
        LinearLayout downloadLayout;
        ImageView btnDownload;
        GifView btnDownloading;
        ImageButton btnEdit;
        ImageButton btnDelete;
        ImageButton btnShare;

        /**
         * Looks up only the common-template views; the other fields stay null, and
         * onBindViewHolder skips any view that is null.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            commonTemplateLayout = itemView.findViewById(R.id.commonTemplateLayout);
            modelName = itemView.findViewById(R.id.templateName);
            modelImage = itemView.findViewById(R.id.templateImage);
            btnEdit = itemView.findViewById(R.id.templateEdit);
            btnDelete = itemView.findViewById(R.id.templateDel);
        }
    }
    /**
     * @Description 初始化ViewHolder,加载ItemView
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_common_list_item, parent, false);
        SearchTemplateCommonAdapter.MyViewHolder holder = new SearchTemplateCommonAdapter.MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(SearchTemplateCommonAdapter.MyViewHolder holder, int position) {
        // Position must lie within modelList; the list has to match the size last reported through
        // getItemCount, or get throws.
        M_Model model = this.modelList.get(position);
        //常用模板的处理
        if(holder.modelName!=null)
            holder.modelName.setText(model.getName());

        if(holder.commonTemplateLayout!=null) {
            // Storing the model as the view's tag lets the handler read the model currently bound
            // to the view, even after the holder is recycled for another position.
            holder.commonTemplateLayout.setTag(model);
            holder.commonTemplateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    M_Model model = (M_Model) v.getTag();
                    //点击跳转到编辑界面
                    if (templateItemListener != null) {
                        templateItemListener.setOnChangeModelListener(model);
                    }
                }
            });
        }
        if(holder.downloadLayout!=null) {
            holder.downloadLayout.setTag(model);
            holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    M_Model model = (M_Model) v.getTag();
                    //点击跳转到编辑界面
                    if (templateItemListener != null) {
                        templateItemListener.setOnChangeModelListener(model);
                    }
                }
            });
        }
        if(holder.modelImage!=null) {
            holder.modelImage.setTag(model);
            // The hex text from getImageStream is turned into bytes before Glide decodes it as an
            // image; rebinding the holder replaces any load still pending for this view.
            Glide.with(context)
                    .load(ByteHelper.HexString2Bytes(model.getImageStream()))
                    .into(holder.modelImage);
        }
        if(holder.btnEdit!=null) {
            holder.btnEdit.setTag(model);
            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    M_Model model = (M_Model) v.getTag();
                    //点击跳转到编辑界面
                    if (templateItemListener != null) {
                        templateItemListener.setOnChangeModelListener(model);
                    }
                }
            });
        }
        if(holder.btnDelete!=null) {
            holder.btnDelete.setTag(model);
            // Deletion itself is left to the listener; the adapter neither removes the model from
            // its list nor notifies the view.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    M_Model model = (M_Model) v.getTag();
                    //点击删除模板
                    if (templateItemListener != null) {
                        templateItemListener.setOnDeleteModelListener(model);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if(modelList!=null){
            return modelList.size();
        }else{
            return 0;
        }
    }
    /*******  共用方法  *********/
    public void setModelList(List<M_Model> modelList) {
        // Only swaps the reference; the RecyclerView redraws with the new list only once the
        // adapter is notified.
        this.modelList = modelList;
    }
    public void setTemplateItemListener(SearchCommonTempeListener templateItemListener) {
        // Handlers read this field at click time, so rows bound before the call also use the new
        // listener.
        this.templateItemListener = templateItemListener;
    }
}
