/*
 * Decides, by the device's API level, which runtime permissions the app needs for media storage,
 * notifications and the camera, and whether they are granted. Each check method picks the
 * permission set for the running SDK level and passes it to hasSelfPermission, which requires
 * every entry to be granted. The require methods return the matching sets to ask for, and
 * needGrantPermission narrows requireAllPermission to the entries still missing. Check and require
 * methods split at the same Q, TIRAMISU and UPSIDE_DOWN_CAKE thresholds, so a change to one ladder
 * should be mirrored in its partner.
 */
package com.sollara.android.mail.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

object PermissionUtil {

	val PERMISSIONS_LOCATION = arrayOf(
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_FINE_LOCATION
	)
	
	/**
	 * Used below Q, where both read and write access are checked and requested.
	 */
	private val PERMISSIONS_STORAGE = arrayOf(
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE
	)
	
	/**
	 * Used from Q up to TIRAMISU, where only read access is checked and requested.
	 */
	private val PERMISSIONS_LEGACY_STORAGE = arrayOf(
		Manifest.permission.READ_EXTERNAL_STORAGE
	)
	
	@RequiresApi(Build.VERSION_CODES.TIRAMISU)
	private val PERMISSIONS_MEDIA_33 = arrayOf(
		Manifest.permission.READ_MEDIA_IMAGES,
		Manifest.permission.READ_MEDIA_VIDEO,
		Manifest.permission.READ_MEDIA_AUDIO
	)
	
	@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
	private val PERMISSIONS_MEDIA_34 = arrayOf(
		Manifest.permission.READ_MEDIA_IMAGES,
		Manifest.permission.READ_MEDIA_VIDEO,
		Manifest.permission.READ_MEDIA_AUDIO,
		Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
	)
	
	@RequiresApi(Build.VERSION_CODES.TIRAMISU)
	private val PERMISSIONS_GALLERY_33 = arrayOf(
		Manifest.permission.READ_MEDIA_IMAGES,
		Manifest.permission.READ_MEDIA_VIDEO
	)
	
	@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
	private val PERMISSIONS_GALLERY_34 = arrayOf(
		Manifest.permission.READ_MEDIA_IMAGES,
		Manifest.permission.READ_MEDIA_VIDEO,
		Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
	)
	
	/**
	 * Only checkAllStorage uses this set: on UPSIDE_DOWN_CAKE and later, audio plus partial visual
	 * access counts as storage access.
	 */
	@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
	private val PERMISSIONS_SELECTED_MEDIA = arrayOf(
		Manifest.permission.READ_MEDIA_AUDIO,
		Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
	)
	
	val PERMISSIONS_POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
	
	val PERMISSIONS_CAMERA: String = Manifest.permission.CAMERA
	@JvmStatic
	fun checkAll(activity: Activity): Boolean {
		return checkAllStorage(activity)
	}
	
