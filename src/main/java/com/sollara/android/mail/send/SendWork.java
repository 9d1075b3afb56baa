/*
 * Last step of the large-file send chain: it rebuilds the queued mail from the database, puts an
 * HTML table linking each uploaded large file in front of the body, and posts the mail to the send
 * API. startWork bridges the asynchronous Retrofit call to WorkManager through
 * CallbackToFutureAdapter. It hands the completer to SendWorkCallback, which settles the worker's
 * result. The request id and sequence come from the input data MailSendWorkManager attaches to
 * this request. SendWorkCallback uses isSuccessResponse to judge the response body.
 */
package com.sollara.android.mail.send;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.sollara.android.mail.NateMail;
import com.sollara.android.mail.data.FileUploadData;
import com.sollara.android.mail.data.type.MailWriteItem;
import com.sollara.android.mail.database.NateMailDatabase;
import com.sollara.android.mail.database.entity.MailWrite;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.MailSendDto;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.util.StatManager;
import com.sollara.android.mail.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendWork extends BaseWork {

    /**
     * Both fields are set from input data in startWork and read later by sendMail, so they must be
     * assigned before sendMail is called.
     */
    private String requestId;
    private String sequence;

    public SendWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    @NonNull
    public ListenableFuture<ListenableWorker.Result> startWork() {
        super.startWork();
        Util.debugError("LARGE_FILE_TEST", "startWork, ==================SendWork Start======================");

        // The resolver runs synchronously inside getFuture. The returned future completes only
        // when SendWorkCallback calls the completer, and the object the lambda returns serves only
        // as the future's debug tag.
        return CallbackToFutureAdapter.getFuture(completer -> {
            SendWorkCallback sendWorkCallback = new SendWorkCallback(this, completer);

            showFailureNotificationWhenFailed();
            requestId = getInputData().getString("work_input_file_upload_req_id");
            sequence = getInputData().getString("work_input_file_upload_seq");
            // rDays is parsed as an integer only when the attachment table is built, that is, only
            // when at least one file entry decodes.
            String rDays = getInputData().getString("work_input_file_upload_rdays");
            NateMailDatabase nateMailDatabase = NateMailDatabase.getInstance(context);
            // Only the first stored row is used, and the table is cleared after reading it. If the
            // table is empty, a blank MailWriteItem is sent.
            List<MailWrite> mailWriteList = nateMailDatabase.mailWriteDao().selectAll();
            MailWriteItem mailWriteItem = new MailWriteItem();
            if (mailWriteList != null && mailWriteList.size() > 0) {
                MailWrite mailWrite = mailWriteList.get(0);
                mailWriteItem = toMailWriteItem(mailWrite);
                nateMailDatabase.mailWriteDao().delete();
            }

            List<FileUploadData> fileUploadDataList = new ArrayList<>();
            // This is the same key MailSendWorkManager uses for the upload step's input. Entries
            // that deserialize to null are skipped, so the file count in the table can be lower
            // than the array length.
            String[] jsonStrings = getInputData().getStringArray("work_input_file_upload_large_file_list");

            for (String jsonString : jsonStrings) {
                FileUploadData fileUploadData = deserializeFromFileJson(jsonString, FileUploadData.class);
                if (fileUploadData != null) {
                    fileUploadDataList.add(fileUploadData);
                }
            }

            sendMail(mailWriteItem, fileUploadDataList, rDays, sendWorkCallback);
            return sendWorkCallback;
        });
    }

    /**
     * Inverse of MailSendWorkManager.createMailWrite, covering the same twelve fields; note that
     * the attach-original flag is read through isAttachOrgMsg.
     */
    private MailWriteItem toMailWriteItem(MailWrite mailWrite) {

        MailWriteItem mailWriteItem = new MailWriteItem();

        mailWriteItem.setFrom(mailWrite.getFrom());
        mailWriteItem.setTo(mailWrite.getTo());
        mailWriteItem.setCc(mailWrite.getCc());
        mailWriteItem.setBcc(mailWrite.getBcc());
        mailWriteItem.setSubject(mailWrite.getSubject());
        mailWriteItem.setBody(mailWrite.getBody());
        mailWriteItem.setSendType(mailWrite.getSendType());
        mailWriteItem.setAttachOrgMsg(mailWrite.isAttachOrgMsg());
        mailWriteItem.setNetworkAddress(mailWrite.getNetworkAddress());
        mailWriteItem.setAttachFilePathList(mailWrite.getAttachFilePathList());
        mailWriteItem.setAttachIdList(mailWrite.getAttachIdList());
        mailWriteItem.setOrgmsginfo(mailWrite.getMailWriteOrgMsgItem());

        return mailWriteItem;
    }

    /**
     * The body is replaced by the markup before serialization, so the JSON in "d" (built with the
     * stored sequence) carries the table. The remaining fields add the request id, app version,
     * device id and a statistics parameter. The request is enqueued asynchronously, with the
     * callback wrapped by requestCallback.
     */
    private void sendMail(MailWriteItem mailWriteItem, List<FileUploadData> fileUploadDataList,
                           String rDays, ListenableWorkerCallback callback) {

        String markup = buildMarkupWithAttachments(fileUploadDataList, mailWriteItem.getBody(), rDays);
        Util.debug("LARGE_FILE_TEST", "markup : " + markup);
        mailWriteItem.setBody(markup);

        Context context = NateMail.getInstance().getApplicationContext();
        Map<String, String> fields = new HashMap<>();
        fields.put("reqid", requestId);
        fields.put("d", mailWriteItem.getJsonString(sequence, true));
        fields.put("ndrbn", Util.getApplicationVersion(context));
        fields.put("ndruk", StatManager.getDeviceID(context));
        fields.put("st_param", StatManager.getStParamValue(context, true));
        Restful.mailApi().sendMail(fields).enqueue(requestCallback(callback));
    }

    /**
     * A null or empty list returns the body unchanged and never touches rDays. Example: two files
     * of 1024 and 2048 give two rows, each showing its own size, and a header with count 2 and
     * total 3072, both formatted by getKBDisplaySizeString. The table is placed before the
     * original body, so it appears above the message.
     */
    private String buildMarkupWithAttachments(List<FileUploadData> fileUploadDataList, String originalBody, String rDays) {
        if (fileUploadDataList == null || fileUploadDataList.size() <= 0) {
            return originalBody;
        }
        int fileCount = fileUploadDataList.size();
        double totalFileSize = 0;
        String attachHead = "";
        for (FileUploadData fileUploadData : fileUploadDataList) {
            String fileName = fileUploadData.fileName;
            // The encoded name fills both the title attribute and the link text. A null name
            // prints the literal text null, while the raw null is still passed to getWebFileIcon.
            String fileNameHtml = fileName == null ? "null" : TextUtils.htmlEncode(fileName);
            String iconUrl = "http://img.mail.example/newmail/img/jsfile/mimetypes/" + FileUtil.getWebFileIcon(fileName);
            double fileSize = fileUploadData.fileSize;
            String fileSizeString = FileUtil.getKBDisplaySizeString(fileSize);
            // fileInfo is appended as-is after the large-file server base, and this one url serves
            // both the name link and the second link in the row.
            String url = com.sollara.android.mail.util.AppData.getLargeFileServer() + "download/sid=mailapp&info=" + fileUploadData.fileInfo;
            totalFileSize += fileSize;

            attachHead =
                attachHead
                + "<tr style=\"height: 24px;\">"
                + "<td style=\"padding-left: 15px;\">"
                + "<img width=\"16px\" height=\"16px\" alt=\"\" src=\"" + iconUrl + "\" style=\"float:left;margin-top: 2px;\"/>"
                + "<span style=\"overflow: hidden;"
                + "text-overflow: ellipsis;"
                + "max-width: 70% ;"
                + "float: left;\">"
                + "<a title=\"" + fileNameHtml + "\" target=\"_blank\" href=\"" + url + "\" "
                + "style=\"white-space: nowrap; color: #333333; "
                + "font-weight: normal; "
                + "text-decoration: none; "
                + "font: 11px Dotum;"
                + "padding-left: 3px; "
                + "line-height: 22px\">" + fileNameHtml + "</a></span>"
                + "<span style=\"padding-left:4px;line-height: 21px;\">"
                + "<span style=\"font: 11px Dotum;color:#9a9a9c;\">("+ fileSizeString +")</span>"
                + "<a href=\"" + url + "\" target=\"_blank\" "
                + "style=\"font: 11px Dotum;"
                + "color: #666666;"
                + "text-decoration: none;"
                + "padding-left: 9px;\">PC저장</a></span>"
                + "</td></tr>";
        }

        // Built after the loop because the header needs the final file count and total size.
        String tableHead = "<!-- BIG file attach start -->"
                + "<table style=\"border-bottom: 1px solid #f0f0f0;min-width: 100%;margin-bottom:18px;\">"
                + "<thead><tr style=\"vertical-align: top;\">"
                + "<th style=\"background: #f8f8f8;height: 30px;line-height: 30px;\">"
                + "<div colspan=\"2\" style=\"padding: 0 10px;"
                + "text-align: left;"
                + "font-family: Dotum;"
                + "font-size: 12px;"
                + "overflow: hidden;"
                + "white-space: nowrap;"
                + "text-overflow: ellipsis;"
                + "font-weight: bold;"
                + "border-top:1px solid #f0f0f0\">"
                + "<img src=\"http://img.mail.example/newmail/img/icon/clip.png\" width=\"7\" height=\"10\" alt=\"\"/> 대용량 첨부파일"
                + "<strong style=\"color: #f12d2d;\">" + fileCount + "개</strong>"
                + "<span style=\"margin-left: 4px;font-weight:normal;\">"
                + "(" + FileUtil.getKBDisplaySizeString(totalFileSize) + ")"
                + "</span>"
                + "<span style=\"color: #989898; "
                + "font-weight: normal; "
                + "font-size: 11px;"
                + "padding-left: 5px\">다운로드기간: </span>"
                + "<span style=\"color:#ff250c;font-weight:normal;font-size:11px\">"
                + FileUtil.getAfterDays(Integer.parseInt(rDays)) + "</span>"
                + "</div>"
                + "</th></tr></thead>"
                + "<tbody><tr style=\"height: 4px;\"><td></td></tr>";

        // A spacer row closes the body, and the HTML comment markers bracket the whole attachment
        // block.
        String tableBody = tableHead + attachHead + "<tr style=\"height: 4px;\"><td></td></tr></tbody></table><!-- BIG file attach end -->";

        return tableBody + originalBody;
    }

    /**
     * True only for a MailSendDto with a non-null header and data whose rcode equals the success
     * code; a null body fails the instanceof test.
     */
    final boolean isSuccessResponse(Object obj) {

        return (obj instanceof MailSendDto) && (
                ((MailSendDto) obj) != null && ((MailSendDto) obj).header != null && ((MailSendDto) obj).data != null && ((MailSendDto) obj).header.rcode == NateMailOpenApiBase.REQUEST_SUCCESS_CODE
                );
    }
}
