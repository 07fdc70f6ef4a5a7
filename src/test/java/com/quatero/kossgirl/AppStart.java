/*
 * Runs the app's opening sequence as a single Robolectric test that prints what it sees. The stub
 * server keeps its data, the session is cleared, and each activity is built from the intent the
 * previous screen started, so the screens connect in sequence. Without the email property it stops
 * after two screens. With it, the test accepts the terms, signs in, polls for the next screen and
 * prints each request row's name and date.
 */
package com.quatero.kossgirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quatero.kossgirl.common.KossGirlApplication;
import com.quatero.kossgirl.home.HomeActivity;
import com.quatero.kossgirl.login.ConnexionActivity;
import com.quatero.kossgirl.parameters.ReglementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): Robolectric launches KossGirlActivity, the manifest's launcher, against the
 * stub server and prints each screen it opens. With -Demail and -Dpassword it accepts the terms,
 * signs in on the sign-in screen and prints the open requests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // true keeps whatever data the server already holds instead of resetting it to the seed.
        System.out.println("Stub server: " + AppTestBase.pointAppAtStubServer(true).url());
        Context app = RuntimeEnvironment.getApplication();
        ((KossGirlApplication) app).getUserSession().logOut();

        Activity screen = Robolectric.buildActivity(KossGirlActivity.class).setup().get();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        System.out.println("KossGirlActivity opened " + opened.getComponent().getShortClassName());
        screen = Robolectric.buildActivity(ConnexionActivity.class, opened).setup().get();
        opened = shadowOf(screen).getNextStartedActivity();
        System.out.println("ConnexionActivity opened " + opened.getComponent().getShortClassName());
        String email = System.getProperty("email");
        if (email == null) {
            return;
        }
        Activity terms = Robolectric.buildActivity(ReglementActivity.class, opened).setup().get();
        terms.findViewById(R.id.header_reglement_accept_button).performClick();
        System.out.println("Terms accepted");
        // Idles the main looper so work queued by the accept click runs before the sign-in fields
        // are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) screen.findViewById(R.id.connexion_email_edittext)).setText(email);
        ((TextView) screen.findViewById(R.id.connexion_password_edittext)).setText(System.getProperty("password", ""));
        screen.findViewById(R.id.connexion_valid_button).performClick();
        // Polls up to 100 times, 50 ms apart (about five seconds), for the sign-in screen to start
        // another activity; null after that counts as refused.
        for (int i = 0; i < 100 && (opened = shadowOf(screen).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (opened == null) {
            System.out.println("Sign-in refused");
            return;
        }
        System.out.println("ConnexionActivity opened " + opened.getComponent().getShortClassName());
        screen = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
        ListView requests = (ListView) screen.findViewById(R.id.requests_listview);
        // The same five-second poll, until the adapter holds at least one request; an empty list
        // simply prints nothing.
        for (int i = 0; i < 100 && requests.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (int i = 0; i < requests.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter with no convertView, outside any layout
            // pass.
            android.view.View row = requests.getAdapter().getView(i, null, requests);
            System.out.println("Request: " + ((TextView) row.findViewById(R.id.cell_request_name_textview)).getText()
                    + ", " + ((TextView) row.findViewById(R.id.cell_request_date_textview)).getText());
        }
    }
}
