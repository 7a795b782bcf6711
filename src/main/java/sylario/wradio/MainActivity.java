/*
 * Runs the radio app's main screen. It wires four pages (home, favorites, search, playlist) in a
 * ViewPager to the bottom menu and drawer, and it drives a small player bar and a full-screen
 * player for the current station. Playback lives in MediaPlayerService: the activity starts and
 * binds it and shares its VRadioMain instance with it. Controls go to the service as broadcasts
 * with the PLAY_NEW_AUDIO action, and state comes back as local broadcasts with BR_DATA. A
 * broadcast receiver turns those into play, pause, loading, error and metadata updates on the
 * current list's adapter. Likes, reports, news, ads and in-app billing are handled through
 * callbacks started from here.
 */
package sylario.wradio;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sylario.wradio.adapters.AudioListAdapter;
import sylario.wradio.adapters.RadioAdapter;
import sylario.wradio.skiner.Skin;
import sylario.wradio.skiner.StrUtils;
import sylario.wradio.skiner.designGroup;
import sylario.wradio.skiner.ratingSlider;
import sylario.wradio.space.AudioField;
import sylario.wradio.space.DataBaseRadio;
import sylario.wradio.space.NewsField;
import sylario.wradio.space.PostParams;
import sylario.wradio.space.RadioField;
import sylario.wradio.space.VRadioMain;
import sylario.wradio.space.db.AllData;
import sylario.wradio.space.editor.RadioItemOptionsDialog;
import sylario.wradio.space.http;
import sylario.wradio.space.httpResponse;
import sylario.wradio.utils.ImageLoader;

/**
 * Acts as the skin provider, the billing purchase listener and the engine-variables source, so
 * collaborators receive this activity and reach the database, context and skin through it.
 */
public class MainActivity extends AppCompatActivity implements Skin.ISkin, PurchasesUpdatedListener, SysEngine.EngineVaritables {
    BillingClient billingClient;
    /**
     * Action for the global broadcasts that playPauseAudio, prevAudioSend and nextAudioSend send,
     * with the command in the "status" extra.
     */
    public static final String PLAY_NEW_AUDIO = "wradio.PlayNewAudio";
    /**
     * Action the local receiver onDataService is registered for. It carries the "playing",
     * "update_metadata", "exit_app" and "radiometa" string extras.
     */
    public static final String BR_DATA = "wradio.dataActivity";

    public VRadioMain vRadioMain;
    designGroup small_player;
    designGroup big_player;
    designGroup menu_home;
    designGroup menu_favorite;
    designGroup menu_playlist;
    designGroup menu_search;
    /**
     * Stays null until onServiceConnected runs, so code that needs the service must check
     * serviceBound or null first.
     */
    public MediaPlayerService player;
    public ImageLoader ImageLoaderRadiolist;
    public AllData allData;


    //Views
    TextView news_counter;
    TextView no_translate_text;
    TextView f_country;
    TextView radio_name;
    TextView f_region;
    TextView f_city;
    TextView audio_artist;
    TextView audio_title;
    TextView audio_fulltext;
    TextView dlikes_int;
    TextView likes_int;
    ratingSlider rating;
    ImageView small_image;
    ImageView big_image;
    FrameLayout root;
    designGroup open_menu;
    LinearLayout set_like;
    LinearLayout set_dlike;
    RecyclerView audio_list_recycler;
    MyAdapter pageViewAdapter;
    FrameLayout hide_bigplayer_button;
    FrameLayout button_next;
    ImageView button_play;
    ImageView button_big_play;
    ImageView button_big_next;
    ImageView button_big_prev;
    ImageView favorites_main;
    NavigationView mNavigationView;
    DrawerLayout drawer_layout;
    ImageView timer;
    designGroup show_news;


    //declarate other
    PopupAudioInfo popupAudioInfo;
    Skin DefaultSkin;
    PopupSelectGenre popupSelectGenre;
    PopupNews popupNews;
    PopupSleepTimer sleepTimer;
    ArrayList<AudioField> audio_list;
    ArrayList<NewsField> news_list;
    AudioListAdapter audio_list_adapter;
    ItunesAudioApi itunesAudioApi;
    Handler main_handler;
    InterstitialAd mInterstitialAd;
    /**
     * Ids of favorite stations. AllData fills it in getRadioFavorites and updates it in
     * addToFavorite, and playNewRadio checks membership to choose the heart icon.
     */
    public  ArrayList<Integer>favorites_ids= new ArrayList<>();
    ClipboardManager clipboard;
    Server main_server;
    RadioItemOptionsDialog radioItemOptionsDialog;


    boolean serviceBound = false;
    /**
     * True while the full-screen player is visible. onBackPressed and setPlayerStatusPlay branch
     * on it.
     */
    boolean PlayerWindow = false;
    boolean is_search = true;
    public int default_big_image = R.drawable.default_background_icon;
    /**
     * The page the user is looking at, kept apart from vRadioMain.playingList, which is the list
     * being played. openMenuHome sets it to FULL_SEARCH during onCreate, which replaces this
     * initial value.
     */
    public VRadioMain.PL_TYPE CURRENT_PAGE = VRadioMain.PL_TYPE.FAVORITES;

