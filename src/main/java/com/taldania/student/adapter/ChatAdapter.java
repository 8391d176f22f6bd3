package com.taldania.student.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldania.student.R;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.CustomDialog;
import com.taldania.student.model.Material;
import com.taldania.student.util.AudioPlayer;
import com.taldania.student.util.GradeConfig;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.ImageLoader;
import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.SoftStringSet;
import com.taldania.student.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Chat list adapter. Sender type 1 uses the answer-side views and type 2 the review-side views.
 * Within each, content type 3 shows an image, 2 a voice clip, and any other type text. Other
 * sender types get only the reset and the time label.
 */
public final class ChatAdapter extends BaseAdapter
{
  Activity activity;
  /**
   * AnimationHandler draws frames 2, 1 and 0 and puts this back to 3 after frame 0.
   */
  public int animationFrame;
  public Handler animationHandler;
  /**
   * A true result from tryAdd is what lets an upload start for a local path, so one path is not
   * submitted again on every bind.
   */
  public SoftStringSet fileChecker;
  private ImageLoader imageLoader;
  public ListView listView;
  public ProgressTimer loaderThread;
  private ArrayList messages;
  public boolean playEnabled = false;
  boolean playing = false;
  /**
   * -1 means no row is playing. AnimationHandler finds the icon through the tag playingPosition +
   * "broad".
   */
  int playingPosition = -1;
  public Handler progressHandler;
  /**
   * Chooses AnimationHandler's image set: 1 picks one set, any other value the other.
   */
  public int side = 1;
  public AudioPlayer voiceHelper;

  public ChatAdapter(ArrayList paramArrayList, Activity paramActivity, ListView paramListView)
  {
    this.animationFrame = 3;
    this.progressHandler = new ProgressHandler(this);
    this.animationHandler = new AnimationHandler(this);
    this.messages = paramArrayList;
    this.activity = paramActivity;
    this.imageLoader = new ImageLoader();
    this.voiceHelper = new AudioPlayer(paramActivity);
    this.fileChecker = new SoftStringSet();
    this.listView = paramListView;
    this.playEnabled = true;
    if (((this.loaderThread == null ? 1 : 0) != 0) || (!this.loaderThread.isAlive()))
    {
      this.loaderThread = new ProgressTimer(this);
      this.loaderThread.start();
    }
  }

