/*
 * Compares dotted numeric version strings one segment at a time.
 */
package com.jalnelix.android.wdb.weex.util;

public class VersionComparator {

    /**
     * 比较点分数字版本号，a 低于 b 时返回 true；缺少或为空的段按 0 计
     */
    public static boolean isOlder(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        // The loop runs to the longer length, so trailing segments still count: isOlder("1.2",
        // "1.2.1") compares 0 with 1 at index 2 and returns true.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = part(pa, i);
            int vb = part(pb, i);
            if (va != vb) {
                return va < vb;
            }
        }
        // Equal versions such as "1.0" and "1" are not older.
        return false;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
    }
}
