package com.sollara.android.mail.util;

class BitmapPostRunnable
    implements Runnable
{

    /**
     * Runs on the handler's thread and sets the bitmap that this loader thread decoded.
     */
    public void run()
    {
        loaderThread.imageView.setImageBitmap(loaderThread.softBitmap.get());
    }

    final BitmapLoaderThread loaderThread;
    
    BitmapPostRunnable(BitmapLoaderThread loaderThread)
    {
        super();
    	this.loaderThread = loaderThread;
    }
}
