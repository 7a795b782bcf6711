/*
 * Shows a radio-station browser in which three spinners filter by country, region and city, and a
 * RecyclerView lists the matching stations fetched page by page from a remote POST endpoint. init
 * reads the locale from the default SharedPreferences, opens DataBaseRadio for it and seeds
 * gl_params, which carries locale, device id, filter ids and offset into every request. Picking a
 * country refills regions and cities from the local database, and picking a region refills cities.
 * Picking a city calls loadRadioList, as do country and region picks after the first city pick.
 * The station list is the FULL_SEARCH playlist held by mA.vRadioMain, the same list object the
 * RadioAdapter displays.
 */
package sylario.wradio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sylario.wradio.adapters.CityAdapter;
import sylario.wradio.adapters.CoutryAdapter;
import sylario.wradio.adapters.RadioAdapter;
import sylario.wradio.adapters.RegionAdapter;
import sylario.wradio.space.City;
import sylario.wradio.space.Country;
import sylario.wradio.space.DataBaseRadio;
import sylario.wradio.space.PostParams;
import sylario.wradio.space.RadioField;
import sylario.wradio.space.Region;
import sylario.wradio.space.VRadioMain;
import sylario.wradio.space.db.AllData;
import sylario.wradio.space.http;
import sylario.wradio.space.httpResponse;

public class HomeFragment extends Fragment {
    /**
     * Taken from the activity in init and used only to record favorite toggles.
     */
    private AllData allData;
    MainActivity mA;
    private final String STORAGE = "wradio.storage";

    public DataBaseRadio db_Radio;
    private Spinner city_view, country_view, region_view;
    /**
     * Request parameters reused across calls; the filter keys are rewritten only for non-scrolled
     * loads, so load-more pages keep the last chosen country, region and city.
     */
    PostParams gl_params = new PostParams();
    public RecyclerView radio_Recycler;
    CityAdapter ct_adapter;
    CoutryAdapter c_adapter;
    RegionAdapter r_adapter;
    ArrayList<City> city_list;
    ArrayList<Region> region_list;
    ArrayList<Country> country_list;
    String locale;
    RadioAdapter radio_adapter;
    Context ctx;
    /**
     * True only while the app bar offset is 0, that is while the bar is fully expanded.
     */
    public boolean isPlayListExpand = false;
    ProgressBar isLoadMore;
    /**
     * Stays false until the first city selection so that the spinner callbacks fired on first
     * layout do not make selectCountry and selectRegion send requests of their own.
     */
    public boolean app_start_loaded_spiner = false;
    Boolean on_change_filter=false;
    public AppBarLayout appBarLayout;
    int max_size=0;
    // guards against starting a second list request while one is running
    boolean load_list = false;

