/*
 * Application object that builds the app's shared services in onCreate. These are media folders,
 * the log file, the database with its three DAO tables, the question submitter, XML parsing,
 * response handling, the HTTP client, static collections, the saved tkey value and push messaging.
 * Other classes reach them through getters or static fields, which stay null until onCreate has
 * run. logout and exitApp each finish tracked activities, close the log and stop push; exitApp
 * then ends the process.
 */
package com.taldania.student.util;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.taldania.student.api.ApiClient;
import com.taldania.student.api.ResponseHandler;
import com.taldania.student.api.XmlResponseParser;
import com.taldania.student.db.AnswerDao;
import com.taldania.student.db.DatabaseHelper;
import com.taldania.student.db.QuestionDao;
import com.taldania.student.db.QuestionItemDao;
import com.taldania.student.model.Material;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IaskStudentApplication extends Application {

	private XmlResponseParser responseParser;

	private QuestionDao questionDao;

	private QuestionItemDao questionItemDao;

	private ResponseHandler responseHandler;

	private ApiClient httpClient;

	private AnswerDao answerDao;

	public QuestionSubmitter questionSubmitter;

	private List activities;

	/**
	 * Static, so any class can read them without the Application; null until onCreate builds them.
	 */
	public static HashMap imageMap, streamMap;

	public static ArrayList pendingTasks;

	public static HashMap dataMap;

	public static ArrayList subjectNodes;

	public static ArrayList rechargeRecords;

	public static Activity currentActivity;

	public static int screenWidth;

	public static int screenHeight;

	public static float density;

	public static int densityDpi;

	public static Material questionContent;

	/** 评价后按题目id缓存的锁定老师 */
	public HashMap lockUserCache = new HashMap();

	/**
	 * Copies the activity's default display size and density into the static fields, which stay 0
	 * until this is called.
	 */
	public static void setDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
		densityDpi = metrics.densityDpi;
	}

	public final ResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public final ApiClient getHttpClient() {
		return httpClient;
	}

	public final QuestionDao getQuestionDao() {
		return questionDao;
	}

	public final QuestionItemDao getQuestionItemDao() {
		return questionItemDao;
	}

	public static VoiceRecorder voiceRecorder;

	public final void logout() {
		// With activities null or empty nothing is finished, but the log and push are still shut
		// down.
		if (activities != null && activities.size() > 0)
			for (Activity activity : (List<Activity>) activities)
				if (activity != null && !activity.isFinishing())
					activity.finish();
		Logger.closeLogFile();
		MediaFileUtils.setPushAlias("", this);
		JPushInterface.stopPush(this);
	}

	public final void exitApp() {
		if (activities != null && activities.size() > 0)
			for (Activity activity : (List<Activity>) activities)
				if (activity != null && !activity.isFinishing())
					activity.finish();
		Logger.closeLogFile();
		MediaFileUtils.setPushAlias("", this);
		JPushInterface.stopPush(this);
		// Ends the process at once; the activities were only asked to finish.
		System.exit(0);
	}

	@Override
	public void onCreate() {
		MediaFileUtils.createMediaDirectories();
		voiceRecorder = VoiceRecorder.getInstance();
		Logger.openLogFile();
		// Called for its side effect before the DAOs are built; the returned instance is dropped.
		DatabaseHelper.getInstance(this);
		questionDao = new QuestionDao(this);
		questionDao.createTable();
		questionItemDao = new QuestionItemDao(this);
		questionItemDao.createTable();
		answerDao = new AnswerDao(this);
		answerDao.createTable();
		questionSubmitter = new QuestionSubmitter(this, this);
		pendingTasks = new ArrayList();
		dataMap = new HashMap();
		subjectNodes = new ArrayList();
		rechargeRecords = new ArrayList();
		// The parser is built before ResponseHandler, which takes it.
		responseParser = new XmlResponseParser(this);
		responseHandler = new ResponseHandler(this, responseParser);
		httpClient = new ApiClient(this);
		imageMap = new HashMap();
		streamMap = new HashMap();
		// Falls back to "Q1N2" when tkey was never saved.
		GradeConfig.tokenSalt = PrefsUtil.loadString("tkey", "Q1N2", this);
		initPush();
		CrashHandler.getInstance().init(this);
		super.onCreate();
	}

	public final void initPush() {
		// Push debug output is switched off before init.
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

}
