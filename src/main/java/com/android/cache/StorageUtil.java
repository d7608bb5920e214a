package com.android.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Where CacheManager keeps its files: the folder name under the app's files (and external
 * storage), and the file name for each key.
 */
public class StorageUtil {
    /** The cache folder, with the slashes that join it to a parent path and to a file name. */
    public static String cacheDirName = "/.cache/";
    private static String keyPrefix = "";
    private static int mode;
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private static Context context;

    /**
     * Sets the key prefix and the folder name, then points CacheManager at them.
     */
    public static void init(Context context, String prefix, String dirName) {
        StorageUtil.context = context;
        keyPrefix = prefix;
        // The name is wrapped in slashes so paths join as parent + cacheDirName + file name;
        // ".cache" gives "/.cache/", the same as the default.
        cacheDirName = "/" + dirName + "/";
        // This runs after the prefix and folder are set, so anything it reads from them already
        // holds the new values.
        CacheManager.getInstance().init(context);
    }

    public static void setMode(int mode) {
        StorageUtil.mode = mode;
    }

    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Deletes every cached file, internal and external.
     */
    public static void clear() {
        // context is set only by init, so calling this before init throws a NullPointerException.
        delete(new File(context.getFilesDir() + cacheDirName));
        delete(new File(Environment.getExternalStorageDirectory() + cacheDirName));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing folder, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are removed first because File.delete removes only an empty folder; a failed
        // delete is ignored.
        file.delete();
    }

    /**
     * The file name of a key: the MD5 of the prefix and the key, in 32 hex digits.
     */
    public static String toKey(String name) {
        try {
            // The prefix is hashed with the key, so the same name under another prefix maps to
            // another file.
            byte[] digest = MessageDigest.getInstance("MD5").digest((keyPrefix + name).getBytes("UTF-8"));
            // Signum 1 keeps the digest non-negative, and %032x pads leading zeros, so a digest
            // starting with a zero byte still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
