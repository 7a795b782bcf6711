/*
 * Search page listing radio stations from the server. Typing at least two characters or picking a
 * genre sends a search built from st_params. Results fill the SEARCH list held by mA.vRadioMain,
 * which the RadioAdapter displays. Reaching the list's end fetches the next page, with the offset
 * set to the number of items already loaded. The load_list flag allows one request at a time, and
 * a fragment restored by the system gets its MainActivity through SysEngine.EngineVaritables.
 */
package sylario.wradio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sylario.wradio.adapters.AudioListAdapter;
import sylario.wradio.adapters.RadioAdapter;
import sylario.wradio.skiner.designGroup;
import sylario.wradio.space.AudioField;
import sylario.wradio.space.PostParams;
import sylario.wradio.space.RadioField;
import sylario.wradio.space.VRadioMain;
import sylario.wradio.space.db.AllData;
import sylario.wradio.space.http;
import sylario.wradio.space.httpResponse;

public class SearchFragment extends Fragment {
    private AllData allData;

    Context ctx;
    FrameLayout is_not_search;
    ProgressBar isLoadMore;

    MainActivity mA;
    PopupAudioInfo popupAudioInfo;
    EditText search_text;
    RecyclerView radio_Recycler;

    RadioAdapter radio_adapter;
    boolean select_tag=false;
    ImageView close_tag;
    TextView genre_text;
    designGroup select_genre;

    /**
     * Holds word, genre and offset between requests; each request sends whatever is set at that
     * moment.
     */
    PostParams st_params=new PostParams();
    /**
     * True while a request is in flight; searchRadio drops any call made in that time, including
     * calls from keystrokes.
     */
    boolean load_list=false;
    AudioListAdapter audio_list_adapter;
    ArrayList<AudioField> audio_list;
    /**
     * Leaves ctx, mA and allData null; onCreateView fills them only when savedInstanceState is
     * non-null.
     */
    public SearchFragment() {

    }

    public static SearchFragment newInstance(int index) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchFragment(Context ctx, MainActivity mA){
        init(ctx, mA, null);
    }

    private void init(Context ctx, MainActivity mA, Bundle savedInstanceState){
        this.allData=mA.allData;
        this.ctx=ctx;
        this.mA=mA;

        audio_list=new ArrayList<AudioField>();
        audio_list_adapter=new AudioListAdapter(audio_list, ctx);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After recreation, the cast throws ClassCastException if the host activity does not
        // implement EngineVaritables. The new instance then registers itself on pageViewAdapter,
        // so the activity refers to it.
        if (savedInstanceState!=null){
            SysEngine.EngineVaritables ev=(SysEngine.EngineVaritables) getActivity();
            MainActivity mA=ev.getMainActivity();
            Context ctx=ev.getMainContext();
            init(ctx, mA, savedInstanceState);

            mA.pageViewAdapter.searchFragment=SearchFragment.this;
        }

        View view= inflater.inflate(R.layout.search_fragment, container, false);

        radio_Recycler = (RecyclerView) view.findViewById(R.id.radio_list);
        search_text = (EditText) view.findViewById(R.id.search_text);
        is_not_search = (FrameLayout) view.findViewById(R.id.is_not_search);
        close_tag = (ImageView) view.findViewById(R.id.close_tag);
        genre_text = (TextView) view.findViewById(R.id.genre_text);
        isLoadMore = (ProgressBar) view.findViewById(R.id.isLoadMore);
        select_genre = (designGroup) view.findViewById(R.id.select_genre);


        radio_Recycler.setLayoutManager(new LinearLayoutManager(ctx));
        // Lets up to 30 views of type 0 wait for reuse.
        radio_Recycler.getRecycledViewPool().setMaxRecycledViews(0, 30);
        // searchRadio fills the list that getAudioList returns for SEARCH and then notifies this
        // adapter.
        radio_adapter= new RadioAdapter(radio_Recycler, mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.SEARCH),ctx, mA.ImageLoaderRadiolist);
        radio_Recycler.setAdapter(radio_adapter);

        // The empty-state view is shown until a search returns at least one station.
        is_not_search.setVisibility(View.VISIBLE);
        radio_Recycler.setVisibility(View.GONE);



        radio_adapter.onClickListener((position)->{

            // Ends playback display on the previous page's adapter, then sets page and position
            // before playNewRadio, so the chosen station is the one played.
            if (mA.getCurrentAdapter()!=radio_adapter) mA.getCurrentAdapter().endPlayAdapter();
            mA.CURRENT_PAGE= VRadioMain.PL_TYPE.SEARCH;
            mA.vRadioMain.setPosition(mA.CURRENT_PAGE, position);
            radio_adapter.playPosition(position, true);
            mA.playNewRadio();
            Intent it=new Intent("wradio.PlayNewAudio");
            it.putExtra("status", "newAudio");
            ctx.sendBroadcast(it);
        });

