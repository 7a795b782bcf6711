/*
 * Fills spinner rows from a list of Country objects, each with a name, a size count and a flag
 * image. The closed view and the drop-down rows both come from createItemView, which inflates a
 * new row each time and finds the flag by its resource name.
 */
package sylario.wradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import sylario.wradio.R;
import sylario.wradio.space.Country;

public class CoutryAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final int mResource;
    private final LayoutInflater mInflater;
    private final List<Country> items;
    private String packageName;

    /**
     * The package name is read once here for the flag lookups. The raw List must hold only Country
     * objects, because it is read back as List<Country>.
     */
    public CoutryAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List objects) {
        super(context, resource, 0, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        items = objects;
        packageName = context.getPackageName();
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return  createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent){
        final View view = mInflater.inflate(mResource, parent, false);

        TextView name = view.findViewById(R.id.selector_text_item);
        TextView size = view.findViewById(R.id.selector_size);
        ImageView flag = view.findViewById(R.id.selector_flag);

        Country country = items.get(position);
        // The flag is the mipmap named flag_ plus the country code, so code fr resolves to
        // flag_fr. getIdentifier returns 0 when no such resource exists.
        int id = mContext.getResources().getIdentifier("flag_"+country.code, "mipmap", packageName);
        flag.setImageResource(id);
        name.setText(country.name);
        size.setText(String.valueOf(country.size));
        return view;
    }

}
