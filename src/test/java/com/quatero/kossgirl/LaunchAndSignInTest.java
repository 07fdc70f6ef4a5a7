/*
 * Drives the app's first screens under Robolectric: the launcher, the terms page, the welcome
 * screen and the sign-in form. For each one it checks which activity starts next, whether the
 * screen finishes, and what ends up in shared preferences and in the session. acceptTerms writes
 * the terms flag straight into the app's private preferences, so each test sets it first to pick
 * which path the screens take. The sign-in tests read back both the server's stored user and the
 * session the app filled in. The failing cases check that no token is left behind.
 */
package com.quatero.kossgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.ludriv.utils.PreferenceUtils;
import com.quatero.kossgirl.home.HomeActivity;
import com.quatero.kossgirl.login.ConnexionActivity;
import com.quatero.kossgirl.login.LoginActivity;
import com.quatero.kossgirl.parameters.ReglementActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 4: launch, terms, welcome, sign in. */
public class LaunchAndSignInTest extends AppTestBase {

    /**
     * Writes the same preference file and key that the terms page sets when accepted, so a test
     * can force or skip that page without clicking through it. apply updates the in-memory copy at
     * once, so the next launch already sees the value.
     */
    private static void acceptTerms(boolean accepted) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.quatero.kossgirl", Context.MODE_PRIVATE)
                .edit().putBoolean("cgu_accepted", accepted).apply();
    }

    @Test
    public void launchStoresThePushTokenAndOpensSignInOrHome() {
        // With no user token the launcher opens the sign-in form and finishes itself. It also
        // keeps the push token under deviceToken, which must not be empty.
        KossGirlActivity launcher = launch(KossGirlActivity.class);
        assertEquals(ConnexionActivity.class.getName(), next(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        String deviceToken = PreferenceUtils.getPref(launcher, "deviceToken");
        assertFalse(deviceToken.isEmpty());

        // Once a user token is set, a second launch goes home instead, and the stored device token
        // is unchanged.
        session.setUserToken("stored-token");
        launcher = launch(KossGirlActivity.class);
        assertEquals(HomeActivity.class.getName(), next(launcher).getComponent().getClassName());
        assertEquals(deviceToken, PreferenceUtils.getPref(launcher, "deviceToken"));
    }

    @Test
    public void termsAreAskedUntilAccepted() {
        // With the flag false every way in redirects to the terms page: opening the welcome
        // screen, pressing its sign-in button, and opening the sign-in form itself.
        acceptTerms(false);
        LoginActivity login = launch(LoginActivity.class);
        assertEquals(ReglementActivity.class.getName(), next(login).getComponent().getClassName());
        click(login, R.id.login_connexion_button);
        assertEquals(ReglementActivity.class.getName(), next(login).getComponent().getClassName());
        ConnexionActivity connexion = launch(ConnexionActivity.class);
        assertEquals(ReglementActivity.class.getName(), next(connexion).getComponent().getClassName());

        // The terms text loads in a WebView with file access off and no http: text in its data.
        // Accepting finishes the page and sets cgu_accepted to true in the file acceptTerms
        // writes.
        ReglementActivity terms = launch(ReglementActivity.class);
        WebView page = (WebView) terms.findViewById(R.id.reglement_webview);
        assertFalse(page.getSettings().getAllowFileAccess());
        assertFalse(shadowOf(page).getLastLoadData().data.contains("http:"));
        assertTrue(visible(terms, R.id.header_reglement_accept_button));
        click(terms, R.id.header_reglement_accept_button);
        assertTrue(terms.isFinishing());
        assertTrue(terms.getSharedPreferences("com.quatero.kossgirl", Context.MODE_PRIVATE).getBoolean("cgu_accepted", false));

        // Once the terms are accepted, the page hides its accept button and back just closes it.
        // The sign-in form then no longer redirects.
        terms = launch(ReglementActivity.class);
        assertFalse(visible(terms, R.id.header_reglement_accept_button));
        click(terms, R.id.header_reglement_back_button);
        assertTrue(terms.isFinishing());
        assertNull(next(launch(ConnexionActivity.class)));
    }

    @Test
    public void welcomeOpensSignInAndClosesWhenItSucceeds() {
        // With the terms accepted the welcome screen starts nothing on its own. Its button starts
        // the form for a result with request code 1000, and only a RESULT_OK coming back finishes
        // the welcome screen.
        acceptTerms(true);
        LoginActivity login = launch(LoginActivity.class);
        assertNull(next(login));
        click(login, R.id.login_connexion_button);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ConnexionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);
        assertFalse(login.isFinishing());
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        acceptTerms(true);
        // The device token is set first so the test can check it reaches the server's user record
        // as device_id.
        PreferenceUtils.setPref(RuntimeEnvironment.getApplication(), "deviceToken", "device-42");
        ConnexionActivity connexion = launch(ConnexionActivity.class);
        type(connexion, R.id.connexion_email_edittext, "lea@example.com");
        type(connexion, R.id.connexion_password_edittext, "secret1");
        click(connexion, R.id.connexion_valid_button);
        // The request does not finish synchronously, so the test polls until the form finishes
        // before checking what it started.
        waitFor(connexion::isFinishing);

        assertEquals(HomeActivity.class.getName(), next(connexion).getComponent().getClassName());
        // Success both opens home and returns RESULT_OK, the result that closes the welcome
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(connexion).getResultCode());
        assertEquals("lea@example.com", session.getEmail());
        assertEquals(1, session.getUserId());
        // The password must not show up in the server's access log. The session token must equal
        // the one the server stored for that user.
        assertFalse(server.accessLog().contains("secret1"));
        assertEquals("device-42", server.user("lea@example.com").get("device_id").getAsString());
        assertEquals(server.user("lea@example.com").get("token").getAsString(), session.getToken());
        assertEquals("Martin", session.getUserObject().getLastName());
    }

    @Test
    public void missingFieldsWrongPasswordAndNetworkErrorSignNobodyIn() throws Exception {
        acceptTerms(true);
        Context app = RuntimeEnvironment.getApplication();
        ConnexionActivity connexion = launch(ConnexionActivity.class);
        // Empty fields are caught before any request: a missing email, then a missing password,
        // each gives its own toast.
        click(connexion, R.id.connexion_valid_button);
        assertEquals(app.getString(R.string.connexion_email_forgot), ShadowToast.getTextOfLatestToast());
        type(connexion, R.id.connexion_email_edittext, "lea@example.com");
        click(connexion, R.id.connexion_valid_button);
        assertEquals(app.getString(R.string.connexion_password_forgot), ShadowToast.getTextOfLatestToast());

        type(connexion, R.id.connexion_password_edittext, "wrong");
        click(connexion, R.id.connexion_valid_button);
        // A wrong password does reach the server. The test waits for the progress dialog to close,
        // then expects the login-error toast, no token and no next screen.
        waitFor(() -> !org.robolectric.shadows.ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.toast_error_login), ShadowToast.getTextOfLatestToast());
        assertNull(session.getToken());
        assertNull(next(connexion));

        // When the API cannot be reached, the try-later toast must show instead of the login-error
        // one, and still no token is kept.
        pointApiAtClosedPort();
        connexion = launch(ConnexionActivity.class);
        type(connexion, R.id.connexion_email_edittext, "lea@example.com");
        type(connexion, R.id.connexion_password_edittext, "secret1");
        click(connexion, R.id.connexion_valid_button);
        waitFor(() -> app.getString(R.string.toast_error_try_later).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(session.getToken());
    }
}
