package com.sollara.android.mail.list;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sollara.android.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest extends ListScreen {
	@Test
	public void scratch() {
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0);
		e.offsetLocation(-10, -50);
		System.out.println("SCR ev " + e.getX() + "," + e.getY() + " raw " + e.getRawX() + "," + e.getRawY());
		signIn("alice");
		ListView lv = listView();
		int[] at = new int[2];
		lv.getLocationOnScreen(at);
		System.out.println("SCR list " + at[0] + "," + at[1] + " " + lv.getWidth() + "x" + lv.getHeight());
		View row = row("주간 회의 자료");
		row.getLocationOnScreen(at);
		System.out.println("SCR row " + at[0] + "," + at[1] + " " + row.getWidth() + "x" + row.getHeight() + " " + row.getClass());
		lv.setOnTouchListener(null);
	}
}
