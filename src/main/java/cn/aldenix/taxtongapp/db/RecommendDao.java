/*
 * Reads and writes the t_recommend menu table that DatabaseHelper creates. Each method opens the
 * database, runs one statement or query, and closes it before returning, so calls share no open
 * connection. Boolean flags are bound as 1 or 0 when stored and read back by comparing getInt with
 * 1. Only updateSort writes the sort value after insert, and only findByCustom orders by it.
 */
package cn.aldenix.taxtongapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.aldenix.taxtongapp.model.ChannelBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendDao {
    /**
     * Built once per DAO. Each method asks it for a database and closes that database when done.
     */
    private DatabaseHelper dbHelper;
    /**
     * DatabaseHelper builds the user photo table from these three names, so renaming one changes
     * that table's schema.
     */
    public static final String USER_PHOTO_TABLE = "user_photo";
    public static final String UPHOTO_COLUMN = "uphoto";
    public static final String PHONE_COLUMN = "phone";

    public RecommendDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * A menuId that is already stored makes execSQL throw, because menuId is the primary key.
     * Delete the rows first (for example with deleteAll) before inserting them again.
     */
    public void insert(ChannelBean bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("INSERT INTO t_recommend (menuId,menuName,mustFlag,isCustom,sort) VALUES (?,?,?,?,?)", new Object[]{bean.getMenuId(), bean.getMenuName(), bean.isMustFlag(), bean.isCustom(), bean.getSort()});
        db.close();
    }

    /**
     * Only menuId, menuName and mustFlag are filled in. The bean's custom and sort fields keep
     * their defaults. With sort values "10" and "9", the cast puts 9 first, where a text ordering
     * would put "10" first.
     */
    public List<ChannelBean> findByCustom(boolean custom) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The filter value must be the string "1" or "0", matching how isCustom was stored; rows
        // come in the saved sort order, read as a number since the column holds text.
        Cursor cursor = db.query("t_recommend", new String[]{"menuId", "menuName", "mustFlag"}, "isCustom=?", new String[]{custom ? "1" : "0"}, null, null, "CAST(sort AS INTEGER)");
        List<ChannelBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ChannelBean bean = new ChannelBean();
            bean.setMenuId(cursor.getString(0));
            bean.setMenuName(cursor.getString(1));
            bean.setMustFlag(cursor.getInt(2) == 1);
            list.add(bean);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * There is no ORDER BY, so row order is not defined by the query. The sort column is not read.
     */
    public List<ChannelBean> findAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("t_recommend", new String[]{"menuId", "menuName", "mustFlag", "isCustom"}, null, null, null, null, null);
        List<ChannelBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ChannelBean bean = new ChannelBean();
            bean.setMenuId(cursor.getString(0));
            bean.setMenuName(cursor.getString(1));
            bean.setMustFlag(cursor.getInt(2) == 1);
            bean.setCustom(cursor.getInt(3) == 1);
            list.add(bean);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * isCustom and sort are ints written straight into the SQL text, and only menuId is bound. If
     * no row matches menuId, nothing changes and no error is raised.
     */
    public void updateSort(boolean isCustom, String menuId, int sort) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("UPDATE t_recommend SET isCustom=" + (isCustom ? 1 : 0) + ",sort=" + sort
                + " WHERE menuId=?", new Object[]{menuId});
        db.close();
    }

    /**
     * Removes every row but keeps the table, so insert can be called again right after.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM t_recommend");
        db.close();
    }
}
