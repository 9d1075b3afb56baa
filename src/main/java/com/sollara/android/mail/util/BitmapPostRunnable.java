package com.sollara.android.mail.util;

class BitmapPostRunnable
    implements Runnable
{

    /**
     * Runs on the handler's thread and sets whatever creator.softBitmap holds at that moment.
     */
    public void run()
    {
        loaderThread.imageView.setImageBitmap(loaderThread.creator.softBitmap.get());
    }

    final BitmapLoaderThread loaderThread;
    
    BitmapPostRunnable(BitmapLoaderThread loaderThread)
    {
        super();
    	this.loaderThread = loaderThread;
    }
}
