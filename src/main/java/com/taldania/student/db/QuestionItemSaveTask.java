package com.taldania.student.db;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.taldania.student.model.Material;
import com.taldania.student.util.Logger;

import java.util.ArrayList;

/**
 * @Description: 保存数据
 */

/**
 * The Class QuestionItemSaveTask.
 */
final class QuestionItemSaveTask extends DbTask {

	/** The dao. */
	final QuestionItemDao dao;
	private final Material item;
	/**
	 * offset is always 0, so when items exist the first one, with the lowest time_id, is
	 * overwritten.
	 */
	private final int offset;
	private final ArrayList items;
	/**
	 * Instantiates a new question item save task.
	 * 
	 * @param dao
	 *            the dao
	 * @param lockable
	 *            the lockable
	 * @param item
	 *            the item to save
	 * @param items
	 *            the stored items of the same question
	 */
	QuestionItemSaveTask(QuestionItemDao dao, BaseDao lockable, Material item,
			ArrayList items) {
		super(lockable);
		this.dao = dao;
		this.item = item;
		this.items = items;
		this.offset = 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.taldania.student.db.DbTask#doWork()
	 */
	@Override
	protected final Object doWork() {
		int res;
		ContentValues values = item.toContentValues();

		// With offset 0, any stored item leads to an update; only a question with no items gets an
		// insert.
		if (items.size() > offset) {
			Material old;
			if (offset == 0) {
				old = (Material) items.get(0);
			} else {
				// For example, offset 1 with 3 items would pick index 2, the last item.
				old = (Material) items.get(items.size() - offset);
			}
			Logger.logVerboseParts("OldQuestionItem", old.toString());
			Logger.logVerboseParts("UpdateNewQuestionItem", item.toString());
			res = database.update(QuestionItemColumns.TABLE_NAME,
					values, BaseColumns._ID + " = ?",
					new String[] { old.getId() + "" });
		} else {
			Logger.logVerboseParts("InsertNewQuestionItem", item.toString());
			// insert returns a long row id, narrowed here to int; it is -1 on failure.
			res = (int) database.insert(
					QuestionItemColumns.TABLE_NAME, null,
					values);
		}
		return res;
	}
}
