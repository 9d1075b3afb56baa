/*
 * Supplies the drawer's account rows: one per external account, plus either one row per default
 * account or a single row when there are several defaults. Each getView call inflates a fresh row
 * and fills its icon, address and unseen count from the AccountType at position+1. It then stores
 * that AccountType on the row's account layout tag for click handling. getItemHeightofListView
 * uses getView to sum the measured row heights.
 */
package com.sollara.android.mail.view.navigation;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.AccountInfoData;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.util.AppData;

public class DrawerLayoutSubMenuAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	private Activity activity;
	private AccountInfoData accountInfo;

	public DrawerLayoutSubMenuAdapter(Activity _Activity, AccountInfoData accountInfo)
	{
		activity = _Activity;
		inflater = LayoutInflater.from(_Activity);
		this.accountInfo = accountInfo;
	}

	public int getCount()
	{
		// Several default accounts collapse into one row: 3 defaults and 2 externals give 2+1 = 3
		// rows, while 1 default and 2 externals give 1+2 = 3. A null accountInfo gives 0.
		if (accountInfo != null)
		{
			int externalCount = accountInfo.getExternalAccountsSize();
			int defaultCount = accountInfo.getDefaultAccountsSize();
			if( defaultCount > 1 )
			{
				return externalCount +1;
			}
			else
			{
				return defaultCount+externalCount;
			}
		}
		else
		{
			return 0;
		}
	}

	public Object getItem(int position)
	{
		// Both getItem and getItemId return the position itself; the row's data lives on the
		// account layout tag instead.
		return position;
	}

	public int getItemHeightofListView(ListView listView,int cnt) {

		int totalHeight = 0;

		for (int i = 0; i < cnt; i++) {

			View listItem = getView(i, null, listView);

			// UNSPECIFIED specs let each row take its natural height. Summing the first cnt rows
			// gives, for example, 3 rows of 48px = 144px, with no divider space added.
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}

		return totalHeight;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public void setAccountInfo(AccountInfoData accountData)
	{
		accountInfo = accountData;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		View row = null;
		ViewHolder holder = new ViewHolder();
		row = inflater.inflate(R.layout.drawerlayout_sub_menu_item, null);

		holder.iconView = (TextView) row.findViewById(R.id.textView1);
		holder.emailView = (TextView) row.findViewById(R.id.textView2);
		holder.unseenCountView = (TextView) row.findViewById(R.id.textView3);
		holder.accountLayout = (RelativeLayout) row.findViewById(R.id.drawer_layout_mail_account);

		row.setTag(holder);

		AccountType data = null;

		int count = 0;

		// accountInfo must be set before rows are drawn, since it is dereferenced without a check.
		data = accountInfo.getPositionAccountInfo(position+1);

		if (position+1 == 0)
		{
			data.icon_default = R.drawable.allmail_60;
			holder.iconView.setBackgroundResource(R.drawable.allmail_60);
			holder.emailView.setText(activity.getString(R.string.homescreenListView_allReceivedMail));
			count = accountInfo.getAllUnseen();
		}
		else {

			if (data.emailaddr != null) {

				String emailaddr = data.emailaddr;

				// The icon is chosen by the first domain substring found in the address, tested in
				// this order. An address matching none gets the same icon as the first group, and
				// a null address leaves icon_default as it was.
				if (emailaddr.indexOf("drabenia.com") > -1
						|| emailaddr.indexOf("empal.com") > -1
						|| emailaddr.indexOf("netsgo.com") > -1
						|| emailaddr.indexOf("empas.com") > -1
						|| emailaddr.indexOf("lycos.co.kr") > -1) {
					data.icon_default = R.drawable.icon_nate_90;
				}
				else if(emailaddr.indexOf("naver.com") > -1) {
					data.icon_default = R.drawable.icon_naver_90;
				}
				else if(emailaddr.indexOf("daum.net") > -1 || emailaddr.indexOf("hanmail.net") > -1 ) {
					data.icon_default = R.drawable.icon_daum_90;
				}
				else if(emailaddr.indexOf("gmail.com") > -1) {
					data.icon_default = R.drawable.icon_google_90;
				}
				else if(emailaddr.indexOf("paran.com") > -1) {
					data.icon_default = R.drawable.icon_paran_90;
				}
				else if(emailaddr.indexOf("cyworld.com") > -1) {
					data.icon_default = R.drawable.icon_cyworld_90;
				}
				else if(emailaddr.indexOf("hanafos.com") > -1) {
					data.icon_default = R.drawable.icon_hanafos_90;
				}
				else if(emailaddr.indexOf("yahoo.co") >-1) {
					data.icon_default = R.drawable.icon_yahoo_90;
				}
				else if(emailaddr.indexOf("hotmail.co") >-1) {
					data.icon_default = R.drawable.icon_hotmail_90;
				}
				else {
					data.icon_default = R.drawable.icon_nate_90;
				}
			}

			holder.iconView.setBackgroundResource(data.icon_default);
			holder.emailView.setText(data.emailaddr);
			count = data.unseen;
		}

		// A row with an empty address becomes an add-account entry with small grey text. Its
		// unseen count is hidden rather than removed, so the row keeps its layout.
		if (holder.emailView.getText().equals("") == true) {
			holder.emailView.setTextAppearance(activity, android.R.style.TextAppearance_Small);
			holder.emailView.setText(activity.getResources().getString(R.string.add_account));
			holder.emailView.setTextColor(Color.parseColor("#FFd1d1d1"));
			holder.unseenCountView.setVisibility(View.INVISIBLE);
		}else {
			holder.unseenCountView.setVisibility(View.VISIBLE);
		}

		holder.unseenCountView.setText(Integer.toString(count));

		// The row's views are stored back on the AccountType, so the object tagged on
		// accountLayout can reach the icon and address views later.
		data.textView1 = holder.iconView;
		data.emailAddressTextView = holder.emailView;

		if (position+1 == 0)
		{
			data.reqid = AppData.getReqID();
		}

		holder.accountLayout.setTag(data);

		return row;
	}

	private class ViewHolder
	{
		public TextView iconView;
		public TextView emailView;
		public TextView unseenCountView;
		public RelativeLayout accountLayout;
	}
}
