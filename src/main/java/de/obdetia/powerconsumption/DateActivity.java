/*
 * Hosts three swipeable pages under action-bar tabs and keeps the two in step: a page change
 * selects the matching tab, and selecting a tab moves the pager. The pager adapter builds a
 * Zahlerstand, Verbrauch or Abschlag fragment for positions 0, 1 and 2. The tab listener relies on
 * viewPager, so the pager is set up before any tab is added.
 */
package de.obdetia.powerconsumption;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public class DateActivity extends FragmentActivity implements ActionBar.TabListener {

	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date);

		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));
		// Zahlerstand writes Verbrauch's static fields and Verbrauch writes Abschlag's, so all
		// three pages stay created.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the tab that is already selected only reaches the empty
				// onTabReselected, so this listener and onTabSelected do not call each other in a
				// loop.
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Tab order follows the pages: 0 Zahlerstand, 1 Verbrauch, 2 Abschlag
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_zahlerstand).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_verbrauch).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_abschlag).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Adding the first tab selects it and calls this method, which is why viewPager must be
		// assigned before the tabs are added.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Static, so the adapter holds no reference to the activity.
	 */
	private static class TabsPagerAdapter extends FragmentPagerAdapter {

		TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new Zahlerstand();
			case 1:
				return new Verbrauch();
			// Every position from 2 upward gives Abschlag; getCount keeps positions within 0 to 2.
			default:
				return new Abschlag();
			}
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
}
