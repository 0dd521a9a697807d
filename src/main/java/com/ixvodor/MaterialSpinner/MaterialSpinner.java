/*
 * A TextView that shows the selected item and, when clicked, opens a PopupWindow holding a
 * ListView of the items. setItems builds the adapter, which must exist before setSelectedIndex or
 * a list click can run. selectedIndex always holds the index into the full item list, while list
 * rows are shifted by one when no hint is set. The arrow drawable's level follows the popup:
 * performClick raises it and the dismiss listener lowers it again.
 */
package com.ixvodor.MaterialSpinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the selected item; a click opens the items as a drop-down list. Without a hint the
 * selected item is left out of the list.
 */
public class MaterialSpinner extends TextView {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(MaterialSpinner view, int position, long id, T item);
    }

    private OnItemSelectedListener onItemSelectedListener;
    private MaterialSpinnerBaseAdapter adapter;
    private final PopupWindow popupWindow;
    private final ListView listView;
    private Drawable arrowDrawable;
    /**
     * Real index of the selected item, used to map list rows back to items.
     */
    private int selectedIndex;
    /**
     * Colour of the spinner text and of every list row; it defaults to the current text colour.
     */
    private final int textColor;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaterialSpinner);
        textColor = ta.getColor(R.styleable.MaterialSpinner_ixvodor_text_color, getCurrentTextColor());
        String hint = ta.getString(R.styleable.MaterialSpinner_ixvodor_hint);
        if (ta.hasValue(R.styleable.MaterialSpinner_ixvodor_hint_color)) {
            setHintTextColor(ta.getColor(R.styleable.MaterialSpinner_ixvodor_hint_color, 0));
        }
        boolean hideArrow = ta.getBoolean(R.styleable.MaterialSpinner_ixvodor_hide_arrow, false);
        // Without its own colour, the arrow takes the text colour.
        int arrowColor = ta.getColor(R.styleable.MaterialSpinner_ixvodor_arrow_color, textColor);
        ta.recycle();

        setTextColor(textColor);
        if (hint != null) {
            setHint(hint);
        }
        setClickable(true);
        if (!hideArrow) {
            // Level 0 points down, 10000 (while the list is open) points up.
            arrowDrawable = getResources().getDrawable(R.drawable.ixvodor__arrow).mutate();
            // mutate gives this view its own drawable state, so this tint and the later level
            // changes do not reach other users of the same resource.
            arrowDrawable.setColorFilter(arrowColor, PorterDuff.Mode.SRC_IN);
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }

        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list skips the selected item, so rows from it onward stand one item further.
                if (!adapter.isHintEnabled() && adapter.getItems().size() > 1 && position >= selectedIndex) {
                    position++;
                }
                setSelectedIndex(position);
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(MaterialSpinner.this, position, id, adapter.get(position));
                }
            }
        });
        // The last argument makes the popup focusable, and with outside touch enabled, a tap
        // outside the popup dismisses it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ixvodor__drawable));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (arrowDrawable != null) {
                    arrowDrawable.setLevel(0);
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        // The popup is sized to the spinner's current width each time it opens.
        popupWindow.setWidth(getWidth());
        if (arrowDrawable != null) {
            arrowDrawable.setLevel(10000);
        }
        popupWindow.showAsDropDown(this);
        // Calling super still fires any click listener set on the view.
        return super.performClick();
    }

    /**
     * Replaces the items; the first one is selected unless a hint is shown.
     */
    public <T> void setItems(List<T> items) {
        adapter = new MaterialSpinnerAdapterWrapper(getContext(), new ArrayAdapter<>(getContext(), R.layout.ixvodor__list_item, items));
        // A non-empty hint, from the attributes or from setHint, turns hint mode on. It is read
        // only at this moment, so a hint set later does not change the mode.
        adapter.setHintEnabled(!TextUtils.isEmpty(getHint()));
        adapter.setTextColor(textColor);
        listView.setAdapter(adapter);
        if (adapter.isHintEnabled()) {
            // In hint mode no item is chosen at first, so the text is cleared and the hint shows.
            setText(null);
        } else {
            setSelectedIndex(0);
        }
    }

    public List getItems() {
        // Null until setItems has been called.
        return adapter == null ? null : adapter.getItems();
    }

    /**
     * Selects the item at the real index without calling the listener. An empty list leaves the
     * text empty.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        // The adapter's copy of the index is kept in step so the list rows are rebuilt around the
        // new selection.
        adapter.notifyItemSelected(position);
        Object item = adapter.get(position);
        setText(item == null ? null : item.toString());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
