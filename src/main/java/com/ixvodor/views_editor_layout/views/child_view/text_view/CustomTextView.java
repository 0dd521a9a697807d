/*
 * Draws the text of its nearest CustomView ancestor (or of the one given to the constructor) onto
 * the canvas, using the owner's paint, text attribute and view attribute. On attach it finds the
 * owner, sets whether the right-centre button is shown and fires the owner's text-attribute
 * listener. onDraw then calls drawNewText. That method splits the text into lines and draws them
 * only when the line count fits the view's start height; otherwise it calls the owner's
 * OnTextAttributeChanged instead. Lines are drawn across, or one character at a time on a canvas
 * turned -90 degrees for vertical text.
 */
package com.ixvodor.views_editor_layout.views.child_view.text_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;

import java.util.List;

public class CustomTextView extends View {

    private CustomView mCustomView;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context,CustomView customView) {
        super(context);
        mCustomView = customView;
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawNewText(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Walks up the parent chain, and the first CustomView ancestor found replaces any owner
        // given to the constructor.
        ViewParent parent = this.getParent();
        while (parent != null) {
            if (parent instanceof CustomView) {
                mCustomView = (CustomView) parent;
                break;
            }
            parent = parent.getParent();
        }
        // With no ancestor and no constructor owner there is nothing to read attributes from, so
        // setup and notification are skipped.
        if (mCustomView == null){
            return;
        }
        initViews();
        // Tells the owner's property listener that text attributes changed, so it reacts once this
        // view is attached.
        mCustomView.getICustomViewPropertyChangedListener().OnTextAttributeChanged();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        if (mCustomView == null){
            return;
        }
        //判断是否有镜像标识，如果有，是否选中
        mCustomView.getCustomViewAttribute().setShowRightCenterButton(true);
        // The button stays hidden only when a mirror id is set but not selected; an empty mirror
        // id always leaves it shown.
        if (!mCustomView.getCustomViewAttribute().getMirrorId().isEmpty() && !mCustomView.getCustomViewAttribute().isMirrorSelected()){
            mCustomView.getCustomViewAttribute().setShowRightCenterButton(false);
        }
    }

    public void drawNewText(Canvas canvas) {
        try {
            // Paired with the restore in finally, so the rotations below are undone even on early
            // return or exception.
            canvas.save();
            // A zero or negative start width or height means no layout yet, so nothing is drawn.
            if (mCustomView.getCustomViewAttribute().getViewStartWidth() <= 0 || mCustomView.getCustomViewAttribute().getViewStartHeight() <= 0) {
                return;
            }

            Paint newPaint = mCustomView.getCustomTextAttribute().getTextPaint();
            String mTextString = mCustomView.getCustomTextAttribute().getTextString() ;
            //非数据绑定的文本为空时，显示提示文字
            if (!mCustomView.getCustomViewAttribute().isDataSourceView() && (mTextString ==null || mTextString.isEmpty())){
                mTextString = mCustomView.getCustomTextAttribute().getHintString() ;
            }

            //当文本太长时，根据容器的宽度，文本字体的大小自动换行
            List<String> splitTextList = CommonUtils.autoSplit(mTextString, mCustomView.getCustomTextAttribute().isShowTextByVertical(), newPaint, mCustomView.getCustomViewAttribute().getViewStartWidth());
            String[] contentSplit = splitTextList.toArray(new String[0]);
            mCustomView.getCustomTextAttribute().setTextStringList(contentSplit);
            //将每行都绘制上去
            String[] contentString = mCustomView.getCustomTextAttribute().getTextStringList();
            if (contentString != null && contentString.length > 0) {

                // Index 1 of the measurement of the whole string is used as the height of one line
                // slot.
                float heightSingle = CommonUtils.getPaintMeasureTextSize(mTextString, mCustomView.getCustomTextAttribute().isShowTextByVertical(), newPaint, true)[1];
                // Puts the baseline so glyphs sit centred in a slot of heightSingle; e.g. ascent
                // -30, descent 8, heightSingle 40 gives (30-8)/2+20 = 31.
                float baseLineHalfBottom = (Math.abs(newPaint.ascent()) - newPaint.descent()) / 2 + heightSingle / 2;
                float baseLineHalfBottom2 = 0;
                float currentPositionLeft = mCustomView.getViewLeftTopPoint().x;
                float currentPositionTop = mCustomView.getViewLeftTopPoint().y;
                // Draws only when the rounded start height divided by line height equals the line
                // count; e.g. height 100 and heightSingle 25 need exactly 4 lines, while 3 lines
                // skip drawing.
                if (Math.round(mCustomView.getCustomViewAttribute().getViewStartHeight() / heightSingle) == contentString.length) {
                    newPaint.setUnderlineText(false);
                    if (mCustomView.getCustomViewAttribute().getViewDegree() != 0) {
                        // Rotates the whole block by the view's degree around its top-left point.
                        canvas.rotate(mCustomView.getCustomViewAttribute().getViewDegree(), currentPositionLeft, currentPositionTop);
                    }

                    for (String curContent : contentString) {
                        Paint paint=new Paint();
                        paint.setStrokeWidth(2f);
                        // The stroke width defaults to 2 and is scaled when printing; e.g. a scale
                        // multiple of 3 gives 6.
                        if (mCustomView.getCustomViewAttribute().isPrinting()){
                            paint.setStrokeWidth(mCustomView.getCustomViewAttribute().getViewScaleMultiple()*2f);
                        }
                        if (!mCustomView.getCustomTextAttribute().isShowTextByVertical()) {
                            float length = 0f;
                            // Skewed text leans sideways by tan(|skew|) times the line height, and
                            // centre and right alignment move left by half or all of it.
                            if (newPaint.getTextSkewX() != 0) {
                                length = (float) Math.tan(Math.abs(newPaint.getTextSkewX())) * heightSingle;
                            }
                            // The x value is the anchor that drawText uses with the paint's
                            // alignment. LEFT keeps the view's left edge, while CENTER and RIGHT
                            // add the start height (at 90 degrees) or more width (at 180 degrees).
                            switch (mCustomView.getCustomTextAttribute().getTextAlign()) {
                                case LEFT:
                                    break;

                                case CENTER:
                                    if (mCustomView.getCustomViewAttribute().getViewDegree() == 90) {
                                        currentPositionLeft = mCustomView.getCustomViewAttribute().getViewStartWidth() / 2f + mCustomView.getCustomViewAttribute().getViewStartHeight()+mCustomView.getViewButtonHalfWidth();
                                    }else if (mCustomView.getCustomViewAttribute().getViewDegree() == 180) {
                                        currentPositionLeft = mCustomView.getCustomViewAttribute().getViewStartWidth() *3f/ 2f+mCustomView.getViewButtonHalfWidth();
                                    }else {
                                        currentPositionLeft = mCustomView.getCustomViewAttribute().getViewStartWidth() / 2f+mCustomView.getViewButtonHalfWidth();
                                    }
                                    currentPositionLeft -= length / 2;
                                    break;

                                case RIGHT:
                                    if (mCustomView.getCustomViewAttribute().getViewDegree() == 90) {
                                        currentPositionLeft = mCustomView.getCustomViewAttribute().getViewStartWidth()+mCustomView.getCustomViewAttribute().getViewStartHeight()+mCustomView.getViewButtonHalfWidth();
                                    }else if (mCustomView.getCustomViewAttribute().getViewDegree() == 180) {
                                        currentPositionLeft = mCustomView.getCustomViewAttribute().getViewStartWidth() *2+mCustomView.getViewButtonHalfWidth();
                                    }else {
                                        currentPositionLeft = mCustomView.getCustomViewAttribute().getViewStartWidth()+mCustomView.getViewButtonHalfWidth();
                                    }
                                    currentPositionLeft -= length;
                                    break;
                            }
                        }

                        // Anti-aliasing and dithering are on for screen drawing and off when
                        // printing, on both the underline paint and the text paint.
                        if (!mCustomView.getCustomViewAttribute().isPrinting()){
                            paint.setDither(true);
                            paint.setAntiAlias(true);
                            newPaint.setAntiAlias(true);
                            newPaint.setDither(true);
                        }else {
                            paint.setDither(false);
                            paint.setAntiAlias(false);
                            newPaint.setAntiAlias(false);
                            newPaint.setDither(false);
                        }

                        if (mCustomView.getCustomTextAttribute().isShowTextByVertical()) {
                            // The paint is forced to LEFT for character-by-character drawing, and
                            // its alignment becomes an offset: half the free width for CENTER, all
                            // of it for RIGHT.
                            Paint.Align paintAlign = newPaint.getTextAlign();
                            float offsetX =0.0f;
                            if (paintAlign != Paint.Align.LEFT){
                                newPaint.setTextAlign(Paint.Align.LEFT);
                                if (paintAlign == Paint.Align.CENTER) {
                                    offsetX = (mCustomView.getCustomViewAttribute().getViewStartWidth() - CommonUtils.getPaintMeasureTextSize(curContent,mCustomView.getCustomTextAttribute().isShowTextByVertical(), newPaint,true)[0])/2;
                                } else {
                                    offsetX = mCustomView.getCustomViewAttribute().getViewStartWidth() - CommonUtils.getPaintMeasureTextSize(curContent,mCustomView.getCustomTextAttribute().isShowTextByVertical(), newPaint,true)[0];
                                }
                            }
                            canvas.save();
                            //旋转画布一个角度
                            canvas.rotate(-90, currentPositionLeft, currentPositionTop);
                            canvas.translate(-heightSingle, offsetX);
                            float offsetY =0.0f;

                            for (int i=0;i< curContent.length();i++){
                                char cItem = curContent.charAt(i);
                                // Index 0 of each character's measure is its advance along the
                                // column and index 1 its width, and the first character is flagged
                                // by i == 0.
                                float[] paintMeasureFontSize = CommonUtils.getPaintMeasureFontSize(cItem,mCustomView.getCustomTextAttribute().isShowTextByVertical(),newPaint,i == 0);
                                baseLineHalfBottom2 = (Math.abs(newPaint.ascent()) - newPaint.descent()) / 2 + paintMeasureFontSize[0] / 2;
                                canvas.drawText(String.valueOf(cItem), currentPositionLeft, currentPositionTop + offsetY + baseLineHalfBottom2, newPaint);
                                //显示下划线
                                if (mCustomView.getCustomTextAttribute().isTextUnderLine()) {
                                    // The underline sits 5 pixels above the bottom of each
                                    // character's slot.
                                    float deviationPositionY = 5f;
                                    float startPoint=currentPositionLeft;
                                    float endPoint=currentPositionLeft+paintMeasureFontSize[1];
                                    float startPointY=currentPositionTop + offsetY + paintMeasureFontSize[0]-deviationPositionY;
                                    float endPointY=currentPositionTop + offsetY + paintMeasureFontSize[0]-deviationPositionY;
                                    if (mCustomView.getCustomViewAttribute().getViewDegree() == 90||mCustomView.getCustomViewAttribute().getViewDegree() == 270) {
                                        endPoint=currentPositionLeft + paintMeasureFontSize[1];
                                    }
                                    // At 180 degrees the underline's endpoints are swapped, so the
                                    // same segment is drawn from right to left.
                                    if (mCustomView.getCustomViewAttribute().getViewDegree() == 180) {
                                        startPoint=currentPositionLeft+paintMeasureFontSize[1];
                                        endPoint=currentPositionLeft;
                                        startPointY=currentPositionTop + offsetY + paintMeasureFontSize[0]-deviationPositionY;
                                        endPointY=currentPositionTop + offsetY + paintMeasureFontSize[0]-deviationPositionY;
                                    }
                                    canvas.drawLine(startPoint, startPointY, endPoint, endPointY, paint);
                                }
                                // Moves down by this character's height so the next one is stacked
                                // below it.
                                offsetY+=paintMeasureFontSize[0];
                            }
                            canvas.restore();
                            // Restores the alignment changed above, because the paint belongs to
                            // the text attribute and is reused.
                            newPaint.setTextAlign(paintAlign);
                        } else {
                            canvas.drawText(curContent, currentPositionLeft, currentPositionTop + baseLineHalfBottom, newPaint);
                            //显示下划线
                            if (mCustomView.getCustomTextAttribute().isTextUnderLine()) {
                                float newPadding = currentPositionTop + heightSingle - 5f;
                                float newPaddingLeft = currentPositionLeft;
                                // The anchor is shifted back by half or all of the measured width,
                                // so the underline starts at the text's left edge for each
                                // alignment.
                                switch (mCustomView.getCustomTextAttribute().getTextAlign()) {
                                    case LEFT:
                                        break;

                                    case CENTER:
                                        newPaddingLeft -= newPaint.measureText(curContent) / 2;
                                        break;

                                    case RIGHT:
                                        newPaddingLeft -= newPaint.measureText(curContent);
                                        break;
                                }
                                canvas.drawLine(newPaddingLeft, newPadding, newPaddingLeft + newPaint.measureText(curContent), newPadding, paint);
                            }
                        }
                        // Each line moves down by one slot height.
                        currentPositionTop += heightSingle;
                    }
                    if (mCustomView.getCustomViewAttribute().getViewDegree() != 0) {
                        canvas.rotate(-mCustomView.getCustomViewAttribute().getViewDegree(), currentPositionLeft, currentPositionTop);
                    }

                    // Restores the paint's underline flag from the attribute once the block is
                    // drawn.
                    newPaint.setUnderlineText(mCustomView.getCustomTextAttribute().isTextUnderLine());
                    return;
                }
                // The line count did not fit the height, so nothing is drawn and the owner is told
                // that the text attribute changed.
                mCustomView.OnTextAttributeChanged();
            }
        } catch (Exception e) {
            // Any failure while drawing is only printed, and the frame is left without text.
            System.out.println("重写文本异常，原因：" + e.toString());
        } finally {
            canvas.restore();

        }
    }

}
