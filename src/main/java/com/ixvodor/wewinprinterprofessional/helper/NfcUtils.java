/*
 * Turns NFC foreground dispatch on and off for an activity, and reads text from one NDEF record of
 * a scanned tag. registerNFC should be paired with unRegisterNFC on the same activity. While
 * dispatch is on, tags offering NDEF are delivered to that activity, and readNFCFromTag pulls one
 * record's text out of the delivered intent. Both register calls do nothing when the device has no
 * adapter or NFC is off.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * NFC工具：前台分发注册与读取标签中的打印机信息（蓝牙地址或打印机名称）
 */
public class NfcUtils {

    //开启前台NFC监听，标签信息通过onNewIntent传入当前页面
    public static void registerNFC(Activity activity) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            return;
        }
        // SINGLE_TOP makes the tag intent reach the running instance through onNewIntent instead
        // of starting a new one.
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From Android 12 a mutability flag is required; it must be mutable so the system can add
        // the tag extras to the intent.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        IntentFilter[] filters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        // Only tags that offer the Ndef technology match this tech list.
        String[][] techLists = new String[][]{new String[]{Ndef.class.getName()}};
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, techLists);
    }

    //关闭前台NFC监听
    public static void unRegisterNFC(Activity activity) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            return;
        }
        nfcAdapter.disableForegroundDispatch(activity);
    }

    /**
     * 读取标签中第recordIndex条NDEF记录的文本，读取不到时返回空串
     */
    public static String readNFCFromTag(Intent intent, int recordIndex) {
        Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMessages == null || rawMessages.length == 0) {
            return "";
        }
        // Only the first NDEF message on the tag is read.
        NdefRecord[] records = ((NdefMessage) rawMessages[0]).getRecords();
        if (records.length <= recordIndex) {
            return "";
        }
        NdefRecord record = records[recordIndex];
        byte[] payload = record.getPayload();
        //文本记录：首字节为状态位（低6位是语言码长度），其后是语言码与正文
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
            // The low 6 bits give the language code length, and bit 7 selects UTF-16 over UTF-8.
            // For example, status 0x02 with "en" means the text starts at byte 3.
            int languageLength = payload[0] & 0x3F;
            // This returns an empty string when the declared language code would run past the end
            // of the payload.
            if (1 + languageLength > payload.length) {
                return "";
            }
            return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, (payload[0] & 0x80) != 0 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8).trim();
        }
        // Records that are not well-known text records have their whole payload decoded as UTF-8.
        return new String(payload, StandardCharsets.UTF_8).trim();
    }
}
