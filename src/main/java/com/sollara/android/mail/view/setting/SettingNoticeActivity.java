package com.sollara.android.mail.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.CriticalNoticeData;
import com.sollara.android.mail.data.NoticeData;
import com.sollara.android.mail.databinding.SettingNoticeBinding;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.HeaderDto;
import com.sollara.android.mail.network.retrofit.dto.response.NoticeDto;
import com.sollara.android.mail.network.retrofit.dto.response.NoticeListDto;
import com.sollara.android.mail.send.ListenableWorkerCallback;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SettingNoticeActivity extends BaseLockActivity {
	private SettingNoticeBinding binding;
	SettingNoticeAdapter noticeAdapter;
	List<NoticeData> noticeList = new ArrayList<>();

	private List<NoticeData> buildNoticeDataList(List<NoticeDto> noticeListItemDtoList) {
		List<NoticeData> noticeList = new ArrayList<>();
		boolean criticalNotiExist = Util.getSharedData(this, "critical_noti_exist", false);
		CriticalNoticeData criticalNoticeData = CriticalNoticeData.INSTANCE;
		String criticalNoticeSeq = criticalNoticeData.getNoticeSeq();
		if (criticalNotiExist) {
			NoticeData criticalNotice = new NoticeData();
			criticalNotice.setCritical(true);
			criticalNotice.setNoticeSeq(criticalNoticeSeq);
			criticalNotice.setTitle(criticalNoticeData.getTitle());
			criticalNotice.setCreateDate(criticalNoticeData.getCreateDate());
			noticeList.add(criticalNotice);
		}
		for (NoticeDto noticeListItemDto : noticeListItemDtoList) {
			if (noticeListItemDto != null && !TextUtils.isEmpty(noticeListItemDto.noticeSeq)
				&& !noticeListItemDto.noticeSeq.equals(criticalNoticeSeq)) {
				NoticeData noticeData = new NoticeData();
				noticeData.setCritical(false);
				noticeData.setNoticeSeq(noticeListItemDto.noticeSeq);
				noticeData.setTitle(noticeListItemDto.title);
				noticeData.setCreateDate(noticeListItemDto.createDate);
				noticeList.add(noticeData);
			}
		}
		return noticeList;
	}

	private boolean isCriticalNotice(String noticeSeq) {
		return !TextUtils.isEmpty(noticeSeq) && noticeSeq.equals(CriticalNoticeData.INSTANCE.getNoticeSeq());
	}

	private void openNoticeDetail(int recyclerViewIndex) {
		if (noticeList != null) {
			String noticeSeq = noticeList.get(recyclerViewIndex).getNoticeSeq();
			Util.setSharedData(getApplicationContext(), "noti_seq_" + noticeSeq, false);
			Intent intent = new Intent(SettingNoticeActivity.this, SettingNoticeDetailActivity.class);
			intent.putExtra("notice_seq", noticeSeq);
			intent.putExtra("critical_noti", isCriticalNotice(noticeSeq));
			startActivity(intent);
		}
	}

	private void initTitleBar() {
		binding.titleLayout.title.setText(getString(R.string.setting_notice_title));
		binding.titleLayout.back.setOnClickListener(v -> finish());
	}

	private void update() {
		showLoadingDialog();
		JSONObject jSONObjectVal = new JSONObject();
		try {
			jSONObjectVal.put("lastseq", 0);
			jSONObjectVal.put("limit", "30");
		} catch (Exception e) {
			Util.debugError(e);
		}
		Map<String, String> queryMap = new HashMap<>();
		queryMap.put("reqid", AppData.getReqID());
		queryMap.put("d", jSONObjectVal.toString());
		Call<NoticeListDto> call = Restful.mailApi().getNoticeList(getRequestQueryMap(queryMap));

		call.enqueue(requestCallback(new ListenableWorkerCallback() {
			@Override
			public <T> void onResponse(Call<T> call, Response<T> response) {
				dismissLoadingDialog();

				T result = response.body();
				if (result instanceof NoticeListDto) {
					NoticeListDto noticeListDto = (NoticeListDto) result;

					HeaderDto headerDto = noticeListDto.header;
					if (headerDto != null) {
						int rcode = headerDto.rcode;
						if (rcode == 100) {
							noticeList = buildNoticeDataList(noticeListDto.getNoticeList());
							if (noticeAdapter != null) {
								noticeAdapter.setData(noticeList);
								return;
							}
						} else {
							onRequestFailure(rcode, headerDto.msg);
							return;
						}
					}
				}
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.setting_notice);
		if (!AppData.INITIALIZED_APP) {
			return;
		}
		initTitleBar();
		noticeAdapter = new SettingNoticeAdapter(this, (view, position)-> openNoticeDetail(position));
		binding.noticeListView.setAdapter(noticeAdapter);
		update();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (noticeAdapter != null) {
			noticeAdapter.notifyDataSetChanged();
		}
	}
}
