// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.wewinprinterprofessional.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Builds each popup as a plain Dialog-hosted view that appears and leaves without animation; in
 * this stub the dark theme, keyboard handling, destroy-on-dismiss and view-mode options only
 * return the builder, while XPopup applies them.
 */
public class XPopup {

    /** Options of one popup; the ones without an effect here are accepted and ignored. */
    public static class Builder {
        private final Context context;
        public boolean touchOutside = true, shadowBg = true, centerHorizontal;
        public int offsetX, offsetY;

        public Builder(Context context) { this.context = context; }

        public Builder dismissOnTouchOutside(boolean b) { touchOutside = b; return this; }
        public Builder hasShadowBg(boolean b) { shadowBg = b; return this; }
        public Builder isCenterHorizontal(boolean b) { centerHorizontal = b; return this; }
        public Builder offsetX(int x) { offsetX = x; return this; }
        public Builder offsetY(int y) { offsetY = y; return this; }
        /**
         * The animation is dropped in this stub, while XPopup plays the chosen PopupAnimation when
         * the popup shows and dismisses.
         */
        public Builder popupAnimation(PopupAnimation animation) { return this; }
        public Builder isDarkTheme(boolean b) { return this; }
        public Builder moveUpToKeyboard(boolean b) { return this; }
        public Builder isCoverSoftInput(boolean b) { return this; }
        public Builder isDestroyOnDismiss(boolean b) { return this; }
        public Builder isViewMode(boolean b) { return this; }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.popupInfo = this;
            return popup;
        }

        /** Centre box; bindLayoutId (0 = default) holds tv_title, tv_content, tv_cancel, tv_confirm. */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText, CharSequence confirmText,
                                       OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean isHideCancel, int bindLayoutId) {
            return asCustom(new BasePopupView(context) {
                @Override
                protected int getImplLayoutId() { return bindLayoutId != 0 ? bindLayoutId : R.layout.xpopup_confirm; }

                @Override
                protected void onCreate() {
                    text(this, R.id.tv_title, title);
                    text(this, R.id.tv_content, content);
                    text(this, R.id.tv_cancel, cancelText).setOnClickListener(v -> {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                        dismiss();
                    });
                    if (isHideCancel) {
                        findViewById(R.id.tv_cancel).setVisibility(GONE);
                    }
                    text(this, R.id.tv_confirm, confirmText).setOnClickListener(v -> {
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                        dismiss();
                    });
                }
            });
        }

        public BasePopupView asBottomList(CharSequence title, String[] data, OnSelectListener selectListener) {
            return asBottomList(title, data, null, -1, selectListener, 0, 0);
        }

        /** Bottom list; bindLayoutId holds recyclerView (+ tv_title, tv_cancel), bindItemLayoutId holds tv_text. */
        public BasePopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener selectListener, int bindLayoutId, int bindItemLayoutId) {
            // In this stub, iconIds and checkedPosition are ignored, so rows show text only, while
            // XPopup draws the icons and marks the checked row.
            return asCustom(new BottomPopupView(context) {
                @Override
                protected int getImplLayoutId() { return bindLayoutId != 0 ? bindLayoutId : R.layout.xpopup_bottom_list; }

                @Override
                protected void onCreate() {
                    text(this, R.id.tv_title, title);
                    View cancel = findViewById(R.id.tv_cancel);
                    if (cancel != null) {
                        cancel.setOnClickListener(v -> dismiss());
                    }
                    RecyclerView list = findViewById(R.id.recyclerView);
                    if (list.getLayoutManager() == null) {
                        list.setLayoutManager(new LinearLayoutManager(getContext()));
                    }
                    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                        @NonNull
                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                                    bindItemLayoutId != 0 ? bindItemLayoutId : R.layout.xpopup_list_item, parent, false)) { };
                        }

                        @Override
                        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                            text(holder.itemView, R.id.tv_text, data[position]);
                            holder.itemView.setOnClickListener(v -> {
                                int p = holder.getAdapterPosition();
                                if (selectListener != null) {
                                    selectListener.onSelect(p, data[p]);
                                }
                                dismiss();
                            });
                        }

                        @Override
                        public int getItemCount() { return data.length; }
                    });
                }
            });
        }
    }

    /** Sets the text of the view with this id (if the layout has it) and hides it when the text is empty. */
    static TextView text(View root, int id, CharSequence s) {
        TextView v = root.findViewById(id);
        if (v != null) {
            v.setText(s);
            v.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
        return v;
    }
}
