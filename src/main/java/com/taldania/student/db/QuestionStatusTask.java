package com.taldania.student.db;

import android.content.ContentValues;
import android.provider.BaseColumns;

/**
 * @Description: 更改订单阶段
 */

/**
 * The Class QuestionStatusTask.
 */
final class QuestionStatusTask extends DbTask {

	/** The dao. */
	final QuestionDao dao;
	/** The question id. */
	private final int id;
	private final int status;

	/**
	 * Instantiates a new question status task.
	 * 
	 * @param dao
	 *            the dao
	 * @param lockable
	 *            the lockable
	 * @param id
	 *            the question id
	 */
	QuestionStatusTask(QuestionDao dao, BaseDao lockable, int id) {
		super(lockable);
		this.dao = dao;
		// Every instance writes status 4; the constructor takes no status value.
		this.status = 4;
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.taldania.student.db.DbTask#doWork()
	 */
	@Override
	protected final Object doWork() {
		int res;
		ContentValues values = new ContentValues();
		values.put(QuestionColumns.STATUS, status);
		String whereClause = BaseColumns._ID + "= " + id;

		res = database.update(
				QuestionColumns.TABLE_NAME,
				values,
				whereClause, null);

		// The result is true only when a row with this id existed and was updated; an unknown id
		// gives false.
		if (res > 0) {
			return true;
		}
		return false;
	}
}
