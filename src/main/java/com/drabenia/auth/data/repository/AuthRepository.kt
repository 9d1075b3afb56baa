/*
 * Implements the domain auth repository by handing each call, with its URL and parameter map
 * unchanged, straight to the remote data source and returning that Single as is.
 */
package com.drabenia.auth.data.repository

import com.drabenia.auth.data.source.remote.IAuthRemoteDataSource
import com.drabenia.auth.domain.IAuthRepository
import com.drabenia.auth.domain.model.AppToWebEntity
import com.drabenia.auth.domain.model.MemberEntity
import io.reactivex.Single

class AuthRepository(private val remoteDataSource: IAuthRemoteDataSource) : IAuthRepository {
    override fun request(url: String, map: Map<String, String>): Single<String> = remoteDataSource.request(url, map)

    override fun requestAppToWeb(url: String, map: Map<String, String>): Single<AppToWebEntity> = remoteDataSource.requestAppToWeb(url, map)

    /**
     * Only a URL is taken here; the data source supplies the parameter map.
     */
    override fun requestMemberInfo(url: String): Single<MemberEntity> = remoteDataSource.requestMemberInfo(url)

}
