// Stand-in for the maker's dynamic-config library: a file cache, one file per key (named by the
// key's MD5) under a folder.
package com.jalnelix.android.lib.vdynamic.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileCache {
    private File dir;

    private FileCache(File dir) {
        this.dir = dir;
    }

    public static FileCache with(Context context) {
        return new FileCache(context.getCacheDir());
    }

    public FileCache path(String dir) {
        this.dir = new File(dir);
        return this;
    }

    /** The stored value converted to clz (a String as stored), or null when nothing is stored. */
    @SuppressWarnings("unchecked")
    public <T> T getCache(String key, Class<T> clz) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            String text = out.toString("UTF-8");
            return clz == String.class ? (T) text : JSON.parseObject(text, clz);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores a String as it is, anything else as its JSON text. */
    public void saveCache(String key, Object value) {
        dir.mkdirs();
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void remove(String key) {
        file(key).delete();
    }

    private File file(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
