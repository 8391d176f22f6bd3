/*
 * Creates the answer table in the shared SQLite database that DatabaseHelper's singleton opens.
 * createTable drops any existing answer table while the stored "answer_version" preference is
 * missing or not positive. It then recreates the table and records version 1, so later calls keep
 * existing rows.
 */
package com.taldania.student.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.taldania.student.util.PrefsUtil;

/**
 * @Description: 回答表的数据库操作
 */

public final class AnswerDao extends BaseDao {
	private Context context;

	public AnswerDao(Context context) {
		this.context = context;
	}

	@Override
	protected final SQLiteDatabase getDatabase() {
		DatabaseHelper openHelper = DatabaseHelper.getInstance(context);
		return openHelper.getWritableDatabase();
	}

	public final void createTable() {
		SQLiteDatabase database = getDatabase();
		SharedPreferences prefs = PrefsUtil.getPrefs(context);
		// A missing key reads as 0, so the first run drops whatever answer table exists.
		if (prefs.getInt("answer_version", 0) <= 0) {
			database.execSQL("DROP TABLE IF EXISTS answer");
		}

		StringBuffer createAnswerTable = new StringBuffer();
		createAnswerTable.append("CREATE TABLE IF NOT EXISTS answer ");
		createAnswerTable.append("('_id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createAnswerTable.append("'type' INTEGER,");
		// 标记分数
		createAnswerTable.append("'score' INTEGER ,");
		createAnswerTable.append("'uid' TEXT ,");
		// 赋给item的ID
		createAnswerTable.append("'item_id' INTEGER ,");
		createAnswerTable.append("'question_id' INTEGER )");
		database.execSQL(createAnswerTable.toString());
		// This is written only after the CREATE statement succeeds, so if execSQL throws, the
		// version stays unset and the next call drops and rebuilds again.
		prefs.edit().putInt("answer_version", 1).commit();
		database.close();
	}

}
