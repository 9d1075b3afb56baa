package com.sollara.android.mail.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts started activities that shouldTrack accepts. The app is foreground while the count is
 * above zero, and transitions fire only when it moves between 0 and 1.
 */
public abstract class ForegroundDetectorBase implements Application.ActivityLifecycleCallbacks {
	private int activityCount;
    private CopyOnWriteArrayList<Listener> listeners;                       //백그라운드/포그라운드 모두 리스너가 필요한 대상들
    
	private WeakReference<Activity> topActivityRef = null;					//최상위 Activity 객체
	
	private boolean wasInBackground = true;									//백그라운드 여부
	private long lastBackgroundTime = 0;									//마지막으로 백그라운드로 진입한 시간

	public ForegroundDetectorBase() {
        listeners = new CopyOnWriteArrayList<>();
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	void register(Application application) {
		application.registerActivityLifecycleCallbacks(this);
	}
	
	public Activity getTopActivity() {
		if (topActivityRef != null) {
			return topActivityRef.get();
		}else {
			return null;
		}
	}
	
	public boolean isAppBackground() {
		return activityCount == 0;
	}
	
	public boolean isAppForeground() {
		return activityCount > 0;
	}
	
	/**
	 * 인자로 받은 class 가 top activity 냐 아니냐 비교한다.
	 */
	public boolean isTopActivity(String classType) {
		try {
			if ( TextUtils.isEmpty(classType) ) {
				return false;
			}
			
			if ( getTopActivity() == null ) {
				return false;
			}
			
			return classType.equals( getTopActivity().getLocalClassName() );
			
		}catch (Exception e) {
			Util.debugError(e);
		}
		return false;
	}
	
	/**
	 * 포그라운드로 진입할 때 백그라운드 상태였는지 여부
	 * 백그라운드로 진입하면 무조건 true, 포그라운드로 진입하면 그 전에 백그라운드 였었는지를 넘겨줌
	 * 백그라운드로 진입했다가 포그라운드에 0.2초 이내에 곧바로 진입했다면 false를 리턴함
	 * @param withMinInterval 포그라운드 진입 감지에 최소한의 시간 간격 짜투리 감안한다
	 */
	public boolean isWasInBackground(boolean withMinInterval) {

		// Example: the app went to background at t=1000 ms and this runs at t=1150 ms. 150 < 200,
		// so the flag is cleared and stays false until the next stop to zero.
		if (withMinInterval) {
			//	백그라운드였다가 포그라운드에 곧바로 진입하면... 그건 백그라운드 진입이 아니다
			if (System.currentTimeMillis() - lastBackgroundTime < 200) {
				wasInBackground = false;
			}
		}

		return wasInBackground;
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if ( shouldTrack(activity) ) {
			// A weak reference, so holding the top activity does not keep it alive.
			topActivityRef = new WeakReference<>( activity );
			
			onTopActivitySet();
		}
	}
	
	@Override
	public void onActivityDestroyed(Activity activity) {
		try {
			// Clears only when the destroyed activity is the one held, so a newer top activity set
			// by a resume is kept.
			if ( topActivityRef != null && activity == topActivityRef.get() ) {
				topActivityRef.clear();
			}
		}catch (Exception e) {
			Util.debugError( e );
		}
	}
	
	@Override
	public void onActivityPaused(Activity activity) {

	}
	
	@Override
	public void onActivityResumed(Activity activity) {
		if ( shouldTrack(activity) ) {
			// Each tracked resume replaces the top activity, so it reflects the most recently
			// resumed one.
			topActivityRef = new WeakReference<>( activity );
		}
	}
	
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
	
	@Override
	public void onActivityStarted(Activity activity) {
		if ( shouldTrack(activity) ) {
			activityCount++;
		}

        //	백그라운드에서 포그라운드로 올라오는 시점이다!!!!!!!!
		if (shouldTrack(activity) && activityCount == 1) {
            // Same 200 ms rule as isWasInBackground: a stop followed by a start within 200 ms is
            // not reported as having been in background.
            if (System.currentTimeMillis() - lastBackgroundTime < 200) {
                wasInBackground = false;
            }

			Util.debug("NateMail", "switch to foreground 앱이 백그라운드에서 포그라운드로 올라오는 시점이다!!!!!!!! ");
        	onForegroundEntered();
			// Each call is caught separately so one failing listener does not skip the rest.
			for (Listener listener : listeners) {
				try {
					listener.onBecameForeground();
				} catch (Exception e) {
					Util.debugError(e);
				}
			}
		}
	}

	/**
	 * 백그라운드 진입됨
	 * @param currentActivity
	 */
	abstract void onBackgroundEntered(Activity currentActivity);
	/**
	 * 포그라운드 진입됨
	 */
	abstract void onForegroundEntered();
	/**
	 * 추적 대상 Activity 인지 여부
	 */
	abstract boolean shouldTrack(Activity activity);
	/**
	 * 최상위 Activity 가 설정됨
	 */
	abstract void onTopActivitySet();
	
	@Override
	public void onActivityStopped(Activity activity) {
		if ( shouldTrack(activity) ) {
			activityCount--;
		}
		
		//	포그라운드에서 백그라운드로 내려가는 시점이다!!!!!!!!
		if (shouldTrack(activity) && activityCount == 0) {
			// The 200 ms checks on the next start compare against this time.
			lastBackgroundTime = System.currentTimeMillis();
			wasInBackground = true;

			Util.debug("NateMail", "switch to background 앱이 포그라운드에서 백그라운드로 내려가는 시점이다!!!!!!!!");
			
			// The argument can be null once the held activity was cleared on destroy or collected.
			onBackgroundEntered(topActivityRef != null ? topActivityRef.get() : null);
			for (Listener listener : listeners) {
				try {
					listener.onBecameBackground();
				} catch (Exception e) {
					Util.debugError(e);
				}
			}
		}
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public void resetBackgroundVar() {
		wasInBackground = false;
	}

	public interface Listener {
		public void onBecameForeground();
		public void onBecameBackground();
	}
}
