/*
 * Decodes image files and drawable resources into bitmaps shrunk toward a requested size, as the
 * decoding step of the image worker. Each sized decode first reads only the bounds, turns them
 * into a sample size with calculateInSampleSize, then decodes again with that size. The instance
 * methods use the size set through the constructors or setImageSize, and processBitmap treats the
 * worker's data as a resource id. The ThumbImageItem decode can use the media store's mini
 * thumbnail and retries with larger sample sizes, while decodeSampledBitmap decodes a file at full
 * size and rotates it by its EXIF orientation.
 */
package com.sollara.android.mail.view.photobox.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.photobox.data.ThumbImageItem;

import java.io.File;
import java.io.IOException;

public class ImageResizer extends ImageWorker {
	private static final String TAG2 = "ImageWorker";
	/**
	 * Requested width and height that processBitmap passes on when it decodes a resource.
	 */
	protected int mImageWidth;
	protected int mImageHeight;
	protected boolean isRotate = true;
	/**
	 * Starting sample size for the ThumbImageItem decode; it is replaced whenever both requested
	 * sizes are 0 or more.
	 */
	protected int mSampleSize = 1;
	/**
	 * When true, the ThumbImageItem decode first tries the media store's mini thumbnail for the
	 * item's id.
	 */
	protected boolean isThumbnail = false;

