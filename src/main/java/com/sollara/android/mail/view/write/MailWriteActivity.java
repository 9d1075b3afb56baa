/*
 * Composes and sends a mail. onCreate fills the form either from intent extras (new, mailto,
 * reply, reply-all, forward, draft, share) or, for a large-file failure notification, from the
 * first saved FileNoti row. Recipients live in three ContactData lists, each mirrored by chip
 * views in a PredicateLayout. Attachments live in one attachFiles list that both adapters show. On
 * send, the code validates the form, builds a MailWriteItem, and uploads general files one at a
 * time by chaining callbacks over uploadQueue. It then either hands large files to
 * MailSendWorkManager or calls sendMail directly. A local broadcast receiver closes the screen on
 * a new share or reloads it on a failure notification.
 */
package com.sollara.android.mail.view.write;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabenia.network.util.NetworkUtil;
import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.FileData;
import com.sollara.android.mail.data.FileUploadData;
import com.sollara.android.mail.data.MailDetailData;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.data.type.ContactData;
import com.sollara.android.mail.data.type.FileNotiType;
import com.sollara.android.mail.data.type.FileType;
import com.sollara.android.mail.data.type.FileViewType;
import com.sollara.android.mail.data.type.MailDetailAttachItem;
import com.sollara.android.mail.data.type.MailDetailNotiData;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.data.type.MailSendType;
import com.sollara.android.mail.data.type.MailWriteItem;
import com.sollara.android.mail.data.type.MailWriteOrgMsgItem;
import com.sollara.android.mail.database.NateMailDatabase;
import com.sollara.android.mail.database.entity.FileNoti;
import com.sollara.android.mail.file.FileConstants;
import com.sollara.android.mail.file.FileQueue;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.FileUploadDto;
import com.sollara.android.mail.network.retrofit.dto.response.MailSendDto;
import com.sollara.android.mail.send.ListenableWorkerCallback;
import com.sollara.android.mail.send.MailSendWorkManager;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.EmailProfile;
import com.sollara.android.mail.util.FileObj;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.util.MailAddrUtil;
import com.sollara.android.mail.util.PermissionUtil;
import com.sollara.android.mail.util.PredicateLayout;
import com.sollara.android.mail.util.ShareDataManager;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.IOnRecyclerViewItemClickListener;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.dialog.ListSelectionAlert;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.contacts.MailAddressSearchActivity;
import com.sollara.android.mail.view.file.FileHorizontalListAdapter;
import com.sollara.android.mail.view.file.FileVerticalListAdapter;
import com.sollara.android.mail.view.filebox.FileSelectActivity;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.photobox.PhotoboxActivity;
import com.sollara.android.mail.view.popup.CyworldFinishDialog;
import com.sollara.android.mail.view.popup.LycosIdChangeDialog;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.android.mail.view.title.TitleViewer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 메일 쓰기 화면
 * 새 메일, mailto(m), 답장(r), 전체 답장(a), 전달(f), 임시보관함 메일(d), 공유 데이터,
 * 대용량 첨부 발송 실패 알림(intent_filter_action_file_noti, type 1)에서 열린다.
 */
public class MailWriteActivity extends BaseLockActivity implements IOnRecyclerViewItemClickListener {

    /**
     * Local broadcast action; receiving it closes this screen.
     */
    private static final String ACTION_SHARE = "com.sollara.android.SHARE";

    /* 주소록에서 채울 수신자 칸 */
    private static final int ADDRESS_TO = 0;
    /**
     * Target codes for getAddressList/Layout/Edit. Any value other than CC or BCC maps to the To
     * field.
     */
    private static final int ADDRESS_CC = 1;
    private static final int ADDRESS_BCC = 2;

    /* 화면을 연 MAIL_SEND_TYPE (새 메일, 공유는 "") */
    private String mailSendType = "";
    /**
     * The sender shown in fromView. It is sent as From and also selects the reqid used for uploads
     * and sending.
     */
    private String fromAddress;

    /**
     * Each list mirrors the chips in the matching layout: addContact adds to both and
     * onContactSenderDelete removes from both.
     */
    private final ArrayList<ContactData> toList = new ArrayList<>();
    private final ArrayList<ContactData> ccList = new ArrayList<>();
    private final ArrayList<ContactData> bccList = new ArrayList<>();

    private TitleViewer titleViewer;
    private TextView fromView;
    private PredicateLayout toLayout;
    private PredicateLayout ccLayout;
    private PredicateLayout bccLayout;
    private EditText toEdit;
    private EditText ccEdit;
    private EditText bccEdit;
    private EditText subjectEdit;
    private EditText bodyEdit;
    private TextView attachInfoView;
    private View orgLayout;
    private CheckBox orgCheck;
    private TextView orgText;

    /* 첨부 파일 (목록 / 썸네일 보기) */
    private RecyclerView fileListView;
    private FileVerticalListAdapter verticalAdapter;
    private FileHorizontalListAdapter horizontalAdapter;
    @FileViewType.Type
    private int fileViewType = FileViewType.LIST;
    /**
     * One list for every attachment. fileType separates GENERAL and LARGE uploads from
     * FORWARD/TEMPORARILY items already on the server. Both adapters receive this same list.
     */
    private final ArrayList<FileData> attachFiles = new ArrayList<>();

    /* 답장/전달의 원본 메일 또는 편집 중인 임시보관 메일 */
    private MailDetailNotiData orgMessage;

    /**
     * Set when the address search starts, so the result callback knows which field to fill.
     */
    private int addressTarget = ADDRESS_TO;
    /**
     * Replaced on each send. It holds only general files that have no server fileId yet.
     */
    private FileQueue<FileData> uploadQueue = new FileQueue<>();
    private BroadcastReceiver receiver;

