/*
 * Keeps users in a SQLite table with one row per user id, each holding the whole bean serialized
 * to JSON by Gson. saveUser writes that JSON and getUserById parses it back into a UserBean. The
 * database helper is built from the application context on first use and reused after that.
 */
package com.lormevio.valrovo.user.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lormevio.common.base.BaseApplication;
import com.lormevio.valrovo.user.bean.UserBean;

/**
 * SQLite 用户库：每个用户一行，资料存为 JSON
 */
public class UserApiImp implements UserApi {

    private UserDbHelper dbHelper;

    /**
     * Creates the helper on the first call only; every later call returns the same instance.
     */
    private UserDbHelper db() {
        if (dbHelper == null) {
            dbHelper = new UserDbHelper(BaseApplication.getContext());
        }
        return dbHelper;
    }

    @Override
    public void saveUser(UserBean userBean) {
        ContentValues values = new ContentValues();
        values.put("id", userBean.getId());
        values.put("json", new Gson().toJson(userBean));
        // replace inserts the row or overwrites the one with the same primary key, so saving a
        // user twice leaves one row holding the latest JSON.
        db().getWritableDatabase().replace("user", null, values);
    }

    @Override
    public UserBean getUserById(long userId) {
        try (Cursor cursor = db().getReadableDatabase().rawQuery("SELECT json FROM user WHERE id = ?",
                new String[]{String.valueOf(userId)})) {
            // An empty cursor gives null. Try-with-resources closes the cursor on both paths.
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), UserBean.class) : null;
        }
    }

    private static class UserDbHelper extends SQLiteOpenHelper {

        UserDbHelper(Context context) {
            // Database version 1. onUpgrade runs only when this number is raised.
            super(context, "user.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is the primary key, which is what lets replace in saveUser overwrite an existing
            // user.
            db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
