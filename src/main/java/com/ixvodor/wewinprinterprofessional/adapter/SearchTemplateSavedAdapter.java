/*
 * Binds saved label templates (M_Model) to rows that show the model name, the save name and a
 * preview image, and sends row, edit, delete and share clicks to one SearchSavedTemplateListener.
 * The list starts empty and is replaced as a whole by setModelList. The listener can be set before
 * or after binding because each click reads the field when it fires. A click on the row body and a
 * click on the edit button go to the same change callback. The preview comes from a hex string
 * held by the model, turned into bytes and loaded through Glide.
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
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.helper.ByteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 搜索历史模板RecyclerViewAdapter
 */

public class SearchTemplateSavedAdapter extends RecyclerView.Adapter<SearchTemplateSavedAdapter.MyViewHolder> {
    /**
     * Starts as an empty list, so getItemCount is 0 before setModelList is called. A null list set
     * later also gives 0.
     */
    private List<M_Model> modelList = new ArrayList<>();
    private Context context;
    private SearchSavedTemplateListener templateItemListener;

    public SearchTemplateSavedAdapter(Context context) {
        this.context = context;
    }

    /**
     * @Description 自定义布局的ViewHolder
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout savedTemplateLayout;
        TextView templateSaveName;
        TextView modelName;
        ImageView modelImage;
        ImageButton btnEdit;
        ImageButton btnDelete;
        ImageButton btnShare;

        public MyViewHolder(View itemView) {
            super(itemView);
            savedTemplateLayout = itemView.findViewById(R.id.savedTemplateLayout);
            modelName = itemView.findViewById(R.id.templateName);
            templateSaveName = itemView.findViewById(R.id.templateSaveName);
            modelImage = itemView.findViewById(R.id.templateImage);
            btnEdit = itemView.findViewById(R.id.templateEdit);
            btnDelete = itemView.findViewById(R.id.templateDel);
            btnShare = itemView.findViewById(R.id.templateShare);
        }
    }

    /**
     * @Description 初始化ViewHolder,加载ItemView
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_saved_list_item_new, parent, false);
        return new SearchTemplateSavedAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchTemplateSavedAdapter.MyViewHolder holder, int position) {
        M_Model model = this.modelList.get(position);
        //历史模板的处理
        holder.modelName.setText(model.getName());
        // An empty save name shows the "unknown" string resource instead. getSaveName must not
        // return null, because isEmpty is called on its result with no check.
        if (model.getSaveName().isEmpty()) {
            holder.templateSaveName.setText(R.string.unknown);
        } else {
            holder.templateSaveName.setText(model.getSaveName());
        }
        // The model travels in the view tags, so a recycled row acts on the item it shows now.
        holder.savedTemplateLayout.setTag(model);
        holder.btnEdit.setTag(model);
        holder.btnDelete.setTag(model);
        holder.btnShare.setTag(model);
        // One listener instance serves both the row body and the edit button, so both start the
        // same editing action.
        View.OnClickListener changeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转到编辑界面
                if (templateItemListener != null) {
                    templateItemListener.setOnChangeHistoryListener((M_Model) v.getTag());
                }
            }
        };
        holder.savedTemplateLayout.setOnClickListener(changeListener);
        holder.btnEdit.setOnClickListener(changeListener);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击删除记录
                if (templateItemListener != null) {
                    templateItemListener.setOnDeleteHistoryListener((M_Model) v.getTag());
                }
            }
        });
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击分享记录
                if (templateItemListener != null) {
                    templateItemListener.setOnShareHistoryListener((M_Model) v.getTag());
                }
            }
        });
        // Glide gets the byte array that ByteHelper.HexString2Bytes makes from the model's image
        // string and decodes it as an image. Because it loads into this holder's view, a new load
        // for a recycled row replaces the earlier one.
        Glide.with(context)
                .load(ByteHelper.HexString2Bytes(model.getImageStream()))
                .into(holder.modelImage);
    }

    @Override
    public int getItemCount() {
        return modelList == null ? 0 : modelList.size();
    }

    public void setModelList(List<M_Model> modelList) {
        // Does not notify the adapter. notifyDataSetChanged must follow a replacement of the list.
        this.modelList = modelList;
    }

    /**
     * Only stored here. Clicks read this field when they happen, so changing it needs no
     * rebinding.
     */
    public void setTemplateItemListener(SearchSavedTemplateListener templateItemListener) {
        this.templateItemListener = templateItemListener;
    }
}
