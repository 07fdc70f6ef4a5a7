/*
 * Covers the signed-in screens: the open request list and its detail page with accepting, the
 * history list, the navigation drawer, and the parameters menu. Each test signs in, launches
 * screens and drives them through list rows and buttons. It then reads the server object to see
 * what an action changed there. A row opens the detail screen with an isRequest extra, and the
 * detail screen shows or hides its buttons by that value. Resetting the server leaves the app
 * holding a token the server no longer knows, and the app must answer by clearing the session and
 * going back to the welcome screen.
 */
package com.quatero.kossgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.quatero.kossgirl.historical.HistoricalActivity;
import com.quatero.kossgirl.home.DetailActivity;
import com.quatero.kossgirl.home.HomeActivity;
import com.quatero.kossgirl.login.LoginActivity;
import com.quatero.kossgirl.missions.MissionsActivity;
import com.quatero.kossgirl.parameters.ParametersActivity;
import com.quatero.kossgirl.parameters.PasswordActivity;
import com.quatero.kossgirl.parameters.ReglementActivity;
import com.quatero.kossgirl.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6, 9, 13 and 15: requests, detail and accept, history, parameters, drawer. */
public class RequestsAndDrawerTest extends AppTestBase {

    /**
     * Clicks the row at the given position and returns the intent that next reports for the
     * activity, or null when the click started nothing.
     */
    private static Intent openRow(android.app.Activity activity, int listId, int position) {
        shadowOf(list(activity, listId)).performItemClick(position);
        return next(activity);
    }