	private ContentResolver mContentResolver;

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);

        mContentResolver = context.getContentResolver();

		setImageSize(imageWidth, imageHeight);
	}

	public ImageResizer(Context context, int imageSize) {
		super(context);

		mContentResolver = context.getContentResolver();

		setImageSize(imageSize);
	}

	/**
	 * Returns the file path of the media store's mini thumbnail for an image id, or null when
	 * there is no row or the query throws.
	 */
	private String getMiniThumbnailPath(long _Id) {
		Cursor ThumbCursor = null;
		String filepath = null;
		try {
			ThumbCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
			        mContentResolver,
	                _Id,
	                MediaStore.Images.Thumbnails.MINI_KIND,
	                null
	                );

		// An empty cursor means no thumbnail exists, so filepath stays null and the caller falls
		// back.
		if (ThumbCursor != null && ThumbCursor.getCount() > 0) {
			ThumbCursor.moveToFirst();
			filepath = ThumbCursor.getString(ThumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
		}
	} catch (Exception e) {
		filepath = null;
	} finally {
		// Closed in finally, so the cursor is released on the exception path as well.
		if (ThumbCursor != null) ThumbCursor.close();
	}

		return filepath;
	}

	/**
	 * Reads outWidth and outHeight from options, so a bounds-only decode must fill them first.
	 * Scales by the shorter side, then raises the size until the decoded pixel count is at most
	 * twice the requested area. Example: 4000x3000 for 400x300 gives round(3000/300)=10, and
	 * 12,000,000/100 = 120,000 is under 240,000, so the result is 10. It stays 1 when the image
	 * already fits, or when no size is asked for (0 or less, as decodeSampledBitmap passes).
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}

			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * Returns null for a null or missing path, or when decoding runs out of memory or the EXIF
	 * data cannot be read.
	 */
	public static Bitmap decodeSampledBitmap(String filePath) {
    	if (filePath == null) {
    		return null;
    	}
    	File photoPath = new File(filePath);
    	if (!photoPath.exists()) {
    		return null;
    	}

    	Matrix matrix = null;

		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bfOptions);
		// With no size requested this stays 1, so the real decode below is at full resolution.
		bfOptions.inSampleSize = calculateInSampleSize(bfOptions, -1, -1);

		bfOptions.inPurgeable = true;
		bfOptions.inDither = true;
		bfOptions.inJustDecodeBounds = false;

		Bitmap tempBmp = null;
		Bitmap rotateBmp = null;

        int degree = 0;

		try {
			tempBmp = BitmapFactory.decodeFile(filePath, bfOptions);

			// The orientation is read from the file after decoding, since the bitmap itself
			// carries no EXIF data.
			ExifInterface exif = new ExifInterface(filePath);
			String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			if (exifOrientation != null) {
				int expOrientationValue = Integer.parseInt(exifOrientation);
				// Standard EXIF orientation values: 6, 3 and 8 map to 90, 180 and 270 degrees. Any
				// other value leaves degree at 0, and the bitmap is returned unrotated.
				if (expOrientationValue == 6) {
					degree = 90;
				} else if (expOrientationValue == 3) {
					degree = 180;
				} else if (expOrientationValue == 8) {
					degree = 270;
				}
			}

			if (degree > 0) {
				matrix = new Matrix();
				matrix.postRotate(degree);

				// This check covers only the rotating branch; when degree is 0, a failed decode
				// returns null through tempBmp.
				if (tempBmp == null) {
					return null;
				}

				rotateBmp = Bitmap.createBitmap(
						tempBmp,
						0,
						0,
						tempBmp.getWidth(),
						tempBmp.getHeight(),
						matrix,
						true);

				// The rotated copy is complete at this point, so the unrotated source is freed at
				// once instead of holding both in memory.
				tempBmp.recycle();

				return rotateBmp;
			}

			return tempBmp;
		} catch (OutOfMemoryError  e) {
			e.printStackTrace();

				System.gc();
        	return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The static synchronized decoders share the class lock, so only one of them decodes at a
	 * time.
	 */
	public static synchronized Bitmap decodeSampledBitmapFromFile(String filepath, int reqWidth, int reqHeight) {

    	BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, options);
    }

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    protected Bitmap processBitmap(int resId) {
        return decodeSampledBitmapFromResource(mContext.getResources(), resId, mImageWidth, mImageHeight);
    }

    public void setImageSize(int size) {
        setImageSize(size, size);
    }

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	public void setLoadThumbnail(boolean isAction) {
		isThumbnail = isAction;
	}

	public void setRotate(boolean isAction) {
		isRotate = isAction;
	}

	public void setSampleSize(int size) {
		mSampleSize = size;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
	    // The data's string form must parse as an int resource id. A path string or ThumbImageItem
	    // throws NumberFormatException, which the worker task catches, and the load yields null.
	    return processBitmap(Integer.parseInt(String.valueOf(data)));
	}

	/**
	 * Uses the caller's options object, so settings such as inPreferredConfig carry into the
	 * decode. On return it still holds the computed inSampleSize and has inJustDecodeBounds set to
	 * false.
	 */
	public static synchronized Bitmap decodeSampledBitmapFromFile(String filepath, int reqWidth, int reqHeight, BitmapFactory.Options options) {

		options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, options);
    }

	/**
	 * Locks on this instance, not the class, so it can run alongside the static decoders.
	 */
	public synchronized Bitmap decodeSampledBitmapFromFile(ThumbImageItem item, int reqWidth, int reqHeight) {

    	BitmapFactory.Options options = new BitmapFactory.Options();
    	// RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of alpha.
    	options.inPreferredConfig = Bitmap.Config.RGB_565;
    	options.inSampleSize = mSampleSize;

    	String filepath = null;

    	Bitmap resultBmp = null;

    	if (isThumbnail) {
	        filepath = getMiniThumbnailPath(item.getId());
    	}
	    // Covers both a disabled thumbnail lookup and a lookup that found nothing.
	    if (filepath == null) filepath = item.getPath();

    	// A request of 0 makes calculateInSampleSize return 1, overriding mSampleSize. A negative
    	// width or height keeps mSampleSize.
    	if (reqWidth >= 0 && reqHeight >= 0) {

	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(filepath, options);
	        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    	}

        // A null result or a throw both count as a failed attempt. The attempts run with the
        // computed size, then at least double the previous size each time, and null is returned
        // if all three fail.
        int curRetry = 0, maxRetry = 3;

        // This must be cleared before the loop, because a bounds-only decode returns no bitmap and
        // every attempt would fail.
        options.inJustDecodeBounds = false;

        // each attempt doubles the sample size for the next one
        while (resultBmp == null && curRetry < maxRetry) {
        			try {
        				resultBmp = BitmapFactory.decodeFile(filepath, options);
        			} catch (OutOfMemoryError e) {
        				Util.debugError(getClass().getSimpleName(), "OutOfMemoryError : " + e.getMessage());
        				System.gc();
        			} catch (Exception e) {
        				Util.debugError(getClass().getSimpleName(), "Exception : " + e.getMessage());
        			} finally {
        				curRetry += 1;
        				// Starting at 1, the sizes tried are 1, 2 and 4. Starting at 3, they are
        				// 3, 6 and 12, because doubling wins over 2 to the power of the retry
        				// count.
        				options.inSampleSize = Math.max(options.inSampleSize * 2, (int)Math.pow(2, curRetry));
        			}
        }

        return resultBmp;
	}
}
