/*
 * Chat-style screen where a student asks one question by text, voice or photo. Each input becomes
 * a Material, wrapped in a new Order with the subject, grade and fee, and added to the list. Text
 * and voice materials are sent through the HTTP client from here. On creation it compares the fee
 * with the stored balance, showing a payment-choice dialog when funds fall short. It listens for
 * submit results only when a grade is set. The static helpers let the separate listener, handler
 * and receiver classes act on this activity's fields. The submitting flag blocks back navigation
 * until it is cleared.
 */
package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldania.student.adapter.ChatAdapter;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.CountdownDialog;
import com.taldania.student.dialog.CustomDialog;
import com.taldania.student.model.Material;
import com.taldania.student.model.Order;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;
import com.taldania.student.view.ToastHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 问问老师->画面
 */
public class IaskQuestionActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Hidden once a message is sent; clearMessages shows it again.
	 */
	LinearLayout bottomPanel;
	/**
	 * Holds Material items shown by the adapter; it is replaced with a new list rather than
	 * cleared.
	 */
	ArrayList messages;
	ChatAdapter messageAdapter;
	private ListView listView;
	private Button sendButton;
	private Button voiceButton;
	private EditText inputEdit;
	private LinearLayout voicePanel;
	private Button modeToggleButton;
	private Button attachButton;
	Order question;
	String grade;
	private String subject;
	private RelativeLayout rootLayout;
	private TextView emptyHint;
	/**
	 * Material types: voice materials are built with the literal 2, equal to typeVoice, and
	 * sendMessage sends no request for type 3.
	 */
	private final int typeText = 1;
	private final int typeVoice = 2;
	private final int typeImage = 3;
	private final int stateIdle = 1;
	private final int stateBusy = 2;
	/**
	 * Toggled between 1 and 2 by the voice/text button.
	 */
	private int inputMode = typeText;
	LinearLayout attachPanel;
	private Button galleryButton;
	private Button cameraButton;
	/**
	 * Given a new millisecond-based name on each attach click; the camera intent writes the photo
	 * under this name.
	 */
	public static String photoFileName = null;
	/**
	 * Set on each voice-button press to the current time in milliseconds plus ".amr".
	 */
	public static String voiceFileName = null;
	public boolean voiceRecording = false;
	private long recordStartTime;
	private long recordEndTime;
	ImageView recordIcon;
	String fee;
	String uid;
	/**
	 * Created lazily by showCountdownDialog and set back to null when dismissed, so the next show
	 * builds a fresh dialog.
	 */
	CountdownDialog countdownDialog;

	/**
	 * Registered in onCreate only when a grade is set; otherwise it is set to null there.
	 */
	public BroadcastReceiver submitReceiver = new SubmitReceiver(this);
	/**
	 * True from sendMessage until clearSubmitting runs; while it is true, both the back key and
	 * the title back button are blocked.
	 */
	boolean submitting = false;

	static void dismissCountdownDialog(IaskQuestionActivity activity) {
		if (activity.countdownDialog != null) {
			activity.countdownDialog.cancel();
			activity.countdownDialog = null;
		}
	}

	static void submitMaterial(IaskQuestionActivity activity, Material material) {
		activity.sendMessage(material);
	}

	/** Shows the waiting dialog with the first given text, or the default text. */
	static void showCountdownDialog(IaskQuestionActivity activity, String[] texts) {
		// An open dialog is reused; only its message changes.
		if (activity.countdownDialog == null) {
			activity.countdownDialog = new CountdownDialog(activity);
		}
		if (texts != null && texts.length != 0) {
			activity.countdownDialog.updateMessage(texts[0]);
		} else {
			String defaultText = activity.getString(R.string.connect_msg);
			activity.countdownDialog.updateMessage(defaultText);
		}
		activity.countdownDialog.show();
	}

	static void clearSubmitting(IaskQuestionActivity activity) {
		activity.submitting = false;
	}

	static void dismissVipDialog(IaskQuestionActivity activity) {
		if (activity.vipDialog != null) {
			activity.vipDialog.cancel();
			activity.vipDialog = null;
		}
	}

	/**
	 * The next voice-button release then skips stopping and sending the recording.
	 */
	static void markVoiceCancelled(IaskQuestionActivity activity) {
		activity.voiceCancelled = true;
	}

	@Override
	protected final void initViews() {
		super.initViews();
		// Created before any call to setupAdapter, which binds this list.
		messages = new ArrayList();
		rootLayout = (RelativeLayout) findViewById(R.id.mainlayout);
		bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);
		voicePanel = (LinearLayout) findViewById(R.id.voiceinput_panel);
		sendButton = (Button) findViewById(R.id.send_button);
		voiceButton = (Button) findViewById(R.id.voice_button);
		modeToggleButton = (Button) findViewById(R.id.voice_or_text_btn);
		attachButton = (Button) findViewById(R.id.attach_button);
		emptyHint = (TextView) findViewById(R.id.empty_hint);
		inputEdit = (EditText) findViewById(R.id.inputedit);
		listView = (ListView) findViewById(R.id.listview);
		recordIcon = (ImageView) findViewById(R.id.recordimage);
		attachPanel = (LinearLayout) findViewById(R.id.attach_panel);
		galleryButton = (Button) findViewById(R.id.gallery_button);
		cameraButton = (Button) findViewById(R.id.take_picture_btn);
	}

	public Handler submitHandler = new QuestionSubmitHandler(this);

	/**
	 * With no stored uid it shows a toast and adds nothing. Otherwise it stamps the material's
	 * time, wraps it in a new Order of type 1 that points back to the material, appends it and
	 * rebuilds the adapter. setSelection(size) scrolls to the end. submitting is set for every
	 * material, but a request is sent only when the type is not 3.
	 */
	private void sendMessage(Material material) {
		emptyHint.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		bottomPanel.setVisibility(View.GONE);
		uid = PrefsUtil.loadString("uid", null, this);
		if (StringUtils.isEmpty(uid)) {
			ToastHelper.show(this, "请重新登录");
		} else {
			question = new Order();
			question.setNode(subject);
			material.setTime(System.currentTimeMillis());
			question.setMaterial(material);
			question.setGrade(grade);
			question.setType(1);
			question.setFee(fee);
			material.setOrder(question);
			messages.add(material);
			setupAdapter();
			listView.setSelection(messages.size());
			submitting = true;
			if (question.getMaterial().getType() != 3) {
				ApiRequest request = ApiRequests.submitAnswerRequest(uid,
						question);
				app.getHttpClient().send(request);
			}
		}
	}

	/**
	 * A new adapter is built on each call instead of notifying the old one.
	 */
	private void setupAdapter() {
		messageAdapter = new ChatAdapter(messages, this, listView);
		listView.setAdapter(messageAdapter);
	}

	/**
	 * Restores the empty state: hint shown, list hidden, input panel visible again.
	 */
	public final void clearMessages() {
		messages = new ArrayList();
		emptyHint.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		bottomPanel.setVisibility(View.VISIBLE);
		messageAdapter.notifyDataSetChanged();
	}

	/** Sends the first message again as a new question. */
	public final void resendFirstMessage() {
		// Does nothing when the list is empty. Otherwise the first material gets id -1, as new
		// materials do, and the list is replaced, so it becomes the only entry.
		if (messages != null && messages.size() > 0) {
			Material material = (Material) messages.get(0);
			material.setId(-1);
			messages = new ArrayList();
			sendMessage(material);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		layoutId = R.layout.activity_question;
		super.onCreate(savedInstanceState);
		initViews();
		backButton.setVisibility(View.VISIBLE);
		grade = PrefsUtil.loadString("curgrad", null, this);
		Intent intent = getIntent();
		subject = intent.getStringExtra("subject");
		fee = intent.getStringExtra("fee");
		// A missing balance defaults to "0". The payment-choice dialog opens when fee or balance
		// is empty or the fee exceeds the balance, for example fee "5" with balance "3". A
		// non-numeric value makes parseDouble throw.
		String balance = PrefsUtil.loadString("monney", "0", this);
		if (StringUtils.isEmpty(fee) || StringUtils.isEmpty(balance)
				|| Double.parseDouble(fee) > Double.parseDouble(balance)) {
			vipDialog = new CustomDialog(this,
					R.layout.activity_vip_select_layout);
			vipDialog.bindViews();
			balanceRadio = (RadioButton) vipDialog.contentView
					.findViewById(R.id.balance_radio);
			rechargeRadio = (RadioButton) vipDialog.contentView
					.findViewById(R.id.recharge_radio);
			vipDialog.setClickListener(payChoiceListener);
			vipDialog.show();
		}
		// Without a grade the title, receiver and adapter are all skipped; only the toast appears.
		if (grade == null) {
			ToastHelper.show(this, "请先设置年级");
			// never registered, so onDestroy has nothing to unregister
			submitReceiver = null;
		} else {
			// Title is the grade name followed by the subject, and the receiver handles both the
			// submit and request-failure actions.
			titleText.setText(StringUtils.getGradeName(grade) + subject);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.taldania.student.action.submit_question");
			intentFilter.addAction("com.taldania.student.action.request_fail");
			registerReceiver(submitReceiver, intentFilter);
			setupAdapter();
		}
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		attachButton.setOnClickListener(this);
		modeToggleButton.setOnClickListener(this);
		voiceButton.setOnTouchListener(this);
		rightButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		inputEdit
				.setOnFocusChangeListener(new QuestionInputFocusListener(this));
	}

	@Override
	public void onDestroy() {
		// Unregisters only when onCreate registered the receiver, then clears the adapter's
		// playEnabled flag.
		if (this.submitReceiver != null) {
			unregisterReceiver(this.submitReceiver);
			this.submitReceiver = null;
		}
		if (messageAdapter != null) {
			messageAdapter.playEnabled = false;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen stays open while a question is being
		// submitted.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.submitting) {
			Toast.makeText(this, "当前问题正在提交中,请稍后...", Toast.LENGTH_LONG).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	Handler resultHandler = new ResultHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 (camera) needs no result data, because the photo was written to the
		// EXTRA_OUTPUT file. Request 2 (gallery) needs the returned Uri. The superclass is called
		// only when data is non-null.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 1) {
				new CameraResultThread(this).start();
			}
			if (data != null) {
				if (requestCode == 2) {
					Uri uri = data.getData();
					new GalleryResultThread(this, uri).start();
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private CustomDialog pickerDialog = null;

	/**
	 * Returns the destination path, named after the current time in milliseconds (such as
	 * ".../show/1700000000000.png"), or null when the copy fails.
	 */
	public final String copyImageToSdcard(String filePath) {
		String toPath = "/sdcard/iaskquestion/show/" + System.currentTimeMillis() + ".png";
		if (!MediaFileUtils.copyFile(filePath, toPath))
			return null;
		return toPath;
	}

	private void dismissPickerDialog() {
		if (pickerDialog != null) {
			pickerDialog.cancel();
			pickerDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.voice_or_text_btn:
			attachPanel.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.VISIBLE);
			// Mode 1 switches to 2 (keyboard drawable, voiceButton hidden, voicePanel shown); any
			// other mode switches back to 1.
			if (inputMode == 1) {
				inputMode = 2;
				modeToggleButton.setBackgroundResource(R.drawable.input_mode_btn_keyboard);
				voiceButton.setVisibility(View.GONE);
				voicePanel.setVisibility(View.VISIBLE);
			} else {
				modeToggleButton.setBackgroundResource(R.drawable.input_mode_btn_voice);
				inputMode = 1;
				voiceButton.setVisibility(View.VISIBLE);
				voicePanel.setVisibility(View.GONE);
			}
			break;
		case R.id.send_button:
			// Empty text only shows a toast; the input is cleared in both cases.
			Editable editable = inputEdit.getText();
			if (editable == null || StringUtils.isEmpty(editable.toString()))
				ToastHelper.show(this, "发送消息不能为空");
			else {
				Material material = new Material(typeText, editable.toString());
				material.setId(-1);
				sendMessage(material);
			}
			inputEdit.setText("");
			break;
		case R.id.attach_button:
			// This activity also listens for the dialog's gallery, camera and cancel clicks, which
			// are handled by the cases below.
			photoFileName = String.valueOf(System.currentTimeMillis()) + ".png";
			pickerDialog = new CustomDialog(this,
					R.layout.dialog_image_picker);
			pickerDialog.bindViews();
			TextView galleryOption = (TextView) pickerDialog.contentView
					.findViewById(R.id.gallery_option);
			TextView cameraOption = (TextView) pickerDialog.contentView
					.findViewById(R.id.camera_option);
			pickerDialog.titleView.setText("请选择");
			cameraOption.setOnClickListener(this);
			pickerDialog.confirmButton.setVisibility(View.GONE);
			galleryOption.setOnClickListener(this);
			pickerDialog.setClickListener(this);
			pickerDialog.show();
			break;
		case R.id.title_left:
			if (!submitting)
				super.onBackPressed();
			else
				ToastHelper.show(this, "问题正在提交中,请稍后...");
			break;
		case R.id.gallery_button:
		case R.id.gallery_option:
			dismissPickerDialog();
			attachPanel.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.VISIBLE);
			Intent galleryIntent = new Intent();
			galleryIntent.setType("image/*");
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 2 matches the gallery branch in onActivityResult.
			startActivityForResult(galleryIntent, 2);
			break;
		case R.id.take_picture_btn:
		case R.id.camera_option:
			dismissPickerDialog();
			attachPanel.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.VISIBLE);
			// Request code 1 matches the camera branch; the photo goes to the image directory
			// under photoFileName.
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File("/sdcard/iaskquestion/image/", photoFileName)));
			startActivityForResult(cameraIntent, 1);
			break;
		case R.id.cancel_button:
			dismissPickerDialog();
			break;
		}
	}

	private View.OnClickListener payChoiceListener = new PayChoiceListener(this);

	CustomDialog vipDialog = null;
	RadioButton balanceRadio = null;
	RadioButton rechargeRadio = null;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.voice_button:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				voiceRecording = false;
				if (MediaFileUtils.isSdCardReady() && !voiceBusy
						&& !voiceCancelled) {
					IaskStudentApplication.voiceRecorder.stopRecording();
					recordEndTime = System.currentTimeMillis();
					// Duration is counted in 500 ms units: 400 ms gives 0 and counts as too short,
					// 1200 ms gives 2.
					int recordTime = (int) (recordEndTime - recordStartTime) / 500;
					recordIcon.setBackgroundResource(R.drawable.recome_del_normal);
					String path = "/sdcard/iaskquestion/voice/"
							+ voiceFileName;
					File recordFile = new File(path);
					// Too short, or a file under 1000 bytes: the file is deleted and a notice
					// shown. voiceBusy then blocks new recordings until VoiceResetTask runs 500 ms
					// later. The break skips the flag reset below.
					if (recordTime <= 0 || recordFile.length() < 1000l) {
						MediaFileUtils.deleteFile(path);
						recordIcon.setImageResource(R.drawable.recome_voice_short);
						voiceBusy = true;
						uiHandler.postDelayed(new VoiceResetTask(this), 500L);
						break;
					} else {
						recordIcon.setVisibility(View.GONE);
						Material material = new Material(2, path);
						material.setId(-1);
						sendMessage(material);
					}
				}
				// Every other release clears both flags, so a cancel affects only one recording.
				voiceCancelled = false;
				voiceBusy = false;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (MediaFileUtils.isSdCardReady() && !voiceBusy) {
					recordIcon.setVisibility(View.VISIBLE);
					recordIcon
							.setBackgroundResource(R.drawable.recome_voice_calling);
					voiceFileName = String.valueOf(System.currentTimeMillis()) + ".amr";
					uiHandler.postDelayed(new VoiceStartTask(this), 300L);
					IaskStudentApplication.voiceRecorder.startRecording(voiceFileName,
							new VoiceRecordCallback(this));
					recordStartTime = System.currentTimeMillis();
				} else {
					ToastHelper.show(this,
							"当前SDCard不存在,或者SDCard空间不足");
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * voiceBusy is true while the too-short notice shows; voiceCancelled is set through
	 * markVoiceCancelled.
	 */
	boolean voiceBusy = false;
	boolean voiceCancelled = false;
	/**
	 * Created with the activity on the main thread, so the voice tasks posted to it run on the UI
	 * thread.
	 */
	Handler uiHandler = new Handler();
}
