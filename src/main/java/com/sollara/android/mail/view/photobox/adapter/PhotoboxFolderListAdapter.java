/*
 * Adapts a list of photo folders (buckets) for a list view. Each row shows a thumbnail loaded by
 * Glide from the bucket's photo, the folder name and a formatted photo count. Tapping a row asks
 * the hosting PhotoboxActivity to build that folder's photo list, and release empties the list
 * shared with the caller.
 */
package com.sollara.android.mail.view.photobox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollara.android.mail.R;
import com.sollara.android.mail.view.photobox.PhotoboxActivity;

import java.util.ArrayList;

public class PhotoboxFolderListAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    private ArrayList<PhotoboxActivity.BucketInfo> bucketList = null;

    public PhotoboxFolderListAdapter(Context context, ArrayList<PhotoboxActivity.BucketInfo> bucketList) {
        this.context = context;
        this.bucketList = bucketList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list, as left by release, reports zero rows.
        return bucketList == null ? 0 : bucketList.size();
    }

    @Override
    public PhotoboxActivity.BucketInfo getItem(int position) {
        return bucketList == null ? null : bucketList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder folderViewHolder = null;

        // Recycled rows reuse the holder stored in their tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photobox_folder_list_row, null);
            folderViewHolder = new FolderViewHolder(convertView);
            convertView.setTag(folderViewHolder);
        } else {
            folderViewHolder = (FolderViewHolder) convertView.getTag();
        }

        PhotoboxActivity.BucketInfo bucketInfo = bucketList.get(position);
        // A null entry in the list yields a null row view.
        if (bucketInfo == null) {
            return null;
        }
        Glide.with(context).load(bucketInfo.bucketPhoto.getUri()).into(folderViewHolder.photoView);
        // An empty or null bucket name is shown as "0".
        String bucketName = TextUtils.isEmpty(bucketInfo.bucketNm) ? "0" : bucketInfo.bucketNm;
        folderViewHolder.folderNameView.setText(bucketName);
        folderViewHolder.countView.setText(context.getResources().getString(R.string.photobox_folder_count, bucketInfo.bucketPhotoCount));

        // A new listener is bound on every call, so a recycled row always opens the bucket it
        // currently displays.
        FolderClickListener folderClickListener = new FolderClickListener(bucketInfo.bucketId);
        convertView.setOnClickListener(folderClickListener);

        return convertView;
    }

    /**
     * Clears the same list object that was passed in, then drops it, so getCount returns 0
     * afterwards.
     */
    public void release() {
        if (bucketList != null) {
            bucketList.clear();
            bucketList = null;
        }
    }

    private class FolderViewHolder {
        private ImageView photoView;
        private TextView folderNameView;
        private TextView countView;

        public FolderViewHolder(View view) {
            photoView = (ImageView) view.findViewById(R.id.photo);
            folderNameView = (TextView) view.findViewById(R.id.folder_nm);
            countView = (TextView) view.findViewById(R.id.count);
        }
    }

    private class FolderClickListener implements View.OnClickListener {
        private int bucketId;

        public FolderClickListener(int bucketId) {
            this.bucketId = bucketId;
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing unless the adapter was built with a PhotoboxActivity as its
            // context.
            if (context instanceof PhotoboxActivity) {
                PhotoboxActivity photoboxActivity = (PhotoboxActivity) context;
                photoboxActivity.makePhotoListInFolder(bucketId);
            }
        }
    }
}
