/*
 * Wraps a Queue behind a few delegating methods, starting with an empty LinkedList.
 */
package com.sollara.android.mail.file;

import com.sollara.android.mail.util.Util;

import java.util.LinkedList;
import java.util.Queue;

public class FileQueue<T> {

    private Queue<T> queue = null;

    public FileQueue() {
        queue = new LinkedList<T>();
    }

    /**
     * Replaces the backing queue instead of adding its items; later calls act on that object, and
     * passing null makes them throw.
     */
    public void add(Queue<T> mQueue) {
        queue = mQueue;
    }

    public void clear() {
        queue.clear();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public T peek() {
        return queue.peek();
    }

    public T poll() {
        return queue.poll();
    }

    public int size() {
        return queue.size();
    }

    /**
     * Returns false instead of throwing when a capacity-limited queue refuses the item; a
     * LinkedList always accepts it.
     */
    public boolean add(T send) {
        boolean returnValue = false;
        try {
            returnValue = queue.add(send);
        } catch (IllegalStateException e) {
            Util.debugError("LARGE_FILE_TEST", e.toString());
        }
        return returnValue;
    }
}
