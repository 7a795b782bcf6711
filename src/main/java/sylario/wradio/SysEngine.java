/*
 * Interface a host activity implements so restored fragments can recover context, MainActivity and
 * database.
 */
package sylario.wradio;

import android.content.Context;

import sylario.wradio.space.db.AllData;

public class SysEngine {

    public static interface EngineVaritables {
        public Context getMainContext();
        public MainActivity getMainActivity();
        public AllData getDataBase();
    }
}
