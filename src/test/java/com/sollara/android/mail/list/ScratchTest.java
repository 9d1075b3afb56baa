package com.sollara.android.mail.list;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sollara.android.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest extends ListScreen {
	static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (c != null) {
			try { java.lang.reflect.Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException e) { c = c.getSuperclass(); }
		}
		return "?";
	}
	@Test
	public void scratch() throws Exception {
		signIn("alice");
		ListView lv = listView();
		Object li = field(lv, "mListenerInfo");
		Object tl = field(li, "mOnTouchListener");
		View row = row("주간 회의 자료");
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		float x = at[0] + 160, y = at[1] + 50;
		long t = SystemClock.uptimeMillis();
		finger(lv, t, t, MotionEvent.ACTION_DOWN, x, y);
		System.out.println("SCR down downView=" + field(tl, "downView") + " vt=" + field(tl, "velocityTracker") + " paused=" + field(tl, "paused") + " width=" + field(tl, "viewWidth"));
		for (int i = 1; i <= 10; i++) {
			finger(lv, t, t + i * 30, MotionEvent.ACTION_MOVE, x + 25 * i, y);
			System.out.println("SCR move swiping=" + field(tl, "swiping") + " vt=" + field(tl, "velocityTracker"));
		}
		finger(lv, t, t + 400, MotionEvent.ACTION_UP, x + 250, y);
		System.out.println("SCR up pending=" + field(tl, "pendingCount"));
		host.run(1000);
		System.out.println("SCR bar=" + host.top().findViewById(R.id.swipe_event_layout).getVisibility() + " pending=" + field(tl, "pendingCount") + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " tx=" + ((android.view.ViewGroup) row).getChildAt(0).getTranslationX()+ " " + ((android.view.ViewGroup) row).getChildCount());
		for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) System.out.println("SCR child " + ((android.view.ViewGroup) row).getChildAt(i) + " tx=" + ((android.view.ViewGroup) row).getChildAt(i).getTranslationX());
	}
}
