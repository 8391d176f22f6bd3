package com.taldania.student.db;

import android.provider.BaseColumns;

/**
 * @Description: 订单数据库表项
 */

public interface QuestionColumns {

	/**
	 * Must match the table and column names built in QuestionDao.createTable.
	 */
	String TABLE_NAME = "question";

	/**
	 * 订单标题
	 */
	String TITLE = "title";

	String TYPE = "type";

	/**
	 * QuestionStatusTask writes the value 4 here.
	 */
	String STATUS = "status";

	/** The Constant TIME. */
	String TIME = "time";

	String NODE = "node";

	String FEE = "fee";

	String GRADE = "grade";
	/** The Constant columns. 数据库表项 */

	String columns[] = { BaseColumns._ID, TITLE,TYPE,
			 STATUS,TIME, NODE,FEE, GRADE };

}
