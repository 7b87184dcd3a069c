/*
 * Supplies one pager page per sound effect category, each a sfxCategoryFragment built for that
 * category, and uses the category's title as the page label.
 */
package com.ixvitro.sleep.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixvitro.sleep.Fragments.sfxCategoryFragment;
import com.ixvitro.sleep.Models.sfxCategory;

import java.util.List;

public class sfxSectionAdapter extends FragmentStatePagerAdapter {
    public List<sfxCategory> categories;

    public sfxSectionAdapter(FragmentManager fm, List<sfxCategory> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter may call this again for a page whose fragment it has
        // destroyed, so each call builds a fresh instance.
        return sfxCategoryFragment.newInstance(categories.get(position));
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).title;
    }
}
