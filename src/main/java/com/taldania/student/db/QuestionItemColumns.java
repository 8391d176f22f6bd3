package com.taldania.student.db;

import android.provider.BaseColumns;

/**
 * @Description: 订单明细表项
 */

public interface QuestionItemColumns {

	/**
	 * Holds the _id of the owning question row; QuestionItemListTask filters on it.
	 */
	String QID = "question_id";
	/**
	 * Must match the table name in QuestionItemDao.createTable, where content is stored in a
	 * column named context.
	 */
	String TABLE_NAME = "question_item";

	/** The Constant TYPE. */
	String TYPE = "type";

	/** The Constant CONTENT. */
	String CONTENT = "context";

	/** The Constant LOCAL_URL. */
	String LOCAL_URL = "local_url";

	/** The Constant ROLE. */
	String ROLE = "role";

	/** The Constant TIME. */
	String TIME = "time_id";

	/** The Constant THUMB_URL. */
	String THUMB_URL = "thumb_url";

	/** The Constant columns. */
	String columns[] = { BaseColumns._ID, TYPE,CONTENT,LOCAL_URL,
			ROLE, QID,TIME, THUMB_URL };
}
