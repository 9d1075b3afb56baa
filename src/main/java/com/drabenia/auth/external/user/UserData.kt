/*
 * Holds the login entity in a process-wide singleton: setUserData stores it, clearUserData drops
 * it, and the field getters return an empty string while nothing is stored.
 */
package com.drabenia.auth.external.user

import com.drabenia.auth.domain.model.LoginEntity
import com.drabenia.auth.external.preference.AuthPreference

object UserData {
    //최초 로그인 정보 및 서버 데이터 저장
    private var userData: LoginEntity? = null
    fun setUserData(data: LoginEntity) {
        userData = data
    }

    /**
     * Reads AuthPreference rather than the stored entity, so clearUserData leaves the ID and name
     * in place.
     */
    fun loginId(): String {
        return AuthPreference.login_id
    }

    fun userName(): String {
        return AuthPreference.user_name
    }

    fun loginUerType(): String {
        return if (userData!= null) userData!!.login_user_type else ""
    }

    fun adult(): String {
        return if (userData!= null) userData!!.adult else ""
    }

    fun sso(): String {
        return if (userData!= null) userData!!.sso else ""
    }

    fun dormant(): String {
        return if (userData!= null) userData!!.dormant else ""
    }

    //전체 클리어
    fun clearUserData() {
        userData = null
    }
}
