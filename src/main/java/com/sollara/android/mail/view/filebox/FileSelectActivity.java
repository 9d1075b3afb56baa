/*
 * Lets the user browse device storage to pick files to attach (type U), or to choose a folder
 * where one attachment (D) or all attachments of a mail (A) are saved. onCreate reads the intent
 * extras, then checkExternalStorage fixes the root, possibly through a storage selection dialog,
 * before init builds the action bar and the list. loadFileList refills the shared fileList from
 * currentPath, and the adapter draws it; a folder tap pushes a scroll position that back or up
 * navigation pops. In upload mode, checkbox clicks keep selectedFiles within a 10-file, 10 MB
 * limit, and the right button returns their paths; in the download modes, background threads save
 * into currentPath and report back on the UI thread.
 */
package com.sollara.android.mail.view.filebox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.AttachFileData;
import com.sollara.android.mail.data.MailDetailData;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.actionbar.AttachActionBarLayout;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.dialog.ListSelectionAlert;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.common.dialog.ProgressbarAlert;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Stack;

/**
 * 파일 첨부 관련 Activity
 *
 */

public class FileSelectActivity extends BaseLockActivity implements AttachActionBarLayout.OnButtonClickListener {
	/**
	 * Values of the "type" intent extra; the mode decides the action bar buttons, whether rows
	 * show checkboxes and what the right button does.
	 */
	public static final String	TYPE_UPLOAD		= "U";
	public static final String	TYPE_DOWNLOAD	= "D";
	public static final String	TYPE_SAVEALL	= "A";
	
	private final int internalStorageId = 0;//!!HARD_CODING!!
	private final int externalStorageId = 1;//!!HARD_CODING!!
	
	/**
	 * Starts as the primary external storage directory, and selectStorageRoot may replace it; back
	 * and up navigation stop climbing when currentPath equals it.
	 */
	private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Folder being listed; downloads are written here, so in D and A modes it is also the save
	 * destination.
	 */
	String currentPath = rootPath;
	
	private FileSelectAdapter fileAdapter;
	
	private String		fileId;
	private String		msgId;
	private String		mboxId;
	String		downloadFileName;
	private String		type;
	/**
	 * Set by checkExternalStorage; either flag enables the storage selection dialog, and the pair
	 * picks the branch selectStorageRoot takes.
	 */
	private boolean hasSecondaryStorage = false;
	private boolean hasMultipleMounts = false;
	private File[] externalDirs;
	
	ListView		listView;
	MailDetailData	mailDetail;
	ProgressbarAlert progressAlert;
	AttachActionBarLayout	actionBarLayout	= null;
	private ListSelectionAlert storageAlert;
	
	/**
	 * One entry per folder entered through FileItemClickListener, popped when going back up, so
	 * the parent list scrolls back to where the user left it.
	 */
	Stack<Integer> scrollPositions = new Stack<Integer>();
	
	private ArrayList<FileListData> fileList = new ArrayList<FileListData>();
	/**
	 * Files chosen so far, across folders; loadFileList matches against it by path to keep
	 * checkmarks when a folder is revisited, while initialSelectedFiles keeps what the caller
	 * passed in for hasUnsavedSelection.
	 */
	ArrayList<FileListData> selectedFiles = new ArrayList<FileListData>();
	private ArrayList<FileListData> initialSelectedFiles = new ArrayList<FileListData>();
	/**
	 * Count and byte size of attachments the caller already holds, read from the intent and added
	 * in so the caps cover them too.
	 */
	private int savedFileCount = 0, savedFileSize = 0;
	
	public static class UtilsFileNameSort
	{
		public static void sort(File[] files) //sorts files by file name
	    {
			Arrays.sort(files, new FileNameComparator());
	    }
	}
	
