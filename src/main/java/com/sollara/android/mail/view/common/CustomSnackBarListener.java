package com.sollara.android.mail.view.common;

/**
 * CustomSnackBar 의 액션 버튼이 눌렸을 때 호출된다.
 */
public interface CustomSnackBarListener {
	void actionClick();
}
