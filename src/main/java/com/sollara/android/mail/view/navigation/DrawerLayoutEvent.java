/*
 * Drives the navigation drawer's mail-box list and its account switching. setList() builds the box
 * adapter from the shared MailBoxDataDrawerLayer instance and registers this object as its clear
 * listener, so it must run before update() or send() touch mailBoxListView. A clear request passes
 * through onBoxClearSeletected, confirmClearBox, showConfirmDialog and then clearBox, which posts
 * the request in the background. On success, send() reloads the box list and onMailBoxLoaded()
 * refreshes the adapter and closes the loading dialog. The background steps write mailBoxData and
 * clearData, which their onPostExecute steps then read.
 */
package com.sollara.android.mail.view.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.AccountInfoData;
import com.sollara.android.mail.data.MailBoxDataDrawerLayer;
import com.sollara.android.mail.data.SimpleData;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.data.type.MailBoxDetailData;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.dialog.ListSelectionAlert;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class DrawerLayoutEvent implements MailBox_ListViewDrawerLayout.BoxClearSelected{

	private Context context;
	private MailBoxDataDrawerLayer mailBoxData;
	private ArrayList<MailBoxDetailData> mailBoxList;
	
	private Activity activity;
	private MailBox_ListViewDrawerLayout mailBoxListView;
	private NavigationDrawerFragment drawer;
	private LoadingDialog loadingDialog;
	private SimpleData clearData;
	private ListSelectionAlert accountSelectionAlert;
	private Dialog dialog;

	/**
	 * The context must be an Activity, or the cast throws ClassCastException; the activity is
	 * later checked to skip dialog work once it is finishing.
	 */
	public DrawerLayoutEvent(Context context)
	{
		this.context = context;
		this.activity = (Activity)context;
	}

	private void requestClearBox(int mBoxId)
	{
		JSONObject jObj = new JSONObject();
		try
		{
			// The body is a JSON object such as {"mboxids":7}; if put fails, the error is only
			// logged and the request still goes out with whatever the object holds.
			jObj.put("mboxids", mBoxId);
		}
		catch( Exception e )
		{
			Util.debugError(e);
		}

		HttpParameter[] values =
			{
				new HttpParameter( "reqid", AppData.getReqID()),
				new HttpParameter( "d", jObj.toString())
			};

		// The result is kept in clearData so that clearBox's onPostExecute can check isSuccess()
		// once the background step returns.
		clearData = new SimpleData( context, values, AppData.URL_MAIL_BOX_CLEAR );
	}
	
	private void dismissLoadingDialog()
	{
		// Skips the dismissal when the activity is gone or finishing, since the dialog's window is
		// torn down along with it.
		if( activity != null && !activity.isFinishing() )
		{
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
		}
	}

	private void onMailBoxLoaded()
	{
		// On failure the adapter keeps its old list, but the loading dialog is still dismissed so
		// the user is not left waiting.
		if (mailBoxData.isSuccess())
		{
			mailBoxList = mailBoxData.getAddedMailBoxList();
			mailBoxListView.setMailBoxDetailData(mailBoxList);
			mailBoxListView.notifyDataSetChanged();
			mailBoxListView.setBoxClearListener(DrawerLayoutEvent.this);

		}

		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	private void onAccountSelected( RadioButton selectedButton)
	{
		// A null selection closes the alert without switching accounts.
		if (selectedButton == null)
		{
			accountSelectionAlert.dismiss();
			return;
		}

		final AccountType tag = (AccountType) selectedButton.getTag();

		// With no drawer set, nothing happens and the alert stays open; otherwise the callback
		// stores the fetched data for the chosen account, clears AppData.beforeAccount, closes the
		// alert and restarts EntryInterface with update=true.
		if (drawer != null )
		{
			drawer.updateAccountInfo( "NavigationDrawer_SelectedAccount_AccountInfo_gal", tag, data ->
			{
				EntryInterface.setAccount(data, tag);

				AppData.beforeAccount = null;
				dismissAlert();

				if( DrawerLayoutEvent.this.context != null )
				{
					Intent i = new Intent(DrawerLayoutEvent.this.context, EntryInterface.class);
					i.putExtra( "update", true );
					DrawerLayoutEvent.this.context.startActivity( i );
				}

			});
		}
	}
	
	private void dismissAlert()
	{
		if( accountSelectionAlert != null && activity != null && !activity.isFinishing() )
		{
			accountSelectionAlert.dismiss();
		}
	}

	private void showConfirmDialog(final int boxId, String title, String message)
	{
		final NateMailDialog dialog = new NateMailDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton("삭제", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				clearBox(boxId);
			}
		});

		dialog.setNegativeButton("취소", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		dialog.show();
	}
	
	private void confirmClearBox(int boxID)
	{
		String title = "[알림] 삭제확인";
		String msg = "메일함을 비우시겠습니까?";

		// Boxes 50 and 60 get their own confirmation text; every other id uses the general
		// message.
		if (boxID == 50)
		{
			msg = "휴지통을 비우시겠습니까?";
		}
		else if( boxID == 60 )
		{
			msg = "스팸메일함을 비우시겠습니까?";
		}
		showConfirmDialog(boxID, title, msg);
	
	}
	
	/**
	 * 작성설명 : 기본 계정이 둘 이상인지 확인한다.
	 *
	 * @return
	 */
	public boolean canShowSubAddrSize()
	{
		// True only with more than one default account: a length-2 array gives true, while a null
		// holder, a null array or a single account gives false.
		AccountInfoData accountInfo = AppData.accountInfoData;
		boolean canShow = false;

		if (accountInfo == null)
		{
			return false;
		}

		AccountType[] info = accountInfo.getDefaultAccountInfo();

		if (info == null)
		{
			canShow = false;
		}
		else
		{
			if (info.length > 1)
			{
				canShow = true;
			}
			else
			{
				canShow = false;
			}
		}

		return canShow;
	}
	
	/**
	 * 작성설명 : Mail Box Menu > 비우기 Menu를 눌렀을때 이벤트 진행
	 */
	public void clearBox(final int boxId)
	{
		// Shown here and closed either by dismissLoadingDialog on failure or by onMailBoxLoaded
		// after the reload that send() starts.
		loadingDialog = new LoadingDialog( context );
		loadingDialog.show();
		CoroutinesAsyncTask<String, Integer, Long> call = new CoroutinesAsyncTask<String, Integer, Long>( "NavigationDrawer_ClearMailBox_eb" )
		{
			@Override
			protected Long doInBackground(String... params)
			{
				requestClearBox(boxId);
				return null;
			}

			@Override
			protected void onPostExecute(Long result)
			{
				if (clearData.isSuccess())
				{
					send();
				}
				else
				{
					dismissLoadingDialog();
				}
			}
		};
		call.execute( new String[]{""});


	}
	
	/**
	 * 작성설명 : 계정 선택 팝업창을 띄우고 기본 계정 리스트를 보여준다.
	 */
	public void main_Account_Selection()
	{
		// AccountList Insert

		accountSelectionAlert = new ListSelectionAlert(context, context.getString(R.string.list_selection_alert_title) )
		{
			@Override
			public void onChangedValue(RadioButton selectedButton)
			{
				onAccountSelected( selectedButton );
			}

		};

		// AppData.accountInfoData must be non-null here, as it is dereferenced without a check.
		AccountType defaultAccount = AppData.accountInfoData.getSelectedDefaultAccount();
		AccountType[] accountList = AppData.accountInfoData.getDefaultAccountInfo();

		if (accountList != null)
		{
			for (int i = 0; i < accountList.length; i++)
			{
				LinearLayout rl = accountSelectionAlert.createRadioButtonType1();
				RadioButton rb = (RadioButton) rl.getChildAt(0);

				try
				{
					// Each radio button's id is its index and its tag is the AccountType that
					// onAccountSelected reads back. The button whose text equals the selected
					// default account's address starts checked. An exception on a row skips only
					// that row.
					rb.setId(i);
					rb.setText(accountList[i].emailaddr);
					rb.setTag(accountList[i]);

					if (defaultAccount != null)
					{
						if (rb.getText().toString().equals(defaultAccount.emailaddr))
						{
							rb.setChecked(true);
						}
					}
					accountSelectionAlert.addRadioButton(rl);
				}
				catch( Exception e )
				{
				}
			}
		}
		accountSelectionAlert.show();
	}

	//삭제버튼 클릭했을때 매일함팝업창을 실행하는부분
	@Override
	public void onBoxClearSeletected(int boxID)
	{
		confirmClearBox(boxID);
	}

	public void onClick_selectedMailbox(View v)
	{
		String boxtype = (String) v.getTag();

	}


	public void send()
	{
		// Returns without reloading when the activity is finishing; in the clear flow, the dialog
		// opened by clearBox is reused rather than shown twice.
		if( activity == null || activity.isFinishing() )
		{
			return;
		}

		if( loadingDialog == null )
		{
			loadingDialog = new LoadingDialog(context);
		}
		
		if( !loadingDialog.isShowing() )
		{
			loadingDialog.show();
		}
		CoroutinesAsyncTask<String, Integer, Long> task = new CoroutinesAsyncTask<String, Integer, Long>("NavigationDrawer_ClearMailBox_MailBoxList_gmbl")
		{
			@Override
			protected Long doInBackground(String... params)
			{
				// The reload replaces mailBoxData with the shared instance, and onPostExecute then
				// hands its list to the adapter that setList() created.
				mailBoxData = MailBoxDataDrawerLayer.getInstance(context);
				mailBoxData.update();
				return null;
			}

			protected void onPostExecute(Long result)
			{
				onMailBoxLoaded();
			}
		};
		// MailBox 리스트(메일함별 메일 개수)를 가져오는 요청
		task.execute(new String[]{""});
	}
	
	/**
	 * 작성설명 : 메일함 어댑터를 생성하여 반환한다.
	 *
	 * @param drawer 네비게이션 드로우어
	 * @return 메일함 어댑터
	 */
	public MailBox_ListViewDrawerLayout setList( NavigationDrawerFragment drawer )
	{
		this.drawer = drawer;
		
		mailBoxData = MailBoxDataDrawerLayer.getInstance(context);
		mailBoxList = mailBoxData.getAddedMailBoxList();
		mailBoxListView = new MailBox_ListViewDrawerLayout(context, mailBoxList);
		mailBoxListView.setBoxClearListener( this );
		return mailBoxListView;
	}
	

	public void update(final boolean reFresh)
	{
		CoroutinesAsyncTask<String, Integer, Boolean> task = new CoroutinesAsyncTask<String, Integer, Boolean>("NavigationDrawer_MailBoxList_gmbl")
		{
			@Override
			protected Boolean doInBackground(String... params)
			{
				mailBoxData = MailBoxDataDrawerLayer.getInstance(context);
				mailBoxData.update(reFresh);
				return mailBoxData.isSuccess();
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				// The Boolean result may be null, so it is checked before unboxing; a failed
				// reload leaves the displayed list unchanged and involves no loading dialog.
				if (result != null && result.booleanValue())
				{
					mailBoxListView.setMailBoxDetailData(mailBoxData.getAddedMailBoxList());
					mailBoxListView.notifyDataSetChanged();
				}
			}
		};
		task.execute();
	}
}
