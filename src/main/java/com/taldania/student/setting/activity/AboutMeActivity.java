package com.taldania.student.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldania.student.BaseActivity;
import com.taldania.student.R;
import com.example.jpushdemo.AppInfoUtil;

public class AboutMeActivity extends BaseActivity
  implements View.OnClickListener
{
  private TextView copyrightView;
  private TextView phoneView;
  private TextView schoolView;
  private TextView termsView;
  private TextView versionView;
  private TextView siteView;

  protected final void initViews()
  {
    super.initViews();
    this.versionView = (TextView)findViewById(R.id.app_version);
    this.backButton.setVisibility(View.VISIBLE);
    this.phoneView = (TextView)findViewById(R.id.alert_message3);
    this.schoolView = (TextView)findViewById(R.id.alert_message5);
    this.siteView = (TextView)findViewById(R.id.app_url);
    this.copyrightView = (TextView)findViewById(R.id.iask_about_copyright);
    this.termsView = (TextView)findViewById(R.id.iask_about_use);
  }

  /**
   * Views are told apart by id; ids not listed return without any action.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.title_left:
      super.onBackPressed();
      return;
    case R.id.alert_message5:
      Uri schoolUri = Uri.parse("http://www.tutor.example");
      startActivity(new Intent("android.intent.action.VIEW", schoolUri));
      return;
    case R.id.iask_about_use:
      Uri termsUri = Uri.parse("http://ask.tutor.example/terms.php");
      startActivity(new Intent("android.intent.action.VIEW", termsUri));
      return;
    case R.id.app_url:
      Uri siteUri = Uri.parse("http://ask.tutor.example");
      startActivity(new Intent("android.intent.action.VIEW", siteUri));
      return;
    // This case has no body and falls out of the switch into the call below; no other case reaches
    // it, since each one ends in return.
    case R.id.alert_message3:
    }
    // ACTION_CALL dials at once instead of opening the dialer, and Android allows it only when the
    // app holds the call-phone permission.
    startActivity(new Intent("android.intent.action.CALL",
    		Uri.parse("tel:4000000000")));
  }

  protected void onCreate(Bundle bundle)
  {
    // The layout id is set before super.onCreate, and initViews runs after it, so the lookups find
    // the about-screen views.
    this.layoutId = R.layout.iask_about;
    super.onCreate(bundle);
    initViews();
    String version = AppInfoUtil.getVersionName(this);
    this.titleText.setText("关于我们");
    this.versionView.setText("软件版本:" + version);
    this.copyrightView.setText("@" + getString(R.string.copyright_hint2));
    this.backButton.setOnClickListener(this);
    this.siteView.setOnClickListener(this);
    this.phoneView.setOnClickListener(this);
    this.schoolView.setOnClickListener(this);
    this.termsView.setOnClickListener(this);
  }
}
