package com.sollara.android.mail;

import androidx.databinding.BindingBuildInfo;

/**
 * This class will be used by Data Binding library to identify the modules to create for the app.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
