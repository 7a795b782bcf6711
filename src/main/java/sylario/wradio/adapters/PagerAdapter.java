/*
 * Extends FragmentPagerAdapter over the given FragmentManager and keeps the page count passed to
 * the constructor in counts.
 */
package sylario.wradio.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PagerAdapter extends FragmentPagerAdapter
{
    /**
     * Defaults to 0 and is set only by the constructor.
     */
    int counts = 0;

    public PagerAdapter(FragmentManager fm, int counts) {
        super(fm);
        this.counts = counts;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return null;
    }


}
