/*
 * Parses and writes the app's XML formats with the Android pull parser and serializer. Catalog XML
 * (root, class, item) goes through parseClasses into XmlClass maps. Those maps are then turned
 * into M_Model rows for SQLiteService, into "type,name" strings, or into GraphicsModel lists.
 * Records are written by createRecordXML as template attributes plus one Base64 Java-serialized
 * object per view. readRecordXML rebuilds them into a ViewStepsHashMap and restricts
 * deserialization to an allowed set of types. Read and parse failures are printed and turned into
 * "", null or a partial list; they are not thrown.
 */
package com.ixvodor.wewinprinterprofessional.entity;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import com.ixvodor.views_editor_layout.manager.ViewStepsHashMap;
import com.ixvodor.views_editor_layout.views.child_view.CustomAllAttributeManager;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XML读写：模板目录、图形目录、历史记录
 * <p>
 * 模板目录：&lt;templates&gt;&lt;class type="" name="" name_zh=""&gt;&lt;model id="" name="" key="" url="" direct=""
 * isDDF="" printBackground="" hasTransparent="" transparentWidth=""/&gt;&lt;/class&gt;&lt;/templates&gt;
 * <p>
 * 图形目录：&lt;graphics&gt;&lt;class type="" name="" name_zh=""&gt;&lt;graphic url=""/&gt;&lt;/class&gt;&lt;/graphics&gt;
 * <p>
 * 历史记录：&lt;record 模板属性...&gt;&lt;view&gt;元素属性（序列化后Base64）&lt;/view&gt;...&lt;/record&gt;
 */
public class XmlHelper {

    //历史记录中以属性保存的模板信息
    private static final String[] RECORD_KEYS = {"templateId", "templateType", "templateSaveName", "templateName",
            "direct", "isDDF", "ddfLength", "printBackground", "imageUrl", "multiple"};

    /**
     * Eagerly created singleton; the record methods are instance methods, and everything else is
     * static.
     */
    private static final XmlHelper instance = new XmlHelper();

    public static XmlHelper getInstance() {
        return instance;
    }

