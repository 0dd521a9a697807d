/*
 * Downloads XML configuration text for app updates, fonts, graphics and templates with blocking
 * GET requests through OkHttp3RequestManager.requestSync, taking each URL from string resources.
 * The update URL depends on whether the build is debuggable and whether this app's package answers
 * the home-screen intent; the graphics and template URLs depend on the language type. The
 * overloads that take a file path also write the downloaded text to that file before returning it.
 * Each public method returns an empty string on failure, except that the file-writing template
 * overload resolves its URL outside its try block.
 */
package com.ixvodor.wewinprinterprofessional.entity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.okhttp3.OkHttp3RequestManager;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XmlDownloadHelper {

    //region 获取配置文件Xml数据,以String格式返回

    //获取应用更新配置文件XML数据
    public static String getUpdateXmlData(Context context) {
        // With an empty parameter map, the GET carries no query parameters from this class.
        HashMap<String, String> params = new HashMap<>();
        try {
            String url;
            // Four resources cover the two tests. For example, a debuggable build whose package is
            // a home-screen candidate uses serverUrl_home_debug, and a release build that is not a
            // candidate uses serverUrl.
            if (isDebugVersion(context)) {
                //调试记录url
                if (isHomeApp(context)) {

                    url = context.getString(R.string.serverUrl_home_debug);
                } else {

                    url = context.getString(R.string.serverUrl_debug);
                }
            } else {
                //正式版url
                if (isHomeApp(context)) {

                    url = context.getString(R.string.serverUrl_home);
                } else {

                    url = context.getString(R.string.serverUrl);
                }
            }
            String xmlStr = OkHttp3RequestManager.getInstance(context).requestSync(url, OkHttp3RequestManager.RequestHTTPType.TYPE_GET, params);
            if (xmlStr != null && !xmlStr.isEmpty()) {
                // Encodes the text as UTF-8 and decodes it with the platform default charset,
                // which on Android is UTF-8, so the text comes back as fetched. Null and empty
                // responses both become "".
                return new String(xmlStr.getBytes("UTF-8"));
            } else {
                return "";
            }
        } catch (Exception ex) {
            // Any exception, including a missing resource or a failed request, is printed and
            // turned into "", so callers cannot tell a failure from an empty response.
            System.out.println("获取应用更新的xml配置文件失败，原因：" + ex.getMessage());
            return "";
        }
    }

    //获取应用字体的配置文件Xml数据
    public static String getFontsXmlData(Context context) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // Unlike the update URL, the font URL is a single resource with no debug, launcher or
            // language variant.
            String url = context.getString(R.string.fontUrl);
            String xmlStr = OkHttp3RequestManager.getInstance(context).requestSync(url, OkHttp3RequestManager.RequestHTTPType.TYPE_GET, params);
            if (xmlStr != null && !xmlStr.isEmpty()) {
                return new String(xmlStr.getBytes("UTF-8"));
            } else {
                return "";
            }
        } catch (Exception ex) {
            System.out.println("获取字体的xml配置文件失败，原因：" + ex.getMessage());
            return "";
        }
    }

    //获取应用图形配置文件Xml数据
    public static String getGraphicsXmlData(Context context, SQLiteService.LanguageType languageType) {
        // Starts empty, so every failure path falls through to return "".
        String xml = "";
        HashMap<String, String> params = new HashMap<>();
        try {
            // The switch below throws NullPointerException on a null languageType, and the catch
            // turns that into an empty result.
            String url = "";
            //英文用英文地址，其余用中文地址
            switch (languageType) {
                case english:
                    url = UtilsConfig.resUrl(context.getString(R.string.graphicEnUrl));
                    break;
                default:
                    url = UtilsConfig.resUrl(context.getString(R.string.graphicUrl));
                    break;
            }
            String xmlStr = OkHttp3RequestManager.getInstance(context).requestSync(url, OkHttp3RequestManager.RequestHTTPType.TYPE_GET, params);
            if (xmlStr != null && !xmlStr.isEmpty()) {
                xml = new String(xmlStr.getBytes("UTF-8"));
            }
        } catch (Exception ex) {
            System.out.println("获取图形的xml配置文件失败，原因：" + ex.getMessage());
        }
        return xml;
    }

    //获取应用模板配置文件Xml数据
    public static String getTemplatesXmlData(Context context, SQLiteService.LanguageType languageType) {
        String xml = "";
        HashMap<String, String> params = new HashMap<>();
        try {
            String url = "";
            //英文用英文地址，其余用中文地址
            switch (languageType) {
                case english:
                    url = UtilsConfig.resUrl(context.getString(R.string.templateEnUrl));
                    break;
                default:
                    url = UtilsConfig.resUrl(context.getString(R.string.templateUrl));
                    break;
            }
            String xmlStr = OkHttp3RequestManager.getInstance(context).requestSync(url, OkHttp3RequestManager.RequestHTTPType.TYPE_GET, params);
            if (xmlStr != null && !xmlStr.isEmpty()) {
                xml = new String(xmlStr.getBytes("UTF-8"));
            }
        } catch (Exception ex) {
            System.out.println("获取模板的xml配置文件失败，原因：" + ex.getMessage());
        }
        return xml;
    }
    //endregion

    //region 获取配置文件Xml数据,并保存到指定的配置文件里

    /**
     * getGraphicsXmlData：获取图形模板的xml数据
     *
     * @param context       ：应用上下文信息
     * @param xmlFilePath   ：xml文件路径
     * @param languageType  ：中英文型型号
     * @return 返回xml数据的字符串
     */
    public static String getGraphicsXmlData(Context context, String xmlFilePath, SQLiteService.LanguageType languageType) {
        // Fetches the same way as the two-argument version, then also picks the file name that
        // matches the language and writes the text to disk before returning it.
        HashMap<String, String> params = new HashMap<>();
        try {
            String url = "";
            String filename = "";
            switch (languageType) {
                case english:
                    url = UtilsConfig.resUrl(context.getString(R.string.graphicEnUrl));
                    filename = context.getString(R.string.graphicXmlName_En);
                    break;
                default:
                    url = UtilsConfig.resUrl(context.getString(R.string.graphicUrl));
                    filename = context.getString(R.string.graphicXmlName);
                    break;
            }
            //获取xml数据的字符串
            String xmlStr = OkHttp3RequestManager.getInstance(context).requestSync(url, OkHttp3RequestManager.RequestHTTPType.TYPE_GET, params);
            if (xmlStr != null && !xmlStr.isEmpty()) {
                String modelUrl = new String(xmlStr.getBytes("UTF-8"));
                File file = new File(xmlFilePath);
                // This check runs on the path as given. A parent that is missing and cannot be
                // created is only logged; the later createNewFile or FileOutputStream then throws,
                // and the outer catch turns that into "".
                if (file.getParentFile() == null || (!file.getParentFile().exists() && !file.getParentFile().mkdirs())) {
                    System.out.println("获取模板Xml时，创建目录失败！");
                }
                // When xmlFilePath names an existing directory whose path does not already end
                // with the file name, the language's file name is appended. For example, directory
                // /a/b with n.xml becomes /a/b/n.xml. A plain file path is used as given.
                if (file.isDirectory() && !file.getAbsolutePath().endsWith(filename)) {
                    xmlFilePath += "/" + filename;
                    file = new File(xmlFilePath);
                }
                // Deleting first lets createNewFile succeed. If deletion fails, createNewFile
                // returns false and this is only logged, and FileOutputStream still opens the
                // existing file and truncates it.
                if (file.exists()) {
                    boolean delete = file.delete();
                    if (!delete) {
                        System.out.println("获取图形Xml时，删除同名文件失败！");
                    }
                }
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    System.out.println("获取图形Xml时，创建文件失败！");
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // getBytes without a charset writes the text in the platform default encoding.
                    fos.write(modelUrl.getBytes()); // 写入本地
                } catch (Exception e) {
                    // A write error is only printed here, so the method still returns the
                    // downloaded text even when the file was not written.
                    e.printStackTrace();
                } finally {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return modelUrl;
            } else {
                return "";
            }
        } catch (Exception ex) {
            System.out.println("获取图形的xml配置文件失败，原因：" + ex.getMessage());
            return "";
        }
    }

    /**
     * getTemplatesXmlData：获取模板的xml数据
     *
     * @param context      ：应用上下文信息
     * @param xmlFilePath  : xml文件路径
     * @param languageType ：中英文型型号
     * @return 返回xml数据的字符串
     */
    public static String getTemplatesXmlData(Context context, String xmlFilePath, SQLiteService.LanguageType languageType) {

        // The switch runs before the try block, so a null languageType or a missing resource
        // throws to the caller here instead of returning "".
        String url = "";
        String filename = "";
        switch (languageType) {
            case english:
                url = UtilsConfig.resUrl(context.getString(R.string.templateEnUrl));
                filename = context.getString(R.string.templateXmlName_En);
                break;
            default:
                url = UtilsConfig.resUrl(context.getString(R.string.templateUrl));
                filename = context.getString(R.string.templateXmlName);
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        try {
            //当网络连接正常获取其具体的值
            String xmlStr = OkHttp3RequestManager.getInstance(context).requestSync(url, OkHttp3RequestManager.RequestHTTPType.TYPE_GET, params);
            if (xmlStr != null && !xmlStr.isEmpty()) {
                String modelUrl = new String(xmlStr.getBytes("UTF-8"));
                //判断模板Xml文件名是否更改，如果有更改就要重新删除重新生成
                File file = new File(xmlFilePath);
                if (file.getParentFile() == null || (!file.getParentFile().exists() && !file.getParentFile().mkdirs())) {
                    System.out.println("获取模板Xml时，创建目录失败！");
                }
                if (file.isDirectory() && !file.getAbsolutePath().endsWith(filename)) {
                    // 子目录时，用默认名
                    xmlFilePath += "/" + filename;
                    file = new File(xmlFilePath);
                }
                if (file.exists()) {
                    boolean delete = file.delete();
                    if (!delete) {
                        System.out.println("获取模板Xml时，删除同名文件失败！");
                    }
                }
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    System.out.println("获取模板Xml时，创建文件失败！");
                }
                FileOutputStream fos = new FileOutputStream(file);
                // There is no catch here. On a write failure the finally block closes the stream
                // and the error reaches the outer catch, so this overload returns "" when the file
                // could not be written, unlike the graphics one.
                try {
                    byte[] modelBt = modelUrl.getBytes();
                    fos.write(modelBt); // 写入本地
                } finally {
                    fos.close();
                }
                return modelUrl;
            } else {
                return "";
            }
        } catch (Exception ex) {
            System.out.println("获取模板的xml配置文件失败，原因：" + ex.getMessage());
            return "";
        }
    }
    //endregion

    //region 私有方法
    private static String getOnlineDataString(String xmlAddress) {
        // Fetches a URL with a plain HttpURLConnection GET and a 5-second connect timeout, and
        // returns the body only for status 200. Any other status, or any exception, yields "".
        String xmlStr = "";
        try {
            //获取Xml数据字符串
            URL url = new URL(xmlAddress);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                if (inputStream != null) {
                    StringBuilder builder = new StringBuilder();
                    // Reads in 4 KB chunks, decoding each chunk separately with the platform
                    // default charset and appending it to the builder.
                    byte[] bytes = new byte[4 * 1024];
                    int len = 0;
                    while ((len = inputStream.read(bytes)) != -1) {
                        builder.append(new String(bytes, 0, len));
                    }
                    xmlStr = builder.toString();
                }
            }//end if
        } catch (Exception ex) {
            System.out.println("获取指定Url内容失败，原因：" + ex.getMessage());
            xmlStr = "";
        }
        return xmlStr;
    }

    private static boolean isDebugVersion(Context context) {
        // True when the ApplicationInfo FLAG_DEBUGGABLE bit is set, which debuggable builds carry
        // from their manifest; an exception gives false.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //是否是桌面应用
    private static boolean isHomeApp(Context context) {
        // Returns true only when this app's own package name is among the packages whose
        // activities answer the home-screen intent. Any exception is printed and gives false.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                String currentPackageName = info.packageName;
                List<String> homes = XmlDownloadHelper.getHomes(context);
                for (String packageName : homes) {
                    if (currentPackageName.equals(packageName)) {
                        return true;
                    }
                }
            }//end(info != null)
        } catch (Exception ex) {
            System.out.println("获得桌面应用包名称失败，原因：" + ex.getMessage());
        }
        return false;
    }

    //获得桌面应用列表
    private static List<String> getHomes(Context context) {
        // Collects the package name of each activity that resolves ACTION_MAIN with CATEGORY_HOME.
        // MATCH_DEFAULT_ONLY keeps only activities that also accept CATEGORY_DEFAULT, and a
        // package with several such activities appears more than once.
        List<String> names = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        //属性
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfo) {
            names.add(info.activityInfo.packageName);
        }
        return names;
    }
    //endregion
}
