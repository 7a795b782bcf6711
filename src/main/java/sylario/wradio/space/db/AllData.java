/*
 * Stores the app's local data in one SQLite file with three tables: a per-station history of heard
 * tracks, favorite stations and news messages. Track history works in two steps:
 * insertNewRadioAudio returns a row id, and the caller later passes that id to updateAudioItunes
 * to add catalogue metadata and set the it flag. The getListRadio methods read rows back and use
 * that flag to choose between the raw and the enriched AudioField. Favorite methods keep a
 * caller-owned list of station ids in step with the table, and news is pushed, read and cleared as
 * a whole.
 */
package sylario.wradio.space.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sylario.wradio.ItunesAudioApi;
import sylario.wradio.skiner.StrUtils;
import sylario.wradio.space.AudioField;
import sylario.wradio.space.NewsField;
import sylario.wradio.space.RadioField;

public class AllData extends SQLiteOpenHelper {
    private String DEF_TITLE = "EN",
            locale;
    private Context ctx;

    public AllData(Context ctx) {
        // Schema version 2 must match the step handled in onUpgrade; the constructor opens the
        // database at once, so creation or upgrade runs here rather than on first query.
        super(ctx, "data.sq", null, 2);
        this.ctx = ctx;
        setWriteAheadLoggingEnabled(true);
        getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // In radio_history, r_artist and r_title hold the text as the station sent it, while
        // artist, title, album and the other columns are filled only when it is set.
        db.execSQL("CREATE TABLE radio_history ( id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "it INTEGER, radio_id INTEGER, artist TEXT,year TEXT,md5 TEXT, title TEXT," +
                "r_artist TEXT,r_title TEXT, time TEXT,trackId TEXT, album TEXT," +
                "previewUrl TEXT ,smcover TEXT,atime TEXT)");
        db.execSQL("CREATE TABLE favorite ( id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                "radio_id INTEGER, title TEXT,stream TEXT,tags TEXT, likes INTEGER,dlikes INTEGER)");
        db.execSQL("CREATE TABLE news ( id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                "type TEXT, message TEXT,radio TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the 1 to 2 step is handled: version 1 lacked the news table, and the other tables
        // are left untouched.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("CREATE TABLE news ( id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                    "type TEXT, message TEXT,radio TEXT)");
        }
    }

