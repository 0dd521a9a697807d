/*
 * Points the device's preferred APN at a carrier entry chosen by name, through the telephony
 * content provider. updateCurrentAPN asks findAPNWithName for the row's _id in the carriers table,
 * then writes that id as apn_id to the preferapn URI. Both methods catch SQLException and report
 * failure rather than throw.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import java.util.Locale;

/**
 * 设置默认的APN信息
 */

public class APNUtils {
    private static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");
    private static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 更新APN信息
     *
     * @param resolver 内容提供者
     * @param newAPN   APN名字
     * @return 是否更新成功
     */
    public static boolean updateCurrentAPN(ContentResolver resolver, String newAPN) {
        try {
            // 找到新APN
            String apnID = findAPNWithName(resolver, newAPN);
            // The finder returns "-1" when nothing matches or the query fails, so that value, null
            // or "0" means no usable entry and nothing is written.
            if (apnID == null || apnID.equals("0") || apnID.equals("-1")) {
                return false;
            }

            // 存在
            ContentValues values = new ContentValues();
            values.put("apn_id", apnID);
            resolver.update(CURRENT_APN_URI, values, null, null);
        } catch (SQLException e) {
            System.out.println("更新APN失败，原因：" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 查找新的APN
     *
     * @param resolver 内容提供者
     * @param newAPN   新的APN名字
     * @return 编号
     */
    public static String findAPNWithName(ContentResolver resolver, String newAPN) {
        Cursor cursor = null;
        try {
            // Only rows with current = 1 are scanned, and the first whose trimmed, lowercased apn
            // contains newAPN wins: " MyNet " becomes "mynet" and matches "net".
            cursor = resolver.query(APN_LIST_URI, null, " current = 1", null, null);
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String apn = cursor.getString(cursor.getColumnIndex("apn"));
                apn = apn.trim().toLowerCase(Locale.US);
                if (apn.contains(newAPN)) {
                    return id;
                }
            }
        } catch (SQLException e) {
            System.out.println("查找APN失败，原因：" + e.getMessage());
        } finally {
            // Runs on every path, including the early return from inside the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "-1";
    }
}
