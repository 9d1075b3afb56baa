/*
 * Plain holder of three text views and two buttons for one list row; it has no logic, and every
 * field is set by the caller.
 */
package com.sollara.android.mail.data.type;

import android.widget.Button;
import android.widget.TextView;

/**
* ListView Holder 객체
*/
public class ListViewHolder {
	public TextView textView1;
	public TextView textView2;
	public TextView textView3;

	public Button button1;
	public Button button2;

}
