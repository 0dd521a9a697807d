package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.manager.ViewStepsHashMap;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.helper.BitmapHelper;
import com.ixvodor.wewinprinterprofessional.helper.ByteHelper;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.okhttp3.OkHttp3RequestManager;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Editor helper built around one ViewsEditorLayout. Messages and UI-thread work go through
 * mMainActivity, so it must be set before the download paths run.
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {

    //region 成员属性定义

    private final Context mContext;
    private MainActivity mMainActivity;
    private final ViewsEditorLayout mViewsEditorLayout;
    /***
     * 系统语言类别
     */
    private SQLiteService.LanguageType systemLanguageType;

    //endregion

    public enum ScaleViewType{
        /**
         * Each value equals its declaration position, starting at 0.
         */
        big(0),small(1);
        private final int value;
        private ScaleViewType(int _value){
            this.value=_value;
        }
        public int getValue(){
            return this.value;
        }
    }

    /**
     * Values run 0 to 18 in declaration order. The "En" keys repeat the template and background
     * image keys for the second set.
     */
    public enum ShareKeyName{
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
        private ShareKeyName(int _value){
            this.value=_value;
        }
        public int getValue(){
            return this.value;
        }
    }

    //region 公共方法

    /***
     * 下载模板数据
     * @param operateStep 保存的数据
     * @param m_model 数据
     * @param dbService 数据库服务实例
     * @param success 成功回调
     */
    private void doDownloadModelImage(M_Model m_model, final SQLiteService dbService, final ViewStepsHashMap<String,Object> operateStep, final Runnable success){
        // A null model or an empty URL shows the same download error as an unparseable URL. On
        // every failure path success is never called.
        if (m_model != null && !m_model.getUrl().isEmpty()) {
            HttpUrl url = HttpUrl.parse(m_model.getUrl());
            if (url == null) {
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This Handler is created inside runOnUiThread, so it binds to the UI
                        // looper and shows the dialog on a later pass of the message loop.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.downloadModelError)).showMessage();//下载模板图片失败
                            }
                        });
                    }
                });
                return;
            }
            OkHttp3RequestManager.getInstance(mContext).downloadFileForStream(m_model.getUrl(), new OkHttp3RequestManager.ReqCallBack<byte[]>() {
                @Override
                public void onReqSuccess(final byte[] result) {
                    // Hex conversion and decoding run off the UI thread. The success callback also
                    // runs on this worker thread, not on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String imageStream= ByteHelper.Bytes2HexString(result);
                            try{
                                // The bitmap is decoded only to prove the hex data is a valid
                                // image and is recycled at once; the hex string is what gets
                                // stored.
                                Bitmap bitmap=BitmapHelper.HexString2Bitmap(imageStream);
                                if(bitmap!=null)
                                    bitmap.recycle();
                                else
                                    throw new Exception("下载模板图转换图片错误");
                            }
                            catch (Exception ex){
                                mMainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GlobalDialogManager.getInstance().make(mMainActivity,mContext.getString(R.string.downloadModelError)).showMessage();//下载模板图片失败
                                    }
                                });
                                // On a bad image nothing is written to the database or to
                                // operateStep, and success is not called.
                                return;
                            }
                            Map<String,String> map=new HashMap<>();
                            map.put("imageStream",imageStream);
                            // The database is updated first, then operateStep gets the "image"
                            // key, and only then does success run.
                            dbService.updateTemplatesColumnByNameAndType(map,m_model.getName(),m_model.getType(), systemLanguageType);
                            operateStep.put("image",imageStream);
                            if(success!=null) {
                                success.run();
                            }
                        }
                    }).start();
                }

                @Override
                public void onReqFailed(String errMsg) {
                    System.out.println("下载模板失败，原因：" + errMsg);
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlobalDialogManager.getInstance().make(mMainActivity,mContext.getString(R.string.downloadModelError)).showMessage();//下载模板图片失败
                        }
                    });
                }
            });
        }
        else{
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            GlobalDialogManager.getInstance().make(mMainActivity,mContext.getString(R.string.downloadModelError)).showMessage();//下载模板图片失败
                        }
                    });
                }
            });
        }
    }

    /***
     * 查找最相似的记录
     * @param name 要查找的内容
     * @return 找到的模板实例，否则返回null
     */
    public M_Model doMatchModel(String name, SQLiteService dbAccessService){
        //先进行全量查找
        M_Model m_model=dbAccessService.getTemplateDataByName(name, systemLanguageType);
        // An exact name match is returned only when it already holds image data; otherwise the
        // fuzzy search below runs.
        if(!m_model.getImageStream().isEmpty()) return m_model;
        //进行模糊查找
        List<M_Model> list;
        // Each pass runs the fuzzy search and stops at the first non-empty result. Otherwise it
        // shortens the name, but it gives up once the name is one character or less, or ends in a
        // digit, "-", "F" or "T".
        while (true){
            list = dbAccessService.getTemplatesDataBySearchKey(name, systemLanguageType);
            if(list.size() >0)  break;
            else {
                // A name starting with "vd" (any case) that contains "-" keeps only the part
                // before the first hyphen. For example "VD12-34" becomes "VD12", and the next miss
                // then stops because "2" is a digit.
                if (name.toLowerCase(Locale.US).startsWith("vd") && name.contains("-")) {
                    name = name.split("-", 2)[0];
                } else {
                    if(name.length()<=1) break;
                    String lastName = name.substring(name.length() - 1);
                    if (CommonUtils.isNumeric(lastName) || lastName.equals("-")||lastName.equals("F")||lastName.equals("T")) {
                        break;
                    }
                    // Drops one trailing character per pass, e.g. "ABCx" becomes "ABC" for the
                    // next search.
                    name = name.substring(0, name.length() - 1);
                }
            }
        }
        // The first fuzzy result is taken; null when the loop stopped without any result.
        if(list.size()>0) return list.get(0);
        return null;
    }

    /***
     * 获取需要打印的参数数量
     * @return 参数
     */
    public Map<String,Object> getPrintBoundDifferentParamsCount(){
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        List<String> excelList=new ArrayList<>();
        int tbarAlignCount = 0,tileBarCodeCount=0,barAntiWhite=0, qrcodeAntiWhite=0, numStringCount = 0, dateStringCount = 0;
        StringBuffer fontNames = new StringBuffer(),
                barCodeStyle = new StringBuffer(),
                qrCodeStyle = new StringBuffer(),
                imagesType = new StringBuffer(),
                lineWidth = new StringBuffer(),
                lineType = new StringBuffer();
        // Only CustomView children are inspected; other children of the editor layout are skipped.
        for(int i=0;i<editorLayout.getChildCount();i++){
            View view = editorLayout.getChildAt(i);
            if(view instanceof CustomView) {
                CustomView customView=(CustomView)view;
                EditorEnum.CustomViewType type = customView.getCustomViewAttribute().getCustomViewType();
                if (type == EditorEnum.CustomViewType.Text) {
                    if(!fontNames.toString().contains(customView.getCustomTextAttribute().getTextFontName())){
                        if(fontNames.toString().isEmpty()){
                            fontNames.append(customView.getCustomTextAttribute().getTextFontName());
                        }
                        else if(!("、"+fontNames+"、").contains("、"+customView.getCustomTextAttribute().getTextFontName()+"、")){
                            fontNames.append(String.format("、%s", customView.getCustomTextAttribute().getTextFontName()));
                        }
                    }
                    if (customView.getCustomTextAttribute().isShowTextByVertical())
                        tbarAlignCount++;
                    if (customView.getCustomTextAttribute().isShowDateString())
                        dateStringCount++;
                    if (customView.getCustomTextAttribute().isShowNumString())
                        numStringCount++;
                }
                if(type == EditorEnum.CustomViewType.Code&&customView.getCustomCodeAttribute().getCodeType()== EditorEnum.CodeType.BarCode){
                    if(customView.getCustomCodeBarAttribute().getShowBarCodeAlignType()== CreateCodeHelper.ShowBarCodeAlignType.tile)
                        tileBarCodeCount++;
                    // Code128 barcodes are never listed; only other formats are collected.
                    if(customView.getCustomCodeBarAttribute().getShowBarCodeFormatType()!= CreateCodeHelper.ShowBarCodeFormatType.Code128){
                        if(barCodeStyle.toString().isEmpty()){
                            barCodeStyle.append(customView.getCustomCodeBarAttribute().getShowBarCodeFormatType().toString());
                        }
                        else if(!("、"+barCodeStyle+"、").contains("、"+customView.getCustomCodeBarAttribute().getShowBarCodeFormatType().toString()+"、")){
                            barCodeStyle.append(String.format("、%s", customView.getCustomCodeBarAttribute().getShowBarCodeFormatType()));
                        }
                    }

                    if(customView.getCustomCodeAttribute().isCodeAntiWhite())
                        barAntiWhite++;
                }
                if((type == EditorEnum.CustomViewType.Code&&(customView.getCustomCodeAttribute().getCodeType()==EditorEnum.CodeType.PDFCode||
                                customView.getCustomCodeAttribute().getCodeType()==EditorEnum.CodeType.QRCode) ||
                        customView.getCustomCodeAttribute().getCodeType()==EditorEnum.CodeType.DMCode)){
                    String qrcode=customView.getCustomCodeAttribute().getCodeType().toString();

                    if(qrCodeStyle.toString().isEmpty()){
                        // Only the text after the last "_" of the code type name is kept; with no
                        // "_", lastIndexOf gives -1 and the whole name is used.
                        qrCodeStyle.append(qrcode.substring(qrcode.lastIndexOf("_") + 1));
                    }
                    else if(!("、"+qrCodeStyle+"、").contains("、"+qrcode.substring(qrcode.lastIndexOf("_") + 1)+"、")){
                        qrCodeStyle.append(String.format("、%s", qrcode.substring(qrcode.lastIndexOf("_") + 1)));
                    }

                    if(customView.getCustomCodeAttribute().isCodeAntiWhite())
                        qrcodeAntiWhite++;
                }

                if (type == EditorEnum.CustomViewType.Image) {
                    if(imagesType.toString().isEmpty()){
                        imagesType.append(customView.getCustomImageAttribute().getImageClassNameValue());
                    }
                    else if(!("、"+imagesType+"、").contains("、"+customView.getCustomImageAttribute().getImageClassNameValue()+"、")){
                        imagesType.append(String.format("、%s", customView.getCustomImageAttribute().getImageClassNameValue()));
                    }
                }
                // Data source paths are kept without duplicates, so ExcelCount is the number of
                // distinct paths.
                if(customView.getCustomViewAttribute().isDataSourceView()) {
                    if (!excelList.contains(customView.getCustomViewDataSourceAttribute().getDataSourcePath())) {
                        excelList.add(customView.getCustomViewDataSourceAttribute().getDataSourcePath());
                    }
                }

                if (type == EditorEnum.CustomViewType.Line){
                    if(lineWidth.toString().isEmpty()){
                        lineWidth.append(customView.getCustomLineAttribute().getLineWidth());
                    }
                    else if(!("、"+lineWidth+"、").contains("、"+customView.getCustomLineAttribute().getLineWidth()+"、")){
                        lineWidth.append(String.format("、%s", customView.getCustomLineAttribute().getLineWidth()));
                    }
                    String lineTypeValue;
                    if (customView.getCustomLineAttribute().getShowLineType() == EditorEnum.ShowLineType.Solid){
                        lineTypeValue="虚线";
                    }
                    else{
                        lineTypeValue="实线";
                    }

                    if(lineType.toString().isEmpty()){
                        lineType.append(lineTypeValue);
                    }
                    else if(!("、"+lineType+"、").contains("、"+lineTypeValue+"、")){
                        lineType.append(String.format("、%s", lineTypeValue));
                    }
                }
            }
        }
        // Text keys are left out when nothing was collected, while the count keys are always
        // present, possibly as 0. The text values are the StringBuffer objects, not Strings.
        Map<String,Object> map = new HashMap<>();
        if(!fontNames.toString().isEmpty())
            map.put("Font", fontNames);
        map.put("VerticalTextCount", tbarAlignCount);
        map.put("TileBarCodeCount", tileBarCodeCount);
        if(!barCodeStyle.toString().isEmpty())
            map.put("BarCodeValue", barCodeStyle);
        map.put("BarCodeAntiWhiteCount", barAntiWhite);
        if(!qrCodeStyle.toString().isEmpty())
            map.put("QRCodeValue", qrCodeStyle);
        map.put("QRCodeAntiWhiteCount", qrcodeAntiWhite);
        if(!imagesType.toString().isEmpty())
            map.put("PictureType", imagesType);
        map.put("ExcelCount", excelList.size());
        if(!lineWidth.toString().isEmpty())
            map.put("LineWidth", lineWidth);
        if(!lineType.toString().isEmpty())
            map.put("LineType", lineType);
        map.put("TimeElementCount", dateStringCount);
        map.put("WaterElementCount", numStringCount);
        map.put("LabelType", mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageName());
        return map;
    }

    /***
     * 获取带标记的控件数量
     * @return 控件数量
     */
    public int getFocusViewCount(){
        int count=0;
        for(int i=0;i<mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount();i++){
            View view=mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if(view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (customView.getCustomViewAttribute().isShowLine()) {
                    count++;
                }
            }
        }
        return count;
    }

    /***
     * 平滑滚动到某一条
     * @param customView 控件
     */
    public void ScrollToViewPosition(final CustomView customView){
        // Does nothing when no main activity is set or the view is null.
        if(getMainActivity()==null) return;
        if(customView==null) return;
        // Runs on the main looper after 500 ms. Position values are read when the task runs, not
        // when it is posted.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The horizontal target is the layout's current x, rounded by MathFloat; only the
                // vertical target moves to the view's top.
                int winWidth= ConversionUtils.MathFloat(mViewsEditorLayout.getX());
                int winHeight=customView.getTop();
                mViewsEditorLayout.smoothScrollTo(winWidth, winHeight);
            }
        }, 500);
    }

    /***
     * 读取mainActivity主窗体变量
     */
    public MainActivity getMainActivity(){
        return this.mMainActivity;
    }

    //endregion



}
