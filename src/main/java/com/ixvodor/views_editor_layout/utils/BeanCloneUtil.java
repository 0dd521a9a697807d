/*
 * Deep-copies an object by writing it to an in-memory buffer with Java serialization and reading
 * it straight back, so src and everything it references must be Serializable.
 */
package com.ixvodor.views_editor_layout.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BeanCloneUtil {

    /**
     * 通过序列化深度克隆对象
     * @return 克隆得到的对象，失败时返回null
     */
    public static <T> T cloneTo(T src) throws RuntimeException {
        ByteArrayOutputStream memoryBuffer = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        ObjectInputStream in = null;
        Object dist = null;
        try {
            out = new ObjectOutputStream(memoryBuffer);
            out.writeObject(src);
            out.flush();
            in = new ObjectInputStream(new ByteArrayInputStream(memoryBuffer
                    .toByteArray()));
            dist = in.readObject();
        } catch (Exception e) {
            // Any failure, such as NotSerializableException or ClassNotFoundException, is printed
            // and swallowed, so the caller receives null instead of an exception.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The cast to T is unchecked, so a type mismatch would surface only where the caller uses
        // the result.
        return (T) dist;
    }

}
