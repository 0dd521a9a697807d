package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.View;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import java.io.File;

/**
 * 视图绘制步骤管理类
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {
    private final Context mContext;
    private final ViewsEditorLayout mViewsEditorLayout;

    /**
     * Each constant's value equals its position in the declaration, 0 to 18. English-template keys
     * mirror the plain ones, for example templateId 1 and templateEnId 10. Adding or reordering
     * constants changes the values passed out through getValue().
     */
    public enum ShareKeyName {
        publicFontName(0),
        templateId(1),
        templateName(2),
        templateType(3),
        backgroundImageDirect(4),
        backgroundImageIsDDF(5),
        backgroundImage(6),
        backgroundImagePrint(7),
        backgroundImageUrl(8),
        labelDDFWidth(9),
        templateEnId(10),
        templateEnName(11),
        templateEnType(12),
        backgroundImageEnDirect(13),
        backgroundImageEnIsDDF(14),
        backgroundImageEn(15),
        backgroundImageEnPrint(16),
        backgroundImageEnUrl(17),
        saveName(18);

        private final int value;

        ShareKeyName(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 创建线视图
     * @param vertical 是否垂直方向
     * @param isSave 是否保存
     * @param callBack 执行完毕执行的回调(可为null)
     */
    public void createLineView(boolean vertical, boolean isSave, Runnable callBack) {
        // Creates a plain line view, rotated 90 degrees when vertical, and places it next to the
        // focused view. All create methods follow the same steps: set type and scale from the
        // editor, register this class as the event listener, add the view hidden, offset it from
        // the focus view, then finish in a posted block.
        try {
            CustomView focusView = getFocusView();
            final CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Line);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
            customView.setId(CommonUtils.generateViewId());
            customView.getCustomLineAttribute().setLineType(EditorEnum.LineType.Line);
            // The view is added hidden so it doesn't show for one frame at its default spot. The
            // posted block makes it visible only after it has been moved next to the focus view.
            customView.setVisibility(View.GONE);

            if (vertical) {
                // The rotation is applied before the view is added, so the size read in the posted
                // block is the rotated one.
                customView.getCustomViewAttribute().setViewDegree(90f, false);
            }

            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            float pointX = 0f, pointY = 0f;
            if (focusView != null) {
                // The new view is centred at the focus view's centre plus half its button width
                // and height, so it lands offset down and right instead of on top of it. For
                // example, centre (200, 150) with half sizes 40 and 20 gives (240, 170).
                pointX = focusView.getCustomViewAttribute().getViewCenterPoint()[0] + focusView.getViewButtonHalfWidth();
                pointY = focusView.getCustomViewAttribute().getViewCenterPoint()[1] + focusView.getViewButtonHalfHeight();
            } else {
                // With no focus view the point stays (0, 0) and no move is made, so the view is
                // shown at once where the layout places it.
                customView.setVisibility(View.VISIBLE);
            }

            // Multi-select is switched off before focus is cleared around the new view.
            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);
            float finalPointX = pointX;
            float finalPointY = pointY;

            // Posting defers this block until the new view has been laid out. Before that,
            // getWidth() and getHeight() return 0 and the clamping below would do nothing.
            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);

                    // A point of exactly (0, 0) means no move. A focus view whose offset point
                    // works out to (0, 0) is therefore not clamped or moved either.
                    if (finalPointX != 0f || finalPointY != 0f) {
                        int editorWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                        int editorHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                        int viewWidth = customView.getWidth();
                        int viewHeight = customView.getHeight();

                        float centerPointX = finalPointX, centerPointY = finalPointY;
                        // Each axis is clamped so the whole view stays inside the editor. For
                        // example, editor width 600, view width 200 and point x 550: 550 + 100 >
                        // 600, so the centre x becomes 500. Under x = 100 it becomes 100. A view
                        // wider than the editor gets its left edge at 0.
                        if (centerPointX < viewWidth / 2f) {
                            centerPointX = viewWidth / 2f;
                        } else if (centerPointX + viewWidth / 2f > editorWidth) {
                            centerPointX = editorWidth - viewWidth / 2f;
                        }
                        if (centerPointY < viewHeight / 2f) {
                            centerPointY = viewHeight / 2f;
                        } else if (centerPointY + viewHeight / 2f > editorHeight) {
                            centerPointY = editorHeight - viewHeight / 2f;
                        }
                        customView.moveViewByCenterPoint(new PointF(centerPointX, centerPointY));
                    }

                    // Saving and the callback run after the move and scroll, so the saved state
                    // already holds the final position. The callback runs after the save.
                    mViewsEditorLayout.ScrollToViewPosition(customView);
                    if (isSave) {
                        doOperateSave();
                    }
                    if (callBack == null) return;
                    callBack.run();
                }
            });
        } catch (Exception e) {
            System.out.println("\u521b\u5efa\u7ebf\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 创建线框视图
     * @param isSave 是否保存
     * @param callBack 执行完毕执行的回调(可为null)
     */
    public void createRectangleLineView(boolean isSave, Runnable callBack) {
        // Same steps as createLineView, but with a rectangular line type and no rotation. The
        // placement, clamping and save order are identical.
        try {
            CustomView focusView = getFocusView();
            final CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Line);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
            customView.setId(CommonUtils.generateViewId());
            customView.getCustomLineAttribute().setLineType(EditorEnum.LineType.Rectangle);
            customView.setVisibility(View.GONE);

            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            float pointX = 0f, pointY = 0f;
            if (focusView != null) {
                pointX = focusView.getCustomViewAttribute().getViewCenterPoint()[0] + focusView.getViewButtonHalfWidth();
                pointY = focusView.getCustomViewAttribute().getViewCenterPoint()[1] + focusView.getViewButtonHalfHeight();
            } else {
                customView.setVisibility(View.VISIBLE);
            }
            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);
            float finalPointX = pointX;
            float finalPointY = pointY;
            // Deferred for the same reason as in createLineView: the view size is only known after
            // layout.
            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);
                    if (finalPointX != 0f || finalPointY != 0f) {
                        int editorWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                        int editorHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                        int viewWidth = customView.getWidth();
                        int viewHeight = customView.getHeight();

                        float centerPointX = finalPointX, centerPointY = finalPointY;
                        if (centerPointX < viewWidth / 2f) {
                            centerPointX = viewWidth / 2f;
                        } else if (centerPointX + viewWidth / 2f > editorWidth) {
                            centerPointX = editorWidth - viewWidth / 2f;
                        }
                        if (centerPointY < viewHeight / 2f) {
                            centerPointY = viewHeight / 2f;
                        } else if (centerPointY + viewHeight / 2f > editorHeight) {
                            centerPointY = editorHeight- viewHeight / 2f;
                        }
                        customView.moveViewByCenterPoint(new PointF(centerPointX, centerPointY));
                    }

                    mViewsEditorLayout.ScrollToViewPosition(customView);

                    if (isSave) {
                        doOperateSave();
                    }
                    if (callBack == null) return;
                    callBack.run();
                }
            });
        } catch (Exception e) {
            System.out.println("\u521b\u5efa\u7ebf\u6846\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 创建二维码视图
     * @param codeString 二维码显示的字符串
     * @param isSave 是否保存
     * @param callBack 执行完毕执行的回调(可为null)
     */
    public void createQRCodeView(String codeString, boolean isSave, Runnable callBack) {
        // Creates a QR code view holding codeString, placed next to the focused view as in
        // createLineView.
        try {
            CustomView focusView = getFocusView();
            final CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Code);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
            customView.setId(CommonUtils.generateViewId());
            customView.getCustomCodeAttribute().setCodeType(EditorEnum.CodeType.QRCode);
            customView.getCustomCodeAttribute().setCodeString(codeString);
            customView.setVisibility(View.GONE);

            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            float pointX = 0f, pointY = 0f;
            if (focusView != null) {
                pointX = focusView.getCustomViewAttribute().getViewCenterPoint()[0] + focusView.getViewButtonHalfWidth();
                pointY = focusView.getCustomViewAttribute().getViewCenterPoint()[1] + focusView.getViewButtonHalfHeight();
            } else {
                customView.setVisibility(View.VISIBLE);
            }

            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);
            float finalPointX = pointX;
            float finalPointY = pointY;
            // Deferred until layout so the code's measured size can be used for clamping.
            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);
                    if (finalPointX != 0f || finalPointY != 0f) {
                        int editorWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                        int editorHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                        int viewWidth = customView.getWidth();
                        int viewHeight = customView.getHeight();

                        float centerPointX = finalPointX, centerPointY = finalPointY;
                        if (centerPointX < viewWidth / 2f) {
                            centerPointX = viewWidth / 2f;
                        } else if (centerPointX + viewWidth / 2f > editorWidth) {
                            centerPointX = editorWidth - viewWidth / 2f;
                        }
                        if (centerPointY < viewHeight / 2f) {
                            centerPointY = viewHeight / 2f;
                        } else if (centerPointY + viewHeight / 2f > editorHeight) {
                            centerPointY = editorHeight - viewHeight / 2f;
                        }
                        customView.moveViewByCenterPoint(new PointF(centerPointX, centerPointY));
                    }
                    mViewsEditorLayout.ScrollToViewPosition(customView);

                    if (isSave) {
                        doOperateSave();
                    }
                    if (callBack == null) return;
                    callBack.run();
                }
            });
        } catch (Exception e) {
            System.out.println("\u521b\u5efa\u4e8c\u7ef4\u7801\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 创建一维码视图
     * @param codeString 一维码显示的字符串
     * @param showBarCodeStringType 条码字符显示位置
     * @param showBarCodeFormatType 条码字符显示格式
     * @param isSave 是否保存
     * @param callBack 执行完毕执行的回调(可为null)
     */
    public void createBarCodeView(String codeString, CreateCodeHelper.ShowBarCodeStringType showBarCodeStringType, CreateCodeHelper.ShowBarCodeFormatType showBarCodeFormatType, boolean isSave, Runnable callBack) {
        // Creates a bar code view. Besides the code settings it takes its text font from the
        // shared publicFontName value, so the printed digits use the shared font.
        try {
            CustomView focusView = getFocusView();
            final CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Code);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
            customView.setId(CommonUtils.generateViewId());
            customView.getCustomCodeAttribute().setCodeType(EditorEnum.CodeType.BarCode);
            customView.getCustomCodeAttribute().setCodeString(codeString);
            customView.getCustomCodeBarAttribute().setShowBarCodeStringType(showBarCodeStringType);
            customView.getCustomCodeBarAttribute().setShowBarCodeFormatType(showBarCodeFormatType);

            String fontName = getShareData(ShareKeyName.publicFontName);
            customView.getCustomTextAttribute().setTextFontName(fontName);
            Typeface fontTypeface;
            // The typeface is looked up by name in the application's font cache. Whatever the
            // cache returns for this name is set unchecked.
            fontTypeface = BaseApplication.fontStyleListCache.get(fontName);
            customView.getCustomTextAttribute().setTextTypeface(fontTypeface);
            customView.setVisibility(View.GONE);

            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            float pointX = 0f, pointY = 0f;
            if (focusView != null) {
                pointX = focusView.getCustomViewAttribute().getViewCenterPoint()[0] + focusView.getViewButtonHalfWidth();
                pointY = focusView.getCustomViewAttribute().getViewCenterPoint()[1] + focusView.getViewButtonHalfHeight();
            } else {
                customView.setVisibility(View.VISIBLE);
            }

            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);
            float finalPointX = pointX;
            float finalPointY = pointY;
            // Deferred until layout. Clamping and the save and callback order are the same as in
            // createLineView.
            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);
                    if (finalPointX != 0f || finalPointY != 0f) {
                        int editorWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                        int editorHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                        int viewWidth = customView.getWidth();
                        int viewHeight = customView.getHeight();

                        float centerPointX = finalPointX, centerPointY = finalPointY;
                        if (centerPointX < viewWidth / 2f) {
                            centerPointX = viewWidth / 2f;
                        } else if (centerPointX + viewWidth / 2f > editorWidth) {
                            centerPointX = editorWidth - viewWidth / 2f;
                        }
                        if (centerPointY < viewHeight / 2f) {
                            centerPointY = viewHeight / 2f;
                        } else if (centerPointY + viewHeight / 2f > editorHeight) {
                            centerPointY = editorHeight - viewHeight / 2f;
                        }
                        customView.moveViewByCenterPoint(new PointF(centerPointX, centerPointY));
                    }

                    mViewsEditorLayout.ScrollToViewPosition(customView);
                    if (isSave) {
                        doOperateSave();
                    }
                    if (callBack == null) return;
                    callBack.run();
                }
            });
        } catch (Exception e) {
            System.out.println("\u521b\u5efa\u4e00\u7ef4\u7801\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());

        }
    }

    /**
     * 创建图形视图
     * @param filePath 图形的文件路径
     * @param imageClassNameKey 图形标记的类名称Key
     * @param imageClassNameValue 图形标记的类名称Value
     * @param isSave 是否保存
     * @param callBack 执行完毕执行的回调(可为null)
     */
    public void createGraphicView(String filePath, String imageClassNameKey, String imageClassNameValue, boolean isSave, Runnable callBack) {
        // An image view is only built from an existing file. A null path, an empty path or a
        // missing file returns silently: no view is added, nothing is saved and the callback never
        // runs.
        try {
            if (filePath == null) return;
            if (filePath.isEmpty()) return;
            File file = new File(filePath);
            if (!file.exists()) return;

            CustomView focusView = getFocusView();
            final CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Image);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
            customView.setId(CommonUtils.generateViewId());
            // The image is decoded from the file, then stored on the view as a hex string, not as
            // the bitmap itself.
            Bitmap bitmap = com.ixvodor.views_editor_layout.utils.BitmapHelper.decodeInSampledBitmapFromFilePath(filePath);
            String bitmapHexString = com.ixvodor.views_editor_layout.utils.BitmapHelper.Bitmap2HexString(bitmap);
            customView.getCustomImageAttribute().setImageBitmapHexString(bitmapHexString);
            customView.getCustomImageAttribute().setImageClassNameKey(imageClassNameKey);
            customView.getCustomImageAttribute().setImageClassNameValue(imageClassNameValue);
            customView.setVisibility(View.GONE);

            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            float pointX = 0f, pointY = 0f;
            if (focusView != null) {
                pointX = focusView.getCustomViewAttribute().getViewCenterPoint()[0] + focusView.getViewButtonHalfWidth();
                pointY = focusView.getCustomViewAttribute().getViewCenterPoint()[1] + focusView.getViewButtonHalfHeight();
            } else {
                customView.setVisibility(View.VISIBLE);
            }

            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);
            float finalPointX = pointX;
            float finalPointY = pointY;
            // Deferred until layout. The clamp uses the size of the decoded image view.
            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);
                    if (finalPointX != 0f || finalPointY != 0f) {
                        int editorWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                        int editorHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                        int viewWidth = customView.getWidth();
                        int viewHeight = customView.getHeight();

                        float centerPointX = finalPointX, centerPointY = finalPointY;
                        if (centerPointX < viewWidth / 2f) {
                            centerPointX = viewWidth / 2f;
                        } else if (centerPointX + viewWidth / 2f > editorWidth) {
                            centerPointX = editorWidth - viewWidth / 2f;
                        }
                        if (centerPointY < viewHeight / 2f) {
                            centerPointY = viewHeight / 2f;
                        } else if (centerPointY + viewHeight / 2f > editorHeight) {
                            centerPointY = editorHeight - viewHeight / 2f;
                        }
                        customView.moveViewByCenterPoint(new PointF(centerPointX, centerPointY));
                    }

                    mViewsEditorLayout.ScrollToViewPosition(customView);

                    if (isSave) {
                        doOperateSave();
                    }
                    if (callBack == null) return;
                    callBack.run();
                }
            });
        } catch (Exception e) {
            System.out.println("\u521b\u5efa\u56fe\u5f62\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 创建RFID视图
     * @param rfidString RFID码的内容
     * @param isSave 是否保存
     */
    public void createRFIDView(String rfidString, boolean isSave) {
        // Only one RFID view is kept. If one already exists, only its content is updated. This
        // call never posts work and has no callback.
        try {
            CustomView rfidView = getRFIDView();
            if (rfidView == null) {
                rfidView = new CustomView(mContext, mViewsEditorLayout);
                rfidView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.RFID);
                rfidView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
                rfidView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
                rfidView.setId(CommonUtils.generateViewId());

                // Inserted at child index 0, so it is drawn beneath every other child. Unlike the
                // other views it is not hidden, offset or given this class as listener.
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(rfidView, 0);
            }

            rfidView.getCustomRfidAttribute().setRfidString(rfidString);
            // The line display is switched off on every call, on a new view and on a reused one
            // alike.
            rfidView.getCustomViewAttribute().setShowLine(false);

            // The content is always updated; only the save depends on isSave.
            if (!isSave) return;
            doOperateSave();
        } catch (Exception e) {
            System.out.println("\u521b\u5efaRFID\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }
}
