/*
 * Wraps one SQLite database holding a single favourite table and reads its rows back as
 * ModelWallpaper objects.
 */
package net.dalrevio.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import net.dalrevio.model.ModelWallpaper

/**
 * The SQLite store of favourite wallpapers.
 */
class FavouriteTable private constructor(context: Context) :
    SQLiteOpenHelper(context, "favourite.db", null, 1) {

    /**
     * Each call builds a new helper on the application context, so the helper does not hold an
     * activity.
     */
    companion object {
        // App calls this once and keeps the one instance in App.database.
        fun getRepo(context: Context) = FavouriteTable(context.applicationContext)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // id records insertion order for getFavourites, and UNIQUE on image rejects a second row
        // with the same image.
        db.execSQL("CREATE TABLE favourite (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, image TEXT NOT NULL UNIQUE)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** The favourites, the latest added first. */
    fun getFavourites() = readableDatabase.rawQuery("SELECT name, image FROM favourite ORDER BY id DESC", null).use { cursor ->
        ArrayList<ModelWallpaper>().apply {
            // Columns 0 and 1 follow the SELECT order, name then image; an empty table gives an
            // empty list, and use closes the cursor.
            while (cursor.moveToNext()) add(ModelWallpaper(cursor.getString(0), cursor.getString(1)))
        }
    }
}
