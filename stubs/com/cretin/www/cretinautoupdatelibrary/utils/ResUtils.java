// Stand-in for CretinAutoUpdateLibrary's ResUtils: reads the app's string resources (the context is set by RootActivity).
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;

public class ResUtils {
    static Context context;

    public static String getString(int id) {
        return context.getString(id);
    }
}
