/*
 * Shows NewsField entries in news_item rows, each with a type label and a text. An entry of type
 * radio shows the new-station label and its radio field. Every other type shows the message label
 * and its message field. setNewArray replaces the whole list and redraws all rows.
 */
package sylario.wradio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sylario.wradio.R;
import sylario.wradio.space.NewsField;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsItm>{

    private ArrayList<NewsField> block;

    public NewsAdapter(ArrayList<NewsField> block){
        this.block = block;
    }

    /**
     * notifyDataSetChanged is used because the new list can differ from the old one in both length
     * and content, so no narrower notification fits.
     */
    public void setNewArray(ArrayList<NewsField> block){
        this.block = block;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewsItm onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item,parent,false);
        return new NewsItm(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsItm holder, final int position) {

        // type must not be null, since equals is called on it. Any value other than radio falls to
        // the message branch.
        if(block.get(position).type.equals("radio")){
            holder.type.setText(new_radio);
            holder.text.setText(block.get(position).radio);
        } else {
            holder.type.setText(message);
            holder.text.setText(block.get(position).message);
        }

    }

    @Override
    public int getItemCount() { return block.size(); }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Fixed label texts for the type view; they are held here rather than read from string
     * resources.
     */
    String
            new_radio = "Добавили новую радиостанцию",
            message = "Сообшение";

    class NewsItm extends RecyclerView.ViewHolder {
        TextView type, text;

        NewsItm(View itemView) {
            super(itemView);
                type = itemView.findViewById(R.id.type);
                text = itemView.findViewById(R.id.text);
        }
    }


}
