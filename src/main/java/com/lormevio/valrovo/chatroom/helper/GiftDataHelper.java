/*
 * Caches gift records in a local SQLite database, with one row per gift id holding the GiftBean
 * serialized as JSON by Gson. insert writes a batch in one transaction and replaces any row whose
 * id already exists. queryAllByDesc reads every row back, highest id first, and parses each one.
 * Both go through the single shared instance built on the application context.
 */
package com.lormevio.valrovo.chatroom.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lormevio.common.base.BaseApplication;
import com.lormevio.valrovo.chatroom.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物本地库：按礼物 id 存礼物 JSON，同 id 覆盖
 */
public class GiftDataHelper extends SQLiteOpenHelper {
    /**
     * Created lazily in getInstance, which is synchronized so that two threads cannot each build
     * their own helper.
     */
    private static GiftDataHelper instance;
    private final Gson gson = new Gson();

    private GiftDataHelper(Context context) {
        // The database file is gift.db at schema version 1, and onCreate builds the table the
        // first time it is opened.
        super(context, "gift.db", null, 1);
    }

    public static synchronized GiftDataHelper getInstance() {
        if (instance == null) {
            instance = new GiftDataHelper(BaseApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE gift (gift_id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(List<GiftBean> gifts) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (GiftBean gift : gifts) {
                ContentValues values = new ContentValues();
                values.put("gift_id", gift.getGiftId());
                values.put("json", gson.toJson(gift));
                // CONFLICT_REPLACE makes a repeated gift id overwrite the older row; for example,
                // inserting id 7 twice leaves one row holding the last JSON.
                db.insertWithOnConflict("gift", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls the batch back, so an exception part way
            // through the list leaves the table unchanged.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 全部礼物，按礼物 id 降序；没有时为空表 */
    public List<GiftBean> queryAllByDesc() {
        List<GiftBean> gifts = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM gift ORDER BY gift_id DESC", null)) {
            while (c.moveToNext()) {
                gifts.add(gson.fromJson(c.getString(0), GiftBean.class));
            }
        }
        return gifts;
    }
}
