package sylario.wradio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sylario.wradio.adapters.AudioListAdapter;
import sylario.wradio.adapters.RadioAdapter;
import sylario.wradio.space.AudioField;

/**
 * Tab with the recent tracks of all stations. MainActivity fills audio_list (openPlaylist) and
 * empties it (clear_playlist); a tap opens the track's details.
 */
public class PlaylistFragment extends Fragment {

    public ArrayList<AudioField> audio_list;
    public AudioListAdapter audio_list_adapter;
    RecyclerView audio_list_recycler;
    TextView is_not_playlist;
    Context ctx;
    PopupAudioInfo popupAudioInfo;

    /**
     * The system needs this no-argument constructor to recreate the fragment. The fields are then
     * filled in by init from onCreateView.
     */
    public PlaylistFragment() {

    }

    public PlaylistFragment(Context _ctx, PopupAudioInfo _popupAudioInfo) {
        init(_ctx, _popupAudioInfo);
    }

    private void init(Context _ctx, PopupAudioInfo _popupAudioInfo) {
        ctx = _ctx;
        popupAudioInfo = _popupAudioInfo;
        audio_list = new ArrayList<>();
        audio_list_adapter = new AudioListAdapter(audio_list, ctx);
        // tracks of all stations: the first row is not the live one
        audio_list_adapter.live = false;
        audio_list_adapter.onClickListener(new RadioAdapter.ClickListener() {
            @Override
            public void cb(int position) {
                popupAudioInfo.showAudioInfo(audio_list.get(position));
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On recreation the fields come from the host activity, and this instance replaces the
        // one in pageViewAdapter.
        if (savedInstanceState != null) {
            MainActivity mA = ((SysEngine.EngineVaritables) getActivity()).getMainActivity();
            Context _ctx = ((SysEngine.EngineVaritables) getActivity()).getMainContext();
            init(_ctx, mA.popupAudioInfo);
            mA.pageViewAdapter.playlistFragment = this;
        }
        View view = _inflater.inflate(R.layout.playlist_fragment, container, false);

        audio_list_recycler = (RecyclerView) view.findViewById(R.id.audio_list_recycler);
        is_not_playlist = (TextView) view.findViewById(R.id.is_not_playlist);

        audio_list_recycler.setLayoutManager(new LinearLayoutManager(ctx));
        audio_list_recycler.setAdapter(audio_list_adapter);
        updateVisibility();
        return view;
    }

    /**
     * The placeholder when there are no tracks, the list otherwise. Runs after onCreateView.
     */
    public void updateVisibility() {
        if (audio_list.size() == 0) {
            is_not_playlist.setVisibility(View.VISIBLE);
            audio_list_recycler.setVisibility(View.GONE);
        } else {
            is_not_playlist.setVisibility(View.GONE);
            audio_list_recycler.setVisibility(View.VISIBLE);
        }
    }
}
