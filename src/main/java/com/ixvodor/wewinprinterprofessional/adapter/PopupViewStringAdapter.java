/*
 * Shows a list of maps as rows of text in a RecyclerView and passes a click on an enabled row to
 * one listener, with the row's position and title. The list is held by reference and is neither
 * copied nor watched here, so a caller that changes it must notify the adapter itself. Each
 * binding reads both keys again, and a missing title shows as the text "null" because
 * String.valueOf turns null into that string.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.wewinprinterprofessional.R;

import java.util.List;
import java.util.Map;

/**
 * String list of a bottom popup. Each entry holds "title" (String) and "correct" (Boolean); an
 * entry whose "correct" is not true is shown disabled and cannot be picked.
 */
public class PopupViewStringAdapter extends RecyclerView.Adapter<PopupViewStringAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference. A null list gives a count of 0, so onBindViewHolder is never asked for a
     * row of it.
     */
    private List<Map<String, Object>> dataList;
    private OnItemClickListener onItemClickListener;

    public PopupViewStringAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_list_popup_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Map<String, Object> item = dataList.get(position);
        String title = String.valueOf(item.get("title"));
        // Boolean.TRUE.equals treats a missing key, null or any non-Boolean value as false, so
        // only an explicit true enables the row.
        boolean correct = Boolean.TRUE.equals(item.get("correct"));
        holder.textView.setText(title);
        holder.textView.setEnabled(correct);
        holder.itemView.setEnabled(correct);
        // A disabled row gets a null listener, which clears a listener left by an earlier binding
        // of this recycled holder.
        holder.itemView.setOnClickListener(!correct ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it follows moves made since binding,
                    // while the title is the value captured when the row was bound.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), title);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Each click reads this field when it fires, so rows that are already bound use a newly set
     * listener without being bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }
}
