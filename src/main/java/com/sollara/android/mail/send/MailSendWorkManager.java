/*
 * Schedules a large-attachment mail send as a chain of three WorkManager jobs and keeps the state
 * those jobs share. startWork first stores the pending mail and its large-file notification record
 * in the database. It then enqueues FileKeyWork, FileUploadWork and SendWork in that order under
 * one common tag, giving the upload step the serialized file list and the send step the account's
 * request id and sequence. A process-wide singleton holds the in-flight large-file Retrofit call,
 * so cancelWorkManager can abort it together with all scheduled work before resetting the
 * singleton. isRunningWorkManager reports whether any job under the tag is currently running.
 */
package com.sollara.android.mail.send;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.sollara.android.mail.data.FileUploadData;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.data.type.MailDetailNotiData;
import com.sollara.android.mail.data.type.MailWriteItem;
import com.sollara.android.mail.database.NateMailDatabase;
import com.sollara.android.mail.database.entity.FileNoti;
import com.sollara.android.mail.database.entity.MailWrite;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import retrofit2.Call;

public class MailSendWorkManager {

    /**
     * Created lazily by getInstance and set back to null by cancelWorkManager, so the first
     * getInstance after a cancel returns a fresh object with no stored call.
     */
    private static MailSendWorkManager instance;
    /**
     * Added to every request built in startWork; isRunningWorkManager queries WorkManager by this
     * tag.
     */
    private final String workTag = "largeFileUpload";
    /**
     * Retrofit call for the large-file transfer, registered through setLargeFileCall so that a
     * cancel can abort it while it is in flight; null when none is registered.
     */
    private Call<String> largeFileCall;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static MailSendWorkManager getInstance() {
        if (instance == null) {
            synchronized (MailSendWorkManager.class) {
                if (instance == null) {
                    instance = new MailSendWorkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier stored call without cancelling it, and returns the argument so a caller
     * can register the call and use it in one expression.
     */
    public Call<String> setLargeFileCall(Call<String> call) {
        largeFileCall = call;
        return largeFileCall;
    }

    /**
     * Cancels the stored call first, then every unfinished WorkManager request of the app
     * (cancelAllWork is not limited to workTag), and finally drops the singleton.
     */
    public void cancelWorkManager(Context context) {
        cancelPendingCall();
        WorkManager.getInstance(context).cancelAllWork();
        instance = null;
    }

    private void cancelPendingCall() {
        if (largeFileCall != null) {
            // A call that is not yet cancelled is cancelled whether or not it has started, and the
            // reference is dropped in every case.
            if (!largeFileCall.isCanceled())
                largeFileCall.cancel();
            largeFileCall = null;
        }
    }

    /**
     * Blocks the calling thread on future.get() until WorkManager answers. Returns true only if
     * some tagged job is in the RUNNING state, so a chain whose jobs are all ENQUEUED or BLOCKED
     * yields false, and so does a query that throws.
     */
    public boolean isRunningWorkManager(Context context) {
        Future<List<WorkInfo>> future = WorkManager.getInstance(context).getWorkInfosByTag(workTag);
        if (future != null) {
            try {
                List<WorkInfo> list = future.get();
                for (WorkInfo workInfo : list) {
                    if (workInfo.getState() == WorkInfo.State.RUNNING) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Util.debugError(e);
            }
        }
        return false;
    }

    /**
     * Turns each upload entry into one JSON string, keeping list order; SendWork deserializes
     * strings read under the same Data key.
     */
    private String[] serializeFileList(ArrayList<FileUploadData> fileUploadDataList) {
        ArrayList<String> strings = new ArrayList<>();
        for (FileUploadData fileUploadData : fileUploadDataList) {
            strings.add(FileUtil.serializeToJson(fileUploadData));
        }
        return strings.toArray(new String[strings.size()]);
    }

    /**
     * Keeps only each entry's uri for the notification record; a null list gives null rather than
     * an empty list.
     */
    private ArrayList<String> extractFileUris(ArrayList<FileUploadData> fileUploadDataList) {
        if (fileUploadDataList == null) {
            return null;
        }
        ArrayList<String> strings = new ArrayList<>();
        for (FileUploadData fileUploadData : fileUploadDataList) {
            strings.add(fileUploadData.uri);
        }
        return strings;
    }

    /**
     * The database rows are written before anything is enqueued, so the workers find them when
     * they start. WorkManager starts each request only after its predecessor succeeds, so a failed
     * key or upload step marks SendWork failed and nothing is sent.
     */
    public void startWork(
        Context context,
        String largeFileTag,
        ArrayList<FileUploadData> largeFileList,
        MailWriteItem mailWriteItem,
        MailDetailNotiData detailNotiData) {

        Util.debugError("LARGE_FILE_TEST", "MailSendWorkManager, ==================FileKeyWork Set======================");
        FileNoti fileNoti = createFileNoti(largeFileTag, mailWriteItem, extractFileUris(largeFileList), detailNotiData);

        NateMailDatabase nateMailDatabase = NateMailDatabase.getInstance(context);
        // Clearing the table before inserting leaves exactly one pending FileNoti row, the one for
        // this send; the returned row id is only logged.
        nateMailDatabase.fileNotiDao().delete();
        long rowId = nateMailDatabase.fileNotiDao().insert(fileNoti);
        Util.debug("LARGE_FILE_TEST", "MailSendWorkManager, insert result : " + rowId);

        OneTimeWorkRequest fileKeyWorkRequest =
                new OneTimeWorkRequest.Builder(FileKeyWork.class)
                        .addTag(workTag)
                        .build();

        Util.debugError("LARGE_FILE_TEST", "MailSendWorkManager, ==================FileUploadWork Set======================");
        String[] largeFileJsons = serializeFileList(largeFileList);
        Data uploadInput = new Data.Builder()
                .putStringArray("work_input_file_upload_large_file_list", largeFileJsons)
                .build();

        for(String value : largeFileJsons) {
            Util.debug("LARGE_FILE_TEST", "MailSendWorkManager, largeFile : " + value);
        }

        OneTimeWorkRequest fileUploadWorkRequest =
                new OneTimeWorkRequest.Builder(FileUploadWork.class)
                        .addTag(workTag)
                        .setInputData(uploadInput)
                        .build();

        Util.debugError("LARGE_FILE_TEST", "MailSendWorkManager, ==================SendWork Set======================");
        // Same clear-then-insert pattern, so SendWork finds this mail as the first and only
        // MailWrite row.
        nateMailDatabase.mailWriteDao().delete();
        MailWrite mailWrite = createMailWrite(mailWriteItem);
        nateMailDatabase.mailWriteDao().insert(mailWrite);

        // A known sender account supplies its own reqid and seq; when the lookup returns null, the
        // app-wide request id and an empty sequence are sent instead.
        AccountType accountType = AppData.accountInfoData.getAccountType(mailWriteItem.getFrom());
        String reqId = accountType != null ? accountType.reqid : AppData.getReqID();
        String sequence = accountType != null ? accountType.seq : "";
        Data sendInput =
                new Data.Builder()
                        .putString("work_input_file_upload_req_id", reqId)
                        .putString("work_input_file_upload_seq", sequence)
                        .build();

        OneTimeWorkRequest sendWorkRequest =
                new OneTimeWorkRequest.Builder(SendWork.class)
                        .addTag(workTag)
                        .setInputData(sendInput)
                        .build();

        // The uploading notification is shown with 0 before any job runs; SendWorkCallback cancels
        // it once the send succeeds.
        NotiManager.showFileUploadingNotification(0);
        WorkManager.getInstance(context)
                .beginWith(fileKeyWorkRequest)
                .then(fileUploadWorkRequest)
                .then(sendWorkRequest)
                .enqueue();
    }

    /**
     * Field-by-field copy of twelve values into the database entity; SendWork.toMailWriteItem
     * copies the same twelve back, so a field added here must also be added there or it is dropped
     * before sending.
     */
    private MailWrite createMailWrite(MailWriteItem mailWriteItem) {
        MailWrite mailWrite = new MailWrite();

        mailWrite.setFrom(mailWriteItem.getFrom());
        mailWrite.setTo(mailWriteItem.getTo());
        mailWrite.setCc(mailWriteItem.getCc());
        mailWrite.setBcc(mailWriteItem.getBcc());
        mailWrite.setSubject(mailWriteItem.getSubject());
        mailWrite.setBody(mailWriteItem.getBody());
        mailWrite.setSendType(mailWriteItem.getSendType());
        mailWrite.setAttachOrgMsg(mailWriteItem.getAttachOrgMsg());
        mailWrite.setNetworkAddress(mailWriteItem.getNetworkAddress());
        mailWrite.setAttachFilePathList(mailWriteItem.getAttachFilePathList());
        mailWrite.setAttachIdList(mailWriteItem.getAttachIdList());
        mailWrite.setMailWriteOrgMsgItem(mailWriteItem.getOrgmsginfo());

        return mailWrite;
    }

    /**
     * Normal attachments are taken as paths from the mail item, while large files appear only as
     * URIs; the mail type is the caller's largeFileTag.
     */
    private FileNoti createFileNoti(final String largeFileTag,
                                  final MailWriteItem mailWriteItem,
                                  final ArrayList<String> largeFileList,
                                  final MailDetailNotiData detailNotiData) {
        FileNoti fileNoti = new FileNoti();
        fileNoti.setMailType(largeFileTag);
        fileNoti.setFrom(mailWriteItem.getFrom());
        fileNoti.setTo(mailWriteItem.getTo());
        fileNoti.setCc(mailWriteItem.getCc());
        fileNoti.setBcc(mailWriteItem.getBcc());
        fileNoti.setSubject(mailWriteItem.getSubject());
        fileNoti.setBody(mailWriteItem.getBody());
        fileNoti.setGeneralFileList(mailWriteItem.getAttachFilePathList());
        fileNoti.setLargeFileList(largeFileList);
        fileNoti.setDetailNotiData(detailNotiData);

        return fileNoti;
    }
}
