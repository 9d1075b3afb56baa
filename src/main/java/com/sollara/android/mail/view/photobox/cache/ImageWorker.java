/*
 * Loads bitmaps into ImageViews off the UI thread, with an optional memory and disk cache in front
 * of the subclass's processBitmap. loadImage checks the memory cache on the calling thread. On a
 * miss, it puts a DownloadDrawable holding the loading image into the view and starts a
 * BitmapWorkerTask. The drawable is the weak link from a view to its task: a newer request for the
 * same view finds and cancels the older task, and a finished task sets its bitmap only if the view
 * still shows its own drawable.
 */
package com.sollara.android.mail.view.photobox.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.sollara.android.mail.view.photobox.data.ThumbImageItem;

import java.lang.ref.WeakReference;

public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";
	/**
	 * Length of the fade-in transition in milliseconds.
	 */
	private static final int FADE_IN_TIME = 200;

	/**
	 * When null, both the memory lookup in loadImage and the disk lookup and store in the task are
	 * skipped.
	 */
	private ImageCache mImageCache;
	private boolean mFadeIn = true;
	private Bitmap mLoadingImage;
	/**
	 * When true, running tasks skip the cache and decode steps and drop their results in
	 * onPostExecute.
	 */
	private boolean mExitTasksEarly = false;
	protected Context mContext;
	protected ImageWorkerAdapter mImageWorkerAdapter;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	/**
	 * Returns false only when the view's current task is already loading equal data, so the caller
	 * does not start a duplicate. A task loading other data, or one whose data is not yet set, is
	 * cancelled and true is returned.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancelLoad();
			} else {
				return false;
			}
		}

		return true;
	}

	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
			final Object bitmapData = bitmapWorkerTask.data;
		}
	}

	/**
	 * Clears three named caches. The context must be a FragmentActivity because of the casts
	 * below.
	 */
	public static void clearCache(Context context) {
		ImageCache.ImageCacheParams MailThumbPp = new ImageCache.ImageCacheParams("NateMailThumbs");
		ImageCache.ImageCacheParams MailSourcePp = new ImageCache.ImageCacheParams("NateMailSource");
		ImageCache.ImageCacheParams httpCacheParams = new ImageCache.ImageCacheParams("http");

		final ImageCache ThumbCache = ImageCache.findOrCreateCache((FragmentActivity) context, MailThumbPp);
		ThumbCache.clearCaches();

		final ImageCache SourceCache = ImageCache.findOrCreateCache((FragmentActivity) context, MailSourcePp);
		SourceCache.clearCaches();

		final ImageCache FileCache = ImageCache.findOrCreateCache((FragmentActivity) context, httpCacheParams);
		FileCache.clearCaches();
	}

	public ImageWorkerAdapter getAdapter() {
		return mImageWorkerAdapter;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * Null data throws here, before any cache or task work.
	 */
	public void loadImage(Object data, ImageView imageView) {
		if (data == null) {
			throw new NullPointerException("Data not set, must call setAdapter() first.");
		}
		loadImage(data, imageView, null);
	}

	public void setAdapter(ImageWorkerAdapter Adapter) {
		this.mImageWorkerAdapter = Adapter;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.mExitTasksEarly = exitTasksEarly;
	}

	public void setImageCache(ImageCache imageCache) {
		this.mImageCache = imageCache;
	}

	public void setImageFadeIn(boolean fadeIn) {
		this.mFadeIn = fadeIn;
	}

	public void setLoadingImage(Bitmap bitmap) {
		this.mLoadingImage = bitmap;
	}

	/**
	 * Returns null for a null view, a drawable that is not a DownloadDrawable, or a task that has
	 * already been garbage-collected.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadDrawable) {
				final DownloadDrawable downloadDrawable = (DownloadDrawable) drawable;
				return downloadDrawable.getBitmapWorkerTask();
			}
		}

		return null;
	}

	public void setLoadingImage(int resId) {
		this.mLoadingImage = BitmapFactory.decodeResource(this.mContext.getResources(), resId);
	}

	public void loadImage(int resId, ImageView imageView) {
		loadImage(new Integer(resId), imageView);
	}

	/**
	 * With fade on, the bitmap fades in from transparent over FADE_IN_TIME. Without a context, the
	 * view is cleared instead, because the drawable needs resources.
	 */
	private void setImageBitmapWithFade(ImageView imageView, Bitmap bitmap) {
		if (mFadeIn) {
			if (mContext == null) {
				imageView.setImageBitmap(null);
                return;
            }

			final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(android.graphics.Color.TRANSPARENT),
					new BitmapDrawable(mContext.getResources(), bitmap)
			});

            if (mLoadingImage != null) {
      		  imageView.setImageBitmap(mLoadingImage);
            }

			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	public void loadImage(Object data, ImageView imageView, onDownloadCompleteListener listener) {
		Bitmap bitmap = null;

		if (mImageCache != null) {
			// Only ThumbImageItem paths and strings are looked up in memory. Other data, such as
			// an Integer resource id, always goes through a task.
			String cacheKey = "";
			if (data instanceof ThumbImageItem) {
				ThumbImageItem item = (ThumbImageItem) data;
				cacheKey = item.getPath();
				bitmap = mImageCache.getBitmapFromMemCache(cacheKey);
			} else if (data instanceof String) {
				cacheKey = String.valueOf(data);
				bitmap = mImageCache.getBitmapFromMemCache(cacheKey);
			}
		}

		// A memory hit is shown at once without a fade, and the listener fires on the calling
		// thread.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (listener != null) {
				listener.onDownloadComplete();
			}
		} else if (cancelPotentialWork(data, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
			if (listener != null) {
				task.setOnDownloadCompleteListener(listener);
			}
			// The placeholder drawable records the task, which lets later calls and the task
			// itself match view and task.
			final DownloadDrawable downloadDrawable = new DownloadDrawable(mContext.getResources(), mLoadingImage, task);
			imageView.setImageDrawable(downloadDrawable);

            // If execute throws, the placeholder stays in the view and no bitmap is loaded.
            try {
    			task.execute(data);
    		} catch (Exception e) {
    			// the task could not be started; the loading image stays
    		}
		}
	}

	protected abstract Bitmap processBitmap(Object data);

	/**
	 * Holds its view weakly so a pending task does not keep a discarded view alive.
	 */
	private class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
		private Object data;
		private final WeakReference<ImageView> imageViewReference;
		private onDownloadCompleteListener listener;
		private boolean mCancelled = false;

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		/**
		 * Returns the view only while its drawable still points to this task. Once the view has
		 * been reused for another request, this returns null and the result is dropped.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}

		public void setOnDownloadCompleteListener(onDownloadCompleteListener listener) {
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
            try {

			// The data is stored here so that cancelPotentialWork can compare it. Until then, it
			// is null and any new request cancels this task.
			data = params[0];
			String dataString = null;
			if (data instanceof String) {
				dataString = String.valueOf(data);
			} else if (data instanceof ThumbImageItem) {
				dataString = ((ThumbImageItem) data).getPath();
			}

			// The disk cache is tried first, keyed by the path or string. Each cancellation and
			// exit check avoids work whose result would be thrown away.
			if (mImageCache != null && !isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
				if (dataString != null && !mCancelled) {
        			bitmap = mImageCache.getBitmapFromDiskCache(dataString);
				}
			}

			if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !mExitTasksEarly && !mCancelled) {
				// Runs only on a disk-cache miss, passing the original data rather than the
				// derived key.
				bitmap = processBitmap(params[0]);
			}

            if (bitmap != null) {
				if (mImageCache != null) {
    			        mImageCache.addBitmapToCache(dataString, bitmap);
				}
            }

            } catch (Exception e) {
                // Any exception, including one from processBitmap, ends the task with a null
                // bitmap.
                System.gc();
                return null;
            }

			return bitmap;
		}

		/**
		 * Sets a flag that doInBackground and onPostExecute check, alongside AsyncTask's own
		 * cancellation, which may interrupt the worker thread.
		 */
		public void cancelLoad() {
			mCancelled = true;
			this.cancel(true);
		}

		@Override
		protected void onPostExecute(Bitmap value) {
			// Discarding the value here keeps a cancelled or exited task from touching the view.
			if (isCancelled() || mExitTasksEarly || mCancelled) {
				value = null;
			}

			final ImageView imageView = getAttachedImageView();

			if (value != null && imageView != null) {
				setImageBitmapWithFade(imageView, value);

				if (listener != null) {
					listener.onDownloadComplete();
				}
			}
		}
	}

	/**
	 * Placeholder drawable showing the loading image; its weak reference lets the task be
	 * collected once it is gone.
	 */
	private static class DownloadDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public DownloadDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Abstract source of items by position; in this class it is only stored and returned.
	 */
	public abstract static class ImageWorkerAdapter {

		public abstract Object getItem(int position);

		public abstract int getSize();
	}

	public static interface onDownloadCompleteListener  {
		public void onDownloadComplete();
	}

}
