package cn.valbetor.tiny.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite database of the script DataBase object; the tables are whatever the scripts create.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public DbHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public int executeUpdate(String sql) {
		return executeUpdate(sql, null);
	}

	/**
	 * Runs one statement that returns no rows: 1 when it ran, -1 when it failed.
	 */
	public int executeUpdate(String sql, Object[] args) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (args == null)
				db.execSQL(sql);
			else
				db.execSQL(sql, args);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public List<Map<String, String>> query(String sql) {
		return query(sql, null);
	}

	/**
	 * One map (column name to text value, in column order) per row; null when the query failed.
	 */
	public List<Map<String, String>> query(String sql, Object[] args) {
		String[] selectionArgs = null;
		if (args != null) {
			selectionArgs = new String[args.length];
			for (int i = 0; i < args.length; i++)
				selectionArgs[i] = args[i] == null ? null : args[i].toString();
		}
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			while (cursor.moveToNext()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					row.put(cursor.getColumnName(i), cursor.getString(i));
				rows.add(row);
			}
			return rows;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
