/*
 * Rewrites compiled class files in place so that names from the old support library point at their
 * AndroidX replacements. main walks each directory argument and passes every .class file to
 * rewrite. rewrite copies the header and re-encodes the constant pool entry by entry, changing
 * only Utf8 text, then copies the rest of the file unchanged. A file is written back only when
 * some string actually changed.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Points class files built against the old support library at their AndroidX names, as Gradle's jetifier
 * does for such AARs (SmartRefreshLayout). Only UTF8 constants change, so every constant-pool index stays.
 * Usage: java Jetify.java DIR...
 */
public class Jetify {
    /**
     * Entries are applied in order by plain substring replacement, so a class must come before its
     * package prefix: if the v4/view/ entry came first, android/support/v4/view/ViewPager would
     * become androidx/core/view/ViewPager. Descriptors such as Landroid/support/v4/app/Fragment;
     * are rewritten the same way.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        for (String dir : args) {
            if (!Files.isDirectory(Paths.get(dir))) {
                continue;
            }
            try (Stream<Path> s = Files.walk(Paths.get(dir))) {
                for (Path p : s.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                    rewrite(p);
                }
            }
        }
    }

    static void rewrite(Path p) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(p)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        // The count is one more than the number of pool slots, and the slots are numbered from 1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // readUTF and writeUTF use the class-file Utf8 layout (a two-byte length
                    // followed by modified UTF-8), so the replaced text may have a different
                    // length.
                    String text = in.readUTF(), mapped = text;
                    for (String[] m : MAP) {
                        mapped = mapped.replace(m[0], m[1]);
                    }
                    changed |= !mapped.equals(text);
                    out.writeUTF(mapped);
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and double constants take two slots, so the following index is skipped.
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    throw new IOException(p + ": constant tag " + tag);
            }
        }
        if (!changed) {
            return;
        }
        // Everything after the pool refers to entries by index, and no index has moved, so it is
        // copied as is.
        in.transferTo(out);
        out.flush();
        Files.write(p, bytes.toByteArray());
    }
}
