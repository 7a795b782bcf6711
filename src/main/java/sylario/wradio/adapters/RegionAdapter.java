/*
 * Fills spinner rows from a list of Region objects, showing each region's name and its size count.
 * The closed spinner and its drop-down rows both come from createItemView, so they look the same.
 */
package sylario.wradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import sylario.wradio.R;
import sylario.wradio.space.Region;

public class RegionAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final int mResource;
    private final LayoutInflater mInflater;
    private final List<Region> items;
    private String packageName;

    /**
     * The raw List is stored as List<Region>, so it must hold only Region objects. The base
     * adapter gets 0 as its text view id because both view methods are overridden and build rows
     * themselves.
     */
    public RegionAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List objects) {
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

    /**
     * A new row is inflated on each call rather than reusing convertView. size goes through
     * String.valueOf so that setText does not treat the int as a resource id.
     */
    private View createItemView(int position, View convertView, ViewGroup parent){
        final View view = mInflater.inflate(mResource, parent, false);

        TextView name = view.findViewById(R.id.selector_text_item);
        TextView size = view.findViewById(R.id.selector_size);

        Region region = items.get(position);

        name.setText(region.name);
        size.setText(String.valueOf(region.size));
        return view;
    }

}
