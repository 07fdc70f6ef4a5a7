/*
 * Serves as the base screen with a header and a side drawer. onCreate loads the template layout,
 * connects the drawer fragment to its DrawerLayout, and finds the header views. It then picks menu
 * or back-button mode from the session's offline flag and builds the Retrofit API service.
 * Subclasses call setBodyView and setHeaderTitle after super.onCreate to fill the content frame.
 * Drawer choices arrive through the NavigationDrawerCallback methods; each one finishes the
 * current screen and starts the chosen one, unless that screen is already showing.
 */
package com.quatero.kossgirl.common.template;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatero.kossgirl.R;
import com.quatero.kossgirl.balance.BalanceActivity;
import com.quatero.kossgirl.common.Const;
import com.quatero.kossgirl.common.KossGirlApplication;
import com.quatero.kossgirl.common.UserSession;
import com.quatero.kossgirl.common.fragment.NavigationDrawerFragment;
import com.quatero.kossgirl.data.DataController;
import com.quatero.kossgirl.historical.HistoricalActivity;
import com.quatero.kossgirl.home.HomeActivity;
import com.quatero.kossgirl.login.LoginActivity;
import com.quatero.kossgirl.missions.MissionsActivity;
import com.quatero.kossgirl.parameters.ParametersActivity;
import com.quatero.kossgirl.profile.ProfileActivity;

import retrofit.RestAdapter;

/**
 * Base activity providing a navigation drawer menu
 * Content can be set via setBodyView()
 */
public class TemplateActivity extends FragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallback {

    /** API service */
    public DataController apiService;

    /**
     * Taken from the application object in onCreate. Subclasses use it for the API token and for
     * logout.
     */
    protected UserSession userSession;

    /** Menu */
    protected NavigationDrawerFragment navigationDrawer;
    /** Home arrow layout */
    protected RelativeLayout homeArrowDrawerLayout;
    /** Ligne d'entête */
    protected ImageButton headerNavMenuButton;
    protected ImageButton headerBackButton;
    protected TextView headerTitleTextView;

    /** Container of the body layout */
    protected FrameLayout contentFrameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, as the framework requires for window features; it
        // removes the default title bar because the layout draws its own header.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_template);

        userSession = ((KossGirlApplication)getApplicationContext()).getUserSession();

        // Récupère le gestionnaire de tiroir de navigation
        this.navigationDrawer = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.home_navigation_drawer);

        // setUp must come before setModeNavMenu below, which calls the fragment's
        // setDrawerLockMode and needs the DrawerLayout that setUp stores.
        navigationDrawer.setUp((DrawerLayout) findViewById(R.id.home_drawer_layout));

        homeArrowDrawerLayout = (RelativeLayout) findViewById(R.id.home_arrow_drawer_layout);

        contentFrameLayout = (FrameLayout) findViewById(R.id.home_content_frame);

        headerNavMenuButton = (ImageButton) findViewById(R.id.header_nav_menu_button);
        headerTitleTextView = (TextView) findViewById(R.id.header_title_textview);
        headerBackButton    = (ImageButton) findViewById(R.id.header_back_button);

        // The header buttons must be found before this call, because it toggles their visibility.
        setModeNavMenu();

        // Each screen builds its own client for Const.API_URL, so subclasses may use apiService
        // only after super.onCreate returns.
        apiService = new RestAdapter.Builder()
                .setEndpoint(Const.API_URL)
                .build()
                .create(DataController.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Affiche le tiroir de navigation lorsqu'un clic est effectué sur le menu de navigation
     * @param view Vue qui a suscité l'appel (ici l'ImageView)
     */
    public void openNavMenu(View view) {
        // The View parameter matches the signature Android needs for onClick handlers named in
        // layout XML; the view itself is ignored.
        navigationDrawer.openDrawer();
    }

    /**
     * Revenir à la page précedente si un clic est effectué sur la fleche de ligne 1
     * @param view Vue qui a usçiter l'appel
     */
    public void onBackClicked(View view) {
        // finish returns to whatever screen lies below this one on the back stack.
        finish();
    }

    /**
     * Callback when drawer menu's position changed.
     */
    @Override
    public void onNavigationDrawerPositionUpdate() {
    }

    @Override
    public void onNavigationDrawerSelectRequests() {
        // The current screen is finished before the target starts, so drawer navigation replaces
        // screens rather than stacking them. Picking the screen already shown does nothing here,
        // and the drawer just closes.
        if (!(this instanceof HomeActivity)) {
            finish();
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectMissions() {
        if (!(this instanceof MissionsActivity)) {
            finish();
            Intent intent = new Intent(this, MissionsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectHistorical() {
        if (!(this instanceof HistoricalActivity)) {
            finish();
            Intent intent = new Intent(this, HistoricalActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectMyAccount() {
        if (!(this instanceof ProfileActivity)) {
            finish();
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectMyBalance() {
        if (!(this instanceof BalanceActivity)) {
            finish();
            Intent intent = new Intent(this, BalanceActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectParameters() {
        if (!(this instanceof ParametersActivity)) {
            finish();
            Intent intent = new Intent(this, ParametersActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectLogout() {
        // Logout runs whatever screen is current. It clears the stored token, user data, id, email
        // and offline flag, then opens login.
        finish();
        userSession.logOut();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Défini la View qui sera utilisée comme le corps de la page
     * @param layoutResID le layout.xml du corps
     */
    public void setBodyView(int layoutResID) {
        // Inflating with a null parent means the body root's layout_ attributes are not applied.
        // Each call appends a view, so a second call stacks another body in the same frame.
        contentFrameLayout.addView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * Défini le titre de la page au centre de l'entête et sa couleur
     * @param title Titre à mettre
     * @param colorId Color's id
     */
    public void setHeaderTitle(int title, int colorId) {
        headerTitleTextView.setText(title);
        // colorId must be a color resource id, such as R.color.black as passed by BalanceActivity,
        // resolved through ContextCompat; it is not a packed color value.
        headerTitleTextView.setTextColor(ContextCompat.getColor(this, colorId));
    }

    /**
     * Sets initial menu's mode
     */
    public void setModeNavMenu() {
        // Affiche l'icône du menu de navigation
        if (userSession.getUserOffline()) {
            // In offline mode the drawer cannot be swiped open, and the back button replaces the
            // menu button.
            navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            headerNavMenuButton.setVisibility(View.INVISIBLE);
            headerBackButton.setVisibility(View.VISIBLE);
        }
        else {
            navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            headerNavMenuButton.setVisibility(View.VISIBLE);
            headerBackButton.setVisibility(View.INVISIBLE);
        }
    }
}
