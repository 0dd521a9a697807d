/*
 * Converts between byte arrays, text and hexadecimal strings through static methods that share no
 * state. Bytes2String and decodeFromHexString map each byte to a char, run a charset probe, decode
 * again with the platform default and strip U+FFFD. The hex writers differ: Bytes2HexString,
 * printHexString and encodeToHexString give two uppercase digits per byte, while toHexString gives
 * unpadded lowercase digits.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class ByteHelper {
    /**
     * The result of the charset probe; GB2312 and NONE leave the text unchanged in the switch
     * statements.
     */
    private enum EncodingType{
        NONE,
        UTF8,
        GB2312,
        ISO_8859_1,
        GBK
    }
    /// <summary>
    /// 将字节数组转换为字符串
    /// </summary>
    public static String Bytes2String(byte[] data) {
        if (data == null) {
            return "";
        }
        // Each non-zero byte becomes the char with the same unsigned value, so {0x41, 0x00, 0x42}
        // gives "AB" at this stage.
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            if(b != 0){
                builder.append((char)(b & 0xFF));
            }
        }
        String sTmp = builder.toString(); //将字节数组转换为字符串

        try {
            EncodingType etCurrent = EncodingType.NONE;
            Charset encoding_8859_1 = Charset.forName("ISO-8859-1");
            // Every char here is at most 0xFF, which ISO-8859-1 can encode, so this test passes.
            // The ISO_8859_1 case then rebuilds the original non-zero bytes and decodes them with
            // the platform default charset; under UTF-8, a multi-byte sequence becomes one
            // character and an invalid one becomes U+FFFD. If this throws, the per-byte string is
            // returned.
            if(encoding_8859_1.newEncoder().canEncode(sTmp)){
                etCurrent = EncodingType.ISO_8859_1;
            }
            else {
                Charset encoding_GB2312 = Charset.forName("GB2312");
                if (encoding_GB2312.newEncoder().canEncode(sTmp)) {
                    etCurrent = EncodingType.GB2312;
                } else {
                    Charset encoding_UTF8 = Charset.forName("utf-8");
                    if (encoding_UTF8.newEncoder().canEncode(sTmp)) {
                        etCurrent = EncodingType.UTF8;
                    } else {
                        Charset encoding_GBK = Charset.forName("GBK");
                        if (encoding_GBK.newEncoder().canEncode(sTmp)) {
                            etCurrent = EncodingType.GBK;
                        }
                    }
                }
            }
            switch (etCurrent){
                case UTF8:{
                    sTmp = new String(sTmp.getBytes("UTF-8"));
                    break;
                }
                case ISO_8859_1:{
                    sTmp = new String(sTmp.getBytes("ISO-8859-1"));
                    break;
                }
                case GBK:{
                    sTmp = new String(sTmp.getBytes("GBK"));
                    break;
                }
                default:
                    break;
            }
        }
        catch ( Exception e ) {
            System.out.println("获取byte数组转换为字符串的编码异常，原因：" + e.getMessage() );
        }
        return sTmp.replace("\uFFFD","");      //将乱码字符替换为空字符
    }

    /// <summary>
    /// 把字符串转成16进制
    /// </summary>
    /// <param name="strString">源字符串</param>
    /// <returns>转换后的16进制字符串</returns>
    public static String toHexString(String strString) {
        if (strString == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strString.length(); i++) {
            // Keeps only the low 8 bits of each char, without padding: "A" gives "41", a newline
            // gives "a", and U+0141 also gives "41".
            builder.append(Integer.toHexString(strString.charAt(i) & 0xFF));
        }
        return builder.toString();
    }

    /// <summary>
    /// 把16进制转成字符串
    /// </summary>
    /// <param name="strHex">源十六进制字符串</param>
    /// <returns>转换后的字符串</returns>
    public static String toStringHex(String strHex) {
        if (strHex == null || strHex.isEmpty()) {
            return "";
        }
        // An odd length gets a leading 0, so "141" is read as "0141", which gives the bytes 0x01
        // 0x41. A pair that is not hex is printed and leaves a zero byte.
        if (strHex.length() % 2 == 1 || strHex.length() == 1) {
            strHex = "0" + strHex;
        }
        int l = strHex.length() / 2;
        byte[] bytes = new byte[l];
        for (int i = 0; i < l; ++i) {
            try {
                bytes[i] = Integer.valueOf(strHex.substring(2 * i, 2 * i + 2), 16).byteValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strHex;
    }

    /**
     * A character's index in this table is its digit value, so lowercase letters are not found.
     */
    private static final String ALPHA = "0123456789ABCDEF";

    // 将字符串转换成字节流, 然后将字节流的每4位与 0x0f 进行位"与"运算(&), 并将运算结果在ALPHA中对应的字节进行拼接.

    /// <summary>
    /// 将字符串编码成16进制
    /// </summary>
    /// <param name="stringData"></param>
    /// <returns></returns>
    public static String encodeToHexString(String stringData) {
        if (stringData == null || stringData.isEmpty()) {
            return "";
        }
        // Uses the platform default charset; "A" gives "41", and a byte of 0x0A gives "0A".
        byte[] data = stringData.getBytes();

        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(ALPHA.charAt((b & 0xf0) >> 4));
            sb.append(ALPHA.charAt((b & 0x0f)));
        }
        return sb.toString();
    }

    /// <summary>
    ///  将16进制编码转换成字符串
    /// </summary>
    /// <param name="hexStringData"></param>
    /// <returns></returns>
    public static String decodeFromHexString(String hexStringData) {
        if (hexStringData == null || hexStringData.isEmpty()) {
            return "";
        }

        // Expects an even count of uppercase digits, since an odd length makes charAt(i + 1) throw
        // outside the try. Pairs equal to 0 are skipped, so "410042" yields 0x41 0x42.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexStringData.length() / 2);
        // 将每2位16进制整数组装成一个字节

        for (int i = 0; i < hexStringData.length(); i += 2) {

            int cValue = ((ALPHA.indexOf(hexStringData.charAt(i))) << 4)

                    | (ALPHA.indexOf(hexStringData.charAt(i + 1)));
            if (cValue != 0) {
                baos.write(cValue);
            }
        }
        // ISO-8859-1 maps each byte to the char of the same value, so the probe settles on
        // ISO_8859_1 just as it does in Bytes2String.
        String sTmp = new String(baos.toByteArray(), Charset.forName("ISO-8859-1"));
        try {
            EncodingType etCurrent = EncodingType.NONE;
            Charset encoding_8859_1 = Charset.forName("ISO-8859-1");
            if(encoding_8859_1.newEncoder().canEncode(sTmp)){
                etCurrent = EncodingType.ISO_8859_1;
            }
            else{
                Charset encoding_GB2312 = Charset.forName("GB2312");
                if(encoding_GB2312.newEncoder().canEncode(sTmp)){
                    etCurrent = EncodingType.GB2312;
                }
                else{
                    Charset encoding_UTF8 = Charset.forName("utf-8");
                    if(encoding_UTF8.newEncoder().canEncode(sTmp)){
                        etCurrent = EncodingType.UTF8;
                    }
                    else{
                        Charset encoding_GBK = Charset.forName("GBK");
                        if(encoding_GBK.newEncoder().canEncode(sTmp)){
                            etCurrent = EncodingType.GBK;
                        }
                    }
                }
            }
            switch (etCurrent){
                case UTF8:{
                    sTmp = new String(sTmp.getBytes("UTF-8"));
                    break;
                }
                case ISO_8859_1:{
                    sTmp = new String(sTmp.getBytes("ISO-8859-1"));
                    break;
                }
                case GBK:{
                    sTmp = new String(sTmp.getBytes("GBK"));
                    break;
                }
                default:
                    break;
            }
        }
        catch ( Exception e ) {
            System.out.println("获取HexString转换为字符串的编码异常，原因：" + e.getMessage() );
        }
        return sTmp.replace("\uFFFD","");      //将乱码字符替换为空字符
    }

    // 以16进制打印输出
    public static void printHexString(byte[] b) {
        // Prints two digits and a space per byte, then a newline after the last one, so {0x0A,
        // 0xFF} prints "0A FF "; an empty array prints nothing.
        if (b == null) {
            return;
        }
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            System.out.print(hex.toUpperCase() + " ");
            if (i == b.length - 1) {
                System.out.print("\n");
            }
        }
    }

    /// <summary>
    /// 把字节数组转成16进制字符串
    /// </summary>
    /// <param name="bytes"></param>
    /// <returns></returns>
    public static String Bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // {0x0A, 0xFF} gives "0AFF"; append(0) adds the digit '0' for values below 0x10.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex.toUpperCase());
        }
        return builder.toString();
    }
    // 将两个字节的低4位合并为一个字节（前者为高4位）
    public static byte uniteBytes(byte src0, byte src1) {
        // Works on raw low nibbles, not hex characters: 0x05 and 0x0A give 0x5A, while '5' and 'A'
        // (0x35, 0x41) give 0x51. XOR acts as OR here because the two nibbles never overlap.
        byte b0 = (byte) (src0 << 4 & 0xf0);
        byte b1 = (byte) (src1 & 0x0f);
        return (byte) (b0 ^ b1);
    }
    /// <summary>
    /// 把16进制字符串转成字节数组
    /// </summary>
    /// <param name="strHex"></param>
    /// <returns></returns>
    public static byte[] HexString2Bytes(String strHex) {
        if (strHex == null) {
            return null;
        }
        try {
            // "ABC" is padded to "0ABC" and gives {0x0A, 0xBC}. A non-hex pair returns null rather
            // than a partial array, and an empty string gives an empty array.
            if (strHex.length() == 1 || strHex.length() % 2 == 1) {
                strHex = "0" + strHex;
            }
            int nLen = strHex.length() / 2;
            byte[] bytes = new byte[nLen];
            for (int i = 0; i < nLen; ++i) {
                bytes[i] = Integer.valueOf(strHex.substring(2 * i, 2 * i + 2), 16).byteValue();
            }
            return bytes;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch(Throwable e) {
            System.out.println("内容异常！");
        }
        return null;
    }

    /// <summary>
    /// int转换成16进制字符串
    /// </summary>
    /// <param name="iData"></param>
    /// <returns></returns>
    public static String Integer2HexString(int iData) {
        // Keeps the low 16 bits in lowercase and pads only to an even length: 5 gives "05", 0xABC
        // gives "0abc", 0x12345 gives "2345", and -1 gives "ffff".
        String hex = Integer.toHexString(iData & 0xFFFF);
        return (hex.length() == 1 || hex.length() % 2 == 1) ? "0" + hex : hex;
    }
}
