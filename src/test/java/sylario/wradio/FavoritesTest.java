/*
 * Drives one MainActivity through the favourites flow, using Host to start the app and run the
 * main looper, and PlayerTest's row and res helpers to reach list rows and to read which drawable
 * an ImageView was made from. Favourites are added from a home row's options button and from the
 * big player's heart, then listed and played on the favourites page, then removed. Each step
 * relies on the state the earlier ones left, so the order of the steps matters.
 */
package sylario.wradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sylario.wradio.Host.until;
import static sylario.wradio.PlayerTest.res;
import static sylario.wradio.PlayerTest.row;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sylario.wradio.space.RadioField;
import sylario.wradio.space.VRadioMain;

/** Favourites toggled from a row and from the big player, listed and played on their page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavoritesTest {
    @Test
    public void toggleListAndPlayFavourites() {
        MainActivity a = Host.start().get();
        // Row 1 must be bound as well, since its button and its click are used below.
        until(4000, () -> a.pageViewAdapter.homeFragment.radio_Recycler != null
                && a.pageViewAdapter.homeFragment.radio_Recycler.findViewHolderForAdapterPosition(1) != null);
        Host.run(1000);
        RecyclerView home = a.pageViewAdapter.homeFragment.radio_Recycler;
        RecyclerView favs = a.pageViewAdapter.favoritesFragment.radio_Recycler;
        // Shown in place of the favourites list while there are none.
        View none = a.pageViewAdapter.favoritesFragment.is_not_favs;

        // none yet: the placeholder
        a.menu_favorite.performClick();
        Host.run(200);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.GONE, favs.getVisibility());
        a.menu_home.performClick();
        Host.run(200);

        // from row 0's button
        RadioField r0 = a.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH).get(0);
        // The assertions on favorites_ids below show that home rows 0 and 1 hold r0 and r1.
        RadioField r1 = a.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH).get(1);
        row(home, 0).findViewById(R.id.item_options).performClick();
        Host.run(200);
        assertEquals(R.drawable.favorite_yes, res(row(home, 0).findViewById(R.id.favorites)));
        assertEquals(R.drawable.favorite_no, res(row(home, 1).findViewById(R.id.favorites)));

        // from the big player's heart, for the station playing
        row(home, 1).performClick();
        Host.run(1000);
        // The big player's heart acts on the playing station, r1, chosen by the row click above.
        a.small_player.performClick();
        assertEquals(R.drawable.favorite_main_no, res(a.favorites_main));
        a.favorites_main.performClick();
        Host.run(200);
        assertEquals(R.drawable.favorite_main_yes, res(a.favorites_main));
        assertEquals(R.drawable.favorite_yes, res(row(home, 1).findViewById(R.id.favorites)));
        // The ids are kept in the order they were added, r0 then r1; the page lists them the other
        // way round.
        assertEquals(Arrays.asList(r0.id, r1.id), a.favorites_ids);
        a.hide_bigplayer_button.performClick();

        // the page lists them, newest first
        a.menu_favorite.performClick();
        Host.run(500);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.VISIBLE, favs.getVisibility());
        assertEquals(2, favs.getAdapter().getItemCount());
        assertTrue(Host.texts(row(favs, 0)).contains(r1.title));
        // Newest first: r1 is on top, r0 below.
        assertTrue(Host.texts(row(favs, 1)).contains(r0.title));

        // and plays them: loading, then playing; the panel shows the station
        row(favs, 1).performClick();
        // The loading spinner may last only briefly, so the looper is stepped 10 ms at a time, for
        // 150 ms at most, instead of Host.run's 50 ms steps with real sleeps between them.
        boolean loading = false;
        for (int i = 0; i < 15 && !loading; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            loading = row(favs, 1).findViewById(R.id.loading).getVisibility() == View.VISIBLE;
        }
        assertTrue(loading);
        Host.run(1000);
        assertEquals(View.GONE, row(favs, 1).findViewById(R.id.loading).getVisibility());
        assertEquals(R.drawable.on_pause, res(row(favs, 1).findViewById(R.id.status)));
        assertEquals(VRadioMain.PL_TYPE.FAVORITES, a.vRadioMain.playingList);
        // Row 1 of the favourites page is r0, so the panel shows r0.
        assertEquals(r0.title, a.radio_name.getText().toString());
        assertEquals(R.drawable.pause_audio, res(a.button_play));

        // off again from the row and from the heart: the placeholder returns on the next visit
        row(favs, 0).findViewById(R.id.item_options).performClick();
        // Row 0 is r1, so its button clears r1's flag.
        Host.run(200);
        assertFalse(r1.favorites);
        // The heart still belongs to r0, the playing station, so this empties the favourites.
        a.favorites_main.performClick();
        Host.run(200);
        assertEquals(R.drawable.favorite_main_no, res(a.favorites_main));
        assertTrue(a.favorites_ids.isEmpty());
        a.menu_home.performClick();
        a.menu_favorite.performClick();
        Host.run(200);
        assertEquals(View.VISIBLE, none.getVisibility());
    }
}
