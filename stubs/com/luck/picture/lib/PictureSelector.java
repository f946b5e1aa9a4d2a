// Stand-in for PictureSelector (com.luck.picture.lib; served only built on AndroidX): opens the system image picker for a
// fragment and reads the picked item(s) back as local files.
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.luck.picture.lib.entity.LocalMedia;

public class PictureSelector {
    private static Context appContext;
    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        appContext = fragment.getContext().getApplicationContext();
        return new PictureSelector(fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(fragment, mimeType);
    }

    //the picked items of a picker result; content:// items are copied into the cache dir
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                addPath(result, clipData.getItemAt(i).getUri(), i);
            }
        } else if (data.getData() != null) {
            addPath(result, data.getData(), 0);
        }
        return result;
    }

    private static void addPath(List<LocalMedia> result, Uri uri, int index) {
        // Only content and file Uris end up as file paths; any other scheme is passed on as the
        // Uri text, which callers treating getPath as a file will not find on disk.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = copyToCache(uri, index);
            if (path != null) {
                result.add(new LocalMedia(path));
            }
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            result.add(new LocalMedia(uri.getPath()));
        } else {
            result.add(new LocalMedia(uri.toString()));
        }
    }

    private static String copyToCache(Uri uri, int index) {
        ContentResolver resolver = appContext.getContentResolver();
        String type = resolver.getType(uri);
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index
                + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            Log.w("PictureSelector", "could not read " + uri, e);
            // A failed copy drops that item, so the list can hold fewer entries than were picked.
            return null;
        }
        return file.getAbsolutePath();
    }
}
