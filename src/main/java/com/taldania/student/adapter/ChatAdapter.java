/*
 * Feeds a ListView with chat messages. getView binds each Material to a recycled row through its
 * QuestionViews holder: it resets the row, adds a time label, then fills the sender's side by
 * content type. Images and voice clips come from a local file, a cached copy or an asynchronous
 * load, and the load and upload callbacks find their row later through view tags set here.
 * AnimationHandler reads playing, playingPosition, side and animationFrame to step the voice icon,
 * so playback code and the handler share those fields.
 */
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
 * Chat list adapter. Sender type 1 uses the student-side views and type 2 the tutor-side views.
 * Within each, content type 3 shows an image, 2 a voice clip, and any other type text. Other
 * sender types get only the reset and the time label.
 */
public final class ChatAdapter extends BaseAdapter
{
  Activity activity;
  /**
   * AnimationHandler reads this: 2, 1 and 0 pick the three playing images, and 0 sets it back to
   * 3.
   */
  public int animationFrame;
  public Handler animationHandler;
  /**
   * Holds local image paths whose upload was started; getView sends an upload only when tryAdd on
   * the path returns true.
   */
  public SoftStringSet fileChecker;
  private ImageLoader imageLoader;
  /**
   * Callbacks search this list for views by tag, so the tags set in getView must equal the keys
   * they build.
   */
  public ListView listView;
  /**
   * Created and started in the constructor; AnimationHandler and ProgressHandler are the handlers
   * it can reach through this adapter.
   */
  public ProgressTimer animationTimer;
  private ArrayList messages;
  public boolean playEnabled = false;
  /**
   * playing and playingPosition are read by AnimationHandler; position -1 matches no row's tag.
   */
  boolean playing = false;
  int playingPosition = -1;
  /**
   * Receives the Object arrays built by UploadProgressCallback and applies them to views on the
   * handler's thread.
   */
  public Handler progressHandler;
  /**
   * AnimationHandler uses the chatto images for side 1 and the chatfrom_group images for any other
   * value.
   */
  public int side = 1;
  public AudioPlayer voiceHelper;

  public ChatAdapter(ArrayList messages, Activity activity, ListView listView)
  {
    this.animationFrame = 3;
    // Both handlers are created in the constructor, so they belong to the thread that builds the
    // adapter.
    this.progressHandler = new ProgressHandler(this);
    this.animationHandler = new AnimationHandler(this);
    this.messages = messages;
    this.activity = activity;
    this.imageLoader = new ImageLoader();
    this.voiceHelper = new AudioPlayer(activity);
    this.fileChecker = new SoftStringSet();
    this.listView = listView;
    this.playEnabled = true;
    // In a new instance the field is still null, so each adapter starts its own ProgressTimer
    // here.
    if ((this.animationTimer == null) || (!this.animationTimer.isAlive()))
    {
      this.animationTimer = new ProgressTimer(this);
      this.animationTimer.start();
    }
  }

