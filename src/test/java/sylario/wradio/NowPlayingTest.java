package sylario.wradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylario.wradio.Host.until;
import static sylario.wradio.PlayerTest.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sylario.wradio.space.AudioField;
import sylario.wradio.utils.IcyStreamMeta;

/**
 * The stream's ICY title reaches the panel and the history, and the music search adds
 * cover, album, year and length. The expected songs are read from the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NowPlayingTest {
    /**
     * IcyStreamMeta: a Windows-1251 title is read as such; a stream that ends before its first
     * metadata block gives no title, not an endless wait.
     */
    @Test
    public void icyWindows1251AndStreamEndingEarly() throws Exception {
        IcyStreamMeta icy = new IcyStreamMeta("https://stations.example/stream/133");
        icy.refreshMeta();
        assertEquals("Уральский Гранит", icy.Artist());

        IcyStreamMeta cut = new IcyStreamMeta("https://stations.example/stream/145");
        Thread t = new Thread(cut::refreshMeta);
        t.setDaemon(true);
        t.start();
        t.join(5000);
        assertFalse(t.isAlive());
        assertFalse(cut.isValid());
    }

    @Test
    public void titleReachesPanelAndHistoryAndIsLookedUp() throws Exception {
        MainActivity a = start();
        home(a);
        play(a, 104);   // none of its tracks is in the music search
        until(5000, () -> a.audio_list.size() > 0);
        AudioField plain = a.audio_list.get(0);
        assertEquals(plain.r_artist, a.audio_artist.getText().toString());
        assertEquals(plain.r_title, a.audio_title.getText().toString());

        play(a, 101);   // every track is found
        until(5000, () -> a.audio_list.size() > 0 && a.audio_list.get(0).itunes);
        AudioField t = a.audio_list.get(0);
        assertEquals(t.r_artist, a.audio_artist.getText().toString());
        assertEquals(t.r_title, a.audio_title.getText().toString());
        String[] song = song(t.r_artist, t.r_title);
        assertEquals(song[1], t.artist);
        assertEquals(song[2], t.title);
        assertEquals(song[3], t.album);
        assertEquals(song[4].substring(0, 4), t.year);
        int s = Integer.parseInt(song[5]) / 1000;
        assertEquals(String.format(" %02d:%02d", s / 60, s % 60), t.audio_time);
        assertEquals("https://itunes.apple.com/image/thumb/" + song[0] + "/60x60bb.jpg", t.smcover);
        assertEquals("https://itunes.apple.com/preview/" + song[0] + ".mp3", t.mp3);
        // the big player's list: this station's history only, the looked-up names shown
        a.small_player.performClick();
        assertEquals(View.VISIBLE, a.audio_list_recycler.getVisibility());
        List<String> texts = Host.texts(row(a.audio_list_recycler, 0));
        assertTrue(texts.toString(), texts.contains(song[1]) && texts.contains(song[2]));
        until(3000, () -> a.big_image.getDrawable() instanceof BitmapDrawable && a.small_image.getDrawable() instanceof BitmapDrawable);

        ArrayList<AudioField> other = new ArrayList<>();
        a.allData.getListRadio(104, other);
        assertEquals(plain.r_title, other.get(other.size() - 1).r_title);
        for (AudioField f : other) assertFalse(f.itunes);

        // a history row opens the track's details
        row(a.audio_list_recycler, 0).performClick();
        assertTrue(a.popupAudioInfo.isInit && shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(song[3], a.popupAudioInfo.album.getText().toString());

        // back on 104: a track among the station's last three is not stored again
        play(a, 104);
        until(5000, () -> !a.audio_artist.getText().toString().equals("Venice Beach Beats"));
        Set<String> seen = new HashSet<>(Arrays.asList(plain.r_title, a.audio_title.getText().toString()));
        assertEquals(seen.size(), a.audio_list.size());
    }

    /** 105 sends no metadata; 110's block is over 255 bytes (its length byte is 16 or more). */
    @Test
    public void streamWithoutOrWithLongMetadata() {
        MainActivity a = start();
        home(a);
        List<Intent> metas = new ArrayList<>();
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { if (i.hasExtra("radiometa")) metas.add(i); }
        }, new IntentFilter(MainActivity.BR_DATA));
        play(a, 105);
        until(5000, () -> metas.size() == 1);
        assertFalse(metas.get(0).getBooleanExtra("isMeta", true));
        assertEquals("Pacific Talk 1100", a.audio_artist.getText().toString());
        assertEquals("WRadio", a.audio_title.getText().toString());
        assertEquals(0, a.audio_list.size());
        assertEquals(View.VISIBLE, a.no_translate_text.getVisibility());

        play(a, 110);
        until(5000, () -> metas.size() == 2);
        assertTrue(metas.get(1).getBooleanExtra("isMeta", false));
        assertTrue(a.audio_title.getText().toString(), a.audio_title.getText().toString().matches("Blue Cable Car|Harbor Moon Swing|Fillmore After Hours"));
        assertEquals(1, a.audio_list.size());
        assertEquals(a.audio_title.getText().toString(), a.audio_list.get(0).r_title);
    }

    /** The catalogue row (trackId, artist, track, album, date, millis) of the first song with that artist and track. */
    static String[] song(String artist, String track) throws Exception {
        for (String l : Files.readAllLines(Paths.get("stubs/data/music.tsv"))) {
            String[] f = l.split("\t");
            if (f.length > 5 && f[1].equals(artist) && f[2].equals(track)) return f;
        }
        throw new AssertionError("not in the catalogue: " + artist + " - " + track);
    }
}
