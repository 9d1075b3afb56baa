/*
 * Parses "|^|"-separated token strings into TokenDataModel and checks that all six fields are
 * filled.
 */
@file:JvmName("TokenDataModelKt")

package com.drabenia.auth.external.token

internal fun TokenDataModel.isValid(): Boolean {
    return this.userType.isNotEmpty()
            && this.userID.isNotEmpty()
            && this.userName.isNotEmpty()
            && this.autoLogin.isNotEmpty()
            && this.token.isNotEmpty()
            && this.consumerKey.isNotEmpty()
}

internal fun TokenDataModel.transformer(): TokenDataModel {

    val model = TokenDataModel(this.source)
    val split = this.source.split("|^|")

    // Any count other than six, e.g. "a|^|b" giving two parts, returns a model with an empty
    // source and empty fields, which isValid rejects.
    if (split.size != 6) {
        return TokenDataModel("")
    }

    model.apply {
        userType = split[0]
        userID = split[1]
        userName = split[2]
        autoLogin = split[3]
        token = split[4]
        consumerKey = split[5]
    }

    return model
}
