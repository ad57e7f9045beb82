/*
 * Supplies the eight pages of a swipeable pager, building a new screen fragment for each position
 * from 0 to 7. FragmentStatePagerAdapter keeps only nearby pages alive and saves the state of the
 * others. getItemPosition makes each data-set change rebuild every page.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.belvevio.db_two_wheeler_tpms_app.ui.datahistory.DataHistoryFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.home.HomeFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.qr_code.QR_code_Fragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.system_info.System_info_Fragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.system_setup.SystemSetupFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.tire_change.TireChangeFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.tire_rotation.IDRotateFragment;
import com.belvevio.db_two_wheeler_tpms_app.ui.user_guide.user_guideFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter  {

    public ViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
    // This will return the fragment for the given page position
    @Override
    public Fragment getItem(int position) {
        try {
            // Each call builds a new instance, and a position outside 0 to 7 falls through the
            // switch and returns null.
            switch (position) {
                case 0: return new HomeFragment();
                case 1: return new DataHistoryFragment();
                case 2: return new TireChangeFragment();
                case 3: return new SystemSetupFragment();
                case 4: return new IDRotateFragment();
                case 5: return new QR_code_Fragment();
                case 6: return new user_guideFragment();
                case 7: return new System_info_Fragment();
            }
        }
        catch(Exception e)
        {
            return null;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must equal the number of switch cases, or the pager asks for a position that has no
        // fragment.
        return 8;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE means no existing page keeps its slot, so notifyDataSetChanged drops and
        // recreates all pages instead of reusing them.
        return PagerAdapter.POSITION_NONE;
    }
}
