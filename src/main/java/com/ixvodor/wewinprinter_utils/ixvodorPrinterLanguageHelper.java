/*
 * A lazily created singleton that holds the current dictionary of UI text. Construction and every
 * call to setShowLanguageType run loadLanguagePackage. That method picks a bundled .lng resource,
 * from the chosen LanguageType or, for Default, from the system locale. It then fills the one
 * shared map from the file's key|value lines, and callers read strings through getResourceString.
 */
package com.ixvodor.wewinprinter_utils;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class ixvodorPrinterLanguageHelper {
    private ixvodorPrinterOperateAPI.LanguageType showLanguageType = ixvodorPrinterOperateAPI.LanguageType.Default;
    /**
     * The same map instance lasts for the object's whole life; a reload clears and refills it in
     * place, so a reference taken earlier sees the new language.
     */
    private HashMap<String, String> resourceString;
    private static volatile ixvodorPrinterLanguageHelper instance = null;
    public static ixvodorPrinterLanguageHelper getInstance(){
        if(instance == null){
            synchronized (ixvodorPrinterLanguageHelper.class){
                if(instance == null){
                    instance = new ixvodorPrinterLanguageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The dictionary is loaded once at creation with the Default type, which follows the system
     * locale.
     */
    private ixvodorPrinterLanguageHelper(){
        resourceString = new HashMap<String, String>();
        loadLanguagePackage();
    }

    public void setShowLanguageType(ixvodorPrinterOperateAPI.LanguageType value)
    {
        this.showLanguageType = value;
        // The change takes effect at once. The locale is read again on every load, so setting
        // Default again picks up a changed system locale.
        loadLanguagePackage();
    }

    /**
     * @return Returns 语言包字典.
     */
    public HashMap<String, String> getResourceString() {
        return resourceString;
    }

    /**
     * @return Returns 当前语言环境
     */
    public ixvodorPrinterOperateAPI.LanguageType getShowLanguageType() {
        return showLanguageType;
    }

    /// <summary>
    /// 是否显示中文
    /// </summary>
    private boolean isChineseLanguage() {
        // Only zh-CN, zh-TW and zh-HK count; getLanguageEnv leaves "zh" with any other country, or
        // none, as plain "zh", which is not treated as Chinese.
        String currentLanguageEnvironment = getLanguageEnv();

        if (currentLanguageEnvironment != null && (currentLanguageEnvironment.trim().equals("zh-CN") || currentLanguageEnvironment.trim().equals("zh-TW") ||
                currentLanguageEnvironment.trim().equals("zh-HK"))) {
            return true;

        }

        return false;

    }

    /// <summary>
    /// 是否显示繁体中文
    /// </summary>
    private boolean isTraditionalChineseLanguage() {
        String currentLanguageEnvironment = getLanguageEnv();

        if (currentLanguageEnvironment != null && (currentLanguageEnvironment.trim().equals("zh-TW") ||
                currentLanguageEnvironment.trim().equals("zh-HK"))) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * 返回当前语言环境
     **/
    private String getLanguageEnv() {
        // A tag is built only for Chinese (cn, tw, hk) and Portuguese (br, pt); zh_TW gives
        // "zh-TW" while en_US gives just "en". The country is lowercased before matching.
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase(Locale.US);
        if ("zh".equals(language)) {
            switch (country) {
                case "cn":
                    language = "zh-CN";
                    break;
                case "tw":
                    language = "zh-TW";
                    break;
                case "hk":
                    language = "zh-HK";
                    break;
                default:
                    break;
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }

    /**
     * 加载语言包
     **/
    private void loadLanguagePackage() {

        // English is the fallback for a Default locale that matches none of the checks below, and
        // for any manual type without a case in the switch.
        String lng_file = "language_english.lng";


        if (this.getShowLanguageType() == ixvodorPrinterOperateAPI.LanguageType.Default) {
            //中文（按系统语言识别）
            if (isChineseLanguage()) {
                //繁体中文
                if (isTraditionalChineseLanguage()) {
                    lng_file = "language_traditional_chinese.lng";
                }
                //简体中文
                else {
                    lng_file = "language_simplified_chinese.lng";
                }
            }
            //日语
            else if (Locale.getDefault().getLanguage().equals(Locale.JAPAN.getLanguage())) {
                lng_file = "language_japanese.lng";
            }
            //韩语
            else if (Locale.getDefault().getLanguage().equals(Locale.KOREA.getLanguage())) {
                lng_file = "language_korea.lng";
            }

        } else {
            //手动选择了语言
            switch (this.getShowLanguageType()) {
                /// 简体中文
                case Chinese_Simplified:
                    lng_file = "language_simplified_chinese.lng";
                    break;
                /// 繁体中文
                case Chinese_Traditional:
                    lng_file = "language_traditional_chinese.lng";
                    break;
                /// 日语
                case Japanese:
                    lng_file = "language_japanese.lng";
                    break;
                /// 韩语
                case Korea:
                    lng_file = "language_korea.lng";
                    break;
                case Fa:
                    lng_file = "language_fa.lng";
                    break;
                case De:
                    lng_file = "language_de.lng";
                    break;
                case It:
                    lng_file = "language_it.lng";
                    break;
                case Es:
                    lng_file = "language_es.lng";
                    break;
                default:
                    break;
            }
        }

        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            // The file is looked up first by an absolute path on this class, then through the
            // class loader, whose paths take no leading slash.
            InputStream in = getClass().getResourceAsStream("/com/ixvodor/wewinprinter_resource/" + lng_file);

            //找不到时改用类加载器加载
            if (in == null) {
                in = Objects.requireNonNull(getClass().getClassLoader()).getResourceAsStream("com/ixvodor/wewinprinter_resource/" + lng_file);
            }

            // If neither lookup finds the file, the map keeps its previous entries.
            if (in == null) { return; }

            inputStreamReader = new InputStreamReader(in, StandardCharsets.UTF_8);
            reader = new BufferedReader(inputStreamReader);
            String tempString;
            StringBuilder sb = new StringBuilder();
            while ((tempString = reader.readLine()) != null) {
                // 读入多行字符串,每读入一行添加换行
                sb.append(String.format("%s%s", tempString, "\n"));
            }

            // split drops trailing empty strings, so blank lines at the end of the file are
            // ignored.
            String[] conf_data = sb.toString().split("\n");

            // The map is cleared only after the whole file has been read.
            resourceString.clear();
            for (String s : conf_data) {
                // Each line is split at its first '|' only, so a value may contain '|', and a key
                // that appears again later overwrites the earlier value. Every line needs a '|',
                // or reading index 1 throws an exception that this method does not catch.
                String key = s.split("\\|", 2)[0];
                String value = s.split("\\|", 2)[1];
                resourceString.put(key, value);
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Closing the BufferedReader also closes the reader it wraps.
            if (null != reader){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != inputStreamReader){
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
