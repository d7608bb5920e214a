/*
 * Stores small values and text files on device storage under a namespace directory, with an
 * in-memory string cache in front of file reads. init must run before any path lookup, because it
 * sets the internal and external roots that getFilePath prefixes, and external falls back to
 * internal when storage is not mounted. The typed getters read a key's file text and parse it,
 * writing the default when no file exists, while put writes a value's string form or deletes the
 * file for null. getText decodes a keyed byte-shift format from an asset or file, whereas
 * getCachedText returns the raw bytes as text.
 */
package com.android.cache;

import android.content.Context;

import com.android.util.SizedCache;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {

	/**
	 * The shared instance has an empty namespace, so its paths gain no extra sub-directory.
	 */
	private static final CacheManager defaultInstance = new CacheManager("");
	private static final HashMap<String, CacheManager> instances = new HashMap<>();
	private static final SizedCache memoryCache = new SizedCache(5);
	
	private ConcurrentHashMap<String, Boolean> booleanValues = new ConcurrentHashMap<String, Boolean>();
	private ConcurrentHashMap<String, Integer> integerValues = new ConcurrentHashMap<String, Integer>();

	private final String namespace;
	private final String namespaceDir;
	private String internalCacheDir, externalCacheDir;
	private Context context;

	/**
	 * Maps a full file path to that file's text; writeBytes and getCachedText fill it and
	 * deleteFile drops an entry, so a later read of the same path skips the disk.
	 */
	private final KeyValueCache<String, String> stringCache;

	public static CacheManager getInstance() {
		return defaultInstance;
	}

	private CacheManager(final String namespace) {
		this.namespace = namespace;
		// A namespace such as "app" becomes the sub-directory "app/", while an empty one adds
		// nothing to paths.
		if (namespace.length() > 0) {
			this.namespaceDir = namespace + "/";
		} else {
			this.namespaceDir = "";
		}
		stringCache = new KeyValueCache<String, String>(40);
	}

	public void init(final Context context) {
		this.context = context;

		// The root is the app files directory, then StorageUtil's cache directory name, then the
		// namespace directory, and getFilePath appends keys straight onto this string with no
		// separator of its own.
		internalCacheDir = context.getFilesDir() + StorageUtil.cacheDirName
				+ namespaceDir;
		this.ensureDirectory(internalCacheDir);

		String externalStorageState = android.os.Environment
				.getExternalStorageState();
		// Only mounted external storage gets its own root; otherwise external paths resolve under
		// the internal root.
		if (externalStorageState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			externalCacheDir = android.os.Environment
					.getExternalStorageDirectory() + StorageUtil.cacheDirName + namespaceDir;
			this.ensureDirectory(externalCacheDir);
		} else {
			externalCacheDir = this.internalCacheDir;
		}

		Logger.log("Cache#make valid: i: " + internalCacheDir
				+ " e: " + this.externalCacheDir);
	}

	/**
	 * Creates the directory with any parents, and if a plain file already holds that path it is
	 * deleted and the directory is made in its place.
	 */
	private void ensureDirectory(final String dir) {
		final File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (!file.isDirectory()) {
			file.delete();
			file.mkdirs();
		}
	}

	/**
	 * External paths split the key, so that a key "abcdef" maps to the external root plus
	 * "ab/cdef" with the first two characters as a sub-directory; internal paths use the whole key
	 * as one file name.
	 */
	public String getFilePath(final String name, final boolean external) {
		final String key = StorageUtil.toKey(name);

		if (external) {
			return externalCacheDir + key.substring(0, 2) + "/"
					+ key.substring(2);
		}
		return internalCacheDir + key;
	}

	public boolean writeBytes(final String fileName, final byte[] bytes,
			final boolean isExternal) {
		try {
			String path = getFilePath(fileName, isExternal);
			// The cached text for the path is replaced before the file is written and is decoded
			// from the bytes with the default charset, so getCachedText returns it without reading
			// the file.
			stringCache.put(path, new String(bytes));

			FileOutputStream out = openOutput(path);
			try {
				out.write(bytes);
				// sync pushes the written bytes to the storage device before close, so a true
				// result means the data reached the device.
				out.getFD().sync();
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The parent directory is created first, which the external layout needs because each
	 * two-character key prefix is its own sub-directory.
	 */
	private FileOutputStream openOutput(final String path) throws Exception {
		File file = new File(path);
		File fileDir = file.getParentFile();
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return new FileOutputStream(file);
	}

	public boolean fileExists(final String name, final boolean isExternal) {
		return new File(getFilePath(name, isExternal)).exists();
	}
	
	public boolean existsInternal(final String fileName) {
		return fileExists(fileName, false);
	}

	/**
	 * Returns null on any failure; a missing file makes openFile return null, and the first read
	 * from the wrapping stream then throws and is caught.
	 */
	public String getText(final String fileName, final boolean isAssets,
			final boolean isExternal) {
		try {
			final InputStream is = isAssets ? openAsset(fileName) : openFile(fileName, isExternal);	
			return readDecryptedText(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	// Layout: key byte, count of encoded bytes, payload length, payload.
	// The first "count" payload bytes are shifted back by the key.
	private static String readDecryptedText(final InputStream is) throws Exception {
		final DataInputStream ds = new DataInputStream(is);
		final byte key = ds.readByte();
		int len = ds.readInt();
		byte[] buffer = new byte[ds.readInt()];
		ds.read(buffer);
		for (int i = 0, l = buffer.length; i < l; i++) {
			int c = buffer[i];
			// Signed bytes are always below 128, so this test holds for every byte while len is
			// positive; with key 3, len 1 and bytes 'd','e', the result is 'a','e'.
			if (len > 0 && (c + key <= 255 || c < 128)) {
				c -= key;
			}
			buffer[i] = (byte) c;
			--len;
		}
		ds.close();		
		// Decodes with the default charset, then trim strips leading and trailing characters at or
		// below the space character.
		return new String(buffer).trim();
	}
	
	/**
	 * Decodes like getText but also catches Error, so an OutOfMemoryError from a huge stored
	 * length still gives null.
	 */
	public static String readStreamSafely(final InputStream in) {
		try {
			return readDecryptedText(in);
		}
		catch (Exception|Error ex) {
			ex.printStackTrace();
			return null;
		}		
	}

	/**
	 * Returns null instead of throwing when the file is missing or cannot be opened.
	 */
	public FileInputStream openFile(final String fileName,
			final boolean isExternal) {
		try {
			return new FileInputStream(getFilePath(fileName, isExternal));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the Context stored by init; before init, context is null, and the resulting exception
	 * is caught and gives null.
	 */
	public InputStream openAsset(String fileName) {
		try {
			return context.getAssets().open(fileName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Asset reads bypass the string cache, while file reads check the cache by full path and store
	 * what they read, so a second call for the same path never opens the file; a missing file
	 * makes FileInputStream throw, which gives null.
	 */
	public String getCachedText(final String fileName, final boolean isAssets,
			final boolean isExternal) {
		try {
			if (isAssets) return readAllText(openAsset(fileName));
			
			final String path = getFilePath(fileName, isExternal);
			String text = stringCache.get(path);

			if (text == null) {
				FileInputStream is = new FileInputStream(path);
				text = readAllText(is);
				stringCache.put(path, text);
			}

			return text;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sizes the buffer from available() and reads once, then closes the stream; a null stream or
	 * any failure gives null.
	 */
	private static String readAllText(final InputStream is) {
		try {
			if (is != null) {
				
				final int size = is.available();
				final byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				return new String(buffer);	
			}			
		} catch (Throwable e) {
			e.printStackTrace();			
		}
		return null;
	}
	
	/**
	 * Joins lines with their terminators dropped, so "a\nb" becomes "ab".
	 */
	public static String readLinesToString(final InputStream is) {
		try {
			 BufferedReader reader = new BufferedReader(
			         new InputStreamReader(is));
			 StringBuilder sb = new StringBuilder();
			 
			 String s;			 
			 while ((s = reader.readLine()) != null) {
			     sb.append(s);             
			 }
			 
			 reader.close();
			 return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;			
		}
	}
	
	public boolean deleteFile(final String fileName, final boolean isExternal) {
		final String path = getFilePath(fileName, isExternal);
		// The cached text goes with the file, so getCachedText no longer returns it.
		stringCache.remove(path);
		return new File(path).delete();
	}

	/**
	 * Stored text is parsed as a decimal int; if that fails, null text included, the default is
	 * returned and the file is left as it is. With no file, the default is written so later reads
	 * find it.
	 */
	public int getInt(final String key, int defaultValue) {
		try {
			if (fileExists(key, false)) {
				return Integer.parseInt(getCachedText(key, false, false));										
			}
			put(key, defaultValue);											
			return defaultValue;		
		}
		catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * Same flow as getInt: the stored text is parsed as a long, and the default is written only
	 * when no file exists.
	 */
	public long getLong(final String key, long defaultValue) {
		try {
			if (fileExists(key, false)) {				
				return Long.parseLong(getCachedText(key, false, false));										
			}
			put(key, defaultValue);
			return defaultValue;
		}
		catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * parseBoolean never throws: any text but "true" in any letter case, null included, reads as
	 * false.
	 */
	public boolean getBoolean(final String key, boolean defaultValue) {		
		try {
			if (fileExists(key, false)) {
				return Boolean.parseBoolean(getCachedText(key, false, false));										
			}

			put(key, defaultValue);
			return defaultValue;
		}
		catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * A file that cannot be read gives the default without rewriting it, and a null default
	 * deletes the key through put instead of storing it.
	 */
	public String getString(final String key, final String defaultValue) {
		try {
			if (fileExists(key, false)) {
				String value = getCachedText(key, false, false);
				return value != null ? value : defaultValue;			
			}

			put(key, defaultValue);
			return defaultValue;
		}
		catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * Values are stored as their String.valueOf text in an internal file, so a long 5 becomes the
	 * bytes "5" and getLong reads it back; null removes the key.
	 */
	public void put(final String key, final Object value) {	
		if (value == null) remove(key);	
		else writeBytes(key, String.valueOf(value).getBytes(), false);	
	}

	/**
	 * Ignores both the result of deleteFile and any exception it throws.
	 */
	public void remove(final String key) {
		try {
			deleteFile(key, false);
		}catch (Exception ignored) {		
		}		
	}	
}
