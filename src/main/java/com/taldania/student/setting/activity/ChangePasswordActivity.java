/*
 * Lets the user set a new password in one of two modes, picked by the "type" extra. With type "1",
 * the old password typed in must match the one saved in preferences, and a reset request is sent
 * with the stored uid. With type "2", the code from the verification screen is sent instead.
 * Outcomes arrive as broadcasts to a receiver that is registered in onCreate and removed in
 * onDestroy.
 */
package com.taldania.student.setting.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldania.student.BaseActivity;
import com.taldania.student.R;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;
import com.taldania.student.view.ToastHelper;

public class ChangePasswordActivity extends BaseActivity
  implements View.OnClickListener
{
  private EditText confirmEdit;
  private EditText oldPasswordEdit;
  private EditText passwordEdit;
  private String phone;
  private ChangePasswordReceiver receiver;
  private Button submitButton;
  /**
   * The default "1" is replaced in onCreate by the intent extra, so a launch without that extra
   * leaves it null and a submit sends nothing.
   */
  private String type = "1";
  private String verifyCode;

  public final void initViews()
  {
    super.initViews();
    this.oldPasswordEdit = (EditText)findViewById(R.id.old_password);
    this.passwordEdit = (EditText)findViewById(R.id.new_password);
    this.confirmEdit = (EditText)findViewById(R.id.confirm_password);
    this.submitButton = (Button)findViewById(R.id.change_update);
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
    case R.id.change_update:
    }
    // Before anything is sent, both fields are checked for null and then for empty text, and they
    // must match; the old-password field is checked only in type "1".
    Editable passwordText = this.passwordEdit.getText();
    Editable confirmText = this.confirmEdit.getText();
    if (passwordText == null)
    {
      ToastHelper.show(this, "当前密码不能为空");
      return;
    }
    if (StringUtils.isEmpty(passwordText.toString()))
    {
      ToastHelper.show(this, "当前密码不能为空");
      return;
    }
    if (confirmText == null)
    {
      ToastHelper.show(this, "当前确认密码不能为空");
      return;
    }
    if (StringUtils.isEmpty(confirmText.toString()))
    {
      ToastHelper.show(this, "当前确认密码不能为空");
      return;
    }
    if (!passwordText.toString().equals(confirmText.toString()))
    {
      ToastHelper.show(this, "确认密码必须与密码保持一致");
      return;
    }
    String password = passwordText.toString();
    // Loaded before the branch but used only by the reset request; it is null when no uid is
    // saved.
    String uid = PrefsUtil.loadString("uid", null, this);
    if ((!StringUtils.isEmpty(this.type)) && (this.type.equals("1")))
    {
      // Changed in the settings: only who knows the password in use may change it.
      if (!this.oldPasswordEdit.getText().toString().equals(PrefsUtil.loadString("password", null, this)))
      {
        ToastHelper.show(this, "原密码输入错误");
        return;
      }
      ApiRequest resetRequest = ApiRequests.resetPwdRequest(this.phone, password, uid);
      this.app.getHttpClient().send(resetRequest);
      return;
    }
    // Here the verification code from the intent takes the place of the old-password check.
    if ((!StringUtils.isEmpty(this.type)) && (this.type.equals("2")))
    {
      String code = this.verifyCode;
      ApiRequest changeRequest = ApiRequests.changePwdRequest(this.phone, code, password);
      this.app.getHttpClient().send(changeRequest);
    }
  }

  public void onCreate(Bundle bundle)
  {
    this.layoutId = R.layout.change_password;
    super.onCreate(bundle);
    initViews();
    this.verifyCode = getIntent().getStringExtra("vcode");
    this.type = getIntent().getStringExtra("type");
    this.phone = getIntent().getStringExtra("phone");
    this.backButton.setVisibility(View.VISIBLE);
    this.titleText.setText("密码修改");
    this.backButton.setOnClickListener(this);
    this.submitButton.setOnClickListener(this);
    // Registered for network failures and password-change results; it is unregistered in onDestroy
    // so it does not outlive the screen.
    this.receiver = new ChangePasswordReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.taldania.student.action.request_fail");
    filter.addAction("com.taldania.student.action.CHANGE_PASSWORD");
    registerReceiver(this.receiver, filter);
  }

  public void onDestroy()
  {
    unregisterReceiver(this.receiver);
    super.onDestroy();
  }
}
