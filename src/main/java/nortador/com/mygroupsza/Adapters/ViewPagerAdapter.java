/*
 * Supplies the two pages of the main pager. Page 0 is MainActivity's categoriesFragment and page 1
 * its groupsFragment. Each page gets a Bundle holding its own index under "position".
 */
package nortador.com.mygroupsza.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import nortador.com.mygroupsza.Activities.MainActivity;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	Context context;
	/**
	 * Indexed by page position, so its order must match getItem and its length getCount's 2.
	 */
	String[] titles = {"Categories", "Latest Groups"};
	int current_position;
	public ViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		// Must be a MainActivity, since getItem casts it to read the fragment fields.
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Holds the last index the pager requested, which can be a neighbouring page rather than
		// the one on screen.
		this.current_position = position;

		Fragment fragment = null;

		if(position == 1) {
			fragment = ((MainActivity)context).groupsFragment;
		} else if (position == 0) {
			fragment = ((MainActivity)context).categoriesFragment;
		}

		Bundle args = new Bundle();
		args.putInt("position", position);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titles[position];
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public float getPageWidth(int position) {
		return super.getPageWidth(position);
	}

	public int getPagePosition() {
		return this.current_position;
	}
}
