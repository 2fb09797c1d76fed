package com.selvolix.transparentlauncher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Caches widget icons as PNG files in the app's internal storage, under the file's name alone.
 */
public class ImageUtil {

	/**
	 * Decodes the icon stored under the file's name; throws when it is missing or unreadable.
	 */
	public static Bitmap readIconFromLocal(final Context context, final File file) throws IOException {
		// Only the name is used, so the file's directory is ignored and the icon is read from
		// internal storage.
		FileInputStream in = context.openFileInput(file.getName());
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("cannot decode " + file.getName());
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	public static void writeIconToLocal(final Context context, final File file, final Bitmap bitmap) throws IOException {
		FileOutputStream out = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
		try {
			// PNG is lossless, so the quality 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	public static void deleteIconOnLocal(final Context context, final File file) {
		// The result is ignored: a missing icon is not an error here.
		context.deleteFile(file.getName());
	}
}
