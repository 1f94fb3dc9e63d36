package com.bririlix.shelflife.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Decodes photos at a reduced size and releases the bitmaps that image views show.
 */
public class ImageLoader {

	/**
	 * Decodes the file with the largest power-of-two sample size that still keeps both sides at
	 * least the requested size. Returns null when the file can't be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Height that keeps the bitmap's aspect ratio when it is shown at the given width.
	 */
	public static int getHeight(int bitmapWidth, int bitmapHeight, int width) {
		return Math.round((float) bitmapHeight * width / bitmapWidth);
	}

	/**
	 * Detaches the bitmap the image view shows and recycles it; a view showing none is left as is.
	 */
	public static void cleanImageView(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			imageView.setImageDrawable(null);
			bitmap.recycle();
		}
	}
}
