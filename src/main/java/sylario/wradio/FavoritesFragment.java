/*
 * Shows the user's favorite stations in a list and lets the user play a station, toggle its
 * favorite mark or report it. Its state comes from MainActivity: the favorites list held by
 * vRadioMain, the AllData store with favorites_ids, and the current play adapter. Tapping a row
 * ends playback in whichever other adapter was current, stores the favorites page and position in
 * vRadioMain and starts the station. updateVisibility swaps between the list and an empty-state
 * panel by the size of that same favorites list.
 */
package sylario.wradio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sylario.wradio.adapters.AudioListAdapter;
import sylario.wradio.adapters.RadioAdapter;
import sylario.wradio.space.AudioField;
import sylario.wradio.space.RadioField;
import sylario.wradio.space.VRadioMain;
import sylario.wradio.space.db.AllData;

public class FavoritesFragment extends Fragment {


    ArrayList<AudioField> audio_list;
    AudioListAdapter audio_list_adapter;
    RecyclerView radio_Recycler;
    RadioAdapter radio_adapter;
    Context ctx;
    MainActivity mA;
    FrameLayout is_not_favs;
    private AllData allData;

    /**
     * Builds the fragment through the empty constructor and stores the index as an argument.
     */
    public static FavoritesFragment newInstance(int index) {
        FavoritesFragment f = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    public FavoritesFragment() {

    }

    public FavoritesFragment(Context _ctx, MainActivity _mA) {
        init(_ctx, _mA, null);
    }

    private void init(Context _ctx,  MainActivity _mA, @Nullable Bundle savedInstanceState) {
        allData = _mA.allData;
        ctx = _ctx;
        mA = _mA;

        audio_list = new ArrayList<>();

        audio_list_adapter = new AudioListAdapter(audio_list, ctx);
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On recreation from saved state the framework uses the empty constructor, so the fields
        // are rebuilt from the hosting activity and the pager adapter is pointed at this new
        // instance.
        if (savedInstanceState != null) {
            MainActivity mA = ((SysEngine.EngineVaritables) getActivity()).getMainActivity();
            Context _ctx = ((SysEngine.EngineVaritables) getActivity()).getMainContext();
            init(_ctx,  mA, savedInstanceState);
            mA.pageViewAdapter.favoritesFragment = this;
        }
        View view = _inflater.inflate(R.layout.favorites_fragment, container, false);


        radio_Recycler = (RecyclerView) view.findViewById(R.id.radio_list);
        is_not_favs = (FrameLayout) view.findViewById(R.id.is_not_favs);

        radio_Recycler.setLayoutManager(new LinearLayoutManager(ctx));
        // Keeps up to 30 spare row holders for view type 0, so fast scrolling reuses rows instead
        // of inflating new ones.
        radio_Recycler.getRecycledViewPool().setMaxRecycledViews(0, 30);
        radio_adapter = new RadioAdapter(
                radio_Recycler,
                mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FAVORITES),
                ctx,
                mA.ImageLoaderRadiolist
        );
        radio_Recycler.setAdapter(radio_adapter);

        radio_adapter.onClickListener(new RadioAdapter.ClickListener() {
            @Override
            public void cb(int position) {
                // When another list's adapter was the current one, it is told to end its play
                // state before favorites take over.
                if (mA.getCurrentAdapter() != radio_adapter) {
                    mA.getCurrentAdapter().endPlayAdapter();
                }
                mA.CURRENT_PAGE = VRadioMain.PL_TYPE.FAVORITES;
                mA.vRadioMain.setPosition(mA.CURRENT_PAGE, position);
                mA.onChangePlayAdapter();
                radio_adapter.playPosition(position, true);
                mA.playNewRadio();


                // After playback starts, a broadcast with status newAudio announces the change to
                // any receiver of this action.
                Intent intent = new Intent("wradio.PlayNewAudio");
                intent.putExtra("status", "newAudio");
                ctx.sendBroadcast(intent);
            }
        });
        radio_adapter.onClickItemOptionsListener(new RadioAdapter.ClickListener() {
            @Override
            public void cb(int position) {
                 allData.addToFavorite(
                         radio_adapter.block.get(position),
                         mA.favorites_ids
                 );
                // The local flag is flipped after addToFavorite and the row redrawn; a station
                // marked true becomes false and its row shows unmarked.
                radio_adapter.block.get(position).favorites = !radio_adapter.block.get(position).favorites;
                radio_adapter.notifyItemChanged(position);


                // обновление флага избранного в списке поиска
                ArrayList<RadioField> radioFields = mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FULL_SEARCH);
                int radio_id = radio_adapter.block.get(position).id;
                // Search entries are matched by id and only the first match is updated; if station
                // 42 is toggled off here, the search entry with id 42 gets false too, and no match
                // leaves the search list unchanged.
                for (int i = 0; i < radioFields.size(); i++) {
                   if (radioFields.get(i).id == radio_id) {
                       radioFields.get(i).favorites =  radio_adapter.block.get(position).favorites;
                       break;
                   }
                }
            }
        });

        radio_adapter.onClickReport(new RadioAdapter.ClickListener() {
            @Override
            public void cb(int position) {
                mA.sendReportRadio(radio_adapter.block.get(position).id);
                // is_error and is_loading are adapter-wide flags; they are cleared after the
                // report, before the row is redrawn.
                radio_adapter.is_error = false;
                radio_adapter.is_loading = false;
                radio_adapter.notifyItemChanged(position);
            }
        });


        return view;
    }

    /**
     * Returns true when the favorites list has entries; with size 0 the empty panel shows, the
     * list is hidden and false is returned.
     */
    public boolean updateVisibility() {
        boolean empty = mA.vRadioMain.getAudioList(VRadioMain.PL_TYPE.FAVORITES).size() == 0;
        if (empty) {
            is_not_favs.setVisibility(View.VISIBLE);
            radio_Recycler.setVisibility(View.GONE);
        } else {
            is_not_favs.setVisibility(View.GONE);
            radio_Recycler.setVisibility(View.VISIBLE);
        }
        return !empty;
    }

    @Override
    public void onStart() {
        // The lifecycle methods below only print their name to standard output before deferring to
        // Fragment.
        System.out.println("onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        System.out.println("onResume");
        super.onResume();

    }




    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
