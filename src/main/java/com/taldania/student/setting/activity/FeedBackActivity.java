/*
 * Sends the text the user typed as feedback, with the stored uid, through the app's HTTP client
 * while a progress dialog is shown. The reply comes as a feedback broadcast to a receiver
 * registered in onCreate and removed in onDestroy. The package-level static helpers let other code
 * close the dialog and leave the screen.
 */
package com.taldania.student.setting.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taldania.student.BaseActivity;
import com.taldania.student.R;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.CountdownDialog;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;

public class FeedBackActivity extends BaseActivity
  implements View.OnClickListener
{
  private EditText feedbackEdit;
  private BroadcastReceiver receiver = new FeedBackReceiver(this);
  CountdownDialog progressDialog;
  private Button submitButton;

  /**
   * Clears the field after cancelling, so a later submit creates a new dialog instead of reusing a
   * closed one.
   */
  static void dismissProgress(FeedBackActivity activity)
  {
    if (activity.progressDialog != null)
    {
      activity.progressDialog.cancel();
      activity.progressDialog = null;
    }
  }

  static void goBack(FeedBackActivity activity)
  {
    activity.superBackPressed();
  }

  protected final void initViews()
  {
    super.initViews();
    this.feedbackEdit = (EditText)findViewById(R.id.feedback_context);
    this.submitButton = (Button)findViewById(R.id.send_feedback);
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
    case R.id.send_feedback:
    // The send button and the right title button share the submit path; both fall out of the
    // switch into the code below.
    case R.id.title_right:
    }
    if ((this.feedbackEdit.getText() == null) || (StringUtils.isEmpty(this.feedbackEdit.getText().toString())))
    {
      Toast.makeText(this, "请输入您要提交的建议", Toast.LENGTH_SHORT).show();
      return;
    }
    // A dialog already on screen is kept, but each tap still sends another request.
    if (this.progressDialog == null)
    {
       this.progressDialog= new CountdownDialog(this);
      this.progressDialog.show();
    }
    ApiRequest request = ApiRequests.submitTextRequest(PrefsUtil.loadString("uid", null, this),
    		this.feedbackEdit.getText().toString());
    this.app.getHttpClient().send(request);
  }

  protected void onCreate(Bundle bundle)
  {
    this.layoutId = R.layout.iask_feedback;
    super.onCreate(bundle);
    initViews();
    this.backButton.setVisibility(View.VISIBLE);
    this.titleText.setText(getString(R.string.feedback));
    this.backButton.setOnClickListener(this);
    this.submitButton.setOnClickListener(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.taldania.student.action.feedback");
    registerReceiver(this.receiver, filter);
  }

  protected void onDestroy()
  {
    unregisterReceiver(this.receiver);
    super.onDestroy();
  }

  /**
   * Wraps super.onBackPressed so the static goBack can use the base back handling from outside the
   * class.
   */
  private void superBackPressed()
  {
    super.onBackPressed();
  }
}