        radio_adapter.setOnLoadMoreListener(new RadioAdapter.LoadMoreAlbums() {
            @Override
            public void onLoadMore() {
                // Keeps word and genre and sets offset to the loaded count, e.g. 20 stations
                // loaded requests offset 20.
                searchRadio(null, mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.SEARCH).size(), true);
            }
        });

        // Removes the genre filter without searching again; the next search runs without it.
        close_tag.setOnClickListener((view1)-> {
            genre_text.setText(R.string.select_genre);
            st_params.rm("genre");
            close_tag.setVisibility(View.GONE);
        });

        select_genre.setOnClickListener((view1)-> {
            // A chosen genre starts a new search from offset 0 with word null, which removes the
            // typed word from the parameters.
            mA.popupSelectGenre.selectGenre((textResult, id) -> {
                select_tag=true;
                genre_text.setText(textResult);
                st_params.set("genre",id);
                close_tag.setVisibility(View.VISIBLE);
                searchRadio(null, 0, false);
            });
        });

        radio_adapter.onClickItemOptionsListener((position)-> {
            // Updates storage through allData, then flips the in-memory flag so the row redraws
            // without reloading.
            allData.addToFavorite(radio_adapter.block.get(position), mA.favorites_ids);
            radio_adapter.block.get(position).favorites=!radio_adapter.block.get(position).favorites;
            radio_adapter.notifyItemChanged(position);
        });

        radio_adapter.onClickReport((position)-> {
            mA.sendReportRadio(radio_adapter.block.get(position).id);
            radio_adapter.is_error=false;
            radio_adapter.is_loading=false;
            radio_adapter.notifyItemChanged(position);
        });
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Enter or any of these IME actions only hides the keyboard; searching already
                // happens while typing.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                    search_text.clearFocus();

                    if (mA.getCurrentFocus() != null && imm != null) {
                        imm.hideSoftInputFromWindow(mA.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                return false;
            }

        });

        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence!=null) {
                    // Text shorter than two characters starts no search and leaves the previous
                    // results in place.
                    if (charSequence.length()>=2){
                        searchRadio(String.valueOf(charSequence), 0, false);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    /**
     * word null removes the word filter, and next true means append a page at offset instead of
     * starting a new search.
     */
    private void searchRadio(String word, int offset, boolean next){

        if (load_list==true){
            System.out.println("load_l8pist");
            return;
        }

        load_list=true;
        // Paging changes only the offset; a new search clears the offset, sets or removes the word
        // and scrolls back to the top.
        if (next==true){
            st_params.set("offset", offset);
        } else {
            st_params.rm("offset");
            if (word==null){
                st_params.rm("word");
            } else {
                st_params.set("word", word);
            }
            radio_Recycler.scrollToPosition(0);
        }

        isLoadMore.setVisibility(View.VISIBLE);
        new http(new http.res() {
            @Override
            public void processFinish(httpResponse response) {
                ArrayList<RadioField> al=mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.SEARCH);
                // Offset 0 means a fresh result set, so old entries are dropped before the new
                // ones are added.
                if (offset==0) {
                    al.clear();
                }
                // Marks where appended rows start, e.g. 20 existing plus 10 received gives
                // notifyItemRangeInserted(20, 10).
                int start_size=al.size();

                try {
                    JSONObject ob=new JSONObject(response.body);
                    JSONArray ar=ob.getJSONArray("list");
                    // Total match count reported by the server, stored on the adapter.
                    radio_adapter.max_size=ob.getInt("size");

                    for (int b=0;b<ar.length();b++){
                        JSONObject j=ar.getJSONObject(b);
                        JSONArray ar_genre=j.getJSONArray("genre");
                        StringBuilder stringBuilder = new StringBuilder();
                        // Joins genres with a trailing space, e.g. ["pop","rock"] gives "pop rock
                        // ".
                        for (int bx = 0; bx < ar_genre.length(); bx++) {
                            stringBuilder.append(ar_genre.getString(bx));
                            stringBuilder.append(" ");
                        }

                        boolean isFav=mA.favorites_ids.contains(j.getInt("id"));
                        al.add(new RadioField(j.getInt("id"), j.getInt("country"),
                                j.getInt("region"), j.getInt("city"),
                                j.getString("stream"), j.getString("title"),
                                stringBuilder.toString(), isFav, j.getInt("like"), j.getInt("dlike")));
                    }

                    if (next==true){
                        radio_adapter.notifyItemRangeInserted( start_size, ar.length() );
                    } else {
                        radio_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    radio_adapter.notifyDataSetChanged();
                }

                if (al.size()==0){
                    is_not_search.setVisibility(View.VISIBLE);
                    radio_Recycler.setVisibility(View.GONE);
                } else {
                    is_not_search.setVisibility(View.GONE);
                    radio_Recycler.setVisibility(View.VISIBLE);
                }

                isLoadMore.setVisibility(View.GONE);
                // Cleared last, so a new search or page load is accepted only after the UI is
                // updated.
                radio_adapter.isLoading=false;
                load_list=false;
            }
        }).execute(
                "https://api.stations.example/api/v2/radio/word",
                "POST",
                st_params.pull(),
                "",
                "{}"
        );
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
        // Reloads audio_list from allData on every resume, then redraws its adapter.
        this.allData.getListRadio(audio_list);
        audio_list_adapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
