/*
 * Turns a fixed array of string resource ids into the drawer's labels, all added once in the
 * constructor, so a row's position is its index in ITEMS.
 */
package com.quatero.kossgirl.common.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quatero.kossgirl.R;

/**
 * The drawer's entries, in the order NavigationDrawerFragment.onItemClick expects
 */
public class NavigationDrawerAdapter extends ArrayAdapter<String> {

    /**
     * Reordering or inserting entries here shifts every position the click handler receives.
     */
    private static final int[] ITEMS = {
            R.string.nav_drawer_requests,
            R.string.nav_drawer_missions,
            R.string.nav_drawer_my_account,
            R.string.nav_drawer_my_balance,
            R.string.nav_drawer_historical,
            R.string.nav_drawer_parameters,
            R.string.nav_drawer_logout
    };

    public NavigationDrawerAdapter(Context context) {
        super(context, R.layout.cell_nav_drawer);
        // Each id is resolved with the given context, so labels follow its current locale.
        for (int item : ITEMS) {
            add(context.getString(item));
        }
    }
}
