package com.sollara.android.mail.view.setting;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.NoticeData;
import com.sollara.android.mail.databinding.SettingNoticeListviewItemBinding;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.IOnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

class SettingNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<NoticeData> notices = new ArrayList<>();
	private IOnRecyclerViewItemClickListener itemClickListener;

	public SettingNoticeAdapter(Context context, IOnRecyclerViewItemClickListener itemClickListener) {
		this.context = context;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getItemCount() {
		if (notices == null) {
			return 0;
		}

		return notices.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((NoticeViewHolder)holder).bindData(position);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_notice_listview_item, parent, false);
		return new NoticeViewHolder(convertView);
	}

	public void setData(List<NoticeData> noticeList) {
		notices = noticeList;
		notifyDataSetChanged();
	}

	public class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ViewDataBinding binding;
		private int position;

		public NoticeViewHolder(@NonNull View itemView) {
			super(itemView);
			binding = DataBindingUtil.bind(itemView);
		}

		private void bindData(int position) {
			this.position = position;

			SettingNoticeListviewItemBinding settingNoticeListviewItemBinding = (SettingNoticeListviewItemBinding)binding;
			NoticeData noticeListData = notices.get(position);

			String formattedDate = "";
			String createDate = noticeListData.getCreateDate();
			try {
				String[] createDateSplit = createDate.split(" ");
				formattedDate = createDateSplit[0];
			} catch (Exception e) {
				formattedDate = createDate;
			}

			settingNoticeListviewItemBinding.message.setTextColor(Color.BLACK);
			settingNoticeListviewItemBinding.date.setTextColor(Color.BLACK);
			boolean isUnreadNoticeData = Util.getSharedData(context, "noti_seq_" + noticeListData.getNoticeSeq(), true);
			if (isUnreadNoticeData) {
				if (noticeListData.isCritical()) {
					settingNoticeListviewItemBinding.message.setTextColor(Color.RED);
					settingNoticeListviewItemBinding.date.setTextColor(Color.RED);
				}
				settingNoticeListviewItemBinding.message.setText(Html.fromHtml("<b>" + noticeListData.getTitle() + "</b>"));
				settingNoticeListviewItemBinding.date.setText(Html.fromHtml("<b>" + formattedDate + "</b>"));
			} else {
				if (noticeListData.isCritical()) {
					settingNoticeListviewItemBinding.message.setTextColor(Color.RED);
					settingNoticeListviewItemBinding.date.setTextColor(Color.RED);
				}
				settingNoticeListviewItemBinding.message.setText(noticeListData.getTitle());
				settingNoticeListviewItemBinding.date.setText(formattedDate);
			}

			settingNoticeListviewItemBinding.noticeItemLayout.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(view, position);
			}
		}
	}
}
