/*
 * Holds a target thumbnail size and a list of decoded bitmaps. Each setBitmapToImageView call
 * starts one BitmapLoaderThread, which decodes the file, appends the result to bitmapCache and
 * sets it on the ImageView through the Handler.
 */
package com.sollara.android.mail.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailCreator {

    int width;
    int height;
    ArrayList<Bitmap> bitmapCache;

    public ThumbnailCreator(int width, int height)
    {
        this.width = width;
        this.height = height;
        bitmapCache = new ArrayList<>();
    }

    public void clearBitmapCache()
    {
        bitmapCache.clear();
    }

    /**
     * Returns null for an empty list or an out-of-range index. Entries may be null from failed
     * decodes and follow the order in which loaders took the creator's lock.
     */
    public Bitmap hasBitmapCached(int index)
    {
        if(bitmapCache.isEmpty())
        	return null;
        Bitmap bitmap;
        try { 
        	bitmap = bitmapCache.get(index);
        	return bitmap;
        }
        catch(IndexOutOfBoundsException e)
        {
        	e.printStackTrace();
        	return null;
        }
    }

    public void setBitmapToImageView(String imageSrc, Handler handle, ImageView icon)
    {
        File file = new File(imageSrc);
        BitmapLoaderThread loaderThread = new BitmapLoaderThread(this, file, imageSrc, handle, icon);
        loaderThread.start();
    }

}
