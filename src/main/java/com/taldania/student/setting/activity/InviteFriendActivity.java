/*
 * Builds a list of phone numbers to invite and sends them in one request. The list is kept ending
 * in one empty entry for new input, and the adapter is rebuilt each time the list changes. Numbers
 * can also be picked on the contacts screen, which gets the current list through
 * ContactsActivity.selectedContacts and hands back its selection when it returns RESULT_OK.
 * Sending joins the non-empty numbers and shows a progress dialog. The invite broadcast is handled
 * by the receiver registered in onCreate.
 */
package com.taldania.student.setting.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldania.student.BaseActivity;
import com.taldania.student.R;
import com.taldania.student.adapter.InviteFriendAdapter;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.CountdownDialog;
import com.taldania.student.dialog.CustomDialog;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;

import java.util.ArrayList;

public class InviteFriendActivity extends BaseActivity
  implements View.OnClickListener
{
  private ListView listView;
  private RelativeLayout friendLayout;
  private Button addButton,inviteButton;
  private BroadcastReceiver receiver = new InviteFriendReceiver(this);
  public InviteFriendAdapter inviteAdapter;
  public ArrayList inviteList;
  CountdownDialog progressDialog;
  CustomDialog dialog = null;

  /**
   * Static so code elsewhere in the package can close the progress dialog or show a result dialog.
   */
  static void dismissProgress(InviteFriendActivity activity)
  {
    if (activity.progressDialog != null)
    {
      activity.progressDialog.cancel();
      activity.progressDialog = null;
    }
  }

  /**
   * The cancel button is hidden and a tap outside closes the dialog; the confirm button gets its
   * listener only after show.
   */
  static void showResultDialog(InviteFriendActivity activity, String message)
  {
    activity.dialog = new CustomDialog(activity, R.layout.sys_dialog_hint);
    activity.dialog.bindViews();
    ((TextView)activity.dialog.contentView.findViewById(R.id.dialog_hint_message)).setText(message);
    activity.dialog.cancelButton.setVisibility(View.GONE);
    activity.dialog.setCanceledOnTouchOutside(true);
    activity.dialog.show();
    activity.dialog.confirmButton.setOnClickListener(new CancelDialogListener(activity));
  }

  // Keeps a single empty entry at the end of the list for new input.
  private void refreshList()
  {
    // remove takes out only the first empty string, so ["a", "", "b"] becomes ["a", "b", ""]; a
    // list with two empty entries keeps one of them where it was.
    this.inviteList.remove("");
    this.inviteList.add("");
    this.inviteAdapter = new InviteFriendAdapter(this.inviteList, this);
    this.listView.setAdapter(this.inviteAdapter);
  }

  /**
   * Returns the display name of the first phone row whose number matches exactly. It returns ""
   * when nothing matches or the query throws, for example when the query gives a null cursor. The
   * cursor is closed in every case.
   */
  public final String getContactName(String phoneNumber)
  {
	  ContentResolver contentResolver = getContentResolver();
	  Cursor cursor = null;
	  try
	  {
		  cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "data1 = ? ", new String[] { phoneNumber }, null);
		  String name;
		  if (cursor.moveToFirst())
			  name = cursor.getString(cursor.getColumnIndex("display_name"));
		  else
			  name = "";
		  return name;
	  }
	  catch (Exception e)
	  {
		  e.printStackTrace();
		  return "";
	  }
	  finally
	  {
		  if (cursor != null){
			  cursor.close();
		  }
	  }
  }

  protected final void initViews()
  {
    super.initViews();
    this.backButton.setVisibility(View.VISIBLE);
    this.listView = (ListView)findViewById(R.id.iask_invite_friends_list);
    this.friendLayout = (RelativeLayout)findViewById(R.id.iask_invite_friends_operating);
    this.addButton = (Button)findViewById(R.id.iask_invite_friends_contacts);
    this.inviteButton = (Button)findViewById(R.id.iask_invite_friends_invite);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // 983041 is the request code passed when the contacts screen is started from onClick.
    if ((resultCode == RESULT_OK) && (requestCode == 983041))
    {
      this.inviteList = new ArrayList();
      this.inviteList.addAll(ContactsActivity.selectedContacts);
      refreshList();
    }
    // Reset on every return, a cancel included, so the next launch is seeded only from the current
    // list.
    ContactsActivity.selectedContacts = new ArrayList();
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.title_left:
      super.onBackPressed();
      return;
    case R.id.iask_invite_friends_contacts:
      // The current list, placeholder included, seeds the shared selection before the contacts
      // screen opens.
      ContactsActivity.selectedContacts.addAll(this.inviteList);
      startActivityForResult(new Intent(this, ContactsActivity.class), 983041);
      return;
    case R.id.iask_invite_friends_invite:
    }
    String uid = PrefsUtil.loadString("uid", null, this);
    StringBuffer phoneBuffer = new StringBuffer();
    // Empty entries are skipped and each number ends with a semicolon, e.g. ["123", "", "456"]
    // gives "123;456;"; with no numbers nothing is sent.
    for (int i = 0; i < this.inviteList.size(); i++)
    {
      if (StringUtils.isEmpty((String)this.inviteList.get(i)))
        continue;
      phoneBuffer.append((String)this.inviteList.get(i)).append(";");
    }
    if (StringUtils.isEmpty(phoneBuffer.toString()))
      return;
    // A new dialog is created on each send, replacing any earlier reference.
    this.progressDialog = new CountdownDialog(this);
    this.progressDialog.show();
    ApiRequest request = ApiRequests.inviteRequest(uid, phoneBuffer.toString());
    this.app.getHttpClient().send(request);
  }

  protected void onCreate(Bundle bundle)
  {
    this.layoutId = R.layout.iask_invite_friend;
    super.onCreate(bundle);
    initViews();
    this.inviteList = new ArrayList();
    this.inviteList.add("");
    refreshList();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.taldania.student.action.invite_friend");
    registerReceiver(this.receiver, filter);
    this.backButton.setOnClickListener(this);
    this.addButton.setOnClickListener(this);
    this.inviteButton.setOnClickListener(this);
  }

  public void onDestroy()
  {
    if (this.receiver != null)
    unregisterReceiver(this.receiver);
    super.onDestroy();
  }

  public final void updateList()
  {
    refreshList();
    this.listView.setSelection(this.inviteList.size());
  }
}
