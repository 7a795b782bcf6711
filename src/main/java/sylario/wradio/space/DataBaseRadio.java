/*
 * Reads a prebuilt SQLite file "rad.sq" of countries, regions and cities, picking the name column
 * by language. onCreate and onUpgrade do nothing, so check_or_copy_data must have put the file in
 * place first; otherwise the helper opens an empty database without these tables. reinitLocale
 * sets DEF_TITLE, the column used in every ORDER BY and name lookup, and locale, which decides the
 * country moved to the top. The list methods fill a caller's list that starts with an "all" entry
 * of id -1, and getCitysByRegion reads region -1 as the whole country.
 */
package sylario.wradio.space;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import sylario.wradio.R;

public class DataBaseRadio extends SQLiteOpenHelper {
    private Context ctx;
    /**
     * Column name put straight into the SQL; only "EN" or "RU" is ever assigned.
     */
    private String DEF_TITLE = "EN";
    private String locale;//определяет выбранный язык


    public DataBaseRadio(Context context,String locale){
        // The file name and version 1 must match what check_or_copy_data writes.
        super(context,"rad.sq",null,1);
        this.ctx=context;
        //определяем выбранный язык меню
        reinitLocale(locale);

    }

    /**
     * matches tests the whole string, so "ua" gives DEF_TITLE "RU" but "ru_RU" gives "EN". "gb" is
     * rewritten to "uk" for the code comparison in getCountryFull while the column stays "EN". A
     * null locale throws NullPointerException.
     */
    public void reinitLocale(String locale){
        this.locale = locale;
        DEF_TITLE = "EN";

        if(locale.matches("(ru|by|kg|kz|md|ua)")) DEF_TITLE = "RU";
        if(locale.matches("(uk|gb)")) this.locale = "uk";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Получаем список стран

    public ArrayList<Country> getCountryFull() {
        ArrayList<Country> Countrys = new ArrayList<Country>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor Cur = db.rawQuery("SELECT * FROM country ORDER BY "+DEF_TITLE+" ASC", null);
        if (Cur.moveToFirst()) {
            //Получаеи номера столбцов
            int iid = Cur.getColumnIndex("id"); //id
            int icnt = Cur.getColumnIndex("size"); //size
            int iname = Cur.getColumnIndex(DEF_TITLE);
            int icode = Cur.getColumnIndex("code"); // code

            do {
                //Получаем значения по номерам столбцов и пишем в список
                int id = Cur.getInt(iid);
                int size = Cur.getInt(icnt);
                String name = Cur.getString(iname);
                // Capitalizes the first letter, e.g. "france" becomes "France"; an empty name
                // throws StringIndexOutOfBoundsException.
                name = name.substring(0,1).toUpperCase() + name.substring(1);

                String code = Cur.getString(icode);
                Countrys.add(new Country(id, name, code ,size));

            } while (Cur.moveToNext());
        }
        // Moves the first country whose code equals locale to index 0, and the rest keep their
        // sorted order. The break is needed because the list was just changed; with no match the
        // order stays as it is.
        for (int i = 0; i<Countrys.size();i++){
            if(Countrys.get(i).code.equals(this.locale)){
                Country C = Countrys.get(i);
                Countrys.remove(i);
                Countrys.add(0,C);
                break;
            }
        }
        Cur.close();
        return Countrys;
    }

    // Заполняем массив регионами

    public void getRegionsByCountry(int country_id,int size,ArrayList<Region> regions) {
        // The caller's list is cleared and headed by a synthetic region with id -1, the "all
        // regions" text and the caller's size, followed by the sorted rows.
        regions.clear();
        regions.add(new Region(-1,country_id, ctx.getResources().getString(R.string.all_regions),size));
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor Cur = db.rawQuery("SELECT * FROM region WHERE country="+country_id+" ORDER BY "+DEF_TITLE+" ASC", null);
        if (Cur.moveToFirst()) {
            //Получаеи номера столбцов
            int iid = Cur.getColumnIndex("id"); //id
            int icnt = Cur.getColumnIndex("size"); //size
            int iname = Cur.getColumnIndex(DEF_TITLE);
            int icountry_id = Cur.getColumnIndex("country"); // country id

            do {
                //Получаем значения по номерам столбцов и пишем в список
                int id = Cur.getInt(iid);
                int cnt = Cur.getInt(icnt);
                String name = Cur.getString(iname);
                // Region names are capitalized like country names; city names below are used as
                // stored.
                name = name.substring(0,1).toUpperCase() + name.substring(1);
                int country = Cur.getInt(icountry_id);

                regions.add(new Region(id,country, name,cnt));

            } while (Cur.moveToNext());
        }
        Cur.close();
    }

    public void getCitysByRegion(int country,int region_id,int size,ArrayList<City> cities) {
        System.out.println("getCitysByRegion:country:"+country+" region:"+region_id);
        // Same layout as regions: an id -1 "all cities" entry carrying the given region_id and
        // size comes first.
        cities.clear();
        cities.add(new City(-1,country,region_id, ctx.getResources().getString(R.string.all_cities),size));
        SQLiteDatabase db = this.getReadableDatabase();
        // region -1 means all cities of the country
        Cursor Cur = db.rawQuery(region_id==-1
                ? "SELECT * FROM city WHERE country="+country+" ORDER BY "+DEF_TITLE+" ASC"
                : "SELECT * FROM city WHERE region="+region_id+" ORDER BY "+DEF_TITLE+" ASC", null);

        if (Cur.moveToFirst()) {
            //Получаеи номера столбцов
            int iid = Cur.getColumnIndex("id"); //id
            int icnt = Cur.getColumnIndex("size"); //size
            int iname = Cur.getColumnIndex(DEF_TITLE);
            int icountry_id = Cur.getColumnIndex("country"); // country id
            int iregion_id = Cur.getColumnIndex("region"); // region id

            do {
                //Получаем значения по номерам столбцов и пишем в список
                int id = Cur.getInt(iid);
                int cnt = Cur.getInt(icnt);
                String name = Cur.getString(iname);
                int country_id = Cur.getInt(icountry_id);
                int region = Cur.getInt(iregion_id);

                cities.add(new City(id,country_id,region,name,cnt));

            } while (Cur.moveToNext());
        }
        Cur.close();
    }

    /**
     * Returns the stored name without capitalizing it, or "" when no row has this id;
     * getRegionName and getCityName follow the same steps.
     */
    public String getCountryName(int country_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor Cur = db.rawQuery("SELECT * FROM country WHERE id="+country_id, null);
        String name = "";
        if (Cur.moveToFirst()) {
            int iname = Cur.getColumnIndex(DEF_TITLE);
            name = Cur.getString(iname);
        }
        Cur.close();
        return name;
    }

    public String getRegionName(int region_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor Cur = db.rawQuery("SELECT * FROM region WHERE id="+region_id, null);
        String name = "";
        if (Cur.moveToFirst()) {
            int iname = Cur.getColumnIndex(DEF_TITLE);
            name = Cur.getString(iname);
        }
        Cur.close();
        return name;
    }

    public String getCityName(int city_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor Cur = db.rawQuery("SELECT * FROM city WHERE id="+city_id, null);
        String name = "";
        if (Cur.moveToFirst()) {
            int iname = Cur.getColumnIndex(DEF_TITLE);
            name = Cur.getString(iname);
        }
        Cur.close();
        return name;
    }

    /**
     * Copies the bundled raw database only when the target file is absent, so an existing file is
     * never replaced. A copy that fails partway is deleted.
     */
    public static void check_or_copy_data(Context ctx){
        // The name "ra" serves only to find the databases directory, which is created if absent so
        // the copy can open its file there.
        File path = ctx.getDatabasePath("ra").getParentFile();
        if (!path.exists()) {
            path.mkdirs();
        }
        File des = ctx.getDatabasePath("rad.sq").getAbsoluteFile();
        if(des.exists()==false) {
            FileOutputStream out = null;
            InputStream in = null;

            in = ctx.getResources().openRawResource(R.raw.nw);

            try {
                out = new FileOutputStream(des);
                   /* копируем файл */
                byte[] buff = new byte[1024];
                int read = 0;

                // read returns -1 at the end of the resource, which ends the loop; data moves in
                // 1024-byte chunks.
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }

            } catch (FileNotFoundException e) {
                // Here the output file could not be opened, so nothing was written and out stays
                // null.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy would stay as the database: removed, the next start copies again.
                des.delete();
            } finally {
                try {
                    // Runs whether or not the copy succeeded.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // out is still null when FileOutputStream failed to open.
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
