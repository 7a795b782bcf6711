/*
 * Opens the search page on a fresh activity before each test, types into its search field, and
 * counts results in vRadioMain's SEARCH list rather than in the adapter. byWord covers the length
 * threshold, no match, and a network failure forced by swapping the default HTTPS socket factory.
 * byGenre picks genres through the genre popup and its list dialog, and checks paging by counting
 * request lines in the server log through logged, which ReviewTest also uses.
 */
package sylario.wradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylario.wradio.Host.until;

import android.view.View;
import android.widget.PopupWindow;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sylario.wradio.space.VRadioMain;

/** The search page, by word and by genre, against the stand-in's /api/v2/radio/word. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Both are set by start before every test.
     */
    MainActivity a;
    SearchFragment s;

    @Before
    public void start() {
        a = Host.start().get();
        a.findViewById(R.id.menu_search).performClick();
        s = a.pageViewAdapter.searchFragment;
    }

    /**
     * One character does not search; two or more do; a word nothing matches, or a search that
     * fails, shows the placeholder.
     */
    @Test
    public void byWord() {
        s.search_text.setText("j");
        // After 1.5 s a one-letter search has produced nothing and the placeholder shows.
        Host.run(1500);
        assertEquals(0, found());
        assertEquals(View.VISIBLE, s.is_not_search.getVisibility());

        s.search_text.setText("jazz");
        until(6000, () -> found() == 2);
        assertEquals(View.GONE, s.is_not_search.getVisibility());
        assertTrue(Host.texts(s.radio_Recycler).containsAll(Arrays.asList("Golden Gate Jazz", "Petersburg Jazz Club")));

        // The default factory is swapped for one that cannot connect, so searches opened after
        // this line fail; finally restores it so later searches and tests reach the server again.
        SSLSocketFactory was = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new BrowseTest.Unreachable());
        try {
            s.search_text.setText("rock");
            until(6000, () -> found() == 0);
            assertEquals(View.VISIBLE, s.is_not_search.getVisibility());
            // The adapter is empty too, so the failed search dropped the earlier jazz results
            // instead of leaving them shown.
            assertEquals(0, s.radio_adapter.getItemCount());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(was);
        }

        s.search_text.setText("qqq");
        until(6000, () -> found() == 0);
        assertEquals(View.VISIBLE, s.is_not_search.getVisibility());
        // With no match the list itself is hidden, not just overlaid by the placeholder.
        assertEquals(View.GONE, s.radio_Recycler.getVisibility());
    }

    /**
     * A whole genre and a single tag from the genre popup search by it (the word is dropped); all
     * results in, scrolling asks no next page, else it loads the next one; removing the tag drops
     * the filter from the next search.
     */
    @Test
    public void byGenre() {
        s.search_text.setText("jazz");
        until(6000, () -> found() == 2);
        // Item 0 of the rock tile is the whole genre; 13 results while the word is still jazz
        // shows the word is dropped from a genre search.
        pickGenre(R.id.c_rock, 0);
        until(6000, () -> found() == 13);
        assertEquals(a.getString(R.string.st_rock), s.genre_text.getText().toString());
        assertEquals(View.VISIBLE, s.close_tag.getVisibility());
        // Counts the rock page requests logged so far; scrolling to index 12, the last of 13, must
        // add none.
        long pages = logged("genre=all_rock", "offset=");
        s.radio_Recycler.scrollToPosition(12);
        Host.run(1000);
        assertEquals(pages, logged("genre=all_rock", "offset="));

        pickGenre(R.id.c_pop, 0);
        until(6000, () -> found() == 20);
        // inserted collects the recycler's insertions from here on; after scrolling to row 19, the
        // last of 20, one more result arrives and the only entry is "20+1".
        List<String> inserted = BrowseTest.inserted(s.radio_Recycler);
        s.radio_Recycler.scrollToPosition(19);
        until(6000, () -> found() == 21);
        assertEquals(Arrays.asList("20+1"), inserted);

        // Item 5 of the jazz tile is a single tag, and the genre label then shows the tag's text
        // rather than the genre name.
        pickGenre(R.id.c_jazz, 5);
        until(6000, () -> found() == 2);
        assertEquals("jazz", s.genre_text.getText().toString());

        s.close_tag.performClick();
        assertEquals(View.GONE, s.close_tag.getVisibility());
        assertEquals(a.getString(R.string.select_genre), s.genre_text.getText().toString());
        s.search_text.setText("radio");
        // A plain word search after removing the tag returns 4 results, including one without jazz
        // in its name, so no genre filter remains.
        until(6000, () -> found() == 4);
        assertTrue(Host.texts(s.radio_Recycler).contains("Bay Fog Radio"));
    }

    private void pickGenre(int tile, int item) {
        s.select_genre.performClick();
        PopupWindow w = shadowOf(a.getApplication()).getLatestPopupWindow();
        w.getContentView().findViewById(tile).performClick();
        // The tile opens a list dialog; clicking an item there also closes the genre popup.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        assertFalse(w.isShowing());
    }

    private int found() {
        return a.vRadioMain.getAudioList(VRadioMain.PL_TYPE.SEARCH).size();
    }

    /** The lines of the stand-in's log that hold every part. */
    static long logged(String... parts) {
        List<String> lines;
        try {
            // ISO-8859-1 maps every byte to a character, so the read cannot fail on any byte
            // content; IOException is rethrown unchecked so callers inside until lambdas need no
            // throws clause.
            lines = Files.readAllLines(Paths.get("stubs/run/server.log"), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A line counts only if it contains every part, in any order; ReviewTest's
        // logged("/review", aid) thus counts all review answers for that aid.
        return lines.stream().filter(l -> Arrays.stream(parts).allMatch(l::contains)).count();
    }
}
