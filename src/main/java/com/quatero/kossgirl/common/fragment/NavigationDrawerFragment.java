/*
 * Provides the side menu used by the template screens. It inflates the menu list, sends each click
 * to the hosting activity through NavigationDrawerCallback, and then closes the drawer. The host
 * must implement that callback. It must also pass its DrawerLayout to setUp before any click,
 * lock-mode or open call. setUp registers the fragment as the drawer listener, so slide movements
 * reach the host too.
 */
package com.quatero.kossgirl.common.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.KossGirlApplication;
import com.quatero.kossgirl.common.UserSession;

/**
 * This fragment aims to display a menu from which the user can navigate
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener, DrawerLayout.DrawerListener {

    /**
     * Models to be implemented by callback activities
     */
    public interface NavigationDrawerCallback {
        void onNavigationDrawerPositionUpdate();
        void onNavigationDrawerSelectRequests();
        void onNavigationDrawerSelectMissions();
        void onNavigationDrawerSelectHistorical();
        void onNavigationDrawerSelectMyAccount();
        void onNavigationDrawerSelectMyBalance();
        void onNavigationDrawerSelectParameters();
        void onNavigationDrawerSelectLogout();
    }

    /** List View's items */
    protected ListView navDrawerListView;

    /** Drawer layout containing navigationDrawer */
    private DrawerLayout drawerLayout;

    /** Menu items adapter */
    private NavigationDrawerAdapter adapter;

    /** Callback */
    private NavigationDrawerCallback listener;

    private UserSession userSession;

    /** Default constructor */
    public NavigationDrawerFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = ((KossGirlApplication)getActivity().getApplicationContext()).getUserSession();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is assigned both here and in onAttach. Either cast throws
        // ClassCastException if the host does not implement NavigationDrawerCallback.
        listener = (NavigationDrawerCallback) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On platform versions that only call onAttach(Activity), this method does not run, and
        // the assignment in onActivityCreated provides the listener instead.
        listener = (NavigationDrawerCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes the null checks ignore clicks and slides that arrive after
        // detachment.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        navDrawerListView = (ListView) view.findViewById(R.id.nav_drawer_items_listview);

        // Init adapter
        adapter = new NavigationDrawerAdapter(getActivity().getApplicationContext());

        navDrawerListView.setAdapter(adapter);

        navDrawerListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Positions follow the menu order: 0 requests, 1 missions, 2 account, 3 balance, 4 historical,
     * 6 logout. Any other position opens parameters.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener, a click does nothing and the drawer stays open.
        if (listener != null) {
            switch (position) {
                case 0:
                    listener.onNavigationDrawerSelectRequests();
                    break;
                case 1:
                    listener.onNavigationDrawerSelectMissions();
                    break;
                case 2:
                    listener.onNavigationDrawerSelectMyAccount();
                    break;
                case 3:
                    listener.onNavigationDrawerSelectMyBalance();
                    break;
                case 4:
                    listener.onNavigationDrawerSelectHistorical();
                    break;
                // For example, position 5 has no case of its own and falls to the default branch,
                // as does any position above 6.
                case 6:
                    listener.onNavigationDrawerSelectLogout();
                    break;
                default:
                    listener.onNavigationDrawerSelectParameters();
                break;
            }
            // drawerLayout is set only by setUp, so setUp must have run before any item is
            // clicked.
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (listener != null) {
            // This fires on every slide step, so the host callback runs many times during a single
            // open or close.
            listener.onNavigationDrawerPositionUpdate();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Set necessary data
     * @param drawerLayout DrawerLayout - Drawer Layout reference
     */
    public void setUp(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        // START matches the edge that openDrawer and closeDrawer use, so the shadow appears on the
        // same side as the drawer.
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // This registration is what routes onDrawerSlide to the host callback.
        this.drawerLayout.addDrawerListener(this);
    }

    /**
     * Set Lock Drawer mode
     * @param mode int - DrawerLayout.LOCK_MODE_UNLOCKED allow to open
     */
    public void setDrawerLockMode(int mode) {
        // TemplateActivity.setModeNavMenu calls this. LOCK_MODE_LOCKED_CLOSED keeps the drawer
        // shut and blocks swipe-opening, while LOCK_MODE_UNLOCKED allows it.
        drawerLayout.setDrawerLockMode(mode);
    }

    /**
     * Open drawer
     */
    public void openDrawer() {
        // Like the other drawer methods, this needs setUp to have run first.
        drawerLayout.openDrawer(Gravity.START);
    }
}
