/*
 * Supplies a ViewPager with pages from an in-memory list: position n returns the nth fragment
 * passed to addFragment. Fragments should be added before the adapter is attached, since getCount
 * reads the current list size.
 */
package hd.video.playerrae;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    FragmentListAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
