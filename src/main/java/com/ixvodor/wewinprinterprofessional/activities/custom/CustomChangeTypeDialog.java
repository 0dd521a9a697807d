/*
 * Shows a bottom sheet built on XPopup's BottomPopupView that lists the entries of typeList in a
 * vertical RecyclerView under a title, with a cancel action below. The list is handed to
 * PopupViewStringAdapter. A tap on a row reports its position and name to the caller's
 * OnClickListener and then closes the sheet. The layout comes from getImplLayoutId, so any layout
 * passed in must contain the tv_title, recyclerView and tv_cancel views that onCreate looks up.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.adapter.PopupViewStringAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomChangeTypeDialog extends BottomPopupView {
    private Context context;
    private String titleName;
    private TextView titleTV;
    private TextView cancelTV;
    private String contentData;
    private VerticalRecyclerView contentRV;
    private List<Map<String, Object>> typeList = new ArrayList<>();
    private OnClickListener onClickListener;
    private int layoutId;

    public CustomChangeTypeDialog(@NonNull Context context, List<Map<String, Object>> typeList, OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.typeList = typeList;
        this.onClickListener = onClickListener;
        layoutId = R.layout.bottom_list_popup_layout;
        titleName = context.getString(R.string.excel_select_format);
    }

    /**
     * Unlike the three-argument constructor, this one leaves titleName null, so setTitleName has
     * to be called before the popup is created or the title view shows no text.
     */
    public CustomChangeTypeDialog(@NonNull Context context, List<Map<String, Object>> typeList, OnClickListener onClickListener, int layoutId) {
        super(context);
        this.context = context;
        this.typeList = typeList;
        this.onClickListener = onClickListener;
        this.layoutId = layoutId;
    }

    @Override protected void onCreate() {
        super.onCreate();
        titleTV = findViewById(R.id.tv_title);
        contentRV = findViewById(R.id.recyclerView);
        cancelTV = findViewById(R.id.tv_cancel);
        // titleName is read only here, once, so calling setTitleName after the popup is created
        // does not change the visible title.
        titleTV.setText(titleName);

        PopupViewStringAdapter adapter = new PopupViewStringAdapter(context, typeList);
        adapter.setOnItemClickListener(new PopupViewStringAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                // The sheet closes after every row tap, even when no listener was given.
                if (onClickListener != null) {
                    onClickListener.onSelected(position, name);
                }
                dismiss();
            }
        });
        contentRV.setAdapter(adapter);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override protected void onDismiss() {
        super.onDismiss();
    }

    @Override protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 70% of the screen height; for example, a 2000 px tall screen gives a
        // limit of 1400 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    @Override
    protected int getImplLayoutId() {
        return layoutId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    /**
     * Receives the tapped row's index in typeList and the text that the adapter reports for that
     * row.
     */
    public interface OnClickListener {
        void onSelected(int position, String name);
    }
}
