/*
 * Static helpers that turn text and byte arrays into hexadecimal strings and back, print bytes as
 * hex to standard output, and do small byte jobs such as joining two arrays or showing one byte as
 * eight binary digits. The methods do not call one another. The only shared state is the constant
 * uppercase digit table, which both encode and decode use, so encode's output can be passed
 * straight to decode.
 */
package com.ixvodor.wewinprinter_utils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Locale;

public class ixvodorPrinterByteHelper {

    /**
     * 字符串转十六进制格式
     */
    public static String toHexString(String strPart) {
        // Each char contributes only its low 8 bits, as two lowercase hex digits, so "A1" gives
        // "4131".
        String hexString = "";
        for (int i = 0; i < strPart.length(); i++) {
            int ch = strPart.charAt(i);
            String strHex = Integer.toHexString(ch & 0x00FF);
            strHex = strHex.length() % 2 > 0 ? "0" + strHex : strHex;
            hexString += strHex;
        }
        return hexString;
    }


    /**
     * 将十六进制字符串按UTF-8解码为字符串
     */
    public static String toStringHex(String hexString) {
        // An odd-length input gains a leading zero so the pairs line up; "414" is read as the
        // bytes 0x04 and 0x14.
        hexString = hexString.length() % 2 > 0 ? "0" + hexString : hexString;
        byte[] baKeyword = new byte[hexString.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                // A pair that does not parse prints a stack trace and leaves that byte at 0, and
                // decoding carries on with the next pair.
                baKeyword[i] = (byte) (0xff & Integer.valueOf(hexString.substring(i * 2, i * 2 + 2), 16).intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // If this step throws, the padded hex text is returned as it is.
            hexString = new String(baKeyword, "utf-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return hexString;
    }




    /**
     * A character's index in this table is its nibble value, so decode only reads the uppercase
     * digits that encode writes.
     */
    private static String hexString = "0123456789ABCDEF";

    /*
     * 将字符串编码成16进制数字,适用于所有字符（包括中文）
     */
    public static String encode(String str) {
        // 根据默认编码获取字节数组
        byte[] bytes = str.getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // 将字节数组中每个字节拆解成2位16进制整数
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is written first; masking removes the sign bits, so the byte 0xE4,
            // which is negative in Java, gives "E4".
            sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
            sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));
        }
        return sb.toString();
    }

