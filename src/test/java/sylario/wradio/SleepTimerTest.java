/*
 * Plays a station, sets the sleep timer from the toolbar icon's popup, and checks that the
 * countdown runs in the service and is mirrored on screen, and that stopping freezes it. It then
 * restarts the same popup from the drawer, forces the count near zero, and checks that the service
 * stops itself, releases its player, and finishes the activity.
 */
package sylario.wradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylario.wradio.Host.until;
import static sylario.wradio.PlayerTest.*;

import android.widget.PopupWindow;

import androidx.core.view.GravityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sleep timer from the toolbar icon and the drawer; at zero the app closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SleepTimerTest {
    @Test
    public void timerCountsDownStopsPlaybackAndClosesApp() {
        MainActivity a = start();
        home(a);
        play(a, 101);
        MediaPlayerService s = Host.service;
        PopupSleepTimer t = a.sleepTimer;
        a.timer.performClick();
        PopupWindow w = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        // Progress 2 gives "02:00" and a sleep_count of 120, so the bar counts minutes and the
        // service counts seconds (2 × 60).
        t.progress.setProgress(2);
        assertEquals("02:00", t.time.getText().toString());
        t.start_stop_timer.performClick();
        assertTrue(s.isTimer());
        assertEquals(120, s.sleep_count);
        assertEquals(a.getString(R.string.stop), t.start_stop_text.getText().toString());
        assertEquals(R.drawable.timer_on, res(a.timer));
        idle(2500);
        assertTrue(s.sleep_count < 120);
        // The label is recomputed from the service's current count, so screen and service agree
        // after ticking.
        assertEquals(t.getDurationString(s.sleep_count), t.time.getText().toString());

        t.start_stop_timer.performClick();
        assertFalse(s.isTimer());
        assertEquals(a.getString(R.string.start), t.start_stop_text.getText().toString());
        assertEquals(R.drawable.timer_off, res(a.timer));
        // Once stopped, sleep_count must stay unchanged over a further 2 s.
        int left = s.sleep_count;
        idle(2000);
        assertEquals(left, s.sleep_count);
        w.dismiss();

        a.drawer_layout.openDrawer(GravityCompat.START, false);
        a.mNavigationView.getMenu().performIdentifierAction(R.id.setup_timer, 0);
        // The drawer item shows the same PopupWindow the toolbar icon used.
        assertTrue(w.isShowing());
        t.start_stop_timer.performClick();
        assertTrue(s.isTimer());
        // The count is set straight to 2 so it reaches zero within the 2.5 s idle below.
        s.sleep_count = 2;
        idle(2500);
        assertFalse(s.isTimer());
        assertNull(player("mediaPlayer"));
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertTrue(a.isFinishing());
    }
}
