/*
 * Adapts thumbnail items for the photo grid. Recycled cells are reset and redrawn from each item's
 * selection state, and videos get a duration label and a frame thumbnail. A tap is forwarded to
 * PhotoboxActivity.onItemPhotoClick with the cell's overlay views; a long press opens the item's
 * media content URI in an external viewer. The host context must be a PhotoboxActivity, because
 * the view holder casts it to read the column count.
 */
package com.sollara.android.mail.view.photobox.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sollara.android.mail.R;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.photobox.PhotoboxActivity;
import com.sollara.android.mail.view.photobox.data.ThumbImageItem;

import java.util.ArrayList;

public class PhotoboxPhotoListAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;

    private ArrayList<ThumbImageItem> photoList = null;

    public PhotoboxPhotoListAdapter(Context context, ArrayList<ThumbImageItem> photoList) {
        this.context = context;
        this.photoList = photoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photoList == null ? 0 : photoList.size();
    }

    @Override
    public ThumbImageItem getItem(int position) {
        return photoList == null ? null : photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder photoViewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photobox_photo_list_row, null);
            photoViewHolder = new PhotoViewHolder(convertView);
            convertView.setTag(photoViewHolder);
        } else {
            photoViewHolder = (PhotoViewHolder) convertView.getTag();
        }

        final ThumbImageItem photoItem = photoList.get(position);
        if (photoItem == null) {
            return null;
        }
        // check box setting
        photoViewHolder.checkboxView.setSelected(false);
        // Clears the selected state first because recycled cells may still show a previous item's
        // selection.
        photoViewHolder.opacityView.setSelected(false);

        if (photoItem.isSelected()) {
            setChecked(photoViewHolder.opacityView, photoViewHolder.checkboxView, true);
        }

        String mimeType = photoItem.getMimeType();
        // Video items are recognised by a MIME type starting with "video/"; everything else is
        // loaded as an image and the video overlay is hidden.
        if (mimeType.startsWith("video/")) {
            photoViewHolder.videoLayout.setVisibility(View.VISIBLE);
            long duration = photoItem.getDuration();
            if (duration > 0) {
                // Formatted as HH:mm:ss in UTC, then a leading "00:" is dropped: a value
                // formatting as "00:01:05" shows as "01:05". A non-positive duration shows an
                // empty label.
                String strDur = Util.getDateWithFormatUTC(duration, "HH:mm:ss");
                strDur = strDur.startsWith("00:") ? strDur.replaceFirst("00:", "") : strDur;
                photoViewHolder.videoDurationView.setText(strDur);
            } else {
                photoViewHolder.videoDurationView.setText("");
            }
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            // Glide's frame takes microseconds, so the thumbnail is the frame at one second.
            requestBuilder.load(photoItem.getUri()).frame(1000000L).into(photoViewHolder.photoView);
        } else {
            photoViewHolder.videoLayout.setVisibility(View.GONE);
            Glide.with(context).load(photoItem.getUri()).into(photoViewHolder.photoView);
        }

        // One listener handles both tap and long press for this cell and carries the item at this
        // position.
        PhotoClickListener photoClickListener = new PhotoClickListener(photoViewHolder.opacityView, photoViewHolder.checkboxView, position);
        convertView.setOnClickListener(photoClickListener);
        convertView.setOnLongClickListener(photoClickListener);

        return convertView;
    }

    class PhotoViewHolder {
        private ImageView photoView = null;
        private ImageView checkboxView = null;
        private ImageView opacityView = null;
        private ConstraintLayout videoLayout = null;
        private TextView videoDurationView = null;

        PhotoViewHolder(View view) {
            photoView = (ImageView) view.findViewById(R.id.photo);
            checkboxView = (ImageView) view.findViewById(R.id.checkbox);
            opacityView = (ImageView) view.findViewById(R.id.opacity);
            videoLayout = (ConstraintLayout) view.findViewById(R.id.photo_item_video_layout);
            videoDurationView = (TextView) view.findViewById(R.id.photo_item_video_duration);

            // Cells are square, with a side of the display width divided by the grid column count;
            // for example, 1080 / 3 gives 360 by 360.
            int width = Util.getDisplayWidth(context) / ((PhotoboxActivity) context).getGridColumnCount();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            photoView.setLayoutParams(params);

            RelativeLayout.LayoutParams opacityParams = new RelativeLayout.LayoutParams(width, width);
            opacityView.setLayoutParams(opacityParams);
        }
    }

    class PhotoClickListener implements View.OnClickListener, View.OnLongClickListener {
        private ImageView opacityView = null;
        private ImageView checkboxView = null;
        private ThumbImageItem item = null;

        public PhotoClickListener(ImageView opacityView, ImageView checkboxView, int position) {
            this.opacityView = opacityView;
            this.checkboxView = checkboxView;
            // The item is captured when the listener is created, so it matches the position bound
            // in getView.
            this.item = photoList.get(position);
        }

        @Override
        public void onClick(View v) {
            if (context instanceof PhotoboxActivity) {
                PhotoboxActivity photoboxActivity = (PhotoboxActivity) context;
                photoboxActivity.onItemPhotoClick(opacityView, checkboxView, item);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The file-name extension decides whether the file can be opened; no MIME type shows
            // an error toast instead.
            String mimeType = FileUtil.getMimeTypeFromExtension(item.getFileNm());

            if (mimeType != null && !"".equals(mimeType)) {
                try {
                    Uri uri = null;
                    // The content URI is built from the item id under the video or images
                    // collection, according to the item's MIME type.
                    if (item.getMimeType().startsWith("video/"))
                        uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.getId());
                    else
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.getId());

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    PhotoboxActivity photoboxActivity = (PhotoboxActivity) context;
                    // The host is told before leaving for the external viewer; a failure to start
                    // the viewer only shows a toast.
                    photoboxActivity.setForceRelease();
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, item.getFileNm() + "\n" + "파일을 연결 할 수 없습니다.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, item.getFileNm() + "\n" + "파일을 연결 할 수 없습니다.", Toast.LENGTH_LONG).show();
            }

            // Returning true consumes the long press, so the tap handler is not also run.
            return true;
        }
    }

    public void release() {
        if (photoList != null) {
            photoList.clear();
            photoList = null;
        }
    }

    /**
     * Sets the overlay and checkbox to the same selected state and keeps the flag as a Boolean in
     * the checkbox tag.
     */
    public void setChecked(ImageView opacityView, ImageView boxView, boolean checked) {
        opacityView.setSelected(checked);
        boxView.setSelected(checked);
        boxView.setTag(checked);
    }
}
