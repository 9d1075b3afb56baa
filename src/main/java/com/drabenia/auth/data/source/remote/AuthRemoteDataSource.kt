/*
 * Sends auth requests through the API and converts the parsed XML DTOs into domain entities. The
 * raw string request passes the API result through with no conversion.
 */
package com.drabenia.auth.data.source.remote

import com.drabenia.auth.data.source.remote.dto.AuthMemberDto
import com.drabenia.auth.data.source.remote.dto.AuthXmlDto
import com.drabenia.auth.domain.model.AppToWebEntity
import com.drabenia.auth.domain.model.MemberEntity
import io.reactivex.Single

class AuthRemoteDataSource(private val api: IAuthApi) : IAuthRemoteDataSource {
    override fun request(url: String, map: Map<String, String>): Single<String> = api.requestOauthString(url, map)

    /**
     * The conversion runs inside the Single's map, so an exception thrown by transformer arrives
     * as the Single's error.
     */
    override fun requestAppToWeb(url: String, map: Map<String, String>): Single<AppToWebEntity> = api.requestOauthAppToWeb(url, map).map { dto: AuthXmlDto -> dto.transformer() }

    /**
     * The API is always given a new empty HashMap as the parameter map here.
     */
    override fun requestMemberInfo(url: String): Single<MemberEntity> = api.requestMemberInfo(url, HashMap<String, String>()).map { dto: AuthMemberDto -> dto.transformer() }

}
