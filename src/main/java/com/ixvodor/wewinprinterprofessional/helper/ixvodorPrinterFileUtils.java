/*
 * Keeps a comma-separated log in print.log inside a dirname/logs folder, on external storage when
 * it is mounted and under the system root directory otherwise. The constructor resolves that
 * absolute path once and stores it in fileName. writeToFile, readFile and deleteFile each open the
 * file again through getFileName, so setFileName redirects all of them. Records are written as
 * UTF-8 and each ends in CRLF; readFile returns the whole file as one string.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class ixvodorPrinterFileUtils {

    /**
     * Holds only the bare file name until the constructor prefixes it with the logs directory
     * path.
     */
    private String fileName= "print.log";

    public ixvodorPrinterFileUtils(String dirname)
    {
        File filepath=null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            filepath=Environment.getExternalStorageDirectory();
        }
        else {
            filepath=Environment.getRootDirectory();
        }

        // The mkdirs result is not checked, so a folder that could not be created shows up later
        // as a failed write.
        File logs= new File(filepath.getAbsolutePath()+"/"+dirname+"/logs");
        if (!logs.exists())
        {
            logs.mkdirs();
        }
        this.setFileName(logs.getAbsolutePath()+"/"+this.getFileName());
    }

    public boolean writeToFile(String action, String logtype,String msg1, String msg2,String msg3)//写入文件
    {
        try {

            // Example: ("print", "info", "a", "b", "c") becomes "print,info,a,b,c\r\n". Values are
            // not escaped, so a comma inside any value reads the same as a separator.
            String data = action+","+logtype+","+msg1+","+msg2+","+msg3+"\r\n";

            //如果文件不存在，则创建一个新文件
            File file = new File(this.getFileName());
            if (!file.exists()) {
                // createNewFile returns false if the file already exists, for example when another
                // writer creates it between the check and this call; that case is reported as a
                // failure.
                boolean flag=file.createNewFile();
                if(!flag)
                {
                    System.out.println("创建数据文件失败！");
                    return  false;
                }
            }
            //true = append file
            FileOutputStream fileOutputStream = new FileOutputStream(this.getFileName(), true);
            Writer otwriter =new OutputStreamWriter(fileOutputStream,"UTF-8");
            otwriter.write(data);
            // Closing the writer flushes the buffered characters to the file before the method
            // reports success.
            otwriter.close();
            return true;

        } catch (Exception e) {
            System.out.println("写入数据到文件失败，原因："+e.getMessage());
            return false;
        }
    }

    public  String readFile() {//读取文件

        // Returns "" when the file is missing, cannot be read or is empty.
        String str="";
        File file = new File(this.getFileName());
        if (file.exists()) {
            FileReader fileReader;
            try {
                fileReader = new FileReader(file);
                BufferedReader iBufferedReader = new BufferedReader(fileReader);
                StringBuilder sb=new StringBuilder();
                // readLine drops line endings, so each record's CRLF is appended back.
                while ((str = iBufferedReader.readLine()) != null) {
                    sb.append(str).append("\r\n");
                }
                iBufferedReader.close();
                fileReader.close();
                return sb.toString();
            } catch (IOException e) {
                System.out.println("从文件读取字符串失败，原因："+e.getMessage());
                return "";
            }
        }

        return "";
    }

    /**
     * The boolean result of delete is ignored, so a deletion that fails without throwing goes
     * unreported.
     */
    public void deleteFile() {//删除文件
        File file = new File(this.getFileName());
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                System.out.println("删除文件失败，原因："+e.getMessage());
            }
        }
    }

    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
