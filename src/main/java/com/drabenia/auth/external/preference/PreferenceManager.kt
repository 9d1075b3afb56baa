/*
 * Wraps one private SharedPreferences file with typed getters and setters, reached through the
 * sInstance singleton. Context, preferences and editor are properties that are computed again on
 * each access, and the context comes from MainAuthClient.application, which must be set before any
 * call. Each setter takes a new editor, writes one value, commits synchronously and returns false
 * only if an exception was thrown. Doubles are kept as long bit patterns because SharedPreferences
 * has no double type.
 */
package com.drabenia.auth.external.preference

import android.content.Context
import android.content.SharedPreferences
import com.drabenia.auth.MainAuthClient

class PreferenceManager private constructor() {
    private val context: Context
        get() = MainAuthClient.application.applicationContext

    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

    /**
     * Every access yields a new Editor, so each put must be chained with its commit on the same
     * expression, as the setters do.
     */
    private val editor: SharedPreferences.Editor
        get() {
            return preferences.edit()
        }

    fun clear(): Boolean {
        try {
            // The Boolean from commit() is ignored, so true here means only that no exception was
            // thrown.
            editor.clear().commit()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun getBoolean(key: String, value: Boolean): Boolean {
        return preferences.getBoolean(key, value)
    }

    /**
     * Reads the long bit pattern written by setDouble; the default is converted to bits first, so
     * an absent key returns the given value.
     */
    fun getDouble(key: String, value: Double): Double {
        return java.lang.Double.longBitsToDouble(preferences.getLong(key, java.lang.Double.doubleToLongBits(value)))
    }

    fun getFloat(key: String, value: Float): Float {
        return preferences.getFloat(key, value)
    }

    fun getInt(key: String, value: Int): Int {
        return preferences.getInt(key, value)
    }

    fun getLong(key: String, value: Long): Long {
        return preferences.getLong(key, value)
    }

    /**
     * A null from SharedPreferences is turned into "", so callers never see null.
     */
    fun getString(key: String, defValue: String): String {
        return preferences.getString(key, defValue) ?: ""
    }

    fun getValue(key: String, defValue: String): String? {
        return getString(key, defValue)
    }

    fun remove(key: String): Boolean {
        try {
            editor.remove(key).commit()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun setBoolean(key: String, value: Boolean): Boolean {
        try {
            editor.putBoolean(key, value).commit()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun setDouble(key: String, value: Double): Boolean {
        try {
            editor.putLong(key, java.lang.Double.doubleToRawLongBits(value)).commit()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun setFloat(key: String, value: Float): Boolean {
        try {
            editor.putFloat(key, value).commit()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun setInt(key: String, value: Int): Boolean {
        try {
            editor.putInt(key, value).commit()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun setLong(key: String, value: Long): Boolean {
        try {
            editor.putLong(key, value).commit()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun setString(key: String, value: String): Boolean {
        try {
            editor.putString(key, value).commit()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun setValue(key: String, value: String): Boolean {
        return setString(key, value)
    }

    companion object {
        /*
         * Default Preference File.
         */
        private const val DEFAULT_PREFERENCE_FILENAME = "SOLLARA_ACCOUNTDATA"

        private var preferenceName = DEFAULT_PREFERENCE_FILENAME
        private var preferencesManager: PreferenceManager? = null

        /**
         * Created on first access with a plain null check and reused afterwards.
         */
        val sInstance: PreferenceManager
            get() {
                if (preferencesManager == null) {
                    preferencesManager = PreferenceManager()
                }

                return preferencesManager!!
            }
    }
}
