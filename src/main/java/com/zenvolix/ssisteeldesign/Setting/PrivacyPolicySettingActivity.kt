package com.zenvolix.ssisteeldesign.Setting

import com.zenvolix.ssisteeldesign.Login.PrivacyPolicyActivity

/**
 * The same privacy policy screen, opened from the settings list.
 */
class PrivacyPolicySettingActivity : PrivacyPolicyActivity()