    public void pushNews(ArrayList<NewsField> arr) {
        // An empty list returns before a writable handle is opened.
        if (arr.size() == 0)
            return;
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < arr.size(); i++) {

            ContentValues cv = new ContentValues();
            cv.put("type", arr.get(i).type);
            cv.put("message", arr.get(i).message);
            cv.put("radio", arr.get(i).radio);
            db.insert("news", null, cv);

        }
    }

    public ArrayList<NewsField> getNews() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<NewsField> arr = new ArrayList<>();
        String selectQuery = "SELECT * FROM news ";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                String type = c.getString(c.getColumnIndex("type"));
                String message = c.getString(c.getColumnIndex("message"));
                String radio = c.getString(c.getColumnIndex("radio"));
                arr.add(new NewsField(type, message, radio));
            }
            while (c.moveToNext());
        }
        c.close();
        return arr;
    }

    public void clearNews() {
        SQLiteDatabase db = getWritableDatabase();
        // An empty where clause deletes every row, so all stored news is dropped.
        db.delete("news", "", new String[0]);
    }

    public void clearPlaylist() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("radio_history", "", new String[0]);
    }

    /**
     * Acts as a toggle: if rf already holds the station id, every favorite row for it is deleted
     * and the id is removed from rf; otherwise a row is inserted and the id added.
     */
    public void addToFavorite(RadioField radio, ArrayList<Integer> rf) {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteDatabase wdb = getWritableDatabase();
        if (rf.contains(radio.id)) {
            wdb.delete("favorite", "radio_id = ? ", new String[]{String.valueOf(radio.id)});
            // indexOf yields a position, so remove works by index and drops exactly one entry.
            rf.remove(rf.indexOf(radio.id));
            return;
        }
        String selectQuery = "SELECT * FROM favorite WHERE radio_id=" + radio.id;
        Cursor c = db.rawQuery(selectQuery, null);

        // Inserts only when no row exists for this station, so repeated calls never create
        // duplicate favorites.
        if (!c.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("radio_id", radio.id);
            cv.put("stream", radio.stream);
            cv.put("title", radio.title);
            cv.put("tags", radio.tags);
            cv.put("likes", radio.likes);
            cv.put("dlikes", radio.dlikes);
            wdb.insert("favorite", null, cv);
            rf.add(radio.id);
        }
        c.close();
    }

    /**
     * Rebuilds both caller lists from scratch, newest favorite first because of the id DESC order;
     * rf ends up with the same ids in the same order as arr.
     */
    public void getRadioFavorites(ArrayList<RadioField> arr, ArrayList<Integer> rf) {
        arr.clear();
        rf.clear();
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM favorite ORDER BY id DESC ";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                int id = c.getInt(c.getColumnIndex("radio_id"));
                rf.add(id);
                String stream = c.getString(c.getColumnIndex("stream"));
                String title = c.getString(c.getColumnIndex("title"));
                String tags = c.getString(c.getColumnIndex("tags"));
                int likes = c.getInt(c.getColumnIndex("likes"));
                int dislike = c.getInt(c.getColumnIndex("dlikes"));
                // Only the stored columns come from the table; the other constructor arguments are
                // fixed values.
                arr.add(new RadioField(id, 0, 0, 0, stream, title, tags, true, likes, dislike));
            }
            while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Returns the radio_history row id for this track, either an existing row or a new one, so the
     * caller can enrich it later with updateAudioItunes.
     */
    public int insertNewRadioAudio(int id, String artist, String title) {
        String time = DateFormat.format("HH:mm", new java.util.Date()).toString();
        // The hash covers artist and title joined together and is used only to spot repeats.
        String md5 = StrUtils.md5(artist + title);
        System.out.println("MD5=" + md5);
        SQLiteDatabase db = getReadableDatabase();
        // Reuse the row if the same track is among the last three entries of this station
        String selectQuery = "SELECT * FROM radio_history  " +
                "WHERE radio_id=" + id + " ORDER BY id DESC LIMIT 3";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String fmd5 = c.getString(c.getColumnIndex("md5"));
                System.out.println("fmd5=" + fmd5);
                int x = c.getInt(c.getColumnIndex("id"));
                // A match among the recent rows returns that row's id, so a station re-sending the
                // same now-playing text does not add a second entry.
                if (md5.equals(fmd5)) {
                    c.close();
                    return x;
                }
            }
            while (c.moveToNext());
        }
        c.close();
        SQLiteDatabase wdb = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("radio_id", id);
        cv.put("r_artist", artist);
        cv.put("r_title", title);
        cv.put("time", time);
        cv.put("md5", md5);
        // New rows start with it = 0, so getListRadio shows only the raw artist and title until
        // updateAudioItunes runs.
        cv.put("it", 0);
        // The insert result is the new row id, narrowed to int.
        int x = (int) wdb.insert("radio_history", null, cv);
        wdb.close();
        return x;
    }

    public void updateAudioItunes(int id, ItunesAudioApi.iTunesAudio ia) {
        SQLiteDatabase wdb = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // This true flag is what getListRadio reads back as it == 1 to use the enriched fields.
        cv.put("it", true);
        cv.put("album", ia.collectionName);
        cv.put("year", strDateToYearStr(ia.releaseDate));
        cv.put("trackId", ia.trackId);
        cv.put("artist", ia.artistName);
        cv.put("title", ia.trackName);
        cv.put("previewUrl", ia.previewUrl);
        cv.put("smcover", ia.artworkUrl60);
        // trackTimeMillis must be a numeric string; for example "215000" becomes 215 seconds and
        // then " 03:35".
        cv.put("atime", timeDuration((Integer.parseInt(ia.trackTimeMillis)) / 1000));
        wdb.update("radio_history", cv, "id = ?", new String[]{String.valueOf(id)});
        wdb.close();
    }

    public void getListRadio(int id, ArrayList<AudioField> arr) {
        arr.clear();
        SQLiteDatabase db = getReadableDatabase();
        // Limited to the 150 newest rows of one station.
        String selectQuery = "SELECT * FROM radio_history WHERE radio_id=" + id + " ORDER BY id DESC  LIMIT 150";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String r_artist = c.getString(c.getColumnIndex("r_artist"));
                String r_title = c.getString(c.getColumnIndex("r_title"));
                String time = c.getString(c.getColumnIndex("time"));
                int it = c.getInt(c.getColumnIndex("it"));
                // Enriched rows pass both the catalogue and the raw fields; other rows pass only
                // the raw text and time.
                if (it == 1) {
                    String artist = c.getString(c.getColumnIndex("artist"));
                    String title = c.getString(c.getColumnIndex("title"));
                    String smallCover = c.getString(c.getColumnIndex("smcover"));
                    String atime = c.getString(c.getColumnIndex("atime"));
                    String album = c.getString(c.getColumnIndex("album"));
                    String year = c.getString(c.getColumnIndex("year"));
                    String audioPreviewUrl = c.getString(c.getColumnIndex("previewUrl"));
                    arr.add(new AudioField(artist, title, r_artist, r_title, time, smallCover, atime, album, year, audioPreviewUrl));
                } else
                    arr.add(new AudioField(r_artist, r_title, time));
            }
            while (c.moveToNext());
        }
        c.close();

    }

    public void getListRadio(ArrayList<AudioField> arr) {
        arr.clear();
        SQLiteDatabase db = getReadableDatabase();
        // Same mapping as the per-station overload, but across all stations, still limited to the
        // 150 newest rows.
        String selectQuery = "SELECT * FROM radio_history ORDER BY id DESC LIMIT 150";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String r_artist = c.getString(c.getColumnIndex("r_artist"));
                String r_title = c.getString(c.getColumnIndex("r_title"));
                String time = c.getString(c.getColumnIndex("time"));
                int it = c.getInt(c.getColumnIndex("it"));
                if (it == 1) {
                    String artist = c.getString(c.getColumnIndex("artist"));
                    String title = c.getString(c.getColumnIndex("title"));
                    String smallCover = c.getString(c.getColumnIndex("smcover"));
                    String atime = c.getString(c.getColumnIndex("atime"));
                    String album = c.getString(c.getColumnIndex("album"));
                    String year = c.getString(c.getColumnIndex("year"));
                    String audioPreviewUrl = c.getString(c.getColumnIndex("previewUrl"));
                    arr.add(new AudioField(artist, title, r_artist, r_title, time, smallCover, atime, album, year, audioPreviewUrl));
                } else
                    arr.add(new AudioField(r_artist, r_title, time));
            }
            while (c.moveToNext());
        }
        c.close();
    }

    // Formats a duration in seconds as " [HH:]MM:SS"
    public static String timeDuration(int time) {
        String strReturn = "";
        // Integer division already truncates, so round changes nothing; for 3725 seconds this
        // gives 1 hour, leaving 125, then 2 minutes and 5 seconds, " 01:02:05".
        int hour = Math.round(time / 3600);
        time -= hour * 3600;
        int min = Math.round(time / 60);
        int secs = Math.round(time - (min * 60));
        // The hour part appears only when non-zero, so 65 seconds gives " 01:05"; the result
        // always starts with a space.
        strReturn = (hour != 0) ? ((hour < 10) ? (strReturn + " 0" + hour) : (strReturn + " " + hour)) + ":" : strReturn + " ";
        strReturn += ((min < 10) ? ("0" + min) : (min)) + ":";
        strReturn += ((secs < 10) ? ("0" + secs) : (secs));
        return strReturn;
    }

    /**
     * Extracts the four-digit year from a timestamp like "2014-05-20T07:00:00Z", giving "2014";
     * text that fails to parse yields an empty string.
     */
    public static String strDateToYearStr(String dateStr) {
        String year = "";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            Date date = inputFormat.parse(dateStr);
            year = DateFormat.format("yyyy", date).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("DAAAAAAAAAAAAAAAAAAAATE" + year);
        return year;
    }
}
