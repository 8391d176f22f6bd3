/*
 * Lists every phone entry from the device contacts so the user can pick people to invite. onCreate
 * reads the name, number and contact id into three parallel lists and hands them to the adapter,
 * skipping entries without a number. The selection lives in static fields shared with the caller.
 * The right title button returns RESULT_OK so the caller can read that selection.
 */
package com.taldania.student.setting.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.taldania.student.BaseActivity;
import com.taldania.student.R;
import com.taldania.student.adapter.ContactAdapter;

import java.util.ArrayList;

public class ContactsActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * The loop reads columns by index: 0 is the name, 1 the number and 3 the contact id.
   */
  private static final String[] PROJECTION = { "display_name", "data1", "photo_id", "contact_id" };
  public static int selectMode = 1;
  /**
   * Shared with InviteFriendActivity, which fills it before launching this screen, then reads and
   * resets it when the result comes back.
   */
  public static ArrayList selectedContacts = new ArrayList();
  ContactAdapter adapter = null;
  /**
   * Static so setAllChecked can reach it; it is set in initViews and cleared in onDestroy.
   */
  private static CheckBox selectAllCheckBox;
  private CompoundButton.OnCheckedChangeListener checkedListener =new ContactsCheckedListener(this);
  private ArrayList contactIds = new ArrayList();
  private ArrayList names = new ArrayList();
  ArrayList phones = new ArrayList();
  ListView listView = null;

  /**
   * Needs an open contacts screen, because the static box is null before initViews and after
   * onDestroy; it also sets selectMode back to 1 before changing the box.
   */
  public static void setAllChecked(boolean checked)
  {
    Log.v("ContactsActivyt", "当前改变全选与反选的为=" + checked);
    selectMode = 1;
    selectAllCheckBox.setChecked(checked);
  }

  final void initAdapter()
  {
    this.adapter = new ContactAdapter(this, this.names, this.phones, this.contactIds);
    this.listView.setAdapter(this.adapter);
  }

  protected final void initViews()
  {
    super.initViews();
    this.backButton.setVisibility(View.VISIBLE);
    this.rightButton.setVisibility(View.VISIBLE);
    this.listView = (ListView)findViewById(R.id.iask_contacts_list);
    selectAllCheckBox = (CheckBox)findViewById(R.id.iask_contacts_select_all);
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.title_right:
      setResult(RESULT_OK);
      finish();
      return;
    case R.id.title_left:
    }
    super.onBackPressed();
  }

  public void onCreate(Bundle bundle)
  {
    this.layoutId = R.layout.iask_contacts;
    super.onCreate(bundle);
    initViews();
    selectMode = 1;
    Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
    if (cursor != null)
    {
      while(cursor.moveToNext())
      {
    	String phone = cursor.getString(1);
        // Rows with no number are dropped, so the three lists keep one entry per usable number.
        if (TextUtils.isEmpty(phone))
          continue;
        
        String name = cursor.getString(0);
        Long contactId = Long.valueOf(cursor.getLong(3));
        this.names.add(name);
        this.phones.add(phone);
        this.contactIds.add(contactId);
      }
      cursor.close();
    }
    initAdapter();
    this.rightButton.setBackgroundResource(R.drawable.queren);
    this.rightButton.setTextColor(Color.WHITE);
    selectAllCheckBox.setOnCheckedChangeListener(this.checkedListener);
    this.backButton.setOnClickListener(this);
    this.rightButton.setOnClickListener(this);
  }

  public void onDestroy()
  {
    // the static box must not keep this screen after it is closed
    selectAllCheckBox = null;
    super.onDestroy();
  }
}
