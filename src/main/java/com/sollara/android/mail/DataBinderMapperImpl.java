/*
 * Links this module's eight data-binding layouts to their generated binding classes, and
 * binding-variable ids to their names. A layout resource id is first turned into a local constant
 * from 1 to 8 through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the root view's tag
 * against the one string expected for that layout before it builds the binding. getLayoutId goes
 * the other way, from tag string to layout resource id. collectDependencies supplies two further
 * mappers that the data binding framework consults alongside this one, and every lookup table is
 * static and filled once by a static initializer.
 */
package com.sollara.android.mail;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollara.android.mail.databinding.CustomSnackbarBindingImpl;
import com.sollara.android.mail.databinding.MailWriteFileattachBindingImpl;
import com.sollara.android.mail.databinding.MailWriteFileattachHorizontalBindingImpl;
import com.sollara.android.mail.databinding.SettingCheckVersionBindingImpl;
import com.sollara.android.mail.databinding.SettingNoticeBindingImpl;
import com.sollara.android.mail.databinding.SettingNoticeDetailBindingImpl;
import com.sollara.android.mail.databinding.SettingNoticeListviewItemBindingImpl;
import com.sollara.android.mail.databinding.TitleViewerBackTitleBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "not a layout of this module".
   */
  private static final int LAYOUT_CUSTOMSNACKBAR = 1;

  private static final int LAYOUT_MAILWRITEFILEATTACH = 2;

  private static final int LAYOUT_MAILWRITEFILEATTACHHORIZONTAL = 3;

  private static final int LAYOUT_SETTINGCHECKVERSION = 4;

  private static final int LAYOUT_SETTINGNOTICE = 5;

  private static final int LAYOUT_SETTINGNOTICEDETAIL = 6;

  private static final int LAYOUT_SETTINGNOTICELISTVIEWITEM = 7;

  private static final int LAYOUT_TITLEVIEWERBACKTITLE = 8;

  /**
   * Keys are R.layout ids and values are the local constants 1 to 8; the initial capacity of 8
   * matches the eight entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    // A layout left out of this table makes both getDataBinder overloads return null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sollara.android.mail.R.layout.custom_snackbar, LAYOUT_CUSTOMSNACKBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sollara.android.mail.R.layout.mail_write_fileattach, LAYOUT_MAILWRITEFILEATTACH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sollara.android.mail.R.layout.mail_write_fileattach_horizontal, LAYOUT_MAILWRITEFILEATTACHHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sollara.android.mail.R.layout.setting_check_version, LAYOUT_SETTINGCHECKVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sollara.android.mail.R.layout.setting_notice, LAYOUT_SETTINGNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sollara.android.mail.R.layout.setting_notice_detail, LAYOUT_SETTINGNOTICEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sollara.android.mail.R.layout.setting_notice_listview_item, LAYOUT_SETTINGNOTICELISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.sollara.android.mail.R.layout.title_viewer_back_title, LAYOUT_TITLEVIEWERBACKTITLE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.drabenia.auth.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an unregistered id, so 1 gives "captchaViewModel" while 3
    // gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unregistered layoutId yields 0, so the if is skipped and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A registered layout with an untagged root view throws here instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string; any other tag, even a non-null one, ends in
      // IllegalArgumentException, so the tags here must stay equal to those in
      // InnerLayoutIdLookup.
      switch(localizedLayoutId) {
        case  LAYOUT_CUSTOMSNACKBAR: {
          if ("layout/custom_snackbar_0".equals(tag)) {
            return new CustomSnackbarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for custom_snackbar is invalid. Received: " + tag);
        }
        case  LAYOUT_MAILWRITEFILEATTACH: {
          if ("layout/mail_write_fileattach_0".equals(tag)) {
            return new MailWriteFileattachBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mail_write_fileattach is invalid. Received: " + tag);
        }
        case  LAYOUT_MAILWRITEFILEATTACHHORIZONTAL: {
          if ("layout/mail_write_fileattach_horizontal_0".equals(tag)) {
            return new MailWriteFileattachHorizontalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mail_write_fileattach_horizontal is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGCHECKVERSION: {
          if ("layout/setting_check_version_0".equals(tag)) {
            return new SettingCheckVersionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_check_version is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGNOTICE: {
          if ("layout/setting_notice_0".equals(tag)) {
            return new SettingNoticeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGNOTICEDETAIL: {
          if ("layout/setting_notice_detail_0".equals(tag)) {
            return new SettingNoticeDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_notice_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGNOTICELISTVIEWITEM: {
          if ("layout/setting_notice_listview_item_0".equals(tag)) {
            return new SettingNoticeListviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_notice_listview_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TITLEVIEWERBACKTITLE: {
          if ("layout/title_viewer_back_title_0".equals(tag)) {
            return new TitleViewerBackTitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for title_viewer_back_title is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gets the same 0 ("unknown") result as a tag missing from the table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for an unknown tag, and unboxing that directly would throw
    // NullPointerException, so null is mapped to 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] below in
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read and checked for null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a registered layout whose first view carries a tag
      // reaches the final return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  private static class InnerBrLookup {
    /**
     * Keys 0 to 2 are the same numbers as the constants in BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "captchaViewModel");
      sKeys.put(2, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keyed by tag string and yielding the R.layout id, this is the reverse direction of
     * INTERNAL_LAYOUT_ID_LOOKUP.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/custom_snackbar_0", com.sollara.android.mail.R.layout.custom_snackbar);
      sKeys.put("layout/mail_write_fileattach_0", com.sollara.android.mail.R.layout.mail_write_fileattach);
      sKeys.put("layout/mail_write_fileattach_horizontal_0", com.sollara.android.mail.R.layout.mail_write_fileattach_horizontal);
      sKeys.put("layout/setting_check_version_0", com.sollara.android.mail.R.layout.setting_check_version);
      sKeys.put("layout/setting_notice_0", com.sollara.android.mail.R.layout.setting_notice);
      sKeys.put("layout/setting_notice_detail_0", com.sollara.android.mail.R.layout.setting_notice_detail);
      sKeys.put("layout/setting_notice_listview_item_0", com.sollara.android.mail.R.layout.setting_notice_listview_item);
      sKeys.put("layout/title_viewer_back_title_0", com.sollara.android.mail.R.layout.title_viewer_back_title);
    }
  }
}
