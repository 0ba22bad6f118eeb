/*
 * Saves a bitmap into the device's shared image media store and returns the URL string from
 * MediaStore.Images.Media.insertImage. It returns null when the bitmap, context or content
 * resolver is missing, when storage write permission is not granted (a toast tells the user), or
 * when the insert throws.
 */
package com.xiaomi.smarthome.common.plug.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.xiaomiyoupin.toast.YPDToast;

public class FileFitUtils {
	public static String saveImage(Context context, Bitmap bitmap, String name, String description, String album) {
		if (bitmap == null || context == null || context.getContentResolver() == null) {
			return null;
		}

		int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			YPDToast.getInstance().toast(context, "无法保存图片,请开通存储权限~");
			return null;
		}

		// Unnamed images get a name built from the current time in milliseconds.
		if (TextUtils.isEmpty(name)) {
			name = "image_"+System.currentTimeMillis();
		}

		try {
			return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, description);
		} catch (Exception e) {
			return null;
		}
	}
}
