package com.taldania.student.db;

import android.content.ContentValues;

/**
 * @Description: 更新本地路径
 */

/**
 * The Class QuestionItemUrlTask.
 */
final class QuestionItemUrlTask extends DbTask {

	/** The dao. */
	final QuestionItemDao dao;
	private final String localUrl;

	/**
	 * This is bound as a selection argument, so it must be the item's _id written as text.
	 */
	private final String id;

	/**
	 * Instantiates a new question item url task.
	 * 
	 * @param dao
	 *            the dao
	 * @param lockable
	 *            the lockable
	 * @param localUrl
	 *            the local url
	 * @param id
	 *            the id
	 */

	QuestionItemUrlTask(QuestionItemDao dao, BaseDao lockable,
			String localUrl, String id) {
		super(lockable);
		this.dao = dao;
		this.localUrl = localUrl;
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.taldania.student.db.DbTask#doWork()
	 */
	@Override
	protected final Object doWork() {
		ContentValues values = new ContentValues();
		values.put(QuestionItemColumns.LOCAL_URL, localUrl);
		int rows = database.update(
				QuestionItemColumns.TABLE_NAME,
				values, "_id = ?", new String[] { id });
		// The number of rows updated, which is 0 when no item has this id.
		return rows;
	}
}
