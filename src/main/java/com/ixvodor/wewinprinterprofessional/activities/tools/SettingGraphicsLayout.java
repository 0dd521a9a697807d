/*
 * Provides a graphic picker panel for a CustomView. When shown, it loads a category XML (cached
 * string, downloaded file, bundled asset, or a fresh download during pull-to-refresh) and turns
 * each category into a grid page in a ViewPager and a matching tab in a RadioGroup, with a
 * recently used category first and a local category tab last. Tapping a graphic records it in
 * SQLite and passes its path to ISettingGraphicsInterface together with the CustomView given
 * through RefreshGraphicsView. For image views, a zoom SeekBar and step buttons send new widths
 * back through the same interface; for other view types, a button sends an empty graphic instead.
 * A manage mode lists recent graphics with select-all and delete, and both loaders run as
 * AsyncTasks that hold weak references to this layout.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.adapter.GraphicGridViewAdapter;
import com.ixvodor.wewinprinterprofessional.adapter.GraphicManageAdapter;
import com.ixvodor.wewinprinterprofessional.adapter.GraphicViewPagerAdapter;
import com.ixvodor.wewinprinterprofessional.entity.GraphicsModel;
import com.ixvodor.wewinprinterprofessional.entity.XmlDownloadHelper;
import com.ixvodor.wewinprinterprofessional.entity.XmlHelper;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Each grid adapter and the pager adapter receive this instance, so item taps and the photo,
 * album, manage and refresh callbacks arrive through the two implemented listener interfaces.
 */
public class SettingGraphicsLayout extends SettingBaseLayout implements GraphicGridViewAdapter.GraphicShowItemListener, GraphicViewPagerAdapter.GraphicViewPagerListener {

    /**
     * Static, so every instance shares it and the most recently inflated instance overwrites it;
     * the same holds for the other static views below.
     */
    private static LinearLayout graphics_layout;
    private static LinearLayout manageLayout;
    /**
     * Category keys are stored with their labels as "key,label" strings; the common key marks the
     * recently used category that the loader inserts first.
     */
    public final String GraphicsClassName_Common = "commonGraphics";
    public final String GraphicsClassName_Local = "localGraphics";
    /**
     * Static so that the static manage task can reach it without going through the weak reference.
     */
    private static CheckBox selectAllCheckBox;
    /**
     * 是否需要改变
     **/
    private boolean needChange = true;

    /**
     * 是否全选中
     **/
    private boolean isAllChecked = false;

    /**
     * Holds "key,label" entries whose order matches the pager pages, plus a trailing local entry;
     * tab i and page i refer to the same category.
     */
    private List<String> graphicsClassNameArray = new ArrayList<>();

    /**
     * Caches the category XML across loads; once it is non-empty, only a successful download
     * replaces it.
     */
    private String graphicXmlString = "";

    /**
     * Tracks the current category; a local selection is shown through the common tab.
     */
    private String selectedClassNameKey = GraphicsClassName_Common;
    private String selectedClassNameValue = "";
    private RadioGroup mRadioGroup;
    private ISettingGraphicsInterface mISettingGraphicsInterface;
    private ViewPager graphicShowViewPager;
    private HorizontalScrollView graphicsParamsButtonGroupScrollView;
    private Button cancelButton;

    private int checkNum;

    private TextView messageTips;
    private Button deleteButton;
    private RefreshLayout refreshGraphicsLayout;
    private GridView graphicShowGrid;
    private SeekBar graphicZoomSeekBar;
    private ImageButton zoomDownButton;
    private ImageButton zoomUpButton;
    private static LinearLayout graphicSizeZoomLayout;

    /**
     * Static because the static loader task reads it to decide whether the common page starts with
     * a marker cell.
     */
    private static EditorEnum.CustomViewType viewType = EditorEnum.CustomViewType.Image;


    private RelativeLayout codeLogoRemoveLayout;
    private Button codeLogoRemoveButton;

    /**
     * mContext is assigned before initView, which needs it for inflation and string lookups.
     */
    public SettingGraphicsLayout(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        this.mContext = mContext;
        initView();
    }

    public SettingGraphicsLayout(Context context) {
        // Chains to the three-argument constructor, so every constructor ends in initView.
        this(context, null);
    }

    public SettingGraphicsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // The default selection label is the common category's localized name, matching the
        // selectedClassNameKey default.
        selectedClassNameValue = mContext.getString(R.string.graphic_radio_bar_button1);
        // Inflation attaches to this layout, so later findViewById calls on this layout also find
        // these children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_graphic, this, true);
        RelativeLayout confirmButton = view.findViewById(R.id.confirm);
        // OnButtonClickListener is an instance field initializer, which runs after super() and
        // before this constructor body, so it is already non-null here; confirm, the zoom buttons
        // and logo removal all share it.
        confirmButton.setOnClickListener(OnButtonClickListener);

        mRadioGroup = view.findViewById(R.id.graphics_params_radio_group);
        mRadioGroup.setOnCheckedChangeListener(OnRadioCheckedListener);
        graphicsParamsButtonGroupScrollView = view.findViewById(R.id.graphics_params_button_group_scroll_view);

        graphicShowViewPager = view.findViewById(R.id.graphicShowViewPager);
        graphicShowViewPager.addOnPageChangeListener(OnViewPagerChangeListener);
        messageTips = view.findViewById(R.id.messageTips);
        graphicZoomSeekBar = view.findViewById(R.id.graphicZoomSeekBar);
        graphicZoomSeekBar.setOnSeekBarChangeListener(OnZoomSeekBarChangeListener);

        zoomDownButton = view.findViewById(R.id.zoomDownButton);
        zoomUpButton = view.findViewById(R.id.zoomUpButton);