  @Override
  public final int getCount()
  {
    return this.messages.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return this.messages.get(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Inflates the row and caches every child view once; recycled rows skip this.
    if (paramView == null)
    {
      QuestionViews newQuestionViews = new QuestionViews();
      paramView = LayoutInflater.from(this.activity).inflate(R.layout.iask_question_item, null);
      newQuestionViews.questionTitle = ((TextView)paramView.findViewById(R.id.question_context1_text_item));
      newQuestionViews.questionTime = ((TextView)paramView.findViewById(R.id.question_context2_text_item));
      newQuestionViews.reviewLayout = ((LinearLayout)paramView.findViewById(R.id.iask_question_context2_item));
      newQuestionViews.answerLayout = ((LinearLayout)paramView.findViewById(R.id.iask_question_context1_item));
      newQuestionViews.acceptButton = ((Button)paramView.findViewById(R.id.question_context1_icon_item));
      newQuestionViews.rejectButton = ((Button)paramView.findViewById(R.id.question_context2_icon_item));
      newQuestionViews.answerText = ((TextView)paramView.findViewById(R.id.question_submit_fail1));
      newQuestionViews.reviewText = ((TextView)paramView.findViewById(R.id.question_submit_fail2));
      newQuestionViews.answerPanel = ((RelativeLayout)paramView.findViewById(R.id.iask_question1_item));
      newQuestionViews.reviewPanel = ((RelativeLayout)paramView.findViewById(R.id.iask_question2_item));
      newQuestionViews.playButton = ((Button)paramView.findViewById(R.id.iask_question1_name_item));
      newQuestionViews.stopButton = ((Button)paramView.findViewById(R.id.iask_question2_name_item));
      newQuestionViews.durationText = ((TextView)paramView.findViewById(R.id.question_send_time));
      newQuestionViews.playIcon = ((ImageView)paramView.findViewById(R.id.question_context1_voice_item));
      newQuestionViews.stopIcon = ((ImageView)paramView.findViewById(R.id.question_context2_voice_item));
      newQuestionViews.progressPanel = ((RelativeLayout)paramView.findViewById(R.id.iask_context1_icon_item));
      newQuestionViews.progressBar = ((ProgressBar)paramView.findViewById(R.id.upload_hint_one));
      newQuestionViews.progressText = ((TextView)paramView.findViewById(R.id.upload_hint_two));
      paramView.setTag(newQuestionViews);
    }
    QuestionViews localQuestionViews = (QuestionViews)paramView.getTag();
    Material localMaterial = (Material)this.messages.get(paramInt);
    // A recycled row keeps the visibility from its last bind, so everything the branches may hide
    // is reset here (0 is VISIBLE, 8 is GONE).
    localQuestionViews.answerLayout.setVisibility(View.VISIBLE);
    localQuestionViews.reviewLayout.setVisibility(View.VISIBLE);
    localQuestionViews.answerPanel.setVisibility(View.VISIBLE);
    localQuestionViews.reviewPanel.setVisibility(View.VISIBLE);
    localQuestionViews.durationText.setVisibility(View.GONE);
    long l1 = Long.valueOf(localMaterial.getTime()).longValue();
    // l2 is 0 for the first row. With the previous message at 10:00:00.000, one at 10:02:59.000
    // gives 179000 and no label; one at 10:03:00.000 gives 180000 and a label.
    long l2 = paramInt > 0 ? Long.valueOf(((Material)this.messages.get(paramInt - 1)).getTime()).longValue() : 0L;
    // show the time label for the first message and after a gap of three minutes
    if ((paramInt == 0) || (l1 - l2 >= 180000L))
    {
      localQuestionViews.durationText.setVisibility(View.VISIBLE);
      String strTime = GradeConfig.dateFormat.format(new Date(l1));
      localQuestionViews.durationText.setText(strTime);
    }
    new AudioItemListener(this, localMaterial, localQuestionViews.questionTitle, paramInt);
    // The row may have shown another sender or content type before, so running animations, texts
    // and backgrounds are cleared first.
    if (localMaterial.getRole() == 1)
    {
      localQuestionViews.answerPanel.clearAnimation();
      localQuestionViews.questionTitle.clearAnimation();
      localQuestionViews.acceptButton.clearAnimation();
      localQuestionViews.reviewPanel.setVisibility(View.GONE);
      localQuestionViews.answerText.setVisibility(View.GONE);
      localQuestionViews.questionTitle.setVisibility(View.GONE);
      localQuestionViews.acceptButton.setVisibility(View.GONE);
      localQuestionViews.playIcon.setVisibility(View.GONE);
      localQuestionViews.playButton.setVisibility(View.VISIBLE);
      localQuestionViews.progressPanel.setVisibility(View.GONE);
      localQuestionViews.progressBar.setVisibility(View.GONE);
      localQuestionViews.progressText.setVisibility(View.GONE);
      localQuestionViews.questionTitle.setText("");
      localQuestionViews.acceptButton.setText("");
      localQuestionViews.answerText.setText("");
      localQuestionViews.progressText.setText("");
      localQuestionViews.answerText.setBackgroundResource(0);
      localQuestionViews.questionTitle.setBackgroundResource(0);
      // Only status 0 gives answerText its special background and makes it visible.
      if (localMaterial.getId() == 0)
      {
        localQuestionViews.answerText.setBackgroundResource(R.drawable.hite);
        localQuestionViews.answerText.setVisibility(View.VISIBLE);
      }
      // Image sources are tried in order: the existing local path, the cached file for the image
      // URL, and last a download.
      if (localMaterial.getType() == 3)
      {
        localQuestionViews.progressPanel.setVisibility(View.VISIBLE);
        localQuestionViews.acceptButton.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams localLayoutParams4 = (LinearLayout.LayoutParams)localQuestionViews.acceptButton.getLayoutParams();
        Integer[] arrayOfInteger4 = MediaFileUtils.getDisplaySize(localMaterial);
        String str4 = MediaFileUtils.getMediaPath(localMaterial.getThumbUrl(), 1);
        Drawable localDrawable4;
        if (MediaFileUtils.isLocalFileExists(localMaterial.getLocalUrl()))
        {
          // The text view is tagged with the local path and the bar with "1" plus that path, the
          // keys UploadProgressCallback looks up when progress arrives.
          localQuestionViews.progressText.setTag(localMaterial.getLocalUrl());
          localQuestionViews.progressBar.setTag("1" + localMaterial.getLocalUrl());
          // a local image that is not yet sent gets uploaded once
          if ((localMaterial.getId() < 0) && (this.fileChecker.tryAdd(localMaterial.getLocalUrl())))
            ((IaskStudentApplication)this.activity.getApplicationContext()).getHttpClient().send(ApiRequests.submitAnswerRequest(PrefsUtil.loadString("uid", "", this.activity), localMaterial.getOrder()), new UploadProgressCallback(this));
          localDrawable4 = MediaFileUtils.loadImageDrawable(this.activity, localMaterial.getLocalUrl(), arrayOfInteger4[0].intValue(), arrayOfInteger4[1].intValue());
          localQuestionViews.acceptButton.setBackgroundDrawable(localDrawable4);
        }
        else if ((!StringUtils.isEmpty(str4)) && (MediaFileUtils.isLocalFileExists(str4)))
        {
          Drawable localDrawable1 = MediaFileUtils.loadImageDrawable(this.activity, str4, arrayOfInteger4[0].intValue(), arrayOfInteger4[1].intValue());
          localQuestionViews.acceptButton.setBackgroundDrawable(localDrawable1);
          // Storing the cached path lets later binds take the first branch.
          localMaterial.setLocalUrl(str4);
        }
        else if (!StringUtils.isEmpty(str4))
        {
          // The path is stored before the file exists, so later binds come back here until the
          // downloaded image is saved there.
          localMaterial.setLocalUrl(str4);
          // The button is tagged with the image URL so ImageCallback updates only a row that still
          // shows this image. A recycled row carries another tag.
          localQuestionViews.acceptButton.setTag(localMaterial.getThumbUrl());
          localQuestionViews.progressBar.setTag("1" + localMaterial.getThumbUrl());
          // A null result shows a placeholder until the callback sets the image.
          localDrawable4 = this.imageLoader.loadDrawable(localMaterial.getThumbUrl(), new ImageCallback(this, str4));
          if ((localDrawable4 == null ? 1 : 0) != 0)
            localDrawable4 = this.activity.getBaseContext().getResources().getDrawable(R.drawable.load1);
          localQuestionViews.acceptButton.setBackgroundDrawable(localDrawable4);
        }
        // The display size is applied whichever source was used.
        localLayoutParams4.width = arrayOfInteger4[0].intValue();
        localLayoutParams4.height = arrayOfInteger4[1].intValue();
        localQuestionViews.acceptButton.setLayoutParams(localLayoutParams4);
        AudioItemListener localAudioItemListener4 = new AudioItemListener(this, localMaterial, localQuestionViews.acceptButton, paramInt);
        localQuestionViews.answerLayout.setOnClickListener(localAudioItemListener4);
        localQuestionViews.acceptButton.setOnClickListener(localAudioItemListener4);
      }
      else if (localMaterial.getType() == 2)
      {
        // The tag is the position plus "broad", e.g. "5broad", which AnimationHandler searches
        // for.
        localQuestionViews.playIcon.setTag(paramInt + "broad");
        localQuestionViews.playIcon.setVisibility(View.VISIBLE);
        String str2 = MediaFileUtils.getMediaPath(localMaterial.getContent(), 0);
        if (MediaFileUtils.isLocalFileExists(localMaterial.getLocalUrl()))
        {
          showVoiceLength(localQuestionViews.answerText, localMaterial.getLocalUrl());
        }
        else if ((!StringUtils.isEmpty(str2)) && (MediaFileUtils.isLocalFileExists(str2)))
        {
          localMaterial.setLocalUrl(str2);
          showVoiceLength(localQuestionViews.answerText, localMaterial.getLocalUrl());
        }
        else if (!StringUtils.isEmpty(str2))
        {
          localMaterial.setLocalUrl(str2);
          // The tag is "1" plus the content URL, the key VoiceLoadCallback uses to find this view.
          localQuestionViews.answerText.setTag("1" + localMaterial.getContent());
          this.imageLoader.loadStream(localMaterial.getContent(), new VoiceLoadCallback(this, str2));
          // This stays until the load callback replaces it with the clip length.
          localQuestionViews.answerText.setText("下载中");
          localQuestionViews.answerText.setVisibility(View.VISIBLE);
        }
        AudioItemListener localAudioItemListener2 = new AudioItemListener(this, localMaterial, localQuestionViews.playIcon, paramInt);
        localQuestionViews.answerLayout.setOnClickListener(localAudioItemListener2);
        localQuestionViews.playIcon.setOnClickListener(localAudioItemListener2);
      }
      else
      {
        AudioItemListener localAudioItemListener6 = new AudioItemListener(this, localMaterial, localQuestionViews.questionTitle, paramInt);
        // Text bubbles are capped at (screenWidth - 120) / 2 with integer division, e.g. a 720 px
        // screen gives 300.
        int j = (IaskStudentApplication.screenWidth - 120) / 2;
        localQuestionViews.questionTitle.setMaxWidth(j);
        localQuestionViews.questionTitle.setVisibility(View.VISIBLE);
        localQuestionViews.questionTitle.setText(localMaterial.getContent());
        localQuestionViews.answerLayout.setOnClickListener(localAudioItemListener6);
        localQuestionViews.questionTitle.setOnClickListener(localAudioItemListener6);
      }
    }
    else if (localMaterial.getRole() == 2)
    {
      // Mirrors the sender type 1 layout using the review-side views.
      localQuestionViews.questionTime.clearAnimation();
      localQuestionViews.rejectButton.clearAnimation();
      localQuestionViews.reviewPanel.clearAnimation();
      localQuestionViews.answerPanel.setVisibility(View.GONE);
      localQuestionViews.reviewPanel.setVisibility(View.VISIBLE);
      localQuestionViews.reviewText.setVisibility(View.GONE);
      localQuestionViews.stopButton.setVisibility(View.VISIBLE);
      localQuestionViews.questionTime.setVisibility(View.GONE);
      localQuestionViews.rejectButton.setVisibility(View.GONE);
      localQuestionViews.stopIcon.setVisibility(View.GONE);
      localQuestionViews.questionTime.setText("");
      localQuestionViews.rejectButton.setText("");
      localQuestionViews.reviewText.setText("");
      localQuestionViews.questionTime.setBackgroundResource(0);
      // rejectButton gets a fixed background here; image rows replace it below.
      localQuestionViews.rejectButton.setBackgroundResource(R.drawable.button_small);
      new AudioItemListener(this, localMaterial, localQuestionViews.questionTime, paramInt);
      localQuestionViews.reviewText.setBackgroundResource(0);
      if (localMaterial.getId() == 0)
      {
        localQuestionViews.reviewText.setBackgroundResource(R.drawable.hite);
        localQuestionViews.reviewText.setVisibility(View.VISIBLE);
      }
      if (localMaterial.getType() == 3)
      {
        LinearLayout.LayoutParams localLayoutParams3 = (LinearLayout.LayoutParams)localQuestionViews.rejectButton.getLayoutParams();
        Integer[] arrayOfInteger3 = MediaFileUtils.getDisplaySize(localMaterial);
        localQuestionViews.rejectButton.setVisibility(View.VISIBLE);
        String str3 = MediaFileUtils.getMediaPath(localMaterial.getThumbUrl(), 1);
        Drawable localDrawable3;
        if (MediaFileUtils.isLocalFileExists(localMaterial.getLocalUrl()))
        {
          localDrawable3 = MediaFileUtils.loadImageDrawable(this.activity, localMaterial.getLocalUrl(), arrayOfInteger3[0].intValue(), arrayOfInteger3[1].intValue());
          localQuestionViews.rejectButton.setBackgroundDrawable(localDrawable3);
        }
        else if ((!StringUtils.isEmpty(str3)) && (MediaFileUtils.isLocalFileExists(str3)))
        {
          localMaterial.setLocalUrl(str3);
          localDrawable3 = MediaFileUtils.loadImageDrawable(this.activity, str3, arrayOfInteger3[0].intValue(), arrayOfInteger3[1].intValue());
          localQuestionViews.rejectButton.setBackgroundDrawable(localDrawable3);
        }
        else if (!StringUtils.isEmpty(str3))
        {
          localMaterial.setLocalUrl(str3);
          localQuestionViews.rejectButton.setTag(localMaterial.getThumbUrl());
          localDrawable3 = this.imageLoader.loadDrawable(localMaterial.getThumbUrl(), new BackgroundImageCallback(this, str3));
          if ((localDrawable3 == null ? 1 : 0) != 0)
            localDrawable3 = this.activity.getBaseContext().getResources().getDrawable(R.drawable.load1);
          localQuestionViews.rejectButton.setBackgroundDrawable(localDrawable3);
        }
        localLayoutParams3.width = arrayOfInteger3[0].intValue();
        localLayoutParams3.height = arrayOfInteger3[1].intValue();
        localQuestionViews.rejectButton.setLayoutParams(localLayoutParams3);
        AudioItemListener localAudioItemListener3 = new AudioItemListener(this, localMaterial, localQuestionViews.questionTime, paramInt);
        localQuestionViews.reviewLayout.setOnClickListener(localAudioItemListener3);
        localQuestionViews.rejectButton.setOnClickListener(localAudioItemListener3);
      }
      else if (localMaterial.getType() == 2)
      {
        // Both sides use the same "broad" tag form, so one icon per position can match.
        localQuestionViews.stopIcon.setTag(paramInt + "broad");
        localQuestionViews.stopIcon.setVisibility(View.VISIBLE);
        String str1 = MediaFileUtils.getMediaPath(localMaterial.getContent(), 0);
        if (MediaFileUtils.isLocalFileExists(localMaterial.getLocalUrl()))
        {
          showVoiceLength(localQuestionViews.reviewText, localMaterial.getLocalUrl());
        }
        else if ((!StringUtils.isEmpty(str1)) && (MediaFileUtils.isLocalFileExists(str1)))
        {
          localMaterial.setLocalUrl(str1);
          showVoiceLength(localQuestionViews.reviewText, localMaterial.getLocalUrl());
        }
        else if (!StringUtils.isEmpty(str1))
        {
          // The tag is set before the load starts, so a callback that arrives at once still finds
          // the view.
          localQuestionViews.reviewText.setTag("1" + localMaterial.getContent());
          this.imageLoader.loadStream(localMaterial.getContent(), new VoiceDownloadCallback(this, str1));
          localMaterial.setLocalUrl(str1);
          localQuestionViews.reviewText.setText("下载中");
          localQuestionViews.reviewText.setVisibility(View.VISIBLE);
        }
        AudioItemListener localAudioItemListener1 = new AudioItemListener(this, localMaterial, localQuestionViews.stopIcon, paramInt);
        localQuestionViews.reviewLayout.setOnClickListener(localAudioItemListener1);
        localQuestionViews.stopIcon.setOnClickListener(localAudioItemListener1);
      }
      else
      {
        localQuestionViews.questionTime.setVisibility(View.VISIBLE);
        AudioItemListener localAudioItemListener5 = new AudioItemListener(this, localMaterial, localQuestionViews.questionTime, paramInt);
        localQuestionViews.reviewLayout.setOnClickListener(localAudioItemListener5);
        localQuestionViews.questionTime.setText(localMaterial.getContent());
        int i = (IaskStudentApplication.screenWidth - 120) / 2;
        localQuestionViews.questionTime.setMaxWidth(i);
        localQuestionViews.questionTime.setOnClickListener(localAudioItemListener5);
      }
    }
    return paramView;
  }

  /**
   * Each dialog button gets the row position and the dialog so its handler can act and then close
   * it.
   */
  public final void showOptionsDialog(int paramInt)
  {
    CustomDialog localCustomDialog = new CustomDialog(this.activity, R.layout.iask_question_operating);
    localCustomDialog.bindViews();
    Button localButton1 = (Button)localCustomDialog.contentView.findViewById(R.id.operating_question_send);
    Button localButton2 = (Button)localCustomDialog.contentView.findViewById(R.id.operating_question_delete);
    localButton1.setOnClickListener(new AnswerClickListener(this, paramInt, localCustomDialog));
    localButton2.setOnClickListener(new ChoiceClickListener(this, paramInt, localCustomDialog));
    localCustomDialog.show();
  }

  /**
   * Skipped for an empty path or a null view. Shows whole seconds followed by a double quote, e.g.
   * 7 gives 7".
   */
  public final void showVoiceLength(TextView paramTextView, String paramString)
  {
    if ((!StringUtils.isEmpty(paramString)) && ((paramTextView == null ? 1 : 0) == 0))
    {
      int i = AudioPlayer.getAudioDurationSeconds(paramString, this.activity);
      paramTextView.setText(i + "\"");
      paramTextView.setVisibility(View.VISIBLE);
    }
  }
}
