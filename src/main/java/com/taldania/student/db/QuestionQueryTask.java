package com.taldania.student.db;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.taldania.student.model.Order;

/**
 * @Description: 获取订单信息
 */

final class QuestionQueryTask extends DbTask {

	/** The dao. */
	final QuestionDao dao;

	/** The question id. */
	private final int id;

	/**
	 * Instantiates a new question query task.
	 * 
	 * @param dao
	 *            the dao
	 * @param lockable
	 *            the lockable
	 * @param id
	 *            the question id
	 */
	QuestionQueryTask(QuestionDao dao, BaseDao lockable, int id) {
		super(lockable);
		this.dao = dao;
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.taldania.student.db.DbTask#doWork()
	 */
	@Override
	protected final Object doWork() {
		Order question = null;
		// This matches the _id primary key, so at most one row comes back.
		String whereClause = BaseColumns._ID + " = " + id;
		Cursor cursor = database.query(
				QuestionColumns.TABLE_NAME,
				QuestionColumns.columns, whereClause,
				null, null, null, null);
		if (cursor != null) {
			// Only the first row is read. An empty result leaves question null, which is returned.
			if (cursor.moveToFirst())
				question = new Order(cursor);
			cursor.close();
		}
		return question;
	}

}
