/*
 * Backs a grid of image paths in which each cell shows its image through Glide and a check box,
 * with selection kept per position in a boolean array that runs parallel to the path array. For
 * each cell, getView works out a per-language folder under the app's external files directory, or
 * under the system root when no external storage is mounted, and creates that folder if it is
 * missing. It then tags the image view with a local file path built from the image's parent folder
 * name and file name. chiceState toggles one flag and reports whether every flag is set,
 * chiceCheckAll sets them all, and getCheckedList gathers the selected paths. All three walk the
 * path array by its length, so isChice must be at least that long.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphicManageAdapter extends BaseAdapter {

    private final Context context;
    private String[] imagePathList;
    /**
     * One selection flag per position, indexed like imagePathList; getView and the selection
     * methods index it by position, so it has to be at least as long as the path array.
     */
    private boolean[] isChice;
    /**
     * Rebuilt from scratch on each getCheckedList call, which returns this field's new value.
     */
    private List<String> checkedList;

    static class ViewHolder {
        CheckBox selectCheckBox;
        ImageView imageView;
        ProgressBar loadingProgressBar;
    }

    /**
     * imagePathList must not be null here, since its length sizes isChice. setImagePathList
     * replaces the list and grows isChice when the new list is longer, keeping existing states.
     */
    public GraphicManageAdapter(String[] imagePathList, Context context) {
        this.context = context;
        // isChice is still null at this point, so setImagePathList only stores the array, and the
        // sizing happens below.
        setImagePathList(imagePathList);

        //实例化条目个数的isChice数组，并全部设为false；
        isChice = new boolean[imagePathList.length];
        for (int i = 0; i < imagePathList.length; i++) {
            isChice[i] = false;
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked to bind a position for it.
        if (imagePathList == null) {
            return 0;
        }
        return imagePathList.length;
    }

    @Override
    public Object getItem(int i) {
        if (imagePathList == null) {
            return "";
        }
        // A null entry comes back as an empty string, so callers always receive a String, and
        // getView hides such cells.
        String item = imagePathList[i];
        return item != null ? item : "";
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows keep their ViewHolder as the view tag, so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.graphic_show_manage_item, null);
            viewHolder.selectCheckBox = convertView.findViewById(R.id.selectCheckBox);
            viewHolder.imageView = convertView.findViewById(R.id.graphicImage);
            viewHolder.loadingProgressBar = convertView.findViewById(R.id.loadingProgressBar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String imageURL = (String) getItem(position);
        // For an empty path the recycled view is hidden, so no earlier content is shown.
        if (imageURL.isEmpty()) {
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }
        convertView.setVisibility(View.VISIBLE);

        File documentsDirectory;
        // Uses the app-specific external files directory when storage is mounted and the system
        // root directory otherwise; getExternalFilesDir can return null, and then the row is
        // returned without any image being bound.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 如果有sd卡
            documentsDirectory = context.getExternalFilesDir(null);
        } else {
            documentsDirectory = Environment.getRootDirectory();
        }

        if (documentsDirectory == null) {
            return convertView;
        }

        // A Chinese locale picks the Chinese default graphics folder name, and any other locale
        // picks the English one.
        SQLiteService.LanguageType languageType = LanguageUtils.isChineseLanguage() ? SQLiteService.LanguageType.chinese : SQLiteService.LanguageType.english;
        String defaultGraphicsDirName = "";
        switch (languageType) {
            case chinese:
                defaultGraphicsDirName = context.getString(R.string.defaultGraphicsDirName);
                break;
            case english:
                defaultGraphicsDirName = context.getString(R.string.defaultGraphicsDirName_En);
                break;
        }

        // Example: for imageURL "x/y/z.png", getDirectory gives "y", so the folder is the base
        // path, then the graphicDirectory string appended with no separator added, then "/", the
        // default folder name, "/" and "y"; downloadPath then ends in "/y/z.png".
        String cacheDirPath = documentsDirectory.getPath() + context.getString(R.string.graphicDirectory) + File.separator + defaultGraphicsDirName + File.separator + getDirectory(imageURL);
        File cacheDir = new File(cacheDirPath);
        // The exists() result doubles as the success flag, so mkdirs runs only for a missing
        // folder; a failure is only printed to standard output, and binding goes on.
        boolean mkdirsResult = cacheDir.exists();
        if (!mkdirsResult) {
            mkdirsResult = cacheDir.mkdirs();
            //下载路径创建失败
            String errorMessage = mkdirsResult ? "" : "图形下载路径创建失败！";
            System.out.println(errorMessage);
        }

        String downloadPath = new File(cacheDir, getFileName(imageURL)).getPath();

        // Positions 2, 5, 8 and so on get the single-item background, and every other position
        // gets the double-item one.
        if (position % 3 != 2) {
            viewHolder.imageView.setBackgroundResource(R.drawable.graphic_grid_image_double_item_background);
        } else {
            viewHolder.imageView.setBackgroundResource(R.drawable.graphic_grid_image_single_item_background);
        }
        // The computed local file path is attached as a one-element String array tag, while the
        // image itself is loaded from imageURL below.
        viewHolder.imageView.setTag(new String[]{downloadPath});

        viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int leftPadding = (int) ConversionUtils.dp2px(context, 10);
        int topPadding = (int) ConversionUtils.dp2px(context, 10);
        int rightPadding = (int) ConversionUtils.dp2px(context, 10);
        int bottomPadding = (int) ConversionUtils.dp2px(context, 10);
        viewHolder.imageView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        // Clearing the bitmap first keeps a recycled cell from showing the previous row's image
        // while the new load is pending.
        viewHolder.imageView.setImageBitmap(null);

        if (isChice[position]) {
            viewHolder.selectCheckBox.setChecked(true);
        } else {
            viewHolder.selectCheckBox.setChecked(false);
        }

        viewHolder.loadingProgressBar.setVisibility(View.GONE);
        try {
            // An exception thrown by the Glide call itself swaps in the failure drawable.
            Glide.with(context).load(imageURL).into(viewHolder.imageView);
        } catch (Exception ex) {
            viewHolder.imageView.setImageResource(R.drawable.fail_load_img);
        }

        return convertView;
    }

    /**
     * 图片的选择状态改变
     *
     * @param position
     * @return 是否全选
     */
    public boolean chiceState(int position) {
        boolean isAllSelect = false;
        isChice[position] = !isChice[position];
        notifyDataSetChanged();

        // Example: with three paths all unselected, toggling position 0 gives count 1 and returns
        // false; once all three are toggled, count equals 3 and the method returns true.
        int count = 0;
        for (int i = 0; i < imagePathList.length; i++) {
            if (isChice[i]) {
                count++;
            }
        }
        if (count == imagePathList.length) {
            isAllSelect = true;
        }
        return isAllSelect;
    }

    /**
     * 全选反选
     *
     * @param isChice
     */
    public void chiceCheckAll(boolean isChice) {
        // Only the first imagePathList.length flags are set, so entries left over from a longer
        // earlier list keep their state.
        for (int i = 0; i < imagePathList.length; i++) {
            this.isChice[i] = isChice;
        }

        notifyDataSetChanged();
    }

    /**
     * 获取选中状态图形列表
     *
     * @return
     */
    public List<String> getCheckedList() {
        // Keeps list order and adds each selected path exactly as stored.
        checkedList = new ArrayList<>();
        for (int i = 0; i < imagePathList.length; i++) {
            if (isChice[i]) {
                checkedList.add(imagePathList[i]);
            }
        }

        return checkedList;
    }

    /**
     * Returns the name of the parent folder: "x/y/z.png" gives "y", "z.png" gives "" and "y/z.png"
     * gives "y", because lastIndexOf returns -1 there and the substring starts at 0.
     */
    private String getDirectory(String imageURLStr) {
        if (imageURLStr.length() <= 0) {
            return "";
        }

        int lastSlash = imageURLStr.lastIndexOf("/");
        if (lastSlash < 0) {
            return "";
        }
        String subStr = imageURLStr.substring(0, lastSlash);
        return subStr.substring(subStr.lastIndexOf("/") + 1);
    }

    /**
     * Returns the text after the last slash, or the whole string when there is no slash, since -1
     * plus one is 0.
     */
    private String getFileName(String imageURLStr) {
        if (imageURLStr.length() <= 0) {
            return "";
        }

        return imageURLStr.substring(imageURLStr.lastIndexOf("/") + 1);
    }


    private int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }

        // Reports the bytes allocated for the pixels, which for a reused bitmap can be more than
        // the bytes in use.
        return bitmap.getAllocationByteCount();
    }

    public void setImagePathList(String[] imagePathList) {
        this.imagePathList = imagePathList;
        // A shorter new list leaves isChice unchanged, so flags past the new length survive;
        // Arrays.copyOf pads the added slots with false, and while isChice is still null nothing
        // is allocated.
        if (imagePathList != null && isChice != null && isChice.length < imagePathList.length) {
            isChice = Arrays.copyOf(isChice, imagePathList.length);
        }
    }
}
