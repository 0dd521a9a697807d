/*
 * Feeds a banner of step cards, binding each ImportExcelStepBean's image resource through Glide
 * and its title and content text into a view inflated for each holder.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.entity.ImportExcelStepBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImportExcelBannerAdapter extends BannerAdapter<ImportExcelStepBean, ImportExcelBannerAdapter.BannerViewHolder> {

    /**
     * The same list is passed to the BannerAdapter superclass, which supplies each item to
     * onBindView.
     */
    private List<ImportExcelStepBean> dataList;
    /**
     * Taken from the parent each time a holder is created, so it stays null until the first holder
     * exists.
     */
    private Context context;

    public ImportExcelBannerAdapter(List<ImportExcelStepBean> dataList) {
        super(dataList);

        this.dataList = dataList;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the parent's layout params apply without the view
        // being added yet, as RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.import_excel_guide_layout_item, parent, false);
        context = parent.getContext();
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, ImportExcelStepBean data, int position, int size) {
        // The Glide request is tied to the item view, so it follows that view's lifecycle.
        Glide.with(holder.itemView).load(data.getImageRes()).into(holder.contentImageView);
        holder.titleView.setText(data.getTitle());
        holder.contextTextView.setText(data.getContent());
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView contentImageView;
        public TextView titleView;
        public TextView contextTextView;

        public BannerViewHolder(View view) {
            super(view);
            contentImageView = view.findViewById(R.id.importExcelGuideContentImage);
            titleView = view.findViewById(R.id.importExcelGuideContentStep);
            contextTextView = view.findViewById(R.id.importExcelGuideContentText);
        }
    }
}
