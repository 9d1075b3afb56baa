/*
 * Builds one inflated row per attachment of a read mail, with the attachment count taken from the
 * mail detail data. A deleted attachment shows its deletion date and hides the save, open and size
 * views, and its row gets no click handlers. A live attachment shows its size and a save button
 * wired to the activity's save handler. Its open button is hidden for APK files and otherwise
 * calls either the preview-URL handler or the file-preview handler. Each wired button carries its
 * attachment item as its tag, so the activity handlers can read it from the clicked view.
 */
package com.sollara.android.mail.view.read;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.MailDetailData;
import com.sollara.android.mail.data.type.MailDetailAttachItem;
import com.sollara.android.mail.util.FileUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MailReadFileAttachLayout {

    private MailReadActivity activity;
    private MailDetailData data;
    private LayoutInflater inflater;

    public MailReadFileAttachLayout(MailReadActivity activity, MailDetailData data) {
        this.activity = activity;
        this.data = data;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return data.getAttachcnt();
    }

    public View getView(final MailDetailAttachItem attachItem) {

        // Inflating without a parent means the row's root layout params are not applied until it
        // is added to a container.
        View view = inflater.inflate(R.layout.mail_read_fileattach, null);
        TextView filename = (TextView) view.findViewById(R.id.mailread_attachfile_filename);
        TextView filesize = (TextView) view.findViewById(R.id.mailread_attachfile_filesize);
        filename.setText(attachItem.getSafefn());

        TextView fileExtension = view.findViewById(R.id.file_extension);
        // The extension label's text and background both come from the safe file name.
        fileExtension.setText(FileUtil.getFileExtensionText(attachItem.getSafefn()));
        fileExtension.setTextColor(Color.WHITE);
        fileExtension.setBackgroundResource(FileUtil.getFileExtensionBackground(attachItem.getSafefn()));

        ImageButton saveButton = (ImageButton) view.findViewById(R.id.mailread_attachbutton_savebutton);
        ImageButton openButton = (ImageButton) view.findViewById(R.id.mailread_attachbutton_openbutton);

        TextView deleted = (TextView) view.findViewById(R.id.mailread_attachfile_deleted);
        TextView deleted_date = (TextView) view.findViewById(R.id.mailread_attachfile_deleted_date);

        if (attachItem.isDeleted()) {
            saveButton.setVisibility(View.INVISIBLE);
            openButton.setVisibility(View.INVISIBLE);
            filesize.setVisibility(View.INVISIBLE);

            deleted.setVisibility(View.VISIBLE);
            deleted_date.setVisibility(View.VISIBLE);

            SimpleDateFormat originalFormat;

            try {
                // The stored deletion time is fourteen digits, year down to second, and is shown
                // as two-digit year/month/day. Both formats use the default time zone, so the day
                // is not shifted. A parse failure leaves the layout's own text and prints the
                // trace.
                originalFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");
                Date date = originalFormat.parse(attachItem.getDeletedAt());
                deleted_date.setText(simpleDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Returning here leaves deleted rows without tags or click listeners.
            return view;

        } else {
            saveButton.setVisibility(View.VISIBLE);
            filesize.setVisibility(View.VISIBLE);
            deleted.setVisibility(View.GONE);
            deleted_date.setVisibility(View.GONE);
            // The size string is shown as supplied, without formatting.
            String fileSize = attachItem.getFilesize();
            filesize.setText(fileSize);
        }

        saveButton.setTag(attachItem);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onClickButton_filesave(v);
            }
        });

        // The APK check uses getFilename, while the labels use getSafefn.
        if (FileUtil.isApkFile(attachItem.getFilename())) {
            openButton.setVisibility(View.INVISIBLE);
        } else {
            openButton.setVisibility(View.VISIBLE);

            openButton.setTag(attachItem);
            //preview url이 존재하면
            if (attachItem.getPreview_url() != null && !attachItem.getPreview_url().equals("null")) {
                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onClickButton_openPreview(v);
                    }
                });
            } else {
                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onClickButton_filePreview(v);
                    }
                });
            }
        }

        return view;
    }
}
