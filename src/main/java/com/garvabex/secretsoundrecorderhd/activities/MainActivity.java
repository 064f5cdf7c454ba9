/*
 * Sets up the home screen: a pager with one page holding a FileViewerFragment, a tab strip styled
 * and bound to that pager, and an options menu whose settings entry opens SettingsActivity. Drive
 * sign-in and folder results reach this screen through the DriveResultActivity base.
 */
package com.garvabex.secretsoundrecorderhd.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.garvabex.secretsoundrecorderhd.free.R;
import com.garvabex.secretsoundrecorderhd.ui.FileViewerFragment;
import com.garvabex.secretsoundrecorderhd.view.SlidingTabLayout;

/**
 * The launcher: the tab strip over a pager whose page is the recordings list.
 */
public class MainActivity extends DriveResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only for a page it has not yet added, so
                // creating a new fragment here does not duplicate the list.
                return new FileViewerFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Every position gets the same title, since there is only one page.
                return getString(R.string.tab_saved_recordings);
            }
        });
        SlidingTabLayout tabs = findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setSelectedIndicatorColors(Color.parseColor("#FF7043"));
        tabs.setTabViewTextColor(Color.LTGRAY);
        tabs.setTabViewSelectedTextColor(Color.WHITE);
        tabs.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the inherited handling.
        if (item.getItemId() != R.id.action_settings) return super.onOptionsItemSelected(item);
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }
}