	/**
	 * setupActionBar must run first, because loadFileList, reached from setupListView, writes the
	 * path into actionBarLayout.
	 */
	private void init() {
		setupActionBar();
		setupListView();
	}
	
	
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBarLayout = new AttachActionBarLayout(this, 1002);
		actionBarLayout.setOnButtonClicklistener(this);
		
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setCustomView(actionBarLayout);
			actionBar.setDisplayShowCustomEnabled(true);
			
		}
		
		((Toolbar)actionBarLayout.getParent()).setContentInsetsAbsolute(0, 0);
		
		// In upload mode the title shows the selected total, savedFileSize included, in the KB
		// display format.
		String label = String.format(getResources().getString(R.string.photobox_size_format), 
				FileUtil.getKBDisplaySizeString(getTotalFileSize()));
		
		int rightBtnID = 2003;
		boolean centerAlign = true;
		
		// The download modes swap in the save button and a left-aligned save label in place of the
		// size.
		if (type.equals(TYPE_DOWNLOAD) || type.equals(TYPE_SAVEALL)) {
			rightBtnID = 2006;
			label = getResources().getString(R.string.explorer_file_save);
			centerAlign = false;
		}
		actionBarLayout.setLeftButton(2002);
		actionBarLayout.setCenterTitle(label, centerAlign);
		actionBarLayout.setRightButton(rightBtnID);
		actionBarLayout.setAttachCount(getAttachCount());
		actionBarLayout.setFilePathText(currentPath);
		
	}
	
	
	private void setupListView() {
		// fileList is filled before the adapter exists, so on this first call loadFileList skips
		// notifyDataSetChanged.
		loadFileList();
		
		fileAdapter = new FileSelectAdapter(this, R.layout.file_select_item, fileList);
		
		listView = (ListView) findViewById(R.id.file_select_listview);
		listView.setAdapter(fileAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	final void loadFileList() {
		File fpCurrent = new File(currentPath);
		File[] files = fpCurrent.listFiles();
		// listFiles returns null when the path is unreadable or not a folder; the current list and
		// path text are then left as they were.
		if (files == null) return;
		// Sorts by name ignoring case; the two loops below then put every visible folder ahead of
		// every visible file, each group keeping that order.
		UtilsFileNameSort.sort(files);
		
		actionBarLayout.setFilePathText(currentPath);
		
		fileList.clear();
		
		for (File file : files) {
			if (file.isDirectory() && !file.isHidden()) {
				FileListData item = new FileListData(file.getPath(), file.getName(), 0, true, false);
				fileList.add(item);
			}
		}
		
		for (File file : files) {
			if (!file.isDirectory() && !file.isHidden()) {
				
				boolean selected = false;
				if (selectedFiles.size() > 0) {
					for (FileListData selectedFile : selectedFiles) {
						// Paths are compared ignoring case, e.g. /sdcard/A.jpg matches a selected
						// /sdcard/a.jpg.
						if (selectedFile.path.toLowerCase().equals(file.getPath().toLowerCase())) {
							selected = true; 
							break; 
						}
					}
				}
				
				FileListData item = new FileListData(file.getPath(), file.getName(), file.length(), false, selected);
				fileList.add(item);
			}
		}
		
		if(fileAdapter != null){
			fileAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		// At the root, leaving asks for confirmation only when the selection differs from what the
		// caller passed in; below the root, the list moves to the parent folder and scrolls back
		// to the position saved on entry.
		if (currentPath.equals(rootPath)) {
			if(hasUnsavedSelection()) {
				new NateMailDialog(this)
					.setTitle(R.string.yesno_alert_info_textview)
					.setMessage(R.string.explorer_cancel_select)
					.setPositiveButton(R.string.is_ok, new ConfirmExitListener(this))
					.setNegativeButton(R.string.is_cancel, new CancelExitListener(this))
					.show();
			}
			else {
				this.finish();
			}
		} else {
			File file = new File(currentPath);
			currentPath = file.getParent();
			loadFileList();
			listView.setSelection(scrollPositions.pop());
		}
	}
	
	
	@Override
	public void onButtonClick(int id) {
		switch (id) {
		case 2002:
		case 2001:
			break;
		case 2006:
		case 2003:
			if (type.equals(TYPE_UPLOAD)) {
				if (selectedFiles.size() < 1) {
					return;
				} else {
					//zero 파일 첨부 불가
					ArrayList<String> file_list = new ArrayList<String>();
					// Zero-byte files are dropped without notice, so the returned "files" list can
					// be shorter than selectedFiles, or even empty.
					for (int i = 0; i < selectedFiles.size(); i++) {
						if(selectedFiles.get(i).size > 0){
							file_list.add(selectedFiles.get(i).path);
						}
					}
					
					Intent intent = new Intent();
					intent.putStringArrayListExtra("files", file_list);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else if (type.equals(TYPE_DOWNLOAD)) {
				// A single download needs the message id from the intent, and without it the
				// button does nothing. The progress dialog is shown before the thread starts, so
				// the thread's completion can dismiss it.
				if (msgId == null || msgId.equals("")) return;
				AttachFileData attachFile = new AttachFileData(this, mboxId, msgId, fileId);
				progressAlert = new ProgressbarAlert(this, attachFile);
				progressAlert.show();
				new SingleFileDownloader(this,attachFile).start();
				
			} else if (type.equals(TYPE_SAVEALL)) {
				// Ids come from the parcelled mail detail. Each attachment gets its own progress
				// dialog and thread, and the counters are reset first so AttachmentDownloader can
				// tell when the last one ends.
				if (mailDetail != null && mailDetail.getAttachcnt() > 0) {
					msgId = mailDetail.getMsgid();
					mboxId = mailDetail.getMboxid();
				}
				if (msgId == null || msgId.equals("")) return;
				finishedAttachCount = 0;
				attachDownloadFailed = false;
				for (int i = 0; i < mailDetail.getAttachcnt(); i++) {
					String fileId = mailDetail.getAttachItem(i).getFileid();
					String fileName = mailDetail.getAttachItem(i).getFilename();
					AttachFileData attachFile = new AttachFileData(this, mboxId, msgId, fileId);
					progressAlert = new ProgressbarAlert(this, attachFile);
					progressAlert.show();
					attachProgressAlerts.add(progressAlert);
					new AttachmentDownloader(this,attachFile,fileName,i).start();
					
				}
			}
			break;
			
		case 2004:
			// Up button: the same parent navigation as back, but at the root it does nothing.
			if (currentPath.equals(rootPath))
					return;
			else {
				File file = new File(currentPath);
				currentPath = file.getParent();
				loadFileList();
				listView.setSelection(scrollPositions.pop());
			}
			break;
		
		case 2005:
			// Switching storage after start passes firstLogin as false, so a choice reloads the
			// list instead of running init again.
			if((hasSecondaryStorage || hasMultipleMounts)){
				showStorageDialog(false);
			}
			break;
			
		default:
			break;
		}
		
		// These ids pass through the switch and are handled here as a back press.
		if (id == 2002 || id == 2001) {
			onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.file_select);
		// Without app initialization, the layout is shown but no extras are read and no list is
		// built.
		if (!AppData.INITIALIZED_APP) {
			return;
		}
		
		// Extras must be read first, because checkExternalStorage and init both read type.
		readIntentExtras();
		checkExternalStorage();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Dismissing each open dialog here keeps none of them tied to the destroyed activity's
		// window.
		if(progressAlert != null){
			progressAlert.dismiss();
		}
		for (ProgressbarAlert alert : attachProgressAlerts) {
			alert.dismiss();
		}
		
		if(storageAlert != null){
			storageAlert.dismiss();
		}		
	}

	private void checkExternalStorage()
	{
		// getExternalFilesDirs returns one entry per storage volume, primary first, and a null
		// entry means that volume is unavailable; the compat call covers API levels below 19.
		if (Build.VERSION.SDK_INT >= 19){ 
			externalDirs = getExternalFilesDirs(null);
		} else { 
			externalDirs = ContextCompat.getExternalFilesDirs(this, null);
		}

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || externalDirs.length <= 0) {
			Toast.makeText(this, "내장메모리가 마운트되지 않았습니다.", Toast.LENGTH_LONG).show();
			finish();
		} 
		else if(externalDirs.length == 1 && Util.getExternalMounts().size() == 0){  //싱글로 들어오는 경우
			init();
			return;
		}
				
		if(externalDirs.length > 1 && (externalDirs[1] != null)){  //멀티스토리지
			hasSecondaryStorage = true;
		} 
		
		if(Util.getExternalMounts().size() > 1){  //멀티마운트
			hasMultipleMounts = true;
		} 
		
		// Only upload mode asks for a storage before the list is built; the download modes start
		// at primary storage and can switch later from the action bar.
		if((hasSecondaryStorage || hasMultipleMounts) && type.equals(TYPE_UPLOAD)){
			showStorageDialog(true);
		} else {
			init();
		}
	}
	
	/**
	 * Reports whether selectedFiles and initialSelectedFiles hold different paths: each item of
	 * the longer list (initial on a tie) must have its path in the shorter one. Example: initial
	 * {a, b} with selected {a, c} gives true, because b is missing; {a, b} against {b, a} gives
	 * false, since order is ignored.
	 */
	private boolean hasUnsavedSelection()
	{
		ArrayList<FileListData> biggerArray;
		ArrayList<FileListData> smallerArray;

		if(selectedFiles.size() > initialSelectedFiles.size()) 
		{
			biggerArray = (ArrayList<FileListData>)this.selectedFiles.clone();
			smallerArray = (ArrayList<FileListData>)this.initialSelectedFiles.clone();
		}
		else 
		{
			biggerArray = (ArrayList<FileListData>)this.initialSelectedFiles.clone();
			smallerArray = (ArrayList<FileListData>)this.selectedFiles.clone();
		}

		Iterator<FileListData> oit = biggerArray.iterator();
		while(oit.hasNext())
		{
			FileListData bigitem = oit.next();
			boolean sameItemFound = false;
			
			Iterator<FileListData> iit = smallerArray.iterator();
			while(iit.hasNext())
			{
				FileListData smallitem = iit.next();	
				if(bigitem.path.equals(smallitem.path)){
					sameItemFound = true;
					break;
				}
			}

			if(!sameItemFound) return true;
		}		
		return false;
	}
		
	/**
	 * D brings ids and a file name, and A brings a parcelled MailDetailData. Paths in
	 * selected_attach_files become the same selected items in both selectedFiles and
	 * initialSelectedFiles, with sizes read from disk at this point.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		
		if (type != null && type.equals(TYPE_DOWNLOAD)) {
			mboxId = intent.getStringExtra("mboxid");
			msgId = intent.getStringExtra("msgid");
			fileId = intent.getStringExtra("fileid");
			downloadFileName = intent.getStringExtra("filename");
		} else if (type != null && type.equals(TYPE_SAVEALL)) {
			mailDetail = intent.getParcelableExtra("mail_detail");
		}
		ArrayList<String> file_paths = intent.getStringArrayListExtra("selected_attach_files");
		
		if(intent.hasExtra("saved_file_count")) {
			savedFileCount = intent.getIntExtra("saved_file_count", 0);
			savedFileSize  = intent.getIntExtra("saved_file_size", 0);
		}
		
		if (file_paths != null && file_paths.size() > 0) {
			for (int i = 0; i < file_paths.size(); i++) {
				File file = new File(file_paths.get(i));
				FileListData item = new FileListData(file.getPath(), file.getName(), file.length(), false, true);
				selectedFiles.add(item);
				initialSelectedFiles.add(item);
			}
		}
	}
	
	/**
	 * Caller-held attachments plus current picks, e.g. 3 saved and 2 selected give 5.
	 */
	final int getAttachCount() {
		return selectedFiles.size() + savedFileCount;
	}

	/**
	 * Selected sizes in bytes plus savedFileSize, e.g. selections of 1,000 and 2,000 bytes with
	 * 500 saved give 3,500.
	 */
	final long getTotalFileSize() {
		long totalSize = 0;
		for (FileListData item : selectedFiles) {
			totalSize += item.size;
		}
		return totalSize+savedFileSize;
	}
	
	/**
	 * Removes selected entries whose path equals filePath exactly; with an empty path or an empty
	 * selection it returns at once.
	 */
	final void removeSelectedFile(String filePath) {
		if (selectedFiles.size() < 1 || "".equals(filePath)) return;
		
		for (int i=0; i<selectedFiles.size(); i++) {
			if(filePath.equals(selectedFiles.get(i).path))
				selectedFiles.remove(i);
		}
	}
	
	/**
	 * Draws fileList rows; each inflated row keeps a view holder in its tag, and its click
	 * listeners are attached once, at inflation.
	 */
	class FileSelectAdapter extends ArrayAdapter<FileListData> {
		
		@SuppressWarnings("unused")
		public class ItemViewHolder {
			public RelativeLayout rlLeftClickArea;
			public TextView tvFileName;
			public ImageView ivFolder;
			public ImageView ivFile;
			public TextView tvFileSize;
			public CheckBox cbSelect;
		}
		
		public FileSelectAdapter(Context context, int textViewResourceId, ArrayList<FileListData> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ItemViewHolder iVH;
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(FileSelectActivity.this);
				v = vi.inflate(R.layout.file_select_item, null);
				iVH = new ItemViewHolder();
				
				iVH.rlLeftClickArea = (RelativeLayout)v.findViewById(R.id.left_item_layout);
				iVH.ivFolder = (ImageView)v.findViewById(R.id.file_select_item_folder_image);
				iVH.ivFile = (ImageView)v.findViewById(R.id.file_select_item_file_image);
				iVH.cbSelect = (CheckBox)v.findViewById(R.id.file_select_check_box);
				iVH.tvFileName = (TextView)v.findViewById(R.id.file_select_item_filename);
				iVH.tvFileSize = (TextView)v.findViewById(R.id.file_select_item_filesize);
				
				v.setTag(iVH);
				
				iVH.rlLeftClickArea.setOnClickListener(new ViewHolderClickListener(this,iVH));
				iVH.cbSelect.setOnClickListener(new CheckBoxClickListener(this));
				
				
			} else {
				iVH = (ItemViewHolder)v.getTag();
			}
			
			// Reads the activity's fileList, the same list given to super, so loadFileList's
			// in-place refill plus notifyDataSetChanged is enough to redraw.
			FileListData item = fileList.get(position);
			// Folder rows show only the folder icon and name, and their left area is made
			// non-clickable.
			if (item.directory) {
				iVH.rlLeftClickArea.setClickable(false);
				iVH.ivFolder.setVisibility(View.VISIBLE);
				iVH.ivFile.setVisibility(View.GONE);
				iVH.cbSelect.setVisibility(View.GONE);
				iVH.tvFileSize.setVisibility(View.GONE);
			} else {
				iVH.rlLeftClickArea.setClickable(true);
				iVH.ivFolder.setVisibility(View.GONE);
				iVH.ivFile.setVisibility(View.GONE);
				iVH.tvFileSize.setVisibility(View.VISIBLE);
				iVH.tvFileSize.setText(FileUtil.getKBDisplaySizeString(item.size));
				// Only upload mode shows checkboxes; the checked state is set from item.selected
				// on every bind, because row views are reused.
				if (type.equals(TYPE_UPLOAD)) {
					iVH.cbSelect.setVisibility(View.VISIBLE);
					iVH.cbSelect.setChecked(item.selected);
				} else {
					
					iVH.cbSelect.setVisibility(View.GONE);
					iVH.cbSelect.setOnClickListener(null);
					iVH.ivFile.setVisibility(View.VISIBLE);
				}
			}

			iVH.tvFileName.setText(item.name);
			// The tag binds the checkbox to the row's current item for CheckBoxClickListener.
			iVH.cbSelect.setTag(item);
			return v;
		}
	}
	
	/**
	 * One listed folder or file: path identifies it in all selection comparisons, size is in bytes
	 * from File.length (0 for folders), and selected mirrors whether it is in selectedFiles.
	 */
	public class FileListData {
		String path;
		String name;
		long size;
		boolean directory;
		boolean selected = false;
		
		public FileListData(String path, String name, long size, boolean directory, boolean selected) {
			this.path = path;
			this.name = name;
			this.size = size;
			this.directory = directory;
			this.selected = selected;
		}
	}
	
	/**
	 * Sets rootPath from the chosen radio (id 0 or 1), then closes the dialog and builds or
	 * reloads the list. With several mounts but no second files dir, the id indexes
	 * Util.getExternalMounts(); when the primary dir is not the first mount, ids 0 and 1 swap and
	 * the path is rebuilt under /storage, e.g. a mount ending in /sdcard2 gives /storage/sdcard2.
	 * Otherwise the volume's files dir is cut before its Android folder, e.g.
	 * /storage/emulated/0/Android/data/…/files gives /storage/emulated/0.
	 */
	private void selectStorageRoot(RadioButton store, boolean firstLogin){
		
		if(!hasSecondaryStorage && hasMultipleMounts){
			if(Environment.getExternalStorageDirectory().getAbsolutePath().equals(Util.getExternalMounts().toArray()[0].toString())){
				rootPath = Util.getExternalMounts().toArray()[store.getId()].toString();
			} else {
				String externalPath = "/sdcard";
				if(store.getId() == 0){
					externalPath = Util.getExternalMounts().toArray()[store.getId()+1].toString();
				} else if(store.getId() == 1){
					externalPath = Util.getExternalMounts().toArray()[store.getId()-1].toString();
				} 
				rootPath = "/storage" + externalPath.substring(externalPath.lastIndexOf("/"));
			}
		} else {
			rootPath = externalDirs[store.getId()].getPath().substring(0, externalDirs[store.getId()].getPath().toLowerCase().indexOf("android")-1);
		}
		
		currentPath = rootPath;
		storageAlert.dismiss();
		
		if(firstLogin) {
			init();
		} else {
			loadFileList();
		}
	}
	
	/**
	 * Checks limits only when adding. It rejects when the count already equals 10, or when the
	 * total would pass 10 × 1024 × 1024 = 10,485,760 bytes (e.g. 9 MB selected plus a 2 MB file),
	 * and shows the reason in a dialog; removal always returns true.
	 */
	private boolean canAttachFile(boolean addFile, FileListData fileData) {
		boolean result = true;
		
		if(addFile) { //추가
			final int attachMaxFileCount = 10;//!!HARD_CODING!!
			final int attachMaxFileSize = 10*1024*1024;//!!HARD_CODING!!
			String errorMessage = null;
			
			if(getAttachCount() == attachMaxFileCount) { //10개로 고정. 사진첩 이관분과 일반 파일 첨부분 합해서
				result = false;
				errorMessage = getString(R.string.explorer_attach_max_count_alert);
			} else if((getTotalFileSize()+fileData.size) > attachMaxFileSize) {
				result = false;
				errorMessage = getString(R.string.photobox_photo_attach_max_size_alert);
			}
			
			if(result == false){
				showMessageDialog(errorMessage);
			}
		}
		
		return result;
	}
	
	private void showMessageDialog(String message) {
		new NateMailDialog(this)
		.setTitle(R.string.yesno_alert_info_textview)
		.setMessage(message)
		.setPositiveButton(R.string.is_ok, new AlertOkListener(this))
		.show();
	}
	
	/**
	 * selectStorageRoot reads radio ids 0 and 1 back as indexes. On the first open, firstLogin
	 * also makes back close the screen, since no list has been built yet.
	 */
	private void showStorageDialog(boolean firstLogin){
		
		storageAlert = new StorageSelectionAlert(this, this, "저장소 선택", firstLogin, firstLogin);
		
		LinearLayout ll = storageAlert.createRadioButtonType2();
		RadioButton rb = (RadioButton)ll.getChildAt(0);
		rb.setId(0);
		rb.setText("내부저장소");
		rb.setButtonDrawable(R.drawable.icon_folder);
		storageAlert.addRadioButton(ll);
		
		ll = storageAlert.createRadioButtonType2();
		rb = (RadioButton)ll.getChildAt(0);
		rb.setId(1);
		rb.setText("외장메모리");
		rb.setButtonDrawable(R.drawable.icon_folder);
		storageAlert.addRadioButton(ll);
		
		storageAlert.setCanceledOnTouchOutside(false);
		storageAlert.show();
	}
	
	
	/**
	 * Created during field initialization, bound to this activity.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);

	/** 모두 저장(TYPE_SAVEALL)에서 끝난 첨부파일 수와 실패 여부 */
	private int finishedAttachCount = 0;
	private boolean attachDownloadFailed = false;
	/**
	 * One progress dialog per attachment in A mode; cleared once every download has finished.
	 */
	private ArrayList<ProgressbarAlert> attachProgressAlerts = new ArrayList<ProgressbarAlert>();

	/**
	 * 파일 이름순(대소문자 무시) 정렬
	 */
	static class FileNameComparator implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			return f1.getName().compareToIgnoreCase(f2.getName());
		}
	}

	/**
	 * 폴더 행을 누르면 그 폴더로 들어간다. 돌아올 때를 위해 현재 스크롤 위치를 쌓아 둔다.
	 */
	static class FileItemClickListener implements AdapterView.OnItemClickListener {
		final FileSelectActivity activity;

		FileItemClickListener(FileSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FileListData item = activity.fileList.get(position);
			if (!item.directory) {
				return;
			}
			// Pushed before moving in, so the matching pop in onBackPressed or the up button can
			// restore it.
			activity.scrollPositions.push(activity.listView.getFirstVisiblePosition());
			activity.currentPath = item.path;
			activity.loadFileList();
			activity.listView.setSelection(0);
		}
	}

	/**
	 * 파일 행의 왼쪽 영역을 누르면 올리기(TYPE_UPLOAD)에서는 체크박스를 누른 것과 같다.
	 */
	class ViewHolderClickListener implements View.OnClickListener {
		final FileSelectAdapter adapter;
		final FileSelectAdapter.ItemViewHolder holder;

		ViewHolderClickListener(FileSelectAdapter adapter, FileSelectAdapter.ItemViewHolder holder) {
			this.adapter = adapter;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (type.equals(TYPE_UPLOAD)) {
				holder.cbSelect.performClick();
			}
		}
	}

	/**
	 * 체크박스의 태그(FileListData)를 선택 목록에 넣거나 뺀다. 개수와 크기 제한을 넘으면 선택하지 않는다.
	 */
	class CheckBoxClickListener implements View.OnClickListener {
		final FileSelectAdapter adapter;

		CheckBoxClickListener(FileSelectAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			FileListData item = (FileListData) checkBox.getTag();
			// The checkbox has already toggled when onClick runs, so isChecked is the new state; a
			// rejected add toggles it back.
			if (checkBox.isChecked()) {
				if (!canAttachFile(true, item)) {
					checkBox.setChecked(false);
					return;
				}
				item.selected = true;
				selectedFiles.add(item);
			} else {
				item.selected = false;
				removeSelectedFile(item.path);
			}

			// Refreshes the count and the size title after each change, then redraws the rows.
			actionBarLayout.setAttachCount(getAttachCount());
			actionBarLayout.setCenterTitle(String.format(getResources().getString(R.string.photobox_size_format),
					FileUtil.getKBDisplaySizeString(getTotalFileSize())), true);
			adapter.notifyDataSetChanged();
		}
	}

	/** 선택을 버리고 화면을 닫는다. */
	static class ConfirmExitListener implements DialogInterface.OnClickListener {
		final FileSelectActivity activity;

		ConfirmExitListener(FileSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/** 화면에 남는다. */
	static class CancelExitListener implements DialogInterface.OnClickListener {
		final FileSelectActivity activity;

		CancelExitListener(FileSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static class AlertOkListener implements DialogInterface.OnClickListener {
		final FileSelectActivity activity;

		AlertOkListener(FileSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * 저장소(내부/외장) 선택 창. 처음 열 때(firstLogin) 선택하지 않고 닫으면 목록이 없으므로 화면도 닫는다.
	 */
	static class StorageSelectionAlert extends ListSelectionAlert {
		final FileSelectActivity activity;
		final boolean firstLogin;
		final boolean finishOnCancel;

		StorageSelectionAlert(FileSelectActivity activity, Context context, String title, boolean firstLogin, boolean finishOnCancel) {
			super(context, title);
			this.activity = activity;
			this.firstLogin = firstLogin;
			this.finishOnCancel = finishOnCancel;
		}

		@Override
		public void onChangedValue(RadioButton radio) {
			activity.selectStorageRoot(radio, firstLogin);
		}

		@Override
		public void onBackPressed() {
			// For later opens, back keeps the default dialog behaviour and the current list stays.
			if (finishOnCancel) {
				dismiss();
				activity.finish();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * 받기(TYPE_DOWNLOAD) : 첨부파일 하나를 현재 폴더에 저장한다. 진행률은 ProgressbarAlert 가 보여준다.
	 */
	static class SingleFileDownloader extends Thread {
		final FileSelectActivity activity;
		final AttachFileData attachFile;

		SingleFileDownloader(FileSelectActivity activity, AttachFileData attachFile) {
			this.activity = activity;
			this.attachFile = attachFile;
		}

		@Override
		public void run() {
			// Runs the download off the UI thread; a null file means failure or cancellation, and
			// all UI updates go through runOnUiThread.
			final File file = attachFile.download(new File(activity.currentPath), activity.downloadFileName);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (activity.progressAlert != null && activity.progressAlert.isShowing()) {
						activity.progressAlert.dismiss();
					}
					if (file != null) {
						Toast.makeText(activity, file.getPath() + " 저장 완료", Toast.LENGTH_SHORT).show();
						activity.setResult(RESULT_OK);
						activity.finish();
					} else if (!attachFile.isCanceled()) {
						Toast.makeText(activity, R.string.mail_read_alert_download_fail, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * 모두 저장(TYPE_SAVEALL) : 첨부파일 하나(index 번째)를 현재 폴더에 저장한다. 모든 첨부파일이 끝나면
	 * 결과를 알리고 화면을 닫는다.
	 */
	static class AttachmentDownloader extends Thread {
		final FileSelectActivity activity;
		final AttachFileData attachFile;
		final String fileName;
		final int index;

		AttachmentDownloader(FileSelectActivity activity, AttachFileData attachFile, String fileName, int index) {
			this.activity = activity;
			this.attachFile = attachFile;
			this.fileName = fileName;
			this.index = index;
		}

		@Override
		public void run() {
			// Each result is handled on the UI thread, so finishedAttachCount changes only there
			// and the last finisher sees the full count. Example with 3 attachments: results 1 and
			// 2 return early, and result 3 closes every dialog and reports.
			final File file = attachFile.download(new File(activity.currentPath), fileName);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Util.debug("AttachmentDownloader", "attachment " + index + " : " + (file != null ? file.getPath() : "failed"));
					activity.finishedAttachCount++;
					// Cancellation alone does not count as failure; any other failure keeps the
					// screen open with a fail toast.
					if (file == null && !attachFile.isCanceled()) {
						activity.attachDownloadFailed = true;
					}
					if (activity.finishedAttachCount < activity.mailDetail.getAttachcnt()) {
						return;
					}
					for (ProgressbarAlert alert : activity.attachProgressAlerts) {
						if (alert.isShowing()) {
							alert.dismiss();
						}
					}
					activity.attachProgressAlerts.clear();
					if (activity.attachDownloadFailed) {
						Toast.makeText(activity, R.string.mail_read_alert_download_fail, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(activity, activity.currentPath + " 저장 완료", Toast.LENGTH_SHORT).show();
						activity.setResult(RESULT_OK);
						activity.finish();
					}
				}
			});
		}
	}
}
