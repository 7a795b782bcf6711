package sylario.wradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylario.wradio.Host.until;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import sylario.wradio.space.RadioField;
import sylario.wradio.space.VRadioMain;

/**
 * A station plays from the home list, the player buttons drive the service,
 * a stream that fails marks its row, the notification's close action. The helpers are shared by
 * NowPlayingTest, PlaylistTest and SleepTimerTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerTest {
    @Test
    public void tapInHomePlaysStation() {
        MainActivity a = start();
        // streams take 2 s to prepare here, so the loading state can be seen
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(86_400_000, 2000));
        RecyclerView list = home(a);
        assertEquals(101, a.vRadioMain.getAudioList(FULL).get(0).id);
        row(list, 0).performClick();
        idle(100);
        View r = row(list, 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.loading).getVisibility());
        assertFalse(player("mediaPlayer").isPlaying());
        idle(2000);
        r = row(list, 0);
        assertEquals(View.GONE, r.findViewById(R.id.loading).getVisibility());
        assertEquals(R.drawable.on_pause, res(r.findViewById(R.id.status)));
        assertEquals(R.drawable.pause_audio, res(a.button_play));
        assertEquals("Sunset Boulevard FM", a.radio_name.getText().toString());
        assertEquals("United States", a.f_country.getText().toString());
        assertEquals("California", a.f_region.getText().toString());
        assertEquals("Los Angeles", a.f_city.getText().toString());
        assertEquals("42", a.likes_int.getText().toString());
        assertEquals(DataSource.toDataSource("https://stations.example/stream/101"), shadowOf(player("mediaPlayer")).getDataSource());
        assertTrue(player("mediaPlayer").isPlaying());
    }

    /** Small and big player; next and prev wrap at the list's ends (RadioList). */
    @Test
    public void controlsPlayPauseNextPrev() {
        MainActivity a = start();
        RecyclerView list = home(a);
        // the second page in, so the list's ends stay put: all 24 US stations
        list.scrollToPosition(19);
        until(5000, () -> list.getAdapter().getItemCount() == 24);
        // next before any station was chosen: the one after the first
        a.button_next.performClick();
        idle(400);
        assertPlaying(a, a.vRadioMain.getAudioList(FULL).get(1));
        play(a, 101);
        a.button_play.performClick();
        idle(100);
        assertFalse(player("mediaPlayer").isPlaying());
        assertEquals(R.drawable.play_audio, res(a.button_play));
        assertEquals(R.drawable.play_audio, res(a.button_big_play));
        assertEquals(R.drawable.on_play, res(row(list, 0).findViewById(R.id.status)));
        a.small_player.performClick();
        assertEquals(View.VISIBLE, a.big_player.getVisibility());
        a.button_big_play.performClick();
        idle(100);
        assertTrue(player("mediaPlayer").isPlaying());
        assertEquals(R.drawable.pause_audio, res(a.button_play));
        assertEquals(R.drawable.on_pause, res(row(list, 0).findViewById(R.id.status)));

        List<RadioField> l = a.vRadioMain.getAudioList(FULL);
        a.button_next.performClick();
        idle(400);
        assertPlaying(a, l.get(1));
        assertEquals("Hollywood Hills Rock", a.radio_name.getText().toString());
        assertEquals(R.drawable.on_pause, res(row(list, 1).findViewById(R.id.status)));
        a.button_big_prev.performClick();
        idle(400);
        assertPlaying(a, l.get(0));
        a.button_big_prev.performClick();
        idle(400);
        assertPlaying(a, l.get(23));
        a.button_big_next.performClick();
        idle(400);
        assertPlaying(a, l.get(0));
    }

    /** From the search page: home's row no longer shows playing, and next moves through the results. */
    @Test
    public void tapInSearchPlaysAndNextFollowsThatList() {
        MainActivity a = start();
        RecyclerView home = home(a);
        play(a, 101);
        a.menu_search.performClick();
        SearchFragment s = a.pageViewAdapter.searchFragment;
        s.search_text.setText("jazz");
        until(5000, () -> s.radio_adapter.getItemCount() == 2 && s.radio_Recycler.findViewHolderForAdapterPosition(0) != null);
        List<RadioField> found = a.vRadioMain.getAudioList(VRadioMain.PL_TYPE.SEARCH);
        row(s.radio_Recycler, 0).performClick();
        idle(400);
        assertPlaying(a, found.get(0));
        assertEquals(R.drawable.on_pause, res(row(s.radio_Recycler, 0).findViewById(R.id.status)));
        assertNotEquals(R.drawable.on_pause, res(row(home, 0).findViewById(R.id.status)));
        a.button_next.performClick();
        idle(400);
        assertPlaying(a, found.get(1));
    }

    /** setDataSource throws (the broken station), or the player reports an error while playing. */
    @Test
    public void streamThatFailsMarksRowWithError() {
        MainActivity a = start();
        RecyclerView list = home(a);
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://stations.example/stream/112"), new IOException("404"));
        int p = pos(a, 112);
        row(list, p).performClick();
        idle(400);
        View r = row(list, p);
        assertEquals(R.drawable.on_error, res(r.findViewById(R.id.status)));
        assertEquals(View.VISIBLE, r.findViewById(R.id.report_btn).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.item_options).getVisibility());
        assertEquals(R.drawable.play_audio, res(a.button_play));
        assertNull(player("mediaPlayer"));

        play(a, 101);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.report_btn).getVisibility());
        shadowOf(player("mediaPlayer")).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        idle(100);
        assertEquals(R.drawable.on_error, res(row(list, 0).findViewById(R.id.status)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.report_btn).getVisibility());
        assertNull(player("mediaPlayer"));
        // play starts the station again
        a.button_play.performClick();
        idle(400);
        assertPlaying(a, a.vRadioMain.getAudioList(FULL).get(0));
    }

    /** The close action is not sent: App.exitReciver calls System.exit. */
    @Test
    public void notificationCarriesCloseAction() {
        MainActivity a = start();
        home(a);
        play(a, 101);
        Notification n = shadowOf(Host.service).getLastForegroundNotification();
        assertEquals("Sunset Boulevard FM", n.extras.getString(Notification.EXTRA_TITLE));
        PendingIntent close = n.actions[0].actionIntent;
        assertTrue(shadowOf(close).isBroadcast());
        assertEquals(App.BRO_EXIT_PLAYER, shadowOf(close).getSavedIntent().getAction());
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(App.BRO_EXIT_PLAYER) && w.broadcastReceiver.getClass().getEnclosingClass() == App.class) registered = true;
        }
        assertTrue(registered);
    }

    static MainActivity start() {
        return Host.start().get();
    }

    static final VRadioMain.PL_TYPE FULL = VRadioMain.PL_TYPE.FULL_SEARCH;

    /** The panel shows rf and the service plays its stream. */
    static void assertPlaying(MainActivity a, RadioField rf) {
        assertEquals(rf.title, a.radio_name.getText().toString());
        assertEquals(String.valueOf(rf.likes), a.likes_int.getText().toString());
        assertEquals(DataSource.toDataSource(rf.stream), shadowOf(player("mediaPlayer")).getDataSource());
        assertTrue(player("mediaPlayer").isPlaying());
    }

    /** The home list once its first page is on screen. */
    static RecyclerView home(MainActivity a) {
        RecyclerView list = a.pageViewAdapter.homeFragment.radio_Recycler;
        until(8000, () -> list.getAdapter().getItemCount() >= 20 && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    static int pos(MainActivity a, int id) {
        List<RadioField> l = a.vRadioMain.getAudioList(FULL);
        for (int i = 0; i < l.size(); i++) if (l.get(i).id == id) return i;
        throw new AssertionError("no station " + id);
    }

    /** Taps the station's row in home and waits until its stream plays. */
    static void play(MainActivity a, int id) {
        int p = pos(a, id);
        DataSource ds = DataSource.toDataSource(a.vRadioMain.getAudioList(FULL).get(p).stream);
        row(a.pageViewAdapter.homeFragment.radio_Recycler, p).performClick();
        until(3000, () -> player("mediaPlayer") != null && player("mediaPlayer").isPlaying()
                && ds.equals(shadowOf(player("mediaPlayer")).getDataSource()));
    }

    /**
     * Runs the looper's clock on ms, a frame at a time as on a device: with frames paused, a
     * pending layout holds the other messages back until the clock reaches its frame, and one
     * idleFor(ms) would reach only one frame, at its end.
     */
    static void idle(long ms) {
        long f = ShadowChoreographer.getFrameDelay().toMillis();
        for (long t = 0; t < ms; t += f) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(f, ms - t)));
    }

    static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        idle(50);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int res(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** The service's station ("mediaPlayer") or preview ("mp3Player") player. */
    static MediaPlayer player(String name) {
        try {
            java.lang.reflect.Field f = MediaPlayerService.class.getDeclaredField(name);
            f.setAccessible(true);
            return (MediaPlayer) f.get(Host.service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
