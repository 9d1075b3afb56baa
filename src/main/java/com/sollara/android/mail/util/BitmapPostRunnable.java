package com.sollara.android.mail.util;

import android.graphics.Bitmap;

class BitmapPostRunnable
    implements Runnable
{

    /**
     * Runs on the handler's thread and sets whatever creator.softBitmap holds at that moment.
     */
    public void run()
    {
        loaderThread.imageView.setImageBitmap((Bitmap)loaderThread.creator.softBitmap.get());
    }

    final BitmapLoaderThread loaderThread;
    
    BitmapPostRunnable(BitmapLoaderThread loaderThread)
    {
        super();
    	this.loaderThread = loaderThread;
    }
}
