package sylario.wradio;

import static org.junit.Assert.*;
import static sylario.wradio.Host.until;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sylario.wradio.space.RadioField;
import sylario.wradio.space.VRadioMain;

/** The country, region and city spinners from R.raw.nw and the stations of the place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {
    @Test
    public void spinnersPlacesAndNextPage() {
        MainActivity a = Host.start().get();
        HomeFragment h = a.pageViewAdapter.homeFragment;
        until(4000, () -> home(a).size() == 20);
        Spinner country = a.findViewById(R.id.country), region = a.findViewById(R.id.region), city = a.findViewById(R.id.city);
        // United States first (device locale), its three regions and six cities, each list led by "all"
        assertEquals(4, country.getCount());
        assertEquals(Arrays.asList("United States", "24"), Host.texts(country));
        assertEquals(Arrays.asList("All regions", "24"), Host.texts(region));
        assertEquals(4, region.getCount());
        assertEquals(Arrays.asList("All cities", "24"), Host.texts(city));
        assertEquals(7, city.getCount());
        assertPlace(home(a), 1, -1, -1);

        // near the end the next page comes: 20 then 4, inserted after the first 20
        Host.run(500);
        assertEquals(20, home(a).size());
        List<String> inserted = inserted(h.radio_Recycler);
        h.radio_Recycler.scrollToPosition(19);
        until(4000, () -> home(a).size() == 24);
        assertEquals(Arrays.asList("20+4"), inserted);
        assertPlace(home(a), 1, -1, -1);
        Host.run(500);
        assertEquals(24, new HashSet<>(ids(home(a))).size());

        // region Texas: its two cities; then the city Houston
        region.setSelection(3);
        until(4000, () -> home(a).size() == 6);
        assertEquals(Arrays.asList("Texas", "6"), Host.texts(region));
        assertEquals(Arrays.asList("All cities", "6"), Host.texts(city));
        assertEquals(3, city.getCount());
        assertPlace(home(a), 1, 3, -1);
        city.setSelection(2);
        until(4000, () -> home(a).size() == 3 && home(a).get(0).city == 6);
        assertEquals("Houston", Host.texts(city).get(0));
        assertPlace(home(a), 1, 3, 6);

        // another country: Germany, all its regions
        country.setSelection(1);
        until(4000, () -> home(a).size() == 6 && home(a).get(0).country == 3);
        assertEquals(Arrays.asList("Germany", "6"), Host.texts(country));
        assertEquals(Arrays.asList("All regions", "6"), Host.texts(region));
        assertPlace(home(a), 3, -1, -1);
        assertEquals(View.GONE, a.findViewById(R.id.isLoadMore).getVisibility());
    }

    /**
     * DataBaseRadio reads the RU column for a Russian-speaking locale; a country picked outside
     * that area reads EN again.
     */
    @Test
    @Config(qualifiers = "ru-rRU-w360dp-h640dp-xhdpi")
    public void russianNamesForRuLocale() {
        MainActivity a = Host.start().get();
        until(4000, () -> home(a).size() == 10);
        assertEquals(Arrays.asList("Россия", "10"), Host.texts(a.findViewById(R.id.country)));
        List<String> names = new ArrayList<>();
        for (sylario.wradio.space.Country c : a.pageViewAdapter.homeFragment.country_list) names.add(c.name);
        assertEquals(Arrays.asList("Россия", "Великобритания", "Германия", "США"), names);
        Spinner region = a.findViewById(R.id.region);
        region.setSelection(1);
        until(4000, () -> home(a).size() == 5);
        assertEquals(Arrays.asList("Москва", "5"), Host.texts(region));
        assertPlace(home(a), 2, 4, -1);

        HomeFragment h = a.pageViewAdapter.homeFragment;
        h.reinitLocale("de", true);
        assertEquals("Germany", h.country_list.get(0).name);
    }

    /** DataBaseRadio takes a "gb" device as the catalogue's "uk". */
    @Test
    @Config(qualifiers = "en-rGB-w360dp-h640dp-xhdpi")
    public void ukForGbLocale() {
        MainActivity a = Host.start().get();
        until(4000, () -> home(a).size() == 5);
        assertEquals(Arrays.asList("United Kingdom", "5"), Host.texts(a.findViewById(R.id.country)));
        assertPlace(home(a), 4, -1, -1);
    }

    /** The failure path: no server, the list stays empty and the app keeps running. */
    @Test
    public void unreachableServerLeavesListEmpty() {
        SSLSocketFactory was = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new Unreachable());
        final MainActivity a;
        try {
            a = Host.start().get();
            Host.run(4000);
            assertEquals(0, home(a).size());
            assertEquals(View.GONE, a.findViewById(R.id.isLoadMore).getVisibility());
            assertEquals(View.GONE, a.news_counter.getVisibility());
            assertFalse(a.isFinishing());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(was);
        }
        // the server is back: the next pick loads
        ((Spinner) a.findViewById(R.id.city)).setSelection(1);
        until(4000, () -> home(a).size() > 0);
    }

    static class Unreachable extends SSLSocketFactory {
        public String[] getDefaultCipherSuites() { return new String[0]; }
        public String[] getSupportedCipherSuites() { return new String[0]; }
        public Socket createSocket() throws IOException { throw new ConnectException("unreachable"); }
        public Socket createSocket(Socket s, String h, int p, boolean c) throws IOException { throw new ConnectException("unreachable"); }
        public Socket createSocket(String h, int p) throws IOException { throw new ConnectException("unreachable"); }
        public Socket createSocket(String h, int p, InetAddress l, int lp) throws IOException { throw new ConnectException("unreachable"); }
        public Socket createSocket(InetAddress h, int p) throws IOException { throw new ConnectException("unreachable"); }
        public Socket createSocket(InetAddress h, int p, InetAddress l, int lp) throws IOException { throw new ConnectException("unreachable"); }
    }

    /** The ranges the list's adapter reports inserted from now on, as "start+count". */
    static List<String> inserted(RecyclerView list) {
        List<String> out = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { out.add(start + "+" + count); }
        });
        return out;
    }

    static ArrayList<RadioField> home(MainActivity a) {
        return a.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH);
    }

    static List<Integer> ids(List<RadioField> rows) {
        List<Integer> out = new ArrayList<>();
        for (RadioField r : rows) out.add(r.id);
        return out;
    }

    /** Every row of that country, region and city (-1: any). */
    static void assertPlace(List<RadioField> rows, int country, int region, int city) {
        assertFalse(rows.isEmpty());
        for (RadioField r : rows) {
            assertEquals(r.title, country, r.country);
            if (region != -1) assertEquals(r.title, region, r.region);
            if (city != -1) assertEquals(r.title, city, r.city);
        }
    }
}
