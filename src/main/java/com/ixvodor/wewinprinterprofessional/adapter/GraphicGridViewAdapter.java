/*
 * Fills a grid of graphics from an array of path strings in which some entries are markers: an
 * empty or null entry leaves an invisible cell, "button" shows a manage button that calls
 * startManage, and "hide" collapses the cell. Any other entry is loaded with Glide into the cell
 * image. Once the image is ready, a background thread stores the bitmap at a local path built from
 * the storage dir, a language-dependent folder and the entry's last directory and file name. A tap
 * on an image passes that local path, with the selected class key and value, to the
 * GraphicShowItemListener.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.helper.BitmapHelper;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import java.io.File;

public class GraphicGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final GraphicShowItemListener listener;
    /**
     * One path string or marker per cell; null means an empty grid.
     */
    private String[] imagePathList;
    private String selectedClassNameKey;
    private String selectedClassNameValue;

    public String getSelectedClassNameKey() {
        return selectedClassNameKey;
    }

    public GraphicGridViewAdapter(String[] imagePathList, String selectedKey, String selectedValue, Context context, GraphicShowItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.setSelectedClassNameKey(selectedKey);
        this.setSelectedClassNameValue(selectedValue);
        this.setImagePathList(imagePathList);
    }

    @Override
    public int getCount() {
        return (imagePathList == null) ? 0 : imagePathList.length;
    }

    @Override
    public Object getItem(int position) {
        if (imagePathList == null) {
            // A missing array or a null entry becomes an empty string, which getView shows as an
            // invisible cell.
            return "";
        }
        String path = imagePathList[position];
        return (path == null) ? "" : path;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the last directory name in the path: "a/b/c.png" gives "b", and "c.png" with no
     * slash gives an empty string.
     */
    private String getDirectory(String fileName) {
        if (fileName.lastIndexOf("/") < 0) {
            return "";
        }
        String directories = fileName.substring(0,fileName.lastIndexOf("/"));
        return directories.substring(directories.lastIndexOf("/")+1);
    }

    /**
     * Returns the text after the last slash; with no slash lastIndexOf gives -1, so "c.png" comes
     * back whole.
     */
    private String getFileName(String fileName) {
        if (fileName.length() <= 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf("/")+1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.graphic_show_grid_item, null);
            holder.graphicManageButton = convertView.findViewById(R.id.graphicManageButton);
            holder.imageView = convertView.findViewById(R.id.graphicImage);
            holder.loadingProgressBar = convertView.findViewById(R.id.loadingProgressBar);
            holder.graphicLayout = convertView.findViewById(R.id.graphicLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String imagePath = (String) getItem(position);
        // For an empty path the recycled view is hidden, so no earlier content is shown.
        if (imagePath.isEmpty()) {
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }
        // A recycled view may have last been bound to a hide entry.
        holder.graphicLayout.setVisibility(View.VISIBLE);
        convertView.setVisibility(View.VISIBLE);
        // The manage-button cell hides the image and the progress bar that a recycled view may
        // still show.
        if (imagePath.equals("button")) {
            holder.loadingProgressBar.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.graphicManageButton.setVisibility(View.VISIBLE);
            holder.graphicManageButton.setBackgroundResource(R.drawable.graphic_grid_image_double_item_background);
            holder.graphicManageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.startManage();
                }
            });
            return convertView;
        } else if (imagePath.equals("hide")) {
            holder.graphicLayout.setVisibility(View.GONE);
            convertView.setVisibility(View.GONE);
            return convertView;
        }

        holder.imageView.setVisibility(View.VISIBLE);
        holder.graphicManageButton.setVisibility(View.GONE);

        File dir;
        // Local copies go under the app's external files dir, or the app's internal files dir when
        // external storage is not mounted. Without a dir no image is bound.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = context.getExternalFilesDir(null);
        } else {
            dir = context.getFilesDir();
        }
        if (null == dir) {
            return convertView;
        }
        // Chinese locales use the defaultGraphicsDirName folder and all others its English
        // variant, so the same graphic is stored separately under each language folder.
        SQLiteService.LanguageType languageType = (LanguageUtils.isChineseLanguage()) ? SQLiteService.LanguageType.chinese : SQLiteService.LanguageType.english;
        String graphicsDirName;
        switch (languageType) {
            case english:
                graphicsDirName = context.getString(R.string.defaultGraphicsDirName_En);
                break;
            default:
                graphicsDirName = context.getString(R.string.defaultGraphicsDirName);
                break;
        }
        // Example: entry "x/y/arrow.png" gives the directory dir path + graphicDirectory + "/" +
        // folder + "/y", and the file name "arrow.png" is added below; only the entry's last
        // directory is kept.
        File file = new File(dir.getPath() + context.getString(R.string.graphicDirectory) + File.separator + graphicsDirName + File.separator + getDirectory(imagePath));
        // A failed mkdirs only prints a message; binding goes on and the later save is still
        // attempted.
        if (!file.exists()) {
            boolean res = file.mkdirs();
            String tipMessage = "";
            if (!res) {
                tipMessage = "图形下载路径创建失败！";
            }
            System.out.println(tipMessage);
            // dir创建失败
        }

        file = new File(file, getFileName(imagePath));
        final String imagePathN = file.getPath();

        // Positions 2, 5, 8 and so on get the single-item background, and all other positions get
        // the double one.
        if (position % 3 != 2) {
            holder.imageView.setBackgroundResource(R.drawable.graphic_grid_image_double_item_background);
        } else {
            holder.imageView.setBackgroundResource(R.drawable.graphic_grid_image_single_item_background);
        }

        // The tag captures the local path, class key and class value at bind time, so a tap
        // reports this cell's data even if the adapter fields change afterwards.
        String[] imageInfo = new String[3];
        imageInfo[0] = imagePathN;
        imageInfo[1] = getSelectedClassNameKey();
        imageInfo[2] = this.getSelectedClassNameValue();
        holder.imageView.setTag(imageInfo);

        holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.imageView.setPadding(
                (int) ConversionUtils.dp2px(context, 10.0F),
                (int) ConversionUtils.dp2px(context, 10.0F),
                (int) ConversionUtils.dp2px(context, 10.0F),
                (int) ConversionUtils.dp2px(context, 10.0F)
        );
        // Clears the bitmap left by a recycled view before the new load starts.
        holder.imageView.setImageBitmap(null);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.GraphicItemOnClickListener(((String[]) v.getTag())[0], ((String[]) v.getTag())[1], ((String[]) v.getTag())[2]);
                }
            }
        });
        holder.loadingProgressBar.setVisibility(View.VISIBLE);
        LogUtils.i("image url:" + imagePath);

        // 加载图片
        try {
            // The request uses imagePath as given, not the local copy; DiskCacheStrategy.RESOURCE
            // makes Glide cache the decoded result on disk.
            Glide.with(context)
                    .asBitmap()
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            holder.loadingProgressBar.setVisibility(View.GONE);
                            // Returning false lets Glide go on to show the error drawable set
                            // below.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            holder.loadingProgressBar.setVisibility(View.GONE);
                            // The file check and the save run off the main thread because they
                            // decode and write the image.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The path is the one bound when this load was started.
                                    String imagePathName = imagePathN;
                                    File nFile = new File(imagePathName);
                                    if (nFile.exists()) {
                                        Bitmap bitmap = BitmapHelper.decodeInSampledBitmapFromFilePath(imagePathName);
                                        if (bitmap != null) {
                                            int size = getBitmapSize(bitmap);
                                            bitmap.recycle();
                                            // An existing copy is kept when its decoded allocation
                                            // size equals the loaded bitmap's; when the copy is
                                            // missing, cannot be decoded or differs in size, the
                                            // loaded bitmap is written over that path.
                                            if (size == getBitmapSize(resource)) {
                                                return;
                                            }
                                        }
                                    }
                                    BitmapHelper.savePic(resource,imagePathName);
                                }
                            }).start();

                            // Returning false lets Glide place the bitmap into the image view as
                            // usual.
                            return false;
                        }
                    })
                    .error(R.drawable.fail_load_img)
                    .into(holder.imageView);
        } catch (Exception e) {
            // If building or starting the request throws, the cell shows the failure image with no
            // progress bar.
            holder.loadingProgressBar.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.fail_load_img);
        }
        return convertView;
    }

    /**
     * A null bitmap counts as 0 bytes.
     */
    private int getBitmapSize(Bitmap bitmap){
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getAllocationByteCount();
    }


    /**
     * Both class setters only store values for later binds and do not refresh the grid.
     */
    public void setSelectedClassNameKey(String name) {
        this.selectedClassNameKey = name;
    }

    public void setSelectedClassNameValue(String name) {
        this.selectedClassNameValue = name;
    }

    private String getSelectedClassNameValue() {
        return selectedClassNameValue;
    }

    /**
     * Replaces the array without notifying the grid, so the caller has to trigger a redraw.
     */
    public void setImagePathList(String[] images) {
        this.imagePathList = images;
    }

    static class ViewHolder {
        ImageView imageView;
        ProgressBar loadingProgressBar;
        ImageButton graphicManageButton;
        RelativeLayout graphicLayout;
    }

    public interface GraphicShowItemListener {
        /**
         * Called with the local file path first, then the class key, then the class value, in the
         * order they are held in the image tag.
         */
        public void GraphicItemOnClickListener(String value, String key, String classValue);
        public void startManage();
    }
}
