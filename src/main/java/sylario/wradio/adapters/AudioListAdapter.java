/*
 * Binds a list of AudioField entries to playlist_radio_item rows in a RecyclerView, showing a
 * time, title, artist and cover on each row. Each bind picks its text and image source from the
 * entry's itunes flag. A live badge marks only the first row, and only while live is true. Taps go
 * through one shared listener, which reads the row position from the view tag and passes it to the
 * ClickListener registered through onClickListener.
 */
package sylario.wradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sylario.wradio.R;
import sylario.wradio.space.AudioField;
import sylario.wradio.utils.ImageLoader;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioItem>{

    private final ArrayList<AudioField> block;
    private Context context;

    private RadioAdapter.ClickListener clickListen; public void onClickListener(RadioAdapter.ClickListener c){ clickListen = c; }
    private RadioAdapter.ClickListener clickItemOptionsListen;

    private ImageLoader il;

    private int row_index = -1, default_image = R.drawable.default_background_icon;
    public int playid = -1;
    public boolean is_play = false, live = true;

    private RadioAdapter.LoadMoreAlbums onLoadMoreListener;

    private int visibleThreshold = 5, lastVisibleItem, totalItemCount;
    public boolean is_loading = false;
    private boolean isLoading;


    /**
     * The list is kept by reference, so changes the caller makes to it appear once the caller
     * notifies the adapter. The ImageLoader is created once here and reused for every row.
     */
    public AudioListAdapter(ArrayList<AudioField> block, Context context){
        this.block = block;
        this.context = context;
        il = new ImageLoader(context);
    }


    @NonNull
    @Override
    public AudioItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_radio_item,parent,false);
        return new AudioItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioItem holder, final int position) {

        holder.time.setText(block.get(position).time);

        // The badge is set to GONE on every other row because holders are recycled. Without the
        // else branch, a holder that once showed row 0 would keep its badge.
        if(position==0 && live) holder.live.setVisibility(View.VISIBLE);
        else holder.live.setVisibility(View.GONE);

        // Entries with itunes set show title and artist, and their smcover image is passed to the
        // ImageLoader together with the default drawable. Other entries show r_title and r_artist
        // with only the default drawable.
        if(block.get(position).itunes){
            holder.title.setText(block.get(position).title);
            holder.artist.setText(block.get(position).artist);
            holder.itunes.setVisibility(View.GONE);
            il.DisplayImage(default_image,block.get(position).smcover,holder.image);
        } else {
            holder.title.setText(block.get(position).r_title);
            holder.artist.setText(block.get(position).r_artist);
            holder.itunes.setVisibility(View.GONE);
            holder.image.setImageResource(default_image);
        }

        // Storing the position in the tag lets the single lineListener report which row was
        // tapped. onClickListener must be called before any tap, since the listener calls
        // clickListen directly.
        holder.item.setTag(position);
        holder.item.setOnClickListener(lineListener);

    }

    @Override
    public int getItemCount() { return block.size(); }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    private View.OnClickListener lineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickListen.cb((int) v.getTag());
        }
    };


    class AudioItem extends RecyclerView.ViewHolder {
        TextView artist, title, live, time;
        LinearLayout item;
        ImageView itunes, image;

        AudioItem(View itemView) {
            super(itemView);
                artist = itemView.findViewById(R.id.artist);
                title = itemView.findViewById(R.id.title);
                live = itemView.findViewById(R.id.live);
                time = itemView.findViewById(R.id.time);
                itunes = itemView.findViewById(R.id.itunes);
                image = itemView.findViewById(R.id.image);
                item = itemView.findViewById(R.id.item);
        }
    }

}