    /*
     * 将16进制数字解码成字符串,适用于所有字符（包括中文）
     */
    public static String decode(String bytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length() / 2);
        // 将每2位16进制整数组装成一个字节
        for (int i = 0; i < bytes.length(); i += 2) {
            // Each step reads two characters, so the input must have even length; the first
            // character becomes the high nibble, so "4E" becomes 0x4E.
            baos.write((hexString.indexOf(bytes.charAt(i)) << 4 | hexString.indexOf(bytes.charAt(i + 1))));
        }
        try {
            //默认使用UTF-8解码
            return new String(baos.toByteArray(), "utf-8");
        } catch (Exception e1) {
            // new String with a charset name throws only when that name is not supported, so the
            // GB2312 and default-charset branches run only then; malformed UTF-8 is replaced, not
            // thrown.
            try {
                //UTF-8解码失败时使用GB2312解码
                return new String(baos.toByteArray(), "GB2312");
            } catch (Exception e2) {
                return new String(baos.toByteArray());
            }
        }

    }


    /**
     * Prints each byte as two uppercase hex digits and a space, then a newline after the last
     * byte, so {0x0A, 0xFF} prints "0A FF " and a newline. A null or empty array prints nothing at
     * all.
     */
    public static void printHexString(byte[] b) {
        if (b == null) {
            return;
        }
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() % 2 > 0) {
                hex = "0" + hex;
            }
            System.out.print(hex.toUpperCase(Locale.US) + " ");
            if (i == b.length - 1) {
                System.out.print("\n");
            }
        }
    }

    /**
     * Label that the two-argument printHexString prints before the bytes; None prints no label.
     */
    public enum PrintHexStringIntro {
        None, Send, Receive
    }

    /**
     * Gives the same output as the one-argument form, but any label other than None comes first
     * with a full-width colon. A null or empty array still ends the line after the label.
     */
    public static void printHexString(PrintHexStringIntro type, byte[] b) {
        if (type != PrintHexStringIntro.None) {
            System.out.print(type.toString() + "：");
        }
        if (b == null || b.length <= 0) {
            System.out.print("\n");
            return;
        }
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() % 2 > 0) {
                hex = "0" + hex;
            }
            System.out.print(hex.toUpperCase(Locale.US) + " ");
            if (i == b.length - 1) {
                System.out.print("\n");
            }
        }
    }

    /**
     * 按指定编码将字节数组转为字符串，编码无效时使用默认编码
     */
    public static String Bytes2String(byte[] byteArray, String encode) {
        String result = "";
        try {
            result = new String(byteArray, encode);
        } catch (Exception e) {
            result = new String(byteArray);
        }
        return result;
    }

    /**
     * Returns the digits joined with no separator, so {0x0A, 0xFF} gives "0AFF" and an empty array
     * gives "".
     */
    public static String Bytes2HexString(byte[] byteArray) {
        String result = "";
        String strHex;
        for (int i = 0; i < byteArray.length; i++) {
            strHex = Integer.toHexString(byteArray[i] & 0xFF);
            if (strHex.length() % 2 > 0) {
                strHex = "0" + strHex;
            }
            result += strHex.toUpperCase(Locale.US);
        }
        return result;
    }

    public static String Bytes2Bin(byte val) {
        byte[] b = {val};
        // Signum 1 makes BigInteger read the byte as unsigned, so -1 gives "11111111" and not a
        // minus sign.
        String result = new BigInteger(1, b).toString(2);
        // toString drops leading zeros, so they are padded back to eight digits: 5 gives "101" and
        // then "00000101".
        if (result.length() % 8 > 0) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < (8 - result.length() % 8); i++) {
                s.append("0");
            }
            result = s.toString() + result;
        }
        return result;
    }

    /**
     * Joins two ASCII hex-digit bytes into one byte. Each is decoded as "0x" plus that digit, the
     * first is shifted into the high nibble, and XOR adds the low nibble, so '3' and 'A' give 0x30
     * ^ 0x0A = 0x3A. A byte that is not a hex digit makes Byte.decode throw NumberFormatException.
     */
    public static byte uniteBytes(byte src0, byte src1) {
        byte b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
        return (byte) (b0 ^ b1);
    }

    public static byte[] HexString2Bytes(String src) {

        // Null input returns null, and an empty string returns an empty array.
        if (src == null) {
            return null;
        }

        if (src.length() == 1) {
            src = "0" + src;
        }

        // An odd length gains a leading zero, so "ABC" becomes 0x0A and 0xBC. Each parsed value is
        // 0 to 255, and the cast stores anything above 127 as a negative byte.
        src = src.length() % 2 > 0 ? "0" + src : src;
        byte[] ret = new byte[src.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            int intValue = Integer.valueOf(src.substring(i * 2, 2 + i * 2), 16);
            ret[i] = (byte) intValue;
        }
        return ret;
    }

    /**
     * Only the low 16 bits are kept and the result is padded to an even length: 5 gives "05",
     * 0x123 gives "0123" and 0x12345 gives "2345".
     */
    public static String Integer2HexString(int val) {
        String hexString = Integer.toHexString(val & 0xFFFF);
        return hexString.length() % 2 > 0 ? "0" + hexString : hexString;
    }

    /**
     * Returns a new array with byte_1 followed by byte_2; neither argument may be null.
     */
    public static byte[] byteArrayMerger(byte[] byte_1, byte[] byte_2) {
        byte[] bt_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, bt_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, bt_3, byte_1.length, byte_2.length);
        return bt_3;
    }

    /**
     * 将2位16进制合并成字节
     *
     * @param src0 16进制数高位
     * @param src1 16进制数低位
     * @return 返回合并后的字节
     */
    public static byte HexStringUnite2Bytes(char src0, char src1) {
        int b0 = 0;
        // The first character sets the high nibble to its value times 16, in either case; any
        // other character leaves it at 0.
        switch (src0) {
            case '0':
                b0 = 0;
                break;
            case '1':
                b0 = 16;
                break;
            case '2':
                b0 = 32;
                break;
            case '3':
                b0 = 48;
                break;
            case '4':
                b0 = 64;
                break;
            case '5':
                b0 = 80;
                break;
            case '6':
                b0 = 96;
                break;
            case '7':
                b0 = 112;
                break;
            case '8':
                b0 = 128;
                break;
            case '9':
                b0 = 144;
                break;
            case 'A':
            case 'a':
                b0 = 160;
                break;
            case 'B':
            case 'b':
                b0 = 176;
                break;
            case 'C':
            case 'c':
                b0 = 192;
                break;
            case 'D':
            case 'd':
                b0 = 208;
                break;
            case 'E':
            case 'e':
                b0 = 224;
                break;
            case 'F':
            case 'f':
                b0 = 240;
                break;
            default:
                b0 = 0;
                break;
        }
        // The second character ORs in the low nibble and an unknown one adds nothing, so 'b' and
        // '7' give 176 | 7 = 183, which is stored as the byte 0xB7.
        switch (src1) {
            case '1':
                b0 |= 1;
                break;
            case '2':
                b0 |= 2;
                break;
            case '3':
                b0 |= 3;
                break;
            case '4':
                b0 |= 4;
                break;
            case '5':
                b0 |= 5;
                break;
            case '6':
                b0 |= 6;
                break;
            case '7':
                b0 |= 7;
                break;
            case '8':
                b0 |= 8;
                break;
            case '9':
                b0 |= 9;
                break;
            case '0':
                b0 |= 0;
                break;
            case 'A':
            case 'a':
                b0 |= 0xA;
                break;
            case 'B':
            case 'b':
                b0 |= 0xB;
                break;
            case 'C':
            case 'c':
                b0 |= 0xC;
                break;
            case 'D':
            case 'd':
                b0 |= 0xD;
                break;
            case 'E':
            case 'e':
                b0 |= 0xE;
                break;
            case 'F':
            case 'f':
                b0 |= 0xF;
                break;
        }
        return (byte) b0;
    }
}
