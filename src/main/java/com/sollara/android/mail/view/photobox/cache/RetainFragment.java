package com.sollara.android.mail.view.photobox.cache;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A simple non-UI Fragment that stores a single Object and is retained over configuration
 * changes.
 */
public class RetainFragment extends Fragment {
    private static final String TAG = "RetainFragment";
    /**
     * The object is held only in memory and never put into a Bundle. It survives configuration
     * changes but not process death.
     */
    private Object object;

    public RetainFragment() {}

    /**
     * Find an existing RetainFragment or create a new one and add it to the FragmentManager
     *
     * @param fm The FragmentManager.
     * @return The found or newly created Fragment.
     */
    public static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            // commit() is asynchronous. The new instance is returned before the transaction runs,
            // so callers can store into it at once.
            fm.beginTransaction().add(fragment, TAG).commit();
        }
        return fragment;
    }

    /**
     * Get the stored Object.
     *
     * @return The Object stored in this fragment.
     */
    public Object getObject() {
    	return object;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make sure this Fragment is retained over a configuration change
        setRetainInstance(true);
    }

    /**
     * Store a single object in this Fragment.
     *
     * @param object The object to store
     */
    public void setObject(Object object) {
    	this.object = object;
    }
}
