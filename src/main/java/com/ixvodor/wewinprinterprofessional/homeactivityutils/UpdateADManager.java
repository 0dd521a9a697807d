/*
 * Refreshes locally stored banner images in the background. It fetches an XML list from the server
 * and keeps entries whose name prefix matches a file already in the download directory but whose
 * full name differs. It downloads each such image and records its path in the "bannerList"
 * preferences under the matching "bannerN" key. doUpdateAD drives the whole chain on its own
 * thread. The context and download directory set by the constructor are the only shared state:
 * they are used for resources, connectivity, preferences and file paths.
 */
package com.ixvodor.wewinprinterprofessional.homeactivityutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Xml;

import com.ixvodor.wewinprinterprofessional.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UpdateADManager {

    /**
     * Used for the banner URL resource, the connectivity service and the "bannerList" preferences.
     */
    private Context context;
    /**
     * Directory that is both scanned for existing banner files and written with new downloads;
     * saved preference values are this path plus "/" plus the image name.
     */
    private String downloadDir;

    public UpdateADManager(Context context, String downloadDir) {
        this.context = context;
        this.downloadDir = downloadDir;
    }

    /**
     * 执行广告更新：检测更新-》判断-》下载-》更新
     * @param oldBannerList 旧的广告图地址集合
     */
    public void doUpdateAD(final Map<String, ?> oldBannerList) {
        // All network and file work runs on this new thread, so the caller returns at once and
        // gets no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Looper is prepared for this thread and shut down at the end.
                Looper.prepare();
                if(isNetworkConnected(context.getApplicationContext())//网络连接正常
                        && isNetworkAvailable()){//网络可用
                    String bannerUrl = context.getResources().getString(R.string.bannerUrl);
                    String strXml = getFileStringFromServer(bannerUrl);
                    // Yields null for a failed or empty response; then nothing below runs.
                    ArrayList<Map<String, String>> noticeList = getUpdateInfoByString(strXml);

                    //解析完成，开始检测更新
                    String updateMsg;
                    if (noticeList != null) {
                        // Nothing is updated when the caller passes no old banners or the server
                        // lists no candidates.
                        int count = oldBannerList.size();
                        if (count > 0 && noticeList.size() > 0) {
                            ArrayList<String> newNameList = new ArrayList<>();
                            // Keys are expected as "banner1" to "bannerN", where N is the map
                            // size; a missing key is skipped, and only the bare file name of each
                            // stored path is kept for matching.
                            for (int i = 1; i <= oldBannerList.size(); i++) {
                                Object name = oldBannerList.get("banner" + i);
                                if (name != null) {
                                    String newName = new File(name.toString()).getName();
                                    newNameList.add(newName);
                                }
                            }
                            for (Map<String, String> imgNotice : noticeList) {
                                String imgName = imgNotice.get("imgName");
                                String imgUrl = imgNotice.get("imgUrl");
                                if(imgName != null && imgUrl != null){
                                    for (String eachName : newNameList) {
                                        // The head is the text before the first underscore, for
                                        // example "banner2" from "banner2_v5.png", and it is
                                        // matched by substring against the old file names.
                                        String head = imgName.split("_", 2)[0];
                                        if (eachName.contains(head)) {
                                            //下载新图
                                            boolean rs = downloadFile(imgName, imgUrl);
                                            //修改共享数据
                                            if (rs) {
                                                // The last character of the head picks the
                                                // preference key: "banner2" gives index 2, so
                                                // "banner2" is overwritten with the new path. A head
                                                // not ending in a digit throws NumberFormatException
                                                // here, which is not caught.
                                                int bannerIndex = Integer.parseInt(head.substring(head.length() - 1));
                                                boolean rs1 = saveBannerShared(bannerIndex, downloadDir + "/" + imgName);
                                                if(rs1){
                                                    System.out.println("更新广告完成...旧图：" + eachName + "==========>新图：" + imgName);
                                                }else{
                                                    updateMsg = "失败！";
                                                    // If the path could not be saved, the downloaded
                                                    // file is deleted so that no unreferenced image
                                                    // stays in the directory.
                                                    File file = new File(downloadDir + "/" + imgName);
                                                    if (file.exists()) {
                                                        System.out.println("修改共享数据失败，删除下载广告：" + imgName + (file.delete() ? "成功！" : updateMsg));
                                                    }
                                                }
                                            }else{
                                                updateMsg = "失败！";
                                                // A failed or incomplete download may still have
                                                // left a partial file, so it is removed.
                                                File file = new File(downloadDir + "/" + imgName);
                                                if (file.exists()) {
                                                    System.out.println("更新广告失败，删除下载广告：" + imgName + (file.delete() ? "成功！" : updateMsg));
                                                }
                                            }
                                            // Each notice is handled at most once, on the first
                                            // old name that matches.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // quitSafely is requested before loop starts, so loop returns once already-due
                // messages are handled and the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /*检查网络是否连接*/
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // Only an active network that reports available, connected and state CONNECTED
                // counts; a missing service or network gives false.
                return ni != null && ni.isAvailable() && ni.isConnected() && (ni.getState() == NetworkInfo.State.CONNECTED);
            }
        }
        return false;
    }

    /*检查网络是否可用*/
    private boolean isNetworkAvailable() {
        return true;
    }

    /*通过网络，获取xml文本*/
    private String getFileStringFromServer(String path) {
        HttpURLConnection conn = null;
        InputStream inStream = null;
        String message = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            // Content length is only a sizing hint for the buffer; -1 (unknown) falls back to 1024
            // bytes.
            int length = conn.getContentLength();
            inStream = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream(length > 0 ? length : 1024);
            byte[] bs = new byte[1024];
            int line;
            while ((line = inStream.read(bs)) > 0) {
                bos.write(bs, 0, line);
            }
            if (bos.size() > 0) {
                // The bytes are decoded with the platform default charset.
                message = new String(bos.toByteArray());
            } else {
                // An empty body gives "", while any exception leaves message null; the caller
                // treats both as no data.
                message = "";
            }
        } catch (Exception e) {
            System.out.println("获取xml内容异常，原因：" + e.getMessage());
        } finally {
            if(conn != null){
                conn.disconnect();
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return message;
    }

    /*获取最新XML中的图片更新信息*/
    private ArrayList<Map<String, String>> getUpdateInfoByString(String xmlString) {
        ArrayList<Map<String, String>> imgNoticeList = new ArrayList<>();
        // Null or empty input returns null, while a parse failure later returns an empty list.
        if (xmlString == null) {
            return null;
        }
        try {
            if (xmlString.length() == 0) {
                return null;
            }
            //获取下载目录中的旧图名字列表
            String[] strings = new File(downloadDir).list();
            XmlPullParser xmlPullParser = Xml.newPullParser();  //获取XmlPullParser的实例
            xmlPullParser.setInput(new StringReader(xmlString));    //设置输入流
            int eventType = xmlPullParser.getEventType();           //获取事件的类型
            String imgName = "";
            boolean isExist = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if("banner".equals(xmlPullParser.getName())){
                            // Each <banner> element starts with no selected name, so a <url> is
                            // only recorded after a qualifying <name> in the same banner.
                            imgName = "";
                            isExist = false;
                        }
                        //获取图片名称集合
                        if ("name".equals(xmlPullParser.getName())) {       //获取标签的名字
                            String newName = xmlPullParser.nextText();      //获取标签内的文本信息
                            if(newName.length() != 0){
                                // Names must contain an underscore and carry no directory part,
                                // since a name with a path differs from its File.getName result.
                                if(newName.contains("_") && newName.equals(new File(newName).getName())){
                                    //与旧名集合比较
                                    for (String oldName : strings) {
                                        String head = newName.split("_", 2)[0];
                                        // An image is selected when some existing file shares its
                                        // head but is not the same file. For example,
                                        // "banner2_v5.png" against an existing "banner2_v4.png"
                                        // qualifies, while an existing "banner2_v5.png" means it
                                        // is already downloaded.
                                        if (oldName.contains(head) && !oldName.equals(newName)) {
                                            imgName = newName;
                                            isExist = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        //获取对应图片的网络路径
                        if ("url".equals(xmlPullParser.getName()) && isExist) {
                            String imgUrl = xmlPullParser.nextText();   //获取标签内的文本信息
                            if(imgUrl.length() > 0){
                                Map<String, String> imgNotice = new HashMap<>();
                                imgNotice.put("imgName", imgName);
                                imgNotice.put("imgUrl", imgUrl);
                                imgNoticeList.add(imgNotice);
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            System.out.println("获取xml内容异常，原因：" + e.getMessage());
            // Entries gathered before the error are dropped, so a partly parsed document updates
            // nothing.
            imgNoticeList.clear();
        }
        return imgNoticeList;
    }

    /*通过网络，下载更新内容*/
    private boolean downloadFile(String imgName, String imgPath) {
        // Without a download directory there is nowhere to write, so the download is reported as
        // failed.
        if (downloadDir == null) {
            return false;
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        int lengthCount;
        boolean isCompleted = false;
        try {
            int length = 0;
            URL url = new URL(imgPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20 * 1000);//设置获取数据流的超时时间
            connection.setReadTimeout(20 * 1000);//设置读数据超时时间
            length = connection.getContentLength();
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                // Any existing file with this name is overwritten.
                outputStream = new FileOutputStream(downloadDir + "/" + imgName);
                byte[] bytes = new byte[1024];
                lengthCount = 0;
                int count;
                while ((count = inputStream.read(bytes)) > 0) {
                    lengthCount += count;
                    outputStream.write(bytes, 0, count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                // Completion requires the byte count to equal Content-Length, unless the server
                // gave none (-1). For example, 4096 bytes received of 5000 declared gives false,
                // and the caller then deletes the file.
                if (length < 0 || lengthCount == length) {
                    isCompleted = true;
                }
            }
        } catch (Exception e) {
            System.out.println("下载文件失败的原因：" + e.getMessage());
        } finally {
            // Closes the streams again, which covers the case where an exception skipped the
            // closes inside the try.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isCompleted;
    }

    /*保存共享数据*/
    private boolean saveBannerShared(int index, String newName) {
        boolean isOk = false;
        try {
            // The preferences file "bannerList" is the store the old banner paths come from in the
            // "bannerN" form.
            SharedPreferences preferences = context.getSharedPreferences("bannerList", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();//编辑对象
            editor.putString("banner" + index, newName);
            // Counting from 10 down to 0 allows up to 11 synchronous commit attempts with 50 ms
            // pauses between them, about 500 ms of waiting at most.
            int count = 10;
            while (true) {
                isOk = editor.commit(); //提交数据
                if (isOk || count < 1) {
                    break;
                }
                Thread.sleep(50);
                count--;
            }
        } catch (Exception e) {
            // An interrupted sleep or other error ends the retries and returns the last commit
            // result, normally false.
            System.out.println("保存焦点图共享数据失败，原因：" + e.getMessage());
        }
        return isOk;
    }
}
