/*
 * Manages the local SQLite database "down.db" through SQLiteOpenHelper and can copy its file
 * elsewhere. onCreate creates every table with IF NOT EXISTS, so running it again is harmless.
 * onUpgrade relies on that: it reruns onCreate to add tables missing from older schemas, then uses
 * isColExists to add the columns that older copies of existing tables lack. doExportDatabaseFile
 * is a static utility, independent of any helper instance, that copies the raw database file byte
 * for byte.
 */
package com.ixvodor.wewinprinterprofessional.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @describe 数据库创建类
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "down.db"; //保存的数据库文件名
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of a database
     * stored with a lower version.
     */
    private static final int DB_VERSION = 10; //最新数据库版本号

    public DBOpenHelper(Context context) {
        // A null cursor factory selects the default cursors; the file is opened only on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 创建数据库
     *
     * @param db 数据库实例
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建打印模板信息表
        db.execSQL("CREATE TABLE IF NOT EXISTS templateData (id INTEGER primary key autoincrement, tempType VARCHAR(100), tempName VARCHAR(100), " +
                "tempKey VARCHAR(100), tempUrl varchar(100), direct INTEGER, isDDF INTEGER, printBackground INTEGER, imageStream TEXT, className VARCHAR(100), " +
                "className_zh VARCHAR(100), tempId INTEGER, count INTEGER, hasTransparent INTEGER default (0), transparentWidth INTEGER default (0)," +
                "updateDate TIMESTAMP default (strftime('%Y-%m-%d %H:%M:%S', 'now', 'localtime')))");
        //创建打印模板数据表
        db.execSQL("CREATE TABLE IF NOT EXISTS recordData (id INTEGER primary key autoincrement, previewImageStream TEXT, saveName VARCHAR(50)," +
                "templateName VARCHAR(50),recordDataFile TEXT, writeDate TIMESTAMP default (datetime('now', 'localtime')),correlationId VARCHAR(50))");
        //创建下载日志表
        db.execSQL("CREATE TABLE IF NOT EXISTS fileDownLog (id INTEGER primary key autoincrement, downPath VARCHAR(100), threadId INTEGER, downLength INTEGER)");
        //创建字体信息表
        db.execSQL("CREATE TABLE IF NOT EXISTS fontData (id INTEGER primary key autoincrement, fontName VARCHAR(100), fontUrl VARCHAR(100), fontTitle VARCHAR(100))");
        //创建错误打印数据
        db.execSQL("CREATE TABLE IF NOT EXISTS printErrorRecordData (recordDataFile TEXT, printIndex INTEGER, printLines INTEGER, printCopies INTEGER)");
        //创建贴图数据表
        db.execSQL("CREATE TABLE IF NOT EXISTS graphicData (id INTEGER primary key autoincrement, graphicName VARCHAR(100), graphicUrl VARCHAR(100), " +
                "writeDate TIMESTAMP default (datetime('now', 'localtime')), count INTEGER)");
        //创建打印模板信息表(英文)
        db.execSQL("CREATE TABLE IF NOT EXISTS templateData_En (id INTEGER primary key autoincrement, tempType VARCHAR(100), tempName VARCHAR(100), " +
                "tempKey VARCHAR(100), tempUrl varchar(100), direct INTEGER, isDDF INTEGER, printBackground INTEGER, imageStream TEXT, className VARCHAR(100), " +
                "className_zh VARCHAR(100), tempId INTEGER, count INTEGER, hasTransparent INTEGER default (0), transparentWidth INTEGER default (0)," +
                "updateDate TIMESTAMP default (datetime('now','localtime')))");
        //创建贴图数据表(英文)
        db.execSQL("CREATE TABLE IF NOT EXISTS graphicData_En (id INTEGER primary key autoincrement, graphicName VARCHAR(100), graphicUrl VARCHAR(100), " +
                "writeDate TIMESTAMP default (datetime('now', 'localtime')), count INTEGER)");
        //创建打印模板数据表(英文)
        db.execSQL("CREATE TABLE IF NOT EXISTS recordData_En (id INTEGER primary key autoincrement, previewImageStream TEXT, saveName VARCHAR(50)," +
                "templateName VARCHAR(50),recordDataFile TEXT, writeDate TIMESTAMP default (datetime('now', 'localtime')),correlationId VARCHAR(50))");
        //创建禁用sn列表数据表
        db.execSQL("CREATE TABLE IF NOT EXISTS disableSnList (id INTEGER primary key autoincrement,sn VARCHAR(50),writeDate TIMESTAMP default (datetime('now','localtime')))");
    }

    /**
     * 升级数据库版本
     *
     * @param db         数据库实例
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This must run before the column checks: a table created here already has every column,
        // so the checks skip it, while tables from older versions go on to the ALTER statements.
        // oldVersion and newVersion are not read, so every upgrade runs the same repeatable
        // sequence.
        onCreate(db);//兼容旧版本，直接判断是否存在此表，没有则创建，已存在则忽略
        //批量添加新字段（透明底相关）
        if (!isColExists(db, "templateData", "hasTransparent")) {
            // SQLite's ALTER TABLE adds one column per statement, so each missing column gets its
            // own check; existing rows take the default 0.
            db.execSQL("alter table templateData add 'hasTransparent' INTEGER default (0)");
        }
        if (!isColExists(db, "templateData", "transparentWidth")) {
            db.execSQL("alter table templateData add 'transparentWidth' INTEGER default (0)");
        }
        if (!isColExists(db, "templateData", "updateDate")) {
            // Added without a default, so rows that existed before the upgrade hold NULL here,
            // unlike freshly created tables, where the default is the local time.
            db.execSQL("alter table templateData add 'updateDate' TIMESTAMP");
        }
        //批量添加新字段（英文）
        if (!isColExists(db, "templateData_En", "hasTransparent")) {
            db.execSQL("alter table templateData_En add 'hasTransparent' INTEGER default (0)");
        }
        if (!isColExists(db, "templateData_En", "transparentWidth")) {
            db.execSQL("alter table templateData_En add 'transparentWidth' INTEGER default (0)");
        }
        if (!isColExists(db, "templateData_En", "updateDate")) {
            db.execSQL("alter table templateData_En add 'updateDate' TIMESTAMP");
        }
        // recordData and recordData_En get the same three text columns, each checked on its own so
        // a partly upgraded table gains only what it lacks.
        if (!isColExists(db, "recordData", "saveName")) {
            db.execSQL("alter table recordData add 'saveName' VARCHAR(50)");
        }
        if (!isColExists(db, "recordData_En", "saveName")) {
            db.execSQL("alter table recordData_En add 'saveName' VARCHAR(50)");
        }
        if (!isColExists(db, "recordData", "templateName")) {
            db.execSQL("alter table recordData add 'templateName' VARCHAR(50)");
        }
        if (!isColExists(db, "recordData", "correlationId")) {
            db.execSQL("alter table recordData add 'correlationId' VARCHAR(50)");
        }
        if (!isColExists(db, "recordData_En", "templateName")) {
            db.execSQL("alter table recordData_En add 'templateName' VARCHAR(50)");
        }
        if (!isColExists(db, "recordData_En", "correlationId")) {
            db.execSQL("alter table recordData_En add 'correlationId' VARCHAR(50)");
        }
    }

    /**
     * 判断表里面字段是否存在
     *
     * @param db     数据库实例
     * @param table  表名
     * @param column 字段名
     * @return 是否存在
     */
    private boolean isColExists(SQLiteDatabase db, String table, String column) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Tests the table's stored CREATE statement from sqlite_master with LIKE, a
            // case-insensitive substring match on the column text. ADD COLUMN appends to that
            // stored statement, so columns added later are found too.
            cursor = db.rawQuery("select count(*) from sqlite_master where name = ? and sql like ?", new String[]{table, "%" + column + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                // An unknown table yields count 0, so the result is false; an exception also
                // leaves it false.
                if (count > 0) result = true;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 导出数据库文件
     *
     * @param context 事件上下文
     * @param filePath 文件路径，可以为null
     */
    public static void doExportDatabaseFile(Context context, String filePath) {
        if (context == null) return;
        // The path is resolved through the application context even if no database exists yet;
        // existence is checked later.
        String dbPkgName = context.getApplicationContext().getDatabasePath(DBOpenHelper.DB_NAME).getAbsolutePath();//数据库路径
        InputStream input = null;
        OutputStream output = null;
        // A null or empty path selects "down.db" in a default directory: the app's external files
        // directory on Android 10 and later, otherwise the external storage root when mounted,
        // otherwise the system root.
        if (filePath == null || filePath.isEmpty()) {
            File sdCardDir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sdCardDir = context.getExternalFilesDir("");
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard根目录
            } else {
                sdCardDir = Environment.getRootDirectory();
            }
            // getExternalFilesDir can return null when storage is unavailable, and then nothing is
            // exported.
            if (sdCardDir == null) return;
            filePath = sdCardDir.getAbsolutePath() + File.separator + DBOpenHelper.DB_NAME;
        }
        try {
            File dbFile = new File(dbPkgName);
            File exportFile = new File(filePath);
            // A missing database is not an error; the method returns before any target file is
            // created on disk.
            if (!dbFile.exists()) return;
            input = new FileInputStream(dbFile);
            // Opening this stream creates the target file or truncates an existing one.
            output = new FileOutputStream(exportFile);
            byte[] buffer = new byte[1024];
            int size = input.read(buffer);
            // read returns -1 at end of file, ending the loop; a 2500-byte database is copied as
            // 1024, 1024 and 452 bytes.
            while (size > 0) {
                output.write(buffer, 0, size);
                size = input.read(buffer);
            }
        } catch (Exception e) {
            // Failures are printed, not thrown, so callers cannot tell whether the copy succeeded.
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
