/*
 * Domain use cases that pass auth requests to IAuthRepository and turn each raw response into a
 * typed entity. Five methods call repository.request(url, map) and wrap the result. RSA, login,
 * logout and token reuse then apply transformer(), while invalidate-token only wraps. Member info
 * and app-to-web go to their own repository methods, which already return entities.
 */
package com.drabenia.auth.domain.usecase

import com.drabenia.auth.domain.IAuthRepository
import com.drabenia.auth.domain.model.AppToWebEntity
import com.drabenia.auth.domain.model.LoginEntity
import com.drabenia.auth.domain.model.LogoutEntity
import com.drabenia.auth.domain.model.MemberEntity
import com.drabenia.auth.domain.model.RSAEntity
import com.drabenia.auth.domain.model.TokenEntity
import com.drabenia.auth.domain.model.transformer

import io.reactivex.Single

internal class AuthUseCase(private val repository: IAuthRepository) {

    fun requestRSA(url: String, map: Map<String, String>): Single<RSAEntity> {
        return repository
            .request(url, map)
            .map{
                RSAEntity(it).transformer()
            }
    }

    fun requestLogin(url: String, map: Map<String, String>): Single<LoginEntity> {
        return repository
            .request(url, map)
            .map{
                LoginEntity(it).transformer()
            }
    }

    fun requestLogout(url: String, map: Map<String, String>): Single<LogoutEntity> {
        return repository
            .request(url, map)
            .map{
                LogoutEntity(it).transformer()
            }
    }

    fun requestInvalidateToken(url: String, map: Map<String, String>): Single<TokenEntity> {
        return repository
            .request(url, map)
            .map{
                // Unlike the other request(url, map) methods, this result is not passed through
                // transformer().
                TokenEntity(it)
            }
    }

    fun requestReuseToken(url: String, map: Map<String, String>): Single<LoginEntity> {
        return repository
            .request(url, map)
            .map{
                // Token reuse produces the same LoginEntity shape as a fresh login.
                LoginEntity(it).transformer()
            }
    }

    /**
     * Only the url is sent here; there is no parameter map.
     */
    fun requestMemberInfo(url: String): Single<MemberEntity> {
        return repository
            .requestMemberInfo(url)
    }

    fun requestAppToWeb(url: String, map: Map<String, String>): Single<AppToWebEntity> {
        return repository
            .requestAppToWeb(url, map)
    }
}