    /**
     * Used by newInstance and by the framework on recreation; ctx and mA stay unset until
     * onCreateView runs with a saved state and fills them in.
     */
    public HomeFragment() {
    }
    /**
     * ctx must be assigned before init because init reads preferences and opens the database with
     * it.
     */
    public HomeFragment(Context ctx, MainActivity activity) {
        this.ctx = ctx;
        this.init(activity, null);
    }
    /**
     * Stores the locale together with whether the user chose it; apply writes asynchronously.
     */
    public void setDefaultLocale(String locale, boolean set_user_locale) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("set_user_locale", set_user_locale);
        editor.putString("locale", locale);
        editor.apply();
    }
    public boolean isSetUserLocale() {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("set_user_locale", false);
    }
    /**
     * Falls back to the device country code in lower case, for example a device country of "DE"
     * gives "de".
     */
    public String getDefaultLocale() {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("locale", Locale.getDefault().getCountry().toLowerCase());
    }
    @Override
    public void onHiddenChanged(boolean h) {
        super.onHiddenChanged(h);
    }
    /**
     * Stores the index argument in the Bundle; nothing in this class reads it back.
     */
    public static HomeFragment newInstance(int index) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * The locale is read first because both the database and the request parameters depend on it;
     * with saved state the lists and parameters are replaced by the restored ones, otherwise
     * countries come from the database and regions and cities start empty until a country is
     * selected.
     */
    private void init(MainActivity mA, Bundle savedInstanceState) {
        allData = mA.allData;
        this.mA = mA;
        this.locale = this.getDefaultLocale();
        System.out.println("LOCALE:"+this.locale);
        this.db_Radio = new DataBaseRadio(ctx, this.locale);
        this.gl_params.set("locale",this.locale);
        this.gl_params.set("aid",mA.androidID);

        if (savedInstanceState != null) {
            // Replaces the parameters wholesale, so the locale and aid set just above give way to
            // the values saved with the earlier instance.
            this.gl_params = savedInstanceState.getParcelable("gl_params");
            this.country_list = savedInstanceState.getParcelableArrayList("country_list");
            this.region_list  = savedInstanceState.getParcelableArrayList("region_list");
            this.city_list    = savedInstanceState.getParcelableArrayList("city_list");
        } else {
            this.country_list = db_Radio.getCountryFull();
            this.region_list = new ArrayList<Region>();
            this.city_list   = new ArrayList<City>();
        }
    }
    /**
     * Saves the new locale, updates the parameters and reloads countries into a fresh adapter;
     * regions and cities are refilled only when the spinner then reports a country selection. Any
     * exception is printed and swallowed, so a failure inside the try leaves the locale fields
     * changed while the spinner may still show the old countries.
     */
    public void reinitLocale(String locale, boolean set_user_locale) {
        this.setDefaultLocale(locale, set_user_locale);
        this.locale = locale;
        this.gl_params.set("locale", locale);
        try {
            this.db_Radio.reinitLocale(locale);
            this.country_list = db_Radio.getCountryFull();
            c_adapter = new CoutryAdapter(ctx, R.layout.adapter_selector, this.country_list);
            country_view.setAdapter(c_adapter);
            c_adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void  onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelableArrayList("country_list", this.country_list);
        outState.putParcelableArrayList("region_list", this.region_list);
        outState.putParcelableArrayList("city_list", this.city_list);



        outState.putParcelable("gl_params", gl_params);
        outState.putParcelable("country_view", country_view.onSaveInstanceState());
        outState.putParcelable("region_view", region_view.onSaveInstanceState());
        outState.putParcelable("city_view", city_view.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // After recreation the fields are empty, so the activity and context are taken from the
        // host through SysEngine.EngineVaritables and the activity's pageViewAdapter is pointed
        // back at this instance.
        if (savedInstanceState != null) {
            MainActivity mA = ((SysEngine.EngineVaritables) getActivity()).getMainActivity();
            this.ctx = ((SysEngine.EngineVaritables) getActivity()).getMainContext();
            this.init(mA, savedInstanceState);
            mA.pageViewAdapter.homeFragment = this;
        }
        View view =  inflater.inflate(R.layout.home_fragment, container, false);
        // Reset on every view creation so the initial spinner callbacks do not trigger list loads.
        this.app_start_loaded_spiner = false;
        this.country_view = (Spinner)view.findViewById(R.id.country);
        this.region_view   = (Spinner)view.findViewById(R.id.region);
        this.city_view     = (Spinner)view.findViewById(R.id.city);
        this.isLoadMore    = (ProgressBar)view.findViewById(R.id.isLoadMore);
        this.appBarLayout         = (AppBarLayout)view.findViewById(R.id.appBarLayout);

        radio_Recycler = (RecyclerView)view.findViewById(R.id.radio_list);
        radio_Recycler.setLayoutManager(new LinearLayoutManager(ctx));
        // Keeps up to 20 recycled rows of view type 0 in the pool.
        radio_Recycler.getRecycledViewPool().setMaxRecycledViews(0, 20);
        c_adapter     = new CoutryAdapter(ctx, R.layout.adapter_selector, this.country_list);
        r_adapter     = new RegionAdapter(ctx, R.layout.adapter_region, this.region_list);
        ct_adapter    = new CityAdapter(ctx, R.layout.adapter_region, this.city_list);

        country_view.setAdapter(c_adapter);
        region_view.setAdapter(r_adapter);
        city_view.setAdapter(ct_adapter);
        // Spinner states are restored only after the adapters are set, so the saved selections
        // have items to point at.
        if (savedInstanceState != null) {
            this.country_view.onRestoreInstanceState(savedInstanceState.getParcelable("country_view"));
            this.region_view.onRestoreInstanceState(savedInstanceState.getParcelable("region_view"));
            this.city_view.onRestoreInstanceState(savedInstanceState.getParcelable("city_view"));
        }
        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    isPlayListExpand = true;
                } else {
                    isPlayListExpand = false;
                }
            }
        });
        // The adapter shares the playlist object with vRadioMain, so additions and clears in
        // loadRadioList show up directly in the list.
        radio_adapter = new RadioAdapter(this.radio_Recycler, mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH), ctx, mA.ImageLoaderRadiolist);
        radio_adapter.setOnLoadMoreListener(new RadioAdapter.LoadMoreAlbums() {
            @Override
            public void onLoadMore() {
                // Loads the next page with the offset set to the current size, for example 40
                // loaded stations give offset 40; the zero ids are ignored because scrolled is
                // true and the stored filter stays in place.
                loadRadioList(0,0,0, mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH).size(), true, mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH));
            }
        });
        radio_Recycler.setAdapter(radio_adapter);
        country_view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                System.out.println("FIRSRT_COUNTRY");
                selectCountry(i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        region_view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                System.out.println("FIRSRT_REGI");
                selectRegion(i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        city_view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                System.out.println("FIRSRT_CITY");
                on_change_filter = true;
                // Spinner positions are mapped through the lists to database ids for the request.
                int country_count = country_view.getSelectedItemPosition();
                int region_count  = region_view.getSelectedItemPosition();
                loadRadioList(country_list.get(country_count).id, region_list.get(region_count).id, city_list.get(i).id, 0, false, mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH));
                radio_adapter.notifyDataSetChanged();
                // From now on, country and region changes also start a load.
                app_start_loaded_spiner = true;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        radio_adapter.onClickListener(new RadioAdapter.ClickListener() {
            @Override
            public void cb(int position) {
                // When playback moves here from another page's adapter, that adapter is told to
                // stop playing first.
                if (mA.getCurrentAdapter() != radio_adapter) {
                    mA.getCurrentAdapter().endPlayAdapter();
                }
                mA.vRadioMain.setPosition(mA.CURRENT_PAGE, position);
                radio_adapter.playPosition(position, true);
                mA.playNewRadio();
                // announce the newly started station
                Intent broadcastIntent = new Intent("wradio.PlayNewAudio");
                broadcastIntent.putExtra("status", "newAudio");
                ctx.sendBroadcast(broadcastIntent);
            }
        });
        radio_adapter.onClickItemOptionsListener(new RadioAdapter.ClickListener() {
            @Override
            public void cb(int position) {
                // addToFavorite is called with the item before its local flag is flipped, then
                // only that row is redrawn.
                allData.addToFavorite(radio_adapter.block.get(position), mA.favorites_ids);
                radio_adapter.block.get(position).favorites= !radio_adapter.block.get(position).favorites;
                radio_adapter.notifyItemChanged(position);
            }
        });
        radio_adapter.onClickReport(new RadioAdapter.ClickListener() {
            @Override
            public void cb(int position) {
                // Sends the station id as a report and clears the adapter's error and loading
                // flags before redrawing the row.
                mA.sendReportRadio(radio_adapter.block.get(position).id);
                radio_adapter.is_error = false;
                radio_adapter.is_loading = false;
                radio_adapter.notifyItemChanged(position);
            }
        });
        return view;
    }
    /**
     * Same request as load-more: it appends from the current playlist size using the stored
     * filter, so on an empty list it fetches the first page.
     */
    public void load() {
        loadRadioList(0,0,0, mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH).size(), true, mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH));
    }
    /**
     * Fills regions for the chosen country, selects the first, then fills cities for that first
     * region; the get(0) calls require the database to return at least one region and one city.
     */
    private void selectCountry(int c_count) {
        db_Radio.getRegionsByCountry(country_list.get(c_count).id, country_list.get(c_count).size, region_list);
        r_adapter.notifyDataSetChanged();
        region_view.setSelection(0);
        db_Radio.getCitysByRegion(country_list.get(country_view.getSelectedItemPosition()).id, region_list.get(0).id, region_list.get(0).size, city_list);
        ct_adapter.notifyDataSetChanged();
        city_view.setSelection(0);
        radio_adapter.notifyDataSetChanged();
        on_change_filter = true;
        // Only after the first city pick does a country change fetch stations itself, using the
        // first region and city.
        if (app_start_loaded_spiner) loadRadioList(country_list.get(c_count).id, region_list.get(0).id, city_list.get(0).id, 0, false, mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH));
    }
    /**
     * Refills cities for the chosen region and resets the city spinner to its first entry.
     */
    private void selectRegion(int r_count) {
        on_change_filter = true;
        int c_count = country_view.getSelectedItemPosition();
        db_Radio.getCitysByRegion(country_list.get(c_count).id, region_list.get(r_count).id, region_list.get(r_count).size, city_list);
        ct_adapter.notifyDataSetChanged();
        city_view.setSelection(0);
        radio_adapter.notifyDataSetChanged();
        c_count = country_view.getSelectedItemPosition();
        // As in selectCountry, a request is sent only after the first city pick, here with the
        // first city of the new region.
        if (app_start_loaded_spiner) loadRadioList(country_list.get(c_count).id, region_list.get(r_count).id, city_list.get(0).id, 0, false, mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH));
    }
    /**
     * Sends one page request and appends the parsed stations to block when the response arrives;
     * filter ids are stored only for non-scrolled calls, and offset 0 starts a fresh list.
     */
    private void loadRadioList(int country, int region, int city, int offset, boolean scrolled, ArrayList<RadioField> block) {
        System.out.println("LOAD---MORE");
        // A call made while a request is running is dropped, not queued; load_list is cleared only
        // in the response callback.
        if (this.load_list) {
            System.out.println("load_l8pist");
            return;
        }
        this.load_list = true;
        if (!scrolled) {
            if (gl_params == null) gl_params = new PostParams();
            gl_params.set("country", country);
            gl_params.set("region", region);
            gl_params.set("city", city);
        }
        // Offset 0 means a new search, so the old stations are cleared before the response
        // arrives.
        if (offset == 0) {
            block.clear();
        }
        isLoadMore.setVisibility(View.VISIBLE);
        this.on_change_filter = false;
        gl_params.set("offset", offset);
        new http(new http.res() {
            @Override
            public void processFinish(httpResponse response) {
                // The size before appending marks where the new rows start, for example 20
                // existing and 20 received give notifyItemRangeInserted(20, 20).
                int current_size = block.size();
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // The total count from the response is stored on the adapter.
                    radio_adapter.max_size = jsonObject.getInt("size");
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        JSONArray jsonStrings = jsonObj.getJSONArray("genre");
                        StringBuilder genreString = new StringBuilder();
                        // Genres are joined with a trailing space, so ["pop","rock"] becomes "pop
                        // rock ".
                        for (int pval = 0; pval < jsonStrings.length(); pval++) {
                            genreString.append(jsonStrings.getString(pval)).append(" ");
                        }
                        // The favorite flag comes from the activity's set of favorite ids.
                        boolean favorites = mA.favorites_ids.contains(jsonObj.getInt("id"));
                        block.add(new RadioField(jsonObj.getInt("id"), jsonObj.getInt("country"), jsonObj.getInt("region"), jsonObj.getInt("city"), jsonObj.getString("stream"), jsonObj.getString("title"), genreString.toString(),favorites,jsonObj.getInt("like"),jsonObj.getInt("dlike")));
                    }
                    if (scrolled) {
                        radio_adapter.notifyItemRangeInserted(current_size, jsonArray.length());
                    } else {
                        radio_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    radio_adapter.notifyDataSetChanged();
                }
                // Both the success and the error path end here, clearing the flags so the next
                // load can start and hiding the progress bar.
                radio_adapter.isLoading = false;
                load_list = false;
                isLoadMore.setVisibility(View.GONE);
            }
        }).execute("https://api.radio-service.example/api/v2/radio/list", "POST", this.gl_params.pull(),"","{}");
    }
    @Override
    public void onStart() {
        System.out.println("onStart");
        super.onStart();
    }
    @Override
    public void onResume() {
        System.out.println("onResume");
        super.onResume();
    }
}
