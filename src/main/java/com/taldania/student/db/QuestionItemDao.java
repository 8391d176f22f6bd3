/*
 * Manages the question_item table, whose rows point to their question through question_id. Each
 * public method builds a DbTask with this DAO as its lockable and returns what execute yields.
 * saveQuestionItem first loads every stored item of the same order, ordered by time_id. The save
 * task then overwrites the first of them if any exist, and otherwise inserts a new row.
 * createTable drops and rebuilds the table until item_version is set to 1.
 */
package com.taldania.student.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.taldania.student.model.Material;
import com.taldania.student.util.PrefsUtil;

import java.util.ArrayList;

/**
 * @Description: 问题明细表的数据库操作
 */

public final class QuestionItemDao extends BaseDao {
	private Context context;

	public QuestionItemDao(Context context) {
		this.context = context;
	}

	@Override
	protected final SQLiteDatabase getDatabase() {
		DatabaseHelper openHelper = DatabaseHelper.getInstance(context);
		return openHelper.getWritableDatabase();
	}

    /**
     * 保存订单明细
     *
     * @param item
     * @return 更新的行数或插入的行ID
     */
	public final Integer saveQuestionItem(Material item) {
		// Example: with three stored items, the one with the smallest time_id is overwritten and
		// the result is 1 row updated. With none, the result is the new row id, or -1 if the
		// insert fails.
		ArrayList<Material> items = getQuestionItems(item.getOrder()
				.getOrderId());
		return (Integer) new QuestionItemSaveTask(this, this, item, items).execute();
	}

	/**
	 * 获取订单明细
	 * 
	 * @param orderId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public final ArrayList<Material> getQuestionItems(int orderId) {
		return (ArrayList<Material>) new QuestionItemListTask(this, this, orderId).execute();
	}

	/**
	 * 更新本地路径
	 * 
	 * @param questionItemId
	 * @param local
	 */
	public final void updateLocalUrl(String questionItemId, String local) {
		// The arguments swap order here because the task constructor takes the path before the id.
		new QuestionItemUrlTask(this, this, local, questionItemId).execute();
	}

	public final void createTable() {
		SQLiteDatabase database = getDatabase();
		SharedPreferences prefs = PrefsUtil.getPrefs(context);
		// A missing item_version reads as 0, so the first call drops any existing question_item
		// table.
		if (prefs.getInt("item_version", 0) <= 0) {
			database.execSQL("DROP TABLE IF EXISTS question_item");
		}
		StringBuffer createQuestionItemTable = new StringBuffer();
		createQuestionItemTable.append("CREATE TABLE IF NOT EXISTS question_item ");
		createQuestionItemTable.append("('_id' INTEGER PRIMARY KEY AUTOINCREMENT , ");
		createQuestionItemTable.append("'type' INTEGER ,");
		createQuestionItemTable.append("'context' TEXT ,");
		// 本地路径
		createQuestionItemTable.append("'local_url' TEXT ,");
		// 角色
		createQuestionItemTable.append("'role' INTEGER ,");
		createQuestionItemTable.append("'time_id' INTEGER ,");
		createQuestionItemTable.append("'question_id' INTEGER , ");
		createQuestionItemTable.append("'thumb_url' TEXT  )");
		
		database.execSQL(createQuestionItemTable.toString());
		prefs.edit().putInt("item_version", 1).commit();
		database.close();
	}

}
