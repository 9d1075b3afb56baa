package com.drabenia.auth.external.config

object NetConfig {

    private const val OAUTH_SSL_LIVE = "https://oauth.drabenia.com"
    private const val OAUTH_SSL_DEV = "https://oauthdev.drabenia.com"
    private const val OAUTH_SSL_STAGE = "https://stage-oauth.drabenia.com"

    private var serverType = "0"

    /**
     * The system property "sollara.server", when set, points every server at one base URL (a
     * stand-in server on this machine). Otherwise "0" selects live, "1" dev; any other value,
     * including empty, selects stage.
     */
    val server: String


        get() = System.getProperty("sollara.server")?.takeIf { it.isNotEmpty() } ?: when (serverType) {
            "0" -> OAUTH_SSL_LIVE
            "1" -> OAUTH_SSL_DEV
            else -> OAUTH_SSL_STAGE
        }

    fun setServer(serverType: String) {
        this.serverType = serverType
    }
}