    //读取本地xml文件内容，失败返回空串
    public static String getLocalXMLContent(File file) {
        // A missing path or a directory yields "" before any stream is opened.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            return readStream(inputStream);
        } catch (Exception e) {
            System.out.println("读取本地xml失败，原因：" + e.getMessage());
            return "";
        }
    }

    //读取assets中的xml文件内容，失败返回空串
    public static String getAssetsXMLContent(Context context, String path) {
        try (InputStream inputStream = context.getAssets().open(path)) {
            return readStream(inputStream);
        } catch (Exception e) {
            System.out.println("读取assets中的xml失败，原因：" + e.getMessage());
            return "";
        }
    }

    private static String readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 at the end of the stream, which ends the loop; bytes are collected whole
        // before decoding, so a multi-byte UTF-8 character split across buffers still decodes
        // correctly.
        while ((len = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, len);
        }
        return outputStream.toString("UTF-8");
    }

    //模板目录xml导入数据库
    public static void importModelToDatabase(Context context, String xml, SQLiteService.LanguageType languageType) {
        List<M_Class> classList = new ArrayList<>();
        for (XmlClass xmlClass : parseClasses(xml)) {
            M_Class mClass = new M_Class();
            mClass.setType(xmlClass.get("type"));
            mClass.setClassName(xmlClass.get("name"));
            mClass.setClassNameZh(xmlClass.get("name_zh"));
            for (Map<String, String> item : xmlClass.items) {
                M_Model model = new M_Model();
                // A missing or non-numeric attribute becomes 0 through parseInt, so absent flags
                // read as off.
                model.setId(parseInt(item.get("id")));
                model.setName(valueOf(item.get("name")));
                model.setKey(valueOf(item.get("key")));
                model.setUrl(UtilsConfig.resUrl(valueOf(item.get("url"))));
                // Each model takes its type from the enclosing class element, not from its own
                // attributes.
                model.setType(mClass.getType());
                model.setDirect(parseInt(item.get("direct")));
                model.setIsDDF(parseInt(item.get("isDDF")));
                model.setPrintBackground(parseInt(item.get("printBackground")));
                model.setHasTransparent(parseInt(item.get("hasTransparent")));
                model.setTransparentWidth(parseInt(item.get("transparentWidth")));
                mClass.getModelList().add(model);
            }
            classList.add(mClass);
        }
        //解析不到数据时不改动数据库
        if (classList.isEmpty()) {
            return;
        }
        // Reached only when at least one class element was parsed, even if that class has no
        // models.
        new SQLiteService(context).saveTemplatesDataByClass(classList, languageType);
    }

    //模板分类列表，每项为"类别,名称"
    public static List<String> getModelClassList(String xml, boolean isEnglish) {
        return getClassList(xml, isEnglish);
    }

    //图形分类列表，每项为"类别,名称"
    public static List<String> getGraphicClassList(String xml, boolean isEnglish) {
        return getClassList(xml, isEnglish);
    }

    /**
     * Example: <class type="3" name="Cable" name_zh="..."> gives "3,Cable" when isEnglish is true;
     * a missing attribute gives "3," because get returns "" for it.
     */
    private static List<String> getClassList(String xml, boolean isEnglish) {
        List<String> list = new ArrayList<>();
        for (XmlClass xmlClass : parseClasses(xml)) {
            list.add(xmlClass.get("type") + "," + xmlClass.get(isEnglish ? "name" : "name_zh"));
        }
        return list;
    }

    //指定分类下的图形
    public static List<GraphicsModel> getGraphicInfosByType(String xml, String type) {
        List<GraphicsModel> list = new ArrayList<>();
        for (XmlClass xmlClass : parseClasses(xml)) {
            // A null type never equals anything here, so it yields an empty list; classes with the
            // same type are all collected.
            if (!xmlClass.get("type").equals(type)) {
                continue;
            }
            for (Map<String, String> item : xmlClass.items) {
                GraphicsModel model = new GraphicsModel();
                model.setUrl(UtilsConfig.resUrl(valueOf(item.get("url"))));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * 生成历史记录xml，失败返回空串
     *
     * @param viewSteps  画布数据（模板信息与元素属性列表views）
     * @param recordName 记录名称
     */
    public String createRecordXML(ViewStepsHashMap<String, Object> viewSteps, String recordName) {
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "record");
            // Attributes appear in RECORD_KEYS order; keys whose value is null are left out, so
            // readRecordXML will not have them in its map.
            for (String key : RECORD_KEYS) {
                // The record name always comes from the parameter, whatever viewSteps holds under
                // templateSaveName.
                Object value = key.equals("templateSaveName") ? recordName : viewSteps.get(key);
                if (value != null) {
                    serializer.attribute(null, key, value.toString());
                }
            }
            Object views = viewSteps.get("views");
            if (views != null) {
                // Every element of "views" must be Serializable; otherwise writeObject throws, the
                // catch below runs and the whole record comes back as "".
                for (Object view : (List<?>) views) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream)) {
                        objectOutputStream.writeObject(view);
                    }
                    serializer.startTag(null, "view");
                    // NO_WRAP keeps the Base64 on one line, and readRecordXML decodes with the
                    // same flag.
                    serializer.text(Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP));
                    serializer.endTag(null, "view");
                }
            }
            serializer.endTag(null, "record");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            System.out.println("生成历史记录失败，原因：" + e.getMessage());
            return "";
        }
    }

    /**
     * 读取历史记录xml，不可读时返回null；模板预览图（image）取自数据库，没有时为空串
     */
    public ViewStepsHashMap<String, Object> readRecordXML(Context context, String recordXml, SQLiteService.LanguageType languageType) {
        if (recordXml == null || recordXml.isEmpty()) {
            return null;
        }
        try {
            ViewStepsHashMap<String, Object> map = new ViewStepsHashMap<>();
            ArrayList<CustomAllAttributeManager> views = new ArrayList<>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(recordXml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("record".equals(parser.getName())) {
                    // All template attributes come back as Strings, e.g. direct="1" becomes "1",
                    // whatever type was stored when the record was written.
                    map.putAll(readAttributes(parser));
                } else if ("view".equals(parser.getName())) {
                    // nextText reads the element's text and moves the parser to its end tag.
                    byte[] bytes = Base64.decode(parser.nextText(), Base64.NO_WRAP);
                    // 记录文件可能来自他人：只解析本应用的属性类及其用到的类型（枚举、列表、数组）
                    try (ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            // Accepted names are primitive type codes and arrays of them, classes
                            // under com.ixvodor., com.google.zxing. and android.graphics., and
                            // classes directly in java.lang or java.util (a capital letter must
                            // follow the package, so java.util.concurrent types are rejected). Any
                            // other name throws, the outer catch runs and the whole record reads
                            // as null.
                            if (!desc.getName().matches("\\[*([ZBCSIJFD]|L?(com\\.ixvodor\\.|com\\.google\\.zxing\\.|android\\.graphics\\.|java\\.(lang|util)\\.[A-Z])[^;]*;?)")) {
                                throw new InvalidClassException(desc.getName(), "not a record class");
                            }
                            return super.resolveClass(desc);
                        }
                    }) {
                        // An accepted class that is not a CustomAllAttributeManager throws
                        // ClassCastException here, which also makes the result null.
                        views.add((CustomAllAttributeManager) inputStream.readObject());
                    }
                }
            }
            // Without any attributes on <record> the content is treated as unreadable, even if
            // views were decoded.
            if (map.isEmpty()) {
                return null;
            }
            map.put("views", views);
            String templateName = valueOf(map.get("templateName"));
            String image = "";
            if (!templateName.isEmpty()) {
                // The preview is looked up by template name and type in the current language; no
                // lookup is made when the record has no template name.
                image = new SQLiteService(context).getTemplateDataByNameAndType(templateName, valueOf(map.get("templateType")), languageType).getImageStream();
            }
            map.put("image", image == null ? "" : image);
            return map;
        } catch (Exception e) {
            System.out.println("读取历史记录失败，原因：" + e.getMessage());
            return null;
        }
    }

    //读取历史记录文件（如分享的.wwt文件）
    public ViewStepsHashMap<String, Object> readRecordXMLByFile(Context context, String filePath, SQLiteService.LanguageType languageType) throws FileNotFoundException {
        // Only a missing file throws; a file that exists but cannot be parsed yields null from
        // readRecordXML.
        File file = new File(filePath);
        if (!file.isFile()) {
            throw new FileNotFoundException(filePath);
        }
        return readRecordXML(context, getLocalXMLContent(file), languageType);
    }

    //一个分类及其下的条目属性
    private static class XmlClass {
        /**
         * attributes holds the class element's own attributes, and items holds one attribute map
         * per child element.
         */
        Map<String, String> attributes = new HashMap<>();
        List<Map<String, String>> items = new ArrayList<>();

        String get(String name) {
            return valueOf(attributes.get(name));
        }
    }

    //解析 根节点/class/条目 结构的xml，失败时返回已解析的部分
    private static List<XmlClass> parseClasses(String xml) {
        // null or "" gives an empty list without starting the parser.
        List<XmlClass> classes = new ArrayList<>();
        if (xml == null || xml.isEmpty()) {
            return classes;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            XmlClass current = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // A <class> tag starts a new group at any depth, and later items attach to the
                // most recent one.
                if ("class".equals(parser.getName())) {
                    current = new XmlClass();
                    current.attributes = readAttributes(parser);
                    classes.add(current);
                } else if (current != null && parser.getDepth() == 3) {
                    current.items.add(readAttributes(parser));
                }
            }
        } catch (Exception e) {
            // Classes parsed before the error are still returned, so malformed XML can give a
            // partial list.
            System.out.println("解析xml失败，原因：" + e.getMessage());
        }
        return classes;
    }

    private static Map<String, String> readAttributes(XmlPullParser parser) {
        Map<String, String> attributes = new HashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return attributes;
    }

    /**
     * Turns null into "" so callers can call equals or isEmpty without checks.
     */
    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Example: " 12 " gives 12; null, "" or "1.5" gives 0, because both NullPointerException and
     * NumberFormatException are caught.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
