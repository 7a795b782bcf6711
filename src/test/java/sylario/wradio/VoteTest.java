package sylario.wradio;

import static org.junit.Assert.assertEquals;
import static sylario.wradio.SearchTest.logged;
import static sylario.wradio.Host.until;

import android.view.View;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import sylario.wradio.space.RadioField;

/** Voting for the playing station; reporting a station whose stream fails. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    MainActivity a;
    SearchFragment s;

    @Before
    public void start() {
        a = Host.start().get();
        a.findViewById(R.id.menu_search).performClick();
        s = a.pageViewAdapter.searchFragment;
    }

    /**
     * With nothing playing a vote sends nothing. With a station playing, like then dislike by the
     * same aid: the panel shows the server's totals, the second vote replacing the first.
     */
    @Test
    public void likeThenDislike() {
        a.set_like.performClick();
        Host.run(1000);
        assertEquals(0, logged("/api/v1/like", a.androidID));

        RadioField r = play("Empire Hits");
        int likes = r.likes, dlikes = r.dlikes;
        assertEquals(likes + "", a.likes_int.getText().toString());
        a.set_like.performClick();
        until(6000, () -> a.likes_int.getText().toString().equals(likes + 1 + ""));
        assertEquals(dlikes + "", a.dlikes_int.getText().toString());
        assertEquals((int) (100f / (likes + 1 + dlikes) * (likes + 1)), a.rating.getProgress());

        a.set_dlike.performClick();
        until(6000, () -> a.dlikes_int.getText().toString().equals(dlikes + 1 + ""));
        assertEquals(likes + "", a.likes_int.getText().toString());
        assertEquals((int) (100f / (likes + dlikes + 1) * likes), a.rating.getProgress());
    }

    /**
     * Station 112's stream fails: its row shows the error and the report button; a tap thanks, the
     * server logs the report, and the row leaves the error state.
     */
    @Test
    public void reportBroken() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://stations.example/stream/112"), new IOException("404"));
        assertEquals(112, play("Broadway").id);
        until(6000, () -> row(0).findViewById(R.id.report_btn).getVisibility() == View.VISIBLE);
        long reports = logged("REPORT #", "station 112");

        row(0).findViewById(R.id.report_btn).performClick();
        assertEquals(a.getString(R.string.thanks_fix), ShadowToast.getTextOfLatestToast());
        until(6000, () -> logged("REPORT #", "station 112") == reports + 1);
        Host.run(500);
        assertEquals(View.GONE, row(0).findViewById(R.id.report_btn).getVisibility());
    }

    /** Searches the word and taps the first row; returns the station the service now plays. */
    private RadioField play(String word) {
        s.search_text.setText(word);
        until(6000, () -> row(0) != null);
        row(0).performClick();
        Host.run(1000);
        return a.vRadioMain.getAudio();
    }

    private View row(int i) {
        androidx.recyclerview.widget.RecyclerView.ViewHolder h = s.radio_Recycler.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }
}
