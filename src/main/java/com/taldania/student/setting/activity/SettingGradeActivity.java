package com.taldania.student.setting.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldania.student.BaseActivity;
import com.taldania.student.R;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.CountdownDialog;
import com.taldania.student.util.GradeConfig;
import com.taldania.student.util.PrefsUtil;

/**
 * 设置年级: 选择年级后提交, 结果由 GradeReceiver 处理
 */
public class SettingGradeActivity extends BaseActivity
  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
  String selectedGrade;
  TextView gradeText;
  private RadioGroup gradeGroup;
  private Button confirmButton;
  private CountdownDialog progressDialog;
  private BroadcastReceiver receiver = new GradeReceiver(this);

  protected final void initViews()
  {
    super.initViews();
    this.gradeText = (TextView)findViewById(R.id.iask_setting_grad_hint1);
    this.gradeGroup = (RadioGroup)findViewById(R.id.iask_setting_change_grad);
    this.confirmButton = (Button)findViewById(R.id.setting_change_grad_confirm);
  }

  // 选中年级 grade("1".."12")
  final void checkGrade(String grade)
  {
    this.selectedGrade = grade;
    this.gradeGroup.check(Integer.parseInt(grade));
  }

  final void stopProgressDialog()
  {
    if (this.progressDialog != null)
    {
      this.progressDialog.cancel();
      this.progressDialog = null;
    }
  }

  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    this.selectedGrade = GradeConfig.grades[checkedId - 1];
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
    case R.id.setting_change_grad_confirm:
    }
    this.progressDialog = new CountdownDialog(this);
    this.progressDialog.show();
    String uid = PrefsUtil.loadString("uid", null, this);
    this.app.getHttpClient().send(ApiRequests.setGradeRequest(uid, this.selectedGrade));
  }

  protected void onCreate(Bundle bundle)
  {
    this.layoutId = R.layout.iask_setting_grade;
    super.onCreate(bundle);
    initViews();
    this.backButton.setVisibility(View.VISIBLE);
    this.titleText.setText("设置年级");
    for (int i = 0; i < GradeConfig.gradeNames.length; i++)
    {
      RadioButton button = new RadioButton(this);
      button.setId(i + 1);
      button.setText(GradeConfig.gradeNames[i]);
      this.gradeGroup.addView(button);
    }
    String grade = PrefsUtil.loadString("curgrad", GradeConfig.grades[0], this);
    this.gradeText.setText("您目前的年级为:" + GradeConfig.gradeNames[Integer.parseInt(grade) - 1]);
    checkGrade(grade);
    this.gradeGroup.setOnCheckedChangeListener(this);
    this.backButton.setOnClickListener(this);
    this.confirmButton.setOnClickListener(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.taldania.student.action.request_fail");
    filter.addAction("com.taldania.student.action.set_grate");
    registerReceiver(this.receiver, filter);
  }

  protected void onDestroy()
  {
    unregisterReceiver(this.receiver);
    super.onDestroy();
  }
}