    /**
     * Keeps this value if the secure-settings lookup in onCreate throws. It is sent as "aid" with
     * like and dislike requests.
     */
    public String androidID="ERROR_ID";
    private ViewPager viewPager;
    public MenuPager menuPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent flagged with the EXIT extra closes the activity at once, before any SDK, view
        // or service setup runs.
        if(getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        AppLovinSdk.initializeSdk(this.getApplicationContext());
        news_list=new ArrayList<>();

        // Locks the screen to its current orientation, so no rotation recreates the activity and
        // rebuilds the fragments and the service binding.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);


        setContentView(R.layout.main_draw);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Both receivers are registered with LocalBroadcastManager, so only in-process senders
        // reach them. onDestroy unregisters the same two objects.
        LocalBroadcastManager.getInstance(this).registerReceiver(onDataService, new IntentFilter(MainActivity.BR_DATA));
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReciver, new IntentFilter("sylario.wradio.exit_app"));

        try {
            // Any exception here is only printed, and androidID stays at its default.
            androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID );
        } catch (Exception e) {
            e.printStackTrace();
        }

       Handler main_handler = new Handler();
      // The config callback afterLoadDataServer fires only after loadConfiguration at the end of
      // onCreate. By then pageViewAdapter exists, which the callback needs.
      main_server= new Server(this.getApplicationContext(),this,main_handler, afterLoadDataServer);

        //VRadioMain
        vRadioMain= new VRadioMain();


        root = (FrameLayout)findViewById(R.id.root);
        popupAudioInfo = new PopupAudioInfo(this,root,this);
        popupSelectGenre = new PopupSelectGenre(this,root,this);
        popupNews = new PopupNews(this,root,this);
        sleepTimer = new PopupSleepTimer(this,root,this);


        ImageLoaderRadiolist = new ImageLoader(this.getApplicationContext());
        big_player = (designGroup) findViewById(R.id.big_player);
        small_player = (designGroup) findViewById(R.id.small_player);
        hide_bigplayer_button = (FrameLayout) findViewById(R.id.hide_bigplayer_button);
        audio_list_recycler = (RecyclerView) findViewById(R.id.audio_list_recycler);
        small_image = (ImageView) findViewById(R.id.small_image);
        big_image = (ImageView) findViewById(R.id.big_image);
        rating = (ratingSlider) findViewById(R.id.rating);
        // The touch listener consumes every event, so the rating slider only displays the like
        // ratio and the user cannot drag it.
        rating.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {return true;}});
        likes_int=(TextView) findViewById(R.id.likes_int);
        dlikes_int=(TextView) findViewById(R.id.dlikes_int);
        open_menu=(designGroup) findViewById(R.id.open_menu);
        set_like=(LinearLayout) findViewById(R.id.set_like);
        set_dlike=(LinearLayout) findViewById(R.id.set_dlike);

        menu_home=(designGroup) findViewById(R.id.menu_home);
        menu_favorite=(designGroup) findViewById(R.id.menu_favorite);
        menu_search=(designGroup) findViewById(R.id.menu_search);
        menu_playlist=(designGroup) findViewById(R.id.menu_playlist);

        button_play=(ImageView) findViewById(R.id.button_play);
        button_next=(FrameLayout) findViewById(R.id.button_next);
        button_big_play=(ImageView) findViewById(R.id.button_big_play);
        button_big_next=(ImageView) findViewById(R.id.button_big_next);
        button_big_prev=(ImageView) findViewById(R.id.button_big_prev);
        favorites_main=(ImageView) findViewById(R.id.favorites_main);
        timer= (ImageView)findViewById(R.id.timer);
        show_news=(designGroup) findViewById(R.id.show_news);
        mNavigationView=(NavigationView) findViewById(R.id.nav_view);



        no_translate_text=(TextView) findViewById(R.id.no_translate_text);
        audio_artist=(TextView) findViewById(R.id.audio_artist);
        audio_title=(TextView) findViewById(R.id.audio_title);
        audio_fulltext=(TextView) findViewById(R.id.audio_fulltext);
        radio_name=(TextView) findViewById(R.id.radio_name);
        f_country=(TextView) findViewById(R.id.f_country);
        f_region=(TextView) findViewById(R.id.f_region);
        f_city=(TextView) findViewById(R.id.f_city);
        drawer_layout=(DrawerLayout)findViewById(R.id.drawer_layout);
        news_counter=(TextView)findViewById(R.id.news_counter);
        main_handler = new Handler();
        allData= new AllData(this);
        DefaultSkin = new Skin(this.getApplicationContext());
        itunesAudioApi = new ItunesAudioApi(this);
        audio_list_recycler.setLayoutManager(new LinearLayoutManager(this));
        radioItemOptionsDialog = new RadioItemOptionsDialog(this);


        // Runs before any fragment reads station data through DataBaseRadio.
        DataBaseRadio.check_or_copy_data(this.getApplicationContext());
        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sleepTimer.showPopup();
            }
        });
        audio_list= new ArrayList<>();
        audio_list_adapter= new AudioListAdapter(audio_list, this);
        // A tap on a row of the track history opens the info popup for the AudioField at that
        // position in audio_list.
        audio_list_adapter.onClickListener(new RadioAdapter.ClickListener() {
            @Override
            public void cb(int pos) {
                MainActivity.this.popupAudioInfo.showAudioInfo(MainActivity.this.audio_list.get(pos));
            }
        });
        audio_list_recycler.setAdapter(audio_list_adapter);
        // Lets the pool for view type 0 hold up to 30 recycled rows instead of the default.
        audio_list_recycler.getRecycledViewPool().setMaxRecycledViews(0, 30);
        // Passes true because pageViewAdapter is not built yet. The call only sets the menu
        // highlight and CURRENT_PAGE to FULL_SEARCH.
        openMenuHome(true);
        // Starts and binds the playback service early. player is filled in later, asynchronously,
        // by serviceConnection.
        initService();
        small_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.showPlayer();
            }
        });
        hide_bigplayer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.hidePlayer();
            }
        });
        menu_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page indexes 0 to 3 here match the order in MyAdapter.getItem and the switch in
                // onPageSelected.
                MainActivity.this.viewPager.setCurrentItem(0,false);
                // Jumps the home list back to the top with its app bar expanded. The try block
                // covers fragment views that are not created yet.
                try {pageViewAdapter.homeFragment.appBarLayout.setExpanded(true);
                    pageViewAdapter.homeFragment.radio_Recycler.scrollToPosition(0);
                } catch (Exception e) {e.printStackTrace();}

            }
        });
        menu_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.viewPager.setCurrentItem(1,false);
            }
        });

        menu_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.viewPager.setCurrentItem(2,false);
            }
        });

        menu_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.viewPager.setCurrentItem(3,false);
            }
        });

        show_news.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            news_list=allData.getNews();
            popupNews.setNewsArray(news_list);
            popupNews.showPopup();

        }
        });

        menuPager= new MenuPager(this.getApplicationContext(), this);
        button_play.setOnClickListener(click_play);
        button_next.setOnClickListener(click_next);
        button_big_play.setOnClickListener(click_play);
        button_big_next.setOnClickListener(click_next);
        button_big_prev.setOnClickListener(click_prev);
        set_like.setOnClickListener(click_set_like);
        set_dlike.setOnClickListener(click_set_dlike);
        // Opening the drawer is wrapped in a try, so a failure leaves the screen unchanged.
        open_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.this.drawer_layout.openDrawer(Gravity.LEFT);
                } catch (Exception e) {}
            }
        });


        favorites_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the favorite state of the station now playing. If the playing adapter
                // holds an item at that position (for example, block size 5 and position 4, since
                // 5 >= 4 + 1), its flag is flipped and the row redrawn. Otherwise the flag on
                // vRadioMain's RadioField is flipped. The database is updated first, either way.
                int pos=vRadioMain.getPosition();
                if(vRadioMain.getAudio()==null){
                    return;
                }
                allData.addToFavorite(vRadioMain.getAudio(),favorites_ids);
                if(MainActivity.this.getCurrentAdapter().block.size()>=pos+1){
                    MainActivity.this.getCurrentAdapter().block.get(pos).favorites= !MainActivity.this.getCurrentAdapter().block.get(pos).favorites;
                    MainActivity.this.getCurrentAdapter().notifyItemChanged(pos);
                    MainActivity.this.setFavoriteMain(MainActivity.this.getCurrentAdapter().block.get(pos).favorites);
                }else{
                    vRadioMain.getAudio().favorites= !vRadioMain.getAudio().favorites;
                    MainActivity.this.setFavoriteMain(MainActivity.this.vRadioMain.getAudio().favorites);
                }




            }
        });


        pageViewAdapter =new MyAdapter(getSupportFragmentManager(),allData,this,popupAudioInfo,this);
        viewPager = (ViewPager) findViewById(R.id.viewpagerXS);
        // A limit of 5 exceeds the three neighbours any of the four pages has, so all four
        // fragments stay attached. Activity code reads their views and adapters directly.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pageViewAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch(position) {
                    case 0:
                        openMenuHome(false);
                        break;
                    case 1:
                        openMenuFavorite();
                        break;
                    case 2:
                        openMenuSearch();
                        break;
                    case 3:
                        openMenuPlaylist();
                        break;
                    default:

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupDrawerContent(mNavigationView);
        // Fills the favorites list in vRadioMain and favorites_ids before the server config loads,
        // so playNewRadio can set the heart icon from the start.
        allData.getRadioFavorites(vRadioMain.getAudioList(VRadioMain.PL_TYPE.FAVORITES),favorites_ids );
        main_server.loadConfiguration();






    }


    View.OnClickListener click_play = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playPauseAudio();
        }
    };

    View.OnClickListener click_next = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            nextAudioSend();
        }
    };

    View.OnClickListener click_prev = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prevAudioSend();
        }
    };


    /**
     * Posts a like for the current station. The server replies with JSON holding the new "like"
     * and "dlike" totals.
     */
    View.OnClickListener click_set_like = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(MainActivity.this.vRadioMain.getAudio()==null) return;
            PostParams p = new PostParams();
            p.set("aid", androidID);
            p.set("id", vRadioMain.getAudio().id);
            // The station is captured before the request, so the reply updates that object even if
            // playback has moved on. The views are refreshed only when it is still the current
            // station (reference comparison).
            final RadioField rf = vRadioMain.getAudio();
            http h= new http(new http.res() {
                @Override public void processFinish(httpResponse output) {

                        try {
                           JSONObject j = new JSONObject(output.body);
                           rf.likes=j.getInt("like");
                           rf.dlikes=j.getInt("dlike");

                            if(rf==MainActivity.this.vRadioMain.getAudio()){
                                likes_int.setText(String.valueOf(rf.likes));
                                dlikes_int.setText(String.valueOf(rf.dlikes));
                                // Percentage of likes: 3 likes and 1 dislike give 100/4*3 = 75.
                                // With zero of both, the float math yields NaN, which casts to 0.
                                int l = (int) ((100.0f/(rf.likes+rf.dlikes))*rf.likes);
                                rating.setProgress(l);
                            }
                        } catch (JSONException e) {e.printStackTrace();}
                }
            });
            h.execute("https://api.radio-service.example/api/v1/like", "POST", p.pull(),"","{}");

        }
    };


    /**
     * Same flow as click_set_like, but the request goes to the dislike endpoint. The reply carries
     * the same two totals.
     */
    View.OnClickListener click_set_dlike = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(MainActivity.this.vRadioMain.getAudio()==null) return;
            PostParams p = new PostParams();
            p.set("aid", androidID);
            p.set("id", vRadioMain.getAudio().id);
            final RadioField rf = vRadioMain.getAudio();
            http h = new http(new http.res() {
                @Override public void processFinish(httpResponse output) {
                    try {
                                System.out.println("BODFY"+output.body);
                                JSONObject j = new JSONObject(output.body);
                                rf.likes=j.getInt("like");
                                rf.dlikes=j.getInt("dlike");
                        if(rf==MainActivity.this.vRadioMain.getAudio()){
                            likes_int.setText(String.valueOf(rf.likes));
                            dlikes_int.setText(String.valueOf(rf.dlikes));
                            int l = (int) ((100.0f/(rf.likes+rf.dlikes))*rf.likes);
                            rating.setProgress(l);
                        }
                    } catch (JSONException e) { e.printStackTrace();}
                }
            });
            h.execute("https://api.radio-service.example/api/v1/dlike", "POST", p.pull(),"","{}");

        }
    };
    /**
     * Runs when Server has loaded the configuration. It stores the news, may switch the home
     * country, and then shows either the comment prompt or an interstitial ad.
     */
    public    Server.ServerDataLoadEvent afterLoadDataServer = new Server.ServerDataLoadEvent() {
        @Override
        public void compleate(boolean showComments, ArrayList<NewsField> news_list, boolean ad,final String country) {
            // News from the server is merged through AllData and read back, so news_list and the
            // badge show the stored set rather than only the new batch.
            allData.pushNews(news_list);
    MainActivity.this.news_list= allData.getNews();
            System.out.println("NEW_SERA"+country);
            // The country is changed only when the user never chose one and the home fragment's
            // locale differs from the server's country. The change happens after a 3-second timer,
            // with a toast.
            if(!pageViewAdapter.homeFragment.isSetUserLocale()){
                if(!pageViewAdapter.homeFragment.locale.equals(country)) {System.out.println("NEW_SERA"+country);
                    (new CountDownTimer(3000, 200) {
                        public void onTick(long millisUntilFinished) {}
                        public void onFinish() {
                            toast("Change country");
                           pageViewAdapter.homeFragment.reinitLocale(country, false);}}).start();
                }
            }
            popupNews.setNewsArray(MainActivity.this.news_list);
            updateNewsList();
            // The comment prompt and the ad never both appear from one load. The ad flag is
            // checked only when showComments is false.
            if(showComments==true){
                // Ticks every 200 ms only to log. After 3000 ms it builds PopupCommentPM over the
                // root layout.
                new CountDownTimer(3000, 200) {
                    public void onTick(long millisUntilFinished) {
                        System.out.println("seconds remaining: " + millisUntilFinished/1000);
                    }
                    public void onFinish() {
                        new PopupCommentPM(MainActivity.this, root, MainActivity.this);
                    }
                }.start();
            } else {
                if(ad) {
                    loadAdFromAdmob();
                }
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            // The service must hand back MediaPlayerService.LocalBinder, or this cast throws. The
            // activity then gives the service its own VRadioMain, so both sides read the same
            // playlist and position.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            player.vRadioMain=vRadioMain;
            serviceBound = true;
        }
        @Override public void onServiceDisconnected(ComponentName name) {
            // Only clears the flag. player keeps its last reference.
            serviceBound = false;
        }
    };


    private void setupDrawerContent(NavigationView navigationView) {
        View hView =  navigationView.getHeaderView(0);
        TextView versionTextView = (TextView) hView.findViewById(R.id.version);
        // The drawer header shows a fixed version string set here.
        versionTextView.setText("1.3");
        // Setup drawer view
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        switch(menuItem.getItemId()){
                            case R.id.add_radio:
                                addNewRadio();
                                break;
                            case R.id.change_country:
                                new DialogSwitchCountry(getMainActivity(),getMainActivity()).showDialog();
                                break;
                            case R.id.setup_timer:
                                sleepTimer.showPopup();
                                break;
                            case R.id.clear_playlist:
                                MainActivity.this.clear_playlist();
                                break;

                        };

                        // Every item closes the drawer. Returning false leaves no item shown as
                        // selected in the NavigationView.
                        drawer_layout.closeDrawers();
                        return false;
                    }
                });
    }

