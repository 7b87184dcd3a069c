/*
 * Checks MainActivity's four-tab bar. Each tab click moves the ViewPager to its page, sets the
 * header title, gives that tab's label the primaryAccent2 colour and shows favBg only on page 1.
 * The second loop changes the page on the pager itself, to show that the same updates follow page
 * changes and not only clicks.
 */
package com.ixvitro.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixvitro.sleep.activity.MainActivity;
import com.jinxun.shuim.R;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensMainWithFourTabs() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.viewPager);
        TextView header = main.findViewById(R.id.mytext);
        View favBg = main.findViewById(R.id.favBg);
        int selected = ContextCompat.getColor(main, R.color.primaryAccent2);
        assertEquals(4, pager.getAdapter().getCount());

        int[] tabs = {R.id.Sounds, R.id.Custom, R.id.Favorites, R.id.Settings};
        int[] labels = {R.id.SoundsT, R.id.CustomT, R.id.FavoritesT, R.id.SettingsT};
        String[] titles = {"睡眠", "冥想", "收藏夹", "设置"};
        // The pages are visited out of order, so each tab is reached from a different page.
        for (int page : new int[]{2, 1, 3, 0}) {
            click(main.findViewById(tabs[page]));
            assertEquals(page, pager.getCurrentItem());
            assertEquals(titles[page], header.getText().toString());
            assertEquals(selected, ((TextView) main.findViewById(labels[page])).getCurrentTextColor());
            assertEquals(page == 1 ? View.VISIBLE : View.INVISIBLE, favBg.getVisibility());
        }
        for (int page : new int[]{1, 3}) {
            pager.setCurrentItem(page, false);
            idle();
            assertEquals(titles[page], header.getText().toString());
            assertEquals(selected, ((TextView) main.findViewById(labels[page])).getCurrentTextColor());
            // Tab 0's label loses the selected colour once another page is shown.
            assertNotEquals(selected, ((TextView) main.findViewById(labels[0])).getCurrentTextColor());
            assertEquals(page == 1 ? View.VISIBLE : View.INVISIBLE, favBg.getVisibility());
        }
    }
}
