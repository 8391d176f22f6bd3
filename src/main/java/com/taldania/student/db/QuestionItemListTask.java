/*
 * Loads every question_item row for one question id, ordered by time_id ascending, and turns each
 * row into a Material. The result is an empty list when nothing matches or the cursor is null.
 */
package com.taldania.student.db;

import android.database.Cursor;

import com.taldania.student.model.Material;

import java.util.ArrayList;

/**
 * @Description: 获取订单明细列表
 */

final class QuestionItemListTask extends DbTask {

	final QuestionItemDao dao;

	/** The question id. */
	private final int questionId;

	QuestionItemListTask(QuestionItemDao dao, BaseDao lockable,
			int questionId) {
		super(lockable);
		this.dao = dao;
		this.questionId = questionId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.taldania.student.db.DbTask#doWork()
	 */
	@Override
	protected final Object doWork() {
		ArrayList<Material> items = new ArrayList<Material>();
		// The id is an int, so the clause reads, for example, "question_id = 7".
		String whereClause = QuestionItemColumns.QID + " = " + questionId;
		Cursor cursor = database.query(
				QuestionItemColumns.TABLE_NAME,
				QuestionItemColumns.columns,
				whereClause, null, null, null, "time_id asc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					items.add(new Material(cursor));
					cursor.moveToNext();
				}
			}
			// The cursor is closed only after all rows are copied into Material objects.
			cursor.close();
		}
		return items;
	}
}
