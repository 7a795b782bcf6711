package sylario.wradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylario.wradio.SearchTest.logged;
import static sylario.wradio.Host.until;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news popup; proposing a new station. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** The start-up news are counted and listed in the popup; clear all empties both. */
    @Test
    public void newsPopup() {
        MainActivity a = Host.start().get();
        until(6000, () -> a.news_counter.getVisibility() == View.VISIBLE);
        View p = openNews(a);
        RecyclerView list = p.findViewById(R.id.news_recucler);
        assertEquals(a.news_counter.getText().toString(), list.getAdapter().getItemCount() + "");
        assertTrue(Host.texts(list).contains(
                "Welcome! Pick a country, region and city at the top of the home page to browse their stations."));

        p.findViewById(R.id.clear).performClick();
        assertEquals(View.GONE, a.news_counter.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.is_not_news).getVisibility());
        assertTrue(a.allData.getNews().isEmpty());
    }

    /**
     * From the drawer a name under 2 characters is refused and nothing is sent; a valid one is
     * sent, from the drawer and from the news popup's button; both come back as "radio" news on
     * the aid's next start.
     */
    @Test
    public void propose() {
        String aid = UUID.randomUUID().toString(), name = "Drawer FM " + aid.substring(0, 8), name2 = "News FM " + aid.substring(0, 8);
        MainActivity a = Host.start(aid).get();
        until(6000, () -> a.news_counter.getVisibility() == View.VISIBLE);
        a.drawer_layout.openDrawer(GravityCompat.START, false);
        a.mNavigationView.getMenu().performIdentifierAction(R.id.add_radio, 0);
        propose("X");
        assertEquals(a.getString(R.string.title_short), ShadowToast.getTextOfLatestToast());
        a.mNavigationView.getMenu().performIdentifierAction(R.id.add_radio, 0);
        propose(name);
        until(6000, () -> a.getString(R.string.request_success).equals(ShadowToast.getTextOfLatestToast()));

        View p = openNews(a);
        p.findViewById(R.id.clear).performClick();
        p.findViewById(R.id.add_radio_btn).performClick();
        propose(name2);
        until(6000, () -> logged("PROPOSAL", name2) == 1);
        assertEquals(1, logged("PROPOSAL", name));
        assertEquals(2, logged("radio/new", aid));

        MainActivity b = Host.start(aid).get();
        until(6000, () -> b.news_counter.getVisibility() == View.VISIBLE);
        assertEquals("2", b.news_counter.getText().toString());
        List<String> t = Host.texts(openNews(b));
        assertTrue(t.contains(name) && t.contains(name2) && t.contains("Добавили новую радиостанцию"));
    }

    private static View openNews(MainActivity a) {
        a.show_news.performClick();
        Host.run(300);
        return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Types the name into the open DialogSendNewRadio and presses its send button. */
    private static void propose(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.radio_name)).setText(name);
        d.findViewById(R.id.add_radio_btn).performClick();
        assertTrue(!d.isShowing());
    }
}
