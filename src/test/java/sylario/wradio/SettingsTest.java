package sylario.wradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylario.wradio.BrowseTest.assertPlace;
import static sylario.wradio.BrowseTest.home;
import static sylario.wradio.Host.until;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Start-up settings from POST /api/v1/user; changing the country from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    /** One aid started three times: news once, then the review prompt, then (answered) the ad. */
    @Test
    public void newsReviewAndAdByAid() {
        String aid = "settings-" + System.nanoTime();
        ActivityController<MainActivity> c = Host.start(aid);
        MainActivity a = c.get();
        until(4000, () -> a.news_counter.getVisibility() == View.VISIBLE);
        assertEquals("3", a.news_counter.getText().toString());
        assertEquals(3, a.allData.getNews().size());
        Host.run(3500);
        assertNull(popup());
        assertNull(a.mInterstitialAd);
        c.pause().stop().destroy();

        // second start: the server sends no news again; the stored ones are still counted
        c = Host.start(aid);
        MainActivity b = c.get();
        Host.run(1500);
        assertEquals("3", b.news_counter.getText().toString());
        until(4000, () -> popup() != null);
        PopupWindow w = popup();
        assertTrue(w.isShowing());
        w.getContentView().findViewById(R.id.no_comment).performClick();
        Host.run(1000);
        assertFalse(w.isShowing());
        assertNull(b.mInterstitialAd);
        c.pause().stop().destroy();

        // third start: answered, so the interstitial is loaded instead of the prompt
        c = Host.start(aid);
        MainActivity d = c.get();
        until(4000, () -> d.mInterstitialAd != null);
        assertEquals(d.default_ad, d.mInterstitialAd.getAdUnitId());
    }

    /** A device country the catalogue lacks: the server's default replaces it after 3 s. */
    @Test
    @Config(qualifiers = "fr-rFR-w360dp-h640dp-xhdpi")
    public void serverCountryWhenUserChoseNone() {
        MainActivity a = Host.start().get();
        HomeFragment h = a.pageViewAdapter.homeFragment;
        until(2500, () -> home(a).size() > 0);
        assertEquals("de", h.country_list.get(0).code);
        assertPlace(home(a), 3, -1, -1);
        until(6000, () -> h.country_list.get(0).code.equals("us") && home(a).size() == 20);
        assertPlace(home(a), 1, -1, -1);
        assertFalse(h.isSetUserLocale());
        assertEquals("us", h.getDefaultLocale());
    }

    /** The drawer's country dialog reloads home and keeps the choice over the server's. */
    @Test
    public void changeCountryFromDrawer() {
        ActivityController<MainActivity> c = Host.start();
        MainActivity a = c.get();
        until(4000, () -> home(a).size() == 20);
        a.drawer_layout.openDrawer(GravityCompat.START, false);
        a.mNavigationView.getMenu().performIdentifierAction(R.id.change_country, 0);
        Host.run(500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        until(2000, () -> StartTest.drawn(a.drawer_layout, false));
        RecyclerView list = d.findViewById(R.id.country_recucler);
        assertEquals(4, list.getAdapter().getItemCount());
        View de = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (Host.texts(list.getChildAt(i)).contains("Germany")) de = list.getChildAt(i);
        de.performClick();
        assertFalse(d.isShowing());
        until(4000, () -> home(a).size() == 6);
        assertPlace(home(a), 3, -1, -1);
        assertTrue(a.pageViewAdapter.homeFragment.isSetUserLocale());
        assertEquals("de", a.pageViewAdapter.homeFragment.getDefaultLocale());
        c.pause().stop().destroy();

        // next start (device en-US, server says "us"): the user's country stays
        MainActivity b = Host.start().get();
        until(4000, () -> home(b).size() > 0);
        Host.run(4000);
        assertEquals("de", b.pageViewAdapter.homeFragment.country_list.get(0).code);
        assertPlace(home(b), 3, -1, -1);
    }

    static PopupWindow popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.getContentView().findViewById(R.id.no_comment) != null ? w : null;
    }
}
