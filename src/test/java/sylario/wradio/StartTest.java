/*
 * Starts MainActivity and walks its four pages: the adapter's fragments, tab switching with a
 * single highlighted tab and the CURRENT_PAGE each tab sets, the drawer's items and version, and
 * opening and closing the big player from the small one. A second test launches with the EXIT
 * extra and checks that the activity finishes during create, before any service or server object
 * exists. drawn drives the drawer's slide by hand for polling, and color reads a tab's plain
 * background colour.
 */
package sylario.wradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylario.wradio.Host.until;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.internal.FacebookInitProvider;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import sylario.wradio.skiner.designGroup;
import sylario.wradio.space.VRadioMain;

/** MainActivity with its four pages and tabs, the drawer, the small and the big player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * The background colour a selected tab carries; color returns 0 for any other background, so
     * it never matches.
     */
    static final int TAB_ON = 0xFF90CAF9;

    @Test
    public void pagesTabsDrawerAndPlayers() {
        MainActivity a = Host.start().get();
        Host.run(1500);
        MainActivity.MyAdapter p = a.pageViewAdapter;
        assertEquals(4, p.getCount());
        assertSame(p.homeFragment, p.getItem(0));
        assertSame(p.favoritesFragment, p.getItem(1));
        assertSame(p.searchFragment, p.getItem(2));
        assertSame(p.playlistFragment, p.getItem(3));
        // Every page has a view after 1.5 s, not only the one on screen.
        for (int i = 0; i < 4; i++) assertNotNull(p.getItem(i).getView());

        // each tab opens its page and marks only itself
        designGroup[] tabs = {a.menu_home, a.menu_favorite, a.menu_search, a.menu_playlist};
        // Only tabs 0 to 2 have a page type to check, hence the t < 3 guard below; the playlist
        // tab is left unchecked.
        VRadioMain.PL_TYPE[] pages = {VRadioMain.PL_TYPE.FULL_SEARCH, VRadioMain.PL_TYPE.FAVORITES, VRadioMain.PL_TYPE.SEARCH};
        // Clicks 1, 2, 3, then 0, so each tab is selected from another page and home is checked
        // last rather than as the start state.
        for (int t : new int[]{1, 2, 3, 0}) {
            tabs[t].performClick();
            Host.run(100);
            assertEquals(t, ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.viewpagerXS)).getCurrentItem());
            // Exactly one tab, the one just clicked, has the highlight colour.
            for (int i = 0; i < 4; i++) assertEquals(i == t, color(tabs[i]) == TAB_ON);
            if (t < 3) assertEquals(pages[t], a.CURRENT_PAGE);
        }

        // the drawer opens from the menu button and holds the four items and the version
        a.open_menu.performClick();
        until(2000, () -> drawn(a.drawer_layout, true));
        Menu m = a.mNavigationView.getMenu();
        assertEquals(4, m.size());
        int[] ids = {R.id.add_radio, R.id.change_country, R.id.setup_timer, R.id.clear_playlist};
        for (int i = 0; i < 4; i++) assertEquals(a.getString(new int[]{R.string.add_radio, R.string.change_country,
                R.string.setup_timer, R.string.clear_playlist}[i]), m.findItem(ids[i]).getTitle().toString());
        assertEquals("1.3", ((TextView) a.mNavigationView.getHeaderView(0).findViewById(R.id.version)).getText().toString());
        a.drawer_layout.closeDrawers();
        until(2000, () -> drawn(a.drawer_layout, false));

        // the small player opens the big one; the hide button and Back close it
        a.small_player.performClick();
        assertEquals(View.VISIBLE, a.big_player.getVisibility());
        a.hide_bigplayer_button.performClick();
        assertEquals(View.GONE, a.big_player.getVisibility());
        a.small_player.performClick();
        assertEquals(View.VISIBLE, a.big_player.getVisibility());
        // Back with the big player open closes it without finishing the activity.
        a.onBackPressed();
        assertEquals(View.GONE, a.big_player.getVisibility());
        assertFalse(a.isFinishing());
    }

    /** Launched to exit: it finishes at once, and starts neither the player service nor requests. */
    @Test
    public void exitIntentFinishesAtOnce() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "sylario.wradio.FacebookInitProvider");
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("EXIT", true);
        // Only create runs; the EXIT extra must finish the activity already at this stage.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, exit).create();
        try {
            assertTrue(c.get().isFinishing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            // main_server is still null, so no server object was made.
            assertNull(c.get().main_server);
        } finally {
            // Destroyed in finally so the activity is torn down even when an assertion fails.
            c.destroy();
        }
    }

    /** Draws frames as a device does (Robolectric draws none), so the drawer's slide runs. */
    static boolean drawn(DrawerLayout d, boolean open) {
        // Each call advances the drawer's slide by one step, so polling this inside until moves
        // the drawer to its end state.
        d.computeScroll();
        return d.isDrawerOpen(GravityCompat.START) == open;
    }

    static int color(View v) {
        return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
    }
}
