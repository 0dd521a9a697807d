/*
 * Plays an animated GIF from a raw resource, or a list of them in turn, by drawing one decoded
 * frame bitmap at a time. The frame is picked from the uptime elapsed since mMovieStart divided by
 * a fixed per-frame duration, not from each frame's own delay. onMeasure shrinks the frame to fit
 * the size limits, onLayout centres it, and onDraw advances the frame, draws it scaled and posts
 * the next draw while playing and visible. play, pause and the resource setters change the same
 * frame index, start time and decoder that this draw loop reads, and their invalidate() calls
 * require the UI thread.
 */
package com.ixvodor.dialog.gif_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.ixvodor.dialog.R;

/**
 * 自定义 Gif 动画控件
 */
public class GifView extends View{

    /**
     * Used when the duration attribute is absent, and whenever a decoded first-frame delay is 0 or
     * negative; it is in milliseconds because it is compared against uptime differences.
     */
    private static final int DEFAULT_MOVIE_VIEW_DURATION = 500; //默认每帧动画时长

    /**
     * Replaced on every setGifResource call; later frames of the current resource are fetched from
     * it by index.
     */
    private GifDecoder gifDecoder;
    private Bitmap mMovie;//当前帧图
    private int mMovieResourceId;//当前Gif资源
    private int[] mMovieResourceIdList;//播放列表Gif资源,优先于mMovieResourceId

    private volatile boolean mPaused;//是否暂停动画
    private volatile boolean mLoop;//是否循环
    private long mMovieStart;//动画开始时刻
    private int mAnimationDurationTime = 0;//每帧时长
    private int mCurrentAnimationFrame = 0;//当前第几帧动画
    private int mCurrentAnimationTotalFrames = 0;//动画总帧数
    /**
     * Position in mMovieResourceIdList of the entry now playing; it only has meaning when that
     * list is non-empty.
     */
    private int mMovieIndex = 0;
    /**
     * Offsets in view pixels that centre the scaled frame, computed in onLayout from the measured
     * movie size.
     */
    private float mLeft;
    private float mTop;
    /**
     * Set only in onMeasure to a factor of at most 1, so the frame can shrink but never enlarge;
     * it stays 0 until a measure pass runs with a loaded frame.
     */
    private float mScale;
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;
    /**
     * Cleared while the view, its window or the screen is not visible, which stops invalidateView
     * from posting further frames.
     */
    private boolean mVisible = true;


    public GifView(final Context context) {
        this(context, null);
    }

