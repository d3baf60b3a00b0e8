/*
 * Loads typefaces from the app's assets once per path and keeps them in a static, synchronized map
 * for the life of the process. A path that fails to load returns null and is tried again on the
 * next call.
 */
package com.welvavex.mod.utils.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

    private static Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface loadTypeface(String file, Context context) {
        // A null result means the path was never loaded successfully, since failures are never
        // stored.
        Typeface tmpTypeFace = cache.get(file);
        if (tmpTypeFace == null) {
            try {
                tmpTypeFace = Typeface.createFromAsset(context.getAssets(), file);
            } catch (Exception e) {
                tmpTypeFace = null;
            }

            if (null != tmpTypeFace) {
                cache.put(file, tmpTypeFace);
                return tmpTypeFace;
            }
        } else {
            return tmpTypeFace;
        }

        return null;
    }
}
