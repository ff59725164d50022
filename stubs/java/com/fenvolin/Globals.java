// Stand-in for the maker's app-globals library: hands out the process's Application.
package com.fenvolin;

import android.app.Application;

public class Globals {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
