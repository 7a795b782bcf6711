package sylario.wradio;

import android.content.Context;

/**
 * Page menu of the main screen. Keeps the context and the activity it was built with; the tabs
 * themselves are wired in MainActivity.
 */
public class MenuPager {
    Context ctx;
    MainActivity mA;

    public MenuPager(Context ctx, MainActivity mA) {
        this.ctx = ctx;
        this.mA = mA;
    }
}
