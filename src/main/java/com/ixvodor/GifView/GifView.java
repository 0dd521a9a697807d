/*
 * Shows an animated GIF read from a raw resource, or a list of such resources played one after
 * another, by asking a GifDecoder for the frame bitmap that matches the time elapsed since
 * mMovieStart. onDraw drives the animation: while not paused it calls updateAnimationByTime to
 * pick the frame and draws it scaled and centred with the values onMeasure and onLayout computed.
 * It then requests the next draw through invalidateView unless a non-looping run has reached its
 * final frame. play, pause and setGifResource change the timing state (mMovieStart,
 * mCurrentAnimationFrame, mMovieIndex) that updateAnimationByTime reads, and no redraws are
 * scheduled while mVisible is false.
 */
package com.ixvodor.GifView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
    // Private instance variables
    private int mMovieResourceId;
    /**
     * Optional sequence played in order; when it is null or empty only mMovieResourceId is shown.
     */
    private int[] mMovieResourceIdList;
    private Bitmap mMovie;
    /**
     * Uptime in ms at which frame 0 of the current resource started; 0 means not started, and the
     * next updateAnimationByTime sets it to now.
     */
    private long mMovieStart;
    private int mCurrentAnimationFrame;
    private int mCurrentAnimationTotalFrames;
    private int mMovieIndex = 0;

    // To control pause and loop animation
    private volatile boolean mPaused;
    private volatile boolean mLoop;

    // To store the animation time
    private int mAnimationDurationTime;

    // To scale the animation
    private float mScale;

    private GifDecoder gifDecoder;

    /**
     * Size of the frame after mScale is applied, used by onLayout to centre it.
     */
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;

    private float mLeft;
    private float mTop;

    /**
     * Gate for invalidateView, updated from the layout and visibility callbacks so that no redraws
     * are scheduled while the view is hidden.
     */
    private boolean mVisible = true;

    /**
     * mAnimationDurationTime holds the time per frame, since updateAnimationByTime divides elapsed
     * ms by it; this value is used when neither the attribute nor the first frame's delay supplies
     * one.
     */
    private static final int DEFAULT_MOVIE_VIEW_DURATION = 500;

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

    private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Frames are drawn with software rendering
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Retrieve each attributes of the custom attr list
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.ixvodor__Widget_GifView);

        // -1 marks that no gif image attribute was given, so nothing is decoded and onMeasure
        // falls back to the suggested minimum size.
        mMovieResourceId = attributes.getResourceId(R.styleable.GifView_ixvodor__gifImage, -1);

        // To know if the animation is paused
        mPaused = attributes.getBoolean(R.styleable.GifView_ixvodor__isPaused, false);

        // To know if the animation should loop
        mLoop = attributes.getBoolean(R.styleable.GifView_ixvodor__isLoop, true);

        // To get the duration time
        mAnimationDurationTime = attributes.getInteger(R.styleable.GifView_ixvodor__durationMillionSeconds, DEFAULT_MOVIE_VIEW_DURATION);

        attributes.recycle();

        // Create the animation
        gifDecoder = new GifDecoder();
        if (mMovieResourceId != -1) {
            // Only a read result of 0 counts as success; otherwise mMovie stays null and onDraw
            // draws nothing.
            if (gifDecoder.read(this.getResources().openRawResource(mMovieResourceId)) == 0) {
                mMovie = gifDecoder.getFrame(0);
                mCurrentAnimationTotalFrames = gifDecoder.getFrameCount();

                // A duration attribute of 0 means the first frame's delay is used, e.g. a delay of
                // 80 gives 80 ms per frame; a non-positive delay falls back to 500.
                if (mAnimationDurationTime == 0) {
                    int dt = gifDecoder.getDelay(0);
                    mAnimationDurationTime = dt > 0 ? dt : DEFAULT_MOVIE_VIEW_DURATION;
                }
            }
        }
    }

    /**
     * Unlike the constructor, this always replaces the per-frame time with the first frame's delay
     * (or 500), overriding any earlier setMovieTime value; requestLayout lets onMeasure recompute
     * the scale for the new frame size. Frame and start time are left for the caller to reset.
     */
    public void setGifResource(int resId) {
        mMovieResourceId = resId;

        // get movie
        gifDecoder = new GifDecoder();
        if (mMovieResourceId != -1) {
            if (gifDecoder.read(this.getResources().openRawResource(mMovieResourceId)) == 0) {
                mMovie = gifDecoder.getFrame(0);
                mCurrentAnimationTotalFrames = gifDecoder.getFrameCount();

                int dt = gifDecoder.getDelay(0);
                mAnimationDurationTime = dt > 0 ? dt : DEFAULT_MOVIE_VIEW_DURATION;

                requestLayout();
            }
        }
    }

    public void setGifResource(int[] resIdList) {
        mMovieResourceIdList = resIdList;

        if (mMovieResourceIdList != null && mMovieResourceIdList.length > 0) {
            // Pausing first makes the following play take its resume branch, which sets
            // mMovieStart to now minus zero frames, so the first resource starts at once from
            // frame 0.
            pause();
            mMovieIndex = 0;
            mCurrentAnimationFrame = 0;
            setGifResource(mMovieResourceIdList[0]);
            play();
        }
    }

    public int getCurrentGifResource() {
        return this.mMovieResourceId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            int movieWidth = mMovie.getWidth();
            int movieHeight = mMovie.getHeight();

            float scaleW = 1.0f;
            // Both EXACTLY and AT_MOST sizes act as an upper bound; the frame is only shrunk,
            // never enlarged.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    scaleW = (float) movieWidth / (float) maximumWidth;
                }
            }

            float scaleH = 1.0f;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    scaleH = (float) movieHeight / (float) maximumHeight;
                }
            }

            // The larger ratio wins so that both sides fit: a 400x200 frame in a 200x400 space
            // gives scaleW 2, scaleH 1, mScale 0.5 and a 200x100 view.
            mScale = 1f / Math.max(scaleW, scaleH);

            mMeasuredMovieWidth = (int) (movieWidth * mScale);
            mMeasuredMovieHeight = (int) (movieHeight * mScale);
            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
        }
        else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled frame when the view ends up larger than measured, e.g. a width of 300
        // with a measured 200 gives mLeft 50.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
        mVisible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if( mMovie != null ) {
            if (!mPaused) {
                updateAnimationByTime();
                drawMovieFrame(canvas);
                boolean isLoop;
                // Without looping, redraws continue until the last frame is on screen: for a
                // single resource that is its final frame, and for a list it is the final frame of
                // the last resource.
                if(!mLoop) {
                    if(mMovieResourceIdList == null || mMovieResourceIdList.length <= 0) {
                        isLoop = mCurrentAnimationFrame != mCurrentAnimationTotalFrames - 1;
                    }
                    else {
                        isLoop = !(mMovieIndex == mMovieResourceIdList.length - 1 && mCurrentAnimationFrame == mCurrentAnimationTotalFrames - 1);
                    }
                }
                else {
                    isLoop = true;
                }
                if(isLoop) {
                    invalidateView();
                }
            } else {
                // When paused, the current frame is redrawn without advancing and no further
                // redraw is requested.
                drawMovieFrame(canvas);
            }
        }
    }

    // Get the current movie
    public Bitmap getMovie() {
        return this.mMovie;
    }

    // Set the movie time
    public void setMovieTime(int time) {
        // We avoid a divide by 0 error...
        if (time <= 0) {
            return;
        }

        // Takes effect at the next updateAnimationByTime; mMovieStart is not adjusted, so the
        // frame index jumps to the elapsed time divided by the new value.
        this.mAnimationDurationTime = time;
        invalidate();
    }

    // Play the movie
    public void play() {
        // Resuming back-dates mMovieStart by the frames already shown: at frame 4 with 100 ms per
        // frame the start becomes now - 400, so updateAnimationByTime computes frame 4 again.
        if (mPaused) {
            // resume the paused movie
            mPaused = false;

            /*
             * Calculate new movie start time, so that it resumes from the same
             * frame.
             */
            mMovieStart = SystemClock.uptimeMillis() - (mAnimationDurationTime * mCurrentAnimationFrame);
        }
        else {
            // Reset the movie start time, so as it starts at the beginning.
            mMovieStart = 0;
            // Starting afresh restarts a resource list from its first entry, and the mMovieStart
            // of 0 makes the next draw begin at frame 0.
            mMovieIndex = 0;
            if (mMovieResourceIdList != null && mMovieResourceIdList.length > 0) {
                setGifResource(mMovieResourceIdList[0]);
            }
        }

        invalidate();
    }

    // Pause the movie
    public void pause() {
        // Only the flag changes; mCurrentAnimationFrame is kept so that play can resume from it.
        if (!mPaused) {
            mPaused = true;
            invalidate();
        }
    }

    public boolean isPaused() {
        return this.mPaused;
    }

    public boolean isPlaying() {
        return !this.mPaused;
    }


    public int getCurrentAnimationTotalFrames() {
        return mCurrentAnimationTotalFrames;
    }

    // Set to loop the animation
    public void setLoop(boolean isLoop) {
        this.mLoop = isLoop;
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Each visibility callback can stop or restart the redraw chain: invalidateView does
        // nothing while mVisible is false, and a call once visible again restarts onDraw's
        // self-scheduling.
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
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

    private void invalidateView() {
        if (mVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On API 16 and later the redraw is timed to the next display frame.
                postInvalidateOnAnimation();
            }
            else {
                invalidate();
            }
        }
    }

    /**
     * The frame index is elapsed uptime divided by the per-frame time: 350 ms at 100 ms per frame
     * gives frame 3. With 10 frames, 1000 ms gives 10, which is past the end, so looping restarts
     * at 0 with mMovieStart reset, and otherwise frame 9 is held.
     */
    private void updateAnimationByTime() {
        long now = SystemClock.uptimeMillis();
        // Kept so that a new bitmap is fetched from the decoder only when the index changed.
        int tmpAnimFrame = this.mCurrentAnimationFrame;
        boolean pastLastFrame = false;

        // How long has the Movie been running so far?
        if (mMovieStart == 0) { // First time
            mMovieStart = now;
            mCurrentAnimationFrame = 0;
        }
        else {
            long deltaTime = now - mMovieStart;
            int frames = (int) (deltaTime / mAnimationDurationTime);
            mCurrentAnimationFrame = frames;

            // Past the last frame: restart when looping, otherwise stay on the last frame
            if (mCurrentAnimationFrame >= mCurrentAnimationTotalFrames) {
                pastLastFrame = true;
                if (mLoop) {
                    mMovieStart = now;
                    mCurrentAnimationFrame = 0;
                }
                else {
                    mCurrentAnimationFrame = mCurrentAnimationTotalFrames - 1;
                }
            }
        }

        // With more than one resource, the switch happens once the last frame has been shown.
        if(pastLastFrame && mMovieResourceIdList != null && mMovieResourceIdList.length > 1) {
            int tmpMovieIndex = mMovieIndex;
            // On the last resource, looping wraps to index 0, while non-looping keeps the index,
            // so no switch happens and the last frame stays on screen.
            if(mMovieIndex == mMovieResourceIdList.length - 1) {
                if (mLoop) {
                    mMovieIndex = 0;
                }
                else {
                    mMovieIndex = mMovieResourceIdList.length - 1;
                }
            }
            else {
                mMovieIndex++;
            }
            if(tmpMovieIndex != mMovieIndex) {
                mMovieStart = now;
                mCurrentAnimationFrame = 0;
                // setGifResource replaces the decoder and sets mMovie to the new frame 0 and the
                // new per-frame time, so nothing more is needed on this pass.
                setGifResource(mMovieResourceIdList[mMovieIndex]);
                return;
            }
        }

        if (mCurrentAnimationFrame != tmpAnimFrame) {
            mMovie = gifDecoder.getFrame(mCurrentAnimationFrame);
        }
    }

    private void drawMovieFrame(Canvas canvas) {
        canvas.save();
        canvas.scale(mScale, mScale);
        // The canvas is scaled, so the offsets are divided by mScale to land at mLeft, mTop on
        // screen: mLeft 50 with mScale 0.5 is drawn at 100.
        canvas.drawBitmap(mMovie, mLeft / mScale, mTop / mScale, new Paint());
        canvas.restore();
    }
}
