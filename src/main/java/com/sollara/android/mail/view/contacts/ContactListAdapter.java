/*
 * An adapter for the contact search list, where each entry is either a group header (personal name
 * "TAB"), an email-only contact ("NO NAME") or a name-plus-email contact. getView reads two pieces
 * of shared state on every call: the set of expanded group names kept by toggleGroup, and the
 * showAllGroups flag. A grouped contact row is visible only while its group name is in that set,
 * unless showAllGroups is on, which shows every row with its group label. Neither toggleGroup nor
 * setShowAllGroups notifies the list itself, so the new state appears only when rows are next
 * drawn.
 */
package com.sollara.android.mail.view.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.ContactData;

import java.util.ArrayList;

/**
 * 연락처 검색 리스트의 각 아이템을 관리해주는 Adapter
 *
 */
class ContactListAdapter extends BaseAdapter {

  private Context context;
  private LayoutInflater inflater;

  /**
   * Held by reference as passed in, so outside changes to this list change the rows.
   */
  private ArrayList<ContactData> contacts;
  /**
   * Names of the groups that are currently expanded; toggleGroup keeps each name at most once.
   */
  private ArrayList<String> groupTags;
  /**
   * When true, getView shows every contact row with its group name, whatever groupTags holds.
   */
  private boolean showAllGroups = false;

  public ContactListAdapter(Context context, ArrayList<ContactData> contacts) {

    this.groupTags = new ArrayList<>();
    this.contacts = contacts;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
  }

  public void setShowAllGroups (boolean isTrue) {
    showAllGroups = isTrue;
  }

  public void toggleGroup (String groupTag) {

    // A first pass checks whether the tag is present, then one entry is added or removed, so a
    // second call with the same tag undoes the first.
    boolean isExist = false;
    int length = groupTags.size();

    for (int i = 0; i < length; i++) {

      if (groupTag.equals(groupTags.get(i))) {
        isExist = true;
      }
    }

    if (isExist) {
      groupTags.remove(groupTag);
    }

    else {
      groupTags.add(groupTag);
    }

    length = groupTags.size();

    for (int i = 0; i < length; i++) {
    }
  }


  @Override
  public int getCount() {
    return contacts.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, boxed as an Integer, rather than the ContactData at that
    // position.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // A fresh holder is made on each call but is replaced by the stored tag when a recycled view
    // is passed in.
    ContactViewHolder viewHolder = new ContactViewHolder();

    if (convertView == null) {

      convertView = inflater.inflate(R.layout.mail_address_search_listview_item, null);
      viewHolder.emailText = (TextView)convertView.findViewById(R.id.tv_email_address);
      viewHolder.contactLayout = (RelativeLayout)convertView.findViewById(R.id.lay_contact_data_list);
      viewHolder.groupIndexLayout = (RelativeLayout)convertView.findViewById(R.id.lay_group_index);
      // The header area starts hidden; only "TAB" rows make it visible below.
      viewHolder.groupIndexLayout.setVisibility(View.GONE);
      viewHolder.groupTabText = (TextView)convertView.findViewById(R.id.tv_group_tab);
      viewHolder.groupTabIcon = (ImageView)convertView.findViewById(R.id.img_group_tab_icon);
      viewHolder.groupSearchText = (TextView)convertView.findViewById(R.id.tv_contact_search_group);
      convertView.setTag(viewHolder);
    }

    else {
      viewHolder = (ContactViewHolder)convertView.getTag();
    }

    ContactData contactData = contacts.get(position);

    String personal = contactData.getPersonal();
    String group = contactData.getGroup();

    int length = groupTags.size();
    // Recycled views keep their old state, so the contact area and the collapsed arrow are reset
    // here before the branches decide.
    viewHolder.contactLayout.setVisibility(View.GONE);
    viewHolder.groupTabIcon.setBackgroundResource(R.drawable.arrow_under_44_nor);

    // 그룹이 펼쳐져 있으면 그 안에 연락처를 보여준다.
    if (!showAllGroups) {

      // Grouped contacts appear only if their group is in groupTags, which also switches the arrow
      // to the expanded icon; contacts with no group are always shown.
      if (group != null) {

        for (int i = 0; i < length; i++) {

          if (groupTags.get(i).equals(group)) {
            viewHolder.groupTabIcon.setBackgroundResource(R.drawable.arrow_up_44_nor);
            viewHolder.contactLayout.setVisibility(View.VISIBLE);
          }
        }

        if (length == 0) {
          viewHolder.contactLayout.setVisibility(View.GONE);
        }
      }

      else {
        viewHolder.contactLayout.setVisibility(View.VISIBLE);
      }
    }

    // 그룹 모드일 경우 모든 리스트를 보이게 한다.
    else {

      viewHolder.contactLayout.setVisibility(View.VISIBLE);
      viewHolder.contactLayout.setBackgroundResource(R.drawable.list_bg_10_selector);
      viewHolder.groupSearchText.setVisibility(View.VISIBLE);
      viewHolder.groupSearchText.setText(contactData.getGroup());
    }

    // 만약 이름이 없고, 이메일만 있다면...
    if (personal.equals("NO NAME")) {

      // Email-only rows hide the header and show just the address.
      viewHolder.groupIndexLayout.setVisibility(View.GONE);
      viewHolder.emailText.setText(contactData.getEmail());
    }

    // 그룹을 데이터 있다면
    else if (personal.equals("TAB")) {

      viewHolder.groupIndexLayout.setVisibility(View.VISIBLE);
      viewHolder.groupTabText.setText(contactData.getGroup());
      // The group name is kept as the header view's tag.
      viewHolder.groupIndexLayout.setTag(contactData.getGroup());
      // Runs after the visibility branches above, so a header row never shows the contact area,
      // even in show-all mode.
      viewHolder.contactLayout.setVisibility(View.GONE);
    }

    // 이름과 이메일이 다 있다면...
    else {

      // The name is followed directly by the email in angle brackets, with no space between them.
      StringBuffer sb = new StringBuffer();
      sb.append(personal);
      sb.append("<" + contactData.getEmail() + ">");

      viewHolder.groupIndexLayout.setVisibility(View.GONE);
      viewHolder.emailText.setText(sb.toString());
    }

    return convertView;
  }

  class ContactViewHolder {

    TextView emailText;
    TextView groupTabText;
    TextView groupSearchText;

    ImageView groupTabIcon;

    RelativeLayout contactLayout;
    RelativeLayout groupIndexLayout;
  }
}
