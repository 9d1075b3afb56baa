/*
 * Shows one mail in full and handles the actions on it: reply, forward, move, delete, starring,
 * adding addresses, and saving or opening attachments. onCreate finds the views and calls
 * update(), which loads the detail of MailListActivity's selected item in the background and then
 * binds the header, recipients and body. loadDoneCallback then builds the attachment list.
 * Previous and next navigation swap the selected item and call update() again. A download first
 * fetches a URL list into downloadQueue, then streams each file to shared storage while a
 * main-thread Handler turns byte counts into dialog progress.
 */
package com.sollara.android.mail.view.read;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.drabenia.network.util.NetworkUtil;
import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.FileDownloadData;
import com.sollara.android.mail.data.MailBoxData;
import com.sollara.android.mail.data.MailDetailData;
import com.sollara.android.mail.data.MailItemsAction;
import com.sollara.android.mail.data.MailListReadData;
import com.sollara.android.mail.data.RegisterImportantMailData;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.data.type.MailBoxDetailData;
import com.sollara.android.mail.data.type.MailDetailAttachItem;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.data.type.MailWriteItem;
import com.sollara.android.mail.data.type.MailWriteOrgMsgItem;
import com.sollara.android.mail.file.FileQueue;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.FileDownloadDto;
import com.sollara.android.mail.network.retrofit.dto.response.FileDownloadListDto;
import com.sollara.android.mail.send.ListenableWorkerCallback;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.AppUtil;
import com.sollara.android.mail.util.EmailProfile;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.util.MailAddrUtil;
import com.sollara.android.mail.util.PermissionUtil;
import com.sollara.android.mail.util.StatManager;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.account.MailAddressAdd1Activity;
import com.sollara.android.mail.view.advertise.AdView;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.activity.SingleWebView;
import com.sollara.android.mail.view.common.dialog.ContextMenuAlert;
import com.sollara.android.mail.view.common.dialog.FileDownloadAlert;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.popup.CyworldFinishDialog;
import com.sollara.android.mail.view.popup.LycosIdChangeDialog;
import com.sollara.android.mail.view.search.MailSearchActivity;
import com.sollara.android.mail.view.title.TitleViewerRead;
import com.sollara.android.mail.view.write.MailWriteActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements ContextMenuCallback so the mailbox chosen in the move menu comes back through
 * ContextMenuCB.
 */
public class MailReadActivity extends BaseLockActivity implements ContextMenuAlert.ContextMenuCallback {

    /**
     * @description 쓰기 등 등에서 메일 수신함 새로고침 하기 위한 변수
     */
    public static String RESPONSE_RELOAD_DATA = "reload";

    /**
     * @description 메일 상세 데이터
     */
    private MailDetailData mailDetail = null;
    /**
     * Set from the selected item on each detail load and passed to the address-add screen as the
     * pop3id extra.
     */
    private String pop3Id = "";

    /** 각 요소의 View */
    private RelativeLayout windowLayout;
    /**
     * Scroll container that lays out the title, address, body and attachment sections; it also
     * holds the spam flag that loadMailBody reads.
     */
    private Container_read container;
    private LinearLayout titleLayout;
    private LinearLayout addressLayout;
    private LinearLayout mailBodyLayout;
    /**
     * Destroyed and set to null in onDestroy, which is why loadMailBody checks it for null.
     */
    private MailReadWebview webview = null;

    /** 화면 회전에 대응하기 위한 변수 */
    private boolean isPortrait = true;

    /** 간단 답장 */
    private LinearLayout receiverLayout;
    private EditText simpleReplyText;
    /**
     * Rebuilt on every simple-reply tap; only the latest one is kept.
     */
    private MailWriteItem simpleReplyItem;
    private LinearLayout simpleReplyLayout;

    /**
     * @description 첨부파일이 있는 경우만 노출되는 첨부파일 목록 레이아웃
     */
    private RelativeLayout attachFileLayout;

    /**
     * @description 메일 이동 ContextMenu 팝업
     */
    private ContextMenuAlert moveMenu = null;
    /**
     * Anchor view whose context menu shows moveMenu; onCreate wires its create-menu listener.
     */
    private ImageView moveButton = null;

    /** 광고 변수 */
    private LinearLayout adViewLayout;
    /**
     * Only ever set to true, by updateAdFlag, so once ads are on for this instance, clearAd and
     * loadAd keep acting on them.
     */
    private boolean showAd = false;
    /**
     * Static handle to the live screen, set in onCreate after the init check and cleared in
     * finish.
     */
    private static MailReadActivity instance;

    /** 화면 요소 */
    private LinearLayout attachWebviewLayout;
    private LinearLayout bodyEndLayout;
    private TitleViewerRead titleViewer;
    /**
     * Progress dialog shared by every download path; each showDownloadAlert replaces it with a new
     * one.
     */
    private FileDownloadAlert downloadAlert;

    /** 스팸메일 이미지 보기차단 */
    private LinearLayout spamImageBlockLayout;
    private TextView spamImageBlockClear;

    /** 스팸메일 관련 */
    private String boxIdType = null;

    //Notification Bar를 통한 왔는지 여부 확인
    private boolean fromNotification = false;

    /**
     * The handler's message codes. SaveAllDownloadListener posts the literal 1, so
     * MSG_DISMISS_DIALOG must keep that value.
     */
    private static final int MSG_PROGRESS = 0;
    private static final int MSG_DISMISS_DIALOG = 1;

