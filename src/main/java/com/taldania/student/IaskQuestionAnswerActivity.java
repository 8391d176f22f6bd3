/*
 * Shows and drives the question-and-answer conversation for one question. initViews looks up the
 * widgets and creates messageList, then initData reads the intent extras and rebuilds messageList
 * from the application-wide caches, after which sendQuestionRequest asks the server for the
 * question detail. Results come back as broadcasts, which the registered QuestionAnswerReceiver
 * handles, and through static handlers that take the activity and a result Intent carrying a
 * "success" extra. Locally added messages carry a negative id while sending and id 0 after a
 * failed submit. When the screen is left, both kinds are saved per questionId in streamMap and
 * imageMap, and initData restores them. questionStatus and login state decide which bottom bars
 * are visible.
 */
package com.taldania.student;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldania.student.adapter.ChatAdapter;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.CountdownDialog;
import com.taldania.student.dialog.CustomDialog;
import com.taldania.student.model.Material;
import com.taldania.student.model.Order;
import com.taldania.student.util.GradeConfig;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;
import com.taldania.student.view.RefreshListView;
import com.taldania.student.view.RefreshListener;
import com.taldania.student.view.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 问答界面
 */
public class IaskQuestionAnswerActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	// 文本输入框
	private EditText inputEdit;
	// 发送文本
	private Button sendButton;
	// 录音按钮
	private Button voiceButton;
	// 切换文字/语音输入
	private Button switchInputButton;
	// 附加按钮
	private Button attachButton;
	// 打开相册
	private Button galleryButton;
	private Button ratingSubmitButton;
	// 打开照相机
	private Button cameraButton;
	private Button replyButton;
	private Button rateButton;
	// 根布局
	private RelativeLayout rootLayout;
	LinearLayout answerBar;
	// 文本输入按钮布局
	private LinearLayout inputBar;
	LinearLayout bottomBar;
	LinearLayout replyBar;
	LinearLayout ratingBarLayout;
	// 附件按钮布局
	LinearLayout attachBar;
	// 列表控件
	RefreshListView listView;
	// 状态图片
	ImageView voiceImage;
	/**
	 * Material entries shown by messageAdapter. The same list object is also stored in
	 * IaskStudentApplication.dataMap under questionId after every local change.
	 */
	ArrayList messageList;
	/**
	 * Messages with id 0 (failed submits), restored from imageMap in initData and rebuilt from
	 * messageList when the question is left.
	 */
	private ArrayList pendingMessages;
	ChatAdapter messageAdapter;
	private TextView hintText;
	TextView statusText;
	private TextView ratingTimeText;
	private RadioGroup typeRadioGroup;
	private long recordStartTime;
	private long recordEndTime;
	ProgressDialog progressDialog;
	private QuestionAnswerReceiver messageReceiver;
	private String questionTitle;
	/**
	 * Status 0 shows the answer bar, 1 to 3 show the reply bar, and 4 means rated and finished. It
	 * comes from the intent, from a detail result, or is set to 4 after a successful rating.
	 */
	int questionStatus;
	private Order questionInfo;
	private CountdownDialog loadingDialog;
	TextView ratingHintText;
	RatingBar ratingBar;
	EditText ratingCommentEdit;
	CustomDialog ratingDialog;
	/**
	 * Set to the current millis plus ".amr" on each record ACTION_DOWN, and read on ACTION_UP to
	 * find the recorded file under the voice folder.
	 */
	public static String voiceFileName = null;
	/**
	 * Set to a new millis-based ".png" name when the attach dialog opens, and used as the camera's
	 * output file name in the image folder.
	 */
	public static String photoFileName = null;
	/**
	 * Maps a new message's temporary id to the list size after it was added, which is one past its
	 * index. It is replaced with an empty map on every initData.
	 */
	public static HashMap messageIndexes = new HashMap();
	/**
	 * Parsed from the "id" intent extra. It keys every application cache and is set to 0 in
	 * onDestroy.
	 */
	public Integer questionId;
	InputMethodManager inputMethodManager = null;
	boolean sending = false;
	/**
	 * True when the last detail result changed the message count. It decides whether the list
	 * jumps near the new items or to position 1.
	 */
	boolean scrollToBottom = true;
	Handler handler = new Handler();
	/**
	 * Set when a recording is thrown away as too short. While it is set, a new press does not
	 * start recording.
	 */
	boolean recordingCancelled = false;
	/**
	 * Set through markRecordingBusy. While it is set, releasing the record button neither stops
	 * the recorder nor adds a message.
	 */
	boolean recordingBusy = false;
	/**
	 * Sent with the logged-in detail request, cleared after a successful submit and when switching
	 * to another question.
	 */
	String lastUserInput = "";
	/**
	 * Display name of the grade, removed from the title to form the node text in addMessage.
	 */
	String gradeName = "";
	public final int TYPE_TEXT = 1;
	public final int TYPE_VOICE = 2;
	public final int TYPE_IMAGE = 3;
	/**
	 * Lock user from the detail result. The value "0" or empty counts as no lock when updating
	 * pending-task status.
	 */
	String lockUser = null;
	/**
	 * Index of this question in IaskStudentApplication.pendingTasks, or -1 when the screen was not
	 * opened from that list.
	 */
	int listPosition = -1;
	/**
	 * Loaded from prefs key "uid". An empty value means not logged in, which blocks sending and
	 * selects the anonymous detail request.
	 */
	private String userId = null;
	private final int STATUS_OPEN = 1;
	private final int STATUS_CLOSED = 2;
	// 输入方式：1-语音，2-文字
	private int inputMode = 1;
	public boolean recordAnimating = false;
	/**
	 * Each of these listeners is built with this activity, so it can call back into its
	 * package-private fields and methods.
	 */
	public RefreshListener refreshListener = new ListRefreshListener(this);
	public Handler resultHandler = new AnswerResultHandler(this);
	Handler frameHandler = new RecordFrameHandler(this);
	private View.OnClickListener ratingSubmitListener = new RatingSubmitListener(this);
	private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingChangeListener(this);

	/**
	 * 处理单条回答提交的结果
	 */
	static void onSubmitResult(IaskQuestionAnswerActivity activity, Intent intent) {
		String success = intent.getStringExtra("success");
		intent.getIntExtra("id", 0);
		// A missing "qitemid" falls back to the last message's index.
		int itemIndex = intent.getIntExtra("qitemid",
				activity.messageList.size() - 1);
		if (activity.messageList != null && itemIndex >= 0
				&& itemIndex <= activity.messageList.size()) {
			new Material();
			Material material;
			try {
				// If the lookup throws, the handler returns and neither the list nor the cache is
				// changed.
				material = (Material) activity.messageList.get(itemIndex);
			} catch (Exception e) {
				return;
			}
			// Server-side copy of the conversation. On success the entry at the same index is
			// taken from it, replacing the local one.
			ArrayList list = (ArrayList) IaskStudentApplication.dataMap
					.get(activity.questionId);
			if (list == null) {
				list = new ArrayList();
			}
			// A "success" of "1" confirms the submit. Any other value, including null or empty, is
			// handled as a failure.
			if (!StringUtils.isEmpty(success) && success.equals("1")) {
				activity.lastUserInput = "";
				material = (Material) list.get(itemIndex);
			} else {
				// 提交失败
				material.setId(0);
				activity.messageAdapter.fileChecker.remove(material.getLocalUrl());
				ToastHelper.show(activity, R.string.submit_fail);
			}
			activity.messageList.set(itemIndex, material);
			// The cache is pointed back at messageList, so later readers see the updated entry.
			IaskStudentApplication.dataMap.put(activity.questionId,
					activity.messageList);
			activity.notifyAdapter();
		}
	}

	/**
	 * 显示进度框，未给出文字时使用默认文字
	 */
	static void showProgress(IaskQuestionAnswerActivity activity,
			String[] messages) {
		// The dialog is created lazily. dismissProgress nulls it, so the next call builds a fresh
		// one.
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
		}
		// Only the first string is used. A null or empty array falls back to the connect_msg
		// resource.
		if (messages != null && messages.length != 0) {
			activity.progressDialog.setMessage(messages[0]);
		} else {
			String message = activity.getString(R.string.connect_msg);
			activity.progressDialog.setMessage(message);
		}
		activity.progressDialog.show();
	}

	/**
	 * 请求题目详情
	 */
	final void sendQuestionRequest() {
		// A new countdown dialog is created for each request. dismissLoadingDialog cancels it and
		// clears the field.
		loadingDialog = new CountdownDialog(this);
		// 显示加载框
		loadingDialog.show();
		// Logged-in users get the full detail request with their uid and last input. Anonymous
		// users get the sdetail request with "0".
		if (!StringUtils.isEmpty(userId)) {
			// 已登录
			ApiRequest request = ApiRequests.qdetailRequest(
					questionId.intValue(), lastUserInput, userId);
			app.getHttpClient().send(request);
		} else {
			// 未登录
			ApiRequest request = ApiRequests.sdetailRequest(
					questionId.intValue(), "0");
			app.getHttpClient().send(request);
		}
	}

	/**
	 * 处理评价的结果
	 */
	static void onRatingResult(IaskQuestionAnswerActivity activity, Intent intent) {
		// On success the question is marked in the local DAO, the answer and rating bars are
		// hidden, and the status becomes 4 (finished).
		if (intent.getStringExtra("success").equals("1")) {
			activity.app.getQuestionDao().updateStatus(activity.questionId);
			ToastHelper.show(activity, R.string.price_success);
			activity.bottomBar.setVisibility(View.GONE);
			activity.answerBar.setVisibility(View.GONE);
			activity.statusText.setVisibility(View.VISIBLE);
			activity.rightButton.setVisibility(View.GONE);
			activity.questionStatus = 4;
			// When opened from the pending-task list, the cached Order is updated in place and its
			// lock user is remembered by order id. Otherwise the question list is flagged to
			// reload.
			if (activity.listPosition >= 0) {
				Order order = (Order) IaskStudentApplication.pendingTasks
						.get(activity.listPosition);
				activity.app.lockUserCache.put(String.valueOf(order.getOrderId()),
						activity.lockUser);
				order.setStatus(4);
				IaskStudentApplication.pendingTasks.set(activity.listPosition,
						order);
			} else {
				IaskQuestionListActivity.needReload = true;
			}
		} else {
			ToastHelper.show(activity, R.string.price_fail);
		}
	}

	// 初始化数据
	private void initData() {
		// initData also runs again from onNewIntent, so the index map is reset for each question.
		messageIndexes = new HashMap();
		userId = PrefsUtil.loadString("uid", "", this);
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		inputMethodManager = (InputMethodManager) getSystemService("input_method");
		rightButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.niu_top);
		rightButton.setTextColor(getResources().getColor(R.color.white));
		rightButton.setText(getString(R.string.end_question));
		titleText.setText(getString(R.string.question_answer));
		// The adapter is rebuilt before the data is loaded. Later steps fill the same messageList
		// and only call notifyDataSetChanged.
		refreshAdapter();
		listView.setSelection(messageList.size() - 1);
		Intent intent = getIntent();
		// 题目id
		String queryId = intent.getStringExtra("id");
		questionStatus = intent.getIntExtra("status", 0);
		questionTitle = intent.getStringExtra("title");
		gradeName = intent.getStringExtra("grade");
		if (StringUtils.isEmpty(gradeName)) {
			gradeName = PrefsUtil.loadString("curgrad", null, this);
		}
		// The grade is a one-based index into gradeNames, so "3" selects gradeNames[2]. Without
		// any grade the name stays empty; a non-numeric grade makes parseInt throw.
		if (StringUtils.isEmpty(gradeName))
			gradeName = "";
		else
			gradeName = GradeConfig.gradeNames[Integer.parseInt(gradeName) - 1];
		titleText.setText(this.questionTitle);
		// The "id" extra must be a decimal string. A null or non-numeric value makes parseInt
		// throw NumberFormatException.
		questionId = Integer.parseInt(queryId);
		// The stored Order for this question. addMessage and resendMessage attach each outgoing
		// Material to it.
		questionInfo = app.getQuestionDao().getQuestion(questionId.intValue());
		listPosition = intent.getIntExtra("position", -1);
		// The title-bar right button is hidden again after the setup above, so only its text and
		// style remain from it.
		rightButton.setVisibility(View.GONE);
		updateStatusViews();
		notifyAdapter();
		// The cached server list is dropped, so the next detail result supplies it fresh.
		IaskStudentApplication.dataMap.remove(questionId);
		// Failed messages saved when this question was last left are shown again.
		pendingMessages = (ArrayList) IaskStudentApplication.imageMap
				.get(questionId);
		if (pendingMessages != null && pendingMessages.size() > 0)
			messageList.addAll(pendingMessages);
		// Messages that were still sending are re-added, and their local files are registered with
		// the adapter's fileChecker again.
		HashMap sendingMessages = (HashMap) IaskStudentApplication.streamMap
				.get(questionId);
		if (sendingMessages != null) {
			for (Map.Entry entry : (Set<Map.Entry>) sendingMessages
					.entrySet()) {
				Material material = (Material) entry.getValue();
				messageAdapter.fileChecker.add(material.getLocalUrl());
				messageList.add(material);
			}
		}
		messageAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理题目详情的结果
	 */
	static void onQuestionDetailResult(IaskQuestionAnswerActivity activity,
			Intent intent) {
		// The "success" extra is dereferenced directly, so a broadcast without it throws. Only "1"
		// counts as success.
		if (intent.getStringExtra("success").equals("1")) {
			String id = intent.getStringExtra("id");
			String score = intent.getStringExtra("score");
			if (!StringUtils.isEmpty(score)) {
				activity.statusText.setText("此问题已经结束,你的评价为" + score
						+ "颗星");
			}
			String lockUserExtra = intent.getStringExtra("lock_user");
			int status = intent.getIntExtra("status", -1);
			if (!StringUtils.isEmpty(lockUserExtra)) {
				activity.lockUser = lockUserExtra;
			}
			// A missing "status" extra (-1) leaves the current status and views unchanged.
			if (status >= 0) {
				activity.questionStatus = status;
				activity.updateStatusViews();
			}
			// Results for another question are ignored for the list, although the score, lock user
			// and status above are still applied.
			if (Integer.parseInt(id) == activity.questionId.intValue()) {
				int oldSize = activity.messageList.size();
				// The list is replaced with the dataMap copy, which the code sending this
				// broadcast is expected to have filled for this id.
				ArrayList list = (ArrayList) IaskStudentApplication.dataMap
						.get(Integer.parseInt(id));
				activity.messageList.clear();
				activity.messageList.addAll(list);
				activity.sending = false;
				activity.listView.refreshing = false;
				// Example: oldSize 10 and a new size of 15 selects position 3. With oldSize 0, or
				// a result below 0, the last item is selected instead. An unchanged size keeps the
				// adapter and selects position 1.
				activity.scrollToBottom = oldSize != activity.messageList.size();
				if (activity.scrollToBottom) {
					activity.refreshAdapter();
					int position = activity.messageList.size() - oldSize - 2;
					if (oldSize > 0 && position >= 0) {
						activity.listView.setSelection(position);
					} else {
						activity.listView.setSelection(activity.messageList
								.size() - 1);
					}
				} else if (activity.messageList != null
						&& activity.messageList.size() > 0) {
					activity.listView.setSelection(1);
				}
			}
		} else {
			activity.sending = false;
			activity.listView.refreshing = false;
			// On failure with a network present, the session is treated as invalid: the login
			// screen opens, the user is logged out, and this screen finishes. Without a network,
			// only a server error toast is shown.
			if (MediaFileUtils.isNetworkAvailable(activity)) {
				// 重新登录
				ToastHelper.show(activity, R.string.re_login);
				activity.startActivity(new Intent(activity,
						IaskLoginActivity.class));
				activity.app.logout();
				activity.finish();
			} else {
				ToastHelper.show(activity, R.string.server_crash);
			}
		}
		// Runs on both success and failure, so the pull-to-refresh header is always reset.
		activity.listView.onRefreshComplete();
	}

	// 更新状态视图
	final void updateStatusViews() {
		// A logged-out user always gets the answer bar, whatever the status. A status outside 0 to
		// 4 leaves the visibility as it was.
		if (StringUtils.isEmpty(userId)) {
			answerBar.setVisibility(View.VISIBLE);
			replyBar.setVisibility(View.GONE);
		} else if (questionStatus == 4) {
			ratingBarLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			answerBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
		} else if (questionStatus == 2 || questionStatus == 3
				|| questionStatus == 1) {
			answerBar.setVisibility(View.GONE);
			replyBar.setVisibility(View.VISIBLE);
		} else if (questionStatus == 0) {
			answerBar.setVisibility(View.VISIBLE);
			replyBar.setVisibility(View.GONE);
		}
	}

	// 刷新适配器
	final void refreshAdapter() {
		// Before a new adapter is bound over the same messageList, the old one has playback turned
		// off and its animation timer woken.
		if (messageAdapter != null) {
			messageAdapter.playEnabled = false;
			messageAdapter.animationTimer.wake();
		}

		// Callers use this when positions must reset, such as after a removal or a changed count.
		// notifyAdapter only redraws with the current adapter.
		messageAdapter = new ChatAdapter(messageList, this, listView);
		listView.bindAdapter(messageAdapter);
	}

	// 通知 adapter
	final void notifyAdapter() {
		messageAdapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Nulling the field lets showProgress create a new dialog next time.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	private CustomDialog imageDialog = null;

	// 关闭评价弹窗
	static void dismissRatingDialog(IaskQuestionAnswerActivity activity) {
		if (activity.ratingDialog != null) {
			activity.ratingDialog.cancel();
			activity.ratingDialog = null;
		}
	}

	/**
	 * Lets the helper classes block the release handling in onTouch for the current press.
	 */
	static void markRecordingBusy(IaskQuestionAnswerActivity activity) {
		activity.recordingBusy = true;
	}

	static void resetRecordingCancelled(IaskQuestionAnswerActivity activity) {
		activity.recordingCancelled = false;
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param sourcePath
	 *            图片地址
	 * @return 保存的路径, 复制失败时为null
	 */
	public final String saveImageToSdcard(String sourcePath) {
		// Copies to a timestamped PNG under the show folder, for example
		// "/sdcard/iaskquestion/show/<millis>.png". It returns null when copyFile reports failure.
		String savedPath = "/sdcard/iaskquestion/show/"
				+ System.currentTimeMillis() + ".png";
		if (!MediaFileUtils.copyFile(sourcePath, savedPath))
			return null;
		return savedPath;
	}

	// 初始化视图
	@Override
	protected final void initViews() {
		super.initViews();
		// messageList is created here, so initViews must run before initData and before any
		// adapter is built.
		messageList = new ArrayList();
		// Registered as the application's current activity until onDestroy clears it.
		IaskStudentApplication.currentActivity = this;
		((NotificationManager) getSystemService("notification")).cancel(983042);
		this.rootLayout = ((RelativeLayout) findViewById(R.id.root_layout));
		this.answerBar = ((LinearLayout) findViewById(R.id.iask_question_answer_operating));
		this.inputBar = ((LinearLayout) findViewById(R.id.iask_question_answer_keyboard_operating));
		this.bottomBar = ((LinearLayout) findViewById(R.id.iask_question_answer_rating_operating));
		this.attachBar = ((LinearLayout) findViewById(R.id.iask_question_answer_image));
		this.ratingBarLayout = ((LinearLayout) findViewById(R.id.iask_question_answer_end_time));
		this.replyBar = ((LinearLayout) findViewById(R.id.iask_asked_rating));
		this.sendButton = ((Button) findViewById(R.id.iask_question_answer_keyboard_send));
		this.voiceButton = ((Button) findViewById(R.id.iask_question_answer_voice));
		this.switchInputButton = ((Button) findViewById(R.id.iask_question_answer_keyboard_voice));
		this.attachButton = ((Button) findViewById(R.id.iask_question_answer_fill_camera));
		this.ratingSubmitButton = ((Button) findViewById(R.id.iask_question_answer_rating_submit));
		this.galleryButton = ((Button) findViewById(R.id.iask_question_image));
		this.cameraButton = ((Button) findViewById(R.id.iask_question_camera));
		this.replyButton = ((Button) findViewById(R.id.iask_question_asked));
		this.rateButton = ((Button) findViewById(R.id.iask_question_rating));
		this.inputEdit = ((EditText) findViewById(R.id.iask_question_answer_keyboard));
		this.listView = ((RefreshListView) findViewById(R.id.iask_question_answer_list));
		this.voiceImage = ((ImageView) findViewById(R.id.iask_question_answer_record_sound));
		this.typeRadioGroup = ((RadioGroup) findViewById(R.id.iask_question_answer_rating_group));
		this.statusText = ((TextView) findViewById(R.id.iask_question_answer_end_hint));
		this.hintText = ((TextView) findViewById(R.id.iask_question_answer_rating_hint));
		this.ratingTimeText = ((TextView) findViewById(R.id.iask_answer_end_date));
		IaskStudentApplication.setDisplayMetrics(this);
	}

	/**
	 * 删除消息
	 * 
	 * @param position
	 */
	public final void removeMessage(int position) {
		// The adapter is rebuilt after removal. The item before the removed one is then selected,
		// so removing position 5 selects 4.
		messageList.remove(position);
		IaskStudentApplication.dataMap.put(questionId, messageList);
		refreshAdapter();
		if ((messageList != null) && (messageList.size() > 0))
			listView.setSelection(position - 1);
	}

	final void addMessage(Material material) {
		// Example: with 3 messages already in the list, the new one gets id -3. The negative id
		// marks it as sending until the submit result replaces it.
		material.setId(messageList.size() * -1);
		material.setTime(System.currentTimeMillis());
		questionInfo.setMaterial(material);
		questionInfo.setType(1);
		// The node text is the question title with the grade name removed.
		questionInfo.setNode(questionTitle.replace(gradeName, ""));
		material.setOrder(questionInfo);
		messageList.add(material);
		IaskStudentApplication.dataMap.put(questionId, messageList);
		// Image messages are not submitted here. Adding one only closes the progress dialog.
		if (material.getType() == TYPE_IMAGE) {
			dismissProgress();
		} else {
			// 发送单条题目提交
			ApiRequest request = ApiRequests.submitAnswerRequest(
					PrefsUtil.loadString("uid", "1", this), questionInfo);
			this.app.getHttpClient().send(request);
		}
		// With the example above, id -3 maps to 4, the list size after adding.
		messageIndexes.put(material.getId(), messageList.size());
		notifyAdapter();
	}

	/**
	 * 显示下载大图的对话框
	 * 
	 * @param imageUrl
	 *            待下载的图片
	 * @param previewUrl
	 *            预览图
	 */
	public final void showImageDialog(String imageUrl,
			String previewUrl) {
		// A 180x180 preview is shown while the full image downloads to the show folder under its
		// own file name. ImageDownloadCallback receives that path and the dialog.
		CustomDialog dialog = new CustomDialog(this, R.layout.iask_load_pic);
		dialog.bindViews();
		ImageView imageView = (ImageView) dialog.contentView
				.findViewById(R.id.load_pic_img);
		imageView
				.setBackgroundDrawable(MediaFileUtils.loadImageDrawable(this,
						previewUrl, 180, 180));
		dialog.show();
		String path = "/sdcard/iaskquestion/show/"
				+ StringUtils.getFileName(imageUrl);
		MediaFileUtils.downloadImage(this, imageUrl,
				new ImageDownloadCallback(this, path, dialog));
	}

	public final void resendMessage(int position) {
		Material material = (Material) messageList.get(position);
		// The id becomes the negative of the position, marking the message as sending again.
		// Position 4, for example, gives -4.
		material.setId(position * -1);
		messageList.set(position, material);
		IaskStudentApplication.dataMap.put(questionId, messageList);
		questionInfo.setMaterial(material);
		questionInfo.setType(1);
		material.setOrder(questionInfo);
		// As in addMessage, image messages only get their Order attached and no submit request
		// here.
		if (material.getType() != TYPE_IMAGE) {
			ApiRequest request = ApiRequests.submitAnswerRequest(
					PrefsUtil.loadString("uid", "", this), questionInfo);
			this.app.getHttpClient().send(request);
		}
		notifyAdapter();
	}

	/**
	 * 回答完成回退按钮
	 */
	public void onBackPressed() {
		// When not opened from the pending-task list, the main screen is opened on tab 0 before
		// this one closes.
		if (listPosition < 0)
			startActivity(new Intent(this, IaskMainActivity.class).putExtra(
					"current_tab", 0));
		// Pending-task status is updated from the last message, but not for status 1 or 4. With a lock
		// user set and not "0", the status becomes 3 if the last message has role 1, otherwise 2.
		if (questionStatus != 1 && questionStatus != 4 && messageList != null
				&& messageList.size() > 0) {
			Material material = (Material) messageList.get(-1
					+ messageList.size());
			// Only a cached pending task is updated. With listPosition -1 the status rules below
			// change nothing.
			if (listPosition >= 0) {
				Order order = (Order) IaskStudentApplication.pendingTasks
						.get(listPosition);
				// 1-回复
				if ((material.getRole() == 1) && !StringUtils.isEmpty(lockUser)
						&& !lockUser.equals("0")) {
					order.setStatus(3);
				} else if (!StringUtils.isEmpty(lockUser) && !lockUser.equals("0")) {
					order.setStatus(2);
				}
				IaskStudentApplication.pendingTasks.set(listPosition,
						order);
			}
		}
		super.onBackPressed();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the camera capture and 2 the gallery pick, matching the codes used in
		// onClick. A canceled result does nothing.
		if (resultCode != RESULT_CANCELED) {
			if(StringUtils.isEmpty(userId)) {
				ToastHelper.show(this, "您当前尚未注册,不可回复,赶快去注册吧!");
			} else {
				if (requestCode == 1) {
					new ImageCompressThread(this).start();
				} else if (requestCode == 2) {
				    Uri originalUri = data.getData();
				    try {
				        // The try only covers creating and starting the thread. The URI is read
				        // before it.
				        new ImageUriThread(this, originalUri).start();
				    } catch (Exception e) {
				    	ToastHelper.show(this, "当前图片不存在");
				    }
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iask_question_rating:
			// 显示评价弹窗
			ratingDialog = new CustomDialog(this, R.layout.question_rating);
			ratingDialog.bindViews();
			ratingHintText = (TextView) ratingDialog.contentView
					.findViewById(R.id.dialog_hint_message);
			ratingBar = (RatingBar) ratingDialog.contentView
					.findViewById(R.id.ratingBar1);
			ratingCommentEdit = (EditText) ratingDialog.contentView
					.findViewById(R.id.rating_teacher);
			ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
			ratingDialog.setClickListener(ratingSubmitListener);
			ratingDialog.setCanceledOnTouchOutside(true);
			ratingDialog.show();
			break;
		case R.id.title_left:
			onBackPressed();
			break;
		// The toolbar gallery button and the dialog's gallery entry share this path. Both close
		// the picker dialog and restore the answer bar first.
		case R.id.iask_question_image:// 相册
		case R.id.select_image_source:// 相册
			this.dismissImageDialog();
			this.attachBar.setVisibility(View.GONE);
			this.answerBar.setVisibility(View.VISIBLE);
			Intent galleryIntent = new Intent();
			galleryIntent.setType("image/*");
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(galleryIntent, 2);
			break;
		case R.id.iask_question_camera:// 照相机
		case R.id.select_photo_source:// 照相机
			this.dismissImageDialog();
			this.attachBar.setVisibility(View.GONE);
			this.answerBar.setVisibility(View.VISIBLE);
			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to photoFileName in the image folder. That name is the one
			// assigned when the attach dialog last opened.
			cameraIntent.putExtra(
					android.provider.MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File("/sdcard/iaskquestion/image/",
							photoFileName)));
			startActivityForResult(cameraIntent, 1);
			break;
		case R.id.iask_question_asked:// 点击取消答案按钮
			answerBar.setVisibility(View.VISIBLE);
			replyBar.setVisibility(View.GONE);
			break;
		case R.id.iask_question_answer_fill_camera: {// 显示弹窗
			// A new file name is chosen before the user picks camera or gallery.
			photoFileName = System.currentTimeMillis() + ".png";
			imageDialog = new CustomDialog(this, R.layout.select_image_source);
			imageDialog.bindViews();
			TextView galleryText = (TextView) imageDialog.contentView
					.findViewById(R.id.select_image_source);
			TextView cameraText = (TextView) imageDialog.contentView
					.findViewById(R.id.select_photo_source);
			imageDialog.titleView.setText("请选择");
			cameraText.setOnClickListener(this);
			imageDialog.confirmButton.setVisibility(View.GONE);
			galleryText.setOnClickListener(this);
			imageDialog.setClickListener(this);
			imageDialog.show();
			break;
		}
		// 文字和语音的切换
		case R.id.iask_question_answer_keyboard_voice: {
			attachBar.setVisibility(View.GONE);
			answerBar.setVisibility(View.VISIBLE);
			// Mode 1 is voice and 2 is text. Switching to text shows the keyboard row and the soft
			// input, and switching back hides both.
			if (inputMode == 1) {
				inputMode = 2;
				switchInputButton.setBackgroundResource(R.drawable.button_voice);
				voiceButton.setVisibility(View.GONE);
				inputBar.setVisibility(View.VISIBLE);
				inputMethodManager.showSoftInput(inputEdit, 0);
			} else {
				inputMode = 1;
				switchInputButton.setBackgroundResource(R.drawable.button_keyborad);
				voiceButton.setVisibility(View.VISIBLE);
				inputBar.setVisibility(View.GONE);
				inputMethodManager.hideSoftInputFromWindow(
						inputEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}

		// 发送文字
		case R.id.iask_question_answer_keyboard_send: {
			// Sending needs a login. For a logged-in user the field is cleared whether or not the
			// text was empty.
			if (!StringUtils.isEmpty(userId)) {
				Editable text = inputEdit.getText();
				if ((text != null)
						&& (!StringUtils.isEmpty(text.toString())))
					addMessage(new Material(TYPE_TEXT, text.toString()));
				else
					ToastHelper.show(this, "发送消息不能为空");
				inputEdit.setText("");
			} else
				ToastHelper.show(this,
						"您当前尚未注册,不可回复,赶快去注册吧!");
			break;
		}
		// 关闭图片选择弹窗
		case R.id.cancel_button: {
			dismissImageDialog();
			break;
		}
		case R.id.title_right:
			// The button's current label decides the action. The end-question label opens the
			// rating bar with the current time, and any other label closes it and restores the
			// label.
			if (rightButton.getText().toString().trim()
					.equals(getString(R.string.end_question))) {
				ratingBarLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.VISIBLE);
				ratingTimeText.setText(GradeConfig.timeFormat.format(new Date()));
				rightButton.setText(getString(R.string.cancel));
				break;
			}
			ratingBarLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			rightButton.setText(getString(R.string.end_question));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen runs in this order: views, data, listeners, broadcast receiver, then the
		// first detail request.
		layoutId = R.layout.iask_question_answer;
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		attachButton.setOnClickListener(this);
		switchInputButton.setOnClickListener(this);
		voiceButton.setOnTouchListener(this);
		rootLayout.setOnTouchListener(this);
		rightButton.setOnClickListener(this);
		ratingSubmitButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		listView.setRefreshListener(refreshListener);
		inputEdit.setOnFocusChangeListener(new InputFocusListener(this));
		messageReceiver = new QuestionAnswerReceiver(this);
		// These broadcast actions cover downloads, item results, submits, failures, rating and
		// detail replies. The receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldania.student.action.download");
		filter.addAction("com.taldania.student.action.down_item");
		filter.addAction("com.taldania.student.action.submit_question");
		filter.addAction("com.taldania.student.action.request_fail");
		filter.addAction("com.taldania.student.action.send_price");
		filter.addAction("com.taldania.student.action.QUESTION_DETALI");
		filter.addAction("com.taldania.student.action.QUESTION_QITEM");
		registerReceiver(messageReceiver, filter);
		// Sent after the receiver is registered, so the detail broadcast has a handler.
		sendQuestionRequest();
	}

	@Override
	protected void onDestroy() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		IaskStudentApplication.currentActivity = null;
		dismissLoadingDialog();
		messageAdapter.voiceHelper.stopPlaying();
		if (messageAdapter != null)
			messageAdapter.playEnabled = false;
		pendingMessages = new ArrayList();
		HashMap sendingMessages = new HashMap();
		// Messages with id 0 (failed) go to imageMap, and negative ids (still sending) go to
		// streamMap keyed by their id. Confirmed messages with positive ids are not kept.
		for (int i = 0; i < messageList.size(); i++) {
			Material material = (Material) messageList.get(i);
			if (material.getId() == 0)
				pendingMessages.add(material);
			else if (material.getId() < 0)
				sendingMessages.put(material.getId(), material);
		}
		IaskStudentApplication.streamMap.put(questionId, sendingMessages);
		IaskStudentApplication.imageMap.put(questionId, pendingMessages);
		// Reset after the caches are written, because they are keyed by the old id.
		questionId = 0;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String queryId = intent.getStringExtra("id");
		setIntent(intent);
		// An intent for the same question, or without an id, only replaces the stored intent. For
		// a different id, the current question's unsent messages are saved as in onDestroy before
		// loading the new one.
		if ((!StringUtils.isEmpty(queryId))
				&& (Integer.parseInt(queryId) != questionId.intValue())) {
			messageAdapter.voiceHelper.stopPlaying();
			pendingMessages = new ArrayList();
			HashMap sendingMessages = new HashMap();
			for (int i = 0; i < messageList.size(); i++) {
				Material material = (Material) messageList.get(i);
				if (material.getId() == 0)
					pendingMessages.add(material);
				else if (material.getId() < 0)
					sendingMessages.put(material.getId(), material);
			}
			IaskStudentApplication.streamMap.put(questionId, sendingMessages);
			IaskStudentApplication.imageMap.put(questionId, pendingMessages);
			lastUserInput = "";
			initData();
			sendQuestionRequest();
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 录音事件
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the root layout closes the rating bars. Returning false lets the touch
		// continue to other handlers.
		switch (v.getId()) {
		case R.id.root_layout:
			this.ratingBarLayout.setVisibility(View.GONE);
			this.bottomBar.setVisibility(View.GONE);
			break;
		case R.id.iask_question_answer_voice:
			// On release, the recording is kept only if the SD card is ready and the press was
			// neither cancelled nor marked busy.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				recordAnimating = false;
				if (MediaFileUtils.isSdCardReady() && !recordingCancelled && !recordingBusy) {
					// 停止录音
					IaskStudentApplication.voiceRecorder.stopRecording();
					recordEndTime = System.currentTimeMillis();
					Log.v("IaskMediaRecord", "结束录制时间:" + recordEndTime);
					// Duration in half seconds. 1200 ms gives 2, while 400 ms gives 0 and the clip
					// is discarded. The cast applies to the millisecond difference before the
					// division.
					int halfSeconds = (int) (recordEndTime - recordStartTime) / 500;
					String voicePath = "/sdcard/iaskquestion/voice/"
							+ voiceFileName;
					File voiceFile = new File(voicePath);
					// A clip under one half second or smaller than 1000 bytes is deleted instead
					// of sent.
					if ((halfSeconds <= 0) || (voiceFile.length() < 1000L)) {
						// 删除文件
						MediaFileUtils
								.deleteFile(voicePath);
						voiceImage.setImageResource(R.drawable.mef_3);
						// The break skips the flag reset below, so recordingCancelled stays true.
						// Until it is cleared, a new press shows the SD card toast instead of
						// recording.
						recordingCancelled = true;
						handler.postDelayed(new HideLoadingRunnable(this), 500L);
						break;
					} else {
						voiceImage.setVisibility(View.GONE);
						if (StringUtils.isEmpty(userId)) {
							ToastHelper.show(this, "您当前尚未注册,不可回复,赶快去注册吧!");
						} else {
							addMessage(new Material(TYPE_VOICE, voicePath));
						}
					}
				}
				// After a normal release both flags are cleared for the next press.
				recordingBusy = false;
				recordingCancelled = false;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 开始录音
				if (MediaFileUtils.isSdCardReady()
						&& !recordingCancelled) {
					voiceImage.setImageResource(R.drawable.load);
					voiceImage.setVisibility(View.VISIBLE);
					voiceFileName = System.currentTimeMillis() + ".amr";
					// The recording indicator appears 300 ms after the press. recordStartTime is
					// taken after startRecording returns.
					handler.postDelayed(new RecordShowRunnable(this), 300L);
					IaskStudentApplication.voiceRecorder.startRecording(voiceFileName,
							new RecordCallback(this));
					recordStartTime = System.currentTimeMillis();
					Log.v("IaskMediaRecord", "开始录制时间:" + recordStartTime);
				} else {
					ToastHelper.show(this, "当前SDCard不存在,或者SDCard空间不足");
				}
			}
			break;
		}
		return false;
	}

	// 关闭弹窗
	private void dismissImageDialog() {
		// Nulling the field means each attach tap builds a fresh dialog.
		if (imageDialog != null) {
			imageDialog.cancel();
			imageDialog = null;
		}
	}
}
