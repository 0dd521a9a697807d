/*
 * A ListView that measures its height against a very large at-most limit, so it sizes itself to
 * all its rows instead of scrolling inside its parent.
 */
package com.ixvodor.wewinprinterprofessional.activities.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //重写ListView，使内容大小不受布局限制
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 支持wrap_content
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; the >> 2 keeps the size within a MeasureSpec's
        // 30-bit size field.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
