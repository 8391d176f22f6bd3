package com.taldania.student.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * @Description: 数据库任务基类, 在Dao共用的锁内同步执行
 */

abstract class DbTask {

	private final BaseDao lockable;

	protected SQLiteDatabase database;

	DbTask(BaseDao lockable) {
		this.lockable = lockable;
	}

	protected abstract Object doWork();

	final Object execute() {
		BaseDao.lock.lock();
		try {
			database = lockable.getDatabase();
			return doWork();
		} finally {
			BaseDao.lock.unlock();
		}
	}
}
