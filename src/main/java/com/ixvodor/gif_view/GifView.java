/*
 * Plays an animated GIF, or a sequence of GIF resources, as a View: a GifDecoder reads a raw
 * resource, and mMovie holds the Bitmap of the frame now shown. onMeasure shrinks that frame to
 * fit the measure spec, onLayout centres it, and onDraw advances the frame from elapsed uptime and
 * posts the next draw. Frame index, start time, list index and pause flag are shared by
 * play/pause, the resource setters and the draw loop. Redraw requests stop while the view, window
 * or screen is not visible.
 */
package com.ixvodor.gif_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

    /**
     * Fallback per-frame time in milliseconds, used when the style gives none or when the first
     * frame's delay is not positive.
     */
    private final static int DEFAULT_MOVIE_VIEW_DURATION = 500;

    /**
     * Milliseconds each frame stays on screen; the frame index is elapsed time divided by this, so
     * every frame gets the same time.
     */
    private int mAnimationDurationTime =0;
    private int mCurrentAnimationFrame = 0;
    private int mCurrentAnimationTotalFrames = 0;
    /**
     * Position in mMovieResourceIdList of the resource now playing; it stays 0 when a single
     * resource is shown.
     */
    private int mMovieIndex = 0;


    /**
     * A value of 0 means the next draw starts a new pass at the current uptime.
     */
    private long mMovieStart;// 开始时间
    private int mMovieResourceId;// 动画资源id
    private Bitmap mMovie;

    private int mMeasuredMovieWidth;// 测量的宽
    private int mMeasuredMovieHeight;// 测量的高

    private volatile boolean mPaused;// 是否停止播放
    private volatile boolean mLoop;// 是否循环播放
    private int[] mMovieResourceIdList;
    /**
     * Gates invalidateView, and is kept in step with view, window and screen visibility so the
     * redraw loop stops while hidden.
     */
    private boolean mVisible = true;

    private float mLeft;// 左边距
    /**
     * Uniform factor, never above 1, that fits the frame inside the measure spec; it is set in
     * onMeasure and undone in drawMovieFrame.
     */
    private float mScale;// 当前比例
    private float mTop;// 上边距
    private GifDecoder gifDecoder;


    /**
     * Create a new movie view for the specified context
     *
     */
    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.ixvodor__gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setViewAttributes(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            int mMovieWidth = mMovie.getWidth();
            int mMovieHeight = mMovie.getHeight();
            float scaleW = 1f;

            // Only a bounded spec can force shrinking; UNSPECIFIED leaves the factor at 1, and the
            // frame is never enlarged.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (mMovieWidth > maximumWidth) {
                    scaleW = (float) mMovieWidth / (float) maximumWidth;
                }
            }

            float scaleH = 1f;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (mMovieHeight > maximumHeight) {
                    scaleH = (float) mMovieHeight / (float) maximumHeight;
                }
            }
            // 根据宽和高缩放
            mScale = 1f / Math.max(scaleW, scaleH);
            // The larger shrink ratio wins, so both sides fit and the aspect ratio holds: a
            // 400x200 frame with width 200 and height 300 gives scaleW 2, scaleH 1, mScale 0.5 and
            // a measured size of 200x100.
            mMeasuredMovieWidth = (int) (mMovieWidth * mScale);
            mMeasuredMovieHeight = (int) (mMovieHeight * mScale);
            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled frame when the parent gives more room than was measured; these
        // offsets are in view coordinates.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
        // Layout also refreshes mVisible, so a view laid out while hidden posts no redraws.
        mVisible = getVisibility() == GifView.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null) {
            // While playing, each draw advances the frame and, when needed, posts the next draw,
            // so the animation runs as a self-sustaining redraw loop; paused draws only repaint
            // mMovie.
            if (!mPaused) {
                updateAnimationByTime();
                drawMovieFrame(canvas);
                // 不循环时，播放到最后一帧后停止刷新
                if (mLoop) {
                    invalidateView();
                } else {
                    // Without looping, the loop ends once the last frame of the last listed
                    // resource has been drawn; for a single resource it ends on its last frame.
                    if (mMovieResourceIdList != null && mMovieResourceIdList.length > 0) {
                        if (mMovieIndex != mMovieResourceIdList.length - 1 || mCurrentAnimationFrame != mCurrentAnimationTotalFrames - 1) {
                            invalidateView();
                        }
                    } else {
                        if (mCurrentAnimationFrame != mCurrentAnimationTotalFrames - 1) {
                            invalidateView();
                        }
                    }
                }
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {
        // 使用软件渲染层绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 获得我们所定义的自定义样式属性
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.ixvodor__Widget_GifView);
        // A value of -1 marks no image; mMovie then stays null, so onMeasure falls back to the
        // minimum size and onDraw draws nothing.
        mMovieResourceId = mTypedArray.getResourceId(R.styleable.GifView_ixvodor__gifImage, -1);
        mPaused = mTypedArray.getBoolean(R.styleable.GifView_ixvodor__isPaused, false);
        mLoop = mTypedArray.getBoolean(R.styleable.GifView_ixvodor__isLoop, true);
        mAnimationDurationTime = mTypedArray.getInteger(R.styleable.GifView_ixvodor__durationMillionSeconds, DEFAULT_MOVIE_VIEW_DURATION);
        mTypedArray.recycle();

        gifDecoder = new GifDecoder();
        if (mMovieResourceId != -1) {
            int state = gifDecoder.read(getResources().openRawResource(mMovieResourceId));
            // Only a read result of 0 lets frame, count and duration be taken from the decoder.
            if(state == 0) {
                mMovie = gifDecoder.getFrame(0);
                mCurrentAnimationTotalFrames = gifDecoder.getFrameCount();
                // A duration of 0 from the style means use the decoder's delay for the first
                // frame, falling back to 500 ms when that delay is not positive.
                if(mAnimationDurationTime == 0) {
                    int time = gifDecoder.getDelay(0);
                    mAnimationDurationTime = time > 0 ? time : DEFAULT_MOVIE_VIEW_DURATION;
                }
            }
        }
    }

    /**
     * Set src from resource to display
     *
     * @param mMovieResourceId
     */
    public void setGifResource(int mMovieResourceId) {
        this.mMovieResourceId = mMovieResourceId;
        // The decoder is replaced; frame, count and duration change only when read returns 0, and
        // the duration then comes from the first frame's delay, replacing any value given through
        // setMovieTime.
        gifDecoder = new GifDecoder();
        if (this.mMovieResourceId != -1) {
            int state = gifDecoder.read(getResources().openRawResource(mMovieResourceId));
            if(state == 0) {
                mMovie = gifDecoder.getFrame(0);
                mCurrentAnimationTotalFrames = gifDecoder.getFrameCount();
                int time = gifDecoder.getDelay(0);
                mAnimationDurationTime = time > 0 ? time : DEFAULT_MOVIE_VIEW_DURATION;
                // The new bitmap may differ in size, so measurement and the centring offsets must
                // be redone.
                requestLayout();
            }
        }
    }

    /**
     * Set src from resources to display, use this method to animate
     *
     * @param mMovieResourceIdList
     */
    public void setGifResource(int[] mMovieResourceIdList) {
        this.mMovieResourceIdList = mMovieResourceIdList;
        if (mMovieResourceIdList != null && mMovieResourceIdList.length > 0) {
            // Pausing first makes play() below take its resume branch; with frame 0 that sets
            // mMovieStart to now, so the list starts at its first frame.
            pause();
            mCurrentAnimationFrame = 0;
            mMovieIndex = 0;
            setGifResource(mMovieResourceIdList[0]);
            play();
        }
    }

    /**
     * play animation, resumes when paused, otherwise restarts from the beginning.
     */
    public void play() {
        if (mPaused) {
            mPaused = false;
            // Backdates the start so the next computation lands on the frame shown at pause: frame
            // 2 at 500 ms gives now minus 1000, and (now - start) / 500 is 2 again.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationFrame * mAnimationDurationTime;
        } else {
            // Restart: a zero start makes updateAnimationByTime begin a fresh pass from frame 0 on
            // the next draw, and with a list its first resource is reloaded.
            mMovieStart = 0;
            mMovieIndex = 0;
            if (mMovieResourceIdList != null && mMovieResourceIdList.length > 0) {
                setGifResource(mMovieResourceIdList[0]);
            }
        }
        invalidate();
    }

    /**
     * stop animation when view
     */
    public void pause() {
        if (!mPaused) {
            mPaused = true;
            invalidate();
        }
    }


    /**
     * Posts the next draw on the display's animation timing only while visible; the visibility
     * callbacks call this again, which restarts the loop once the view is shown.
     */
    private void invalidateView() {
        if (mVisible) {
            postInvalidateOnAnimation();
        }
    }

    private void updateAnimationByTime() {
        long now = SystemClock.uptimeMillis();
        int preAnimationFrame = mCurrentAnimationFrame;
        boolean pastLastFrame = false;
        if (mMovieStart == 0) {
            mMovieStart = now;
            mCurrentAnimationFrame = 0;
        } else {
            // Integer division picks the frame: 1250 ms elapsed at 500 ms per frame is frame 2,
            // and with 3 frames, 1600 ms gives 3, which is past the end.
            mCurrentAnimationFrame = (int) ((now - mMovieStart) / mAnimationDurationTime);
            if (mCurrentAnimationFrame >= mCurrentAnimationTotalFrames) {
                pastLastFrame = true;
                if (mLoop) {
                    mMovieStart = now;
                    mCurrentAnimationFrame = 0;
                } else {
                    // The index is clamped to the last frame, which onDraw treats as the end of
                    // playback.
                    mCurrentAnimationFrame = mCurrentAnimationTotalFrames - 1;
                }
            }
        }
        // After the last frame has been shown, move to the next resource in the list. If looping is off, the index
        // stays on the final resource and no switch happens.
        if (pastLastFrame && null != mMovieResourceIdList && mMovieResourceIdList.length > 1) {
            int movieIndex = mMovieIndex;
            // On the last resource, only looping wraps the index back to 0.
            if (mMovieIndex == mMovieResourceIdList.length - 1) {
                if (mLoop) {
                    mMovieIndex = 0;
                } else {
                    mMovieIndex = mMovieResourceIdList.length - 1;
                }
            } else {
                mMovieIndex++;
            }
            // A changed index loads that resource, which on a successful read sets mMovie to its
            // first frame; returning skips a second fetch of that frame.
            if(movieIndex != mMovieIndex) {
                mMovieStart = now;
                mCurrentAnimationFrame = 0;
                setGifResource(mMovieResourceIdList[mMovieIndex]);
                return;
            }
        }
        // A new bitmap is fetched only when the frame index changed, so repeated draws within one
        // frame reuse mMovie.
        if (mCurrentAnimationFrame != preAnimationFrame) {
            mMovie = gifDecoder.getFrame(mCurrentAnimationFrame);
        }
    }

    private void drawMovieFrame(Canvas canvas) {
        canvas.save();
        // Drawing happens in scaled space, so the centring offsets are divided by mScale: offset
        // 10 at scale 0.5 becomes 20, which scales back to 10 on screen.
        canvas.scale(mScale, mScale);
        canvas.drawBitmap(mMovie, mLeft/mScale, mTop/mScale, new Paint());
        canvas.restore();
    }

    /**
     * Set the duration of each frame
     *
     * @param mMovieTime
     */
    public void setMovieTime(int mMovieTime) {
        // Non-positive values are ignored, so the frame-index division by mAnimationDurationTime
        // keeps a positive divisor.
        if (mMovieTime <= 0) {
            return;
        }
        this.mAnimationDurationTime = mMovieTime;
        invalidate();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off counts as hidden for redraws; turning it on posts a draw that resumes the
        // loop.
        mVisible = (screenState == SCREEN_STATE_ON);
        invalidateView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE stops further redraw requests.
        mVisible = (visibility == VISIBLE);
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = (visibility == VISIBLE);
        invalidateView();
    }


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
        return !mPaused;
    }

    /**
     * Read at the next frame computation; on its own it posts no draw, so a stopped non-looping
     * view stays still.
     */
    public void setLoop(boolean mLoop) {
        this.mLoop = mLoop;
    }
}