public void addNewRadio(){
    DialogSendNewRadio d= new DialogSendNewRadio(this);
    d.showDialog();

}




    /**
     * Builds a billing client with pending purchases enabled and this activity as purchase
     * listener. Once the connection reports OK, queryPurchases logs the existing in-app purchases.
     */
    private void setupBillingClient(){
         billingClient =  BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    MainActivity.this.queryPurchases();

                }
            }
            @Override
            public void onBillingServiceDisconnected() {}
        });
        }

    /**
     * Works only once billingClient is built and connected, and otherwise only logs. It fetches
     * the details of the single ad-removal product and launches the purchase flow for the entry
     * whose SKU matches.
     */
    private void getAllSky(){
        if(billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add("wradio_disable_ad");
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK && !list.isEmpty()){
                        for (int i = 0; i < list.size(); i++) {
                            System.out.println("JSON:" + list.get(i).getOriginalJson());
                            if(list.get(i).getSku().equals("wradio_disable_ad")){
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(i)).build();
                                billingClient.launchBillingFlow(MainActivity.this, billingFlowParams);
                            }
                        }
                    }
                }
            });

        } else {
            System.out.println("notRady");
        }
    }
    /**
     * Reads the cached in-app purchases synchronously and prints each one's JSON. No state
     * changes.
     */
    private void queryPurchases(){
        Purchase.PurchasesResult pr = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        System.out.println("ASD:" +pr.getResponseCode());
        List existingPurchases = pr.getPurchasesList();
        for(int j = 0; j < existingPurchases.size(); j++){
            System.out.println("onPurchaseHistoryResponse:" +((Purchase) existingPurchases.get(j)).getOriginalJson());
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        System.out.println("BILLING::onPurchasesUpdated:"+billingResult);
        // Each purchase that comes back OK is consumed, so the same product can be bought again.
        // Cancellation and other codes are only logged.
        if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK && list!=null){
            for (int i = 0; i <list.size() ; i++) {
                System.out.println("list"+list.get(i).toString());
                ConsumeParams consumeParams =ConsumeParams.newBuilder().setPurchaseToken(list.get(i).getPurchaseToken()).build();
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        System.out.println("CONSUME:"+billingResult.getDebugMessage());
                    }
                });
            }

        } else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED){
            System.out.println("BILLING_ERROR:Cancelled");
            System.out.println(billingResult.getDebugMessage());
        } else {System.out.println("BILLING_ERROR:");}

    }

    /**
     * Acknowledges one purchase by its token. The result is only logged.
     */
    private void acknowledgePurchase(String purchaseToken){
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
         billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                System.out.println("BILLING_RESULT:"+billingResult.getDebugMessage());
            }
        });
    }
    @Override
    public AllData getDataBase() { return allData;
    }

    @Override
    public Context getMainContext() { return this.getApplicationContext(); }

    /**
     * Clears stored news and the in-memory list together, then hides the badge through
     * updateNewsList.
     */
    public void clearNews(){
        allData.clearNews();
        news_list.clear();
        updateNewsList();
    }

    /**
     * The thank-you toast shows before the request is sent, and the reply is ignored, so the user
     * sees it whatever the outcome.
     */
    public void sendReportRadio(int id){
        PostParams p = new PostParams();
        p.set("radio_id", id);
        toast(getResources().getString(R.string.thanks_fix));
        http h =new http(new http.res() {
            @Override
            public void processFinish(httpResponse output) {}
        });
         h.execute("https://api.radio-service.example/api/v1/report", "POST", p.pull(), "", "{}");
    }

    public void updateNewsList(){
        // The badge shows the number of news items and is removed from layout (GONE) when there
        // are none.
        if(news_list.size()>0) {news_counter.setVisibility(View.VISIBLE); news_counter.setText(String.valueOf(news_list.size()));}
        else {news_counter.setVisibility(View.GONE);}
    }

    public void copyToClipboard(String text){
        // If setting the clip throws, the error is dropped and no confirmation toast appears.
        try {
            ClipData clip = ClipData.newPlainText("AudioName", text);
            clipboard.setPrimaryClip(clip);
            toast(getResources().getString(R.string.copy_good));
        } catch (Exception e) {}
    }


    private void toast(String txt){ Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_LONG).show(); }



    @Override
    public void onBackPressed(){

       // Back closes the full-screen player first. On pages other than home it sends the task to
       // the background instead of finishing.
       if(PlayerWindow) {
           hidePlayer();
       }else {

           if(CURRENT_PAGE!=VRadioMain.PL_TYPE.FULL_SEARCH) {
               moveTaskToBack(true);
               return;}
           // On the home page, back first expands the app bar and scrolls the list to the top
           // while isPlayListExpand is false. Only when it is true does the task go to the
           // background.
           if(!pageViewAdapter.homeFragment.isPlayListExpand) {
             if(pageViewAdapter.homeFragment.appBarLayout!=null)  pageViewAdapter.homeFragment.appBarLayout.setExpanded(true);
               if(pageViewAdapter.homeFragment.radio_Recycler!=null)  pageViewAdapter.homeFragment.radio_Recycler.scrollToPosition(0);
               return;
           }
               moveTaskToBack(true);

       }

    }

    @Override
    public Skin getSkin() { return DefaultSkin; }


    private void initService() {

        // From Android O on, the service is started as a foreground service. The bind with
        // BIND_AUTO_CREATE follows, and its callback fills player.
        if (player == null || !serviceBound) {
            Intent playerIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(playerIntent);
            } else {
                startService(playerIntent);
            }
            try {
                bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
     String default_ad="ca-app-pub-0000000000000000/0000000000";

    private void loadAdFromAdmob(){
        // Initializes the ads library, creates an interstitial with default_ad as its unit id, and
        // shows it as soon as it finishes loading.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(default_ad);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                System.out.println("show AD");
                showAd();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Must run only after loadAdFromAdmob has set mInterstitialAd. Here it is called from that
     * ad's onAdLoaded.
     */
    public void showAd(){
        mInterstitialAd.show();
    }

    @Override
    protected void onDestroy() {
        // The unbind runs only while bound. A rejected unbind is printed, and the flag is reset in
        // both cases.
        if (serviceBound) {
            try {
                System.out.println("UNBIND_SERVICE");
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            serviceBound = false;
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onDataService);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReciver);
        }catch (Exception e) {;}
        super.onDestroy();
    }

    /**
     * Each extra is checked on its own, so one intent can report a playback state, a metadata
     * change, an exit request and new track text at once.
     */
    private BroadcastReceiver onDataService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String playing = intent.getStringExtra("playing");
            String endTrack = intent.getStringExtra("endTrack");
            String updateImage = intent.getStringExtra("updateImage");
            String update_metadata = intent.getStringExtra("update_metadata");
            String exit_app = intent.getStringExtra("exit_app");
            String radiometa = intent.getStringExtra("radiometa");

            if (playing != null) {
                System.out.println("onDataService:playing="+playing);
                // Playback codes: "1" playing, "0" paused, "3" loading, "4" error. An error first
                // resets the row and buttons to paused and then marks the row as failed.
                if(playing.equals("1")){
                    setPlayerStatusPlay();
                }if(playing.equals("0")){
                    setPlayerStatusPause();
                }if(playing.equals("3")){
                    setPlayerStatusLoading();
                } if(playing.equals("4")){
                    setPlayerStatusPause();
                    setPlayerStatusError();
                }
            }
            if (endTrack != null) {
                System.out.println("onDataService:endTrack="+endTrack);
                if(endTrack.equals("1")){
                }if(endTrack.equals("0")){
                }
            }
            if (updateImage != null) {

                if (updateImage.equals("ok")) {
                }
            }
            if(update_metadata!=null){
                System.out.println("onDataService:update_metadata="+update_metadata);
                if(update_metadata.equals("1")){
                    // Code "1" means the service moved to another station, so the adapter
                    // highlight and the whole player view are rebuilt.
                    updateMetadataFromService();
                }
                if(update_metadata.equals("2")){
                }
                if(update_metadata.equals("3")){

                }
            }

            System.out.println("exit_appexit_appexit_app");
            if(exit_app!=null){
                // Only the value "1" closes the activity. Any other value is ignored.
                if(exit_app.equals("1")) {
                    finish();
                }
            }
            if(radiometa!=null){
                System.out.println("onDataService:updateMetadataRadio:=");
                // Artist and title come as separate extras. isMeta defaults to false, and in that
                // case the station title shows instead of track text.
                updateMetadataRadio(intent.getStringExtra("artist"), intent.getStringExtra("title"), intent.getBooleanExtra("isMeta",false));
            }

        }
    };

    /**
     * Maps the list being played, not the page on screen, to the adapter that shows it.
     * FULL_SEARCH is on home, and SEARCH, PLAYLIST and any other type fall back to the search
     * fragment.
     */
    public RadioAdapter getCurrentAdapter(){
        switch (vRadioMain.playingList) {
            case FULL_SEARCH:
                return pageViewAdapter.homeFragment.radio_adapter;
            case SEARCH:
                return pageViewAdapter.searchFragment.radio_adapter;
            case FAVORITES:
                return pageViewAdapter.favoritesFragment.radio_adapter;
            default:
                return pageViewAdapter.searchFragment.radio_adapter;
        }
    }

    /**
     * Uses the same mapping as getCurrentAdapter, so the adapter and recycler it returns always
     * belong to one fragment.
     */
    public RecyclerView getCurrentRecycler(){
        switch (vRadioMain.playingList) {
            case FULL_SEARCH:
                return pageViewAdapter.homeFragment.radio_Recycler;
            case SEARCH:
                return pageViewAdapter.searchFragment.radio_Recycler;
            case FAVORITES:
                return pageViewAdapter.favoritesFragment.radio_Recycler;
            default:
                return pageViewAdapter.searchFragment.radio_Recycler;
        }
    }

    public void setPlayerStatusPlay() {
        // A pending loading spinner is ended before the row at the current position is marked as
        // playing.
        if(getCurrentAdapter().is_loading) getCurrentAdapter().compleateLoad();


        getCurrentAdapter().play(vRadioMain.getPosition());
        button_big_play.setImageResource(R.drawable.pause_audio);
        button_play.setImageResource(R.drawable.pause_audio);
        // While the full-screen player is open over the home page, the app bar collapses and the
        // list scrolls to the playing row.
        if(PlayerWindow && CURRENT_PAGE==VRadioMain.PL_TYPE.FULL_SEARCH) {
            pageViewAdapter.homeFragment.appBarLayout.setExpanded(false);getCurrentRecycler().scrollToPosition(vRadioMain.getPosition());

        }

    }

    public void setPlayerStatusLoading() {

        // Marks the playing list's adapter as loading. setPlayerStatusPlay ends that state when
        // playback starts.
        getCurrentAdapter().startLoad();
    }

    public void setPlayerStatusPause() {
        button_big_play.setImageResource(R.drawable.play_audio);
        button_play.setImageResource(R.drawable.play_audio);
        getCurrentAdapter().pause(vRadioMain.getPosition());
    }

    public void setPlayerStatusError(){
        getCurrentAdapter().error(vRadioMain.getPosition());
        button_big_play.setImageResource(R.drawable.play_audio);
        button_play.setImageResource(R.drawable.play_audio);
    }

    /**
     * The last artist and title received, replayed by onResume.
     */
    private String last_artist;
    private String last_title;
    private Boolean last_isMeta;
    @Override
    public void onResume() {
        super.onResume();


        // On return to the foreground, the highlight and player view are rebuilt from the service
        // state, then the last track text is reapplied.
        if(vRadioMain.getAudio()!=null) {
            updateMetadataFromService();
            if (last_artist != null && last_title != null) {
                updateMetadataRadio(last_artist, last_title, last_isMeta);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    public void hidePlayer(){
        big_player.setVisibility(View.GONE);
        PlayerWindow=false;
    }

    public void showPlayer(){
        PlayerWindow=true;
        big_player.setVisibility(View.VISIBLE);
    }
    private void playPauseAudio(){
        // Sent with sendBroadcast rather than LocalBroadcastManager. The service side must listen
        // for PLAY_NEW_AUDIO globally to receive it.
        Intent broadcastIntent = new Intent(PLAY_NEW_AUDIO);
        broadcastIntent.putExtra("status", "playPause");
        sendBroadcast(broadcastIntent);
    }
    private void prevAudioSend(){
        Intent broadcastIntent = new Intent(PLAY_NEW_AUDIO);
        broadcastIntent.putExtra("status", "prevAudio");
        sendBroadcast(broadcastIntent);
    }
    private void nextAudioSend(){
        Intent broadcastIntent = new Intent(PLAY_NEW_AUDIO);
        broadcastIntent.putExtra("status", "nextAudio");
        sendBroadcast(broadcastIntent);

    }



    /**
     * Resets the player views for the station now in vRadioMain: default artwork, station title as
     * text, place names, stored track history, like counts and heart icon. It returns early when
     * nothing is selected.
     */
    public void playNewRadio(){
        RadioField ra=  vRadioMain.getAudio();
        if(ra==null) return;
        big_image.setImageResource(default_big_image);
        small_image.setImageResource(default_big_image);
        audio_list.clear();
        audio_list_adapter.notifyDataSetChanged();
        radio_name.setText(ra.title);
        audio_fulltext.setText(ra.title);
        audio_artist.setText(ra.title);
        audio_title.setText("WRadio");
        DataBaseRadio db_Radio = pageViewAdapter.homeFragment.db_Radio;

        // Country, region and city ids are turned into names through the home fragment's database
        // helper. The city label is blanked when it equals the region name.
        String country=db_Radio.getCountryName(ra.country);
        String region=db_Radio.getRegionName(ra.region);
        String cities=db_Radio.getCityName(ra.city);
        f_country.setText(country);
        f_region.setText(region);
        if(region.equals(cities)){
            f_city.setText("");
        } else{
            f_city.setText(cities);
        }

        // Fills audio_list with the tracks stored for this station. The visibility switch and
        // notify have to follow the reload.
        allData.getListRadio(vRadioMain.getAudio().id, audio_list);
        switchAudioVisibility();
        audio_list_adapter.notifyDataSetChanged();
        likes_int.setText(String.valueOf(ra.likes));
        dlikes_int.setText(String.valueOf(ra.dlikes));
        // Same ratio as in the like handler: 10 likes and 10 dislikes give 100/20*10 = 50, and
        // zero of both gives 0.
        int l = (int) ((100.0f/(ra.likes+ra.dlikes))*ra.likes);
        rating.setProgress(l);
        setFavoriteMain(favorites_ids.contains(ra.id));
    }

    public void setFavoriteMain(boolean add){
        if(add) favorites_main.setImageResource(R.drawable.favorite_main_yes);
        else favorites_main.setImageResource(R.drawable.favorite_main_no);
    }


    private void updateMetadataRadio(String artist, String title, boolean isMeta){
        // The text is saved before the null check, so onResume can replay it once a station is
        // set.
        this.last_artist=artist;
        this.last_title=title;
        this.last_isMeta=isMeta;


        if(vRadioMain.getAudio()==null) return;
        if (isMeta) {
            // Only a new artist and title pair is stored: it goes into the database, artwork is
            // looked up by the returned id, and the history list is reloaded. A repeat of the
            // current track only refreshes the labels.
            if(checkSwitchAudio(artist,title)){
                audio_fulltext.setText(artist +" - "+ title);
                audio_artist.setText(artist);
                audio_title.setText(title);
                int id_new_audio= allData.insertNewRadioAudio(vRadioMain.getAudio().id,artist,title);
                itunesAudioApi.updateAlbumImageFromIT(artist, title,id_new_audio);
                allData.getListRadio(vRadioMain.getAudio().id, audio_list);
                switchAudioVisibility();
                audio_list_adapter.notifyDataSetChanged();
            }else{
                audio_fulltext.setText(artist +" - "+ title);
                audio_artist.setText(artist);
                audio_title.setText(title);
            }
        } else {
                // Without track metadata, the player shows the station title with a fixed caption
                // and the default artwork, and reloads the stored history.
                RadioField ra=  vRadioMain.getAudio();
                audio_fulltext.setText(ra.title);
                audio_artist.setText(ra.title);
                audio_title.setText("WRadio");
                big_image.setImageResource(default_big_image);
                allData.getListRadio(vRadioMain.getAudio().id, audio_list);
                switchAudioVisibility();
                audio_list_adapter.notifyDataSetChanged();


        }


    }

    /**
     * Shows the empty-history text when audio_list is empty and the recycler otherwise, so exactly
     * one of the two is visible.
     */
    private void switchAudioVisibility(){
        if(audio_list.size()==0) {
            no_translate_text.setVisibility(View.VISIBLE);
            audio_list_recycler.setVisibility(View.GONE);
        }else{
            no_translate_text.setVisibility(View.GONE);
            audio_list_recycler.setVisibility(View.VISIBLE);
        }
    }


    public void onChangePlayAdapter(){

        VRadioMain.PL_TYPE playing = vRadioMain.playingList;

    }



    String current_audio_hash="";
    /**
     * Compares an md5 of artist followed by title with the hash of the last track. On a difference
     * it stores the new hash and returns true, so each new track is reported once.
     */
    private boolean checkSwitchAudio(String artist, String title){
        boolean switched = false;
        String hash = StrUtils.md5(artist+title);
        if (!hash.equals(current_audio_hash)){
             current_audio_hash=hash;
             switched =true;
        }
        return  switched;
    }

    private void updateMetadataFromService(){

        // Moves the adapter highlight to the service's position before the player view is rebuilt.
        getCurrentAdapter().playPosition(vRadioMain.getPosition(),true);
        this.playNewRadio();
    }


    /**
     * Clears the stored playlist and the playlist fragment's list and view, then confirms with a
     * toast.
     */
    public void clear_playlist(){
        allData.clearPlaylist();
        pageViewAdapter.playlistFragment.audio_list.clear();
        pageViewAdapter.playlistFragment.audio_list_adapter.notifyDataSetChanged();
        pageViewAdapter.playlistFragment.updateVisibility();
        toast(getResources().getString(R.string.playlist_cleared));
    }

    /**
     * Each openMenu method lights exactly one tab (state 1) and dims the other three (state 0),
     * then loads data for that page.
     */
    private void openMenuHome(boolean noaction){
        menu_home.setState(1);
        menu_favorite.setState(0);
        menu_playlist.setState(0);
        menu_search.setState(0);
        CURRENT_PAGE= VRadioMain.PL_TYPE.FULL_SEARCH;
        if(noaction) return;
        this.openHome();
    }

    private void openMenuFavorite(){
        menu_home.setState(0);
        menu_favorite.setState(1);
        menu_playlist.setState(0);
        menu_search.setState(0);
        this.openFavorite();
    }
    private void openMenuSearch(){
        menu_home.setState(0);
        menu_playlist.setState(0);
        menu_favorite.setState(0);
        menu_search.setState(1);
        this.openSearch();

    }
    private void openMenuPlaylist(){
        menu_home.setState(0);
        menu_favorite.setState(0);
        menu_search.setState(0);
        menu_playlist.setState(1);
        this.openPlaylist();
    }

    public void openHome(){
        // The null check covers the first call from onCreate, before the pager adapter exists.
        if(pageViewAdapter!=null) this.pageViewAdapter.homeFragment.radio_adapter.notifyDataSetChanged();
       is_search=true;
    }
    public void openFavorite(){
        this.CURRENT_PAGE= VRadioMain.PL_TYPE.FAVORITES;
        // Reloads favorites from the database into vRadioMain and favorites_ids, so changes made
        // on other pages appear.
        allData.getRadioFavorites(vRadioMain.getAudioList(VRadioMain.PL_TYPE.FAVORITES),favorites_ids);
        this.pageViewAdapter.favoritesFragment.radio_adapter.notifyDataSetChanged();
        pageViewAdapter.favoritesFragment.updateVisibility();
        is_search=false;
    }
    public void openSearch(){
        is_search=false;
        this.CURRENT_PAGE= VRadioMain.PL_TYPE.SEARCH;

    }
    public void openPlaylist(){
        is_search=false;
        this.CURRENT_PAGE= VRadioMain.PL_TYPE.PLAYLIST;
        // Reloads the saved playlist tracks into the playlist fragment's list before it is
        // redrawn.
        allData.getListRadio( pageViewAdapter.playlistFragment.audio_list);
        pageViewAdapter.playlistFragment.audio_list_adapter.notifyDataSetChanged();
        pageViewAdapter.playlistFragment.updateVisibility();

    }

    /**
     * Closes the whole task on this broadcast: finishAndRemoveTask from Lollipop on,
     * finishAffinity before it.
     */
    private BroadcastReceiver exitReciver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("EXIT_RECIVERRRRRRRRRRRRRRRRRRRRRRRRRRRRR");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finishAffinity();
            }
        }
    };

   /**
    * Builds the four fragments once in its constructor and returns the same instances every time.
    * The activity can therefore hold their fields as long as the offscreen limit keeps them
    * attached.
    */
   public static class MyAdapter extends FragmentPagerAdapter {
        AllData ald;
        Context ctx;
        final PopupAudioInfo popupAudioInfo;
        public PlaylistFragment playlistFragment;
        public HomeFragment homeFragment;
        public FavoritesFragment favoritesFragment;
        public SearchFragment searchFragment;

        MyAdapter(FragmentManager fm, AllData ald, Context ctx, PopupAudioInfo popupAudioInfo,MainActivity activity) {
            super(fm);
            this.ald=ald;
            this.ctx=ctx;
            this.popupAudioInfo=popupAudioInfo;
            this.playlistFragment= new PlaylistFragment(ctx,popupAudioInfo);
            this.homeFragment = new HomeFragment(ctx,activity);
            this.favoritesFragment = new FavoritesFragment(ctx,activity);
            this.searchFragment= new SearchFragment(ctx,activity);
        }

        @Override
        public int getCount() {
            // The page count is fixed at 4, matching the menu indexes 0 to 3.
            return 4;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return homeFragment;
                case 1:
                    return favoritesFragment;
                case 2:
                    return searchFragment;
                case 3:
                    return playlistFragment;
                default:
                    // Any index outside 0 to 3 falls back to the home fragment.
                    return homeFragment;
            }
        }
    }

    @Override
    public MainActivity getMainActivity() {
        return this;
    }
}
