package com.taldania.student.db;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.taldania.student.model.Order;
import com.taldania.student.util.Logger;

/**
 * @Description: 存储订单信息
 */

/**
 * The Class QuestionSaveTask.
 */
final class QuestionSaveTask extends DbTask {

	/** The dao. */
	final QuestionDao dao;

	/** The question. */
	private final Order question;
	/**
	 * Null means no stored row, so doWork inserts instead of updating.
	 */
	private final Order oldQuestion;

	/**
	 * Instantiates a new question save task.
	 * 
	 * @param dao
	 *            the dao
	 * @param lockable
	 *            the lockable
	 * @param question
	 *            the question to save
	 * @param oldQuestion
	 *            the stored question, or null to insert
	 */
	QuestionSaveTask(QuestionDao dao, BaseDao lockable, Order question,
			Order oldQuestion) {
		super(lockable);
		this.dao = dao;
		this.question = question;
		this.oldQuestion = oldQuestion;
	}

	/*
	 * (non-Javadoc)
	 * @see com.taldania.student.db.DbTask#doWork()
	 */
	@Override
	protected final Object doWork() {
		long res;
		ContentValues values = question.toContentValues();

		if (oldQuestion != null) {
			Logger.logVerboseParts("QuestionUpdate", question.toString());
			// The update matches the new question's id. QuestionDao looked up oldQuestion by that
			// same id.
			String whereClause = BaseColumns._ID + "= " + question.getOrderId();
			res = database.update(
					QuestionColumns.TABLE_NAME,
					values,
					whereClause, null);
		} else {
			Logger.logVerboseParts("QuestionInSERT", question.toString());
			res = database.insert(
					QuestionColumns.TABLE_NAME,
					null, values);
		}

		// update returns the count of changed rows and insert returns the new row id or -1. Above
		// zero counts as success.
		if (res > 0) {
			return true;
		}
		return false;

	}
}