    /** 주소록 추가 화면의 결과를 받아 필요하면 다시 읽어들인다. */
    private ActivityResultLauncher<Intent> addressAddLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                // Reloads the mail only when the address screen returned OK with the reload extra
                // set to true.
                if (result.getResultCode() == RESULT_OK && result.getData().getBooleanExtra(RESPONSE_RELOAD_DATA, false))
                    update();
            });

    /**
     * Request multiple permissions.
     */
    private ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                // Handle Permission granted/rejected
                if (result != null) {
                    // The success toast depends on PermissionUtil's full check, not on the
                    // contents of this map.
                    Util.description("NateMail", "Received response for storage permissions request.");
                    // Check if any permissions weren't granted
                    if (PermissionUtil.checkAllWithAlarm(MailReadActivity.this)) {
                        // All permissions are granted
                        Toast.makeText(this, R.string.permissions_granted, Toast.LENGTH_SHORT).show();
                    } else {
                        // When not every permission is granted, only the first entry the map's
                        // iterator yields is reported, as a granted or denied toast; isGuideMsg
                        // suppresses the rest.
                        Iterator<String> iterator = result.keySet().iterator();
                        boolean isGuideMsg = false;
                        while (iterator.hasNext()) {
                            String permission = iterator.next();
                            Boolean isGranted = result.get(permission);
                            // 첫 번째 항목에 대해서만 안내한다.
                            if (!isGuideMsg) {
                                if (isGranted) {
                                    Toast.makeText(MailReadActivity.this, R.string.permission_available_storage, Toast.LENGTH_SHORT).show();
                                } else {
                                    // 권한이 거부된 경우 사용자에게 알린다.
                                    Util.description("NateMail", "Storages permissions were NOT granted.");
                                    Toast.makeText(MailReadActivity.this, R.string.permission_not_available_storage, Toast.LENGTH_SHORT).show();
                                }
                                isGuideMsg = true;
                            }
                        }
                    }
                }
            });

    // 다운로드 대기 중인 파일 목록
    FileQueue<FileDownloadData> downloadQueue = null;

    /**
     * Views are looked up before updateTitle, handleIntentExtras and update touch them. If the app
     * is not initialized, the method returns right after setContentView, leaving every view field
     * null and loading nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mail_read);

        // 앱이 초기화되지 않은 경우.
        if (!AppData.INITIALIZED_APP) {
            return;
        }

        // Seeds isPortrait from the current configuration; onConfigurationChanged keeps it current
        // afterwards.
        isPortrait = Util.isPortrait(this);

        // 받는 사람 레이아웃
        receiverLayout = findViewById(R.id.mailread_receiver_linearLayout_main);

        // 전체를 감싸고 있는 상위 윈도우
        windowLayout = findViewById(R.id.mail_read_window);

        // 각각의 컨테이너
        titleLayout = findViewById(R.id.lay_mail_title);
        container = findViewById(R.id.mail_read_container);

        /** 각 요소의 View */
        addressLayout = findViewById(R.id.mail_read_address);
        mailBodyLayout = findViewById(R.id.mail_read_mailbody_linearLayout);

        // 첨부된 Webview
        attachWebviewLayout = findViewById(R.id.mail_read_attach_webview_below);

        // 하단 레이아웃, 간단답장, 첨부파일 목록 헤더 레이아웃
        bodyEndLayout = findViewById(R.id.lay_mail_body_end_line);
        webview = findViewById(R.id.mailread_mailbody_webview);

        // 첨부파일
        attachFileLayout = findViewById(R.id.mailread_attachfile_relativeLayout);

        // 상태 저장
        instance = this;

        // 간단 답장
        simpleReplyLayout = findViewById(R.id.lay_simple_reply);
        // The reply box is searched inside the reply layout rather than the whole window.
        simpleReplyText = simpleReplyLayout.findViewById(R.id.mailread_simpleReply_text);

        // Needs titleLayout to be set already; otherwise titleViewer stays unassigned.
        updateTitle();

        // 전체 받은 메일인 경우 이동 버튼 숨김
        if (MailListActivity.isAllRecievedMail()) {
            // In the all-received-mail view the mail has no single mailbox to move from, so the
            // move button is hidden.
            findViewById(R.id.mailRead_move).setVisibility(View.GONE);
        }

        // 메일이동 버튼  [이동] -> [A][B][C]리스트
        moveMenu = new ContextMenuAlert(this, "이동할 메일함을 선택하세요.");
        moveButton = findViewById(R.id.mailRead_move);
        // The menu entries are filled on each tap in onClickButton_MoveMail, just before
        // showContextMenu.
        moveButton.setOnCreateContextMenuListener(moveMenu.getContextMenuListener());

        adViewLayout = findViewById(R.id.lay_ad_view);

        spamImageBlockLayout = findViewById(R.id.mail_read_spam_image_block_layout);
        spamImageBlockClear = findViewById(R.id.mail_read_spam_image_block_clear);

        // 인텐트 확인
        handleIntentExtras();

        updateAdFlag();

        // 리스트를 읽어들인다.
        update();
    }

    /**
     * 현재 선택된 메일의 다음 또는 이전 메일을 찾는다. 없으면 null.
     */
    private MailListItem getAdjacentMailItem(boolean isNext) {
        // Finds the selected item by msgid with a linear scan of MailListActivity's list, then
        // steps one index forward or back. A null list or any exception from the lookup is
        // swallowed by the empty catch, leaving nextItem null, and callers read null as no
        // neighbour. At either end, the result is whatever getMailItem gives for index -1 or index
        // size.
        MailListItem nextItem = null;
        String currentMsgidString = MailListActivity.getSelectedMailItem().getMsgid();
        MailListReadData listData = MailListActivity.getMailListReadData();
        try {
            // 현재 선택된 id로 MailList에서 데이터를 찾는다.
            int currentIndex = 0;
            while (currentIndex < listData.getMailListSize()) {
                if (listData.getMailItem(currentIndex).getMsgid().equals(currentMsgidString)) {
                    break;
                }
                currentIndex++;
            }

            // 목록에 없는 메일이면 이전, 다음 메일도 없다.
            if (currentIndex == listData.getMailListSize()) {
                return null;
            }

            if (isNext) {
                // 다음
                currentIndex++;
                nextItem = listData.getMailItem(currentIndex);
            } else {
                // 이전
                currentIndex--;
                nextItem = listData.getMailItem(currentIndex);
            }
        } catch (Exception e) {
        }

        return nextItem;
    }

    /**
     * The checks run in order. Landscape always means not portrait, and a hidden keyboard also
     * counts as not portrait even in portrait orientation. Portrait orientation or a visible
     * keyboard counts as portrait only when the earlier tests fail. If no test matches, isPortrait
     * keeps its old value.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 오리엔테이션이 변경되는 경우 호출되는 함수
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            isPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            isPortrait = true;
        }

        // 타이틀 갱신
        updateTitle();

        // Re-lays out the sections for the new orientation and returns to the top.
        if (container != null) {
            // 화면 회전 처리를 한다.
            container.updateRotate();
            // 스크롤 위치를 잡는다.
            container.scrollTo(0, 0);
        }
    }

    /**
     * @description 다운로드 창에 전체 파일 크기를 설정한다.
     */
    private void updateFileSize(long totalsize) {
        // Sets the total shown in the progress dialog; does nothing when no dialog has been shown.
        if (downloadAlert != null) {
            downloadAlert.setFileSize(totalsize);
        }
    }

    /**
     * @description Notification Bar를 통한 왔았다면 리스트를 새로고침 하도록 한다.
     */
    private void reloadListIfNeeded() {
        // A mail opened from a notification sets MailListActivity's reload flag, so that screen
        // refreshes its list.
        if (fromNotification) {
            MailListActivity.setReload(true);
        }
    }

    /**
     * @description 사서함 이름을 화면 타이틀에 적용한다.
     */
    private void updateMailboxName() {
        // Title priority: the unread-mail view, then the all-received-mail view, then the name of
        // the selected item's mailbox. The mailbox id goes through Integer.parseInt, so it must be
        // numeric; an unknown id leaves the title unchanged.
        MailBoxData mailboxData = MailBoxData.getInstance();
        // 기본 타이틀 설정 , [전체 받은 메일]
        if (AppData.UNREAD_MAIL) {
            titleViewer.setInfo(getString(R.string.mail_list_mailbox_name_unread_mail));
        } else if (MailListActivity.isAllRecievedMail()) {
            titleViewer.setInfo(getString(R.string.homescreenListView_allReceivedMail));
        } else {
            // 특정 사서함의 리스트를 처리하는 경우 사서함 이름을 찾아서 노출한다.
            MailListItem item = MailListActivity.getSelectedMailItem();
            if (item != null) {
                MailBoxDetailData boxData = mailboxData.getItem(Integer.parseInt(item.getMboxid()));
                if (boxData != null) {
                    titleViewer.setInfo(boxData.getMboxname());
                }
            }
        }
    }

    /**
     * Rebuilds the attachment rows from mailDetail and clears the old rows first, so rebinding
     * after navigation does not duplicate them. It is called from loadDoneCallback and requires
     * mailDetail to be set.
     */
    private void updateAttachments() {
        LinearLayout attachListLayout = findViewById(R.id.mailread_attachfile_linearlayout);
        LinearLayout saveAllLayout = findViewById(R.id.mailread_attachfile_saveall);

        if (mailDetail.getAttachcnt() > 0) {
            attachFileLayout.setVisibility(View.VISIBLE);

            // 파일 리스트를 만들고, 다운로드 가능한 요소가 있다면 모두 저장을 표시한다.
            attachListLayout.removeAllViews();

            // attachLayout builds one row per item and keeps a count; getCount decides below
            // whether save-all is offered.
            MailReadFileAttachLayout attachLayout = new MailReadFileAttachLayout(this, mailDetail);

            // Null items get no row.
            for (int i = 0; i < mailDetail.getAttachcnt(); i++) {
                MailDetailAttachItem item = mailDetail.getAttachItem(i);
                if (item != null) {
                    View itemView = attachLayout.getView(item);

                    attachListLayout.addView(itemView);
                }
            }

            // 첨부파일이 2개 이상인 경우에만 모두 저장 버튼을 활성화한다.
            if (attachLayout.getCount() > 1) {

                // 원본 요소가 다운로드 가능한 상태만 처리.
                if (mailDetail.hasDownloadPossibleFile()) {
                    // 보이게 처리
                    saveAllLayout.setVisibility(View.VISIBLE);

                    // 버튼 이벤트 처리를 한다.
                    saveAllLayout.setOnClickListener(view -> {

                        // Each precondition aborts without downloading. A missing permission
                        // starts the system request, so the user has to tap again after granting
                        // it.
                        if (checkStoragePermission() == false) {
                            return;
                        }

                        // 네트워크 체크 추가
                        if (!NetworkUtil.INSTANCE.isConnected(MailReadActivity.this)) {
                            Toast.makeText(MailReadActivity.this, R.string.file_network_error_message, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 다운로드 창 노출하고
                        showDownloadAlert();

                        // 모두 다운로드 한다.
                        downloadAllFiles(new SaveAllDownloadListener(this));
                    });
                } else {
                    // 다운로드 가능한 파일이 없는 경우.
                    saveAllLayout.setVisibility(View.GONE);
                }
            } else {
                // With a count of one or less, save-all stays hidden.
                saveAllLayout.setVisibility(View.GONE);
            }

            // 첨부 영역이 바뀌었으므로 화면을 갱신한다.
            container.updateScreen(false);
        } else {
            // With no attachments, the whole attachment section is hidden.
            attachFileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A new dialog is created each time and stored in downloadAlert, which the handler and
     * updateFileSize then use. It is skipped while the activity is finishing, so no dialog opens
     * over a closing screen.
     */
    private void showDownloadAlert() {
        if (isFinishing() == false) {
            downloadAlert = new FileDownloadAlert(this);
            downloadAlert.show();
        }
    }

    /**
     * Expects checkBottomLayout to have set the container's spam flag first, because that flag
     * decides whether images are blocked.
     */
    private void loadMailBody() {
        if (webview != null) {
            webview.initWebView(this, MailReadActivity.this);

            // 스팸메일인 경우 본문 이미지를 차단하고, 차단 해제 버튼을 둔다.
            if (container.isSpamMail()) {
                // In spam mode the web view blocks images. Its listener shows the unblock bar, and
                // tapping the bar hides it and calls showImagesInWebView.
                webview.setSpamBox(true);
                webview.setMailReadeWebViewListener(() -> spamImageBlockLayout.setVisibility(View.VISIBLE));
                spamImageBlockClear.setOnClickListener(view -> {
                    spamImageBlockLayout.setVisibility(View.GONE);
                    webview.showImagesInWebView();
                });
            }

            String body = "";
            String htmltext = mailDetail.getMbody();
            if (htmltext != null && htmltext.length() > 0) {
                // <head> 태그에 viewport 메타 태그를 추가 해 준다.
                // 사용자 확대 축소 기능 (손가락 2개 사용, 화면 비율에 맞게 width 값을 설정)
                String viewportScript =
                        "<meta name=\"viewport\" content=\"user-scalable=yes, width=device-width\" />";
                // A viewport meta tag is inserted so the page fits the device width and can be
                // pinch-zoomed. Example: "<html><head><title>x</title></head>" becomes
                // "<html><head>\n<meta .../><title>x</title></head>". String.replace changes every
                // "<head>" occurrence. If either tag is missing, a new head holding the meta tag
                // is placed in front of the whole HTML.
                if (htmltext.contains("<head>") && htmltext.contains("</head>")) {
                    body = htmltext.replace("<head>", "<head>\n" + viewportScript);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("<head>\n");
                    sb.append(viewportScript);
                    sb.append("</head>");
                    sb.append(htmltext);
                    body = sb.toString();
                }
                // HTML goes through loadDataWithBaseURL. A null or empty HTML body falls back to
                // the plain-text body through loadData.
                webview.loadDataWithBaseURL(body);
            } else {
                body = mailDetail.getMtxtbody();
                webview.loadData(body);
            }
        }
    }

    /**
     * @description 이전, 다음 메일 버튼의 상태를 갱신한다.
     */
    private void updateNavigationButtons() {
        // 다음, 이전 버튼
        if (MailListActivity.getMailListReadData() != null) {
            // In receive-check list mode navigation is not offered, so both arrows are hidden.
            if (MailListActivity.getMailListReadData().isReceiveCheck()) {
                findViewById(R.id.mailread_backmail_button).setVisibility(View.GONE);
                findViewById(R.id.mailread_nextmail_button).setVisibility(View.GONE);
            } else {
                findViewById(R.id.mailread_backmail_button).setVisibility(View.VISIBLE);
                findViewById(R.id.mailread_nextmail_button).setVisibility(View.VISIBLE);

                // Both buttons are first reset to enabled with normal icons, because update()
                // reruns this after every move and the previous mail may have disabled one.
                findViewById(R.id.mailread_backmail_button).setEnabled(true);
                findViewById(R.id.mailread_nextmail_button).setEnabled(true);

                ((ImageView) findViewById(R.id.mailread_backmail_button)).setImageResource(R.drawable.arrow_left_60_selector);
                ((ImageView) findViewById(R.id.mailread_nextmail_button)).setImageResource(R.drawable.arrow_right_60_selector);

                // 이전 메일이 없으면 이전 버튼을 비활성화한다.
                MailListItem backmailItem = getAdjacentMailItem(false);
                // getAdjacentMailItem runs once per direction, each run a separate linear scan.
                if (backmailItem == null) {
                    findViewById(R.id.mailread_backmail_button).setEnabled(false);
                    ((ImageView) findViewById(R.id.mailread_backmail_button)).setImageResource(R.drawable.arrow_left_60_none);
                }

                // 다음 메일이 없으면 다음 버튼을 비활성화한다.
                MailListItem nextmailItem = getAdjacentMailItem(true);
                if (nextmailItem == null) {
                    findViewById(R.id.mailread_nextmail_button).setEnabled(false);
                    ((ImageView) findViewById(R.id.mailread_nextmail_button)).setImageResource(R.drawable.arrow_right_60_none);
                }
            }
        }
    }

    private void updateAdFlag() {
        // 하단 배너 광고 노출 여부
        if (AppData.SHOW_T_AD || AppData.SHOW_ADMOB_AD) {
            showAd = true;
        }
    }

    /**
     * Looks up titleViewer from the layout again on every call, then refreshes the mailbox label.
     */
    private void updateTitle() {
        // 타이틀영역을 업데이트 한다.
        if (titleLayout != null) {
            titleViewer = titleLayout.findViewById(R.id.title);
            updateMailboxName();
        }
    }

    /**
     * Package-private so SaveAllDownloadListener can close the dialog. The -1 payload is ignored
     * because only MSG_PROGRESS sets obj.
     */
    final void postDownloadMessage(int what) {
        sendHandlerMessage(what, -1);
    }

    /**
     * Running byte count for the current download batch. readStream adds to it on the download
     * thread, and requestDownloadList and MSG_DISMISS_DIALOG reset it to 0. During save-all it
     * keeps growing across files, just as totalBytes is the sum of every queued size.
     */
    private long downloadedBytes = 0;
    /**
     * Sum of FileUtil.getFileSize over the queued files; while it is 0 the handler skips progress
     * updates.
     */
    private long totalBytes = 0;
    /**
     * Last percent shown, so the dialog is redrawn only when the value changes.
     */
    private int downloadProgress = 0;
    /**
     * Bound to the main looper, so messages sent from the download thread update the dialog on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            super.handleMessage(msg);

            if (msg != null) {
                switch (msg.what) {
                    case MSG_PROGRESS:

                        if (msg.obj != null) {
                            // Uses the count carried in msg.obj, a boxed Long taken when the
                            // message was sent, not the field of the same name.
                            long downloadedBytes = (long) msg.obj;

                            if (downloadedBytes > 0) {

                                // Example: obj 512000 gives kb 500, and with totalBytes 1000 that
                                // is percent 50. An obj of 1000000 gives kb 976 and percent 97,
                                // because both divisions round down.
                                int kb = (int) (downloadedBytes / 1024);

                                if (downloadAlert != null && totalBytes > 0) {

                                    String message = String.format(getString(R.string.file_download_alert_message), (int) (kb), totalBytes);
                                    int percent = (int) ((kb * 100) / totalBytes);

                                    if (downloadProgress != percent) {
                                        downloadProgress = percent;
                                        downloadAlert.setDownloadProgress(message, percent);
                                    }

                                    // Reaching 100 resets the stored percent, so a later run that
                                    // reaches a value again still redraws.
                                    if (percent >= 100) {
                                        downloadProgress = 0;
                                    }
                                }
                            }
                        }
                        break;
                    case MSG_DISMISS_DIALOG:

                        // Clears every counter along with the dismiss, so the next download starts
                        // from zero. It is skipped when there is no dialog or the screen is
                        // finishing.
                        if (downloadAlert != null && !isFinishing()) {
                            downloadProgress = 0;
                            downloadedBytes = 0;
                            totalBytes = 0;
                            downloadAlert.dismiss();
                        }
                        break;
                }
            }

        }
    };

    /**
     * obtainMessage takes a pooled Message. Only MSG_PROGRESS carries the long, autoboxed into
     * obj.
     */
    private void sendHandlerMessage(int what, long message) {
        if (handler == null) return;

        Message msg = handler.obtainMessage();
        msg.what = what;

        if (msg.what == MSG_PROGRESS)
            msg.obj = message;

        handler.sendMessage(msg);
    }

    /**
     * Decides spam mode from the loaded mail's mailbox. A name equal to the spam-box literal hides
     * reply, reply-all and forward and marks the container as spam. This overrides what
     * handleIntentExtras set from the intent; if the box is not found, the intent's choice stays.
     */
    private void checkBottomLayout() {
        MailBoxData mailboxData = MailBoxData.getInstance();
        if (mailboxData != null) {
            MailBoxDetailData boxData = mailboxData.getItem(Integer.parseInt(mailDetail.getMboxid()));
            if (boxData != null) {
                String boxname = boxData.getMboxname();
                if (!TextUtils.isEmpty(boxname) && boxname.equals("스팸메일함")) {
                    setSpamButtonsVisible(true);
                    if (container != null) {
                        container.setSpamMail(true);
                    }
                } else {
                    setSpamButtonsVisible(false);
                    if (container != null) {
                        container.setSpamMail(false);
                    }
                }
            }
        }
    }

    /**
     * Null before onCreate passes the init check and after finish.
     */
    public static MailReadActivity getInstance() {
        return instance;
    }

    /**
     * 다운로드 권한이 필요하다.
     *
     * @return 권한이 이미 있으면 true, 권한을 요청했으면 false
     */
    private boolean checkStoragePermission() {

        // Returns true at once when storage access is granted. Otherwise it starts the system
        // request and returns false, so callers stop and the user retries after answering. The
        // rationale toast appears only when the system reports a rationale is due for either
        // storage permission.
        if (PermissionUtil.checkStorageForDownload(this)) {
            return true;
        }

        //권한이 허용되지 않은 경우
        // sdcard 확인.
        boolean shouldProvideRationale = (ActivityCompat.shouldShowRequestPermissionRationale(MailReadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(MailReadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE));

        if (shouldProvideRationale) {

            Toast.makeText(MailReadActivity.this, R.string.permission_downimage_rationale, Toast.LENGTH_SHORT).show();
        }
        //권한 요청하기
        permissionLauncher.launch(PermissionUtil.requireAllStoragePermission());

        return false;
    }

    /**
     * 스팸메일여부에 따라 답장, 전체답장, 전달 버튼 노출을 설정
     */
    private void setSpamButtonsVisible(boolean isSpam) {
        // INVISIBLE keeps the buttons' space in the layout, so hiding them does not shift the
        // remaining controls.
        ImageButton replayAll = findViewById(R.id.mailread_reply_all);
        ImageButton reply = findViewById(R.id.mailread_reply);
        ImageButton delivery = findViewById(R.id.mailread_delivery);

        if (isSpam == true) {
            replayAll.setVisibility(View.INVISIBLE);
            reply.setVisibility(View.INVISIBLE);
            delivery.setVisibility(View.INVISIBLE);
        } else {
            replayAll.setVisibility(View.VISIBLE);
            reply.setVisibility(View.VISIBLE);
            delivery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the launch extras before the mail is loaded. A notification extra equal to "true", in
     * any case, marks the open as coming from a notification. The spam_mail extra presets the
     * reply buttons and the container's spam flag.
     */
    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Read later when deleting or closing: the value "-10" makes those paths return a
            // result to the caller.
            boxIdType = intent.getStringExtra("set_boxid_type");
            // 스팸 여부
            boolean isSpamMail = false;
            String fromNotificaion = intent.getStringExtra("notification");
            if (!TextUtils.isEmpty(fromNotificaion) && ("true".equalsIgnoreCase(fromNotificaion)))
                fromNotification = true;
            isSpamMail = intent.getBooleanExtra("spam_mail", false);
            setSpamButtonsVisible(isSpamMail);
            if (container != null) {
                container.setSpamMail(isSpamMail);
            }
        }
    }

    /**
     * @param downloadData 다운로드 받을 파일의 데이타
     */
    final void downloadFile(final FileDownloadData downloadData, final FileDownloadListener listener) {
        // Package-private so SaveAllDownloadListener can start the next file. readStream reads the
        // whole file into memory before it is written out. Listener callbacks are posted to the
        // main looper so they run on the UI thread.
        new CoroutinesAsyncTask<Void, Void, Void>("MailRead_FileDownload") {

            @Override
            protected Void doInBackground(Void... voids) {

                OutputStream os = null;
                BufferedInputStream is = null;

                try {
                    URL url = new URL(downloadData.downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    is = new BufferedInputStream(conn.getInputStream());
                    // The MIME type comes from the file name alone, because no URI exists yet.
                    final String mimeType = FileUtil.getMimeTypeByUri(MailReadActivity.this, null, downloadData.fileName);

                    // From Android 10 (Q) on, files go through MediaStore Downloads. Older
                    // versions write straight to the public Downloads folder, which relies on the
                    // storage permission checked before the download started.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Downloads.DISPLAY_NAME, FileUtil.getConvertFileName(downloadData.fileName));
                        values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
                        // IS_PENDING 1 keeps the entry hidden from other apps while it is written;
                        // it is set back to 0 below once the bytes are in.
                        values.put(MediaStore.Downloads.IS_PENDING, 1);

                        ContentResolver resolver = getContentResolver();
                        Uri file = resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

                        ParcelFileDescriptor fileDescriptor = resolver.openFileDescriptor(file, "w", null);

                        if (fileDescriptor != null) {

                            byte[] b = readStream(is);

                            // try-with-resources closes the stream, and finally closes the
                            // descriptor even if the write throws.
                            try (OutputStream fileOutput = new FileOutputStream(fileDescriptor.getFileDescriptor())) {
                                fileOutput.write(b);
                            } finally {
                                fileDescriptor.close();
                            }

                            // 파일 쓰기가 끝났음을 알려준다.
                            resolver.update(file, values, null, null);

                            // 수정해서 업데이트
                            values.clear();
                            // Clearing first means this update sends only IS_PENDING.
                            values.put(MediaStore.Downloads.IS_PENDING, 0);

                            // IS_PENDING 상태가 끝났음을 알려준다.
                            resolver.update(file, values, null, null);

                            // Success hands over the MediaStore content URI, which
                            // openDownloadedFile can pass to a viewer.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                listener.onFileDownloadSuccess(file, downloadData.fileName);
                            });
                        }
                    } else {
                        // Legacy path: the file name is converted by FileUtil, and
                        // FileOutputStream overwrites any existing file with that name.
                        File localFileFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        File file = new File(localFileFolder, FileUtil.getConvertFileName(downloadData.fileName));
                        os = new BufferedOutputStream(new FileOutputStream(file));
                        os.write(readStream(is));
                        // Success is reported only from the media scanner's callback, with the URI
                        // the scanner assigned, and posted to the main thread.
                        MediaScannerConnection.scanFile(MailReadActivity.this, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, (path, uri) -> new Handler(Looper.getMainLooper()).post(() -> listener.onFileDownloadSuccess(uri, downloadData.fileName)));

                    }

                } catch (IOException e) {
                    // Both catch branches report failure the same way, and the listeners shown
                    // here respond by closing the dialog and showing a toast.
                    new Handler(Looper.getMainLooper()).post(() -> listener.onFileDownloadFail());
                    Util.debugError(e);
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onFileDownloadFail());
                    Util.debugError(e);
                } finally {
                    // is and os are closed here; the Q path's output stream is already closed by
                    // its own try.
                    try {
                        if (is != null) is.close();
                        if (os != null) os.close();
                    } catch (Exception e) {
                        Util.debugError(e);
                    }
                }

                return null;
            }
        }.execute();
    }

    /**
     * @description 포커스가 변경될 때 포커스를 가지면 Container screen을 업데이트 한다.
     */
    private void onFocusRefresh(boolean hasFocus) {
        // 포커스를 갖지 않은 경우 return
        if (hasFocus == false) {
            return;
        }

        // mailDetail 정보가 없는 경우
        if (mailDetail == null) {
            return;
        }

        // Only mails with more than 10 attachments get a container refresh, delayed 300 ms after
        // the window regains focus.
        if (mailDetail.getAttachcnt() > 10) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> container.updateScreen(true), 300);
        }
    }

    /**
     * 스트림을 모두 읽으며 누적 다운로드 크기를 진행률로 알린다.
     */
    private byte[] readStream(InputStream is) throws IOException {
        // Reads in chunks of up to 1 KB and posts a progress message after each one. A 5 MB file
        // (5,242,880 bytes) therefore sends at least 5,120 messages, though the handler redraws
        // only when the percent changes.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int read = 0;

        while ((read = is.read(b)) != -1) {
            downloadedBytes += read;
            bo.write(b, 0, read);
            sendHandlerMessage(MSG_PROGRESS, downloadedBytes);
        }
        byte[] byteArray = bo.toByteArray();
        return byteArray;
    }

    /**
     * 메일 디테일 데이타를 view에 바인딩 한다.
     */
    private void bindMailDetail() {
        if (mailDetail == null) return;

        // container.initialize receives every section and the attachment count before anything is
        // filled in. checkBottomLayout must come next so that loadMailBody, at the end, sees the
        // right spam flag.
        container.initialize(windowLayout, titleLayout, addressLayout, mailBodyLayout, attachWebviewLayout, bodyEndLayout, webview, attachFileLayout, mailDetail.getAttachcnt());

        // 하단여부 체크 ( 스팸함 여부에 따라 답장 버튼 등의 노출이 결정된다. )
        checkBottomLayout();

        // 각각의 화면의 컴포넌트들을 업데이트 한다.
        LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater.from(this);

        TextView subject = findViewById(R.id.mailread_subject);
        TextView mdate = findViewById(R.id.mailread_receivedDateData);

        subject.setText(mailDetail.getMsubject());
        mdate.setText(Util.getDateFullString(mailDetail.getMdate()));

        ImageView typeCheckbox = findViewById(R.id.mailread_type_Checkbox);
        // An mcategory of "1" shows the type marker and any other value hides it; getMcategory
        // must be non-null here.
        if (mailDetail.getMcategory().equals("1")) {
            typeCheckbox.setVisibility(View.VISIBLE);
        } else {
            typeCheckbox.setVisibility(View.GONE);
        }

        //핵심메일 체크박스 설정
        CheckBox important = findViewById(R.id.cb_mailread_important);
        // 메일리스트에서 현재 메일에 해당하는 아이템을 찾는다.
        MailListReadData mailListData = MailListActivity.getMailListReadData();
        // Opened with no list loaded, the mail is simply not in a list.
        int listSize = mailListData == null ? 0 : mailListData.getMailListSize();
        // In receive-check mode starring is not offered. Otherwise the mail is looked up by msgid
        // so its list row can be kept in step. k == listSize means it is not listed, and with no
        // list loaded listSize is 0, so mailListItem ends up null.
        if( mailListData != null && mailListData.isReceiveCheck() ) {
            important.setVisibility(View.GONE);
        }else {
            int k = 0;
            while (k < listSize) {
                if (mailListData.getMailItem(k).getMsgid().equals(mailDetail.getMsgid())) {
                    break;
                }
                k++;
            }
            final MailListItem mailListItem;
            if (k == listSize) {
                mailListItem = null;
            } else {
                mailListItem = mailListData.getMailItem(k);
            }

            // 선택된 메일 아이템
            final MailListItem selectedMailItem = MailListActivity.getSelectedMailItem();

            // setChecked runs before the new listener is attached. A listener left from an earlier
            // bind may still fire, but its isPressed check ignores programmatic changes.
            important.setChecked(mailDetail.getIsstar());
            important.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a user press acts here, so restoring state through setChecked never
                    // sends a request.
                    if (buttonView.isPressed()) {

                        // The request runs off the UI thread; its answer picks the Toast.
                        final String msgid = mailDetail.getMsgid();
                        new CoroutinesAsyncTask<Void, Void, RegisterImportantMailData>("MailRead_Important") {
                            @Override
                            protected RegisterImportantMailData doInBackground(Void... voids) {
                                // isChecked picks the flag sent to the server: "I" to star, "NI"
                                // to unstar.
                                return new RegisterImportantMailData(MailReadActivity.this, msgid, isChecked ? "I" : "NI");
                            }

                            @Override
                            protected void onPostExecute(RegisterImportantMailData importantMailData) {
                                // The toast text comes from the response through
                                // getMsg(isChecked).
                                Toast.makeText(MailReadActivity.this, importantMailData.getMsg(isChecked), Toast.LENGTH_LONG).show();
                            }
                        }.execute();

                        // The local copies change at once, without waiting for the server. The
                        // detail, the selected item and the matching list row all get "1" or "0",
                        // so the list shows the new star without reloading.
                        if (isChecked) {
                            mailDetail.setIsstar("1");

                            // 선택되었던 아이템도 업데이트 하자.
                            if (selectedMailItem != null && selectedMailItem.getMsgid().equals(mailDetail.getMsgid())) {
                                selectedMailItem.setIsstar("1");
                            }

                            if (mailListItem != null && mailListItem.getMsgid().equals(mailDetail.getMsgid())) {
                                mailListItem.setIsstar("1");
                            }
                        } else {
                            mailDetail.setIsstar("0");

                            // 선택되었던 아이템도 업데이트 하자.
                            if (selectedMailItem != null && selectedMailItem.getMsgid().equals(mailDetail.getMsgid())) {
                                selectedMailItem.setIsstar("0");
                            }

                            if (mailListItem != null && mailListItem.getMsgid().equals(mailDetail.getMsgid())) {
                                mailListItem.setIsstar("0");
                            }
                        }
                    }
                }
            });
        }

        // 보낸사람을 업데이트 한다.
        String fromPerson = mailDetail.getMfrom();

        // Inflated with a null parent, so the layout params of the XML root are not applied.
        View senderlinearLayout = layoutInflater.inflate(R.layout.mail_send_address, null);
        TextView tView = senderlinearLayout.findViewById(R.id.mailread_sender);

        // Admin mail shows an icon to the left of the sender name, with 10 px padding.
        if (mailDetail.isAdmin()) {
            tView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_nate, 0, 0, 0);
            tView.setCompoundDrawablePadding(10);
        }

        // The sender row gets only the role tag, not an id-keyed EmailProfile, so
        // onClickButton_AddressAdd sends no selector extras for it.
        tView.setText(fromPerson);

        // 주소록 추가 버튼을 살리기 위해서
        tView.setTag("보낸 사람");

        ((LinearLayout) findViewById(R.id.mailread_sender_list_linearLayout)).removeAllViews();
        ((LinearLayout) findViewById(R.id.mailread_sender_list_linearLayout)).addView(senderlinearLayout);

        // 받는 사람 업데이트한다.
        ArrayList<EmailProfile> to_EmailItem = MailAddrUtil.getEmailList(mailDetail.getMtoOriginal());

        int targetLength = to_EmailItem.size();

        ((LinearLayout) findViewById(R.id.mailread_to_list_linearLayout)).removeAllViews();

        // Old rows are removed first so a rebind shows only this mail's recipients. Each address
        // gets its own wrapper with a 5 px bottom margin.
        for (int i = 0; i < targetLength; i++) {
            EmailProfile item = to_EmailItem.get(i);

            View address_layout = layoutInflater.inflate(R.layout.mail_read_address, null);

            TextView textview = address_layout.findViewById(R.id.mailread_sender);

            textview.setText(item.getPersonal());

            // 주소록 추가 버튼을 살리기 위해서
            textview.setTag("받는 사람");
            // Keyed by the text view's own id, which is how onClickButton_AddressAdd reads the
            // profile back. The plain tag above holds the role text that becomes the target extra.
            textview.setTag(textview.getId(), item);

            LinearLayout addressBookLayout = new LinearLayout(this);

            LinearLayout.LayoutParams bookparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);

            bookparams.bottomMargin = 5;
            addressBookLayout.setLayoutParams(bookparams);

            addressBookLayout.addView(address_layout);
            ((LinearLayout) findViewById(R.id.mailread_to_list_linearLayout)).addView(addressBookLayout);
        }


        // cc 업데이트 한다.
        ArrayList<EmailProfile> cc_emailItem = MailAddrUtil.getEmailList(mailDetail.getMccOriginal());
        // The CC block is shown only when the parsed list is not empty.
        int cc_emailLength = cc_emailItem.size();

        ((LinearLayout) findViewById(R.id.mailread_cc_list_linearLayout)).removeAllViews();

        View ccLayouth = findViewById(R.id.mailread_cc_linearLayout);

        if (cc_emailLength > 0) {
            ccLayouth.setVisibility(View.VISIBLE);
        } else {
            ccLayouth.setVisibility(View.GONE);
        }

        for (int i = 0; i < cc_emailLength; i++) {
            EmailProfile item = cc_emailItem.get(i);

            View address_layout = layoutInflater.inflate(R.layout.mail_read_address, null);

            TextView textview = address_layout.findViewById(R.id.mailread_sender);

            textview.setText(item.getPersonal());

            // 주소록 추가 버튼을 살리기 위해서
            textview.setTag("참조");
            textview.setTag(textview.getId(), item);

            LinearLayout addressBookLayout = new LinearLayout(this);

            android.widget.LinearLayout.LayoutParams bookparams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);

            bookparams.bottomMargin = 5;
            addressBookLayout.setLayoutParams(bookparams);

            addressBookLayout.addView(address_layout);
            ((LinearLayout) findViewById(R.id.mailread_cc_list_linearLayout)).addView(addressBookLayout);
        }

        // The body loads last, after the spam flag has been set.
        loadMailBody();
    }

    /**
     * @param uri      uri of the file
     * @param mimeType mime type of the file
     * @description Open the attached file through its URI and mime type
     */
    private void openDownloadedFile(final Uri uri, final String mimeType) {
        // Waits 300 ms on the main thread before launching. A null URI, or no app that can open
        // the type, ends in the open-failed toast. FLAG_GRANT_READ_URI_PERMISSION lets the viewer
        // read a content URI.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (uri != null) {
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openIntent.setDataAndType(uri, mimeType);
                try {
                    setForceRelease();
                    startActivity(openIntent);
                } catch (Exception e) {
                    Util.debugError(e);
                    Toast.makeText(MailReadActivity.this, R.string.mail_read_alert_file_open_fail, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(MailReadActivity.this, R.string.mail_read_alert_file_open_fail, Toast.LENGTH_LONG).show();
            }
        }, 300);

    }

    /**
     * Pairs with loadAd in onResume: the ad views are removed on pause and added again on resume.
     */
    private void clearAd() {
        if (showAd && adViewLayout != null) {
            adViewLayout.removeAllViews();
        }
    }

    /**
     * With no ad source enabled, the layout is emptied even when showAd is true.
     */
    private void loadAd() {
        // 하단 배너 광고
        if (!(AppData.SHOW_T_AD || AppData.SHOW_ADMOB_AD)) {
            adViewLayout.removeAllViews();
            return;
        }
        try {
            if (adViewLayout != null && showAd) {
                adViewLayout.removeAllViews();
                // The ad view may already have a parent. A View can have only one, so it is
                // removed from that parent before addView.
                AdView ad = AdView.getInstance(this);
                //광고가 있을때만 처리
                if (ad != null && ad.setAd() != null) {
                    //광고의 부모가 있을때는 부모에서 광고를 해제한다.
                    if (ad.setAd().getParent() != null) {
                        ((ViewGroup) ad.setAd().getParent()).removeView(ad.setAd());
                    }
                    adViewLayout.addView(ad.setAd());
                }
            }
       } catch (Exception e) {
           // Any ad failure is logged through crashLog, and the screen carries on without the ad.
           AppUtil.crashLog(this, e);
       }
    }

    /**
     * An empty file id means no filter, so every non-deleted file is queued.
     */
    private void downloadAllFiles(FileDownloadListener listener) {
        requestDownloadList("", listener);
    }

    /**
     * Asks the server for the download URLs of this mail's files, refills downloadQueue and starts
     * the first download. fileid filters by id, case-insensitively, and an empty id takes all
     * files. Every non-success outcome calls onFileDownloadFail, except an OAuth failure, which
     * returns without calling the listener.
     */
    private void requestDownloadList(final String fileid, final FileDownloadListener listener) {

        JSONObject object = new JSONObject();
        try {
            object.put("mboxid", mailDetail.getMboxid());
            object.put("msgid", mailDetail.getMsgid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("reqid", AppData.selectedAccount.reqid);
        // d carries mboxid and msgid as a JSON string.
        bodyParams.put("d", object.toString());


        Restful.mailApi().getFileDownloadList(getRequestQueryMap(bodyParams)).enqueue(requestCallback(new ListenableWorkerCallback() {
            @Override
            public <T> void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                if ((body instanceof FileDownloadListDto)) {
                    FileDownloadListDto fileDownloadListDto = (FileDownloadListDto) body;
                    // rcode 100 is treated as success. Any other code, a missing data block or a
                    // null list falls through to onFileDownloadFail.
                    if (fileDownloadListDto.header != null && fileDownloadListDto.header.rcode == 100) {
                        if (fileDownloadListDto.data != null) {
                            List<FileDownloadDto> downloadDtoList = fileDownloadListDto.data.downloadList;
                            if (downloadDtoList != null) {
                                if (downloadDtoList != null) {
                                    // The counters and the queue are reset for each request, so a
                                    // single-file request made after a save-all starts clean.
                                    downloadedBytes = 0;
                                    totalBytes = 0;

                                    if(downloadQueue == null) {
                                        downloadQueue = new FileQueue<>();
                                    }else {
                                        downloadQueue.clear();
                                    }
                                    for (FileDownloadDto item : downloadDtoList) {
                                        if (TextUtils.isEmpty(fileid) || fileid.equalsIgnoreCase(item.fileId)) {
                                            // Deleted files are skipped and add nothing to
                                            // totalBytes. Example: sizes 2, 3 and a deleted 4 give
                                            // totalBytes 5 and two queued files.
                                            if (!item.isDeleted) {
                                                long filesize = FileUtil.getFileSize(item.fileSize);
                                                totalBytes += filesize;
                                                FileDownloadData fileDownloadData = new FileDownloadData(item.fileId,
                                                        item.fileName,
                                                        filesize,
                                                        item.downloadUrl);
                                                downloadQueue.add(fileDownloadData);
                                            }
                                        }
                                    }
                                    // Only the first file starts here; SaveAllDownloadListener
                                    // pulls the rest as each one finishes. An empty queue, for
                                    // instance when every match is deleted, ends in
                                    // onFileDownloadFail.
                                    FileDownloadData fileDownloadData = downloadQueue.poll();

                                    if (fileDownloadData != null) {
                                        updateFileSize(totalBytes);
                                        // 다운로드를 요청한다.
                                        downloadFile(fileDownloadData, listener);

                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                listener.onFileDownloadFail();
            }

            @Override
            public <T> void onFailure(Call<T> call, Response<T> response) {
                // OAuth failures are left to isOAuthFail; the listener is not called.
                if (isOAuthFail(response)) {
                    return;
                }
                listener.onFileDownloadFail();
            }

            @Override
            public <T> void onFailure(Call<T> call, Throwable e) {
                listener.onFileDownloadFail();
            }
        }));
    }

    /**
     * The account is looked up by the reply's from address. If none matches, a blank AccountType
     * carrying AppData's reqid is used so the request still has one. The outcome is only shown as
     * a toast.
     */
    private void sendReply(MailWriteItem item) {
        AccountType accountType = AppData.accountInfoData.getAccountType(item.getFrom());
        if (accountType == null) {
            accountType = new AccountType();
            accountType.reqid = AppData.getReqID();
        }


        Map<String, String> parmMap = new HashMap<>();
        parmMap.put("reqid", accountType.reqid);
        parmMap.put("d", item.getJsonString());
        parmMap.put("ndrbn", Util.getApplicationVersion(this));
        parmMap.put("ndruk", StatManager.getDeviceID(this));
        parmMap.put("st_param", StatManager.getStParamValue(this, true));

        Restful.mailApi().sendMail(parmMap).enqueue(requestCallback(new ListenableWorkerCallback() {
            @Override
            public <T> void onFailure(Call<T> call, Response<T> response) {
                Toast.makeText(MailReadActivity.this, "답장을 보내는데 실패했습니다.", Toast.LENGTH_LONG).show();
            }

            @Override
            public <T> void onResponse(Call<T> call, Response<T> response) {
                Toast.makeText(MailReadActivity.this, R.string.mail_read_alert_sended_reply_message, Toast.LENGTH_LONG).show();
            }

            @Override
            public <T> void onFailure(Call<T> call, Throwable e) {
                Toast.makeText(MailReadActivity.this, "답장을 보내는데 실패했습니다.", Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * data is the MailBoxDetailData stored through moveMenu.add. The selected item is sent for
     * moving, and the screen closes without waiting for the result.
     */
    @Override
    public void ContextMenuCB(int button, Object data) {
        // 선택된 사서함
        MailBoxDetailData boxData = (MailBoxDetailData) data;

        // 사서함에 대한 이동을 한다.
        MailListActivity.getMailListReadData().moveDataRequest(new MailListItem[]{MailListActivity.getSelectedMailItem()}, boxData.getMboxid());

        // 현재 화면을 닫아준다.
        finish();
    }

    /**
     * Hides the keyboard and clears the static instance before finishing.
     */
    @Override
    public void finish() {
        EditText replytext = findViewById(R.id.mailread_simpleReply_text);
        if (replytext != null) {
            // 자판을 닫아주고
            Util.hideKeyboard(this, replytext);
        }

        instance = null;
        super.finish();
    }

    public MailDetailData getMailDetail() {
        return mailDetail;
    }

    /**
     * Tells the container that loading is done, then builds the attachment list, which needs the
     * detail already bound.
     */
    public void loadDoneCallback() {
        if (container != null) {
            container.loadDone();
        }
        // 첨부 파일 목록을 만든다.
        updateAttachments();
    }

    /**
     * The id-keyed tag holds a recipient's EmailProfile. The sender row has none, so only the
     * sender's own person and email extras are sent. The plain tag becomes the target extra, and
     * the result comes back through addressAddLauncher.
     */
    public void onClickButton_AddressAdd(View view) {
        // 주소록 추가 대상
        EmailProfile item = (EmailProfile) view.getTag(view.getId());

        // 새로운 연락처 입력 화면을 불러온다.
        Intent intent = new Intent(this, MailAddressAdd1Activity.class);
        intent.putExtra("msgid", mailDetail.getMsgid());
        intent.putExtra("mboxid", mailDetail.getMboxid());
        intent.putExtra("pop3id", this.pop3Id);
        intent.putExtra("person", mailDetail.getMfrom());
        intent.putExtra("email", mailDetail.getMFromEmailOnly());
        intent.putExtra("target", view.getTag().toString());

        if (item != null) {
            intent.putExtra("selector_person", item.getPersonal());
            intent.putExtra("selector_email", item.getEmailAddr());
        }

        if (mailDetail != null) {
            intent.putExtra("mcategory", mailDetail.getMcategory());
        }

        addressAddLauncher.launch(intent);
    }

    /**
     * A메일 -> B메일 등의 사서함 이동 시나리오 처리한다.
     */
    public void onClickButton_MoveMail(View view) {
        // Cleared and rebuilt on each tap so the entries match the mail's current mailbox.
        moveMenu.clear();

        // 이동하면 안되는 항목 제외하는 것도 리스트 갱신전에 필요하다. (임시함, 보낸 메일함)
        MailBoxData mailboxData = MailBoxData.getInstance();

        // 현재 메일이 있는 사서함 이름을 찾는다.
        MailListItem selectedItem = MailListActivity.getSelectedMailItem();
        String boxName = null;

        if (mailboxData != null) {
            // selectedItem must be non-null and its mailbox id numeric.
            MailBoxDetailData boxItem = mailboxData.getItem(Integer.parseInt(selectedItem.getMboxid()));

            if (boxItem != null) {
                boxName = boxItem.getMboxname();
            }
        }

        // 리스트를 갱신한다.
        ArrayList<MailBoxDetailData> list = MailBoxData.getInstance().getList();
        // The temp box, the sent box and the mail's own box are left out, and the list index i is
        // the menu id. Example: boxes [inbox, sent, temp, work] with the mail in inbox give a menu
        // holding only work.
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getMboxname();

            // 임시함, 보낸메일함, 현재 사서함이 아닌경우에만 아이템으로 추가한다.
            if (!(getString(R.string.mailbox_temp).equals(name) || getString(R.string.mailbox_send).equals(name) ||
                    (boxName != null && name != null && name.equals(boxName)))) {
                moveMenu.add(i, list.get(i), list.get(i).getMboxname());
            }
        }

        moveButton.showContextMenu();
    }

    /**
     * 다음 메일
     */
    public void onClickButton_NextMail(View view) {
        // Navigation is ignored in receive-check mode, matching the hidden arrows.
        if (MailListActivity.getMailListReadData() != null && MailListActivity.getMailListReadData().isReceiveCheck()) {
            return;
        }

        // 현재 선택된 id로 MailList에서 데이터를 찾는다.
        MailListItem nextmailItem = getAdjacentMailItem(true);

        // The selected item is replaced first, because update() loads whatever MailListActivity
        // has selected.
        if (nextmailItem != null) {
            // 다음메일을 갖고오기전에 선택 아이템을 교체한다.
            MailListActivity.setSelectedMailItem(nextmailItem);

            // 현재 액티비티 내의 데이터를 갱신하기 위해서 다시 그린다.
            update();
        }
    }

    /**
     * 이전 메일
     */
    public void onClickButton_PreMail(View view) {
        if (MailListActivity.getMailListReadData() != null && MailListActivity.getMailListReadData().isReceiveCheck()) {
            return;
        }

        // 현재 선택된 id로 MailList에서 데이터를 찾는다.
        MailListItem backmailItem = getAdjacentMailItem(false);

        // Same order as next: swap the selection, then reload.
        if (backmailItem != null) {
            // 교체한다.
            MailListActivity.setSelectedMailItem(backmailItem);

            // 다시 그린다.
            update();
        }
    }

    /**
     * 선택된 메일 삭제
     */
    public void onClickButton_deleteMail(View view) {
        // Removes the mail from the receive-check data and, for mailbox id "50", from
        // MailSearchActivity's list. It then sends the delete request and closes without waiting
        // for the result.
        final MailListItem mailListItem = MailListActivity.getSelectedMailItem();
        // 메일 리스트 아이템 인데 수신함 데이터에서 삭제한다.
        if (MailListActivity.getMailListReadData() != null && MailListActivity.getMailListReadData().isReceiveCheck()) {
            // 수신함 관련 데이터 갱신하기 위해서
            MailListActivity.getMailListReadData().removeDetailItem(mailListItem.getMsgid());
        }

        // 검색 결과 목록에서도 제거한다.
        try {
            // Any exception here, such as there being no search screen instance, is logged and the
            // delete goes on.
            if (mailListItem.getMboxid().equals("50")) {
                MailSearchActivity.getInstance().getSearchListData().removeItem(mailListItem.getMsgid());
            }
        } catch (Exception e) {
            Util.debugError(e);
        }

        // 메일을 삭제한다.
        new MailItemsAction(this, mailListItem, MailItemsAction.REQUEST_TYPE_DELETE, true, true).execute();

        // 박스 타입이 "-10"인 경우 결과를 전달한다.
        if (boxIdType != null && boxIdType.equalsIgnoreCase("-10")) {
            // With box type "-10", the caller gets RESULT_OK with mboxType "3"; onTitleClickFinish
            // does the same.
            Intent data = new Intent();
            data.putExtra("mboxType", "3");
            setResult(RESULT_OK, data);
        }

        finish();
    }


    /**
     * Downloads one attachment and opens it in an external viewer. The view's tag holds the
     * MailDetailAttachItem. A type that FileUtil cannot name from the file name is refused before
     * any download.
     */
    public void onClickButton_filePreview(View view) {

        if (checkStoragePermission() == false) {
            return;
        }

        // 네트워크 체크 추가
        if (!NetworkUtil.INSTANCE.isConnected(this)) {
            Toast.makeText(MailReadActivity.this, R.string.file_network_error_message, Toast.LENGTH_SHORT).show();
            return;
        }

        MailDetailAttachItem attachItem = (MailDetailAttachItem) view.getTag();
        if (attachItem == null) {
            Toast.makeText(this, R.string.mail_read_alert_download_fail, Toast.LENGTH_LONG).show();
            return;
        }

        String mimeType = FileUtil.getMimeTypeByFileName(attachItem.getFilename());

        if (TextUtils.isEmpty(mimeType)) {
            Toast.makeText(this, R.string.mail_read_alert_file_open_fail, Toast.LENGTH_LONG).show();
            return;
        }

        // 다운로드 창 노출
        showDownloadAlert();

        // 다운로드 url 을 request 한다.
        requestDownloadList(attachItem.getFileid(), new FileDownloadListener() {
            @Override
            public void onFileDownloadFail() {
                // The dialog is closed through the handler, so the dismiss runs on the main thread
                // after any queued progress messages.
                postDownloadMessage(MSG_DISMISS_DIALOG);
                Toast.makeText(MailReadActivity.this, R.string.mail_read_alert_download_fail, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFileDownloadSuccess(Uri file, String fileName) {
                postDownloadMessage(MSG_DISMISS_DIALOG);
                // The MIME type is worked out again from the saved URI and the file name.
                String mimeType = FileUtil.getMimeTypeByUri(MailReadActivity.this, file, fileName);

                // 오픈한다.
                openDownloadedFile(file, mimeType);
            }
        });
    }

    /**
     * @description 한개의 첨부파일을 다운로드한다.
     */
    public void onClickButton_filesave(View view) {

        // Same flow as onClickButton_filePreview, but success only closes the dialog and the file
        // stays in Downloads.
        if (checkStoragePermission() == false) {
            return;
        }

        // 네트워크 체크 추가
        if (!NetworkUtil.INSTANCE.isConnected(this)) {
            Toast.makeText(MailReadActivity.this, R.string.file_network_error_message, Toast.LENGTH_SHORT).show();
            return;
        }


        MailDetailAttachItem attachItem = (MailDetailAttachItem) view.getTag();
        if (attachItem == null) {
            Toast.makeText(this, R.string.mail_read_alert_download_fail, Toast.LENGTH_LONG).show();
            return;
        }

        String mimeType = FileUtil.getMimeTypeByFileName(attachItem.getFilename());

        if (TextUtils.isEmpty(mimeType)) {
            Toast.makeText(this, R.string.mail_read_alert_file_open_fail, Toast.LENGTH_LONG).show();
            return;
        }

        // 다운로드 창 노출
        showDownloadAlert();

        // 다운로드 url 을 request 한다.
        requestDownloadList(attachItem.getFileid(), new FileDownloadListener() {
            @Override
            public void onFileDownloadFail() {
                postDownloadMessage(MSG_DISMISS_DIALOG);
                Toast.makeText(MailReadActivity.this, R.string.mail_read_alert_download_fail, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFileDownloadSuccess(Uri file, String fileName) {
                postDownloadMessage(MSG_DISMISS_DIALOG);
            }
        });
    }

    /**
     * Either account check can stop composing here. Forward passes type "f" and the subject with a
     * trailing space to the write screen.
     */
    public void onClickButton_forward(View view) {
        if (LycosIdChangeDialog.getInstance().isProhibitLycosId(MailReadActivity.this)) {
            return;
        }
        if (CyworldFinishDialog.isProhibitCyworldId(MailReadActivity.this)) {
            return;
        }

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("MAIL_SEND_TYPE", "f");
        dataMap.put("MAIL_SEND_SUBJECT", mailDetail.getMsubject() + " ");
        Util.startActivity(MailReadActivity.this, MailWriteActivity.class, dataMap);
    }

    public void onClickButton_openPreview(View view) {
        if (checkStoragePermission() == false) {
            return;
        }

        // 네트워크 체크 추가
        if (!NetworkUtil.INSTANCE.isConnected(this)) {
            Toast.makeText(MailReadActivity.this, R.string.file_network_error_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // Opens the attachment's preview URL in SingleWebView rather than downloading it.
        MailDetailAttachItem attachItem = (MailDetailAttachItem) view.getTag();

        Intent attachintent = new Intent(this, SingleWebView.class);
        attachintent.putExtra("url", attachItem.getPreview_url());
        attachintent.putExtra("title", attachItem.getFilename());
        attachintent.putExtra("isOpenPreview", true);
        setForceRelease();
        startActivity(attachintent);
    }

    /**
     * Type "r" passes the original sender as the recipient.
     */
    public void onClickButton_reply(View view) {
        if (LycosIdChangeDialog.getInstance().isProhibitLycosId(MailReadActivity.this)) {
            return;
        }
        if (CyworldFinishDialog.isProhibitCyworldId(MailReadActivity.this)) {
            return;
        }

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("MAIL_SEND_TYPE", "r");
        dataMap.put("MAIL_SEND_TO", mailDetail.getMfromOriginal());
        dataMap.put("MAIL_SEND_SUBJECT", mailDetail.getMsubject() + " ");
        Util.startActivity(MailReadActivity.this, MailWriteActivity.class, dataMap);
    }

    /**
     * Type "a" also passes the getMtoRemoveMe and getMccRemoveMe values as the extra recipients.
     */
    public void onClickButton_replyAll(View view) {
        if (LycosIdChangeDialog.getInstance().isProhibitLycosId(MailReadActivity.this)) {
            return;
        }
        if (CyworldFinishDialog.isProhibitCyworldId(MailReadActivity.this)) {
            return;
        }

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("MAIL_SEND_TYPE", "a");
        dataMap.put("MAIL_SEND_TO", mailDetail.getMfromOriginal());
        dataMap.put("MAIL_SEND_FROM", mailDetail.getMtoRemoveMe());
        dataMap.put("MAIL_SEND_CC", mailDetail.getMccRemoveMe());
        dataMap.put("MAIL_SEND_SUBJECT", mailDetail.getMsubject() + " ");
        Util.startActivity(MailReadActivity.this, MailWriteActivity.class, dataMap);
    }

    /**
     * Toggles the receiver block from the checkbox state. Focus moves off the reply box first, and
     * the container re-measures afterwards.
     */
    public void onClickButton_senderDetailView(View view) {
        CheckBox checkbox = (CheckBox) view;
        simpleReplyText.clearFocus();
        checkbox.requestFocus();

        if (checkbox.isChecked()) {
            receiverLayout.setVisibility(View.VISIBLE);
        } else {
            receiverLayout.setVisibility(View.GONE);
        }

        if (container != null) {
            container.updateDetail();
        }
    }

    /**
     * Builds a reply that carries the original mail. The recipient is the sender's bare address,
     * the subject gets "RE: ", and every attachment id goes into the original-message info. The
     * from address is the selected account when it uses SMTP, otherwise the default account. A
     * blank body stops the send with a toast.
     */
    public void onClickButton_simpleReply(View view) {
        if (LycosIdChangeDialog.getInstance().isProhibitLycosId(MailReadActivity.this)) {
            return;
        }

        simpleReplyItem = new MailWriteItem();

        String fromAddress = null;
        if (AppData.selectedAccount.getSMTPuse()) {
            fromAddress = AppData.selectedAccount.emailaddr;
        } else {
            fromAddress = AppData.accountInfoData.getSelectedDefaultAccount().emailaddr;
        }

        simpleReplyItem.setFrom(fromAddress);
        simpleReplyItem.setBody(simpleReplyText.getText().toString());
        // 간단 답장은 [답장보내기] 이다.
        simpleReplyItem.setTo(mailDetail.getMFromEmailOnly());
        simpleReplyItem.setSubject("RE: " + mailDetail.getMsubject());
        simpleReplyItem.setSendType("r");

        MailWriteOrgMsgItem orginMsgItem = new MailWriteOrgMsgItem();
        orginMsgItem.setMsgId(mailDetail.getMsgid());
        orginMsgItem.setMboxId(mailDetail.getMboxid());

        List<String> list = new ArrayList<>();
        for (int i = 0; i < mailDetail.getAttachcnt(); i++) {
            MailDetailAttachItem item = mailDetail.getAttachItem(i);
            if (item != null) {
                list.add(item.getFileid());
            }
        }

        orginMsgItem.setAttachList(list);
        simpleReplyItem.setOrgmsginfo(orginMsgItem);
        simpleReplyItem.setAttachOrgMsg(true);

        // 답장 본문을 검증한다.
        if (simpleReplyItem.getBody().trim().length() < 1) {
            Toast.makeText(MailReadActivity.this, R.string.mail_read_alert_mis_body, Toast.LENGTH_LONG).show();
            return;
        }

        // Sends only when the account check allows it. The text is cleared and a sending toast
        // shown before the request, and sendReply's callbacks report the outcome.
        if (!CyworldFinishDialog.isProhibitCyworldId(MailReadActivity.this)) {
            // 답장을 보낸다.
            simpleReplyText.setText("");
            Util.hideKeyboard(this, simpleReplyText);
            Toast.makeText(MailReadActivity.this, R.string.mail_read_alert_send_reply_message, Toast.LENGTH_LONG).show();
            sendReply(simpleReplyItem);
        }
    }

    public void onTitleClickFinish(View view) {
        if (boxIdType != null && boxIdType.equalsIgnoreCase("-10")) {
            Intent data = new Intent();
            data.putExtra("mboxType", "3");
            setResult(RESULT_OK, data);
        }
        finish();
    }

    public void onTitleClickWrite(View view) {
        if (LycosIdChangeDialog.getInstance().isProhibitLycosId(MailReadActivity.this)) {
            return;
        }
        if (CyworldFinishDialog.isProhibitCyworldId(MailReadActivity.this)) {
            return;
        }
        Util.startActivity(MailReadActivity.this, MailWriteActivity.class);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 포커스 발생하는 경우이다.
        onFocusRefresh(hasFocus);
    }

    /**
     * Forwarded to the container. The keyboard is hidden only when the vertical scroll was not
     * clamped, that is, while the content is still moving.
     */
    public void overScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (container != null) {
            container.overScrolled(scrollX, scrollY, clampedX, clampedY);
            if (clampedY == false) {
                // drag 되는 경우만 키패드를 닫아준다.
                Util.hideKeyboard(this, (EditText) simpleReplyLayout.findViewById(R.id.mailread_simpleReply_text));
            }
        }
    }

    /**
     * Delegates to the container and returns false when there is none.
     */
    public boolean performLongClickOverride() {
        if (container != null) {
            return container.performLongClickOverride();
        }

        return false;
    }

    /**
     * Releases the ad views, destroys the web view and closes an open download dialog. The fields
     * are set to null so later null checks see them as gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adViewLayout != null && adViewLayout.getChildCount() > 0) {
            adViewLayout.removeAllViews();
            adViewLayout = null;
        }

        if (webview != null) {
            webview.destroy();
            webview = null;
        }

        if (downloadAlert != null && downloadAlert.isShowing()) {
            downloadAlert.dismiss();
            downloadAlert = null;
        }

        dismissLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();

        clearAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAdFlag();
        loadAd();
    }

    /**
     * FLAG_SECURE blocks screenshots and display on non-secure screens. It is set only when both
     * security settings are on and cleared otherwise, so a changed setting takes effect on the
     * next start.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (Util.getNoneReqIDSharedData(this, "mail_screen_security_on_off", false) && Util.getNoneReqIDSharedData(this, "mail_screen_security_mail_body_on_off", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

    }

    /**
     * @description 선택된 메일의 상세 정보를 읽어 화면을 갱신한다.
     */
    public void update() {

        // Shows the loading dialog, loads the selected mail's detail in the background, then binds
        // it. doInBackground writes both pop3Id and the mailDetail field.
        showLoadingDialog();

        // 메일 상세 정보를 읽어들인다.
        new CoroutinesAsyncTask<String, Integer, MailDetailData>("MailRead_MailDetail_gm") {

            /**
             * 선택된 메일의 상세 정보를 읽어 mailDetail에 저장한다. onPostExecute에서 이를 그린다.
             */
            @Override
            protected MailDetailData doInBackground(String... params) {
                // 선택된 메일 아이템
                final MailListItem selectedMailItem = MailListActivity.getSelectedMailItem();
                // With no selection the result is null, which onPostExecute treats as a failed
                // load.
                if (selectedMailItem == null) {
                    return null;
                }

                pop3Id = selectedMailItem.getPop3id();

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

                // Built from reqid and the msgid/mboxid JSON. It is also stored in the field that
                // bindMailDetail and the click handlers read.
                mailDetail = new MailDetailData(MailReadActivity.this, httpParameters);

                return mailDetail;
            }

            @Override
            protected void onPostExecute(MailDetailData mailDetail) {
                try {
                    // A null result, a null mailbox id or the text "null" counts as a failed load.
                    // That shows a non-cancelable error dialog whose button finishes the screen,
                    // and no read mark is sent.
                    if (mailDetail == null || mailDetail.getMboxid() == null || mailDetail.getMboxid().equals("null")) {
                        dismissLoadingDialog();
                        if (!isFinishing()) {
                            // 오류 다이얼로그를 띄운다.
                            NateMailDialog dialog = new NateMailDialog(MailReadActivity.this);
                            dialog.setTitle(getResources().getString(R.string.error));
                            dialog.setMessage(getResources().getString(R.string.server_error));
                            dialog.setPositiveButton("확인", (dialog1, which) -> finish());
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        return;
                    }
                    bindMailDetail();
                } catch (Exception e) {
                    // A bind exception is only logged; the read mark, navigation and title updates
                    // below still run.
                    Util.debugError(e);
                }

                // 선택된 메일에 대한 처리를 요청한다.
                MailListItem selectedMailItem = MailListActivity.getSelectedMailItem();
                // Marks the mail as read on the server after each load that passes the check
                // above.
                new MailItemsAction(MailReadActivity.this, selectedMailItem, MailItemsAction.REQUEST_TYPE_READCHECK,
                        false, false).execute();

                updateNavigationButtons();
                updateMailboxName();
                reloadListIfNeeded();

                if (container != null) {
                    container.scrollTo(0, 0);
                }
                dismissLoadingDialog();
            }
        }.execute();
    }

    /**
     * Download outcome callbacks, which downloadFile posts to the main looper. The URI is the
     * MediaStore content URI on Android 10 and up, or the scanner's URI on older versions.
     */
    public interface FileDownloadListener {
        void onFileDownloadFail();

        void onFileDownloadSuccess(Uri uri, String filepath);
    }
}
