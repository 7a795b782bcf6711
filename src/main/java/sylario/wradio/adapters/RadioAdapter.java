/*
 * Binds RadioField stations to radio_item rows and keeps play state for one station. playid holds
 * that station's id and row_index its row, while the is_play, is_loading and is_error flags decide
 * that row's status icon, spinner and report button. Callers change this state through
 * playPosition, play, pause, startLoad, compleateLoad, error and endPlayAdapter, and each redraws
 * only the rows involved. A scroll listener requests more stations through LoadMoreAlbums as the
 * end nears. Row, options and report taps pass the row position to their ClickListener.
 */
package sylario.wradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sylario.wradio.R;
import sylario.wradio.space.RadioField;
import sylario.wradio.utils.ImageLoader;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioItem>{
    public ArrayList<RadioField> block;
    private Context context;

    /**
     * One callback type serves row taps, option taps and report taps, and each receives the
     * adapter position stored in the tapped view's tag.
     */
    public interface ClickListener { void cb(int position); }
    private ClickListener clickListen; public void onClickListener(ClickListener c){ clickListen = c; }
    private ClickListener reportListen; public void onClickReport(ClickListener c){ reportListen = c; }
    private ClickListener clickItemOptionsListen; public void onClickItemOptionsListener(ClickListener c){ clickItemOptionsListen = c; }

    private ImageLoader il;

    private int row_index = -1, default_image = R.drawable.default_background_icon;
    /**
     * playid is compared with RadioField.id in onBindViewHolder, so the highlight follows the
     * station rather than a row position. max_size stops scroll loading once block holds 100 or
     * more entries.
     */
    public int playid = -1, max_size = 100;
    /**
     * is_loading drives the spinner on the playing row, while isLoading below gates load-more
     * requests. is_need_scrollLoad switches automatic loading on or off.
     */
    public boolean is_play = false, is_error = false, is_loading = false, is_need_scrollLoad = true;

    public interface LoadMoreAlbums { void onLoadMore(); }
    private LoadMoreAlbums onLoadMoreListener;

    private int visibleThreshold = 8, lastVisibleItem, totalItemCount;
    public boolean isLoading;


    /**
     * The RecyclerView must already have a LinearLayoutManager, since it is cast here and captured
     * by the scroll listener. A layout manager set later is not seen.
     */
    public RadioAdapter(RecyclerView recyclerView, final ArrayList<RadioField> block, Context context, ImageLoader il){
        this.block = block;
        this.context = context;
        this.il = il;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: 40 items with the last visible at 32 gives 40 <= 32 + 8, so a load
                // fires. isLoading stays true until the caller clears it. This check reads the
                // current block field, so a list swapped in by setList counts.
                if(is_need_scrollLoad)if (!isLoading && RadioAdapter.this.block.size() < max_size && totalItemCount <= (lastVisibleItem + visibleThreshold)){
                    if (onLoadMoreListener != null) { onLoadMoreListener.onLoadMore(); }
                    isLoading = true;
                }
            }
        });
    }
    public void setOnLoadMoreListener(LoadMoreAlbums loadMoreListener) {
        onLoadMoreListener = loadMoreListener;
    }

    /**
     * Only the reference is replaced. The caller must notify the adapter so that rows are rebound
     * against the new list.
     */
    public void setList(ArrayList<RadioField> block){ this.block = block; }

    /**
     * compleateLoad and startLoad flip the spinner flag and redraw only the row last passed to
     * playPosition, because row_index starts at -1 and changes only there.
     */
    public void compleateLoad(){
        is_loading = false;
        notifyItemChanged(row_index);
    }

    public void startLoad(){
        is_loading = true;
        notifyItemChanged(row_index);
    }

    /**
     * Clearing playid means no station matches in onBindViewHolder, so the old row is redrawn
     * without a status icon. row_index keeps its value.
     */
    public void endPlayAdapter(){
        playid = -1;
        is_loading = false;
        is_play = false;
        is_error = false;
        notifyItemChanged(row_index);
    }

    /**
     * Does nothing on an empty list. Both the previous row and the new row are redrawn so the old
     * highlight clears; for example, moving from row 3 to row 7 notifies 3, then 7.
     */
    public void playPosition(int position, boolean play){
        if(block.size()==0) return;
        this.is_error = false;
        this.is_play = play;
        playid = block.get(position).id;
        int l = row_index;
        row_index = position;
        notifyItemChanged(l);
        notifyItemChanged(row_index);
    }

    /**
     * error, play and pause set a flag that applies to whichever row matches playid. The position
     * argument only chooses which row is redrawn.
     */
    public void error(int position){
        is_error = true;
        notifyItemChanged(position);
    }

    public void play(int position){
        is_play = true;
        notifyItemChanged(position);
    }

    public void pause(int position){
        is_play = false;
        notifyItemChanged(position);
    }


    @NonNull
    @Override
    public RadioItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_item,parent,false);
        return new RadioItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioItem holder, final int position) {
        holder.title.setText(block.get(position).title);

        holder.cordinates.setText(block.get(position).tags);
        holder.item.setTag(position);
        holder.item.setOnClickListener(lineListener);

        holder.options.setTag(position);
        holder.options.setOnClickListener(optionsListener);
        // Options is shown and report hidden on every bind because holders are recycled. The error
        // branch below swaps them on the playing row.
        holder.options.setVisibility(View.VISIBLE);

        holder.report.setVisibility(View.GONE);

        // Only the row whose station id equals playid shows play state. In the error state it
        // shows the error icon and the report button in place of the options and the spinner.
        if(block.get(position).id==playid){

            if(is_error){
                holder.status.setImageResource(R.drawable.on_error);
                holder.loading.setVisibility(View.GONE);
                holder.options.setVisibility(View.GONE);

                holder.report.setVisibility(View.VISIBLE);
                holder.report.setTag(position);
                holder.report.setOnClickListener(reportListener);

            } else {
                if(is_play) holder.status.setImageResource(R.drawable.on_pause);
                else holder.status.setImageResource(R.drawable.on_play);

                if(is_loading) holder.loading.setVisibility(View.VISIBLE);
                else holder.loading.setVisibility(View.GONE);
            }
        } else {
            holder.status.setImageResource(android.R.color.transparent);
            holder.loading.setVisibility(View.GONE);
        }

        if(block.get(position).favorites) holder.favorites.setImageResource(R.drawable.favorite_yes);
        else holder.favorites.setImageResource(R.drawable.favorite_no);

        // The image address is built from the station id, and the default drawable is passed to
        // the ImageLoader alongside it.
        il.DisplayImage(default_image,"https://stations.example/w80img/"+block.get(position).id+".jpg", holder.image);

    }

    @Override
    public int getItemCount() { return block.size(); }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * All three listeners are single shared instances that read the row from the view tag. The
     * matching register method must be called before such a tap, since each callback is invoked
     * directly.
     */
    private View.OnClickListener reportListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reportListen.cb((int) v.getTag());
        }
    };

    private View.OnClickListener lineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickListen.cb((int) v.getTag());
        }
    };

    private View.OnClickListener optionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickItemOptionsListen.cb((int) v.getTag());
        }
    };


    class RadioItem extends RecyclerView.ViewHolder {
        TextView title, cordinates;
        FrameLayout options, report;
        LinearLayout item;
        ImageView image, status, favorites;

        ProgressBar loading;

        RadioItem(View itemView) {
            super(itemView);
                title = itemView.findViewById(R.id.title);
                cordinates = itemView.findViewById(R.id.cordinates);
                item = itemView.findViewById(R.id.item);
                options = itemView.findViewById(R.id.item_options);
                image = itemView.findViewById(R.id.image);
                status = itemView.findViewById(R.id.status);
                favorites = itemView.findViewById(R.id.favorites);
                loading = itemView.findViewById(R.id.loading);
                report = itemView.findViewById(R.id.report_btn);
        }
    }
}
