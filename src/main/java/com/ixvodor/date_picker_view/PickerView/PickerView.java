/*
 * A wheel of Picker names drawn as if printed on a turning cylinder. The position is stored as
 * initPosition plus a pixel offset, totalScrollY; drags change the offset directly in
 * onTouchEvent. Flings, snapping and tap scrolls run as fixed-delay tasks on a single-thread
 * executor, and future holds at most one task at a time. The handler runs on the main looper and
 * turns message codes into redraws, snaps and a delayed selection callback. Row height comes from
 * the view height in onSizeChanged, so nothing is drawn or counted in rows before layout.
 */
package com.ixvodor.date_picker_view.PickerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixvodor.date_picker_view.R;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择控件, 列表项为 Picker, 显示其名称
 */
public class PickerView extends View {

    private static final int DEFAULT_TEXT_SIZE = 15;        //默认字号(dp)
    private static final int DEFAULT_VISIBLE_COUNT = 9;     //默认可见项数
    private static final long TASK_DELAY_MILLIS = 10;       //滚动任务间隔(毫秒)

    //消息: 1000 重绘, 2000 惯性结束后对齐到最近项, 3000 滚动结束即选中
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    invalidate();
                    break;
                case 2000:
                    smoothScrollToNearest();
                    break;
                case 3000:
                    if (onItemSelectedListener != null) {
                        // The callback is posted 200 ms later rather than run at once, and only
                        // when a listener is set.
                        postDelayed(new OnItemSelectedRunnable(PickerView.this), 200L);
                    }
                    break;
            }
        }
    };

    OnItemSelectedListener onItemSelectedListener;
    List<Picker> pickers;

    boolean isLoop;                 //是否循环
    float lineSpacingMultiplier;    //行距倍数
    int itemTextHeight;             //文字高度, 项高 = lineSpacingMultiplier * itemTextHeight
    int initPosition;               //滚动起点的项序号
    int totalScrollY;               //相对起点项的滚动偏移量

    private boolean isShowDivider;
    private int itemsVisibleCount;
    private int halfCircumference;
    private int radius;
    private int firstLineY;
    private int secondLineY;
    private float previousY;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * Replaced by a new executor in onAttachedToWindow after onDetachedFromWindow shuts it down.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PickerView);
        centerPaint.setColor(a.getColor(R.styleable.PickerView_ixvodor__centerTextColor, 0xff313131));
        outerPaint.setColor(a.getColor(R.styleable.PickerView_ixvodor__outerTextColor, 0xffafafaf));
        dividerPaint.setColor(a.getColor(R.styleable.PickerView_ixvodor__dividerTextColor, 0xffc5c5c5));
        initPosition = a.getInteger(R.styleable.PickerView_ixvodor__initialPosition, 0);
        isLoop = a.getBoolean(R.styleable.PickerView_ixvodor__isLoop, true);
        isShowDivider = a.getBoolean(R.styleable.PickerView_ixvodor__isShowDivider, true);
        itemsVisibleCount = a.getInteger(R.styleable.PickerView_ixvodor__itemsVisibleCount, DEFAULT_VISIBLE_COUNT);
        lineSpacingMultiplier = a.getFloat(R.styleable.PickerView_ixvodor__lineSpace, 1f);
        float scaleX = a.getFloat(R.styleable.PickerView_ixvodor__scaleX, 1.05f);
        int textSize = a.getInteger(R.styleable.PickerView_ixvodor__textSize, DEFAULT_TEXT_SIZE);
        a.recycle();

        outerPaint.setTextScaleX(scaleX);
        centerPaint.setTextScaleX(scaleX);
        setTextSize(textSize);
    }

    public final void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * 设置列表, 保留当前选中项; 新列表更短时(如 31 日变 28 日)选中末项
     */
    public final void setItems(List<Picker> pickers) {
        // The index is read against the old list before it is replaced. Example: with index 30
        // selected and a new 28-item list, the position becomes min(30, 27) = 27.
        int index = getSelectedIndex();
        this.pickers = pickers;
        setCurrentPosition(pickers == null || pickers.isEmpty() ? index : Math.min(index, pickers.size() - 1));
    }

    public final void setInitPosition(int initPosition) {
        setCurrentPosition(initPosition);
    }

    public void setCurrentPosition(int position) {
        cancelFuture();
        // Resetting the offset to zero makes the given index the centre item; cancelling first
        // stops a running scroll from moving it again.
        initPosition = position;
        totalScrollY = 0;
        invalidate();
    }

    /**
     * @param size 字号(dp)
     */
    public final void setTextSize(float size) {
        if (size > 0) {
            // Converts dp to px: at density 2, the default 15 gives 30 px. Zero or negative sizes
            // are ignored. Row height does not depend on this size.
            float textSize = getResources().getDisplayMetrics().density * size;
            outerPaint.setTextSize(textSize);
            centerPaint.setTextSize(textSize);
        }
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setNotShowDivider() {
        isShowDivider = false;
        invalidate();
    }

    /**
     * 中间项的序号: 起点项加上滚过的项数, 循环时取模, 否则限定在首尾之间
     */
    public int getSelectedIndex() {
        float itemHeight = lineSpacingMultiplier * itemTextHeight;
        // Rounds to the nearest row. Example: row height 40, totalScrollY -100 and initPosition 1
        // give 1 + round(-2.5) = 1 - 2 = -1; with 5 items that is 4 when looping and 0 when not.
        // Before layout the height is 0 and initPosition is returned.
        int index = initPosition + (itemHeight > 0 ? Math.round(totalScrollY / itemHeight) : 0);
        if (pickers == null || pickers.isEmpty()) {
            return index;
        }
        int size = pickers.size();
        if (isLoop) {
            return (index % size + size) % size;
        }
        return Math.max(0, Math.min(index, size - 1));
    }

    public Picker getSelectedItem() {
        // Needs a non-empty list.
        return pickers.get(getSelectedIndex());
    }

    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // Passing true interrupts the task if it is running.
            future.cancel(true);
            future = null;
        }
    }

    //惯性滚动
    void scrollBy(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), TASK_DELAY_MILLIS, TASK_DELAY_MILLIS, TimeUnit.MILLISECONDS);
    }

    //平滑滚动 offset 像素
    void smoothScroll(int offset) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), TASK_DELAY_MILLIS, TASK_DELAY_MILLIS, TimeUnit.MILLISECONDS);
    }

    //对齐到最近的项
    void smoothScrollToNearest() {
        float itemHeight = lineSpacingMultiplier * itemTextHeight;
        // Positive remainder of the offset within one row. Example: row height 40 and totalScrollY
        // -50 give -50 % 40 = -10, then +40 = 30; since 30 > 20, the wheel moves 10 px on to -40,
        // the next row. A remainder of 10 would move it back 10 px instead.
        int offset = (int) ((totalScrollY % itemHeight + itemHeight) % itemHeight);
        smoothScroll(offset > itemHeight / 2 ? (int) (itemHeight - offset) : -offset);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching shuts the executor down and drops any pending snap, so on reattach a new
        // executor is made and the wheel is snapped in case it stopped between rows.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
            if (itemTextHeight > 0) {
                smoothScrollToNearest();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        // 2000 is the snap message; removing it keeps a snap from being scheduled after the
        // executor is shut down.
        handler.removeMessages(2000);
        executor.shutdown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 可见项排在半个圆周上, 控件高度为直径
        halfCircumference = (int) (h * Math.PI / 2);
        // Example: h = 400 gives halfCircumference (int)(400π/2) = 628; with 9 visible items and
        // spacing 1, itemTextHeight = 628 / 8 = 78 and radius = 200.
        itemTextHeight = (int) (halfCircumference / (lineSpacingMultiplier * (itemsVisibleCount - 1)));
        radius = h / 2;
        // The two divider lines enclose the centre row: with h = 400 and row height 78, they lie
        // at y = 161 and y = 239.
        firstLineY = (int) ((h - lineSpacingMultiplier * itemTextHeight) / 2);
        secondLineY = (int) ((h + lineSpacingMultiplier * itemTextHeight) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pickers == null || pickers.isEmpty() || itemTextHeight == 0) {
            return;
        }
        if (isShowDivider) {
            canvas.drawLine(0, firstLineY, getWidth(), firstLineY, dividerPaint);
            canvas.drawLine(0, secondLineY, getWidth(), secondLineY, dividerPaint);
        }
        int size = pickers.size();
        float itemHeight = lineSpacingMultiplier * itemTextHeight;
        // middle counts the whole rows scrolled (truncated toward zero), and offset keeps the
        // remaining pixels, which are negative when totalScrollY is.
        int middle = initPosition + (int) (totalScrollY / itemHeight);
        float offset = totalScrollY % itemHeight;
        // Once offset passes half a row, the next row gets the centre paint.
        int centerRow = itemsVisibleCount / 2 + Math.round(offset / itemHeight);
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // ascent is negative, so this baseline centres the text vertically within one row.
        float baseline = (itemHeight - fm.ascent - fm.descent) / 2;
        for (int i = 0; i < itemsVisibleCount; i++) {
            int index = middle - itemsVisibleCount / 2 + i;
            if (isLoop) {
                index = (index % size + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            // Rows are spaced one row height apart along the half circle, so with 9 rows and no
            // offset, row 4 sits near π/2, the middle. Rows at or beyond either end of the half
            // circle are skipped.
            double radian = (itemHeight * i - offset) * Math.PI / halfCircumference;
            if (radian <= 0 || radian >= Math.PI) {
                continue;
            }
            // 圆柱投影: 项中心位于 radius - cos * radius, 纵向压缩为 sin 倍
            float translateY = (float) (radius - Math.cos(radian) * radius - Math.sin(radian) * itemHeight / 2);
            Paint paint = i == centerRow ? centerPaint : outerPaint;
            String name = pickers.get(index).getPickerName();
            canvas.save();
            canvas.translate(0, translateY);
            canvas.scale(1, (float) Math.sin(radian));
            canvas.drawText(name, (getWidth() - paint.measureText(name)) / 2, baseline, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed = gestureDetector.onTouchEvent(event);
        float itemHeight = lineSpacingMultiplier * itemTextHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getRawY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used; moving the finger up makes totalScrollY grow,
                // which moves the wheel to later items.
                totalScrollY = (int) (totalScrollY + previousY - event.getRawY());
                previousY = event.getRawY();
                if (!isLoop) {
                    // 非循环时不超出首项和末项
                    int top = (int) (-initPosition * itemHeight);
                    int bottom = (int) ((pickers.size() - 1 - initPosition) * itemHeight);
                    totalScrollY = Math.max(top, Math.min(totalScrollY, bottom));
                }
                break;
            default:
                // Up and cancel events land here; when the gesture detector did not consume the
                // event, the wheel either snaps or scrolls to the tapped row.
                if (!eventConsumed) {
                    // Gestures lasting longer than 120 ms from the down event are treated as
                    // drags.
                    if (event.getEventTime() - event.getDownTime() > 120) {
                        //拖动: 对齐到最近的项
                        smoothScrollToNearest();
                    } else {
                        //点击: 滚到所点的项
                        double arc = Math.acos((radius - event.getY()) / radius) * radius;
                        int row = (int) ((arc + itemHeight / 2) / itemHeight);
                        float extraOffset = (totalScrollY % itemHeight + itemHeight) % itemHeight;
                        smoothScroll((int) ((row - itemsVisibleCount / 2) * itemHeight - extraOffset));
                    }
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        invalidate();
        // Always returning true makes this view receive the rest of every gesture that starts on
        // it.
        return true;
    }
}