	@JvmStatic
	fun checkAllStorage(activity: Activity): Boolean {
		// On API 34 and later, either partial visual access plus audio or full images, video and
		// audio passes; e.g. a user who chose selected photos and granted audio gets true even
		// though READ_MEDIA_IMAGES is denied.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			hasSelfPermission(activity, PERMISSIONS_SELECTED_MEDIA) ||
					hasSelfPermission(activity, PERMISSIONS_MEDIA_33)
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			hasSelfPermission(activity, PERMISSIONS_MEDIA_33)
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			hasSelfPermission(activity, PERMISSIONS_LEGACY_STORAGE)
		} else {
			hasSelfPermission(activity, PERMISSIONS_STORAGE)
		}
	}
	
	@JvmStatic
	fun checkAllWithAlarm(activity: Activity): Boolean {
		// Below TIRAMISU the notification part is skipped, so the result equals checkAllStorage;
		// from TIRAMISU on, POST_NOTIFICATIONS must also be granted.
		return checkAllStorage(activity) &&
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
						|| hasSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS))
	}
	
	@JvmStatic
	fun checkCamera(activity: Activity): Boolean {
		return hasSelfPermission(activity, PERMISSIONS_CAMERA)
	}
	
	@JvmStatic
	fun checkGalleryStorage(activity: Activity): Boolean {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			// Unlike checkAllStorage, audio isn't needed here: partial visual access alone, or
			// full images and video, passes.
			hasSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) ||
					hasSelfPermission(activity, PERMISSIONS_GALLERY_33)
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			hasSelfPermission(activity, PERMISSIONS_GALLERY_33)
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			hasSelfPermission(activity, PERMISSIONS_LEGACY_STORAGE)
		} else {
			hasSelfPermission(activity, PERMISSIONS_STORAGE)
		}
	}
	
	@JvmStatic
	fun checkStorageForDownload(activity: Activity): Boolean {
		// From Q on, no permission is checked and the result is true.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) true
		else hasSelfPermission(activity, PERMISSIONS_STORAGE)
	}
	
	@JvmStatic
	fun checkStorageSelect(activity: Activity): Boolean {
		// True only on API 34 and later when just selected media was granted: partial access is
		// granted while images and video both are not. Below 34 it is false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
				hasSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) &&
				!hasSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) &&
				!hasSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO)
	}
	
	/**
	 * Returns false at the first permission that isn't granted; an empty array yields true.
	 */
	@JvmStatic
	fun hasSelfPermission(activity: Activity, permissions: Array<String>): Boolean {
		for (permission in permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false
			}
		}
		return true
	}
	
	/**
	 * Returns the entries not yet granted, in requireAllPermission's order; e.g. on API 33 with
	 * only images granted, it returns video and audio, and it is empty when everything is granted.
	 */
	@JvmStatic
	fun needGrantPermission(activity: Activity): Array<String> {
		val needGrants: MutableList<String> = ArrayList()
		val sugguests = requireAllPermission()
		for (permission in sugguests) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				needGrants.add(permission)
			}
		}
		return needGrants.toTypedArray()
	}
	
	@JvmStatic
	fun requireAllPermission(): Array<String> {
		val permissions: MutableList<String> = ArrayList()
		
		// Storage permissions
		permissions.addAll(requireAllStoragePermission().toList())
		return permissions.toTypedArray()
	}
	
	/**
	 * Same as requireAllPermission plus POST_NOTIFICATIONS from TIRAMISU on, matching what
	 * checkAllWithAlarm tests.
	 */
	@JvmStatic
	fun requireAllPermissionWithAlarm(): Array<String> {
		val permissions: MutableList<String> = ArrayList()
		
		// Storage permissions
		permissions.addAll(requireAllStoragePermission().toList())
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissions.add(Manifest.permission.POST_NOTIFICATIONS)
		}
		
		return permissions.toTypedArray()
	}
	
	/**
	 * Picks the set to request for the SDK level; on API 34 and later the set also includes
	 * partial visual access alongside images, video and audio.
	 */
	@JvmStatic
	fun requireAllStoragePermission(): Array<String> {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			PERMISSIONS_MEDIA_34
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			PERMISSIONS_MEDIA_33
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) PERMISSIONS_LEGACY_STORAGE
		else PERMISSIONS_STORAGE
	}
	
	@JvmStatic
	fun hasSelfPermission(activity: Activity, permission: String): Boolean {
		return ContextCompat.checkSelfPermission(activity, permission) ==
				PackageManager.PERMISSION_GRANTED
	}
	
	/**
	 * Request counterpart of checkGalleryStorage: images and video only, with partial visual
	 * access added on API 34 and later.
	 */
	@JvmStatic
	fun requireGalleryStoragePermission(): Array<String> {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			PERMISSIONS_GALLERY_34
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			PERMISSIONS_GALLERY_33
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) PERMISSIONS_LEGACY_STORAGE
		else PERMISSIONS_STORAGE
	}
}
