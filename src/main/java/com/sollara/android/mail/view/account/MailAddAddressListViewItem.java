/*
 * Adapter that draws a fixed list of mail providers from parallel static arrays, one row for each
 * entry of MailAddrName. Each getView call inflates a new row and fills in the icon and name for
 * that index. It also stores the position as the tag of the row's click target and of its add
 * icon, and MailAddAddressActivity reads that tag back to look up the domain.
 */
package com.sollara.android.mail.view.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;

public class MailAddAddressListViewItem extends BaseAdapter {

	/**
	 * Entries at the same index describe one provider, so these arrays must stay in the same
	 * order, and MailAddrResource and MailAddrDomain need at least as many entries as
	 * MailAddrName.
	 */
	public static final int[] MailAddrResource = {R.drawable.icon_nate_9050, R.drawable.icon_naver_9050, R.drawable.icon_daum_9050, R.drawable.icon_google_9050, R.drawable.icon_nate_90};
	public static final String[] MailAddrName = {"네이트", "네이버", "다음", "Gmail", "기타"};
	public static final String[] MailAddrDomain = {"drabenia.com", "naver.com", "hanmail.net", "gmail.com", "none"};
	/**
	 * The row count comes from MailAddrName alone, which gives five rows here.
	 */
	public static final int sizeResource =  MailAddrName.length;
	public final String[] MailTemplete = {"nate", "naver", "daum", "google", "etc", "phoneEmail"};
	private Activity activity;
	private LayoutInflater inflater;

	public MailAddAddressListViewItem(Activity _activity) {
		activity = _activity;
		inflater = LayoutInflater.from(_activity);
	}

	@Override
	public int getCount() {
		return sizeResource;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored, so every row is inflated fresh, and the holder set as the tag is
	 * never read back here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddrListViewHolder holder = new AddrListViewHolder();

		View addressView = inflater.inflate(R.layout.mail_add_address_listview_item, null);

		holder.addr_icon = (ImageView) addressView.findViewById(R.id.addr_icon);
		holder.addr_name = (TextView) addressView.findViewById(R.id.addr_name);
		holder.addr_add = (ImageView) addressView.findViewById(R.id.addr_add);
		holder.eventListener = (RelativeLayout) addressView.findViewById(R.id.mail_add_event_listener);

		if(sizeResource > position) {
			holder.addr_icon.setImageResource(MailAddrResource[position]);
			holder.addr_name.setText(MailAddrName[position]);
		} else {
			holder.addr_icon.setVisibility(View.GONE);
			holder.addr_name.setText(MailAddrName[position]);
		}

		addressView.setTag(holder);

		// MailAddAddressActivity casts these tags to Integer, so they must stay boxed int
		// positions.
		holder.eventListener.setTag(position);
		holder.addr_add.setTag(position);

		return addressView;
	}

	public class AddrListViewHolder {
		public ImageView addr_icon;
		public TextView addr_name;
		public ImageView addr_add;
		public RelativeLayout eventListener;
	}
}
