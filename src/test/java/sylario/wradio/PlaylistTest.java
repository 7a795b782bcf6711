/*
 * Plays two stations so the playlist holds one track that the music search knew (itunes set) and
 * one it did not, then opens the playlist page and checks the rows. It taps the rows to check the
 * track details popup: its fields, both copy buttons, and the preview, which is seen through the
 * broadcast commands and the service's players. Finally it clears the playlist from the drawer and
 * checks that both the page and the stored list are empty. The helpers find a row by its station
 * names, open a row's popup, read the clipboard, and fetch the newest player command.
 */
package sylario.wradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylario.wradio.Host.until;
import static sylario.wradio.PlayerTest.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.view.GravityCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import sylario.wradio.space.AudioField;

/** The playlist page, the track details from its rows, the drawer's clear playlist. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaylistTest {
    @Test
    public void playlistListsTracksOpensDetailsAndClears() {
        MainActivity a = start();
        home(a);
        play(a, 104);
        until(5000, () -> a.audio_list.size() > 0);
        AudioField plain = a.audio_list.get(0);
        play(a, 101);
        // Waits for the head entry to carry itunes; plain, taken after the first station, is
        // asserted below to lack it, so the two captured tracks are distinct.
        until(5000, () -> a.audio_list.size() > 0 && a.audio_list.get(0).itunes);
        AudioField known = a.audio_list.get(0);

        a.menu_playlist.performClick();
        idle(100);
        PlaylistFragment pl = a.pageViewAdapter.playlistFragment;
        assertEquals(View.GONE, pl.is_not_playlist.getVisibility());
        // Rows are found by station title and artist rather than assumed positions, so the test
        // holds whatever order the page uses.
        int k = index(pl.audio_list, known), p = index(pl.audio_list, plain);
        assertTrue(pl.audio_list.get(k).itunes);
        assertFalse(pl.audio_list.get(p).itunes);
        assertTrue(Host.texts(row(pl.audio_list_recycler, p)).contains(plain.r_title));

        PopupAudioInfo info = a.popupAudioInfo;
        PopupWindow w = open(a, pl, k);
        assertEquals(known.album, info.album.getText().toString());
        assertEquals(known.year, info.year.getText().toString());
        assertEquals(known.title, info.title.getText().toString());
        assertEquals(View.VISIBLE, info.album_panel.getVisibility());
        // Copying joins artist and title with one space, toasts, and closes the popup, which is
        // why the popup is opened again before the next check.
        info.on_copy_name.performClick();
        assertEquals(known.artist + " " + known.title, clip(a));
        assertEquals(a.getString(R.string.copy_good), ShadowToast.getTextOfLatestToast());
        assertFalse(w.isShowing());
        open(a, pl, k);
        // The radio copy uses the station's own r_artist and r_title, not the looked-up names.
        info.on_copy_radio_name.performClick();
        assertEquals(known.r_artist + " " + known.r_title, clip(a));

        // the preview plays on the service's second player; the station pauses meanwhile
        open(a, pl, k);
        info.play_audio_btn.performClick();
        // The button broadcasts a PLAY_NEW_AUDIO intent with a status word and the track's mp3
        // address as data; lastCommand picks the newest one.
        Intent sent = lastCommand(a);
        assertEquals("PlayAudioMp3", sent.getStringExtra("status"));
        assertEquals(known.mp3, sent.getStringExtra("data"));
        until(3000, () -> player("mp3Player") != null && player("mp3Player").isPlaying());
        ShadowMediaPlayer mp3 = shadowOf(player("mp3Player"));
        assertEquals(DataSource.toDataSource(known.mp3), mp3.getDataSource());
        assertFalse(player("mediaPlayer").isPlaying());
        // A second tap toggles the preview: it sends stopAudioMp3, and once the looper has idled
        // the service no longer has an mp3 player.
        info.play_audio_btn.performClick();
        assertEquals("stopAudioMp3", lastCommand(a).getStringExtra("status"));
        idle(100);
        assertNull(player("mp3Player"));
        w.dismiss();

        // a track the music search did not know: no album, no copy of the looked-up names
        open(a, pl, p);
        assertEquals(View.GONE, info.album_panel.getVisibility());
        assertEquals(View.GONE, info.on_copy_name.getVisibility());
        w.dismiss();

        // The drawer is opened without animation before its menu action is performed.
        a.drawer_layout.openDrawer(GravityCompat.START, false);
        a.mNavigationView.getMenu().performIdentifierAction(R.id.clear_playlist, 0);
        idle(100);
        assertEquals(0, pl.audio_list.size());
        assertEquals(View.VISIBLE, pl.is_not_playlist.getVisibility());
        assertEquals(View.GONE, pl.audio_list_recycler.getVisibility());
        assertEquals(a.getString(R.string.playlist_cleared), ShadowToast.getTextOfLatestToast());
        ArrayList<AudioField> all = new ArrayList<>();
        // The stored list is read back too, so clearing must empty storage as well as the page.
        a.allData.getListRadio(all);
        assertEquals(0, all.size());
    }

    static int index(List<AudioField> l, AudioField f) {
        // Matches on both r_title and r_artist; an absent track throws AssertionError naming it
        // instead of returning -1.
        for (int i = 0; i < l.size(); i++) if (f.r_title.equals(l.get(i).r_title) && f.r_artist.equals(l.get(i).r_artist)) return i;
        throw new AssertionError("not listed: " + f.r_artist + " - " + f.r_title);
    }

    static PopupWindow open(MainActivity a, PlaylistFragment pl, int pos) {
        row(pl.audio_list_recycler, pos).performClick();
        // The popup shown last by the application is the one the row click just opened.
        PopupWindow w = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        // Checking the popup's r_title against the row's own entry proves the popup was bound to
        // the tapped row.
        assertEquals(pl.audio_list.get(pos).r_title, a.popupAudioInfo.r_title.getText().toString());
        return w;
    }

    static String clip(MainActivity a) {
        // Reads the text of the first item of the primary clip.
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    static Intent lastCommand(MainActivity a) {
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        // Scans broadcasts from newest to oldest, skipping other actions, so it returns the latest
        // player command; none at all fails the test.
        for (int i = sent.size() - 1; i >= 0; i--) if (MainActivity.PLAY_NEW_AUDIO.equals(sent.get(i).getAction())) return sent.get(i);
        throw new AssertionError("no command sent");
    }
}
