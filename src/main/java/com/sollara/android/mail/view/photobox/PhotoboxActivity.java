/*
 * Lets the user pick images and videos from the device's MediaStore, browsing them folder by
 * folder, and hands the picks back to the caller as a FileData list. Each resume starts a
 * background QueryGalleryTask that loads images and then videos into allItems and rebuilds the
 * folder list from their bucket groups. Opening a folder filters allItems into folderPhotoItems
 * for the grid. Picks live in selectedItems, seeded together with initialSelectedItems from the
 * launching intent, and are matched with isSameFile. Confirming returns the picks with RESULT_OK,
 * and backing out of the folder list asks first when the picks differ from the initial ones.
 */
package com.sollara.android.mail.view.photobox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.FileData;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.util.PermissionUtil;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.actionbar.AttachActionBarLayout;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.photobox.adapter.PhotoboxFolderListAdapter;
import com.sollara.android.mail.view.photobox.adapter.PhotoboxPhotoListAdapter;
import com.sollara.android.mail.view.photobox.data.ThumbImageItem;
import com.sollara.android.mail.view.photobox.receiver.GalleryMediaReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class PhotoboxActivity extends BaseLockActivity implements AttachActionBarLayout.OnButtonClickListener, DialogInterface.OnCancelListener {
	public static final int THUMBNAIL_SIZE = 140;
	/**
	 * Callback run from QueryGalleryTask.onPostExecute after allItems and the folder list are
	 * refreshed; reloadPhotoList uses it to rebuild the open folder's grid from the new data.
	 */
	public interface OnCompleteTaskListener {
		void onComplete();
	}

	private AttachActionBarLayout attachActionBarLayout = null;
	/**
	 * Created and registered in onResume, and unregistered and nulled in onPause or finish, so it
	 * is non-null only while registered.
	 */
	private BroadcastReceiver mediaReceiver = null;
	/**
	 * The pending gallery query. startQueryTask cancels any existing one before starting another,
	 * and onPostExecute clears it.
	 */
	private QueryGalleryTask queryTask = null;

	/** Folder View **/
	private PhotoboxFolderListAdapter folderListAdapter = null;
	/**
	 * Every image and video from the last completed query, replaced wholesale by each result.
	 * buildBucketInfos sorts it in place with ThumbImageItem's natural order, and onDestroy nulls
	 * it.
	 */
	private ArrayList<ThumbImageItem> allItems = new ArrayList<ThumbImageItem>();
	/**
	 * Groups of allItems keyed by bucket id, rebuilt by buildBucketInfos. Each group keeps
	 * allItems' sorted order, so its first entry becomes the folder cover.
	 */
	private HashMap<Integer, ArrayList<ThumbImageItem>> itemsByBucketId = new HashMap<Integer, ArrayList<ThumbImageItem>>();
	/**
	 * Bucket id to display name, in the order the folder list shows them. The LinkedHashMap's
	 * insertion order carries the name sort done in buildBucketInfos.
	 */
	private LinkedHashMap<Integer, String> bucketNames = new LinkedHashMap<Integer, String>();

	/** Folder View **/
	public class BucketInfo {
		public int bucketId;
		public String bucketNm;
		/**
		 * First item of the bucket's group in itemsByBucketId, used as the folder cover;
		 * bucketPhotoCount is the size of that group.
		 */
		public ThumbImageItem bucketPhoto;
		public int bucketPhotoCount;
	}

	private ListView folderListView = null;
	private LinearLayout selectLayout = null;
	private TextView selectChangeView = null;
	private TextView selectAddView = null;
	private GridView photoGridView = null;
	private TextView emptyView;

	/** GridView **/
	public int gridColumnCount = 0;
	/**
	 * Created once, on the first folder opened, and bound to folderPhotoItems. Later opens refill
	 * that same list and only notify the adapter.
	 */
	private PhotoboxPhotoListAdapter photoListAdapter = null;

	/**
	 * The open folder's items. It is cleared and refilled in place rather than replaced, so the
	 * adapter that holds this list sees the new contents.
	 */
	private ArrayList<ThumbImageItem> folderPhotoItems = new ArrayList<ThumbImageItem>();
	/**
	 * Current picks, including the items built from the intent; the confirm button returns them.
	 */
	private ArrayList<ThumbImageItem> selectedItems = new ArrayList<ThumbImageItem>();
	/**
	 * Picks passed in by the launching intent. Only addSelectedFiles adds to it, and
	 * hasSelectionChanged compares it with selectedItems to decide whether back should ask before
	 * leaving.
	 */
	private ArrayList<ThumbImageItem> initialSelectedItems = new ArrayList<ThumbImageItem>();
	/**
	 * Bucket last opened by makePhotoListInFolder, -1 until a folder is opened. reloadPhotoList
	 * reuses it to refresh the grid after a new query.
	 */
	private int currentBucketId = -1;

	/**
	 * Coming back from the app settings screen always reloads, since media access may have changed
	 * there; the result code is not read.
	 */
	private ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				reloadPhotoList();
			}
	);

	/**
	 * Reloads whatever the outcome; the grant map is not inspected, so the new query simply
	 * returns whatever can now be read.
	 */
	private ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
			new ActivityResultContracts.RequestMultiplePermissions(),
			isGranted -> {
				reloadPhotoList();
		});

	/**
	 * Runs the MediaStore query through CoroutinesAsyncTask and applies the result to the
	 * activity's lists and views in onPostExecute.
	 */
	private class QueryGalleryTask extends CoroutinesAsyncTask<Void, Void, ArrayList<ThumbImageItem>> {
		private OnCompleteTaskListener completeListener;

		public QueryGalleryTask(@NotNull String name) {
			super(name);
		}

		@Override
		protected ArrayList<ThumbImageItem> doInBackground(Void... params) {
			// Any failure is printed and turned into a null result, which onPostExecute handles
			// like an empty gallery.
			try {
				ArrayList<ThumbImageItem> list = null;
				list = queryAllGalleryData();
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ThumbImageItem> list) {
			super.onPostExecute(list);
			try {
				// Cleared first so that a later startQueryTask sees no pending task to cancel.
				queryTask = null;
				int total = 0;

				if (allItems != null) {
					allItems.clear();
				}
				// A null list from a failed query leaves allItems null. Then total stays 0, the
				// folder list is not rebuilt and the empty text shows; makePhotoListInFolder also
				// copes with a null allItems.
				allItems = list;
				if (allItems != null && allItems.size() >= 0) {
					total = allItems.size();
					setPhotoboxFolderList();
				}
				// Show 'Empty' text
				if (emptyView != null) {
					// The empty text shows only when the query returned no items or failed.
					if (total > 0) {
						emptyView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
				// Runs after setPhotoboxFolderList, so a listener from reloadPhotoList filters the
				// freshly loaded allItems.
				if (this.completeListener != null) {
					this.completeListener.onComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void setOnCompleteListener(OnCompleteTaskListener listener) {
			completeListener = listener;
		}
	}

	/**
	 * Walks the larger of the two lists (initialSelectedItems when sizes tie) and returns true as
	 * soon as one item has no isSameFile match in the other. Example: initial {A,B} and selected
	 * {A,C} tie, so initial is walked and B is unmatched, giving true. Selected {A} walks initial
	 * and finds B unmatched, also true. Selected {B,A} finds every match, giving false.
	 */
	private boolean hasSelectionChanged() {
		// 선택된 파일의 목록 변경 여부를 체크한다. 선택된 파일의 갯수가 다른 경우는 당연히 변경된 것으로 간주하고, 전체검색하여 confirm/cancel 여부 체크
		ArrayList<ThumbImageItem> list1 = null;
		ArrayList<ThumbImageItem> list2 = null;
		boolean hasChanged = false;
		if (selectedItems.size() > initialSelectedItems.size()) { // 이전 첨부검색+이번 첨부검색파일의 합이 많은 경우
			list1 = (ArrayList<ThumbImageItem>) selectedItems.clone();
			list2 = (ArrayList<ThumbImageItem>) initialSelectedItems.clone();
		} else {
			list1 = (ArrayList<ThumbImageItem>) initialSelectedItems.clone();
			list2 = (ArrayList<ThumbImageItem>) selectedItems.clone();
		}
		for (ThumbImageItem item1 : list1) {
			boolean hasSameFile = false;
			for (ThumbImageItem item2 : list2) {
				if (isSameFile(item1, item2)) {
					hasSameFile = true;
					break;
				}
			}
			if (!hasSameFile) {
				hasChanged = true;
				break;
			}
		}
		return hasChanged;
	}

	/**
	 * Info dialog with one button that does nothing extra. It is not cancelable, so only that
	 * button closes it.
	 */
	private void showErrorDialog(String msg) {
		NateMailDialog dialog = new NateMailDialog(this);
		dialog.setTitle(R.string.yesno_alert_info_textview).setMessage(msg)
				.setPositiveButton(R.string.confirm, (DialogInterface.OnClickListener) (dialog1, which) -> { })
				.setCancelable(false).show();
	}

	/**
	 * Sums the sizes of selected items whose file type is 1, 3 or 4, skipping nulls. Type 2 items
	 * are counted by getSelectedVideoCount instead, and both figures feed
	 * FileUtil.checkFileValidation.
	 */
	private long getSelectedFileSize() {
		long totalFileSize = 0L;
		if (selectedItems != null) {
			for (ThumbImageItem item : selectedItems) {
				if (item != null) {
					if (item.getFileType() == 3 || item.getFileType() == 4 ||
							item.getFileType() == 1) {
						totalFileSize += item.getFileSize();
					}
				}
			}
		}
		return totalFileSize;
	}

	/**
	 * Counts selected items whose file type is 2, skipping null entries.
	 */
	private int getSelectedVideoCount() {
		int videoCount = 0;
		if (selectedItems != null) {
			for (ThumbImageItem item : selectedItems) {
				if (item != null) {
					if (item.getFileType() == 2) {
						videoCount++;
					}
				}
			}
		}
		return videoCount;
	}

	private int getSelectedCount() {
		if (selectedItems != null) {
			return selectedItems.size();
		}
		return 0;
	}

	/**
	 * Sums every selected item's size, whatever its type, for the header text. This differs from
	 * getSelectedFileSize, which leaves out type 2.
	 */
	private double getSelectedTotalBytes() {
		double displaySize = 0.0;
		if (selectedItems == null) {
			return displaySize;
		}

		for (ThumbImageItem selectedFile : selectedItems) {
			displaySize += selectedFile.getFileSize();
		}
		return displaySize;
	}
	/**
	 * Replaces the action bar's home and title with an AttachActionBarLayout whose button taps
	 * come back through onButtonClick. The last step casts the layout's parent to Toolbar and
	 * zeroes its insets so the layout spans the full width.
	 */
	private void setupActionBar() {
		final ActionBar actionBar = this.getSupportActionBar();
		attachActionBarLayout = new AttachActionBarLayout(this, 1001);
		attachActionBarLayout.setOnButtonClicklistener(this);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(attachActionBarLayout);
		actionBar.setDisplayShowCustomEnabled(true);
		((Toolbar) attachActionBarLayout.getParent()).setContentInsetsAbsolute(0, 0);
	}

	/**
	 * Two items match when their URIs are equal (Objects.equals, so two null URIs also match).
	 * Otherwise they match when the first item's MIME type starts with image/ or video/ and both
	 * items have the same non-empty file name and the same size. Example: two a.jpg entries of
	 * 2048 bytes with different URIs match if the first is image/jpeg, and do not match if its
	 * MIME type is empty. A null item or any exception gives false.
	 */
	private boolean isSameFile(ThumbImageItem selectedFile, ThumbImageItem compareFile) {
		if (selectedFile == null || compareFile == null) {
			return false;
		}
		try {
			// URI 비교
			if (Objects.equals(selectedFile.getUri(), compareFile.getUri())) {
				return true;
			}
			// 파일명, 용량 비교
			boolean isImage = false;
			boolean isVideo = false;

			String mimeType = selectedFile.getMimeType();
			if (!TextUtils.isEmpty(mimeType)) {
				isImage = mimeType.startsWith("image/") == true ? true : false;
				isVideo = mimeType.startsWith("video/") == true ? true : false;
			}

			if ((isImage || isVideo) == true && !TextUtils.isEmpty(selectedFile.getFileNm()) && selectedFile.getFileNm().equals(compareFile.getFileNm()) &&
					selectedFile.getFileSize() == compareFile.getFileSize()) {
				return true;
			}
		} catch (Exception ex) {
			Util.debugError(ex);
		}
		return false;
	}

	/**
	 * Sorts allItems in place, regroups it into itemsByBucketId and orders the buckets by name
	 * into bucketNames, then builds one BucketInfo per bucket. A null allItems returns null.
	 */
	private ArrayList<BucketInfo> buildBucketInfos() {
		if (allItems == null) {
			return null;
		}
		TreeMap<Integer, String> bucketIds = new TreeMap<Integer, String>();
		Collections.sort(allItems);

		itemsByBucketId.clear();
		for (ThumbImageItem item : allItems) {
			if (itemsByBucketId.containsKey(item.getBucketId())) {
				itemsByBucketId.get(item.getBucketId()).add(item);
			} else {
				ArrayList<ThumbImageItem> bucketItems = new ArrayList<ThumbImageItem>();
				bucketItems.add(item);
				itemsByBucketId.put(item.getBucketId(), bucketItems);
				// The name is recorded only when a bucket is first seen, so each bucket's name
				// comes from its first item in sorted order; the TreeMap lists ids ascending.
				bucketIds.put(item.getBucketId(), item.getBucketName());
			}
		}

		List<Map.Entry<Integer, String>> entries = new ArrayList<Map.Entry<Integer, String>>(bucketIds.entrySet());
		// Orders buckets by name ascending, with null or empty names treated as "" so they come
		// first. Negating entry2Value.compareTo(entry1Value) gives the same sign as the direct
		// comparison: with "Camera" and "Download" the reverse comparison is positive, times -1 is
		// negative, so Camera comes first. Equal names give 0, and Collections.sort is stable, so
		// those buckets keep ascending id order.
		Collections.sort(entries, (Map.Entry<Integer, String> entry1, Map.Entry<Integer, String> entry2) -> {
			if (entry1.equals(entry2.getValue())) {
				return entry1.getKey().compareTo(entry2.getKey());
			}
			String entry1Value = TextUtils.isEmpty(entry1.getValue()) == true ? "" : entry1.getValue();
			String entry2Value = TextUtils.isEmpty(entry2.getValue()) == true ? "" : entry2.getValue();
			return entry2Value.compareTo(entry1Value) * -1;
		});

		// Cleared before refilling so that buckets no longer present disappear from the list.
		bucketNames.clear();

		for (Map.Entry<Integer, String> entry : entries) {
			bucketNames.put(entry.getKey(), entry.getValue());
		}

		return buildBucketInfoList();
	}

	/**
	 * Cancels any pending query so only the latest result is applied, then starts a new one whose
	 * optional listener runs after the lists are refreshed. It also clears the static
	 * GalleryMediaReceiver flag that loadIntentFileList sets.
	 */
	private void startQueryTask(OnCompleteTaskListener listener) {
		if (queryTask != null) {
			queryTask.cancel();
			queryTask = null;
		}

		queryTask = new QueryGalleryTask("PhotoBox__queryAllPictureData");
		if (listener != null) {
			queryTask.setOnCompleteListener(listener);
		}
		queryTask.execute();
		GalleryMediaReceiver.isMediaScan = false;
	}

	/**
	 * Called from onResume, the media receiver and both launchers. The select bar is updated first
	 * because the permission may have just changed. With the folder list showing, it only queries
	 * again; with the grid showing, it queries and then rebuilds the grid for currentBucketId.
	 */
	private void reloadPhotoList() {
		updateSelectLayoutVisibility();

		// 폴더 목록이 보이면 다시 조회만 하고, 아니면 조회 후 현재 폴더의 사진 목록을 갱신
		if (folderListView.getVisibility() == View.VISIBLE) {
			startQueryTask(null);
		} else {
			startQueryTask(new OnCompleteTaskListener() {
				@Override
				public void onComplete() {
					makePhotoListInFolder(currentBucketId);
				}
			});
		}
	}

	/**
	 * Refreshes the folder list adapter only when onlyFolder is false. onResume passes false, and
	 * onPause passes true, which refreshes nothing; photoListAdapter is not touched here.
	 */
	private void notifyAdapters(boolean onlyFolder) {
		if (!onlyFolder) {
			BaseAdapter adapter = this.folderListAdapter;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * One BucketInfo per bucketNames key, in that map's order. Both maps are filled from the same
	 * loop, so each key has a non-empty group whose first item is the cover and whose size is the
	 * count.
	 */
	private ArrayList<BucketInfo> buildBucketInfoList() {
		ArrayList<BucketInfo> list = new ArrayList<BucketInfo>();
		for (Integer bId : bucketNames.keySet()) {
			BucketInfo bi = new BucketInfo();
			int bucketId = bId;
			String bucketNm = bucketNames.get(bId);
			ArrayList<ThumbImageItem> thIs = itemsByBucketId.get(bucketId);
			ThumbImageItem itm = thIs.get(0);
			int cnt = thIs.size();

			bi.bucketId = bucketId;
			bi.bucketNm = bucketNm;
			bi.bucketPhoto = itm;
			bi.bucketPhotoCount = cnt;
			list.add(bi);
		}
		return list;
	}

	/**
	 * Column count is the display width divided by the item width dimension, truncated. Example: a
	 * 1080 px width with a 330 px item gives 3.27, so 3 columns. onConfigurationChanged calls it
	 * again because the width changes on rotation.
	 */
	private void updateGridColumnCount() {
		int width = (int) getResources().getDimension(R.dimen.gridview_image_width);
		int deviceWidth = Util.getDisplayWidth(this);
		gridColumnCount = (int) ((float) deviceWidth / width);
		photoGridView.setNumColumns(gridColumnCount);
	}

	/**
	 * Binds the views and wires the select layout's two buttons. Add requests PermissionUtil's
	 * gallery storage permissions, and change opens this app's system settings page; both return
	 * into reloadPhotoList through the launchers. updateGridColumnCount is called last because it
	 * needs photoGridView.
	 */
	private void initView() {
		folderListView = (ListView) findViewById(R.id.photobox_listview);
		folderListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		photoGridView = (GridView) findViewById(R.id.photobox_gridview);
		emptyView = (TextView) this.findViewById(R.id.photobox_empty_view);
		selectLayout = (LinearLayout) findViewById(R.id.photobox_select_layout);
		selectChangeView = (TextView) findViewById(R.id.photobox_select_change);
		selectAddView = (TextView) findViewById(R.id.photobox_select_add);

		selectAddView.setOnClickListener((View v) -> {
			permissionLauncher.launch(PermissionUtil.requireGalleryStoragePermission());
		});
		selectChangeView.setOnClickListener((View v) -> {
			Uri uri = Uri.parse("package:" + getPackageName());
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
			settingsLauncher.launch(intent);
		});
		updateGridColumnCount();
	}

	/**
	 * Each FileData becomes one ThumbImageItem, and the same instance is added to both
	 * selectedItems and initialSelectedItems; a null list does nothing. A missing list is created
	 * first.
	 */
	private void addSelectedFiles(List<FileData> fileList) {
		if (fileList != null) {
			if (selectedItems == null) {
				selectedItems = new ArrayList<ThumbImageItem>();
			}

			if (initialSelectedItems == null) {
				initialSelectedItems = new ArrayList<ThumbImageItem>();
			}

			for (FileData fd : fileList) {
				ThumbImageItem item = new ThumbImageItem(fd.fileType, fd.uri, fd.fileName, fd.fileSize, fd.mimeType, fd.fileId, fd.imageUrl);
				selectedItems.add(item);
				initialSelectedItems.add(item);
			}
		}
	}

	/**
	 * Confirm leaves with RESULT_CANCELED, dropping the picks; the other button only closes the
	 * dialog. The dialog cannot be dismissed any other way.
	 */
	private void showCancelDialog() {
		NateMailDialog dialog = new NateMailDialog(this);
		dialog.setTitle(R.string.yesno_alert_info_textview);
		dialog.setMessage(R.string.photobox_cancel_select);
		dialog.setPositiveButton(R.string.confirm, (dialog1, which) -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
		});

		dialog.setNegativeButton(R.string.is_cancel, (dialog1, which) -> { });
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Sets the static scan flag, then seeds the selection from the parcelable list under
	 * extra_key_file_list when present. It runs first in onCreate, so the seeded picks exist
	 * before any folder grid is built.
	 */
	private void loadIntentFileList() {
		GalleryMediaReceiver.isMediaScan = true;
		Intent intent = getIntent();
		if (intent.hasExtra("extra_key_file_list") == true) {
			List<FileData> fileList = intent.getParcelableArrayListExtra("extra_key_file_list");
			addSelectedFiles(fileList);
		}
	}

	/**
	 * Switches from the grid back to the folder list and sets the header buttons to 2001 on the
	 * left and 2007 on the right; folderPhotoItems keeps the last folder's items.
	 */
	private void showFolderList() {
		photoGridView.setVisibility(View.GONE);
		folderListView.setVisibility(View.VISIBLE);
		updateSelectLayoutVisibility();

		attachActionBarLayout.setLeftButton(2001);
		attachActionBarLayout.setCenterTitle(this.getResources().getString(R.string.photobox_gallery), false);
		attachActionBarLayout.setRightButton(2007);
	}

	/**
	 * The select bar is visible only while PermissionUtil.checkStorageSelect reports true.
	 */
	private void updateSelectLayoutVisibility() {
		if (PermissionUtil.checkStorageSelect(this) == true) {
			if (selectLayout.getVisibility() != View.VISIBLE) {
				selectLayout.setVisibility(View.VISIBLE);
			}
		} else {
			selectLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Unregisters the receiver if it is still registered. onPause does the same, and the null
	 * check keeps it from being done twice.
	 */
	@Override
	public void finish() {
		super.finish();
		if (mediaReceiver != null) {
			try {
				LocalBroadcastManager.getInstance(PhotoboxActivity.this).unregisterReceiver(mediaReceiver);
				mediaReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getGridColumnCount() {
		return gridColumnCount;
	}

	/**
	 * Refills folderPhotoItems with the items from allItems whose bucket id matches, keeping their
	 * sorted order and skipping nulls, then shows the grid. A null allItems gives an empty grid.
	 */
	public void makePhotoListInFolder(int bucketId) {
		currentBucketId = bucketId;
		folderPhotoItems.clear();

		for (int i = 0, total = allItems == null ? 0 : allItems.size(); i < total; i++) {
			ThumbImageItem thumbImageItem = allItems.get(i);

			if (thumbImageItem == null) {
				continue;
			}

			if (thumbImageItem.getBucketId() == bucketId) {
				folderPhotoItems.add(thumbImageItem);
			}
		}
		showPhotoListInFolder();
	}

	/**
	 * From the grid, back returns to the folder list. From the folder list it leaves, asking first
	 * only when hasSelectionChanged is true; finish without setResult leaves the default canceled
	 * result.
	 */
	@Override
	public void onBackPressed() {
		if (photoGridView.isShown()) {
			showFolderList();
		} else {
			if (hasSelectionChanged() == true) {
				showCancelDialog();
			} else {
				this.finish();
			}
		}
	}

	/**
	 * 2001 and 2002 act like back, and 2003 returns the picks; any other id, including 2007, falls
	 * through with no action.
	 */
	@Override
	public void onButtonClick(int actionId) {
		switch (actionId) {
			case 2001:
			case 2002:
				onBackPressed();
				break;

			case 2003:
				// With nothing picked, confirm just returns to the folder list without finishing.
				if (selectedItems == null || selectedItems.size() == 0) {
					showFolderList();
					return;
				}

				ArrayList<FileData> fileList = new ArrayList<FileData>();
				
				// Each pick is copied into a FileData with type, URI, name, size, MIME type, id
				// and image URL, and the list is returned under extra_key_selected_file_list.
				for (int i = 0; i < selectedItems.size(); i++) {
					ThumbImageItem thumbImageItem = selectedItems.get(i);
					FileData fd = new FileData();
					fd.setFileData(thumbImageItem.getFileType(), thumbImageItem.getUri(), thumbImageItem.getFileNm(), thumbImageItem.getFileSize(), thumbImageItem.getMimeType(), thumbImageItem.getFileId(), thumbImageItem.getImageUrl());
					fileList.add(fd);
				}

				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("extra_key_selected_file_list", fileList);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
	}

	/**
	 * Only the grid's column count is recalculated here, to fit the new width.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		updateGridColumnCount();
	}

	/**
	 * The picks are loaded before the views exist, and the action bar is set up before
	 * showFolderList writes to attachActionBarLayout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photobox_main);

		loadIntentFileList();
		setupActionBar();
		initView();
		showFolderList();
	}

	/**
	 * Drops the gallery list and releases both adapters, nulling them so no later call reuses the
	 * released adapters.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.allItems != null) {
			this.allItems.clear();
			this.allItems = null;
		}
		if (this.folderListAdapter != null) {
			this.folderListAdapter.release();
			this.folderListAdapter = null;
		}
		if (this.photoListAdapter != null) {
			this.photoListAdapter.release();
			this.photoListAdapter = null;
		}
	}

	/**
	 * Toggles the item and both image views, then reconciles selectedItems, found by isSameFile.
	 * If the item is newly selected and not yet in the list, it is validated against the current
	 * total size and type 2 count. A nonzero result adds it; a zero result shows an error and
	 * undoes the toggle. If a selected item is deselected and found, it is removed at its index.
	 * Other combinations leave the list unchanged. The header size and count are refreshed last.
	 */
	public void onItemPhotoClick(ImageView bigItemImageView, ImageView imageView, ThumbImageItem thumbImageItem) {
		if (thumbImageItem == null) {
			return;
		}

		boolean isSelectedItem = thumbImageItem.isSelected();

		/* 파일 선택 flag 변경 */
		thumbImageItem.setSelected(!isSelectedItem);
		bigItemImageView.setSelected(!isSelectedItem);
		imageView.setSelected(!isSelectedItem);

		// 선택된 파일의 목록 변경을 체크하기 위하여.
		int selectedIndex = 0;
		boolean isSelectedOldItem = false;
		for (int i = 0, total = selectedItems.size(); i < total; i++) {
			if (isSameFile(selectedItems.get(i), thumbImageItem)) {
				isSelectedOldItem = true;
				selectedIndex = i;
				break;
			}
		}

		/* 선택한 파일 검사(Video/Picture/Normal, 개별크기, 개수, 총용량) 후 Action */
		if (isSelectedItem == false && isSelectedOldItem == false) { // 새로운 파일이 선택됨
			long totalFileSize = getSelectedFileSize();
			// Video 개수 검사를 위하여.
			int videoCount = getSelectedVideoCount();
			// A zero result rejects the file. Any other value is stored as the item's file type,
			// so getSelectedFileSize and getSelectedVideoCount later classify it by that value.
			int resultCode = FileUtil.checkFileValidation(thumbImageItem.getFileSize(), totalFileSize, videoCount);
			if (resultCode != 0) { // 선택된 파일이 사용가능한 경우면
				thumbImageItem.setFileType(resultCode);
				selectedItems.add(thumbImageItem);
			} else {
				showErrorDialog(getString(R.string.file_upload_error_message));
				thumbImageItem.setSelected(false);
				bigItemImageView.setSelected(false);
				imageView.setSelected(false);
			}
		} else if (isSelectedItem == true && isSelectedOldItem == true) { // 선택되었던 파일을 선택해제 하는 경우
			selectedItems.remove(selectedIndex);
		}

		photoListAdapter.notifyDataSetChanged();
		// Header text shows the selected total next to a fixed size, both formatted by
		// FileUtil.getKBDisplaySizeString.
		String sizeStr = String.format(this.getResources().getString(R.string.photobox_size_format), FileUtil.getKBDisplaySizeString(getSelectedTotalBytes()),
				FileUtil.getKBDisplaySizeString(4.296015872E10));
		attachActionBarLayout.setCenterTitle(sizeStr, true);
		attachActionBarLayout.setAttachCount(getSelectedCount());
	}

	/**
	 * Stops listening while in the background; onResume registers a fresh receiver.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		notifyAdapters(true);
		if (mediaReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
	}

	/**
	 * Each resume registers a new receiver and queries again, so coming back reflects gallery
	 * changes. Because it goes through LocalBroadcastManager, only media broadcasts sent through
	 * that manager in this process reach it, and the filter also requires the file data scheme.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		notifyAdapters(false);

		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");

		mediaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Take care of media changes
				reloadPhotoList();
			}
		};

		LocalBroadcastManager.getInstance(this).registerReceiver(mediaReceiver, filter);
		reloadPhotoList();
	}

	/**
	 * Runs on the task's background thread; images come before videos here, and buildBucketInfos
	 * sorts the combined list later.
	 */
	public ArrayList<ThumbImageItem> queryAllGalleryData() {
		ArrayList<ThumbImageItem> result = new ArrayList<ThumbImageItem>();
		ArrayList<ThumbImageItem> photoItems = queryAllPictureData();
		ArrayList<ThumbImageItem> videoItems = queryAllVideoData();

		result.addAll(photoItems);
		result.addAll(videoItems);
		return result;
	}

	/**
	 * Queries all external images with no selection or sort order. DATE_TAKEN is in milliseconds.
	 * When it is 0 or less, DATE_MODIFIED in seconds times 1000 replaces it, so 1,000 becomes
	 * 1,000,000. Values above 10^15 are divided by 1000, so 2,000,000,000,000,000 becomes
	 * 2,000,000,000,000.
	 */
	public ArrayList<ThumbImageItem> queryAllPictureData() {
		ArrayList<ThumbImageItem> items = new ArrayList<ThumbImageItem>();
		final String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Images.Media.ORIENTATION, MediaStore.MediaColumns.SIZE,
				MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE };

		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
			int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
			int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
			int bucketNmColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
			int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
			int dateModifiedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
			int orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
			int sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
			int fileNmColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
			int mimeTypeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);

			// The loop runs getCount times, reading the current row, starting from the row set by
			// moveToFirst.
			int total = cursor.getCount();

			for (int i = 0; i < total; i++) {
				int id = cursor.getInt(idColumn);
				int bucketId = cursor.getInt(bucketIdColumn);
				String bucketNm = cursor.getString(bucketNmColumn);
				long date = cursor.getLong(dateColumn);
				long dateModified = cursor.getLong(dateModifiedColumn);
				int orientation = cursor.getInt(orientationColumn);
				String fileNm = cursor.getString(fileNmColumn);
				String mimeType = cursor.getString(mimeTypeColumn);
				long fileSize = cursor.getLong(sizeColumn);

				// The content URI comes from the images collection with the row's id appended.
				Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));
				if (contentUri != null) {
					if (date <= 0) {
						date = dateModified * 1000;
					}
					if (date > 1000000000000000L) {
						date /= 1000;
					}

					items.add(new ThumbImageItem(id, bucketId, bucketNm, fileNm, contentUri, date, orientation, fileSize, mimeType));
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * Same walk as queryAllPictureData over external videos, with the same date correction; videos
	 * get orientation -1 and also carry their DURATION.
	 */
	public ArrayList<ThumbImageItem> queryAllVideoData() {
		ArrayList<ThumbImageItem> items = new ArrayList<ThumbImageItem>();
		String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.Media.DURATION };
		Cursor cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
			int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
			int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
			int bucketNmColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
			int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
			int dateModifiedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
			int sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
			int fileNmColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
			int mimeTypeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
			int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

			int total = cursor.getCount();
			for (int i = 0; i < total; i++) {
				int id = cursor.getInt(idColumn);
				int bucketId = cursor.getInt(bucketIdColumn);
				String bucketNm = cursor.getString(bucketNmColumn);
				long date = cursor.getLong(dateColumn);
				long dateModified = cursor.getLong(dateModifiedColumn);
				String fileNm = cursor.getString(fileNmColumn);
				String mimeType = cursor.getString(mimeTypeColumn);
				long fileSize = cursor.getLong(sizeColumn);

				Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));
				long duration = cursor.getLong(durationColumn);

				if (uri != null) {
					if (date <= 0) {
						date = dateModified * 1000;
					}
					if (date > 1000000000000000L) {
						date /= 1000;
					}

					items.add(new ThumbImageItem(id, bucketId, bucketNm, fileNm, uri, date, -1, fileSize, mimeType, duration));
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * A new adapter is built from buildBucketInfos after every completed query, replacing the
	 * previous one.
	 */
	public void setPhotoboxFolderList() {
		folderListAdapter = new PhotoboxFolderListAdapter(this, buildBucketInfos());
		folderListView.setAdapter(folderListAdapter);
	}

	/**
	 * Marks each item of the open folder that matches any pick, including picks from the intent,
	 * so the grid shows them as selected. It only sets flags and never clears them; a null list is
	 * replaced by an empty one.
	 */
	public void setSelectedPhotos() {
		if (selectedItems == null) {
			selectedItems = new ArrayList<ThumbImageItem>();
		} else {
			for (int i = 0, total = selectedItems.size(); i < total; i++) {
				ThumbImageItem thumbImageItem = selectedItems.get(i);
				for (int j = 0, size = folderPhotoItems.size(); j < size; j++) {
					ThumbImageItem item = folderPhotoItems.get(j);
					if (isSameFile(thumbImageItem, item)) {
						item.setSelected(true);
					}
				}
			}
		}
	}

	/**
	 * Marks the picks, swaps the folder list for the grid and sets the header size, count and
	 * buttons 2002 and 2003. Unlike updateSelectLayoutVisibility, it only shows the select bar and
	 * never hides it. The grid adapter is created once and only notified after that.
	 */
	public void showPhotoListInFolder() {
		setSelectedPhotos();
		folderListView.setVisibility(View.GONE);
		photoGridView.setVisibility(View.VISIBLE);
		if (PermissionUtil.checkStorageSelect(this) == true) {
			selectLayout.setVisibility(View.VISIBLE);
		}
		attachActionBarLayout.setLeftButton(2002);
		String sizeStr = String.format(this.getResources().getString(R.string.photobox_size_format), FileUtil.getKBDisplaySizeString(getSelectedTotalBytes()),
				FileUtil.getKBDisplaySizeString(4.296015872E10));
		attachActionBarLayout.setCenterTitle(sizeStr, true);
		attachActionBarLayout.setRightButton(2003);
		attachActionBarLayout.setAttachCount(getSelectedCount());
		if (photoListAdapter == null) {
			photoListAdapter = new PhotoboxPhotoListAdapter(this, folderPhotoItems);
			photoGridView.setAdapter(photoListAdapter);
		} else {
			photoListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
}
