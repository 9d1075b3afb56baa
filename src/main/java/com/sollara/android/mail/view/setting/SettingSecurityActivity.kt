/*
 * Settings screen for mail screen security: a master checkbox plus two sub-options, one for the
 * mail list and one for the mail body. Each is saved as a boolean through Util's non-request-ID
 * shared data under its own key. onCreate sets the layout, and initView then finds the views,
 * restores the checked states, enabled flags and colours, and attaches listeners. Toggling the
 * master saves its own key and then forces both sub-options on or off together, overwriting their
 * saved values. Each sub-option is saved individually only while the master is checked.
 */
package com.sollara.android.mail.view.setting

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.sollara.android.mail.R
import com.sollara.android.mail.util.Util
import com.sollara.android.mail.view.common.activity.BaseLockActivity

class SettingSecurityActivity : BaseLockActivity(){
    private lateinit var mailSecurityMailGuideTitle: TextView
    private lateinit var mailSecurityMailGuide: TextView
    private lateinit var mailSecurityAllBtn: CheckBox
    private lateinit var mailSecurityMailListBtn: CheckBox
    private lateinit var mailSecurityMailBodyBtn: CheckBox
    private lateinit var mailSecurityMailListText: TextView
    private lateinit var mailSecurityMailBodyText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_mail_security)

        initView()
    }

    /**
     * Reached only from the master checkbox listener, after the master key has been saved.
     */
    private fun applySecurityState(isSecure: Boolean){
        if(isSecure){
            setOptionsEnabled()
        }else{
            setOptionsDisabled()
        }
    }

    /**
     * Both sub-options are checked and saved as true, so any earlier individual choice is lost.
     * Checking them also fires their listeners, and because the master is already checked those
     * listeners save the same true values again.
     */
    private fun setOptionsEnabled(){
        mailSecurityMailListText.setTextColor(resources.getColor(R.color.setting_on_off_enable, theme))
        mailSecurityMailBodyText.setTextColor(resources.getColor(R.color.setting_on_off_enable, theme))

        mailSecurityMailGuideTitle.setTextColor(resources.getColor(R.color.setting_on_off_enable, theme))
        mailSecurityMailGuide.setTextColor(resources.getColor(R.color.setting_on_off_sub_enable, theme))
        mailSecurityMailListBtn.isEnabled = true
        mailSecurityMailBodyBtn.isEnabled = true
        mailSecurityMailListBtn.isChecked = true
        mailSecurityMailBodyBtn.isChecked = true

        Util.setNoneReqIDSharedData(this, "mail_screen_security_mail_list_on_off", true)
        Util.setNoneReqIDSharedData(this, "mail_screen_security_mail_body_on_off", true)
    }

    /**
     * Unchecking the sub-options here also fires their listeners. They skip saving because the
     * master is now unchecked, so the explicit writes below are what store false.
     */
    private fun setOptionsDisabled(){
        mailSecurityMailListText.setTextColor(resources.getColor(R.color.setting_on_off_disable, theme))
        mailSecurityMailBodyText.setTextColor(resources.getColor(R.color.setting_on_off_disable, theme))
        mailSecurityMailGuideTitle.setTextColor(resources.getColor(R.color.setting_on_off_disable, theme))
        mailSecurityMailGuide.setTextColor(resources.getColor(R.color.setting_on_off_disable, theme))
        mailSecurityMailListBtn.isEnabled = false
        mailSecurityMailBodyBtn.isEnabled = false
        mailSecurityMailListBtn.isChecked = false
        mailSecurityMailBodyBtn.isChecked = false

        Util.setNoneReqIDSharedData(this, "mail_screen_security_mail_list_on_off", false)
        Util.setNoneReqIDSharedData(this, "mail_screen_security_mail_body_on_off", false)
    }

    /**
     * The default of false means the screen starts with security off when nothing has been saved.
     */
    private fun isSecurityEnabled(): Boolean{
        return Util.getNoneReqIDSharedData(this, "mail_screen_security_on_off", false)
    }

    /**
     * With the master unchecked this returns false without reading storage. With the master
     * checked and no saved value, it defaults to true.
     */
    private fun isMailListSecured(): Boolean{
        if(mailSecurityAllBtn.isChecked){
            return Util.getNoneReqIDSharedData(this, "mail_screen_security_mail_list_on_off", true)
        }
        return false
    }

    private fun isMailBodySecured(): Boolean{
        if(mailSecurityAllBtn.isChecked){
            return Util.getNoneReqIDSharedData(this, "mail_screen_security_mail_body_on_off", true)
        }
        return false
    }

    private fun initView(){
        mailSecurityMailListText = findViewById<View>(R.id.mail_screen_security_mail_list_text) as TextView
        mailSecurityMailBodyText = findViewById<View>(R.id.mail_screen_security_mail_body_text) as TextView
        mailSecurityMailGuideTitle = findViewById<View>(R.id.mail_screen_security_guide_title) as TextView
        mailSecurityMailGuide = findViewById<View>(R.id.mail_screen_security_guide) as TextView
        mailSecurityAllBtn = findViewById<View>(R.id.cb_mail_screen_security_all) as CheckBox
        mailSecurityMailListBtn = findViewById<View>(R.id.cb_mail_screen_security_mail_list) as CheckBox
        mailSecurityMailBodyBtn = findViewById<View>(R.id.cb_mail_screen_security_mail_body) as CheckBox

        // The guide starts in the disabled colour. The two sub-option blocks below switch it to
        // the enabled colours if either sub-option is checked.
        mailSecurityMailGuideTitle.setTextColor(resources.getColor(R.color.setting_on_off_disable, theme))
        mailSecurityMailGuide.setTextColor(resources.getColor(R.color.setting_on_off_disable, theme))

        // The checked state is restored before the listener is attached, so restoring neither
        // writes back nor runs applySecurityState.
        mailSecurityAllBtn.isChecked = isSecurityEnabled()
        mailSecurityAllBtn.setOnCheckedChangeListener { buttonView, isChecked ->
            Util.setNoneReqIDSharedData(this, "mail_screen_security_on_off", isChecked)
            applySecurityState(isChecked)
        }

        mailSecurityMailListBtn.isChecked = isMailListSecured()
        // A sub-option can be changed only while the master is checked. For example, with the
        // master off, the box is unchecked and disabled.
        mailSecurityMailListBtn.isEnabled = mailSecurityAllBtn.isChecked
        if(mailSecurityMailListBtn.isChecked){
            mailSecurityMailListText.setTextColor(resources.getColor(R.color.setting_on_off_enable, theme))
            mailSecurityMailGuideTitle.setTextColor(resources.getColor(R.color.setting_on_off_enable, theme))
            mailSecurityMailGuide.setTextColor(resources.getColor(R.color.setting_on_off_sub_enable, theme))
        }else{
            mailSecurityMailListText.setTextColor(resources.getColor(R.color.setting_on_off_disable, theme))
        }

        // The check on the master keeps programmatic unchecking in setOptionsDisabled from saving
        // through this listener. That unchecking happens after the master has turned false.
        mailSecurityMailListBtn.setOnCheckedChangeListener { buttonView, isChecked ->
            if(mailSecurityAllBtn.isChecked){
                Util.setNoneReqIDSharedData(this, "mail_screen_security_mail_list_on_off", isChecked)
            }

        }

        // The mail body option follows the same pattern as the mail list: restore before attaching
        // the listener, enable it only under the master, and colour the guide when it is checked.
        mailSecurityMailBodyBtn.isChecked = isMailBodySecured()
        mailSecurityMailBodyBtn.isEnabled = mailSecurityAllBtn.isChecked
        if(mailSecurityMailBodyBtn.isChecked){
            mailSecurityMailBodyText.setTextColor(resources.getColor(R.color.setting_on_off_enable, theme))
            mailSecurityMailGuideTitle.setTextColor(resources.getColor(R.color.setting_on_off_enable, theme))
            mailSecurityMailGuide.setTextColor(resources.getColor(R.color.setting_on_off_sub_enable, theme))
        }else{
            mailSecurityMailBodyText.setTextColor(resources.getColor(R.color.setting_on_off_disable, theme))
        }

        mailSecurityMailBodyBtn.setOnCheckedChangeListener { buttonView, isChecked ->
            if(mailSecurityAllBtn.isChecked){
                Util.setNoneReqIDSharedData(this, "mail_screen_security_mail_body_on_off", isChecked)
            }
        }
    }
}
