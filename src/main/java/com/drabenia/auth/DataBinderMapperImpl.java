/*
 * Turns layout resource ids into binding objects for the auth module's six data-binding layouts.
 * getDataBinder maps a layout id through INTERNAL_LAYOUT_ID_LOOKUP to a local id from 1 to 6,
 * checks the root view's tag against that layout's expected tag string, and builds the matching
 * BindingImpl. getLayoutId goes the other way, from tag string to layout id, through
 * InnerLayoutIdLookup. convertBrIdToString turns BR ids into names through InnerBrLookup, and
 * collectDependencies hands on the base adapters mapper.
 */
package com.drabenia.auth;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drabenia.auth.databinding.ActivityAuthBrowserBindingImpl;
import com.drabenia.auth.databinding.ActivityAuthLoginBindingImpl;
import com.drabenia.auth.databinding.DialogAuthCustomButtonLayoutBindingImpl;
import com.drabenia.auth.databinding.DialogAuthCustomSingleButtonLayoutBindingImpl;
import com.drabenia.auth.databinding.DialogAuthDormantBindingImpl;
import com.drabenia.auth.databinding.ViewAuthCaptchaBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the auth module's data-binding layouts to their binding classes; the app's
 * DataBinderMapperImpl lists it among its dependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Each local id is a case label in getDataBinder. A new layout needs a constant here, a put in
   * the static block, a case with its tag, and an entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYAUTHBROWSER = 1;

  private static final int LAYOUT_ACTIVITYAUTHLOGIN = 2;

  private static final int LAYOUT_DIALOGAUTHCUSTOMBUTTONLAYOUT = 3;

  private static final int LAYOUT_DIALOGAUTHCUSTOMSINGLEBUTTONLAYOUT = 4;

  private static final int LAYOUT_DIALOGAUTHDORMANT = 5;

  private static final int LAYOUT_VIEWAUTHCAPTCHA = 6;

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    // A layout id that is not put here looks up as 0, and getDataBinder then returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.drabenia.auth.R.layout.activity_auth_browser, LAYOUT_ACTIVITYAUTHBROWSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.drabenia.auth.R.layout.activity_auth_login, LAYOUT_ACTIVITYAUTHLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.drabenia.auth.R.layout.dialog_auth_custom_button_layout, LAYOUT_DIALOGAUTHCUSTOMBUTTONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.drabenia.auth.R.layout.dialog_auth_custom_single_button_layout, LAYOUT_DIALOGAUTHCUSTOMSINGLEBUTTONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.drabenia.auth.R.layout.dialog_auth_dormant, LAYOUT_DIALOGAUTHDORMANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.drabenia.auth.R.layout.view_auth_captcha, LAYOUT_VIEWAUTHCAPTCHA);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For example, R.layout.activity_auth_login gives 2 and reaches the ACTIVITYAUTHLOGIN case; an
    // unregistered id gives 0, and the method skips straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is only read for registered layouts, so a null tag on one of them throws instead
      // of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAUTHBROWSER: {
          // The tag must equal this string exactly; any other tag throws IllegalArgumentException
          // naming the tag it received, rather than binding the wrong view.
          if ("layout/activity_auth_browser_0".equals(tag)) {
            return new ActivityAuthBrowserBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_auth_browser is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAUTHLOGIN: {
          if ("layout/activity_auth_login_0".equals(tag)) {
            return new ActivityAuthLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_auth_login is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAUTHCUSTOMBUTTONLAYOUT: {
          if ("layout/dialog_auth_custom_button_layout_0".equals(tag)) {
            return new DialogAuthCustomButtonLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_auth_custom_button_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAUTHCUSTOMSINGLEBUTTONLAYOUT: {
          if ("layout/dialog_auth_custom_single_button_layout_0".equals(tag)) {
            return new DialogAuthCustomSingleButtonLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_auth_custom_single_button_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAUTHDORMANT: {
          if ("layout/dialog_auth_dormant_0".equals(tag)) {
            return new DialogAuthDormantBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_auth_dormant is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWAUTHCAPTCHA: {
          if ("layout/view_auth_captcha_0".equals(tag)) {
            return new ViewAuthCaptchaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_auth_captcha is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // This is the overload for several root views, which reads the tag only from the first view.
    // The switch has no cases, so a registered layout with a tagged first view still returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/view_auth_captcha_0" gives R.layout.view_auth_captcha; a tag that is
    // not a key gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The keys 0 to 2 match the BR constants; SparseArray.get returns null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base adapters mapper is the only dependency listed, so bindings outside these six
    // layouts are looked up there.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested static class, its table is built only when convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "captchaViewModel");
      sKeys.put(2, "viewModel");
    }
  }

  /**
   * The keys must be the same strings that getDataBinder compares, and the values the same layout
   * ids put in INTERNAL_LAYOUT_ID_LOOKUP, so that tags and layout ids convert both ways.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_auth_browser_0", com.drabenia.auth.R.layout.activity_auth_browser);
      sKeys.put("layout/activity_auth_login_0", com.drabenia.auth.R.layout.activity_auth_login);
      sKeys.put("layout/dialog_auth_custom_button_layout_0", com.drabenia.auth.R.layout.dialog_auth_custom_button_layout);
      sKeys.put("layout/dialog_auth_custom_single_button_layout_0", com.drabenia.auth.R.layout.dialog_auth_custom_single_button_layout);
      sKeys.put("layout/dialog_auth_dormant_0", com.drabenia.auth.R.layout.dialog_auth_dormant);
      sKeys.put("layout/view_auth_captcha_0", com.drabenia.auth.R.layout.view_auth_captcha);
    }
  }
}
