/*
 * Base for the DAO classes: each subclass supplies its database, and all share one static lock.
 */
package com.taldania.student.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @Description: 数据库处理基类
 */

public abstract class BaseDao {

	/** Dao共用的静态锁 */
	static final Lock lock = new ReentrantLock();

	protected abstract SQLiteDatabase getDatabase();
}