    /**
     * Launchers are registered as field initializers because AndroidX requires
     * registerForActivityResult before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> addressLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // Each returned contact goes through addContact, so addresses already in the
                    // field are dropped with a toast.
                    ArrayList<ContactData> contacts = result.getData().getParcelableArrayListExtra("result");
                    if (contacts != null) {
                        for (ContactData contact : contacts) {
                            addContact(addressTarget, contact);
                        }
                    }
                }
            });

    private final ActivityResultLauncher<Intent> fileSelectLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    onFilesSelected(result.getData().getStringArrayListExtra("files"));
                }
            });

    private final ActivityResultLauncher<Intent> photoboxLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    ArrayList<FileData> files = result.getData().getParcelableArrayListExtra(FileConstants.EXTRA_KEY_SELECTED_FILE_LIST);
                    // 사진첩은 넘겨받은 첨부 목록에 선택을 더해 전체 목록을 돌려준다.
                    if (files != null) {
                        // The photo box returns the whole list, so it replaces attachFiles instead
                        // of appending. Files it returns skip addFiles' size checks.
                        attachFiles.clear();
                        attachFiles.addAll(files);
                        refreshFileList();
                    }
                }
            });

    private final ActivityResultLauncher<String[]> galleryPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            granted -> {
                // The grant map is ignored and the permission is checked again. A denial ends
                // silently.
                if (PermissionUtil.checkGalleryStorage(this)) {
                    startPhotobox();
                }
            });

    private final ActivityResultLauncher<String[]> storagePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            granted -> {
                if (PermissionUtil.checkAllStorage(this)) {
                    startFileSelect();
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_write);

        // 앱 초기화 전에는 레이아웃만 설정한다.
        if (!AppData.INITIALIZED_APP) {
            return;
        }

        initViews();
        registerLocalReceiver();

        Intent intent = getIntent();
        // A failure notification restores the saved mail; any other intent fills the form from its
        // extras.
        if (isFileFailIntent(intent)) {
            restoreFromFileNoti();
        } else {
            initMail(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerLocalReceiver; it is null when onCreate returned before registering.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void finish() {
        if (bodyEdit != null) {
            Util.hideKeyboard(this, bodyEdit);
        }
        super.finish();
    }

    private void initViews() {
        titleViewer = findViewById(R.id.title);
        fromView = findViewById(R.id.mail_write_from);
        toLayout = findViewById(R.id.mail_write_to_layout);
        ccLayout = findViewById(R.id.mail_write_cc_layout);
        bccLayout = findViewById(R.id.mail_write_bcc_layout);
        toEdit = findViewById(R.id.mail_write_to_edit);
        ccEdit = findViewById(R.id.mail_write_cc_edit);
        bccEdit = findViewById(R.id.mail_write_bcc_edit);
        subjectEdit = findViewById(R.id.mail_write_subject);
        bodyEdit = findViewById(R.id.mail_write_body);
        attachInfoView = findViewById(R.id.mail_write_attach_info);
        orgLayout = findViewById(R.id.mail_write_org_layout);
        orgCheck = findViewById(R.id.mail_write_org_check);
        orgText = findViewById(R.id.mail_write_org_text);
        fileListView = findViewById(R.id.mail_write_file_list);

        for (PredicateLayout layout : new PredicateLayout[]{toLayout, ccLayout, bccLayout}) {
            layout.setMailWritePage(true);
            layout.checkDefaultLineHeight();
        }

        // 입력한 주소는 입력 완료나 포커스 이동 때 주소 칩이 된다.
        setAddressInput(toEdit, ADDRESS_TO);
        setAddressInput(ccEdit, ADDRESS_CC);
        setAddressInput(bccEdit, ADDRESS_BCC);

        verticalAdapter = new FileVerticalListAdapter(this, this);
        horizontalAdapter = new FileHorizontalListAdapter(this, this);
        setFileViewType(FileViewType.LIST);
    }

    private void setAddressInput(final EditText edit, final int target) {
        // Commits the typed addresses on next, done or Enter, then returns false so the keyboard
        // still handles the action (for example moving focus).
        edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                commitTypedAddress(target);
            }
            return false;
        });
        // Leaving the field also commits its text, so typed addresses are not lost when the user
        // taps elsewhere.
        edit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                commitTypedAddress(target);
            }
        });
    }

    private void setupTitle(String mode) {
        String title;
        if (MailSendType.MAIL_SEND_TYPE_REPLY.equals(mode)) {
            title = MailSendType.MAIL_SEND_TYPE_REPLY_STR;
        } else if (MailSendType.MAIL_SEND_TYPE_ALL_REPLY.equals(mode)) {
            title = MailSendType.MAIL_SEND_TYPE_ALL_REPLY_STR;
        } else if (MailSendType.MAIL_SEND_TYPE_FORWARD.equals(mode)) {
            title = MailSendType.MAIL_SEND_TYPE_FORWARD_STR;
        } else {
            title = getString(R.string.mail_write_title);
        }

        // 왼쪽은 취소, 오른쪽은 보내기
        titleViewer.setTitleResource(title, null, false,
                android.R.color.transparent, getString(R.string.is_cancel),
                android.R.color.transparent, getString(R.string.mail_write_send));
        // Cancel simply closes; a draft is not saved here.
        titleViewer.findViewById(R.id.btn_left).setOnClickListener(v -> finish());
        titleViewer.findViewById(R.id.btn_right).setOnClickListener(v -> onClickSend(v));
    }

    // =================================================================================
    // 화면 채우기
    // =================================================================================

    /**
     * MAIL_SEND_TYPE 과 공유 데이터로 화면을 채운다.
     */
    private void initMail(Intent intent) {
        String type = intent.getStringExtra("MAIL_SEND_TYPE");
        // A null type becomes "", which reaches the default case below (new mail or share).
        mailSendType = type == null ? "" : type;
        setupTitle(mailSendType);
        setFromAddress(getDefaultFromAddress());

        String subject = intent.getStringExtra("MAIL_SEND_SUBJECT");
        String text = "";

        switch (mailSendType) {
            case MailSendType.MAIL_SEND_TYPE_MAIL_TO:
                addAddresses(ADDRESS_TO, intent.getStringExtra("MAIL_SEND_TO"));
                break;

            case MailSendType.MAIL_SEND_TYPE_REPLY:
            case MailSendType.MAIL_SEND_TYPE_ALL_REPLY:
                // Both reply kinds read the same To, From and Cc extras. Empty ones are skipped by
                // addAddresses and repeats within a field are dropped by addContact.
                addAddresses(ADDRESS_TO, intent.getStringExtra("MAIL_SEND_TO"));
                // 전체 답장: 원본의 받는 사람(나 제외)과 참조
                addAddresses(ADDRESS_TO, intent.getStringExtra("MAIL_SEND_FROM"));
                addAddresses(ADDRESS_CC, intent.getStringExtra("MAIL_SEND_CC"));
                // A null subject gives "RE: ".
                subjectEdit.setText("RE: " + (subject == null ? "" : subject));
                setOriginalFromReadScreen(false);
                break;

            case MailSendType.MAIL_SEND_TYPE_FORWARD:
                subjectEdit.setText("FW: " + (subject == null ? "" : subject));
                // forward=true also carries over the original's attachments.
                setOriginalFromReadScreen(true);
                break;

            case MailSendType.MAIL_SEND_TYPE_TEMP_SAVE:
                // 임시보관 메일은 불러온 뒤 채운다.
                loadDraft();
                // Returns before the body and signature are set. loadDraft fills the body from the
                // draft once it has loaded, without adding a signature.
                return;

            default:
                text = takeShareData();
                break;
        }

        // The signature follows any shared text; for example, empty text and signature "Bye" give
        // a body of "\n\nBye".
        bodyEdit.setText(text + getSignature());
    }

