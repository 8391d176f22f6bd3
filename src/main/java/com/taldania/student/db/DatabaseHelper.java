package com.taldania.student.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 创建数据库
 */
 /**
 * The Class DatabaseHelper.
 * 
 */
public final class  DatabaseHelper extends SQLiteOpenHelper {
	
	/** The Constant DATABASE_NAME. */
	 private static final String DATABASE_NAME = "IASK_TEACHER_DB.db";

	/** The Constant DATABASE_VERSION. */
	 private static final int DATABASE_VERSION = 1;

	/** The tag. */
	 private static String tag = "CacheDbOpenHelper";
	 
		/** The context. */
	 private final Context context;

	/** The instance. */
	 
	 private static DatabaseHelper instance;

	 /**
 	 * Instantiates a new database helper.
 	 * 
 	 * @param context
 	 */
	private  DatabaseHelper(Context context) {
		 // Raising DATABASE_VERSION above 1 makes SQLiteOpenHelper run onUpgrade on devices that
		 // hold an older database.
		 super(context, DATABASE_NAME, null, DATABASE_VERSION);
		 this.context = context;
		 
	}
	
	/**
	 * Gets the single instance of DatabaseHelper.
	 * 
 	 * @param context
 	 *            the context
	 * @return single instance of DatabaseHelper
	 */
	public synchronized static DatabaseHelper getInstance(Context context) {
		 // Synchronized so concurrent first calls still build only one helper. The first caller's
		 // context is kept for every later caller.
		 if (instance == null) {
			 instance = new DatabaseHelper(context);
		 }
		 return instance;
	}

	 /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	 @Override
	 public final void onCreate( SQLiteDatabase database) {
	 }

	 /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Only question_item is dropped on upgrade, and onCreate creates nothing. The table
		// returns only when QuestionItemDao.createTable runs CREATE IF NOT EXISTS.
		List<String> tables = new LinkedList<String>();
		tables.add("question_item");

		Iterator<String> itr = tables.iterator();
		while (itr.hasNext()) {
			String table = itr.next();
			String dropTableSQL = "DROP TABLE IF EXISTS " + table;
			database.execSQL(dropTableSQL);
		}
		onCreate(database);
	}

}
