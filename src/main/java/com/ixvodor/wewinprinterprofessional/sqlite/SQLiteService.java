/*
 * Stores the app's local data in SQLite through one helper: per-thread download progress, template
 * catalog rows with hex-string thumbnails, print history records, a single pending print-error
 * resume record, fonts and recently used graphics. Template, history and graphic calls choose
 * between a base table and an "_En" table from LanguageType, with chinese going to the base table.
 * Each method gets a database from the helper, runs its statements with every write inside a
 * transaction that commits only after setTransactionSuccessful, and closes the database in
 * finally, so no handle is kept between calls. Most failures are caught and logged, and callers
 * receive an empty or partly filled result instead of an exception.
 */
package com.ixvodor.wewinprinterprofessional.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.util.Log;
import android.util.SparseIntArray;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.wewinprinterprofessional.entity.FontModel;
import com.ixvodor.wewinprinterprofessional.entity.GraphicsModel;
import com.ixvodor.wewinprinterprofessional.entity.M_Class;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.entity.RecordModel;
import com.ixvodor.wewinprinterprofessional.helper.BitmapHelper;
import com.ixvodor.wewinprinterprofessional.helper.FileHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most methods are synchronized on the service instance, so they run one at a time; the
 * history-record and print-error methods are not synchronized and can overlap them.
 */
public class SQLiteService {
    /**
     * The only state kept between calls; every method asks it for a database and closes that
     * database before returning.
     */
    private DBOpenHelper openHelper;

    /**
     * Only builds the helper; no database is opened until the first method call.
     */
    public SQLiteService(Context context) {
        openHelper = new DBOpenHelper(context);
    }

