/*
 * Shows one email address with two server-backed actions: adding or removing it as a friend, and
 * blocking or unblocking it. onCreate reads the address from the intent, binds the views and then
 * looks the address up in the block list. The answer sets isBlocked, and updateButtons lays out
 * the rows and makes mainLayout visible. The click handlers and network callbacks share the
 * isFriend and isBlocked flags, which flip only after the server answers with rcode 100.
 */
package com.sollara.android.mail.view.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.AccountInfoData;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.BlockReceiverListDto;
import com.sollara.android.mail.network.retrofit.dto.response.BlockResultDto;
import com.sollara.android.mail.network.retrofit.dto.response.DefaultDto;
import com.sollara.android.mail.network.retrofit.dto.response.HeaderDto;
import com.sollara.android.mail.send.ListenableWorkerCallback;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.android.mail.view.title.TitleViewerAddAddress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MailAddressAdd1Activity extends BaseLockActivity {
	private interface BooleanCallback {
		void onResult(boolean result);
	}

	/**
	 * True when the intent has no non-empty "selector_email". In that case the plain "email" and
	 * "person" extras are used, the friend row can be shown, isFriend may start true, and the
	 * caller receives this flag as its result.
	 */
	private boolean noSelectorEmail;
	private LinearLayout titleContainer;
	private String person;
	private String email;
	private RelativeLayout addFriendLayout;
	private ImageView friendIcon;
	private TextView emailView;
	private LayoutInflater inflater;
	private LinearLayout mainLayout;
	private boolean isFriend; // 주소록 친구 등록 상태
	/**
	 * Set by the block-list lookup and flipped after each block change the server accepts; it
	 * chooses the "D" or "C" type that requestSetBlock sends.
	 */
	private boolean isBlocked = false;

	private View emptyView;
	private TextView addFriendText;
	private TextView blockingText;
	private RelativeLayout blockingLayout;

	/**
	 * Overwritten by the "target" extra, which may be null, in which case updateTitleView falls
	 * back to a fixed title.
	 */
	private String titleInfo = "";

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed because that call finishes the activity,
		// and a result set after finishing is not delivered.
		Intent intent = new Intent();
		intent.putExtra(MailReadActivity.RESPONSE_RELOAD_DATA, noSelectorEmail);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mail_address_add_1);

		// Without app initialization the screen stops after the layout: no extras are read, no
		// views are looked up and no block check runs.
		if(!AppData.INITIALIZED_APP) {
			return;
		}

		// The order matters: bindEmailInfo needs the address from readIntentExtras and the views
		// found by initView, and the block check needs the address.
		readIntentExtras();
		initView();
		bindEmailInfo();

		// On the success path the loading dialog shown by checkBlocked is dismissed here; the
		// callback's failure paths dismiss it themselves.
		checkBlocked(blocked -> {
			dismissLoadingDialog();
			updateButtons(blocked);
		});
	}

	/**
	 * The parameter shadows the field. Example: with blocked false, isFriend true and
	 * noSelectorEmail true, the empty view and the block row are hidden, the friend row is shown
	 * with the delete_friend label, and the friend icon is visible.
	 */
	private void updateButtons(boolean isBlocked) {
		if (isBlocked) {
			emptyView.setVisibility(View.GONE);
			addFriendLayout.setVisibility(View.GONE);
			blockingText.setText(R.string.unblocking);
		} else {
			if (isFriend) {
				emptyView.setVisibility(View.GONE);
				blockingLayout.setVisibility(View.GONE);
				addFriendText.setText(R.string.delete_friend);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				blockingLayout.setVisibility(View.VISIBLE);
				addFriendText.setText(R.string.add_friend);
			}
			addFriendLayout.setVisibility(noSelectorEmail ? View.VISIBLE : View.GONE);
			blockingText.setText(R.string.blocking);
		}

		friendIcon.setVisibility( isFriend ? View.VISIBLE : View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
	}

	private void initView() {
		inflater = LayoutInflater.from(MailAddressAdd1Activity.this);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		friendIcon = (ImageView) findViewById(R.id.friendIcon);
		emailView = (TextView) findViewById(R.id.emailView);
		addFriendLayout = (RelativeLayout) findViewById(R.id.addFriendLayout);
		addFriendText = (TextView) findViewById(R.id.addFriendText);
		blockingLayout = (RelativeLayout) findViewById(R.id.blockingLayout);
		blockingText = (TextView) findViewById(R.id.blockingText);
		emptyView = findViewById(R.id.emptyView);

		// The block state is read again from the server before any friend change. If the address
		// is blocked, the confirm dialog has no cancel button, and its OK runs requestSetBlock,
		// which sends type "D" because isBlocked is true.
		addFriendLayout.setOnClickListener(v -> checkBlocked(blocked -> {
			if (blocked) {
				dismissLoadingDialog();
				showConfirmDialog(getString(R.string.blocking_mail_popup_message), false);
				updateButtons(true);
			} else {
				requestAddFriend();
			}
		}));

		blockingLayout.setOnClickListener(v -> {
			if (TextUtils.isEmpty(email)) {
				return;
			}
			onBlockToggleClicked();
		});
	}

	/**
	 * Blocking needs confirmation and is turned down with a toast when AppData.accountInfoData
	 * reports an account type for the address; unblocking is sent at once, without a dialog.
	 */
	private void onBlockToggleClicked() {
		if (!isBlocked) {
			AccountInfoData accountInfoData = AppData.accountInfoData;
			if (accountInfoData != null
					&& accountInfoData.getAccountType(email) != null) {
				Toast.makeText(getApplicationContext(), R.string.no_allow_spam, Toast.LENGTH_SHORT).show();
				return;
			}
			showConfirmDialog(getString(R.string.unblocking_email_popup_message), true);
			return;
		}
		requestSetBlock();
	}

	/**
	 * Asks getBlockList for entries that match the address. The address counts as blocked only for
	 * rcode 100 with non-null data whose count is above 0, so a count of 0 gives false. Other
	 * rcodes and unexpected bodies report a failure without calling updateButtons, while the two
	 * onFailure paths draw the unblocked layout.
	 */
	private void checkBlocked(BooleanCallback listener) {
		showLoadingDialog();
		Map<String, String> queryMap = buildQueryMap(email);
		Map<String, String> map = getRequestQueryMap(queryMap, "gdml");
		Restful.mailApi().getBlockList(map).enqueue(requestCallback(new ListenableWorkerCallback() {
			@Override
			public <T> void onResponse(Call<T> call, Response<T> response) {
				T body = response.body();
				if(body instanceof BlockReceiverListDto) {
					BlockReceiverListDto.BlockListDto data;
					BlockReceiverListDto dto = (BlockReceiverListDto) body;

					HeaderDto header = dto.header;
					if(header != null) {
						switch(header.rcode) {
							case 100:
								isBlocked = ((data = dto.data) != null && data.count > 0);
								listener.onResult(isBlocked);
								return;
							default:
								dismissLoadingDialog();
								onRequestFailure(dto.header.rcode, dto.header.msg);
								return;
						}
					}
				}

				dismissLoadingDialog();
				onRequestFailure();
			}

			@Override
			public <T> void onFailure(Call<T> call, Throwable t) {
				dismissLoadingDialog();
				updateButtons(false);
				onRequestFailure();
			}

			@Override
			public <T> void onFailure(Call<T> call, Response<T> response) {
				dismissLoadingDialog();
				updateButtons(false);
				onRequestFailure(response);
			}}));
	}

	@NonNull
	private Map<String, String> buildQueryMap(String email) {
		Map<String, String> map = new HashMap<>();
		map.put("searchtxt", email);
		return map;
	}

	/**
	 * Sends a one-address list with type "D" when isBlocked is true and "C" otherwise; a
	 * JSONException is only printed and the request still goes out. Example: with isBlocked false,
	 * "C" is sent, and an answer of rcode 100 with count 1 flips isBlocked to true, redraws the
	 * blocked layout and shows the blocking_mail toast.
	 */
	private void requestSetBlock() {
		showLoadingDialog();

		JSONObject jsonObject = new JSONObject();
		JSONArray emailinfos = new JSONArray();
		try {
			emailinfos.put(email);
			jsonObject.put("emails", emailinfos);
			if (isBlocked) {
				jsonObject.put("type", "D");
			} else {
				jsonObject.put("type", "C");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> map = new HashMap<>();
		map.put("reqid", AppData.getReqID());
		map.put("c", "stdm");
		map.put("d", jsonObject.toString());
		Restful.mailApi().setBlock(getRequestQueryMap(map)).enqueue(requestCallback(new ListenableWorkerCallback() {
			@Override
			public <T> void onResponse(Call<T> call, Response<T> response) {
				dismissLoadingDialog();
				T body = response.body();
				if(body instanceof BlockResultDto) {
					BlockResultDto.BlockCountDto data;
					BlockResultDto dto = (BlockResultDto) body;

					HeaderDto header = dto.header;
					if(header != null) {
						int rcode = header.rcode;
						switch(rcode) {
							case 100:
								if ((data = dto.data) != null && data.count > 0) {
									isBlocked = !isBlocked;
									updateButtons(isBlocked);
									Toast.makeText(getApplicationContext(), isBlocked ? R.string.blocking_mail : R.string.unblocking_mail, Toast.LENGTH_SHORT).show();
								} else if (!isCriticalErrorCode(rcode, header.msg)) {
									String name = isBlocked ? getString(R.string.blocking) : getResources().getString(R.string.unblocking);
									showErrorDialog("[오류] " +name, dto.header.msg);
								}
								return;
							default:
								onRequestFailure();
								return;
						}
					}
				}
				onRequestFailure();
			}

			@Override
			public <T> void onFailure(Call<T> call, Throwable t) {
				dismissLoadingDialog();
				onRequestFailure();
			}

			@Override
			public <T> void onFailure(Call<T> call, Response<T> response) {
				dismissLoadingDialog();
				onRequestFailure(response);
			}}));
	}

	private void bindEmailInfo() {

		emailView.setText(email);
		final Drawable drawable = getDrawable(R.drawable.friend_44_act);
		// The image is drawn at half its intrinsic size plus 5 pixels, so a drawable 40 pixels
		// wide gets a width of 25.
		drawable.setBounds(0, 0, (drawable.getIntrinsicWidth()/2) + 5, (drawable.getIntrinsicHeight()/2) + 5);

		final Spannable spannable = SpannableStringBuilder.valueOf(getResources().getString(R.string.add_friend_address_help));
		// The image replaces the single character at index 46 of the help string, so that string
		// must be at least 47 characters long or setSpan throws.
		spannable.setSpan(new ImageSpan(drawable), 46, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)findViewById(R.id.addFriendSubText)).setText(spannable);

		updateTitleView();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			// Example: an empty or absent "selector_email" makes noSelectorEmail true and takes
			// the address from "email"; isFriend is then true only if "mcategory" equals "1",
			// ignoring case.
			noSelectorEmail = TextUtils.isEmpty(intent.getStringExtra("selector_email"));
			if(noSelectorEmail) {
				email = intent.getStringExtra("email");
				person = intent.getStringExtra("person");
			} else {
				email = intent.getStringExtra("selector_email");
				person = intent.getStringExtra("selector_person");
			}

			titleInfo = intent.getStringExtra("target");

			isFriend = "1".equalsIgnoreCase(intent.getStringExtra("mcategory")) && noSelectorEmail;
		}
	}

	private void showErrorDialog(String title, String message) {
		NateMailDialog dialog = new NateMailDialog(this);
		if(!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		dialog.setMessage(message);
		dialog.setPositiveButton("확인", (dialog1, which) -> {});

		// The dialog opens only while the activity is not finishing, because it is called from
		// network callbacks that can arrive as the screen closes.
		if(!isFinishing()) {
			dialog.show();
		}
	}

	private void showConfirmDialog(String message, boolean hasCancelButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		// OK always runs requestSetBlock, whatever the message, and the optional cancel button
		// only closes the dialog.
		builder.setPositiveButton(R.string.is_ok, (dialog1, which) -> requestSetBlock());

		if(hasCancelButton) {
			builder.setNegativeButton(android.R.string.cancel, (dialog1, which) -> {
			});
		}
		if(!isFinishing()) {
			builder.show();
		}
	}

	private void updateTitleView() {
		// The previous title container is removed before a new one is inserted at index 0, so
		// repeated calls do not stack titles; only a null titleInfo gets the fallback text, and an
		// empty one is passed through unchanged.
		mainLayout.removeView(titleContainer);
		titleContainer = (LinearLayout) inflater.inflate(R.layout.title_add_layout_add_address_activity, null);
		mainLayout.addView(titleContainer, 0);

		TitleViewerAddAddress titleView = (TitleViewerAddAddress) mainLayout.findViewById(R.id.title);
		if(titleInfo != null)
			titleView.setInfo(titleInfo);
		else
			titleView.setInfo("주소록 추가");

	}

	/**
	 * Sends the address and person with type "NF" when isFriend is true and "F" otherwise. This
	 * runs only after checkBlocked found the address unblocked, so on rcode 100 the flipped
	 * isFriend is drawn with updateButtons(false), and MailListActivity is told to reload.
	 */
	private void requestAddFriend() {
		showLoadingDialog();

		JSONObject jsonObject = new JSONObject();
		JSONObject emailInfo = new JSONObject();
		JSONArray emailinfos = new JSONArray();
		try {
			emailInfo.put("email", email);
			emailInfo.put("personal", person);
			emailinfos.put(emailInfo);
			jsonObject.put("emailinfos", emailinfos);
			if (isFriend)
				jsonObject.put("type", "NF");
			else
				jsonObject.put("type", "F");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> map = new HashMap<>();
		map.put("reqid", AppData.getReqID());
		map.put("c", "sf");
		map.put("d", jsonObject.toString());
		Restful.mailApi().updateFriendMail(getRequestQueryMap(map)).enqueue(requestCallback(new ListenableWorkerCallback() {
			@Override
			public <T> void onResponse(Call<T> call, Response<T> response) {
				dismissLoadingDialog();
				T body = response.body();
				if(body instanceof DefaultDto) {
					DefaultDto dto = (DefaultDto) body;

					HeaderDto header = dto.header;
					if(header != null) {
						int rcode = header.rcode;
						switch(rcode) {
							case 100:
								isFriend = !isFriend;
								updateButtons(false);
								Toast.makeText(getApplicationContext(), isFriend ? R.string.add_friend_mail : R.string.delete_friend_mail, Toast.LENGTH_SHORT).show();
								MailListActivity.setReload(true);
								return;
							default:
								// Any other rcode shows an error dialog unless isCriticalErrorCode
								// returns true for it, and isFriend stays unchanged.
								if (!isCriticalErrorCode(rcode, header.msg)) {
									String name = isFriend ? getString(R.string.add_friend) : getResources().getString(R.string.delete_friend);
									showErrorDialog("[오류] " + name, dto.header.msg);
								}
								return;
						}
					}
				}
				onRequestFailure();
			}
			@Override
			public <T> void onFailure(Call<T> call, Throwable t) {
				dismissLoadingDialog();
				onRequestFailure();
			}

			@Override
			public <T> void onFailure(Call<T> call, Response<T> response) {
				dismissLoadingDialog();
				onRequestFailure(response);
			}}));
	}

	/**
	 * Opens MailAddressAdd2Activity with the address under "email" and the person under "name".
	 */
	public void addAddressBook(View view) { // 주소록에 등록 버튼 클릭
		HashMap<String, String> map = new HashMap<>();
		map.put("email", email);
		map.put("name", person);
		Util.startActivity(MailAddressAdd1Activity.this, MailAddressAdd2Activity.class, map);
	}

	public void onTitleClickFinish(View target) {
		// Returns the same result as the back button before closing.
		Intent intent = new Intent();
		intent.putExtra(MailReadActivity.RESPONSE_RELOAD_DATA, noSelectorEmail);
		setResult(RESULT_OK, intent);
		finish();
	}
}
