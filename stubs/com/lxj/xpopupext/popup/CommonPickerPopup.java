// Stand-in for XPopupExt (com.lxj.xpopupext), not served by any registry: only the members this app calls.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.widget.NumberPicker;

import com.ixvodor.wewinprinterprofessional.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopupext.listener.CommonPickerListener;

import java.util.ArrayList;
import java.util.List;

/** Bottom popup with one wheel over the picker data; confirm reports the item under the wheel. */
public class CommonPickerPopup extends BottomPopupView {
    /**
     * Shows the picker data on a platform NumberPicker in a bottom dialog rather than the wheel
     * view XPopupExt draws, and reports only the final choice on confirm.
     */
    private List<String> data = new ArrayList<>();
    private int currentItem;
    private CommonPickerListener listener;

    public CommonPickerPopup(Context context) {
        super(context);
    }

    public CommonPickerPopup setPickerData(List<String> data) {
        this.data = data;
        return this;
    }

    public CommonPickerPopup setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        return this;
    }

    public CommonPickerPopup setCommonPickerListener(CommonPickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_picker;
    }

    @Override
    protected void onCreate() {
        NumberPicker wheel = findViewById(R.id.xpopup_wheel);
        wheel.setMaxValue(data.size() - 1);
        wheel.setDisplayedValues(data.toArray(new String[0]));
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(currentItem);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(wheel.getValue(), data.get(wheel.getValue()));
            }
            dismiss();
        });
    }
}