    private String getSignature() {
        // Uses the saved sign_text, falling back to the signature resource. An empty value adds
        // nothing.
        String sign = Util.getSharedData(getApplicationContext(), "sign_text", getString(R.string.signature));
        if (TextUtils.isEmpty(sign)) {
            return "";
        }
        return "\n\n" + sign;
    }

    /**
     * 공유로 받은 주소, 제목, 파일을 채우고 본문 문구를 돌려준다. 가져온 공유 데이터는 지운다.
     */
    private String takeShareData() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance(this);
        if (!shareDataManager.hasShareData()) {
            return "";
        }

        addAddresses(ADDRESS_TO, shareDataManager.getSharePageEmail());
        if (!TextUtils.isEmpty(shareDataManager.getSharePageSubject())) {
            subjectEdit.setText(shareDataManager.getSharePageSubject());
        }
        String text = TextUtils.isEmpty(shareDataManager.getSharePageText()) ? "" : shareDataManager.getSharePageText();

        // clearShareData 가 목록을 비우므로 먼저 복사한다.
        List<FileData> shareFiles = shareDataManager.getShareFileList();
        // Copied before clearShareData, which empties the manager's list.
        ArrayList<FileData> files = shareFiles == null ? new ArrayList<>() : new ArrayList<>(shareFiles);
        shareDataManager.clearShareData();

