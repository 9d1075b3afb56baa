/*
 * Holds the captcha screen state: the server key, the typed text, the display mode and the image
 * and audio URLs. The caller passes a key to setCaptchaKey and then calls setResource. That builds
 * both URLs and re-posts the mode being shown, so observers reload from the new path. onRefresh
 * clears the key and posts refresh so the caller can fetch another. onTextChange posts whether
 * editor holds exactly CHAR_LENGTH characters.
 */
package com.drabenia.auth.presentation.viewmodel

import androidx.lifecycle.MutableLiveData

class CaptchaViewModel: BaseViewModel() {
    companion object {
        // captcha characters
        private const val CHAR_LENGTH = 5

        // the captcha key placeholder is replaced with the key from the server
        private const val IMAGE_REQUEST_PATH =
                "https://captcha.example/captchar/Captchar.sk?q=CaptchaKey"
        private const val AUDIO_REQUEST_PATH =
                "https://captcha.example/captchar/SCaptchar.sk?q=CaptchaKey"

        // The system property "sollara.server", when set, takes the captcha host's place (as in NetConfig).
        private fun onServer(path: String) = System.getProperty("sollara.server")?.takeIf { it.isNotEmpty() }
                ?.let { path.replace("https://captcha.example", it) } ?: path

        // Display modes
        const val LAYOUT_MODE_IMAGE = 1
        const val LAYOUT_MODE_VOICE = 2
    }

    /**
     * Empty until setCaptchaKey, and emptied again by onRefresh.
     */
    private var captchaKeyFromServer = ""
    var editor = ""
    private var _invalidKey = MutableLiveData<Boolean>()
    /**
     * True only at exactly five characters, e.g. "ab12c" gives true and "ab12" gives false.
     */
    val invalidKey = _invalidKey

    private var _refresh = MutableLiveData<Boolean>()
    val refresh = _refresh

    private var _mode = MutableLiveData<Int>()
    var mode = _mode

    var updatedImagePath = ""
    var updatedAudioPath = ""

    init {
        _mode.value = LAYOUT_MODE_IMAGE
        updatedImagePath = ""
        updatedAudioPath = ""
    }

    private fun requestAudio() {
        // Key "k9" gives the audio path ending "?q=k9". With an empty key the query is "q=".
        updatedAudioPath = onServer(AUDIO_REQUEST_PATH.replace("CaptchaKey", captchaKeyFromServer))

        // Re-setting the same mode still notifies observers, so only the visible mode reloads.
        if (_mode.value != null && _mode.value == LAYOUT_MODE_VOICE) {
            onChangeToVoice()
        }
    }

    private fun requestImage() {
        updatedImagePath = onServer(IMAGE_REQUEST_PATH.replace("CaptchaKey", captchaKeyFromServer))

        if (_mode.value != null && _mode.value == LAYOUT_MODE_IMAGE) {
            onChangeToImage()
        }
    }

    fun onChangeToImage() {
        _mode.value = LAYOUT_MODE_IMAGE
    }

    fun onChangeToVoice() {
        _mode.value = LAYOUT_MODE_VOICE
    }

    fun onRefresh() {
        captchaKeyFromServer = ""
        // Only true is posted here; nothing in this class resets it to false.
        _refresh.value = true
    }

    fun onTextChange() {
        _invalidKey.value = (editor.length == CHAR_LENGTH)
    }

    fun setCaptchaKey(captchaKey: String) {
        captchaKeyFromServer = captchaKey
    }

    fun setResource() {
        updatedImagePath = ""
        updatedAudioPath = ""
        requestImage()
        requestAudio()
    }
}
