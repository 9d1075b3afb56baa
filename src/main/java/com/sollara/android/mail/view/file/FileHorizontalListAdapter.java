/*
 * Shows the files picked for a mail as horizontal cards, each with a thumbnail, a type badge, the
 * file name, its size and a delete button. setData swaps in the whole list and redraws it. Each
 * holder records the position it was last bound to, and a tap on its delete button reports that
 * position to the click listener. Images load through Glide from a remote URL or a device URI,
 * videos get a single decoded frame, and other files show a fixed placeholder.
 */
package com.sollara.android.mail.view.file;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sollara.android.mail.R;
import com.sollara.android.mail.data.FileData;
import com.sollara.android.mail.data.type.FileType;
import com.sollara.android.mail.databinding.MailWriteFileattachHorizontalBinding;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.view.IOnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 첨부 파일을 선택하거나 발송할 때 최상단에 파일들의 요약 정보를 포함하는 썸네일을 보여주는 RecyclerView 의 Adapter
 */
public class FileHorizontalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both as the Glide request owner and to look up colour resources.
     */
    private Context context;
    private IOnRecyclerViewItemClickListener clickListener;

    /**
     * setData can replace this with null, which is why getItemCount checks for null.
     */
    private List<FileData> items = new ArrayList<FileData>();

    public FileHorizontalListAdapter(Context context, IOnRecyclerViewItemClickListener pListener) {

        this.context = context;
        this.clickListener = pListener;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Set on every bind and read on click, so the listener gets the position of the row's
         * latest bind.
         */
        private int position;
        private ViewDataBinding binding;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);

            // The generic binding is cast to the horizontal layout's binding in bindItem, so this
            // holder only works with views inflated from that layout.
            binding = DataBindingUtil.bind(itemView);
        }

        private void bindItem(int viewPosition) {

            this.position = viewPosition;

            MailWriteFileattachHorizontalBinding dataBinding = (MailWriteFileattachHorizontalBinding) binding;

            FileData item = items.get(viewPosition);

            // The MIME type prefix picks the thumbnail path, so mimeType must not be null here.
            boolean isImage = item.mimeType.startsWith("image/");
            boolean isVideo = item.mimeType.startsWith("video/");

            // 이미지 또는 동영상 파일의 경우 해당 아이콘을 보이도록 한다.
            if (isImage) {

                String imageUrl = item.imageUrl;
                // A remote URL wins over a local URI; if neither is set, the thumbnail is left as
                // it was.
                if(!TextUtils.isEmpty(imageUrl)) {
                    // url 을 통해 다운로드 받은 이미지
                    Glide.with(context)
                            .load(imageUrl)
                            .into(dataBinding.thumbnail);
                }
                else if(item.uri != null) {
                    // 디바이스에 저장된 사진
                    Glide.with(context)
                            .load(item.uri)
                            .into(dataBinding.thumbnail);
                }

            }
            else if (isVideo) {

                // Glide's frame takes microseconds, so 1000000 takes the video frame at one second
                // as a bitmap.
                Glide.with(context)
                        .asBitmap()
                        .load(item.uri)
                        .frame(1000000)
                        .into(dataBinding.thumbnail);
            }
            else {
                dataBinding.thumbnail.setImageResource(R.drawable.rectangle_copy_4);
            }


            // LARGE files get a fixed label: an "empty" style when hasAccess is false, otherwise
            // the large-file style; other files get their extension text in white on a background
            // FileUtil picks from the file name.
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

                dataBinding.fileExtension.setText(FileUtil.getFileExtensionText(item.fileName));
                dataBinding.fileExtension.setTextColor(Color.WHITE);
                dataBinding.fileExtension.setBackgroundResource(FileUtil.getFileExtensionBackground(item.fileName));
            }

            dataBinding.fileName.setText(item.fileName);
            dataBinding.fileSize.setText(FileUtil.getKBDisplaySizeString(item.fileSize));

            // Only the delete button forwards clicks, with the holder itself as handler.
            dataBinding.fileDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener, taps are ignored.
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder is reused only for
        // the same position and onCreateViewHolder runs once per distinct position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int viewPosition) {
        ((FileViewHolder)holder).bindItem(viewPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {

        // Inflated against the parent for its layout params, but not attached, since RecyclerView
        // adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_write_fileattach_horizontal, parent, false);
        return new FileViewHolder(v);
    }

    public void setData(List<FileData> addedFileList) {
        // Kept by reference, and notifyDataSetChanged rebinds every visible card.
        items = addedFileList;
        notifyDataSetChanged();
    }
}
