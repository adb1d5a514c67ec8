/*
 * Builds the drawer menu from the string resources in titles and maps a tapped row's position to a
 * section fragment. That fragment replaces whatever is in content_frame, and then the drawer
 * closes. The dashboard is shown on first launch only. Sections built on BaseFragment reach back
 * into mDrawerLayout to wire their toolbar toggle, which is why that field is public.
 */
package com.dravavex.rajatracker.development;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravavex.rajatracker.development.fragments.AccountFragment;
import com.dravavex.rajatracker.development.fragments.DashboardFragment;
import com.dravavex.rajatracker.development.fragments.MapsFragment;
import com.dravavex.rajatracker.development.fragments.PoiFagment;
import com.dravavex.rajatracker.development.fragments.tabs.TabFragment;

/**
 * Main screen after sign-in: a navigation drawer whose rows replace the content with one section.
 */
public class DrawerActivity extends AppCompatActivity {
	public DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	/**
	 * Order matters: row i here is handled by case i in selectItem, so adding or moving a title
	 * needs the same change there.
	 */
	int[] titles = {R.string.title_dashboard, R.string.title_maps, R.string.tabs_poi,
			R.string.title_poi_list, R.string.flexible_space_with_image_menu_titlee};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_main);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		String[] menu = new String[titles.length];
		for (int i = 0; i < titles.length; i++) {
			menu[i] = getString(titles[i]);
		}
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menu));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		// On re-creation the fragment manager restores the section that was showing, so replacing
		// it again is skipped.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	void selectItem(int position) {
		Fragment fragment;
		switch (position) {
			case 1:
				fragment = MapsFragment.newInstance();
				break;
			case 2:
				fragment = PoiFagment.newInstance();
				break;
			case 3:
				fragment = TabFragment.newInstance(getString(R.string.title_poi_list));
				break;
			case 4:
				fragment = AccountFragment.newInstance();
				break;
			// Position 0, and any position past the cases, opens the dashboard.
			default:
				fragment = DashboardFragment.newInstance();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		mDrawerLayout.closeDrawer(mDrawerList);
	}
}
