package sylario.wradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylario.wradio.SearchTest.logged;
import static sylario.wradio.Host.until;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The review prompt (PopupCommentPM), asked on an aid's second start. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    String aid = UUID.randomUUID().toString();
    MainActivity a;

    /** Yes posts res=2 (once: closing adds no "no") and opens the store page. */
    @Test
    public void yes() {
        PopupWindow w = prompt();
        w.getContentView().findViewById(R.id.yes_comment).performClick();
        assertFalse(w.isShowing());
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=sylario.wradio", store.getDataString());
        until(6000, () -> logged("/review", "res=2", aid) == 1);
        Host.run(500);
        assertEquals(0, logged("/review", "res=1", aid));
    }

    @Test
    public void no() {
        PopupWindow w = prompt();
        w.getContentView().findViewById(R.id.no_comment).performClick();
        assertFalse(w.isShowing());
        until(6000, () -> logged("/review", "res=1", aid) == 1);
    }

    /** A tap outside answers no at once but closes the prompt only after 2 s; the answer is posted once. */
    @Test
    public void tapOutside() {
        PopupWindow w = prompt();
        View outside = w.getContentView().findViewById(R.id.back_space);
        outside.performClick();
        assertTrue(w.isShowing());
        Host.run(2500);
        outside.performClick();
        assertFalse(w.isShowing());
        until(6000, () -> logged("/review", "res=1", aid) == 1);
        Host.run(500);
        assertEquals(1, logged("/review", aid));
    }

    /** Starts the aid twice; the second start's settings ask for a review, shown 3 s later. */
    private PopupWindow prompt() {
        MainActivity first = Host.start(aid).get();
        until(6000, () -> first.news_counter.getVisibility() == View.VISIBLE);
        a = Host.start(aid).get();
        Host.run(2000);
        assertEquals(null, shadowOf(a.getApplication()).getLatestPopupWindow());
        until(6000, () -> shadowOf(a.getApplication()).getLatestPopupWindow() != null);
        PopupWindow w = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w;
    }
}
