/*
 * Lists the picked files as vertical rows without thumbnails, each showing a type badge, the name,
 * the size and a cancel button. setData replaces the whole list and redraws it. Each holder
 * remembers its last bound position, and a tap on the cancel button passes that position to the
 * click listener.
 */
package com.sollara.android.mail.view.file;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.FileData;
import com.sollara.android.mail.data.type.FileType;
import com.sollara.android.mail.databinding.MailWriteFileattachBinding;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.view.IOnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 파일 선택 창에서 선택한 파일 목록 중 썸네일 정보만 제외하는 리스트를 보여주는 RecyclerView 의 Adapter
 */
public class FileVerticalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Needed only to read colour resources for the large-file badges.
     */
    private Context context;
    private IOnRecyclerViewItemClickListener clickListener;

    /**
     * May become null through setData; getItemCount then reports zero rows.
     */
    private List<FileData> items = new ArrayList<FileData>();

    public FileVerticalListAdapter(Context context, IOnRecyclerViewItemClickListener pListener) {

        this.context = context;
        this.clickListener = pListener;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Updated on every bind, so a click reports the row's current position.
         */
        private int position;
        private ViewDataBinding binding;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);

            // Cast to the vertical layout's binding in bindItem, so only views from
            // mail_write_fileattach fit this holder.
            binding = DataBindingUtil.bind(itemView);
        }

        private void bindItem(int viewPosition) {

            this.position = viewPosition;

            MailWriteFileattachBinding dataBinding = (MailWriteFileattachBinding) binding;

            FileData item = items.get(viewPosition);


            // LARGE files show a fixed label, styled as empty when hasAccess is false and as
            // large-file otherwise.
            if (item.fileType == FileType.LARGE) {

                if (!item.hasAccess) {
                    dataBinding.fileExtension.setTextColor(context.getResources().getColor(R.color.file_empty_file_extension_color));
                    dataBinding.fileExtension.setText(R.string.file_empty_file_text);
                    dataBinding.fileExtension.setBackgroundResource(R.drawable.bg_category_empty);
                } else {
                    dataBinding.fileExtension.setTextColor(context.getResources().getColor(R.color.file_large_file_extension_color));
                    dataBinding.fileExtension.setText(R.string.file_large_file_text);
                    dataBinding.fileExtension.setBackgroundResource(R.drawable.bg_category_largefile);
                }
            } else {

                // For other types, the badge text and background both come from FileUtil, based on
                // the file name.
                dataBinding.fileExtension.setText(FileUtil.getFileExtensionText(item.fileName));
                dataBinding.fileExtension.setTextColor(Color.WHITE);
                dataBinding.fileExtension.setBackgroundResource(FileUtil.getFileExtensionBackground(item.fileName));
            }

            dataBinding.fileName.setText(item.fileName);
            dataBinding.fileSize.setText(FileUtil.getKBDisplaySizeString(item.fileSize));

            // Only the cancel button reports clicks; tapping elsewhere on the row does nothing.
            dataBinding.fileCancelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener was given.
            if(clickListener != null)
                clickListener.onItemClick(view, this.position);
        }
    }

    @Override
    public int getItemCount() {
        if(items == null)
            return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int viewPosition) {
        ((FileViewHolder)holder).bindItem(viewPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_write_fileattach, parent, false);
        return new FileViewHolder(v);
    }

    public void setData(List<FileData> addedFileList) {
        // Stored as given, and every row is rebound.
        items = addedFileList;
        notifyDataSetChanged();
    }
}