  @Override
  public final int getCount()
  {
    return this.messages.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.messages.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    // A null view means no row to reuse: the layout is inflated once and its views are kept in the
    // tag, so later binds skip findViewById.
    if (view == null)
    {
      QuestionViews newQuestionViews = new QuestionViews();
      view = LayoutInflater.from(this.activity).inflate(R.layout.iask_question_item, null);
      newQuestionViews.studentText = (TextView)view.findViewById(R.id.question_context1_text_item);
      newQuestionViews.tutorText = (TextView)view.findViewById(R.id.question_context2_text_item);
      newQuestionViews.tutorContentLayout = (LinearLayout)view.findViewById(R.id.iask_question_context2_item);
      newQuestionViews.studentContentLayout = (LinearLayout)view.findViewById(R.id.iask_question_context1_item);
      newQuestionViews.studentImageButton = (Button)view.findViewById(R.id.question_context1_icon_item);
      newQuestionViews.tutorImageButton = (Button)view.findViewById(R.id.question_context2_icon_item);
      newQuestionViews.studentStatusText = (TextView)view.findViewById(R.id.question_submit_fail1);
      newQuestionViews.tutorStatusText = (TextView)view.findViewById(R.id.question_submit_fail2);
      newQuestionViews.studentPanel = (RelativeLayout)view.findViewById(R.id.iask_question1_item);
      newQuestionViews.tutorPanel = (RelativeLayout)view.findViewById(R.id.iask_question2_item);
      newQuestionViews.studentNameButton = (Button)view.findViewById(R.id.iask_question1_name_item);
      newQuestionViews.tutorNameButton = (Button)view.findViewById(R.id.iask_question2_name_item);
      newQuestionViews.timeText = (TextView)view.findViewById(R.id.question_send_time);
      newQuestionViews.studentVoiceIcon = (ImageView)view.findViewById(R.id.question_context1_voice_item);
      newQuestionViews.tutorVoiceIcon = (ImageView)view.findViewById(R.id.question_context2_voice_item);
      newQuestionViews.progressPanel = (RelativeLayout)view.findViewById(R.id.iask_context1_icon_item);
      newQuestionViews.progressBar = (ProgressBar)view.findViewById(R.id.upload_hint_one);
      newQuestionViews.progressText = (TextView)view.findViewById(R.id.upload_hint_two);
      view.setTag(newQuestionViews);
    }
    QuestionViews questionViews = (QuestionViews)view.getTag();
    Material localMaterial = (Material)this.messages.get(position);
    // A recycled row keeps the state of the message it showed before, so both sides are made
    // visible and the time label hidden before this message decides.
    questionViews.studentContentLayout.setVisibility(View.VISIBLE);
    questionViews.tutorContentLayout.setVisibility(View.VISIBLE);
    questionViews.studentPanel.setVisibility(View.VISIBLE);
    questionViews.tutorPanel.setVisibility(View.VISIBLE);
    questionViews.timeText.setVisibility(View.GONE);
    long time = Long.valueOf(localMaterial.getTime()).longValue();
    // previousTime is 0 for the first row. With the previous message at 10:00:00.000, one at 10:02:59.000
    // gives 179000 and no label; one at 10:03:00.000 gives 180000 and a label.
    long previousTime = position > 0 ? Long.valueOf(((Material)this.messages.get(position - 1)).getTime()).longValue() : 0L;
    // show the time label for the first message and after a gap of three minutes
    if ((position == 0) || (time - previousTime >= 180000L))
    {
      questionViews.timeText.setVisibility(View.VISIBLE);
      // The label uses the shared GradeConfig.dateFormat on the message time in milliseconds.
      String formattedTime = GradeConfig.dateFormat.format(new Date(time));
      questionViews.timeText.setText(formattedTime);
    }
    new ChatItemListener(this, localMaterial, questionViews.studentText, position);
    if (localMaterial.getRole() == 1)
    {
      // Animations left on recycled views are cleared first, and every student-side part is then
      // hidden and emptied, so only the parts set below for this content type show.
      questionViews.studentPanel.clearAnimation();
      questionViews.studentText.clearAnimation();
      questionViews.studentImageButton.clearAnimation();
      questionViews.tutorPanel.setVisibility(View.GONE);
      questionViews.studentStatusText.setVisibility(View.GONE);
      questionViews.studentText.setVisibility(View.GONE);
      questionViews.studentImageButton.setVisibility(View.GONE);
      questionViews.studentVoiceIcon.setVisibility(View.GONE);
      questionViews.studentNameButton.setVisibility(View.VISIBLE);
      questionViews.progressPanel.setVisibility(View.GONE);
      questionViews.progressBar.setVisibility(View.GONE);
      questionViews.progressText.setVisibility(View.GONE);
      questionViews.studentText.setText("");
      questionViews.studentImageButton.setText("");
      questionViews.studentStatusText.setText("");
      questionViews.progressText.setText("");
      questionViews.studentStatusText.setBackgroundResource(0);
      questionViews.studentText.setBackgroundResource(0);
      // Only status 0 gives studentStatusText its special background and makes it visible.
      if (localMaterial.getId() == 0)
      {
        questionViews.studentStatusText.setBackgroundResource(R.drawable.hite);
        questionViews.studentStatusText.setVisibility(View.VISIBLE);
      }
      if (localMaterial.getType() == 3)
      {
        questionViews.progressPanel.setVisibility(View.VISIBLE);
        questionViews.studentImageButton.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)questionViews.studentImageButton.getLayoutParams();
        // displaySize holds width then height; it sizes both the decoded image and the button.
        Integer[] displaySize = MediaFileUtils.getDisplaySize(localMaterial);
        // The thumbnail's cache path; ImageCallback saves the downloaded bitmap there, and an
        // empty path means there is nothing to look up or load.
        String thumbPath = MediaFileUtils.getMediaPath(localMaterial.getThumbUrl(), 1);
        Drawable drawable;
        if (MediaFileUtils.isLocalFileExists(localMaterial.getLocalUrl()))
        {
          // UploadProgressCallback finds the text by the path and the bar by "1" plus the path, so
          // "a.jpg" tags the text "a.jpg" and the bar "1a.jpg". A negative id with a path tryAdd
          // accepts sends the upload request with the stored uid and the message order.
          questionViews.progressText.setTag(localMaterial.getLocalUrl());
          questionViews.progressBar.setTag("1" + localMaterial.getLocalUrl());
          // a local image that is not yet sent gets uploaded once
          if ((localMaterial.getId() < 0) && (this.fileChecker.tryAdd(localMaterial.getLocalUrl())))
            ((IaskStudentApplication)this.activity.getApplicationContext()).getHttpClient().send(ApiRequests.submitAnswerRequest(PrefsUtil.loadString("uid", "", this.activity), localMaterial.getOrder()), new UploadProgressCallback(this));
          // The local file wins over any thumbnail and is decoded at the display size.
          drawable = MediaFileUtils.loadImageDrawable(this.activity, localMaterial.getLocalUrl(), displaySize[0].intValue(), displaySize[1].intValue());
          questionViews.studentImageButton.setBackgroundDrawable(drawable);
        }
        else if ((!StringUtils.isEmpty(thumbPath)) && (MediaFileUtils.isLocalFileExists(thumbPath)))
        {
          Drawable cachedDrawable = MediaFileUtils.loadImageDrawable(this.activity, thumbPath, displaySize[0].intValue(), displaySize[1].intValue());
          questionViews.studentImageButton.setBackgroundDrawable(cachedDrawable);
          // Storing the cache path as localUrl lets later binds take the first branch.
          localMaterial.setLocalUrl(thumbPath);
        }
        else if (!StringUtils.isEmpty(thumbPath))
        {
          // localUrl is set before the file exists, so until ImageCallback writes it, later binds
          // come back to this branch and start the load again.
          localMaterial.setLocalUrl(thumbPath);
          // ImageCallback looks the button up by the url it loaded, which must equal this tag.
          questionViews.studentImageButton.setTag(localMaterial.getThumbUrl());
          questionViews.progressBar.setTag("1" + localMaterial.getThumbUrl());
          drawable = this.imageLoader.loadDrawable(localMaterial.getThumbUrl(), new ImageCallback(this, thumbPath));
          // A null result means the image is not ready yet; the load1 picture shows until
          // ImageCallback replaces it.
          if (drawable == null)
            drawable = this.activity.getBaseContext().getResources().getDrawable(R.drawable.load1);
          questionViews.studentImageButton.setBackgroundDrawable(drawable);
        }
        // The size is applied on every image row, even when no branch above set a background.
        layoutParams.width = displaySize[0].intValue();
        layoutParams.height = displaySize[1].intValue();
        questionViews.studentImageButton.setLayoutParams(layoutParams);
        ChatItemListener listener = new ChatItemListener(this, localMaterial, questionViews.studentImageButton, position);
        // Both the content layout and the button get the same listener, so a tap on either reaches
        // it.
        questionViews.studentContentLayout.setOnClickListener(listener);
        questionViews.studentImageButton.setOnClickListener(listener);
      }
      else if (localMaterial.getType() == 2)
      {
        // The tag is the key AnimationHandler searches for, e.g. position 7 gives "7broad".
        questionViews.studentVoiceIcon.setTag(position + "broad");
        questionViews.studentVoiceIcon.setVisibility(View.VISIBLE);
        // Voice clips are cached by the path derived from the content url; the same three-way
        // choice as for images follows.
        String voicePath = MediaFileUtils.getMediaPath(localMaterial.getContent(), 0);
        if (MediaFileUtils.isLocalFileExists(localMaterial.getLocalUrl()))
        {
          showVoiceLength(questionViews.studentStatusText, localMaterial.getLocalUrl());
        }
        else if ((!StringUtils.isEmpty(voicePath)) && (MediaFileUtils.isLocalFileExists(voicePath)))
        {
          localMaterial.setLocalUrl(voicePath);
          showVoiceLength(questionViews.studentStatusText, localMaterial.getLocalUrl());
        }
        else if (!StringUtils.isEmpty(voicePath))
        {
          localMaterial.setLocalUrl(voicePath);
          // VoiceLoadCallback finds this text by "1" plus the url it loaded, then swaps the
          // download text for the clip length.
          questionViews.studentStatusText.setTag("1" + localMaterial.getContent());
          this.imageLoader.loadStream(localMaterial.getContent(), new VoiceLoadCallback(this, voicePath));
          // The download text stays until the callback finds this row; showVoiceLength then writes
          // the length over it.
          questionViews.studentStatusText.setText("下载中");
          questionViews.studentStatusText.setVisibility(View.VISIBLE);
        }
        ChatItemListener listener = new ChatItemListener(this, localMaterial, questionViews.studentVoiceIcon, position);
        questionViews.studentContentLayout.setOnClickListener(listener);
        questionViews.studentVoiceIcon.setOnClickListener(listener);
      }
      else
      {
        ChatItemListener listener = new ChatItemListener(this, localMaterial, questionViews.studentText, position);
        // Text bubbles are capped at half the screen width less 120 pixels, e.g. 720 gives (720 -
        // 120) / 2 = 300.
        int maxWidth = (IaskStudentApplication.screenWidth - 120) / 2;
        questionViews.studentText.setMaxWidth(maxWidth);
        questionViews.studentText.setVisibility(View.VISIBLE);
        questionViews.studentText.setText(localMaterial.getContent());
        questionViews.studentContentLayout.setOnClickListener(listener);
        questionViews.studentText.setOnClickListener(listener);
      }
    }
    else if (localMaterial.getRole() == 2)
    {
      // Mirrors the sender type 1 layout using the tutor-side views.
      questionViews.tutorText.clearAnimation();
      questionViews.tutorImageButton.clearAnimation();
      questionViews.tutorPanel.clearAnimation();
      // Hides the student panel and, unlike the student side, starts no upload and sets no
      // progress tags.
      questionViews.studentPanel.setVisibility(View.GONE);
      questionViews.tutorPanel.setVisibility(View.VISIBLE);
      questionViews.tutorStatusText.setVisibility(View.GONE);
      questionViews.tutorNameButton.setVisibility(View.VISIBLE);
      questionViews.tutorText.setVisibility(View.GONE);
      questionViews.tutorImageButton.setVisibility(View.GONE);
      questionViews.tutorVoiceIcon.setVisibility(View.GONE);
      questionViews.tutorText.setText("");
      questionViews.tutorImageButton.setText("");
      questionViews.tutorStatusText.setText("");
      questionViews.tutorText.setBackgroundResource(0);
      // tutorImageButton gets a fixed background here; image rows replace it below.
      questionViews.tutorImageButton.setBackgroundResource(R.drawable.button_small);
      new ChatItemListener(this, localMaterial, questionViews.tutorText, position);
      questionViews.tutorStatusText.setBackgroundResource(0);
      // As on the student side, only id 0 shows the status text with its background.
      if (localMaterial.getId() == 0)
      {
        questionViews.tutorStatusText.setBackgroundResource(R.drawable.hite);
        questionViews.tutorStatusText.setVisibility(View.VISIBLE);
      }
      if (localMaterial.getType() == 3)
      {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)questionViews.tutorImageButton.getLayoutParams();
        Integer[] displaySize = MediaFileUtils.getDisplaySize(localMaterial);
        questionViews.tutorImageButton.setVisibility(View.VISIBLE);
        String thumbPath = MediaFileUtils.getMediaPath(localMaterial.getThumbUrl(), 1);
        Drawable drawable;
        if (MediaFileUtils.isLocalFileExists(localMaterial.getLocalUrl()))
        {
          drawable = MediaFileUtils.loadImageDrawable(this.activity, localMaterial.getLocalUrl(), displaySize[0].intValue(), displaySize[1].intValue());
          questionViews.tutorImageButton.setBackgroundDrawable(drawable);
        }
        else if ((!StringUtils.isEmpty(thumbPath)) && (MediaFileUtils.isLocalFileExists(thumbPath)))
        {
          localMaterial.setLocalUrl(thumbPath);
          drawable = MediaFileUtils.loadImageDrawable(this.activity, thumbPath, displaySize[0].intValue(), displaySize[1].intValue());
          questionViews.tutorImageButton.setBackgroundDrawable(drawable);
        }
        else if (!StringUtils.isEmpty(thumbPath))
        {
          // Same order as the student side: localUrl first, then the url tag
          // BackgroundImageCallback searches for, then the load with load1 as placeholder.
          localMaterial.setLocalUrl(thumbPath);
          questionViews.tutorImageButton.setTag(localMaterial.getThumbUrl());
          drawable = this.imageLoader.loadDrawable(localMaterial.getThumbUrl(), new BackgroundImageCallback(this, thumbPath));
          if (drawable == null)
            drawable = this.activity.getBaseContext().getResources().getDrawable(R.drawable.load1);
          questionViews.tutorImageButton.setBackgroundDrawable(drawable);
        }
        layoutParams.width = displaySize[0].intValue();
        layoutParams.height = displaySize[1].intValue();
        questionViews.tutorImageButton.setLayoutParams(layoutParams);
        ChatItemListener listener = new ChatItemListener(this, localMaterial, questionViews.tutorText, position);
        questionViews.tutorContentLayout.setOnClickListener(listener);
        questionViews.tutorImageButton.setOnClickListener(listener);
      }
      else if (localMaterial.getType() == 2)
      {
        questionViews.tutorVoiceIcon.setTag(position + "broad");
        questionViews.tutorVoiceIcon.setVisibility(View.VISIBLE);
        String voicePath = MediaFileUtils.getMediaPath(localMaterial.getContent(), 0);
        if (MediaFileUtils.isLocalFileExists(localMaterial.getLocalUrl()))
        {
          showVoiceLength(questionViews.tutorStatusText, localMaterial.getLocalUrl());
        }
        else if ((!StringUtils.isEmpty(voicePath)) && (MediaFileUtils.isLocalFileExists(voicePath)))
        {
          localMaterial.setLocalUrl(voicePath);
          showVoiceLength(questionViews.tutorStatusText, localMaterial.getLocalUrl());
        }
        else if (!StringUtils.isEmpty(voicePath))
        {
          // The tag is set before the load starts, so a callback that runs at once can already
          // find the text.
          questionViews.tutorStatusText.setTag("1" + localMaterial.getContent());
          this.imageLoader.loadStream(localMaterial.getContent(), new VoiceDownloadCallback(this, voicePath));
          localMaterial.setLocalUrl(voicePath);
          questionViews.tutorStatusText.setText("下载中");
          questionViews.tutorStatusText.setVisibility(View.VISIBLE);
        }
        ChatItemListener listener = new ChatItemListener(this, localMaterial, questionViews.tutorVoiceIcon, position);
        questionViews.tutorContentLayout.setOnClickListener(listener);
        questionViews.tutorVoiceIcon.setOnClickListener(listener);
      }
      else
      {
        questionViews.tutorText.setVisibility(View.VISIBLE);
        ChatItemListener listener = new ChatItemListener(this, localMaterial, questionViews.tutorText, position);
        questionViews.tutorContentLayout.setOnClickListener(listener);
        questionViews.tutorText.setText(localMaterial.getContent());
        int maxWidth = (IaskStudentApplication.screenWidth - 120) / 2;
        questionViews.tutorText.setMaxWidth(maxWidth);
        questionViews.tutorText.setOnClickListener(listener);
      }
    }
    return view;
  }

  /**
   * Opens an options dialog for the message at position: send goes to ResendClickListener, delete
   * to DeleteClickListener, and each gets the dialog.
   */
  public final void showOptionsDialog(int position)
  {
    CustomDialog dialog = new CustomDialog(this.activity, R.layout.iask_question_operating);
    dialog.bindViews();
    Button sendButton = (Button)dialog.contentView.findViewById(R.id.operating_question_send);
    Button deleteButton = (Button)dialog.contentView.findViewById(R.id.operating_question_delete);
    sendButton.setOnClickListener(new ResendClickListener(this, position, dialog));
    deleteButton.setOnClickListener(new DeleteClickListener(this, position, dialog));
    dialog.show();
  }

  /**
   * Shows a clip's length as seconds followed by a double quote, e.g. 5 gives 5"; an empty path or
   * a null view leaves the text as it is.
   */
  public final void showVoiceLength(TextView textView, String path)
  {
    if ((!StringUtils.isEmpty(path)) && (textView != null))
    {
      // The length is read from the file at path, so the clip must already be on disk.
      int seconds = AudioPlayer.getAudioDurationSeconds(path, this.activity);
      textView.setText(seconds + "\"");
      textView.setVisibility(View.VISIBLE);
    }
  }
}