        addFiles(files);
        return text;
    }

    /**
     * 답장, 전체 답장, 전달: 읽기 화면의 메일이 원본이다. 전달은 원본의 첨부 파일을 함께 보낸다.
     */
    private void setOriginalFromReadScreen(boolean forward) {
        // Without a live read screen or its detail there is no original, and the original block
        // stays as it was.
        MailDetailData mailDetail = MailReadActivity.getInstance() != null ? MailReadActivity.getInstance().getMailDetail() : null;
        if (mailDetail == null) {
            return;
        }

        ArrayList<MailDetailAttachItem> attachItems = new ArrayList<>();
        if (forward && mailDetail.getAttachList() != null) {
            for (MailDetailAttachItem item : mailDetail.getAttachList()) {
                // Deleted attachments are not carried over.
                if (item != null && !item.isDeleted()) {
                    attachItems.add(item);
                }
            }
        }
        // The last argument (true) makes "include original" checked by default for reply and
        // forward.
        setOriginal(new MailDetailNotiData(mailDetail.getMsgid(), mailDetail.getMboxid(),
                mailDetail.getMbody(), mailDetail.getMtxtbody(), attachItems, true), FileType.FORWARD);
    }

    /**
     * 원본(또는 임시보관 메일)을 두고, 그 첨부 파일을 fileType 으로 목록에 넣는다.
     */
    private void setOriginal(MailDetailNotiData data, @FileType.Type int fileType) {
        orgMessage = data;

        if (data.getAttachList() != null) {
            for (MailDetailAttachItem item : data.getAttachList()) {
                FileData fileData = new FileData();
                // Server-side attachments keep their fileId, so send passes only the id instead of
                // uploading them again.
                fileData.setFileData(fileType, item.getFilename(), FileUtil.getByte(item.getFilesize()),
                        FileUtil.getMimeTypeByFileName(item.getFilename()), item.getFileid(), item.getImage_url());
                attachFiles.add(fileData);
            }
        }
        refreshFileList();

        // 임시보관 메일에는 원문이 없다.
        if (MailSendType.MAIL_SEND_TYPE_TEMP_SAVE.equals(mailSendType)) {
            orgLayout.setVisibility(View.GONE);
        } else {
            orgLayout.setVisibility(View.VISIBLE);
            orgCheck.setChecked(data.isReplyCheck());
            orgText.setText(data.getMtxtbody() == null ? "" : data.getMtxtbody());
        }
    }

    /**
     * 임시보관함에서 선택한 메일을 읽어 채운다.
     */
    private void loadDraft() {
        // The draft is the item selected in MailListActivity. Without one the form keeps only the
        // default sender and title.
        final MailListItem selectedMailItem = MailListActivity.getSelectedMailItem();
        if (selectedMailItem == null) {
            return;
        }

        showLoadingDialog();
        new CoroutinesAsyncTask<String, Integer, MailDetailData>("MailWrite_MailDetail_gm") {
            @Override
            protected MailDetailData doInBackground(String... params) {
                JSONObject _dData = new JSONObject();
                try {
                    _dData.put("msgid", selectedMailItem.getMsgid());
                    _dData.put("mboxid", selectedMailItem.getMboxid());
                } catch (Exception e) {
                    Util.debugError(e);
                }

                HttpParameter[] httpParameters = {
                        new HttpParameter("reqid", AppData.selectedAccount.reqid),
                        new HttpParameter("d", _dData.toString()),
                };
                return new MailDetailData(MailWriteActivity.this, httpParameters);
            }

            @Override
            protected void onPostExecute(MailDetailData mailDetail) {
                dismissLoadingDialog();
                // A missing mboxid also counts as failure. The dialog cannot be cancelled, and OK
                // closes the screen.
                if (mailDetail == null || !mailDetail.isSuccess() || mailDetail.getMboxid() == null) {
                    if (!isFinishing()) {
                        NateMailDialog dialog = new NateMailDialog(MailWriteActivity.this);
                        dialog.setTitle(getResources().getString(R.string.error));
                        dialog.setMessage(getResources().getString(R.string.server_error));
                        dialog.setPositiveButton(R.string.is_ok, (dialog1, which) -> finish());
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    return;
                }
                bindDraft(mailDetail);
            }
        }.execute();
    }

    private void bindDraft(MailDetailData mailDetail) {
        // 임시보관 메일의 보내는 사람이 보낼 수 있는 계정이면 그대로 쓴다.
        String from = mailDetail.getMFromEmailOnly();
        // The draft's sender is kept only if it matches a known account; otherwise the default set
        // in initMail stays.
        if (from != null && AppData.accountInfoData.getAccountType(from) != null) {
            setFromAddress(from);
        }
        addAddresses(ADDRESS_TO, mailDetail.getMtoOriginal());
        addAddresses(ADDRESS_CC, mailDetail.getMccOriginal());
        subjectEdit.setText(mailDetail.getMsubject());
        bodyEdit.setText(mailDetail.getMtxtbody());

        // replyCheck false and type TEMPORARILY, so these files are sent by id as draft
        // attachments.
        setOriginal(new MailDetailNotiData(mailDetail.getMsgid(), mailDetail.getMboxid(),
                mailDetail.getMbody(), mailDetail.getMtxtbody(), mailDetail.getAttachList(), false), FileType.TEMPORARILY);
    }

    private static boolean isFileFailIntent(Intent intent) {
        // The action is compared case-insensitively. A missing notification type reads as -1,
        // which is not treated as FAIL.
        return intent != null
                && FileConstants.INTENT_FILTER_ACTION_FILE_NOTI.equalsIgnoreCase(intent.getAction())
                && intent.getIntExtra(FileConstants.EXTRA_KEY_FILE_NOTI_TYPE, -1) == FileNotiType.FAIL;
    }

    /**
     * 대용량 첨부 발송에 실패한 메일을 DB(FileNoti)에서 되살린다.
     */
    private void restoreFromFileNoti() {
        List<FileNoti> list = NateMailDatabase.getInstance(this).fileNotiDao().selectAll();
        // With no saved row the screen falls back to a blank new mail, through an intent without
        // extras.
        if (list == null || list.isEmpty()) {
            initMail(new Intent());
            return;
        }
        // Only the first saved row is restored.
        FileNoti fileNoti = list.get(0);

        // Clears first because this also runs from the receiver on a screen that is already
        // filled.
        clearMail();
        mailSendType = fileNoti.getMailType() == null ? "" : fileNoti.getMailType();
        setupTitle(mailSendType);
        setFromAddress(TextUtils.isEmpty(fileNoti.getFrom()) ? getDefaultFromAddress() : fileNoti.getFrom());
        addAddresses(ADDRESS_TO, fileNoti.getTo());
        addAddresses(ADDRESS_CC, fileNoti.getCc());
        addAddresses(ADDRESS_BCC, fileNoti.getBcc());
        subjectEdit.setText(fileNoti.getSubject());
        bodyEdit.setText(fileNoti.getBody());

        if (fileNoti.getDetailNotiData() != null) {
            // Draft originals keep TEMPORARILY; any other mail type gets FORWARD.
            setOriginal(fileNoti.getDetailNotiData(),
                    MailSendType.MAIL_SEND_TYPE_TEMP_SAVE.equals(mailSendType) ? FileType.TEMPORARILY : FileType.FORWARD);
        }

        if (fileNoti.getGeneralFileList() != null) {
            for (String uri : fileNoti.getGeneralFileList()) {
                // The saved URI strings are rebuilt as FileData and given their saved type
                // directly, bypassing the limits in addFiles.
                FileData fileData = createFileData(Uri.parse(uri));
                fileData.fileType = FileType.GENERAL;
                attachFiles.add(fileData);
            }
        }
        if (fileNoti.getLargeFileList() != null) {
            for (String uri : fileNoti.getLargeFileList()) {
                FileData fileData = createFileData(Uri.parse(uri));
                fileData.fileType = FileType.LARGE;
                attachFiles.add(fileData);
            }
        }
        refreshFileList();

        // 대용량 파일을 아직 읽을 수 있는지 확인한다.
        FileObj.INSTANCE.hasAccessFile(this, attachFiles, (files, hasAccessError) -> {
            refreshFileList();
            if (hasAccessError) {
                showMessageDialog(getString(R.string.mail_write_file_no_access));
            }
            return Unit.INSTANCE;
        });
    }

    private void clearMail() {
        toList.clear();
        ccList.clear();
        bccList.clear();
        for (PredicateLayout layout : new PredicateLayout[]{toLayout, ccLayout, bccLayout}) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
        toEdit.setText("");
        ccEdit.setText("");
        bccEdit.setText("");
        subjectEdit.setText("");
        bodyEdit.setText("");
        attachFiles.clear();
        orgMessage = null;
        orgLayout.setVisibility(View.GONE);
        refreshFileList();
    }

    private void registerLocalReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A new share closes this screen; a failure notification reloads the form in
                // place.
                if (ACTION_SHARE.equals(intent.getAction())) {
                    // 새 공유는 새 메일 쓰기 화면으로 열린다.
                    finish();
                } else if (isFileFailIntent(intent)) {
                    restoreFromFileNoti();
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts from inside the app arrive.
        IntentFilter filter = new IntentFilter(ACTION_SHARE);
        filter.addAction(FileConstants.INTENT_FILTER_ACTION_FILE_NOTI);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    // =================================================================================
    // 보내는 사람
    // =================================================================================

    private String getDefaultFromAddress() {
        // SMTP 를 쓰는 계정은 자기 주소로, 아니면 기본 계정 주소로 보낸다.
        if (AppData.selectedAccount != null && AppData.selectedAccount.getSMTPuse()) {
            return AppData.selectedAccount.emailaddr;
        }
        return AppData.accountInfoData.getSelectedDefaultAccount().emailaddr;
    }

    private void setFromAddress(String address) {
        fromAddress = address;
        fromView.setText(address);
    }

    public void onClickFrom(View view) {
        final AccountType[] accounts = AppData.accountInfoData.getSMTPEnabledAccount();
        // With fewer than two SMTP-enabled accounts there is nothing to choose, and the tap does
        // nothing.
        if (accounts.length < 2) {
            return;
        }

        ListSelectionAlert dialog = new ListSelectionAlert(this, getString(R.string.mail_write_from_select)) {
            @Override
            public void onChangedValue(RadioButton radio) {
                // Each radio's tag holds its AccountType, so the selection sets that account's
                // address.
                setFromAddress(((AccountType) radio.getTag()).emailaddr);
                dismiss();
            }
        };
        for (AccountType account : accounts) {
            LinearLayout container = dialog.createRadioButtonType1();
            RadioButton rb = (RadioButton) container.getChildAt(0);
            rb.setText(account.emailaddr);
            // The current sender starts checked.
            rb.setChecked(account.emailaddr != null && account.emailaddr.equals(fromAddress));
            rb.setTag(account);
            dialog.addRadioButton(container);
        }
        if (!isFinishing()) {
            dialog.show();
        }
    }

    // =================================================================================
    // 받는 사람
    // =================================================================================

    private ArrayList<ContactData> getAddressList(int target) {
        return target == ADDRESS_CC ? ccList : (target == ADDRESS_BCC ? bccList : toList);
    }

    private PredicateLayout getAddressLayout(int target) {
        return target == ADDRESS_CC ? ccLayout : (target == ADDRESS_BCC ? bccLayout : toLayout);
    }

    private EditText getAddressEdit(int target) {
        return target == ADDRESS_CC ? ccEdit : (target == ADDRESS_BCC ? bccEdit : toEdit);
    }

    /**
     * "이름 <주소>, 주소" 형태의 문자열을 주소 칩으로 넣는다.
     */
    private void addAddresses(int target, String addresses) {
        if (TextUtils.isEmpty(addresses)) {
            return;
        }
        // Parsed by MailAddrUtil; a null result adds nothing.
        ArrayList<EmailProfile> profiles = MailAddrUtil.getEmailList(addresses);
        if (profiles == null) {
            return;
        }
        for (EmailProfile profile : profiles) {
            String email = profile.getEmailAddr() == null ? "" : profile.getEmailAddr().trim();
            if (email.length() == 0) {
                continue;
            }
            String personal = profile.getPersonal();
            if (personal != null) {
                personal = personal.trim();
                // A blank name, or a name equal to the address, is dropped so the chip shows the
                // address alone.
                if (personal.length() == 0 || personal.equals(email)) {
                    personal = null;
                }
            }
            addContact(target, new ContactData(email, personal, false));
        }
    }

    private void addContact(int target, ContactData data) {
        ArrayList<ContactData> list = getAddressList(target);
        for (ContactData contact : list) {
            // Duplicates are matched by exact email string within one field only. The same address
            // can still sit in both To and Cc.
            if (contact.getEmail().equals(data.getEmail())) {
                Toast.makeText(getApplicationContext(), R.string.receiver_email_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        list.add(data);

        View view = LayoutInflater.from(this).inflate(R.layout.contact_mail_address, null);
        TextView name = view.findViewById(R.id.tv_contact_sender);
        TextView email = view.findViewById(R.id.tv_contact_sender_email);
        View deleteButton = view.findViewById(R.id.img_contact_sender_cancel);

        // 이름이 없으면 주소를 보인다.
        if (data.getPersonal().equals("NO NAME") || data.getPersonal().equals("")) {
            name.setText(data.getEmail());
        } else {
            name.setText(data.getPersonal());
        }
        email.setText(data.getEmail());

        view.setTag(data);
        // The delete button's tag points to its chip, and the chip's tag holds the ContactData;
        // onContactSenderDelete follows this chain back.
        deleteButton.setTag(view);
        deleteButton.setOnClickListener(this::onContactSenderDelete);

        PredicateLayout layout = getAddressLayout(target);
        layout.setVisibility(View.VISIBLE);
        layout.isAdd(true);
        layout.addView(view, new PredicateLayout.LayoutParams(2, Util.dpToPixel(this, 3)));
    }

    /**
     * 주소 칩의 삭제 버튼
     */
    public void onContactSenderDelete(View view) {
        View chip = (View) view.getTag();
        ContactData data = (ContactData) chip.getTag();
        PredicateLayout layout = (PredicateLayout) chip.getParent();
        layout.removeView(chip);

        // The parent layout tells which list to remove the contact from.
        int target = layout == ccLayout ? ADDRESS_CC : (layout == bccLayout ? ADDRESS_BCC : ADDRESS_TO);
        getAddressList(target).remove(data);
        // The layout is hidden once its last chip is removed, as in clearMail.
        if (layout.getChildCount() == 0) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 입력 칸의 주소들을 칩으로 옮긴다. 형식이 잘못된 주소가 있으면 알리고 그 주소부터 칸에 남긴다.
     */
    private boolean commitTypedAddress(int target) {
        EditText edit = getAddressEdit(target);
        String[] tokens = edit.getText().toString().trim().split("[,;\\s]+");
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token.length() == 0) {
                continue;
            }
            if (!Util.checkEmailValidation(token)) {
                Toast.makeText(getApplicationContext(), R.string.wrong_email_address, Toast.LENGTH_SHORT).show();
                edit.setText(TextUtils.join(", ", java.util.Arrays.copyOfRange(tokens, i, tokens.length)));
                return false;
            }
            addContact(target, new ContactData(token, null, true));
        }
        edit.setText("");
        return true;
    }

    private void startAddressSearch(int target) {
        addressTarget = target;
        addressLauncher.launch(new Intent(this, MailAddressSearchActivity.class));
    }

    public void onClickAddressTo(View view) {
        startAddressSearch(ADDRESS_TO);
    }

    public void onClickAddressCc(View view) {
        startAddressSearch(ADDRESS_CC);
    }

    public void onClickAddressBcc(View view) {
        startAddressSearch(ADDRESS_BCC);
    }

    private static String joinAddresses(ArrayList<ContactData> list) {
        StringBuilder sb = new StringBuilder();
        for (ContactData data : list) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(data.toString());
        }
        return sb.toString();
    }

    // =================================================================================
    // 첨부 파일
    // =================================================================================

    public void onClickAttachPhoto(View view) {
        if (!PermissionUtil.checkGalleryStorage(this)) {
            // The permission callback opens the photo box if access is granted.
            galleryPermissionLauncher.launch(PermissionUtil.requireGalleryStoragePermission());
            return;
        }
        startPhotobox();
    }

    public void onClickAttachFile(View view) {
        if (!PermissionUtil.checkAllStorage(this)) {
            storagePermissionLauncher.launch(PermissionUtil.requireAllStoragePermission());
            return;
        }
        startFileSelect();
    }

    private void startPhotobox() {
        Intent intent = new Intent(this, PhotoboxActivity.class);
        // Passes a copy of the current list; the photo box returns the full new list.
        intent.putParcelableArrayListExtra(FileConstants.EXTRA_KEY_FILE_LIST, new ArrayList<>(attachFiles));
        photoboxLauncher.launch(intent);
    }

    private void startFileSelect() {
        // 파일 탐색기에서 고른 파일(file:// 경로)은 다시 넘기고, 나머지는 개수와 크기만 넘긴다.
        ArrayList<String> paths = new ArrayList<>();
        int savedCount = 0;
        long savedSize = 0;
        for (FileData fileData : attachFiles) {
            if (isLocalFile(fileData)) {
                paths.add(fileData.uri.getPath());
            } else {
                savedCount++;
                savedSize += fileData.fileSize;
            }
        }

        Intent intent = new Intent(this, FileSelectActivity.class);
        intent.putExtra("type", FileSelectActivity.TYPE_UPLOAD);
        intent.putStringArrayListExtra("selected_attach_files", paths);
        intent.putExtra("saved_file_count", savedCount);
        intent.putExtra("saved_file_size", (int) savedSize);
        fileSelectLauncher.launch(intent);
    }

    private static boolean isLocalFile(FileData fileData) {
        return fileData.uri != null && "file".equals(fileData.uri.getScheme());
    }

    /**
     * 파일 탐색기는 선택된 전체 경로를 돌려준다. 빠진 파일은 지우고 새 파일은 더한다.
     */
    private void onFilesSelected(ArrayList<String> paths) {
        if (paths == null) {
            return;
        }
        // Iterates backwards so removing by index does not skip the next entry.
        for (int i = attachFiles.size() - 1; i >= 0; i--) {
            FileData fileData = attachFiles.get(i);
            // A local file missing from the returned paths was unselected in the explorer.
            // Non-local attachments are left alone.
            if (isLocalFile(fileData) && !paths.contains(fileData.uri.getPath())) {
                attachFiles.remove(i);
            }
        }

        ArrayList<FileData> newFiles = new ArrayList<>();
        for (String path : paths) {
            boolean attached = false;
            for (FileData fileData : attachFiles) {
                if (isLocalFile(fileData) && path.equals(fileData.uri.getPath())) {
                    attached = true;
                    break;
                }
            }
            if (!attached) {
                // Only paths not already attached become new files, and they still go through
                // addFiles' limits.
                newFiles.add(createFileData(Uri.fromFile(new File(path))));
            }
        }
        addFiles(newFiles);
    }

    private FileData createFileData(Uri uri) {
        String name = null;
        long size = 0;
        // A file: URI takes its name and size from the file system; any other URI queries
        // OpenableColumns. If the query fails, the size stays 0 and the name falls back to the
        // URI's last path segment.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            name = file.getName();
            size = file.length();
        } else {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (nameIndex >= 0) name = cursor.getString(nameIndex);
                    if (sizeIndex >= 0) size = cursor.getLong(sizeIndex);
                }
            } catch (Exception e) {
                Util.debugError(e);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }

        FileData fileData = new FileData();
        fileData.setFileData(uri, name, size, FileUtil.getMimeTypeByUri(this, uri, name));
        return fileData;
    }

    /**
     * 일반 첨부(1) 또는 대용량 첨부(2)로 더한다. 더할 수 없는 파일이 있으면 알린다.
     */
    private void addFiles(List<FileData> files) {
        // Totals are recounted for every file, including ones added earlier in this loop, so a
        // batch is checked as a whole against the limits.
        boolean refused = false;
        for (FileData fileData : files) {
            long generalSize = 0;
            long largeSize = 0;
            int largeCount = 0;
            for (FileData attached : attachFiles) {
                if (attached.fileType == FileType.LARGE) {
                    largeCount++;
                    largeSize += attached.fileSize;
                } else {
                    generalSize += attached.fileSize;
                }
            }

            int type = FileUtil.checkFileValidation(fileData.fileSize, generalSize, largeCount);
            // Refused when FileUtil classifies the file as NONE, or as LARGE but the large-file
            // total would then exceed LARGE_TOTAL_MAX_FILE_SIZE. Refused files are skipped and the
            // rest are still added.
            if (type == FileType.NONE || (type == FileType.LARGE && largeSize + fileData.fileSize > FileUtil.LARGE_TOTAL_MAX_FILE_SIZE)) {
                refused = true;
                continue;
            }
            fileData.fileType = type;
            attachFiles.add(fileData);
        }
        refreshFileList();

        if (refused) {
            showMessageDialog(getString(R.string.file_upload_error_message));
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // 목록의 취소 / 썸네일의 삭제 버튼
        if (position >= 0 && position < attachFiles.size()) {
            attachFiles.remove(position);
            refreshFileList();
        }
    }

    public void onClickFileViewType(View view) {
        setFileViewType(fileViewType == FileViewType.LIST ? FileViewType.THUMBNAIL : FileViewType.LIST);
    }

    private void setFileViewType(@FileViewType.Type int type) {
        fileViewType = type;
        if (type == FileViewType.THUMBNAIL) {
            fileListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            fileListView.setAdapter(horizontalAdapter);
        } else {
            fileListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            fileListView.setAdapter(verticalAdapter);
        }
        refreshFileList();
    }

    private void refreshFileList() {
        verticalAdapter.setData(attachFiles);
        horizontalAdapter.setData(attachFiles);
        // The list view is hidden when there are no attachments.
        fileListView.setVisibility(attachFiles.isEmpty() ? View.GONE : View.VISIBLE);

        long totalSize = 0;
        for (FileData fileData : attachFiles) {
            totalSize += fileData.fileSize;
        }
        if (attachFiles.isEmpty()) {
            attachInfoView.setText("");
        } else {
            // Shows the attachment count plus the combined size of all types.
            attachInfoView.setText(getString(R.string.file_upload_count, attachFiles.size())
                    + " (" + FileUtil.getKBDisplaySizeString(totalSize) + ")");
        }
    }

    // =================================================================================
    // 보내기 / 임시보관
    // =================================================================================

    public void onClickSend(View view) {
        // 서비스가 끝난 주소로는 보낼 수 없다.
        if (LycosIdChangeDialog.getInstance().isProhibitLycosId(this, fromAddress)) {
            return;
        }
        if (CyworldFinishDialog.isProhibitCyworldId(this)) {
            return;
        }

        // Commits To, then Cc, then Bcc. An invalid token in one field stops before the later
        // fields are committed.
        if (!commitTypedAddress(ADDRESS_TO) || !commitTypedAddress(ADDRESS_CC) || !commitTypedAddress(ADDRESS_BCC)) {
            return;
        }

        if (toList.isEmpty() && ccList.isEmpty() && bccList.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.mail_write_no_receiver, Toast.LENGTH_SHORT).show();
            return;
        }

        for (FileData fileData : attachFiles) {
            // One unreadable file blocks the whole send.
            if (!fileData.hasAccess) {
                showMessageDialog(getString(R.string.mail_write_file_no_access));
                return;
            }
        }

        if (!NetworkUtil.INSTANCE.isConnected(this)) {
            Toast.makeText(getApplicationContext(), R.string.network_common_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // 대용량 첨부 발송은 하나씩 한다.
        ArrayList<FileUploadData> largeFiles = new ArrayList<>();
        for (FileData fileData : attachFiles) {
            if (fileData.fileType == FileType.LARGE) {
                largeFiles.add(new FileUploadData(fileData.uri.toString(), fileData.fileName, fileData.fileSize, "", ""));
            }
        }
        if (largeFiles.size() > 0 && MailSendWorkManager.getInstance().isRunningWorkManager(getApplicationContext())) {
            showMessageDialog(getString(R.string.mail_write_large_file_running));
            return;
        }

        MailWriteItem item = buildMailWriteItem();

        // 일반 첨부 파일을 먼저 올린다.
        uploadQueue = new FileQueue<>();
        for (FileData fileData : attachFiles) {
            if (fileData.fileType == FileType.GENERAL) {
                if (TextUtils.isEmpty(fileData.fileId)) {
                    uploadQueue.add(fileData);
                } else {
                    item.setAttachId(fileData.fileId);
                    item.setAttachFilePath(fileData.uri.toString());
                }
            }
        }

        showLoadingDialog();
        // Starts the upload chain; each successful upload triggers the next, and an empty queue
        // moves on to sending.
        uploadNextFile(item, largeFiles);
    }

    private MailWriteItem buildMailWriteItem() {
        MailWriteItem item = new MailWriteItem();
        item.setFrom(fromAddress);
        item.setTo(joinAddresses(toList));
        item.setCc(joinAddresses(ccList));
        item.setBcc(joinAddresses(bccList));
        item.setSubject(subjectEdit.getText().toString());
        item.setBody(bodyEdit.getText().toString());
        item.setSendType(getSendType());

        if (orgMessage != null) {
            // 원본에서 함께 보낼 첨부 파일 (전달, 임시보관 메일)
            List<String> attachIds = new ArrayList<>();
            for (FileData fileData : attachFiles) {
                if (fileData.fileType == FileType.FORWARD || fileData.fileType == FileType.TEMPORARILY) {
                    attachIds.add(fileData.fileId);
                }
            }
            MailWriteOrgMsgItem orgMsgItem = new MailWriteOrgMsgItem();
            orgMsgItem.setMsgId(orgMessage.getMsgid());
            orgMsgItem.setMboxId(orgMessage.getMboxid());
            orgMsgItem.setAttachList(attachIds);
            item.setOrgmsginfo(orgMsgItem);
            item.setAttachOrgMsg(isOriginalIncluded());
        }
        return item;
    }

    private boolean isOriginalIncluded() {
        return orgLayout.getVisibility() == View.VISIBLE && orgCheck.isChecked();
    }

    private String getSendType() {
        switch (mailSendType) {
            case MailSendType.MAIL_SEND_TYPE_REPLY:
            case MailSendType.MAIL_SEND_TYPE_ALL_REPLY:
            case MailSendType.MAIL_SEND_TYPE_FORWARD:
                return mailSendType;
            case MailSendType.MAIL_SEND_TYPE_TEMP_SAVE:
                // 임시보관 메일을 보내면 서버가 임시보관함의 원본을 지운다.
                return MailSendType.MAIL_SEND_TYPE_TEMP_SEND;
            default:
                return MailSendType.MAIL_SEND_TYPE_NORMAL;
        }
    }

    /**
     * 보내는 계정의 reqid. 맞는 계정이 없으면 기본 reqid.
     */
    private String getSenderReqId() {
        // A null sender is looked up as "". With no matching account, the default reqid is used.
        AccountType accountType = AppData.accountInfoData.getAccountType(fromAddress == null ? "" : fromAddress);
        return accountType != null ? accountType.reqid : AppData.getReqID();
    }

    private void uploadNextFile(final MailWriteItem item, final ArrayList<FileUploadData> largeFiles) {
        // poll() returns null once the queue is empty, which ends the chain.
        final FileData fileData = uploadQueue.poll();
        if (fileData == null) {
            onFilesUploaded(item, largeFiles);
            return;
        }

        // Falls back to a generic binary type when the MIME type is unknown.
        final String mimeType = TextUtils.isEmpty(fileData.mimeType) ? "application/octet-stream" : fileData.mimeType;
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(mimeType);
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Streams the file from the content resolver each time the body is written. A null
                // stream throws, which fails the request.
                InputStream in = getContentResolver().openInputStream(fileData.uri);
                if (in == null) {
                    throw new IOException("cannot open " + fileData.uri);
                }
                try (Source source = Okio.source(in)) {
                    sink.writeAll(source);
                }
            }
        };

        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("reqid", RequestBody.create(MediaType.parse("text/plain"), getSenderReqId()));
        getRequestBodyMap(params);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", fileData.fileName, fileBody);

        Restful.fileApi().uploadFile(params, filePart).enqueue(requestCallback(new ListenableWorkerCallback() {
            @Override
            public <T> void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                if (body instanceof FileUploadDto) {
                    FileUploadDto dto = (FileUploadDto) body;
                    // Success needs the success code and a non-empty attachId. The id is stored on
                    // the FileData too, so a retried send skips this file.
                    if (dto.header != null && dto.header.rcode == RESPONSE_SUCCESS_RCODE
                            && dto.data != null && !TextUtils.isEmpty(dto.data.attachId)) {
                        fileData.fileId = dto.data.attachId;
                        item.setAttachId(dto.data.attachId);
                        item.setAttachFilePath(fileData.uri.toString());
                        uploadNextFile(item, largeFiles);
                        return;
                    }
                    // Any failure stops the chain, and the remaining files stay unuploaded in
                    // uploadQueue.
                    dismissLoadingDialog();
                    if (dto.header != null) {
                        onRequestFailure(dto.header.rcode, dto.header.msg);
                        return;
                    }
                }
                dismissLoadingDialog();
                onRequestFailure();
            }

            @Override
            public <T> void onFailure(Call<T> call, Response<T> response) {
                dismissLoadingDialog();
                onRequestFailure(response);
            }

            @Override
            public <T> void onFailure(Call<T> call, Throwable t) {
                dismissLoadingDialog();
                onRequestFailure();
            }
        }));
    }

    private void onFilesUploaded(MailWriteItem item, ArrayList<FileUploadData> largeFiles) {
        if (largeFiles.size() > 0) {
            // 대용량 파일은 WorkManager 로 올린 뒤 보낸다. 실패하면 알림에서 이 메일을 되살린다.
            MailSendWorkManager.getInstance().startWork(getApplicationContext(), mailSendType, largeFiles, item, buildDetailNotiData());
            dismissLoadingDialog();
            Toast.makeText(getApplicationContext(), R.string.mail_write_large_file_sending, Toast.LENGTH_LONG).show();
            // The screen closes before the background send finishes; the outcome comes later
            // through the notification.
            finish();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("reqid", getSenderReqId());
        params.put("d", item.getJsonString());

        Restful.mailApi().sendMail(getRequestQueryMap(params)).enqueue(requestCallback(new ListenableWorkerCallback() {
            @Override
            public <T> void onResponse(Call<T> call, Response<T> response) {
                dismissLoadingDialog();
                T body = response.body();
                if (body instanceof MailSendDto) {
                    MailSendDto dto = (MailSendDto) body;
                    if (dto.header != null && dto.header.rcode == RESPONSE_SUCCESS_RCODE) {
                        Toast.makeText(getApplicationContext(), R.string.mail_write_sended, Toast.LENGTH_SHORT).show();
                        // Marks the mail list for reload after a successful send.
                        MailListActivity.setReload(true);
                        finish();
                        return;
                    }
                    if (dto.header != null) {
                        onRequestFailure(dto.header.rcode, dto.header.msg);
                        return;
                    }
                }
                // Reached when the body is not a MailSendDto, or its header is null.
                onRequestFailure();
            }

            @Override
            public <T> void onFailure(Call<T> call, Response<T> response) {
                dismissLoadingDialog();
                onRequestFailure(response);
            }

            @Override
            public <T> void onFailure(Call<T> call, Throwable t) {
                dismissLoadingDialog();
                onRequestFailure();
            }
        }));
    }

    /**
     * 실패 알림에서 되살릴 원본 정보. 원본의 첨부 중 아직 목록에 있는 것만 남긴다.
     */
    private MailDetailNotiData buildDetailNotiData() {
        // Returns null for mail without an original (new mail, mailto, share).
        if (orgMessage == null) {
            return null;
        }
        ArrayList<MailDetailAttachItem> attachItems = new ArrayList<>();
        if (orgMessage.getAttachList() != null) {
            for (MailDetailAttachItem attachItem : orgMessage.getAttachList()) {
                for (FileData fileData : attachFiles) {
                    // Keeps only the original's attachments that are still in attachFiles, matched
                    // by fileId.
                    if ((fileData.fileType == FileType.FORWARD || fileData.fileType == FileType.TEMPORARILY)
                            && attachItem.getFileid() != null && attachItem.getFileid().equals(fileData.fileId)) {
                        attachItems.add(attachItem);
                        break;
                    }
                }
            }
        }
        return new MailDetailNotiData(orgMessage.getMsgid(), orgMessage.getMboxid(), orgMessage.getMbody(),
                orgMessage.getMtxtbody(), attachItems, isOriginalIncluded());
    }

    // =================================================================================
    // 기타
    // =================================================================================

    private void showMessageDialog(String message) {
        // No dialog on a finishing screen.
        if (isFinishing()) {
            return;
        }
        new NateMailDialog(this)
                .setTitle(R.string.yesno_alert_info_textview)
                .setMessage(message)
                .setPositiveButton(R.string.is_ok, null)
                .show();
    }
}
