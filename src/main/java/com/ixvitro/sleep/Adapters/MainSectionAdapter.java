/*
 * Supplies the four fixed pages of the main pager. The pager calls getItem for a position only
 * when it needs that page's fragment, and each call builds a new instance.
 */
package com.ixvitro.sleep.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvitro.sleep.Fragments.customizeFragment;
import com.ixvitro.sleep.Fragments.favoriteFragment;
import com.ixvitro.sleep.Fragments.settingsFragment;
import com.ixvitro.sleep.Fragments.soundsFragment;

/**
 * MainActivity's pages: 0 sounds, 1 custom, 2 favorites, 3 settings.
 */
public class MainSectionAdapter extends FragmentPagerAdapter {

    public MainSectionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return soundsFragment.newInstance();
            case 1:
                return customizeFragment.newInstance();
            case 2:
                return favoriteFragment.newInstance();
            // Position 3 lands here, as would any position outside 0 to 2. The pager asks only for
            // positions below getCount.
            default:
                return settingsFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must match the switch. Raising it without adding a case would only add more settings
        // pages.
        return 4;
    }
}
