/*
 * Reads and writes whole files, each given as a directory plus a file name; reads decode the bytes
 * as UTF-8.
 */
package com.jalnelix.android.wdb.weex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /**
     * 读取文件内容(UTF-8)，读取失败时抛出 IllegalStateException
     */
    public static String readFile(String dir, String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("read file failed: " + name, e);
        }
    }

    /**
     * Missing folders are created before the stream opens. An existing file of that name is
     * overwritten, and try-with-resources closes the stream even if write throws.
     */
    public static void writeFile(String dir, String name, byte[] data) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(data);
        }
    }
}
