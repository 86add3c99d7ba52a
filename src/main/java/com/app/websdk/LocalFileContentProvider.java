package com.app.websdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.app.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalFileContentProvider extends ContentProvider {
	private String URI_PREFIX;
	private boolean hasSdCard = false;
	private String interPath = "";
	/**
	 * Null until onCreate; isInside treats a null or empty base as containing nothing.
	 */
	private String sdcard1dir = null;
	private String sdcard2dir = null;

	public static String getUriPrefix(Context context) {
		return "content://" + context.getPackageName();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(uri.getPath());
		// The check uses the canonical path, so ".." segments or symbolic links that lead outside
		// the base directories fail it; accepted files are always opened read-only whatever mode
		// asks.
		if (!isUnderBaseDir(file)) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	private boolean isUnderBaseDir(File file) {
		try {
			String filePath = file.getCanonicalPath();
			if (isInside(filePath, interPath)) {
				return true;
			}
			// External directories count only when hasSdCard is true.
			return hasSdCard && (isInside(filePath, sdcard1dir) || isInside(filePath, sdcard2dir));
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

	private static boolean isInside(String filePath, String base) throws IOException {
		if (base == null || base.length() == 0) {
			return false;
		}
		String basePath = new File(base).getCanonicalPath();
		// The trailing separator keeps same-prefix siblings out: for base "/data/data/pkg",
		// "/data/data/pkg2/x" fails while "/data/data/pkg/x" passes.
		return filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// uri路径比真实路径多一个"/"
		AssetFileDescriptor descriptor;
		AssetManager am = getContext().getAssets();
		// Drops the leading "/" so path is relative: a URI path "/web/index.html" becomes
		// "web/index.html".
		String path = uri.getPath().substring(1);
		if (hasSdCard) {
			File file = new File(sdcard1dir + "/" + path);
			// The first card's file is used whenever it exists, even empty, while the second
			// card's file must also be non-empty.
			if (file.exists()) {
				Uri turi = Uri.parse(URI_PREFIX + file.getPath());
				// Rebuilds a URI from the absolute path; the base openAssetFile opens it through
				// this provider's openFile, so the base-directory check still applies.
				return super.openAssetFile(turi, mode);
			} else {
				file = new File(sdcard2dir + "/" + path);
				if (file.exists() && file.length() > 0) {
					Uri turi = Uri.parse(URI_PREFIX + file.getPath());
					return super.openAssetFile(turi, mode);
				}
			}
		}
		// interPath already ends with a separator, so no "/" is inserted here.
		String tpath = interPath + path;
		File file = new File(tpath);
		if (file.exists()) {
			Uri turi = Uri.parse(URI_PREFIX + tpath);
			descriptor = super.openAssetFile(turi, mode);
		} else {
			try {
				// Falls back to the APK assets under the same relative path; if that fails, the
				// original URI goes to openFile.
				descriptor = am.openFd(path);
			} catch (IOException e) {
				e.printStackTrace();
				descriptor = super.openAssetFile(uri, mode);
			}
		}
		return descriptor;
	}

	@Override
	public boolean onCreate() {
		String packageName = getContext().getPackageName();
		URI_PREFIX = "content://" + packageName;
		// Ends with a separator, which openAssetFile relies on when appending a relative path.
		interPath = "/data/data/" + packageName + File.separator;
		hasSdCard = Tools.hasSdCard();
		String dir = "/Android/data/" + getContext().getPackageName();
		// Each external directory is the card root from Tools followed by /Android/data/<package
		// name>.
		sdcard1dir = Tools.getSdCard1(getContext()) + dir;
        sdcard2dir = Tools.getSdCard2(getContext()) + dir;
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}
}
