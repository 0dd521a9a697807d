/*
 * Shows online template search results in a RecyclerView and tracks a download state for each list
 * position in a SparseIntArray: 0 ready, 1 downloading, 2 downloaded. On its first bind a row gets
 * state 2 if its model already has image data, and 0 otherwise. Clicking a ready row checks the
 * network, swaps the download icon for an animated one, asks the SearchOnlineTempeListener to
 * download, and marks the row 1; clicking a downloaded row asks the listener to open the model.
 * Nothing in this class moves a row from 1 to 2; the state array is exposed through
 * getDownloadingHash, and updateView redraws a row's icons from it.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.gif_view.GifView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 搜索在线模板RecyclerViewAdapter
 */

public class SearchTemplateOnlineAdapter extends RecyclerView.Adapter<SearchTemplateOnlineAdapter.MyViewHolder> {
    /**
     * Null only if the two-argument constructor or setModelList receives null; getItemCount then
     * reports zero rows.
     */
    private List<M_Model> modelList;
    private Context context;
    private SearchOnlineTempeListener templateItemListener;
    // 各位置的下载状态：0 准备下载，1 下载中，2 下载完毕
    private SparseIntArray downloadingHash=new SparseIntArray();


    public SearchTemplateOnlineAdapter(Context context) {
        this.context = context;
        // modelList is always null at this point, so the context-only constructor always starts
        // with an empty list.
        if(modelList==null){
            modelList = new ArrayList<>();
        }
    }


    public SearchTemplateOnlineAdapter(Context context, List<M_Model> modelList) {
        this.modelList = modelList;
        this.context = context;
    }

