/*
 * Fills spinner rows from a list of City objects, showing each city's name and its size count.
 * getView and getDropDownView both build their row through createItemView, so the closed spinner
 * and its drop-down rows look the same.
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
import sylario.wradio.space.City;

public class CityAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final int mResource;
    private final LayoutInflater mInflater;
    private final List<City> items;

    /**
     * The raw List is stored as List<City>, so every element must be a City or createItemView
     * fails with a ClassCastException.
     */
    public CityAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List objects) {
        super(context, resource, 0, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        items = objects;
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
     * A new view is inflated on every call and convertView is not reused. size is turned into text
     * with String.valueOf because setText with an int would be read as a resource id.
     */
    private View createItemView(int position, View convertView, ViewGroup parent){
        final View view = mInflater.inflate(mResource, parent, false);

        TextView name = view.findViewById(R.id.selector_text_item);
        TextView size = view.findViewById(R.id.selector_size);

        City city = items.get(position);

        name.setText(city.name);
        size.setText(String.valueOf(city.size));
        return view;
    }

}
