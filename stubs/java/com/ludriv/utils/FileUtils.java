/*
 * Stand-in for the outside ludriv utility library (not served by any registry): the path behind
 * the Uri a camera returned; the Uri's own text when no provider knows it.
 */
package com.ludriv.utils;

import android.content.Context;
import android.net.Uri;

public final class FileUtils {
    private FileUtils() {}

    public static String realPathFromURI(Context context, Uri uri) {
        String path = AccessStoreUtil.getPath(context, uri);
        return path != null ? path : uri.toString();
    }
}