        zoomDownButton.setOnClickListener(OnButtonClickListener);
        zoomUpButton.setOnClickListener(OnButtonClickListener);

        graphicSizeZoomLayout = view.findViewById(R.id.graphicSizeZoomLayout);

        manageLayout = view.findViewById(R.id.manageLayout);
        graphics_layout = view.findViewById(R.id.graphics_layout);
        deleteButton = view.findViewById(R.id.deleteButton);
        cancelButton = view.findViewById(R.id.cancelButton);
        selectAllCheckBox = view.findViewById(R.id.selectAllCheckBox);
        graphicShowGrid = view.findViewById(R.id.graphicShowGrid);

        codeLogoRemoveLayout = view.findViewById(R.id.codeLogoRemoveLayout);
        codeLogoRemoveButton = view.findViewById(R.id.codeLogoRemoveButton);
        codeLogoRemoveButton.setOnClickListener(OnButtonClickListener);
    }


    /**
     * Applies the stored zoom range to the seek bar; it returns early when the bar is not
     * inflated.
     */
    private void initSeekBar() {
        if (graphicZoomSeekBar == null)
            return;
        // setMin exists only from API 28; on older versions the bar starts at 0, and the listener
        // clamps values to minProgress instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            graphicZoomSeekBar.setMin(minProgress);
        }
        graphicZoomSeekBar.setMax(maxProgress);
        graphicZoomSeekBar.setSecondaryProgress(maxProgress);
        // A programmatic change: the listener lets it through only when isRefreshingSeekBar is
        // set, and even then it sends no width.
        graphicZoomSeekBar.setProgress(currentProgress);
        graphicZoomSeekBar.refreshDrawableState();

    }

    /**
     * The view being edited; it is null after restoreGraphicsView, and the zoom and logo actions
     * act on whatever it holds.
     */
    private CustomView mCustomView = null;

    /**
     * Called on hide to return the panel to its defaults: common category, range 1..1, tabs
     * scrolled to the start, logo panel hidden.
     */
    private void restoreGraphicsView() {
        mCustomView = null;

        minProgress = 1;
        maxProgress = 1;
        maxWidth = 1;
        currentProgress = 1;
        scaleProgress = 1;

        selectedClassNameKey = GraphicsClassName_Common;
        selectedClassNameValue = mContext.getString(R.string.graphic_radio_bar_button1);
        graphicsParamsButtonGroupScrollView.smoothScrollTo(0, 0);

        codeLogoRemoveLayout.setVisibility(GONE);

        // The flag is cleared before setProgress(0), so the listener ignores that programmatic
        // change.
        isRefreshingSeekBar = false;
        graphicZoomSeekBar.setProgress(0);
        viewType = EditorEnum.CustomViewType.Image;
    }

    /**
     * Stores the edited view and, for image views, its zoom range; then, if the panel is visible,
     * it reselects the category.
     */
    public void RefreshGraphicsView(CustomView mCustomView,
                                    String selectedClassNameKey,
                                    String selectedClassNameValue,
                                    int minProgress, int maxProgress, int maxWidth, int currentProgress, float scaleProgress,
                                    boolean isRefreshingSeekBar) {
        this.mCustomView = mCustomView;
        // Updates the static type so the next load builds the common page with or without the
        // marker cell.
        viewType = mCustomView.getCustomViewAttribute().getCustomViewType();

        // Local or empty keys fall back to the common category and its localized label, so the
        // panel never opens on the local tab.
        if (selectedClassNameKey.equals(GraphicsClassName_Local)
                || selectedClassNameKey.isEmpty()) {
            selectedClassNameValue = mContext.getString(R.string.graphic_radio_bar_button1);
            selectedClassNameKey = GraphicsClassName_Common;
        }

        this.selectedClassNameKey = selectedClassNameKey;
        this.selectedClassNameValue = selectedClassNameValue;

        // Only image views use the zoom range; other types show the logo removal panel instead.
        if (this.mCustomView.getCustomViewAttribute().
                getCustomViewType() == EditorEnum.CustomViewType.Image) {
            this.minProgress = minProgress;
            this.maxProgress = maxProgress;
            this.maxWidth = maxWidth;
            this.currentProgress = currentProgress;
            this.scaleProgress = scaleProgress;
            this.isRefreshingSeekBar = isRefreshingSeekBar;
            initSeekBar();

            graphicSizeZoomLayout.setVisibility(VISIBLE);
            codeLogoRemoveLayout.setVisibility(GONE);
        } else {
            graphicSizeZoomLayout.setVisibility(GONE);
            codeLogoRemoveLayout.setVisibility(VISIBLE);

            // Removal is possible only when the view holds a non-null, non-empty image hex string.
            codeLogoRemoveButton.setEnabled(null != this.mCustomView.getCustomImageAttribute().getImageBitmapHexString()
                    && !this.mCustomView.getCustomImageAttribute().getImageBitmapHexString().isEmpty());
        }

        // When hidden, the state is only stored; the next ShowLayout load applies it through
        // showSelectedClassName after the pager is built.
        if (!isShown())
            return;

        showSelectedClassName(selectedClassNameKey, selectedClassNameValue, false);
    }

    @Override
    public void ShowLayout() {
        // Each show hides the tool and title bars and reloads the category list, so recent
        // graphics reflect the latest SQLite state.
        super.ShowLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.HiddenToolsAndTitleBar(false);
        }
        showGraphicClassList();
    }

    @Override
    public void HiddenLayout() {
        // Restores the bars and resets the zoom and selection state for the next editing session.
        super.HiddenLayout();
        if (mISettingLayoutInterface != null) {
            mISettingLayoutInterface.ShowToolsAndTitleBar();
        }
        restoreGraphicsView();
    }

    /**
     * Switches to the browsing panel and starts a new loader on every call; calls that overlap
     * each run their own task.
     */
    private void showGraphicClassList() {
        manageLayout.setVisibility(GONE);
        graphics_layout.setVisibility(View.VISIBLE);
        //开始执行异步获取分类数据线程
        AsyncInitGraphicClassThread task = new AsyncInitGraphicClassThread(SettingGraphicsLayout.this);
        task.execute(0);
    }

    /**
     * Switches to the manage panel and reloads the recent list and the delete and cancel handlers.
     */
    private void showManageLayout() {
        graphics_layout.setVisibility(GONE);
        manageLayout.setVisibility(View.VISIBLE);
        //开始执行异步获取管理数据线程
        AsyncInitGraphicClassManageThread task = new AsyncInitGraphicClassManageThread(SettingGraphicsLayout.this);
        task.execute(0);
    }


    /**
     * Rebuilds the tabs from graphicsClassNameArray; an empty or null list leaves the existing
     * tabs untouched.
     */
    private void doBindClassNameView() {
        if (graphicsClassNameArray == null || graphicsClassNameArray.size() <= 0)
            return;
        mRadioGroup.removeAllViews();
        // Tab ids start at 111 and rise by one per tab; the checked-change listener and the scroll
        // code look tabs up by these ids.
        int i = 111;
        for (String graphicsClassName : graphicsClassNameArray) {
            // Entries without a comma separator get no tab.
            if (!graphicsClassName.contains(","))
                continue;
            // A limit of 2 keeps later commas in the label: "animal,cats,dogs" gives key "animal"
            // and label "cats,dogs".
            String keyString = graphicsClassName.split(",", 2)[0];
            String valueString = graphicsClassName.split(",", 2)[1];

            RadioButton button = new RadioButton(mContext);
            button.setId(i);
            button.setText(valueString);
            button.setTextColor(mContext.getResources().getColorStateList(R.drawable.common_radio_button_grey_background_text_selector));
            button.setTextSize(14f);
            button.setTag(keyString);
            button.setPadding(12, 9, 12, 9);

            button.setGravity(Gravity.CENTER);
            // A local selection checks the common tab, matching the fallback in
            // RefreshGraphicsView.
            if (selectedClassNameKey.equals(GraphicsClassName_Local) && keyString.equals(GraphicsClassName_Common)) {
                button.setChecked(true);
            } else {
                button.setChecked(selectedClassNameKey.equals(keyString));
            }
            button.setButtonDrawable(null);
            button.setBackgroundResource(R.drawable.common_radio_button_grey_background_selector);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    ConversionUtils.MathFloat(ConversionUtils.dp2px(mContext, 30f)));
            // The local tab gets a 14dp left margin; every other tab gets 12dp.
            params.leftMargin = ConversionUtils.MathFloat(ConversionUtils.dp2px(mContext,
                    keyString.equals(GraphicsClassName_Local) ? 14f : 12f));
            button.setLayoutParams(params);
            mRadioGroup.addView(button);

            Paint paint = new Paint();
            paint.setTextSize(14f);

            i++;
        }
    }

    /**
     * Records the category, toggles the zoom panel, moves the pager to the category, and
     * optionally scrolls its tab into view.
     */
    public void showSelectedClassName(String keyInfo, String valueInfo, boolean isScroll) {
        messageTips.setVisibility(GONE);
        selectedClassNameKey = keyInfo;
        selectedClassNameValue = valueInfo;

        //非自定义分类时显示缩放控件
        if (selectedClassNameKey.equals(GraphicsClassName_Local)) {
            graphicSizeZoomLayout.setVisibility(GONE);

        } else {
            // The zoom panel returns only when the logo panel is hidden, which RefreshGraphicsView
            // arranges for image views only.
            if (codeLogoRemoveLayout.getVisibility() == GONE) {
                graphicSizeZoomLayout.setVisibility(VISIBLE);
            }
        }
        showGraphicByClassName();
        if (!isScroll)
            return;
        // Posted so it runs after pending layout, once the checked tab has a window position and
        // width.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The lookup returns null when no tab is checked, and the scroll is then skipped.
                View checkedView = findViewById(mRadioGroup.getCheckedRadioButtonId());
                if (checkedView == null)
                    return;
                int[] location = new int[2];
                //获取在整个窗口内的坐标
                checkedView.getLocationInWindow(location);
                Rect rect = new Rect();
                checkedView.getHitRect(rect);
                int scrollX = location[0];
                // If the tab starts at x=350 with width 100 in a 400-wide scroll view, it scrolls
                // by 100-(400-350)=50; a fully visible tab scrolls by 0, and a tab at x<=0 scrolls
                // by x, which is negative and moves left.
                if (location[0] > 0) {
                    if (location[0] + checkedView.getWidth() > graphicsParamsButtonGroupScrollView.getWidth()) {
                        scrollX = checkedView.getWidth() - (graphicsParamsButtonGroupScrollView.getWidth() - location[0]);
                    } else {
                        scrollX = 0;
                    }
                }
                graphicsParamsButtonGroupScrollView.smoothScrollBy(scrollX, 0);
            }
        });

    }

    /**
     * Moves the pager to the selected category's page, or shows the empty tip when the pager has
     * no pages.
     */
    private void showGraphicByClassName() {
        //没有图片的时候
        if (graphicShowViewPager.getChildCount() <= 0) {
            messageTips.setVisibility(VISIBLE);
            return;
        }
        messageTips.setVisibility(GONE);

        int currentPosition = 0;
        // Picks the first "key,label" entry whose text contains the key, and page 0 if none does;
        // page 0 always holds the common category after a load.
        for (int i = 0; i < graphicsClassNameArray.size(); i++) {
            if (graphicsClassNameArray.get(i).contains(selectedClassNameKey)) {
                currentPosition = i;
                break;
            }
        }
        //设置选中分类所包含的图像
        graphicShowViewPager.setCurrentItem(currentPosition, true);
    }

    RadioGroup.OnCheckedChangeListener OnRadioCheckedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkId) {
            // Looks up the checked tab by id in this layout's tree.
            RadioButton selectRadioBtn = (RadioButton) findViewById(group.getCheckedRadioButtonId());
            // The comparison uses containment, not equality, and skips the tab that is already
            // selected, so re-checks from code do not reload.
            if (selectRadioBtn != null && !selectRadioBtn.getTag().toString().contains(selectedClassNameKey)) {

                LogUtils.i("select btn name:" + selectRadioBtn.getText().toString());
                LogUtils.i("select btn tag:" + selectRadioBtn.getTag().toString());

                // The common page is read from SQLite only when the list loads, so choosing it
                // reloads the list.
                if (selectRadioBtn.getTag().toString().equals(GraphicsClassName_Common)) {
                    showGraphicClassList();
                }
                showSelectedClassName(selectRadioBtn.getTag().toString(), selectRadioBtn.getText().toString(), false);
            }
        }
    };

    ViewPager.OnPageChangeListener OnViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }


        @Override
        public void onPageSelected(int i) {
            // Page i maps to tab i; a page without a matching tab changes nothing.
            View checkedView = mRadioGroup.getChildAt(i);
            if (checkedView == null)
                return;
            // check() fires OnRadioCheckedListener synchronously, which updates
            // selectedClassNameKey before the next call reads it; if the tab is already checked,
            // nothing fires.
            mRadioGroup.check(checkedView.getId());
            // Scrolling is on here so that swiping pages brings the matching tab into view.
            showSelectedClassName(selectedClassNameKey, selectedClassNameValue, true);

        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    public void GraphicItemOnClickListener(String localPath, String keyString, String valueString) {
        // A path with no file on disk is neither recorded nor forwarded.
        if (!new File(localPath).exists()) {
            return;
        }
        LogUtils.i("点击图片 key：" + keyString, "图片 value:" + valueString);
        String commonClass = GraphicsClassName_Common + ","
                + mContext.getString(R.string.graphic_radio_bar_button1);
        LogUtils.i("是否刷新列表：" + !graphicsClassNameArray.contains(commonClass),
                "commonClass:" + commonClass,
                "graphicsClassNameArray:" + graphicsClassNameArray.toString());
        // The common entry is missing until a load has produced categories, so its absence
        // triggers a reload.
        if (!graphicsClassNameArray.contains(commonClass)) {
            showGraphicClassList();
        }
        // The chosen graphic is kept as recently used: the common tab and the manage grid list it.
        new SQLiteService(mContext).saveGraphicData(localPath, BaseActivity.systemLanguageType);
        // Forwards the graphic to the owner with the view being edited; nothing is sent while no
        // interface is set.
        if (mISettingGraphicsInterface != null) {
            mISettingGraphicsInterface.GraphicCreate(mCustomView,
                    localPath, keyString, valueString);
        }
    }

    @Override
    public void startManage() {
        // Triggered by the pager adapter; it swaps to the manage panel.
        showManageLayout();
    }


    private void exitManage() {
        // Leaves manage mode by reloading the browsing list, which also picks up any deletions.
        showGraphicClassList();
    }

    @Override
    public void OnTakePhotoClickListener() {
        if (mISettingGraphicsInterface != null) {
            mISettingGraphicsInterface.GraphicTakePhoto(mCustomView);
        }
    }

    @Override
    public void OnChooseAlbumClickListener() {
        if (mISettingGraphicsInterface != null) {
            mISettingGraphicsInterface.GraphicUpload(mCustomView);
        }
    }

    @Override
    public void OnGraphicsLayoutRefreshListener(RefreshLayout refreshLayout) {
        // Keeping the refresh layout lets the loader see isRefreshing() and try a download, and
        // lets onPostExecute finish the refresh.
        refreshGraphicsLayout = refreshLayout;
        showGraphicClassList();
    }

    /**
     * 获取图形目录下的指定文件
     *
     * @param context
     * @param fileName 指定类型文件名(不提供，默认获取该类型文件夹)
     * @return 指定文件或文件夹，不存在时返回null
     */
    private File getSystemFile(Context context, String fileName) {
        // Resolves the graphics directory under a root chosen by API level and creates it if
        // needed; it returns that directory for an empty name, or the named regular file if it
        // exists, and null otherwise or on any exception, including a null fileName.
        try {
            File fileParent;
            // From API 29 the app-specific external directory is used. Older versions use shared
            // external storage when mounted, else the app's internal files dir.
            if (Build.VERSION.SDK_INT >= 29) {
                fileParent = context.getExternalFilesDir("");
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    fileParent = Environment.getExternalStorageDirectory();
                } else {
                    fileParent = context.getFilesDir();
                }
            }


            // 根目录不可用时返回null
            if (fileParent == null || !fileParent.exists()) {
                return null;
            }

            String graphicDirectoryName = context.getString(R.string.graphicDirectory);
            File directory = new File(fileParent.getAbsolutePath() + "/" + graphicDirectoryName);
            // 图形文件夹不存在则创建
            if (!directory.exists()) {
                // Only the mkdirs result is printed; when the name is empty, the directory object
                // is returned even if creation failed.
                System.out.println("创建指定类型文件夹" + (directory.mkdirs() ? "成功！" : "失败！"));
            }

            if (fileName.length() > 0) {
                //若指定名称（带后缀）,返回指定名称文件路径
                File xmlFile = new File(directory.getAbsolutePath() + "/" + fileName);
                // A name such as "dirName/graphics.xml" resolves inside a subfolder; a directory
                // with that name yields null.
                return xmlFile.exists() && xmlFile.isFile() ? xmlFile : null;

            } else {
                //否则返回该类型文件夹
                return directory;
            }
        } catch (Exception e) {
            System.out.println("获取提定文件出错，原因：" + e.getMessage());
            return null;
        }
    }

    /**
     * 获取图形目录下的指定文件夹
     *
     * @param context
     * @param name    指定类型文件夹名(不提供，默认获取该类型文件夹)
     * @return 指定文件夹，不存在时返回null
     */
    public File getSystemDirectory(Context context, String name) {
        // Returns null unless the firstShowAppIntro preference in "wewinprinterParam" holds "1";
        // the loader then passes an empty download target path.
        String firstShowAppIntro = BaseActivity.ShareKeyName.firstShowAppIntro.toString();
        String sKey = context.getSharedPreferences("wewinprinterParam", Context.MODE_PRIVATE)
                .getString(firstShowAppIntro, "");
        boolean firstShowApp = "1".equals(sKey);
        if (!firstShowApp) {
            return null;
        }

        try {
            File fileParent;
            // Uses the same root choice as getSystemFile: the app-specific external dir from API
            // 29, otherwise shared storage when mounted or the internal files dir.
            if (Build.VERSION.SDK_INT >= 29) {
                fileParent = context.getExternalFilesDir("");
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    fileParent = Environment.getExternalStorageDirectory();
                } else {
                    fileParent = context.getFilesDir();
                }
            }


            // 根目录不可用时返回null
            if (fileParent == null || !fileParent.exists()) {
                return null;
            }

            String graphicDirectoryName = context.getString(R.string.graphicDirectory);
            File directory = new File(fileParent.getAbsolutePath() + "/" + graphicDirectoryName);
            // 图形文件夹不存在则创建
            if (!directory.exists()) {
                System.out.println("创建指定类型文件夹" + (directory.mkdirs() ? "成功！" : "失败！"));
            }

            if (name.length() > 0) {
                //若指定名称,返回指定名称文件夹路径
                File subDirectory = new File(directory.getAbsolutePath() + "/" + name);
                // A named subdirectory is returned only if it already exists as a directory;
                // unlike the parent, it is not created.
                return subDirectory.exists() && subDirectory.isDirectory() ? subDirectory : null;

            } else {
                //否则返回该类型文件夹
                return directory;
            }
        } catch (Exception e) {
            System.out.println("获取提定文件夹出错，原因：" + e.getMessage());
            return null;
        }
    }

    public void setISettingGraphicsInterface(ISettingGraphicsInterface ISettingGraphicsInterface) {
        // While unset, graphic taps, photo, album, confirm-close, logo removal and seek bar drags
        // are not forwarded.
        mISettingGraphicsInterface = ISettingGraphicsInterface;
    }


    /**
     * 多线程加载分类信息
     */
    static class AsyncInitGraphicClassThread extends AsyncTask<Integer, Integer, List<GraphicGridViewAdapter>> {
        /**
         * The weak reference lets the layout be collected while the task runs; doInBackground
         * returns null if it is already gone.
         */
        private final WeakReference<SettingGraphicsLayout> appReference;
        /**
         * These names and files are resolved in onPreExecute on the UI thread and then read in the
         * background.
         */
        private String graphicXmlNameString = "";//默认名
        private String graphicDirNameString = "";//默认路径
        private File graphicXmlFile;//xml文件对象
        private File graphicDirFile;

        AsyncInitGraphicClassThread(SettingGraphicsLayout activity) {
            appReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // English uses the _En XML and folder names; every other language type uses the
            // default ones.
            switch (BaseActivity.systemLanguageType) {
                case english:
                    graphicXmlNameString = appReference.get().mContext.getString(R.string.graphicXmlName_En);
                    graphicDirNameString = appReference.get().mContext.getString(R.string.defaultGraphicsDirName_En);
                    break;
                default:
                    graphicXmlNameString = appReference.get().mContext.getString(R.string.graphicXmlName);
                    graphicDirNameString = appReference.get().mContext.getString(R.string.defaultGraphicsDirName);
                    break;
            }
            //初始化文件对象（下拉刷新下载的xml保存在图形目录的语言文件夹下）
            graphicXmlFile = appReference.get().getSystemFile(appReference.get().mContext, graphicDirNameString + File.separator + graphicXmlNameString);
            // Non-null only when the intro preference check in getSystemDirectory passes.
            graphicDirFile = appReference.get().getSystemDirectory(appReference.get().mContext, "");
        }

        @Override
        protected List<GraphicGridViewAdapter> doInBackground(Integer... integers) {
            if (appReference.get() == null)
                return null;
            List<GraphicGridViewAdapter> adapterList = new ArrayList<>();
            try {
                //获取xml对象
                //优先获取本地下载的xml对象
                if (appReference.get().graphicXmlString.isEmpty()) {
                    if (graphicXmlFile != null && graphicXmlFile.exists()) {
                        appReference.get().graphicXmlString = XmlHelper.getLocalXMLContent(graphicXmlFile);
                    }
                }
                //本地不存在xml对象，尝试获取本地默认xml对象
                if (appReference.get().graphicXmlString.isEmpty()) {
                    appReference.get().graphicXmlString = XmlHelper.getAssetsXMLContent(appReference.get().mContext, graphicDirNameString + "/" + graphicXmlNameString);
                }
                //开启了联网更新
                if (appReference.get().refreshGraphicsLayout != null) {
                    if (appReference.get().refreshGraphicsLayout.isRefreshing()
                            && NetWorkUtils.isNetworkConnected(appReference.get().mContext)
                            && NetWorkUtils.isNetworkAvailable()) {
                        String tmpXMLContent = XmlDownloadHelper.getGraphicsXmlData(appReference.get().mContext,
                                graphicDirFile == null ? ""
                                        : graphicDirFile.getAbsolutePath() + File.separator
                                        + graphicDirNameString + File.separator + graphicXmlNameString,
                                BaseActivity.systemLanguageType);
                        if (!tmpXMLContent.isEmpty()) {
                            appReference.get().graphicXmlString = tmpXMLContent;
                        }
                    }
                }

                //解析xml
                boolean isChinese;
                switch (BaseActivity.systemLanguageType) {
                    case english:
                        isChinese = false;
                        break;
                    default:
                        isChinese = true;
                        break;
                }
                // The second argument is true for English, which selects the English class names.
                List<String> graphicsClassNameArray = XmlHelper.getGraphicClassList(appReference.get().graphicXmlString, !isChinese);
                // With no categories the result is an empty list, the view's category list is left
                // unchanged, and onPostExecute fails any refresh in progress.
                if (graphicsClassNameArray == null || graphicsClassNameArray.size() == 0) {
                    return adapterList;
                }

                //尝试从数据库读取已使用过该图形
                SQLiteService sqLiteService = new SQLiteService(appReference.get().mContext);
                List<GraphicsModel> graphicList = sqLiteService.getAllGraphicData(20, BaseActivity.systemLanguageType);

                //在首位添加默认的常用分类
                graphicsClassNameArray.add(0, appReference.get().GraphicsClassName_Common + ","
                        + appReference.get().mContext.getString(R.string.graphic_radio_bar_button1));
                //生成viewPager
                for (int i = 0; i < graphicsClassNameArray.size(); i++) {
                    String keyString = graphicsClassNameArray.get(i).split(",", 2)[0];
                    String valueString = graphicsClassNameArray.get(i).split(",", 2)[1];

                    String[] stringArray;
                    if (keyString.equals(appReference.get().GraphicsClassName_Common)) {
                        // Re-reads the recent graphics for the current language, passing 20 as the
                        // limit.
                        graphicList = sqLiteService.getAllGraphicData(20, BaseActivity.systemLanguageType);
                        LogUtils.i("graphicList:" + viewType);
                        // Image views get a "button" marker cell before the URLs: 3 recent rows
                        // give ["button", url1, url2, url3]; zero rows give an empty array with no
                        // marker.
                        if (viewType == EditorEnum.CustomViewType.Image) {
                            if (graphicList.size() == 0) {
                                stringArray = new String[graphicList.size()];
                            } else {
                                stringArray = new String[graphicList.size() + 1];
                                stringArray[0] = "button";
                                for (int k = 1; k < stringArray.length; k++) {
                                    GraphicsModel graphic = graphicList.get(k - 1);
                                    if (graphic != null) {
                                        stringArray[k] = graphic.getUrl();
                                        LogUtils.i("最近使用 图片链接：" + stringArray[k]);
                                    }
                                }
                            }
                        } else {
                            // Non-image views get only the recent URLs, with no marker cell; null
                            // rows leave null slots.
                            stringArray = new String[graphicList.size()];
                            for (int k = 0; k < stringArray.length; k++) {
                                GraphicsModel graphic = graphicList.get(k);
                                if (graphic != null) {
                                    stringArray[k] = graphic.getUrl();
                                }
                            }
                        }

                    } else {
                        //从xml获得该类型的图像信息
                        List<GraphicsModel> graphicsModelList = XmlHelper.getGraphicInfosByType(appReference.get().graphicXmlString, keyString);
                        // A category with no graphics gets no page and no tab.
                        if (graphicsModelList == null || graphicsModelList.size() <= 0) {
                            // The decrement makes the next entry, which now sits at index i, get
                            // processed, and keeps the entries in step with adapterList.
                            graphicsClassNameArray.remove(i--);
                            continue;
                        }
                        stringArray = new String[graphicsModelList.size()];
                        for (int k = 0; k < graphicsModelList.size(); k++) {
                            GraphicsModel model = graphicsModelList.get(k);
                            if (model != null) {
                                stringArray[k] = model.getUrl();
                            }
                        }
                    }

                    // Each grid adapter receives this layout as its item listener, so taps reach
                    // GraphicItemOnClickListener.
                    GraphicGridViewAdapter gridViewAdapter = new GraphicGridViewAdapter(stringArray, keyString, valueString, appReference.get().mContext, appReference.get());
                    adapterList.add(gridViewAdapter);
                }

                // The local entry is appended after the loop, so it gets a tab but no adapter from
                // this list.
                graphicsClassNameArray.add(appReference.get().GraphicsClassName_Local + "," + appReference.get().mContext.getString(R.string.graphic_radio_bar_button2));
                // Replaces the view's list only when processing reaches this point; an exception
                // earlier leaves the old list in place.
                appReference.get().graphicsClassNameArray = graphicsClassNameArray;
            } catch (Exception e) {
                // On an exception, the adapters built so far are still returned and shown.
                System.out.println("获取图形分类异常，原因：" + e.getMessage());
            }
            return adapterList;
        }

        @Override
        protected void onPostExecute(List<GraphicGridViewAdapter> adapterList) {
            super.onPostExecute(adapterList);
            // A cancelled task leaves the UI untouched.
            if (isCancelled())
                return;
            if (null != adapterList && adapterList.size() > 0) {
                if (appReference.get().refreshGraphicsLayout != null && appReference.get().refreshGraphicsLayout.isRefreshing()) {
                    appReference.get().refreshGraphicsLayout.finishRefresh(true);
                }
                // The context must be a MainActivity for this cast; its isHomeApp value is passed
                // to the pager adapter.
                GraphicViewPagerAdapter viewPagerAdapter = new GraphicViewPagerAdapter(appReference.get().mContext, adapterList, appReference.get(), ((MainActivity) appReference.get().mContext).isHomeApp());
                appReference.get().graphicShowViewPager.setAdapter(viewPagerAdapter);
                // Tabs are rebuilt after the pager has its pages, and the stored selection is then
                // reapplied with tab scrolling.
                appReference.get().doBindClassNameView();
                appReference.get().showSelectedClassName(appReference.get().selectedClassNameKey, appReference.get().selectedClassNameValue, true);
            } else {
                // An empty result ends a running pull-to-refresh as failed and keeps the old
                // pages.
                if (appReference.get().refreshGraphicsLayout != null && appReference.get().refreshGraphicsLayout.isRefreshing()) {
                    appReference.get().refreshGraphicsLayout.finishRefresh(false);
                }
            }
        }
    }


    /**
     * 多线程加载分类管理信息内容
     */
    static class AsyncInitGraphicClassManageThread extends AsyncTask<Integer, Integer, GraphicManageAdapter> {
        private final WeakReference<SettingGraphicsLayout> appReference;

        AsyncInitGraphicClassManageThread(SettingGraphicsLayout activity) {
            appReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected GraphicManageAdapter doInBackground(Integer... integers) {
            if (appReference.get() == null)
                return null;
            GraphicManageAdapter graphicManageAdapter = null;
            try {
                SQLiteService sqLiteService = new SQLiteService(appReference.get().mContext);
                // Loads the recent graphics for the current language, passing 20 as the limit;
                // null rows leave null slots in the URL array.
                List<GraphicsModel> graphicList = sqLiteService.getAllGraphicData(20, BaseActivity.systemLanguageType);

                String[] stringArray = new String[graphicList.size()];
                //生成管理界面
                for (int i = 0; i < stringArray.length; i++) {
                    GraphicsModel graphic = graphicList.get(i);
                    if (graphic != null) {
                        stringArray[i] = graphic.getUrl();
                    }
                }
                graphicManageAdapter = new GraphicManageAdapter(stringArray, appReference.get().mContext);

                GraphicManageAdapter finalGraphicManageAdapter = graphicManageAdapter;
                // The handler is rebuilt on each load so that it captures the current manage
                // adapter.
                appReference.get().onManageButtonClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.deleteButton:
                                Log.d("Bolero", "点击了删除");
                                // Deletes the checked paths from SQLite and reloads manage mode
                                // with a new adapter; with nothing checked, the loop body never
                                // runs.
                                List<String> pathList = finalGraphicManageAdapter.getCheckedList();
                                for (int i = 0; i < pathList.size(); i++) {
                                    Log.d("Bolero", "checkedList i = " + i + " " + pathList.get(i));
                                    Log.d("Bolero", "FileName = " + FileUtils.getFileName(new File(pathList.get(i))));
                                    sqLiteService.deleteGraphicData(pathList, BaseActivity.systemLanguageType);
                                    appReference.get().showManageLayout();
                                }
                                break;
                            case R.id.cancelButton:
                                Log.d("Bolero", "点击了取消");
                                appReference.get().exitManage();

                                //先选中再取消，重置全选状态
                                selectAllCheckBox.setChecked(true);
                                selectAllCheckBox.setChecked(false);

                                break;
                        }
                    }
                };

                appReference.get().deleteButton.setOnClickListener(appReference.get().onManageButtonClickListener);
                appReference.get().cancelButton.setOnClickListener(appReference.get().onManageButtonClickListener);

            } catch (Exception e) {
                System.out.println("获取图形分类异常，原因：" + e.getMessage());
            }
            return graphicManageAdapter;
        }

        @Override
        protected void onPostExecute(GraphicManageAdapter graphicManageAdapter) {
            super.onPostExecute(graphicManageAdapter);
            // The adapter is null if the background step threw, and the grid is then left empty.
            appReference.get().graphicShowGrid.setAdapter(graphicManageAdapter);
            appReference.get().graphicShowGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (selectAllCheckBox.isChecked()) {
                        //当前已全部选中时，再次点击某张图片，图片状态不变
                        if (graphicManageAdapter.chiceState(position)) {
                            Log.d("Bolero", "状态不变");
                            //当前已全部选中时，点击某张图片，图片变为不选中，同时，全选状态变为不选中
                        } else {
                            // Unchecking select-all from code with needChange off avoids
                            // chiceCheckAll(false), which would clear the items that are still
                            // checked.
                            appReference.get().needChange = false;
                            selectAllCheckBox.setChecked(false);
                            appReference.get().needChange = true;
                        }
                        //当前未全部选中时，点击某张图片，如果图片所有图片状态均为选中，则全选状态变为选中
                    } else {
                        if (graphicManageAdapter.chiceState(position)) {
                            // With needChange off, checking select-all from code only mirrors the
                            // adapter's all-checked state and does not re-apply it.
                            appReference.get().needChange = false;
                            selectAllCheckBox.setChecked(true);
                            appReference.get().needChange = true;
                        } else {
                            Log.d("Bolero", "状态不变");
                        }
                    }
                }
            });

            // A user toggle of select-all checks or unchecks every item, unless an item click has
            // needChange off.
            selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (appReference.get().needChange) {
                        graphicManageAdapter.chiceCheckAll(isChecked);
                    }
                }
            });

            // Wires pull-to-refresh to OnGraphicsLayoutRefreshListener, which reloads the category
            // list and allows a download.
            RefreshLayout refreshGraphicsLayout = appReference.get().findViewById(R.id.refreshGraphicsLayout);
            refreshGraphicsLayout.setRefreshHeader(new ClassicsHeader(appReference.get().mContext));
            refreshGraphicsLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    appReference.get().OnGraphicsLayoutRefreshListener(refreshLayout);
                }
            });
        }
    }

    OnClickListener OnButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    // With no edited view, confirm just hides the panel.
                    if (mCustomView != null) {
                        //二维码或者扫码 调用不同处理方法
                        if (mCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                            if (mISettingGraphicsInterface != null) {
                                mISettingGraphicsInterface.GraphicLayoutClose(mCustomView);
                            }
                            return;
                        } else {
                            mCustomView.getCustomViewAttribute().setEditing(false);
                        }
                    }
                    HiddenLayout();
                    break;
                case R.id.zoomDownButton:
                    // The step is 1% of the range by integer division: min 50 and max 850 give 8,
                    // so 300 becomes 292; a range under 100 gives a step of 0 and no change.
                    long newDown = (maxProgress - minProgress)
                            / 100;

                    int newProgressDown = (int) (currentProgress - newDown);
                    // Clamps run in order min, max, maxWidth, so maxWidth wins when it is below
                    // maxProgress.
                    if (newProgressDown < minProgress)
                        newProgressDown = minProgress;
                    if (newProgressDown > maxProgress)
                        newProgressDown = maxProgress;
                    if (newProgressDown > maxWidth)
                        newProgressDown = maxWidth;

                    // Width is progress divided by scaleProgress, converted by
                    // ConversionUtils.MathFloat: 292 at scale 2 gives 146.
                    int newSizeDown = ConversionUtils.MathFloat((1.0f * newProgressDown) / scaleProgress);

                    mISettingGraphicsInterface.GraphicSetScaleWidth(mCustomView,
                            newProgressDown, newSizeDown);

                    // Moving the thumb from code is ignored by the seek bar listener unless
                    // isRefreshingSeekBar is set.
                    currentProgress = newProgressDown;
                    graphicZoomSeekBar.setProgress(currentProgress);

                    break;
                case R.id.zoomUpButton:
                    long newUp = (maxProgress - minProgress)
                            / 100;
                    // Same step upward: with min 50 and max 850, 300 becomes 308, then clamped.
                    int newProgressUp = (int) (currentProgress + newUp);
                    if (newProgressUp < minProgress)
                        newProgressUp = minProgress;
                    if (newProgressUp > maxProgress)
                        newProgressUp = maxProgress;
                    if (newProgressUp > maxWidth)
                        newProgressUp = maxWidth;

                    int newSizeUp = ConversionUtils.MathFloat((1.0f * newProgressUp) / scaleProgress);

                    mISettingGraphicsInterface.GraphicSetScaleWidth(mCustomView,
                            newProgressUp, newSizeUp);

                    currentProgress = newProgressUp;
                    graphicZoomSeekBar.setProgress(currentProgress);
                    break;
                case R.id.codeLogoRemoveButton:
                    if (mISettingGraphicsInterface != null) {
                        // Sends an empty path, key and value for the view; the button stays
                        // disabled until RefreshGraphicsView sees a non-empty hex string.
                        mISettingGraphicsInterface.GraphicCreate(mCustomView,
                                "", "", "");
                    }
                    codeLogoRemoveButton.setEnabled(false);
                    break;
            }
        }
    };

    /**
     * Zoom state in seek bar units: maxWidth is an extra upper cap and scaleProgress divides
     * progress into a width; restoreGraphicsView resets all of them to 1.
     */
    private int minProgress = 1;
    private int maxProgress = 1;
    private int maxWidth = 1;
    private int currentProgress = 1;
    private float scaleProgress = 1;
    /**
     * When set, one programmatic progress change passes the listener guard, which then clears the
     * flag.
     */
    private boolean isRefreshingSeekBar = false;
    SeekBar.OnSeekBarChangeListener OnZoomSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic changes are ignored unless the flag is set, and the flag is used up by
            // the first one that passes.
            if (!fromUser && !isRefreshingSeekBar)
                return;
            isRefreshingSeekBar = false;

            // Needed below API 28, where setMin is not applied and the bar can reach 0.
            if (progress < minProgress) {
                progress = minProgress;
            }
            if (progress > maxProgress) {
                progress = maxProgress;
            }
            if(progress>maxWidth){
                progress = maxWidth;
            }

            int newWidth = ConversionUtils.MathFloat((1.0f * progress) / scaleProgress);
            // Only user drags send a width; programmatic passes just clamp and clear the flag.
            if (mISettingGraphicsInterface != null && fromUser) {
                mISettingGraphicsInterface.GraphicSetScaleWidth(mCustomView,
                        progress, newWidth);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clamps the final position: with min 10, max 200 and maxWidth 150, stopping at 180
            // gives 150, and the flag is set.
            currentProgress = seekBar.getProgress();
            if (currentProgress < minProgress) {
                currentProgress = minProgress;
                isRefreshingSeekBar = true;
            }
            if (currentProgress > maxProgress) {
                currentProgress = maxProgress;
                isRefreshingSeekBar = true;
            }
            if(currentProgress>maxWidth){
                currentProgress = maxWidth;
                isRefreshingSeekBar = true;
            }

            // Snaps the thumb to the clamped value; the flag lets this pass the guard, but
            // fromUser is false, so no width is sent again.
            if (seekBar.getProgress() != currentProgress) {
                seekBar.setProgress(currentProgress);
            }
        }
    };

    /**
     * Assigned by the manage task to the delete and cancel buttons; it holds the adapter from the
     * latest manage load.
     */
    private OnClickListener onManageButtonClickListener;
}
