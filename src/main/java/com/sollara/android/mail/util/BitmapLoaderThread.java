/*
 * Decodes one image file into a thumbnail on its own thread, adds it to the owning
 * ThumbnailCreator's cache, and posts a BitmapPostRunnable so the Handler's thread sets it on the
 * ImageView. Holding the creator's lock makes loaders of one creator decode one at a time.
 */
package com.sollara.android.mail.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;

class BitmapLoaderThread extends Thread {

    final ThumbnailCreator creator;
    final String imagePath;
    final Handler handler;
    final ImageView imageView;
    final File file;
    SoftReference<Bitmap> softBitmap;
    
	BitmapLoaderThread(ThumbnailCreator thumbnailCreator, File imageFile, String imageSrc, Handler handle, ImageView icon)
	{
		super();
		creator = thumbnailCreator;
		file = imageFile;
		imagePath = imageSrc;
		handler = handle;
		imageView = icon;
	}

    public void run()
    {
        synchronized(creator)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 32;
            // Files above 100000 bytes are only subsampled by 32 per side (a 4000-pixel side
            // becomes 125) and are not fitted to the creator's size. Smaller files are decoded
            // whole and scaled to exactly width by height without filtering.
            if(file.length() > 100000L)
            {
                softBitmap = new SoftReference(BitmapFactory.decodeFile(imagePath, options));
            } else
            {
                Bitmap decoded = BitmapFactory.decodeFile(imagePath);
                Bitmap bitmap = decoded == null ? null : Bitmap.createScaledBitmap(decoded, creator.width, creator.height, false);
                softBitmap = new SoftReference(bitmap);
            }
            // A failed decode still appends null, so there is one cache entry per loader.
            creator.bitmapCache.add(softBitmap.get());
            handler.post(new BitmapPostRunnable(this));
        }
    }
    
}
