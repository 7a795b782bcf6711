/*
 * Lists Country entries in country_item rows of a RecyclerView, each with a name and a flag found
 * by its resource name. The package name used for that lookup is read once in the constructor. A
 * tap on a row passes its position to the ClickListener registered through onClickListener.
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
import sylario.wradio.space.Country;

public class SwitchCountryAdapter extends RecyclerView.Adapter<SwitchCountryAdapter.CountryItem>{
    ArrayList<Country> block;
    private Context context;
    private String packageName;

    private RadioAdapter.ClickListener clickListen; public void onClickListener(RadioAdapter.ClickListener c){ clickListen = c; }

    public SwitchCountryAdapter(ArrayList<Country> block, Context context){
        this.block = block;
        this.context = context;
        packageName = context.getPackageName();
    }

    @NonNull
    @Override
    public CountryItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_item,parent,false);
        return new CountryItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryItem holder, final int position) {
        holder.name.setText(block.get(position).name);
        // The flag is the mipmap named flag_ plus the country code, so code fr gives flag_fr.
        // getIdentifier yields 0 when no such resource exists.
        int id = context.getResources().getIdentifier("flag_"+block.get(position).code, "mipmap", packageName);
        holder.flag.setImageResource(id);
        // The tag carries the position for the shared lineListener, which calls clickListen
        // directly, so onClickListener must be set before any row is tapped.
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


    /**
     * Caches the row, name and flag views once per holder so that binding does not search the
     * layout again.
     */
    class CountryItem extends RecyclerView.ViewHolder {
        LinearLayout item;
        TextView name;
        ImageView flag;

        CountryItem(View itemView) {
            super(itemView);
                item = itemView.findViewById(R.id.item);
                name = itemView.findViewById(R.id.name);
                flag = itemView.findViewById(R.id.flag);
        }
    }
}
