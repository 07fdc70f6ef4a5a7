/*
 * Stand-in for the outside ludriv utility library (not served by any registry): the file path
 * behind an image Uri picked from the gallery.
 */
package com.ludriv.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class RealPathUtil {
    private RealPathUtil() {}

    /**
     * Document Uris (API 19+) are looked up in the media store by their image id; "" when no path
     * is found.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String path;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            path = AccessStoreUtil.queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        } else {
            path = getRealPathFromURI_API11to18(context, uri);
        }
        return path != null ? path : "";
    }

    /** null when no path is found. */
    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return AccessStoreUtil.getPath(context, uri);
    }
}