    public GifView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.ixvodor__gifViewStyle);
    }

    public GifView(final Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setViewAttributes(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis gets a shrink ratio only when its spec is bounded and the frame is larger, and
        // the larger ratio wins so both sides fit. Example: a 400x200 frame with a 200 wide and
        // 300 high limit gives scaleW 2, scaleH 1, mScale 0.5 and a 200x100 measurement.
        if (mMovie != null) {
            int movieWidth = mMovie.getWidth();
            int movieHeight = mMovie.getHeight();

            float scaleW = 1;
            if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
            {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec) ;
                if (movieWidth > maximumWidth) {
                    scaleW = (float)movieWidth/(float)maximumWidth;
                }
            }

            float scaleH = 1 ;
            if(MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
            {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec) ;
                if (movieHeight > maximumHeight) {
                    scaleH = (float)movieHeight/(float)maximumHeight;
                }
            }
            mScale = 1f / Math.max(scaleW, scaleH);
            mMeasuredMovieWidth = (int) (movieWidth * mScale);
            mMeasuredMovieHeight = (int) (movieHeight * mScale);
            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
        } else {
            // With no decoded frame the view falls back to its suggested minimum size.
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres the frame when the view is larger than the measured frame; a 300 wide view with
        // a 200 wide frame gives mLeft 50.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
        mVisible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null) {
            // While playing, the frame is advanced before drawing; when paused, the last chosen
            // frame is redrawn and no further draw is posted.
            if (!mPaused) {
                updateAnimationByTime();
                drawMovieFrame(canvas);
                // A non-looping animation stops posting draws once it shows its final frame, and
                // with a list only when the final entry is also reached, so that last frame stays
                // on screen.
                if(!mLoop)
                {
                    boolean stop = false;
                    if(mMovieResourceIdList != null && mMovieResourceIdList.length > 0)
                        stop = mMovieIndex == mMovieResourceIdList.length - 1  && mCurrentAnimationFrame == mCurrentAnimationTotalFrames - 1;
                    else
                        stop = mCurrentAnimationFrame == mCurrentAnimationTotalFrames - 1;
                    if(stop)
                        return;
                }
                // Each drawn frame posts the next draw; this self-rescheduling is what keeps the
                // animation running.
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    //获得自定义属性
    private void setViewAttributes(final Context context, AttributeSet attrs, final int defStyle) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.GifView, defStyle, R.style.ixvodor__Widget_GifView);
        // -1 means no gifImage attribute was given, and it skips decoding below.
        mMovieResourceId = typedArray.getResourceId(R.styleable.GifView_ixvodor__gifImage, -1);
        mPaused = typedArray.getBoolean(R.styleable.GifView_ixvodor__isPaused, false);
        mLoop = typedArray.getBoolean(R.styleable.GifView_ixvodor__isLoop, true);
        mAnimationDurationTime = typedArray.getInteger(R.styleable.GifView_ixvodor__durationMillionSeconds, DEFAULT_MOVIE_VIEW_DURATION);
        typedArray.recycle();
        gifDecoder = new GifDecoder();
        // A read result of 0 is taken as success; otherwise no frame is kept and the view measures
        // to its minimum size.
        if (mMovieResourceId != -1 && gifDecoder.read(getResources().openRawResource(mMovieResourceId)) == 0) {
            mMovie = gifDecoder.getFrame(0);
            mCurrentAnimationTotalFrames = gifDecoder.getFrameCount();
            // Only a duration attribute of 0 is replaced by the first frame's delay, so a non-zero
            // attribute value is kept.
            if(mAnimationDurationTime == 0)
            {
                int duration = gifDecoder.getDelay(0);
                mAnimationDurationTime = duration > 0 ? duration : DEFAULT_MOVIE_VIEW_DURATION;
            }
        }
    }

    //设置Gif动画资源
    public void setGifResource(final int resId) {
        mMovieResourceId = resId;
        gifDecoder = new GifDecoder();
        if (mMovieResourceId != -1 && gifDecoder.read(getResources().openRawResource(mMovieResourceId)) == 0) {
            mMovie = gifDecoder.getFrame(0);
            mCurrentAnimationTotalFrames = gifDecoder.getFrameCount();
            // Unlike the attribute path, the duration is always reset from the first frame's delay
            // here, so a value set earlier through setMovieTime is overwritten on every resource
            // change, including each list advance.
            int duration = gifDecoder.getDelay(0);
            mAnimationDurationTime = duration > 0 ? duration : DEFAULT_MOVIE_VIEW_DURATION;
            // The new GIF may have other dimensions, so measure and layout run again; this happens
            // only after a successful read.
            requestLayout();
        }
    }

    //设置Gif动画播放列表
    public void setGifResource(int[] resIdList) {
        mMovieResourceIdList = resIdList;
        if(mMovieResourceIdList != null && mMovieResourceIdList.length > 0)
        {
            // Pausing first makes play() take its resume branch, which with frame 0 sets
            // mMovieStart to now and clears mPaused. A null or empty list is stored but changes
            // nothing else.
            pause();
            mMovieIndex = 0;
            mCurrentAnimationFrame = 0;
            setGifResource(resIdList[0]);
            play();
        }
    }

    //动画播放
    public void play()
    {
        if (mPaused) {
            mPaused = false;
            // Back-dates the start so the elapsed time maps back to the frame shown when paused;
            // duration 100 and frame 3 give a start 300 ms ago, and (now - start) / 100 is 3
            // again.
            mMovieStart = SystemClock.uptimeMillis() - mAnimationDurationTime * mCurrentAnimationFrame;
        }else{
            // Calling play while already playing restarts: 0 is the sentinel that makes
            // updateAnimationByTime reset to frame 0 on the next draw.
            mMovieStart = 0; //初始化动画开始帧数时刻
            mMovieIndex = 0;
            if (mMovieResourceIdList != null && mMovieResourceIdList.length > 0) {
                setGifResource(mMovieResourceIdList[0]);
            }
        }
        invalidate();
    }

    //动画暂停
    public void pause()
    {
        if (!mPaused) {
            mPaused = true;
            // One more draw is requested so onDraw takes its paused branch and stops posting
            // frames.
            invalidate();
        }
    }
    private void invalidateView() {
        // When not visible nothing is posted and the loop halts; the visibility callbacks below
        // call this again to resume it.
        if (mVisible) {
            postInvalidateOnAnimation();
        }
    }


    //根据当前时刻更新得到当前帧
    private void updateAnimationByTime()
    {
        final long now = SystemClock.uptimeMillis();
        int lastFrame = mCurrentAnimationFrame;
        boolean pastLastFrame = false;

        // A start of 0 means not started, so the first draw fixes the start time and shows frame
        // 0.
        if (mMovieStart == 0) {
            mMovieStart = now;
            mCurrentAnimationFrame = 0;
        } else {
            // Slow draws skip frames rather than slow the animation. Example: duration 100, 10
            // frames and 1050 ms elapsed give index 10, past the end; looping restarts at frame 0
            // with a new start, otherwise the index is held at 9.
            mCurrentAnimationFrame = (int)((now - mMovieStart)/mAnimationDurationTime);
            if (mCurrentAnimationFrame >= mCurrentAnimationTotalFrames) {
                pastLastFrame = true;
                if(mLoop)
                {
                    mMovieStart = now;
                    mCurrentAnimationFrame = 0;
                }else
                    mCurrentAnimationFrame = mCurrentAnimationTotalFrames - 1;
            }
        }

        // After the last frame of a list with more than one entry, the next entry is loaded. Without
        // looping it stays on the final entry.
        if(pastLastFrame && mMovieResourceIdList != null && mMovieResourceIdList.length > 1)
        {
            int lastMovieIndex = mMovieIndex;
            // The final entry wraps to 0 when looping and otherwise stays, so the index is
            // unchanged and nothing is reloaded.
            if(mMovieIndex == mMovieResourceIdList.length - 1)
                if(mLoop)
                    mMovieIndex = 0;
                else
                    mMovieIndex = mMovieResourceIdList.length - 1;
            else
                mMovieIndex++;
            if(lastMovieIndex != mMovieIndex)
            {
                mMovieStart = now;
                mCurrentAnimationFrame = 0;
                // Loading the next entry already sets mMovie to its first frame, hence the early
                // return.
                setGifResource(mMovieResourceIdList[mMovieIndex]);
                return;
            }
        }

        // Frames are fetched from the decoder only when the index changes, not on every draw.
        if(mCurrentAnimationFrame != lastFrame)
        {
            mMovie = gifDecoder.getFrame(mCurrentAnimationFrame);
        }
    }

    //画图
    private void drawMovieFrame(Canvas canvas)
    {
        canvas.save();
        canvas.scale(mScale, mScale);
        // The canvas is scaled, so the view-pixel offsets are divided by mScale to land in place;
        // mLeft 10 with mScale 0.5 is drawn at 20 in scaled units, which is 10 on screen.
        canvas.drawBitmap(mMovie, mLeft / mScale, mTop / mScale, new Paint());
        canvas.restore();
    }

    public void setMovieTime(int mAnimationDurationTime) {
        // Zero or negative durations are ignored. The start time is not shifted, so the frame
        // shown can jump when the duration changes mid-play.
        if(mAnimationDurationTime <= 0)
        {
            return;
        }
        this.mAnimationDurationTime = mAnimationDurationTime;
        invalidate();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen back on restarts the draw loop through invalidateView.
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility feeds the same flag as the other callbacks; whichever ran last
        // decides.
        mVisible = visibility == VISIBLE;
        invalidateView();
    }


    //getter&&setter
    public int getCurrentAnimationTotalFrames() {
        return mCurrentAnimationTotalFrames;
    }

    public int getCurrentGifResource() {
        return mMovieResourceId;
    }

    public Bitmap getMovie() {
        return mMovie;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isPlaying() {
        // Reflects only the pause flag; a non-looping animation stopped on its last frame still
        // reports playing.
        return !mPaused;
    }

    public void setLoop(boolean loop) {
        // No redraw is requested, so the new value is read at the next onDraw.
        mLoop = loop;
    }
}