    /**
     * @Description 自定义布局的ViewHolder
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout downloadLayout;
        LinearLayout searchTemplateShowLayout;
        LinearLayout savedTemplateLayout;
        LinearLayout commonTemplateLayout;
        TextView templateSaveName;
        TextView modelName;
        ImageView modelImage;
        ImageView btnDownload;
        GifView btnDownloading;
        ImageButton btnEdit;
        ImageButton btnDelete;
        ImageButton btnShare;

        public MyViewHolder(View itemView) {
            super(itemView);
            downloadLayout = itemView.findViewById(R.id.downloadLayout);
            searchTemplateShowLayout = itemView.findViewById(R.id.searchTemplateShowLayout);
            modelImage = itemView.findViewById(R.id.templateImage);
            modelName = itemView.findViewById(R.id.templateName);
            btnDownload = itemView.findViewById(R.id.downloadStateImage);
            btnDownloading = itemView.findViewById(R.id.downloadStateGif);
        }
    }
    /**
     * @Description 初始化ViewHolder,加载ItemView
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_search_online_list_item, parent, false);
        SearchTemplateOnlineAdapter.MyViewHolder holder = new SearchTemplateOnlineAdapter.MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(SearchTemplateOnlineAdapter.MyViewHolder holder, int position) {
        // Position must lie within modelList; its size must match what getItemCount last reported.
        M_Model model = this.modelList.get(position);

        //初始化下载状态
        if(downloadingHash.get(position,-1)==-1&&holder.btnDownload!=null){
            // Runs only when the default -1 comes back, meaning the position has no state yet.
            // Later binds therefore keep a state written by a click or by the caller; for example,
            // a model with a non-empty image stream starts at 2 and never passes through the
            // download step.
            if(model.getImageStream()!=null&&!model.getImageStream().isEmpty()){
                downloadingHash.put(position,2);
            }else{
                //设置为准备下载
                downloadingHash.put(position,0);
            }
        }
        if(holder.modelName!=null){
            holder.modelName.setText(model.getName());
        }
        if(holder.modelImage!=null) {
            // Made visible on every bind because the placeholder branch below hides it and the
            // holder may later be recycled for a real result.
            holder.modelImage.setVisibility(View.VISIBLE);
            // The preview is loaded from the model's URL, not from its image stream.
            Glide.with(context)
                    .load(model.getUrl())
                    .into(holder.modelImage);
        }
        // Placeholder row for an empty search result: hide the icon and image, clear any click
        // handler and tag, and return.
        if(model.getName().equals(context.getString(R.string.tip_no_filt_template))){
            if(holder.btnDownload!=null) {
                holder.btnDownload.setVisibility(View.GONE);
            }
            if(holder.modelImage!=null) {
                holder.modelImage.setVisibility(View.GONE);
            }
            if(holder.downloadLayout!=null) {
                holder.downloadLayout.setOnClickListener(null);
                holder.downloadLayout.setTag(null);
            }
            return;
        }
        if(holder.downloadLayout!=null) {
            holder.downloadLayout.setTag(model);
            holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    M_Model model = (M_Model) v.getTag();
                    // Models lacking a URL or an image stream ignore clicks; a non-null but empty
                    // stream passes this check and was given state 0 when first bound.
                    if(model.getUrl()==null||model.getImageStream()==null){
                        return;
                    }
                    //如果是正在准备下载状态
                    if(downloadingHash.get(position)==0) {
                        // 先判断下网络
                        if (!NetWorkUtils.isNetworkConnected(context) || !NetWorkUtils.isNetworkAvailable()) {
                            DialogUtils.ToastMessage(context.getString(R.string.networkError), context);
                            return;
                        }
                        // The icons are swapped before the listener is called; the position
                        // captured at bind time is passed so the listener can refer back to this
                        // row's state.
                        holder.btnDownload.setVisibility(View.GONE);
                        holder.btnDownloading.setVisibility(View.VISIBLE);
                        //开始下载模板
                        if (templateItemListener != null) {
                            templateItemListener.setOnDownloadModelListener(model,holder,position);
                        }
                        // The state becomes 1 only after the listener returns, so the state-2
                        // check below fails in this same click and one click never both starts a
                        // download and opens the model.
                        downloadingHash.put(position,1);
                    }
                    //如果是下载完毕状态
                    if(downloadingHash.get(position)==2){
                        //点击跳转到编辑界面
                        if (templateItemListener != null) {
                            templateItemListener.setOnChangeModelListener(model);
                        }
                    }
                }
            });
        }
        //加载下载中的界面
        if(holder.btnDownloading!=null){
            if(model.getUrl()==null||model.getImageStream()==null){
                // A model without a URL or image stream never shows the animation, whatever its
                // recorded state.
                holder.btnDownloading.setVisibility(View.GONE);
            }else{
                // The GIF resource is set on every bind for rows with data, but only state 1 makes
                // it visible.
                holder.btnDownloading.setGifResource(R.mipmap.icon_template_download_gif_96);
                if(downloadingHash.get(position)==1){
                    holder.btnDownloading.setVisibility(View.VISIBLE);
                }else{
                    holder.btnDownloading.setVisibility(View.GONE);
                }
            }

        }
        //加载下载状态

        if(holder.btnDownload!=null){
            // Icon choice: state 1 hides the icon behind the animation, 2 shows the finished icon,
            // and any other value, including 0 for an unrecorded key, shows the download icon.
            if(model.getUrl()==null||model.getImageStream()==null){
                holder.btnDownload.setVisibility(View.GONE);
            }else{
                if(downloadingHash.get(position)==1){
                    holder.btnDownload.setVisibility(View.GONE);
                }else if(downloadingHash.get(position)==2){
                    holder.btnDownload.setImageResource(R.drawable.icon_template_download_ok);
                    holder.btnDownload.setVisibility(View.VISIBLE);
                }else{
                    holder.btnDownload.setImageResource(R.drawable.icon_template_download);
                    holder.btnDownload.setVisibility(View.VISIBLE);
                }
            }
        }
        }

        @Override
        public int getItemCount () {
            if(modelList!=null){
                return modelList.size();
            }else{
                return 0;
            }
        }

        /**
         * 更新Recyclerview的ViewHolder界面
         * @param position
         */
        public void updateView (MyViewHolder holder,int position){

        // Only positions with a recorded state are refreshed, whatever gaps lie between them.
        if(holder!=null&&downloadingHash!=null&&downloadingHash.indexOfKey(position)>=0){
            //加载下载中的界面
            holder.btnDownloading.setGifResource(R.mipmap.icon_template_download_gif_96);
            // Mirrors the icon rules of onBindViewHolder without the URL and image stream checks,
            // so a caller can redraw one row right after writing its state instead of rebinding
            // the list.
            if(downloadingHash.get(position)==1){
                holder.btnDownloading.setVisibility(View.VISIBLE);
            }else{
                holder.btnDownloading.setVisibility(View.GONE);
            }
            //加载下载状态
            if(downloadingHash.get(position)==1){
                holder.btnDownload.setVisibility(View.GONE);
            }else{
                if(downloadingHash.get(position)==2){
                    holder.btnDownload.setImageResource(R.drawable.icon_template_download_ok);
                }else{
                    holder.btnDownload.setImageResource(R.drawable.icon_template_download);
                }
                holder.btnDownload.setVisibility(View.VISIBLE);
            }
        }
    }

        /*******  共用方法  *********/
        public void setModelList (List < M_Model > modelList) {
            // Replaces only the list; entries in downloadingHash stay keyed by position, so each
            // position keeps its old state unless the caller clears or rewrites the array.
            this.modelList = modelList;
        }

        public List<M_Model> getModelList () {
            return modelList;
        }

        public void setTemplateItemListener (SearchOnlineTempeListener templateItemListener){
            this.templateItemListener = templateItemListener;
        }
        public SparseIntArray getDownloadingHash () {
            // Returns the live array rather than a copy, so writes by the caller change what
            // onBindViewHolder and updateView show.
            return downloadingHash;
        }

    }
