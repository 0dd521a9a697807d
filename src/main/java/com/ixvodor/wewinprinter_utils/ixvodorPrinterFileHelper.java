/*
 * A lazily created singleton that writes a string to a file and replaces whatever the file held
 * before.
 */
package com.ixvodor.wewinprinter_utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;

public class ixvodorPrinterFileHelper {
    /**
     * volatile lets the double-checked lock in getInstance see a fully built instance from other
     * threads.
     */
    private static volatile ixvodorPrinterFileHelper instance = null;

    public static ixvodorPrinterFileHelper getInstance(){
        if(instance == null){
            synchronized (ixvodorPrinterFileHelper.class){
                if(instance == null){
                    instance = new ixvodorPrinterFileHelper();
                }
            }
        }
        return instance;
    }

    private ixvodorPrinterFileHelper(){

    }

    /**
     * An empty path or empty content does nothing. An existing file is deleted and created again,
     * so append mode writes into an empty file and the new text replaces the old. If the delete or
     * create fails the method returns quietly, and other errors are only printed.
     */
    public void writeStringToFile(String filePath, String content) {
        if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(content)){
            return;
        }
        FileWriter fw = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if (!file.delete()) {
                    return;
                }
            }
            if (!file.createNewFile()) {
                return;
            }
            fw = new FileWriter(file, true);
            fw.write(content);
        } catch (Exception ex) {
            System.out.println("生成文件失败，原因：" + ex.getMessage());
        } finally {
            if (fw != null) {
                try {
                    fw.flush();
                    fw.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