    @Test
    public void openRequestsAreListedShownAndAccepted() throws Exception {
        signIn();
        HomeActivity home = launch(HomeActivity.class);
        ListView rows = list(home, R.id.requests_listview);
        // The rows arrive from a request, so the test polls until the adapter holds both open
        // requests before reading the first row's name.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("Sophie Bernard", text(rows.getAdapter().getView(0, null, rows), R.id.cell_request_name_textview));

        Intent detailIntent = openRow(home, R.id.requests_listview, 0);
        assertEquals(DetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        // A row from the request list sends isRequest "0", while history rows send "2".
        assertEquals("0", detailIntent.getStringExtra("isRequest"));
        DetailActivity detail = launch(DetailActivity.class, detailIntent);
        // Products appear one per line, each with a "- " prefix and a trailing newline. The price
        // gets a euro sign, and the date reads day-month-year followed by the time.
        assertEquals("- Manucure\n- Pédicure\n", text(detail, R.id.detail_product_name_textview));
        assertEquals("80 €", text(detail, R.id.detail_product_price_textview));
        assertEquals("2", text(detail, R.id.detail_product_persons_textview));
        assertEquals("Le 20-12-2026 à 14:00", text(detail, R.id.detail_product_date_textview));
        assertEquals("12 rue de la Paix, 75002 Paris", text(detail, R.id.detail_product_address_textview));
        // getMapAsync hands over the map at once, so the one-element array is already filled on
        // the next line. The camera must sit on the request's coordinates within 1e-9 degrees.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.detail_map_fragment)).getMapAsync(m -> map[0] = m);
        assertEquals(48.8686, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(2.3314, map[0].getCameraPosition().target.longitude, 1e-9);
        // An open request offers accept but not charge.
        assertFalse(visible(detail, R.id.detail_charge_button));
        assertTrue(visible(detail, R.id.detail_accept_button));

        // Accepting finishes the detail with a toast and sets the request's status on the server
        // to "1". Home then lists one request fewer, and the missions list must reach two entries.
        click(detail, R.id.detail_accept_button);
        waitFor(detail::isFinishing);
        assertEquals("Votre demande a bien été accepté !", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.request("d1").get("status").getAsString());

        home = launch(HomeActivity.class);
        ListView homeRows = list(home, R.id.requests_listview);
        waitFor(() -> homeRows.getAdapter().getCount() == 1);
        MissionsActivity missions = launch(MissionsActivity.class);
        ListView missionRows = list(missions, R.id.missions_listview);
        waitFor(() -> missionRows.getAdapter().getCount() == 2);
    }

    @Test
    public void historyOpensItsMissionsReadOnly() throws Exception {
        signIn();
        HistoricalActivity history = launch(HistoricalActivity.class);
        ListView rows = list(history, R.id.requests_listview);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        Intent detailIntent = openRow(history, R.id.requests_listview, 0);
        // With isRequest "2" the detail is read-only: neither the charge nor the accept button
        // shows.
        assertEquals("2", detailIntent.getStringExtra("isRequest"));
        DetailActivity detail = launch(DetailActivity.class, detailIntent);
        assertEquals("60 €", text(detail, R.id.detail_product_price_textview));
        assertFalse(visible(detail, R.id.detail_charge_button));
        assertFalse(visible(detail, R.id.detail_accept_button));
    }

    @Test
    public void anUnknownTokenEndsTheSession() throws Exception {
        signIn();
        // The intent is built from the server's copy of request d2 while signed in, and the reset
        // then makes the app's token unknown.
        Intent detailIntent = new Intent().putExtra("object", server.request("d2").toString()).putExtra("isRequest", "0");
        server.reset();
        HomeActivity home = launch(HomeActivity.class);
        // Home's list request is refused, so home finishes, opens the welcome screen and clears
        // the token.
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertNull(session.getToken());

        signIn();
        server.reset();
        // An action meets the same rule: accepting with an unknown token ends the session, and the
        // request's status stays "0".
        DetailActivity detail = launch(DetailActivity.class, detailIntent.setClass(home, DetailActivity.class));
        click(detail, R.id.detail_accept_button);
        waitFor(detail::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
        assertNull(session.getToken());
        assertEquals("0", server.request("d2").get("status").getAsString());
    }

    @Test
    public void drawerOpensEachScreenAndLogsOut() {
        signIn();
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.header_nav_menu_button);
        // The drawer slides open over time, so the test steps the main looper in 100 ms slices.
        // After each slice it draws the window onto an offscreen 480x800 canvas so the slide can
        // advance. Ten steps give one second before the drawer is checked as visible.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            home.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.home_drawer_layout)).isDrawerVisible(Gravity.START));
        ListView entries = list(home, R.id.home_navigation_drawer);
        // Seven entries in a fixed order. Their positions are the indices the clicks below use,
        // with 6 as log out.
        String[] expected = {"Demandes", "Missions", "Mon compte", "Mon solde", "Historique", "Paramètres", "Déconnexion"};
        assertEquals(expected.length, entries.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], entries.getAdapter().getItem(i));
        }

        // Choosing the request list from home starts nothing and keeps home open.
        shadowOf(entries).performItemClick(0);
        assertNull(next(home));
        assertFalse(home.isFinishing());
        Class<?>[] screens = {HomeActivity.class, MissionsActivity.class, ProfileActivity.class,
                com.quatero.kossgirl.balance.BalanceActivity.class, HistoricalActivity.class, ParametersActivity.class};
        // Entries 1 to 5 are each tried from a freshly launched missions screen. Entry 1 is
        // missions itself, so nothing starts and it stays open. Every other entry opens its screen
        // and finishes missions; for example, i = 3 must start BalanceActivity.
        for (int i = 1; i < screens.length; i++) {
            MissionsActivity missions = launch(MissionsActivity.class);
            shadowOf(list(missions, R.id.home_navigation_drawer)).performItemClick(i);
            Intent opened = next(missions);
            assertEquals(i == 1 ? null : screens[i].getName(), opened == null ? null : opened.getComponent().getClassName());
            assertEquals(i != 1, missions.isFinishing());
        }

        // Log out opens the welcome screen, finishes home and clears the session token.
        shadowOf(entries).performItemClick(6);
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(session.getToken());
    }

    @Test
    public void parametersOpenPasswordAndTerms() {
        signIn();
        ParametersActivity parameters = launch(ParametersActivity.class);
        // Both buttons are pressed on one launched parameters screen: the first opens the password
        // screen, the second the terms page.
        click(parameters, R.id.parameters_password_button);
        assertEquals(PasswordActivity.class.getName(), next(parameters).getComponent().getClassName());
        click(parameters, R.id.parameters_reglement_button);
        assertEquals(ReglementActivity.class.getName(), next(parameters).getComponent().getClassName());
    }
}
