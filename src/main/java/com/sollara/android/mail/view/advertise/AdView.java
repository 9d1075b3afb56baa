package com.sollara.android.mail.view.advertise;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.sollara.android.mail.R;
import com.sollara.android.mail.util.Util;

/**
 * 메일 목록과 메일 읽기 화면 하단의 배너 광고. 배너 하나를 두 화면이 같이 쓰며, 광고를 받지 못하면
 * setAd() 는 null 을 돌려준다. destroyAd() 뒤의 getInstance() 는 배너를 새로 만들어 다시 요청한다.
 */
public class AdView {

	private static AdView instance = null;

	private com.google.android.gms.ads.AdView bannerView;
	private boolean loadFailed = false;

	private AdView(Context context) {
		bannerView = new com.google.android.gms.ads.AdView(context);
		bannerView.setAdSize(AdSize.BANNER);
		bannerView.setAdUnitId(context.getString(R.string.admob_banner_ad_id));
		bannerView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Util.debug("AdView", "banner ad failed to load");
				loadFailed = true;
			}
		});
		bannerView.loadAd(new AdRequest.Builder().build());
	}

	public static synchronized AdView getInstance(Context context) {
		if (instance == null) {
			// 화면보다 오래 남으므로 Activity 가 아닌 Application Context 로 만든다.
			instance = new AdView(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 화면에 붙일 배너, 광고를 받지 못했으면 null
	 */
	public View setAd() {
		if (loadFailed) {
			return null;
		}
		return bannerView;
	}

	public void destroyAd() {
		synchronized (AdView.class) {
			if (instance == this) {
				instance = null;
			}
		}
		bannerView.destroy();
	}
}
