package com.taldania.student.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldania.student.BaseActivity;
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
    this.versionView = ((TextView)findViewById(2131427358));
    this.backButton.setVisibility(0);
    this.phoneView = ((TextView)findViewById(2131427361));
    this.schoolView = ((TextView)findViewById(2131427363));
    this.siteView = ((TextView)findViewById(2131427357));
    this.copyrightView = ((TextView)findViewById(2131427365));
    this.termsView = ((TextView)findViewById(2131427364));
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case 2131427641:
      super.onBackPressed();
      return;
    case 2131427363:
      Uri schoolUri = Uri.parse("http://www.tutor.example");
      startActivity(new Intent("android.intent.action.VIEW", schoolUri));
      return;
    case 2131427364:
      Uri termsUri = Uri.parse("http://ask.tutor.example/terms.php");
      startActivity(new Intent("android.intent.action.VIEW", termsUri));
      return;
    case 2131427357:
      Uri siteUri = Uri.parse("http://ask.tutor.example");
      startActivity(new Intent("android.intent.action.VIEW", siteUri));
      return;
    case 2131427361:
    }
    startActivity(new Intent("android.intent.action.CALL",
    		Uri.parse("tel:4000000000")));
  }

  protected void onCreate(Bundle bundle)
  {
    this.layoutId = 2130903049;
    super.onCreate(bundle);
    initViews();
    String version = AppInfoUtil.getVersionName(this);
    this.titleText.setText("关于我们");
    this.versionView.setText("软件版本:" + version);
    this.copyrightView.setText("@" + getString(2131230914));
    this.backButton.setOnClickListener(this);
    this.siteView.setOnClickListener(this);
    this.phoneView.setOnClickListener(this);
    this.schoolView.setOnClickListener(this);
    this.termsView.setOnClickListener(this);
  }
}