    /**
     * 获取指定下载内容的进度
     *
     * @param downPath 下载路径
     * @return SparseIntArray
     */
    public synchronized SparseIntArray getDownloadProgressByPath(String downPath) {
        // Maps thread id to downloaded length; it stays empty when the path has no rows or the
        // query fails, so callers see "no progress" rather than an error.
        SparseIntArray map = new SparseIntArray();

        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getReadableDatabase();

            // 获取数据
            Cursor cursor = db.rawQuery(
                    "select threadId, downLength from fileDownLog where downPath = ?",
                    new String[]{downPath});
            // If several rows share a thread id for the same path, put overwrites, so the last row
            // read wins. Example: rows (1, 100) then (1, 250) leave 1 → 250.
            while (cursor.moveToNext()) {
                map.put(cursor.getInt(0), cursor.getInt(1));
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取指定下载内容的进度失败，原因：" + ex.getMessage());
        } finally {
            // Closing in finally covers both success and the catch path; the cursor itself is
            // closed only inside the try.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return map;
    }

    /**
     * 保存指定下载内容的进度
     *
     * @param downPath 下载路径
     * @param map      进度信息
     */
    public synchronized void saveDownloadProgressForPath(String downPath,
                                                         Map<Integer, Integer> map) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();

            // 开启事务
            db.beginTransaction();

            // Each map entry becomes a new row; existing rows for the path are not removed first,
            // so saving the same path twice leaves two rows per thread, which
            // getDownloadProgressByPath then reduces to the last row read.
            Iterator<Entry<Integer, Integer>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<Integer, Integer> entry = iterator.next();

                // 插入最新数据
                db.execSQL("insert into fileDownLog(downPath, threadId, downLength) values (?, ?, ?)",
                        new Object[]{
                                downPath, entry.getKey(), entry.getValue()
                        });
            }

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("保存指定下载内容的进度失败，原因：" + ex.getMessage());
        } finally {
            // The inTransaction check covers the case where getWritableDatabase or
            // beginTransaction failed and no transaction was ever opened.
            if (db != null) {
                // 结束事务，未设置成功时事务期间所做的更改都被取消。
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 更新指定下载内容的进度
     *
     * @param downPath 下载路径
     * @param map      进度信息
     */
    public synchronized void updateDownloadProgressForPath(String downPath,
                                                           Map<Integer, Integer> map) {
        // 更新指定下载路径的进度信息[不一定存在!]
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();

            // 开启事务
            db.beginTransaction();

            // Each entry updates the row matched by both path and thread id; an entry with no
            // matching row changes nothing and raises no error, so a row only exists after
            // saveDownloadProgressForPath inserted it.
            Iterator<Entry<Integer, Integer>> iterator = map.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Entry<Integer, Integer> entry = iterator.next();
                db.execSQL(
                        "update fileDownLog set downLength = ? where downPath = ? and threadId = ?",
                        new Object[]{entry.getValue(), downPath,
                                entry.getKey()});
            }

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("更新指定下载内容的进度失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                // 结束事务，未设置成功时事务期间所做的更改都被取消。
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 删除指定下载内容的进度
     *
     * @param downPath 下载路径
     */
    public synchronized void deleteDownloadProgressByPath(String downPath) {
        // 删除指定下载路径的进度信息
        SQLiteDatabase db = null;
        // Deletes every row for the path, whatever thread ids they hold; a path with no rows
        // commits an empty change.
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();

            // 开启事务
            db.beginTransaction();

            // 删除数据
            db.execSQL("delete from fileDownLog where downPath = ?",
                    new Object[]{downPath});

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("删除指定下载内容的进度失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                // 结束事务，未设置成功时事务期间所做的更改都被取消。
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 获取指定名称和类型的模板
     *
     * @param name 模板名称
     * @param type 模板分类
     * @return M_Model
     */
    public synchronized M_Model getTemplateDataByNameAndType(String name,
                                                             String type,
                                                             SQLiteService.LanguageType languageType) {
        // Created before the query and returned even when no row matches or the query fails, so
        // callers get an M_Model on which no setter was called rather than null.
        M_Model model = new M_Model();

        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            String table = "";
            // english reads templateData_En, chinese and any other value read templateData; a null
            // languageType throws inside the try, is caught, and the untouched model is returned.
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 查询模板信息是否存在
            Cursor cursor = db.rawQuery(
                    "select tempType, tempName, tempKey, tempUrl, direct, isDDF, printBackground, imageStream, tempId, hasTransparent, transparentWidth from "
                            + table
                            + " where tempName = ? and tempType = ?",
                    new String[]{name, type});

            // Only the first matching row is mapped, so with duplicate name and type the row
            // returned depends on SQLite's order. Cursor indexes follow the select list: 0
            // tempType, 1 tempName, 2 tempKey, up to 10 transparentWidth.
            if (cursor.moveToFirst()) {
                model.setName(cursor.getString(1));
                model.setKey(cursor.getString(2));
                model.setUrl(cursor.getString(3));
                model.setType(cursor.getString(0));
                model.setDirect(cursor.getInt(4));
                model.setIsDDF(cursor.getInt(5));
                model.setPrintBackground(cursor.getInt(6));
                model.setImageStream(cursor.getString(7));
                model.setId(cursor.getInt(8));
                model.setHasTransparent(cursor.getInt(9));
                model.setTransparentWidth(cursor.getInt(10));
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取指定名称和类型的模板异常，原因：" + ex.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return model;
    }

    /**
     * Same lookup as getTemplateDataByNameAndType, but a row is found by tempName together with
     * tempUrl, so two templates sharing a name are told apart by their url.
     */
    public synchronized M_Model getTemplateDataByNameAndUrl(String name, String url, LanguageType languageType) {
        M_Model model = new M_Model();

        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 查询模板信息是否存在
            Cursor cursor = db.rawQuery(
                    "select tempType, tempName, tempKey, tempUrl, direct, isDDF, printBackground, imageStream, tempId, hasTransparent, transparentWidth from "
                            + table
                            + " where tempName = ? and tempUrl = ?",
                    new String[]{name, url});

            // Only the first match is mapped; with no match the returned model has no fields set.
            if (cursor.moveToFirst()) {
                model.setName(cursor.getString(1));
                model.setKey(cursor.getString(2));
                model.setUrl(cursor.getString(3));
                model.setType(cursor.getString(0));
                model.setDirect(cursor.getInt(4));
                model.setIsDDF(cursor.getInt(5));
                model.setPrintBackground(cursor.getInt(6));
                model.setImageStream(cursor.getString(7));
                model.setId(cursor.getInt(8));
                model.setHasTransparent(cursor.getInt(9));
                model.setTransparentWidth(cursor.getInt(10));
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取指定名称和类型的模板异常，原因：" + ex.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return model;
    }

    /**
     * 获取常用模板
     *
     * @return List<M_Model>
     */
    public synchronized List<M_Model> getTemplatesDataByCustom(int limit, LanguageType languageType) {
        // Rows whose imageStream is empty are excluded, so only templates with a stored thumbnail
        // are offered.
        List<M_Model> list = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 查询数据
            Cursor cursor = db.rawQuery(
                    "select tempType, tempName, tempKey, tempUrl, direct, isDDF, printBackground, imageStream, tempId, hasTransparent, transparentWidth from "
                            + table
                            + " where imageStream <> '' ORDER BY updateDate DESC,count DESC LIMIT "
                            + limit,
                    new String[]{});

            // Sorted by updateDate text descending, then by count; the writers of updateDate in
            // this class all produce the yyyy-MM-dd HH:mm:ss shape, so text order equals time
            // order. limit is placed directly into the SQL, and SQLite treats a negative LIMIT as
            // no limit.
            while (cursor.moveToNext()) {
                M_Model model = new M_Model();

                model.setName(cursor.getString(1));
                model.setKey(cursor.getString(2));
                model.setUrl(cursor.getString(3));
                model.setType(cursor.getString(0));
                model.setDirect(cursor.getInt(4));
                model.setIsDDF(cursor.getInt(5));
                model.setPrintBackground(cursor.getInt(6));
                model.setImageStream(cursor.getString(7));
                model.setId(cursor.getInt(8));
                model.setHasTransparent(cursor.getInt(9));
                model.setTransparentWidth(cursor.getInt(10));

                list.add(model);
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取常用模板失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 获取所有模板分类名
     *
     * @return List<String>
     */
    public synchronized List<String> getTemplatesClassName(LanguageType languageType) {
        List<String> list = new ArrayList<>();
        String table = "";
        // isZh selects which class-name column is paired with the type: className_zh for chinese,
        // className for english.
        boolean isZh = true;

        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    isZh = false;
                    break;
                case chinese:
                default:
                    table = "templateData";
                    isZh = true;
                    break;
            }
            // 查询数据
            Cursor cursor = db
                    .rawQuery(
                            "select tempType, className, className_zh from " + table
                                    + " group by tempType, className, className_zh",
                            new String[]{});

            // One entry per distinct (tempType, className, className_zh) group, joined with a
            // comma. Example: type "A1", className "Tags", className_zh "标签" gives "A1,标签" in
            // chinese mode and "A1,Tags" in english mode; a type stored with two class names
            // yields two entries.
            while (cursor.moveToNext()) {
                if (isZh) {
                    list.add(cursor.getString(0) + "," + cursor.getString(2));
                } else {
                    list.add(cursor.getString(0) + "," + cursor.getString(1));
                }
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取所有模板分类名失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 获取所有已下载模板实体类
     *
     * @return List<M_Model>
     */
    public synchronized List<M_Model> getTemplatesDataByDownloaded(LanguageType languageType) {
        // Returns every template that has a thumbnail, sorted by name then type, with no limit,
        // unlike getTemplatesDataByCustom which sorts by recency and usage.
        List<M_Model> list = new ArrayList<>();
        String table = "";
        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 查询数据
            Cursor cursor = db
                    .rawQuery(
                            "select tempType, tempName, tempKey, tempUrl, direct, isDDF, printBackground, imageStream, tempId, hasTransparent, transparentWidth from "
                                    + table
                                    + " where imageStream <> '' order by tempName, tempType",
                            new String[]{});

            while (cursor.moveToNext()) {
                M_Model model = new M_Model();

                model.setType(cursor.getString(0));
                model.setName(cursor.getString(1));
                model.setKey(cursor.getString(2));
                model.setUrl(cursor.getString(3));
                model.setDirect(cursor.getInt(4));
                model.setIsDDF(cursor.getInt(5));
                model.setPrintBackground(cursor.getInt(6));
                model.setImageStream(cursor.getString(7));
                model.setId(cursor.getInt(8));
                model.setHasTransparent(cursor.getInt(9));
                model.setTransparentWidth(cursor.getInt(10));

                list.add(model);
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取已下载模板失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 获取指定类型的模板实体类
     *
     * @param isDownload true获取已下载(imageStream不为空)的模板，否则获取未下载的模板
     * @return List<M_Model>
     */
    public synchronized List<M_Model> getTemplatesDataByType(String type, boolean isDownload, LanguageType languageType) {
        List<M_Model> list = new ArrayList<>();
        String table = "";
        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 查询数据
            Cursor cursor = db.rawQuery(
                    "select tempType, tempName, tempKey, tempUrl, direct, isDDF, printBackground, imageStream, tempId, hasTransparent, transparentWidth from "
                            + table
                            + " where tempType = ? and "
                            + (isDownload ? "imageStream <> ''" : "imageStream = ''"),
                    new String[]{type});
            // isDownload picks the thumbnail filter: true keeps rows whose imageStream is
            // non-empty, false keeps rows whose imageStream is exactly ''; a NULL imageStream
            // matches neither comparison in SQL and never appears. The query has no ORDER BY, so
            // rows come in SQLite's default order.
            while (cursor.moveToNext()) {
                M_Model model = new M_Model();

                model.setName(cursor.getString(1));
                model.setKey(cursor.getString(2));
                model.setUrl(cursor.getString(3));
                model.setType(cursor.getString(0));
                model.setDirect(cursor.getInt(4));
                model.setIsDDF(cursor.getInt(5));
                model.setPrintBackground(cursor.getInt(6));
                model.setImageStream(cursor.getString(7));
                model.setId(cursor.getInt(8));
                model.setHasTransparent(cursor.getInt(9));
                model.setTransparentWidth(cursor.getInt(10));

                list.add(model);
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取指定类型模板失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 根据搜索内容获取模板
     *
     * @param key 名称或Key
     * @return List<M_Model>
     */
    public synchronized List<M_Model> getTemplatesDataBySearchKey(String key, LanguageType languageType) {
        List<M_Model> list = new ArrayList<>();
        String table = "";

        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 查询数据
            Cursor cursor = db.rawQuery(
                    "select tempType, tempName, tempKey, tempUrl, direct, isDDF, printBackground, imageStream, tempId, hasTransparent, transparentWidth from "
                            + table
                            + " where tempName like ? or tempKey like ? or (tempName || \"replace\"(?, tempName, '')) = ? "
                            + "order by tempName, tempType",
                    new String[]{"%" + key + "%", "%" + key + "%", key, key});
            // A row matches when the key occurs in tempName or tempKey, or when the key begins
            // with tempName: the third test joins tempName with the key after removing every
            // tempName occurrence from it and compares that to the key. Example: key "AB12",
            // tempName "AB" gives "AB"+"12" = "AB12", a match; "12AB" gives "AB12", no match;
            // "ABAB" gives "AB", no match. % and _ in the key act as LIKE wildcards.
            while (cursor.moveToNext()) {
                M_Model model = new M_Model();

                model.setType(cursor.getString(0));
                model.setName(cursor.getString(1));
                model.setKey(cursor.getString(2));
                model.setUrl(cursor.getString(3));
                model.setDirect(cursor.getInt(4));
                model.setIsDDF(cursor.getInt(5));
                model.setPrintBackground(cursor.getInt(6));
                model.setImageStream(cursor.getString(7));
                model.setId(cursor.getInt(8));
                model.setHasTransparent(cursor.getInt(9));
                model.setTransparentWidth(cursor.getInt(10));
                // Each search result leaves with an empty saveName.
                model.setSaveName("");

                list.add(model);
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取搜索值对应模板失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 根据名称获取模板内容
     *
     * @param name 模板名称
     * @return M_Model
     */
    public synchronized M_Model getTemplateDataByName(String name, LanguageType languageType) {
        // Looks up by name across all categories and maps only the first row, so with the same
        // name in two types the caller gets just one of them.
        M_Model model = new M_Model();

        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 查询模板信息是否存在
            Cursor cursor = db.rawQuery(
                    "select tempType, tempName, tempKey, tempUrl, direct, isDDF, printBackground, imageStream, tempId, hasTransparent, transparentWidth from "
                            + table
                            + " where tempName = ?",
                    new String[]{name});

            if (cursor.moveToFirst()) {
                model.setName(cursor.getString(1));
                model.setKey(cursor.getString(2));
                model.setUrl(cursor.getString(3));
                model.setType(cursor.getString(0));
                model.setDirect(cursor.getInt(4));
                model.setIsDDF(cursor.getInt(5));
                model.setPrintBackground(cursor.getInt(6));
                model.setImageStream(cursor.getString(7));
                model.setId(cursor.getInt(8));
                model.setHasTransparent(cursor.getInt(9));
                model.setTransparentWidth(cursor.getInt(10));
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取指定名称和类型的模板异常，原因：" + ex.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return model;
    }

    /**
     * 获取所有模板
     *
     * @return List<M_Class>
     */
    public synchronized List<M_Class> getAllTemplatesData(LanguageType languageType) {
        List<M_Class> list = new ArrayList<>();
        String table = "";

        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 查询数据
            Cursor cursor = db.rawQuery(
                    "select tempType, tempName, tempKey, tempUrl, direct, isDDF, printBackground, imageStream, tempId, hasTransparent, transparentWidth from "
                            + table
                            + " order by tempName, tempType",
                    new String[]{});
            // Each row becomes its own M_Class holding one model and a keyList of "ALL" plus the
            // row's tempKey, the key being skipped when it equals "ALL"; rows are not grouped by
            // tempType, so a type with five templates yields five entries.
            while (cursor.moveToNext()) {
                M_Class mc = new M_Class();
                List<String> keyList = new ArrayList<>();
                keyList.add("ALL");

                List<M_Model> modelList = new ArrayList<>();
                if (!keyList.contains(cursor.getString(2))) {
                    keyList.add(cursor.getString(2));
                }

                M_Model model = new M_Model();
                model.setName(cursor.getString(1));
                model.setKey(cursor.getString(2));
                model.setUrl(cursor.getString(3));
                model.setType(cursor.getString(0));
                model.setDirect(cursor.getInt(4));
                model.setIsDDF(cursor.getInt(5));
                model.setPrintBackground(cursor.getInt(6));
                model.setImageStream(cursor.getString(7));
                model.setId(cursor.getInt(8));
                model.setHasTransparent(cursor.getInt(9));
                model.setTransparentWidth(cursor.getInt(10));

                modelList.add(model);

                // modelList holds the model added just above, so this branch runs for every row.
                if (!modelList.isEmpty()) {
                    mc.setType(cursor.getString(0));
                    mc.setKeyList(keyList);
                    mc.setModelList(modelList);

                    list.add(mc);
                }
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取所有模板失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 保存模板数据
     *
     * @param type                模板分类
     * @param name                模板名称
     * @param key                 模板关键字
     * @param url                 模板下载地址
     * @param direct              打印方向
     * @param IsDDF               是否保存DDF文件
     * @param printBackground     是否打印背景
     * @param imageStream         缩略图数据(16进制字符串)
     * @param className           分类名称
     * @param className_zh        分类中文名
     * @param tempId              模版编号
     * @param hasTransparent      是否镂空
     * @param transparentWidthies 透明宽度
     */
    public synchronized void saveTemplatesData(String type, String name,
                                               String key, String url, int direct, int IsDDF,
                                               int printBackground, String imageStream, String className,
                                               String className_zh, int tempId, int hasTransparent,
                                               int transparentWidthies,
                                               LanguageType languageType) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 查询模板信息是否存在
            boolean isNew = true;
            // A row counts as existing only when name, type, key and url all match; changing any
            // one of the four makes this call insert a new row instead of updating.
            Cursor cursor = db.rawQuery(
                    "select tempId from " + table
                            + " where tempName = ? and tempType = ? and tempKey = ? and tempUrl = ?",
                    new String[]{name, type, key, url});

            if (cursor != null && cursor.getCount() > 0) {
                isNew = false;
            }

            if (cursor != null) {
                cursor.close();
            }

            // 保存模板数据
            try {
                db.beginTransaction();
                // These columns are written on both paths; imageStream, count and updateDate are
                // handled separately for insert and update below.
                ContentValues values = new ContentValues();
                values.put("tempType", type);
                values.put("tempName", name);
                values.put("tempKey", key);
                values.put("tempUrl", url);
                values.put("direct", direct);
                values.put("isDDF", IsDDF);
                values.put("printBackground", printBackground);
                values.put("className", className);
                values.put("className_zh", className_zh);
                values.put("tempId", tempId);
                values.put("hasTransparent", hasTransparent);
                values.put("transparentWidth", transparentWidthies);

                // A new row starts with count 0 and the current local time, which places it in
                // getTemplatesDataByCustom's recency order.
                if (isNew) {
                    values.put("imageStream", imageStream);
                    values.put("count", 0);
                    values.put("updateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    db.insert(table, null, values);
                } else {
                    // On update an empty imageStream keeps the stored thumbnail instead of
                    // clearing it; a null imageStream throws here, the inner catch prints it, and
                    // the transaction ends without commit. count and updateDate are left unchanged
                    // on update.
                    if (!imageStream.isEmpty()) {
                        values.put("imageStream", imageStream);
                    }
                    db.update(table, values,
                            "tempName = ? and tempType = ? and tempKey = ? and tempUrl = ?",
                            new String[]{name, type, key, url});
                }

                db.setTransactionSuccessful();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            } finally {
                // db cannot be null here, since the inner try is reached only after
                // getWritableDatabase returned.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        } catch (Exception ex) {
            System.out.println("保存模板数据失败，原因：" + ex.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 保存指定类别的全部模板数据
     *
     * @param list  模板集合
     */
    public synchronized void saveTemplatesDataByClass(List<M_Class> list,
                                                      LanguageType languageType) {
        // A null list returns before any database work; a null languageType throws from the switch
        // below, which is outside the try, so that exception reaches the caller.
        if (list == null) {
            return;
        }
        String table = "";
        switch (languageType) {
            case english:
                table = "templateData_En";
                break;
            case chinese:
            default:
                table = "templateData";
                break;
        }
        SQLiteDatabase db = null;
        // The whole sync runs in one transaction: rows are upserted by tempId, rows absent from
        // the list are deleted, duplicates are collapsed, and none of it takes effect unless every
        // step reaches setTransactionSuccessful.
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            // 开启事务
            db.beginTransaction();

            // isNew is reset for each model before its lookup, so one model's result never carries
            // over to the next.
            boolean isNew = false;
            StringBuilder tempIds = new StringBuilder();
            Cursor cursor;

            // 遍历模板保存至数据库
            for (M_Class mc : list) {
                if (mc == null)
                    continue;

                // A null model list throws here; that falls to the outer catch and rolls back the
                // whole sync.
                for (M_Model data : mc.getModelList()) {
                    if (data == null)
                        continue;

                    // 收集需要保存的模板ID
                    if (tempIds.length() > 0) {
                        tempIds.append(",");
                    }
                    // Ids are joined as a comma list for the later NOT IN; example ids 5, 7 and 9
                    // give "5,7,9". A repeated id simply appears twice, which NOT IN accepts.
                    tempIds.append(data.getId());

                    // 保存模板数据
                    try {
                        // 查询模板信息是否存在
                        isNew = false;
                        // Presence is keyed on tempId alone, unlike saveTemplatesData's
                        // four-column match.
                        cursor = db.rawQuery("select tempId from " + table + " where tempId = ?",
                                new String[]{String.valueOf(data.getId())});

                        if (cursor != null && cursor.getCount() > 0) {
                            isNew = false;
                        } else {
                            isNew = true;
                        }

                        if (cursor != null) {
                            cursor.close();
                        }

                        // tempType, className and className_zh come from the enclosing class
                        // object; every other column comes from the model.
                        ContentValues values = new ContentValues();
                        values.put("tempType", mc.getType());
                        values.put("tempName", data.getName());
                        values.put("tempKey", data.getKey());
                        values.put("tempUrl", data.getUrl());
                        values.put("direct", data.getDirect());
                        values.put("isDDF", data.isIsDDF());
                        values.put("printBackground",
                                data.getPrintBackground());
                        values.put("className", mc.getClassName());
                        values.put("className_zh", mc.getClassNameZh());
                        values.put("tempId", data.getId());
                        values.put("hasTransparent", data.hasTransparent());
                        values.put("transparentWidth", data.getTransparentWidth());

                        // Only new rows receive imageStream, count 0 and a timestamp; the update
                        // branch leaves those three columns as they were, so stored thumbnails and
                        // usage counts survive a catalog refresh.
                        if (isNew) {
                            values.put("imageStream", data.getImageStream());
                            values.put("count", 0);
                            values.put("updateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            db.insert(table, null, values);
                        } else {
                            db.update(table, values, "tempId = ?",
                                    new String[]{String.valueOf(data.getId())});
                        }
                    } catch (Exception ex) {
                        // A failure on one model is printed and the loop moves on to the next; the
                        // transaction is still committed at the end with the other models.
                        System.out.println("保存模板数据[" + data.getName() + "]失败，原因：" + ex.getMessage());
                    }
                }
            }

            // 删除未在列表中的模板数据
            if (tempIds.length() > 0) {
                // Skipped when no model was collected, so an empty or all-null list keeps every
                // existing row. With ids "5,7" every row whose tempId is neither 5 nor 7 is
                // removed. The next statement then keeps only the smallest id per tempId: rows id
                // 3 and id 8 both holding tempId 5 leave only id 3.
                db.execSQL("delete from " + table + " where tempId not in (" + tempIds.toString() + ")");
            }

            // 删除重复项(tempId相同)
            db.execSQL("delete from " + table
                    + " where id not in (select min(id) from " + table
                    + " group by tempId)");

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("保存指定类别模板数据异常，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 更新模板数据内容
     *
     * @param columns 字段-数据对
     * @param name    模板名称
     * @param type    模板分类
     */
    public synchronized void updateTemplatesColumnByNameAndType(
            Map<String, String> columns, String name, String type,
            LanguageType languageType) {
        // A null or empty map returns without opening the database; a null languageType throws
        // from the switch, which sits outside the try, and reaches the caller.
        if (columns == null || columns.size() <= 0) {
            return;
        }

        SQLiteDatabase db = null;
        String table = "";
        switch (languageType) {
            case english:
                table = "templateData_En";
                break;
            case chinese:
            default:
                table = "templateData";
                break;
        }
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();

            // 开启事务
            db.beginTransaction();

            // Map keys become column names and values are stored as strings; example
            // {"imageStream": hex} changes only that column.
            ContentValues values = new ContentValues();
            Iterator<Entry<String, String>> iterator = columns.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                values.put(entry.getKey(), entry.getValue());
            }

            // Every row with the given name and type is updated; no match means no change and no
            // error.
            db.update(table, values, "tempName = ? and tempType = ?",
                    new String[]{name, type});

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("更新模板指定数据失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 更新指定类型模板指定数据内容
     *
     * @param column 字段名
     * @param value  字段值
     * @param name   模板名称
     * @param url    模板Url
     */
    public synchronized void updateTemplatesColumnByNameAndUrl(String column, Object value, String name, String url,
                                                               LanguageType languageType) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 开启事务
            db.beginTransaction();

            // column is placed into the SQL text while value, name and url are bound; value is an
            // Object, so a number is bound as a number rather than text.
            db.execSQL("update " + table + " set " + column
                    + " = ? where tempName = ? and tempUrl = ?", new Object[]{value, name, url});

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("更新模板指定数据失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 更新模板选中次数
     *
     * @param name 模板名称
     * @param type 模板分类
     */
    public synchronized void updateTemplatesSelectedCount(String name,
                                                          String type,
                                                          LanguageType languageType) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 开启事务
            db.beginTransaction();

            // Only rows that have a thumbnail are counted; updateDate becomes local time in the
            // same text shape saveTemplatesData writes, which moves the template to the front of
            // getTemplatesDataByCustom.
            db.execSQL("update "
                            + table
                            + " set count = count + 1 ,updateDate = datetime('now','localtime') where tempName = ? and tempType = ?"
                            + " and imageStream <> ''", new Object[]{name, type}
            );

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("获取模板选中次数失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 删除指定模板
     *
     * @param name 模板名称
     * @param type 模板分类
     */
    public synchronized void deleteTemplatesByNameAndType(String name,
                                                          String type,
                                                          LanguageType languageType) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 开启事务
            db.beginTransaction();

            // Removes every row matching name and type, thumbnail included.
            db.execSQL(
                    "delete from " + table + " where tempName = ? and tempType = ?",
                    new Object[]{name, type});

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("删除指定模板失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 删除指定模板缩略图
     *
     * @param name 模板名称
     * @param type 模板分类
     */
    public synchronized void deleteTemplatesImageByNameAndType(String name,
                                                               String type,
                                                               LanguageType languageType) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 开启事务
            db.beginTransaction();

            // Clears the thumbnail but keeps the row, so the template leaves the lists filtered on
            // imageStream <> '' and appears in getTemplatesDataByType's list for isDownload false.
            db.execSQL("update " + table + " set imageStream = '' where tempName = ? and tempType = ?",
                    new Object[]{name, type});

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("删除指定模板失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 删除指定/all类别模板
     */
    public synchronized void deleteTemplatesByType(String type, LanguageType languageType) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 开启事务
            db.beginTransaction();

            // 指定类型或所有类别
            if (type.isEmpty()) {
                // An empty type clears the whole table; a null type throws at isEmpty, the catch
                // prints it, and the table is left as it was.
                db.execSQL("delete from " + table, new String[]{});
            } else {
                db.execSQL("delete from " + table + " where tempType = ?", new Object[]{type});
            }

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("删除指定类型的模板失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 获取指定或所有分类下模板数量
     */
    public synchronized int getTemplatesCountByType(String type, LanguageType languageType) {
        SQLiteDatabase db = null;
        Cursor cursor;
        int count = 0;
        try {
            // 初始化数据库
            db = openHelper.getReadableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }

            // Same rule as deleteTemplatesByType: an empty type counts all rows, otherwise only
            // rows of that tempType.
            if (!type.isEmpty()) {
                cursor = db.rawQuery(
                        "select count(*) from " + table + " where tempType = ?",
                        new String[]{type});
            } else {
                cursor = db.rawQuery("select count(*) from " + table, new String[]{});
            }

            // count(*) returns exactly one row, so the loop assigns once; any failure leaves the
            // result at 0.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取模板数量失败，原因：" + ex.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return count;
    }

    /**
     * 保存Assets目录下模板自带的缩略图
     *
     * @param context 上下文
     * @param path    路径
     */
    public synchronized void saveTemplatesFromAssetsDirectory(Context context,
                                                              String path, LanguageType languageType) {
        // Walks the asset tree depth first and, for each image whose path maps to a template,
        // stores a hex thumbnail on the existing template row. No rows are inserted, so an image
        // whose name and type match no row changes nothing.
        try {
            // 获取所有分类目录
            String[] files = context.getAssets().list(path);

            // Returns early when list gives nothing for this path.
            if (files == null) {
                return;
            }

            // 遍历列表
            for (String name : files) {
                // Child asset paths are built with "/" separators.
                String child = path + "/" + name;
                // 获取目录下所有文件
                String[] files1 = context.getAssets().list(child);

                // 如果存在文件则递归处理
                // 是否模板图片文件
                if (files1 != null && files1.length > 0) {
                    // An entry that lists children is treated as a folder and recursed into with
                    // its own try, so a failure inside it ends only that folder's walk; an entry
                    // with no children is checked as a possible image.
                    saveTemplatesFromAssetsDirectory(context, child, languageType);
                } else if (FileHelper.getFileMediaType(child) == FileHelper.mediaFileType.isImage) {
                    // 解析文件名获取模板名称与分类
                    // 列表类似：s3010_0无纺布_35mmx35(cm)_单线_001.jpg
                    String imgName = child.substring(child.lastIndexOf("/") + 1);
                    // Type is the parent folder's name up to its first underscore; example path
                    // "tpl/A1_Labels/Name_001.jpg" gives type "A1".
                    String typeName = child.substring(0,
                            child.lastIndexOf("/"));
                    typeName = typeName.substring(typeName.lastIndexOf("/") + 1);
                    typeName = typeName.split("_", 3)[0];

                    // Name is the file name without extension, up to its first underscore; in the
                    // same example "Name_001.jpg" gives "Name". A file name with no dot makes
                    // lastIndexOf return -1 and substring throw, which ends the walk of the
                    // current folder.
                    String fileName = imgName.substring(0,
                            imgName.lastIndexOf("."));
                    String[] strings = fileName.split("_");

                    String tempName = strings[0];

                    // 更新模板名称处理
                    if (tempName.contains("-")) {
                        // "-"后的部分含汉字时改为括号形式
                        String linkName = tempName.substring(tempName.lastIndexOf("-") + 1);
                        // The text after the last hyphen is scanned one character at a time for a
                        // CJK ideograph in U+4E00–U+9FA5; index only records that one exists.
                        // Example: "Tape-红" becomes "Tape（红）" with fullwidth parentheses, while
                        // "Tape-12" is kept unchanged.
                        String regex = "[\\u4e00-\\u9fa5]+";
                        Pattern p = Pattern.compile(regex); // 生成一个正则表达式对象
                        int index = -1;
                        for (int i = 0; i < linkName.length(); i++) {
                            String string = linkName.charAt(i) + "";
                            Matcher m = p.matcher(string);
                            if (m.matches()) {
                                index = i;
                                break;
                            }
                        }

                        // The whole suffix after the hyphen goes inside the parentheses, not just
                        // the part from the first ideograph.
                        if (index > -1) {
                            linkName = tempName.substring(0, tempName.lastIndexOf("-")) + "（" + linkName + "）";
                            tempName = linkName;
                        }
                    }

                    // Bitmap -> 16进制字符串
                    Bitmap bitmap = BitmapHelper.decodeInSampledBitmapFromAssets(
                            context.getResources(), child);
                    // The decoded bitmap is copied into a mutable ARGB_8888 bitmap before
                    // encoding; the copy is what gets encoded and recycled.
                    if (bitmap != null) {
                        bitmap = bitmap.copy(Config.ARGB_8888, true);
                    }
                    if (bitmap != null) {
                        // Encoding runs before recycle, because a recycled bitmap's pixels can no
                        // longer be read.
                        String imageStream = BitmapHelper.Bitmap2HexString(bitmap);
                        bitmap.recycle();
                        // The nested update is synchronized on the same instance and reenters its
                        // monitor; it opens, commits and closes its own database for each image.
                        Map<String, String> columns = new HashMap<>();
                        columns.put("imageStream", imageStream);

                        // 更新模板预览图字节码
                        updateTemplatesColumnByNameAndType(columns, tempName,
                                typeName, languageType);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("保存Assets目录下的模板至数据库失败，原因：" + ex.getMessage());
        }
    }

    /**
     * 保存历史打印记录
     *
     * @param previewImageStream 缩略图字节流(string)
     * @param recordDataFile     历史打印记录源文件名称
     * @param id                 历史记录id,传递空保存新数据；否则为更新已有记录
     */
    public void saveRecordData(String previewImageStream, String recordDataFile, String id, LanguageType languageType) {
        // Not synchronized, so it can overlap calls to the synchronized template methods.
        SQLiteDatabase db = null;
        String table = "";
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            switch (languageType) {
                case english:
                    table = "recordData_En";
                    break;
                case chinese:
                default:
                    table = "recordData";
                    break;
            }
            // 开启事务
            db.beginTransaction();

            // A null or empty id inserts a row holding only the preview and file columns;
            // otherwise the row with that id is updated, and an id with no row changes nothing.
            if (id == null || id.isEmpty()) {
                db.execSQL(
                        "insert into " + table + " (previewImageStream, recordDataFile) values (?, ?)",
                        new Object[]{previewImageStream, recordDataFile});
            } else {
                db.execSQL("update " + table + " set previewImageStream = ?, recordDataFile = ? where id = ?",
                        new Object[]{previewImageStream, recordDataFile, id});
            }

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("保存历史记录数据失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    //根据主键id更新correlationId
    public int saveRecordDataByID(int id, int correlationId, LanguageType languageType) {
        SQLiteDatabase db = null;
        String table = "";
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            switch (languageType) {
                case english:
                    table = "recordData_En";
                    break;
                case chinese:
                default:
                    table = "recordData";
                    break;
            }
            // 开启事务
            db.beginTransaction();
            // Sets correlationId on the row with primary key id; an id with no row changes
            // nothing.
            db.execSQL("update " + table + " set correlationId = ? where id = ?",
                    new Object[]{correlationId, id});
            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        // Returns 0 whether the update matched, missed or failed.
        return 0;
    }

    /**
     * 保存历史打印记录
     *
     * @param previewImageStream 缩略图字节流(string)
     * @param recordName         保存历史打印记录源文件名称
     * @param templateName       当前的模板名称
     * @param recordDataFile     历史打印记录文件
     * @param id                 历史记录id,传递空保存新数据；否则为更新已有记录
     */
    public  int saveRecordData(String previewImageStream, String recordName, String templateName, String recordDataFile, String id, LanguageType languageType) {
        SQLiteDatabase db = null;
        String table = "";
        // Stays 0 on the update path and on any failure, so 0 means no new row id is available.
        int strid=0;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            switch (languageType) {
                case english:
                    table = "recordData_En";
                    break;
                case chinese:
                default:
                    table = "recordData";
                    break;
            }
            // 开启事务
            db.beginTransaction();

            if (id == null || id.isEmpty()) {
                db.execSQL(
                        "insert into " + table + " (previewImageStream, saveName,templateName,recordDataFile) values (?, ?,?,?)",
                        new Object[]{previewImageStream, recordName,templateName, recordDataFile});
                // last_insert_rowid() belongs to the connection, so it has to run on this db after
                // the insert and before close. Selecting it from the table yields one identical
                // row per table row; moveToFirst reads the first. Example: after an insert given
                // rowid 42, every row carries 42 and 42 is returned.
                Cursor cur = db.rawQuery("select last_insert_rowid() from " +  table, null);
                if(cur.moveToFirst()){
                    strid = cur.getInt(0);
                    Log.d("Bolero", "strid = " + strid);
                }
                cur.close();
            } else {
                db.execSQL("update " + table + " set previewImageStream = ?, saveName = ?, templateName = ?, recordDataFile = ? where id = ?",
                        new Object[]{previewImageStream, recordName,templateName, recordDataFile, id});
            }

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("保存历史记录数据失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        return strid;
    }

    /**
     * 获取所有历史记录
     *
     * @return List<RecordModel>
     */
    public List<RecordModel> getAllRecordData(LanguageType languageType) {
        List<RecordModel> list = new ArrayList<>();
        String table = "";

        // 初始化数据库
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            switch (languageType) {
                case english:
                    table = "recordData_En";
                    break;
                case chinese:
                default:
                    table = "recordData";
                    break;
            }
            // 查询数据
            Cursor cursor = db.rawQuery(
                    "select id, previewImageStream, recordDataFile, writeDate, correlationId from " + table + " order by writeDate desc",
                    new String[]{});
            // Newest writeDate first; writeDate is shown as the display time, and saveName and
            // templateName are not read by this listing.
            while (cursor.moveToNext()) {
                RecordModel model = new RecordModel();
                model.setRecordDataId(cursor.getInt(0));
                model.setPreviewImageStream(cursor.getString(1));
                model.setRecordDataXml(cursor.getString(2));
                model.setShowDatetime(cursor.getString(3));
                model.setCorrelationId(cursor.getInt(4));
                LogUtils.i("setCorrelationId:" + cursor.getInt(4));

                list.add(model);
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取所有历史记录异常，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 获取指定历史记录
     *
     * @param idString 历史记录id
     * @return RecordModel
     */
    public RecordModel getRecordDataByID(String idString, LanguageType languageType) {
        // Returned even when no row matches, with no setter called; the record id itself is not
        // set on the model.
        RecordModel model = new RecordModel();
        String table = "";

        // 初始化数据库
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            switch (languageType) {
                case english:
                    table = "recordData_En";
                    break;
                case chinese:
                default:
                    table = "recordData";
                    break;
            }
            // 查询数据
            Cursor cursor = db.rawQuery(
                    "select previewImageStream, saveName, recordDataFile, writeDate, correlationId, templateName from "
                            + table + " where id = ?",
                    new String[]{idString});

            if (cursor.moveToFirst()) {
                model.setPreviewImageStream(cursor.getString(0));
                model.setSaveName(cursor.getString(1));
                model.setRecordDataXml(cursor.getString(2));
                model.setShowDatetime(cursor.getString(3));
                model.setCorrelationId(cursor.getInt(4));
                model.setTemplateName(cursor.getString(5));
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取指定历史记录异常，原因：" + ex.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return model;
    }

    /**
     * Matches saveName or templateName exactly and maps only the first row; unlike
     * getRecordDataByID it does not read templateName.
     */
    public RecordModel getRecordDataByName(String name, LanguageType languageType) {
        RecordModel model = new RecordModel();
        String table = "";

        // 初始化数据库
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            switch (languageType) {
                case english:
                    table = "recordData_En";
                    break;
                case chinese:
                default:
                    table = "recordData";
                    break;
            }
            // 查询数据
            Cursor cursor = db.rawQuery(
                    "select previewImageStream, saveName, recordDataFile, writeDate, correlationId from "
                            + table + " where saveName = ? or templateName = ?",
                    new String[]{name, name});

            if (cursor.moveToFirst()) {
                model.setPreviewImageStream(cursor.getString(0));
                model.setSaveName(cursor.getString(1));
                model.setRecordDataXml(cursor.getString(2));
                model.setShowDatetime(cursor.getString(3));
                model.setCorrelationId(cursor.getInt(4));
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取指定历史记录异常，原因：" + ex.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return model;
    }

    /**
     * Substring match on saveName or templateName, newest first; % and _ inside name act as LIKE
     * wildcards.
     */
    public List<RecordModel> getRecordDataListByName(String name, LanguageType languageType) {
        List<RecordModel> list = new ArrayList<>();
        String table = "";

        // 初始化数据库
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            switch (languageType) {
                case english:
                    table = "recordData_En";
                    break;
                case chinese:
                default:
                    table = "recordData";
                    break;
            }
            // 查询数据
            String sql = "select id, previewImageStream, recordDataFile, writeDate, correlationId from "
                    + table + " where saveName like ? or templateName like ?  "
                    +"order by writeDate desc";
            // Logs the SQL text with its placeholders, not the search value.
            Log.d("Bolero", "getRecordDataListByName: " + sql);
            Cursor cursor = db.rawQuery(
                    sql,
                    new String[]{"%" + name + "%", "%" + name + "%"});
            while (cursor.moveToNext()) {
                RecordModel model = new RecordModel();
                model.setRecordDataId(cursor.getInt(0));
                model.setPreviewImageStream(cursor.getString(1));
                model.setRecordDataXml(cursor.getString(2));
                model.setShowDatetime(cursor.getString(3));
                model.setCorrelationId(cursor.getInt(4));

                list.add(model);
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取所有历史记录异常，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }


    /**
     * 根据名称获取常用模板
     *
     * @return List<M_Model>
     */
    public synchronized List<M_Model> getTemplatesDataListByName(int limit, String name, LanguageType languageType) {
        // Same query as getTemplatesDataByCustom with an added substring filter on tempName.
        List<M_Model> list = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "templateData_En";
                    break;
                case chinese:
                default:
                    table = "templateData";
                    break;
            }
            // 查询数据
            Cursor cursor = db.rawQuery(
                    "select tempType, tempName, tempKey, tempUrl, direct, isDDF, printBackground, imageStream, tempId, hasTransparent, transparentWidth from "
                            + table
                            + " where imageStream <> '' and tempName like ?  ORDER BY updateDate DESC , count DESC LIMIT "
                            + limit,
                    new String[]{"%" + name + "%"});

            while (cursor.moveToNext()) {
                M_Model model = new M_Model();

                model.setName(cursor.getString(1));
                model.setKey(cursor.getString(2));
                model.setUrl(cursor.getString(3));
                model.setType(cursor.getString(0));
                model.setDirect(cursor.getInt(4));
                model.setIsDDF(cursor.getInt(5));
                model.setPrintBackground(cursor.getInt(6));
                model.setImageStream(cursor.getString(7));
                model.setId(cursor.getInt(8));
                model.setHasTransparent(cursor.getInt(9));
                model.setTransparentWidth(cursor.getInt(10));

                list.add(model);
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取常用模板失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 根据主键删除历史记录
     *
     * @param idString 历史记录id
     */
    public void deleteRecordDataByID(String idString, LanguageType languageType) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "recordData_En";
                    break;
                case chinese:
                default:
                    table = "recordData";
                    break;
            }
            // 开启事务
            db.beginTransaction();

            // An id with no row commits an empty change.
            db.execSQL("delete from " + table + " where id = ?",
                    new Object[]{idString});

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("删除历史记录数据失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 批量删除历史记录数据
     *
     * @param ids 历史记录id集合
     * @param languageType 中英文
     */
    public void batchDeleteRecordDataByID(List<Integer> ids, LanguageType languageType) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();
            String table = "";
            switch (languageType) {
                case english:
                    table = "recordData_En";
                    break;
                case chinese:
                default:
                    table = "recordData";
                    break;
            }
            // 开启事务
            db.beginTransaction();

            // All deletes share one transaction: if any throws, none are committed. An empty list
            // commits nothing, and a null list throws at size and is caught.
            for (int i = 0; i < ids.size(); i++) {
                db.execSQL("delete from " + table + " where id = ?",
                        new Object[]{ids.get(i)});
            }

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("删除历史记录数据失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 保存打印异常历史记录
     *
     * @param recordDataFile 历史打印记录源文件名称
     * @param index          内容索引
     * @param nIndex         变量索引
     * @param nNum           剩余打印数量
     */
    public void savePrintErrorRecordData(String recordDataFile, int index, int nIndex, int nNum) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();

            // 开启事务
            db.beginTransaction();

            // 每次只保存最新待打印内容，先删除历史记录，再添加
            db.execSQL("delete from printErrorRecordData"
            );

            // Delete then insert in one transaction leaves exactly one row after success, and the
            // previous row survives if the insert fails. index goes to printIndex, nIndex to
            // printLines, nNum to printCopies.
            db.execSQL("insert into printErrorRecordData"
                            + " (recordDataFile, printIndex, printLines, printCopies) values (?, ?, ?, ?)",
                    new Object[]{recordDataFile, index, nIndex, nNum}
            );

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("保存打印异常历史记录失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 读取打印异常历史记录，并且清空打印异常历史记录
     *
     * @return List<String>索引0，元素历史列表文件路径地址<br />索引1，元素内容索引<br />索引2，元素变量索引<br />索引3，元素剩余打印数量<br />
     */
    public List<String> readPrintErrorRecordData() {
        List<String> list = new ArrayList<>();

        // 初始化数据库
        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();

            // 查询数据
            Cursor cursor = db.rawQuery(
                    "select recordDataFile, printIndex, printLines, printCopies from printErrorRecordData",
                    new String[]{}
            );

            // Four strings per row in column order; with the single row savePrintErrorRecordData
            // keeps the list has size 4, and an empty table gives an empty list. Numbers come back
            // as text, e.g. printIndex 3 becomes "3".
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
                list.add(cursor.getString(1));
                list.add(cursor.getString(2));
                list.add(cursor.getString(3));
            }

            cursor.close();

            // 读取后清除数据
            // 开启事务
            db.beginTransaction();

            // Clearing after the read means each record is returned at most once; if the read
            // throws, the delete is skipped and the record remains.
            db.execSQL("delete from printErrorRecordData"
            );

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("读取打印异常历史记录失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }

        return list;
    }

    /**
     * 删除打印异常历史记录
     */
    public void deletePrintErrorRecordData() {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getReadableDatabase();

            // 开启事务
            db.beginTransaction();

            // Clears the pending resume record without reading it.
            db.execSQL("delete from printErrorRecordData");

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("删除打印异常历史记录失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 保存字体信息
     */
    public synchronized void saveFontData(String name, String url, String title) {
        SQLiteDatabase db = null;
        // Deleting every row with the name before inserting makes fontName act as a unique key:
        // saving "A" twice leaves one row with the latest url and title.
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();

            // 开启事务
            db.beginTransaction();
            // 删除旧字库
            db.execSQL("delete from fontData where fontName = ?",
                    new Object[]{name});

            // 插入新字库
            db.execSQL(
                    "insert into fontData(fontName, fontUrl, fontTitle) values (?, ?, ?)",
                    new Object[]{name, url, title});

            // 设置事务执行成功。
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("保存字体数据失败，原因：" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 获取所有字体信息
     *
     * @return List<FontModel>
     */
    public synchronized List<FontModel> getAllFontData() {
        List<FontModel> list = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(
                    "select fontName, fontUrl, fontTitle from fontData",
                    new String[]{}
            );
            while (cursor.moveToNext()) {
                FontModel fontModel = new FontModel();
                fontModel.setName(cursor.getString(0));
                String url = cursor.getString(1);
                fontModel.setUrl(url);
                // Filename is the url's last path segment; ".../fonts/x.ttf" gives "x.ttf", and a
                // url without "/" is used whole because lastIndexOf returns -1. A NULL url throws
                // here, ending the loop with the fonts read so far.
                fontModel.setFilename(url.substring(url.lastIndexOf("/") + 1));
                fontModel.setTitle(cursor.getString(2));

                list.add(fontModel);
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取指定类型字体失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 删除指定字体
     *
     * @param name 字体名称
     */
    public synchronized void deleteFontDataByName(String name) {
        SQLiteDatabase db = null;
        try {
            // 初始化数据库
            db = openHelper.getWritableDatabase();

            // 开启事务
            db.beginTransaction();
            // Removes all rows with the name; no match commits nothing.
            db.execSQL("delete from fontData where fontName = ?",
                    new Object[]{name});

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            System.out.println("删除指定字体失败，原因" + ex.getMessage());
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 保存图形信息
     */
    public synchronized void saveGraphicData(String url, LanguageType languageType) {
        // Rows are keyed by the url's last segment, so two urls ending in the same file name share
        // one row.
        if (url == null || url.isEmpty()) {
            return;
        }

        String name = url.substring(url.lastIndexOf("/") + 1);
        String table = "";
        switch (languageType) {
            case english:
                table = "graphicData_En";
                break;
            case chinese:
            default:
                table = "graphicData";
                break;
        }

        SQLiteDatabase db = null;
        boolean isNew = true;
        try {
            db = openHelper.getWritableDatabase();

            // If several rows share the name, only the first row's count is used.
            Cursor cursor = db.rawQuery("select count from " + table + " where graphicName = ?", new String[]{name});
            int count = 0;

            // For an existing row the stored count is read and incremented, and the update
            // rewrites url and count; example stored 3 becomes 4. A new row starts at 0, so its
            // first reuse brings it to 1.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    count++;
                }

                isNew = false;
            }

            if (cursor != null) {
                cursor.close();
            }

            // The inner try keeps a failed write away from the outer catch; the outer finally
            // still closes the database.
            try {
                // 开启事务
                db.beginTransaction();
                ContentValues values = new ContentValues();

                if (isNew) {
                    values.put("graphicName", name);
                    values.put("graphicUrl", url);
                    values.put("count", 0);
                    db.insert(table, null, values);
                } else {
                    values.put("graphicUrl", url);
                    values.put("count", count);
                    db.update(table, values, "graphicName = ?", new String[]{name});
                }

                db.setTransactionSuccessful();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        } catch (Exception ex) {
            System.out.println("保存图形数据失败，原因：" + ex.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 删除指定图形
     */
    public synchronized void deleteGraphicData(List<String> url, LanguageType languageType) {
        String table = "";
        SQLiteDatabase db = null;
        try {
            // Each url is reduced to its file name and deleted in its own transaction, so a failed
            // delete does not undo earlier ones and the loop carries on.
            db = openHelper.getReadableDatabase();
            switch (languageType) {
                case english:
                    table = "graphicData_En";
                    break;
                case chinese:
                default:
                    table = "graphicData";
                    break;
            }
            // A null list throws at size and is caught by the outer handler, so nothing is
            // deleted.
            if (url.size() > 0) {
                for (int i = 0; i < url.size(); i++) {
                    String name = FileUtils.getFileName(new File(url.get(i)));
                    // 开启事务
                    try {
                        db.beginTransaction();
                        db.execSQL("delete from " + table + " where graphicName = ?", new Object[]{name});
                        db.setTransactionSuccessful();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    } finally {
                        if (db.inTransaction()) {
                            db.endTransaction();
                        }
                    }
                }
            }

        } catch (Exception ex) {
            System.out.println("获取指定数量图形失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 获取所有图形信息
     *
     * @return List<GraphicsModel>
     */
    public synchronized List<GraphicsModel> getAllGraphicData(int limit, LanguageType languageType) {
        List<GraphicsModel> list = new ArrayList<>();
        String table = "";
        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            switch (languageType) {
                case english:
                    table = "graphicData_En";
                    break;
                case chinese:
                default:
                    table = "graphicData";
                    break;
            }
            // When the table holds more rows than limit, rows outside the top limit by count are
            // deleted before the read. Example: limit 10 with 12 rows removes the two lowest
            // counts; ties at the cut follow SQLite's order.
            if (limit > 0) {
                // 清理多余数据
                Cursor checkCursor = db.rawQuery("select count(*) from " + table, new String[]{});
                if (checkCursor.moveToFirst()) {
                    int nCount = checkCursor.getInt(0);
                    if (nCount > limit) {
                        try {
                            db.beginTransaction();

                            db.execSQL("delete from " + table + " where id not in (select id from "
                                    + table + " order by count desc limit " + limit + ")");

                            db.setTransactionSuccessful();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        } finally {
                            if (db.inTransaction()) {
                                db.endTransaction();
                            }
                        }
                    }
                }
                checkCursor.close();
            }

            Cursor cursor = db.rawQuery("select graphicUrl from " + table + " order by count desc" + (limit > 0 ? (" limit " + limit) : ""), new String[]{});
            while (cursor.moveToNext()) {
                GraphicsModel model = new GraphicsModel();
                model.setUrl(Uri.fromFile(new File(cursor.getString(0))).toString());

                list.add(model);
            }

            cursor.close();
        } catch (Exception ex) {
            System.out.println("获取指定数量图形失败，原因：" + ex.getMessage());
        } catch (Throwable e) {
            System.out.println("内容异常！");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return list;
    }

    /**
     * @desc 语言类型
     */
    public enum LanguageType {
        /**
         * english selects the _En tables and chinese the base tables; fontData, fileDownLog and
         * printErrorRecordData are shared by both.
         */
        chinese, english
    }
}
