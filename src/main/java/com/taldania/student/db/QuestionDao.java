/*
 * Reads and writes the question table by wrapping each operation in a DbTask subclass. Each task
 * gets this DAO both as its owner and as its lockable. saveQuestion looks the order up first so
 * the save task can choose between update and insert. createTable resets the table on first use,
 * as the other DAOs do.
 */
package com.taldania.student.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.taldania.student.model.Order;
import com.taldania.student.util.PrefsUtil;

/**
 * @Description: 问题表的数据库操作
 */

public final class QuestionDao extends BaseDao {
	private Context context;

	public QuestionDao(Context context) {
		this.context = context;
	}

	@Override
	protected final SQLiteDatabase getDatabase() {
		DatabaseHelper openHelper = DatabaseHelper.getInstance(context);
		return openHelper.getWritableDatabase();
	}

	/**
	 * 保存订单信息
	 * 
	 * @param order
	 */
	public final void saveQuestion(Order order) {
		// A null result (no row with this id) makes the task insert; a found row makes it update
		// the row whose _id equals the order id.
		Order oldOrder = getQuestion(order.getOrderId());
		new QuestionSaveTask(this, this, order, oldOrder).execute();
	}

	/**
	 * 获取订单信息
	 * 
	 * @param orderId
	 * @return
	 */
	public final Order getQuestion(int orderId) {
		// The task returns null when no row matches, so callers must handle a missing question.
		return (Order) new QuestionQueryTask(this, this, orderId).execute();
	}

	/**
	 * 更新订单状态
	 * 
	 * @param orderId
	 */

	public final void updateStatus(int orderId) {
		new QuestionStatusTask(this, this, orderId).execute();
	}

	public final void createTable() {
		SQLiteDatabase database = getDatabase();
		SharedPreferences prefs = PrefsUtil.getPrefs(context);
		// The table is dropped only while question_version is unset or not positive; after the
		// commit below, later calls keep existing rows.
		if (prefs.getInt("question_version", 0) <= 0) {
			database.execSQL("DROP TABLE IF EXISTS question");
		}

		StringBuffer createQuestionTable = new StringBuffer();
		createQuestionTable.append("CREATE TABLE IF NOT EXISTS question ");
		createQuestionTable.append("('_id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// 标题
		createQuestionTable.append("'title' TEXT,");
		createQuestionTable.append("'type' INTEGER ,");
		createQuestionTable.append("'status' INTEGER ,");
		// 创建时间
		createQuestionTable.append("'time' INTEGER ,");
		// 总收费
		createQuestionTable.append("'fee' INTEGER ,");
		createQuestionTable.append("'grade' TEXT ,");
		createQuestionTable.append("'node' TEXT )");
		database.execSQL(createQuestionTable.toString());
		prefs.edit().putInt("question_version", 1).commit();
		database.close();
	}

}
