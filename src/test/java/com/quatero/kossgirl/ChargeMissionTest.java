/*
 * Walks a mission through charging against the stub server. Each screen is launched from the
 * intent its predecessor started for result, and that request code must be 1000. Results are then
 * fed back by hand with receiveResult, since Robolectric does not chain activities itself. The
 * payment page is driven by marking the checkout paid on the server and firing onPageFinished.
 * Other tests cover an unpaid checkout, a server that cannot record the charge, and the amount
 * rules on the benefit screen.
 */
package com.quatero.kossgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quatero.kossgirl.historical.HistoricalActivity;
import com.quatero.kossgirl.home.DetailActivity;
import com.quatero.kossgirl.missions.BenefitActivity;
import com.quatero.kossgirl.missions.MissionsActivity;
import com.quatero.kossgirl.missions.OtherInfoActivity;
import com.quatero.kossgirl.missions.PaymentWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: missions and charging one through the payment gateway. */
public class ChargeMissionTest extends AppTestBase {

    /**
     * Every hop in this flow must use request code 1000 and target the expected class; the result
     * is returned so the next screen can be launched from its intent.
     */
    private static IntentForResult started(Activity activity, Class<?> expected) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);
        return started;
    }

    /** Benefit screen for mission d3. */
    private BenefitActivity openBenefit() {
        // Opens the benefit screen directly for seeded request d3 with fixed extra fields,
        // skipping the earlier screens.
        Intent intent = new Intent().putExtra("object", server.request("d3").toString())
                .putExtra("otherProducts", "Vernis").putExtra("otherInfo", "RAS");
        return launch(BenefitActivity.class, intent.setClassName("com.quatero.kossgirl", BenefitActivity.class.getName()));
    }

    /** The benefit screen with the amount typed and the confirm dialog answered "Oui". */
    private static BenefitActivity confirmAmount(BenefitActivity benefit, String amount) {
        type(benefit, R.id.benefit_price_edittext, amount);
        click(benefit, R.id.benefit_button);
        // Item 0 of the confirm dialog is the yes answer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return benefit;
    }

    private PaymentWebActivity openCheckout(BenefitActivity benefit) throws Exception {
        // A one-element array lets the lambda keep the started intent for use after waitFor.
        IntentForResult[] payment = new IntentForResult[1];
        waitFor(() -> (payment[0] = shadowOf(benefit).getNextStartedActivityForResult()) != null);
        assertEquals(PaymentWebActivity.class.getName(), payment[0].intent.getComponent().getClassName());
        PaymentWebActivity web = launch(PaymentWebActivity.class, payment[0].intent);
        // The web view must load exactly the "webURl" extra the benefit screen passed.
        assertEquals(payment[0].intent.getStringExtra("webURl"), shadowOf((WebView) web.findViewById(R.id.payment_webview)).getLastLoadedUrl());
        return web;
    }

    /** Leaves a second for an answer that must not come. */
    private static void idleForASecond() throws InterruptedException {
        // Twenty rounds of 50 ms; passing means nothing changed in that time, not that nothing
        // ever will.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void pageFinished(PaymentWebActivity web) {
        WebView page = (WebView) web.findViewById(R.id.payment_webview);
        // Calls the registered client directly because the shadow web view loads no real page.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
    }

    @Test
    public void aPaidChargeIsRecordedAndTheMissionMovesToHistory() throws Exception {
        signIn();
        MissionsActivity missions = launch(MissionsActivity.class);
        ListView rows = list(missions, R.id.missions_listview);
        // With the seed data, the signed-in user has exactly one mission here.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cell_mission_charge_button).performClick();
        IntentForResult toDetail = started(missions, DetailActivity.class);
        // With "1", the detail screen must show the charge button and hide the accept button.
        assertEquals("1", toDetail.intent.getStringExtra("isRequest"));

        DetailActivity detail = launch(DetailActivity.class, toDetail.intent);
        assertTrue(visible(detail, R.id.detail_charge_button));
        assertFalse(visible(detail, R.id.detail_accept_button));
        click(detail, R.id.detail_charge_button);
        IntentForResult toOtherInfo = started(detail, OtherInfoActivity.class);

        OtherInfoActivity otherInfo = launch(OtherInfoActivity.class, toOtherInfo.intent);
        type(otherInfo, R.id.other_info_products_edittext, "Vernis");
        type(otherInfo, R.id.other_info_infos_edittext, "RAS");
        click(otherInfo, R.id.other_info_button);
        IntentForResult toBenefit = started(otherInfo, BenefitActivity.class);
        assertEquals("Vernis", toBenefit.intent.getStringExtra("otherProducts"));
        assertEquals("RAS", toBenefit.intent.getStringExtra("otherInfo"));

        BenefitActivity benefit = confirmAmount(launch(BenefitActivity.class, toBenefit.intent), "100");
        PaymentWebActivity web = openCheckout(benefit);
        // Marking the checkout paid before the page finishes makes the next check answer success.
        server.markPaid(web.getIntent().getStringExtra("hostedCheckoutId"));
        pageFinished(web);
        waitFor(web::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        // The benefit screen must not close at once on this result; it closes only after the
        // charge is recorded on the server.
        shadowOf(benefit).receiveResult(web.getIntent(), Activity.RESULT_OK, null);
        assertFalse(benefit.isFinishing());
        waitFor(benefit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(benefit).getResultCode());
        // The server record must hold status "2", the amount, both extra fields and a bank
        // reference equal to the "reference" returned to the caller.
        JsonObject paid = server.request("d3");
        assertEquals("2", paid.get("status").getAsString());
        assertEquals(paid.get("ref_bancaire").getAsString(), shadowOf(benefit).getResultIntent().getStringExtra("reference"));
        assertEquals("100", paid.get("prix_paye").getAsString());
        assertEquals("Vernis", paid.get("produits_complementaires").getAsString());
        assertEquals("RAS", paid.get("descriptipn").getAsString());
        assertTrue(paid.get("ref_bancaire").getAsString().startsWith("1_LMartin_"));

        // Results are passed back up by hand: each screen that gets RESULT_OK closes and hands its
        // result code to the next, ending in the missions screen's success dialog.
        shadowOf(otherInfo).receiveResult(toBenefit.intent, Activity.RESULT_OK, new Intent());
        assertTrue(otherInfo.isFinishing());
        shadowOf(detail).receiveResult(toOtherInfo.intent, shadowOf(otherInfo).getResultCode(), new Intent());
        assertTrue(detail.isFinishing());
        shadowOf(missions).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), new Intent());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Votre paiement à réussi"));

        MissionsActivity after = launch(MissionsActivity.class);
        ListView missionRows = list(after, R.id.missions_listview);
        // The missions list counts only once its loading dialog is gone, so the test waits on the
        // dialog rather than on a row count that is already zero.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        HistoricalActivity history = launch(HistoricalActivity.class);
        ListView historyRows = list(history, R.id.requests_listview);
        // History must now hold two rows, and missions none.
        waitFor(() -> historyRows.getAdapter().getCount() == 2);
        assertEquals(0, missionRows.getAdapter().getCount());
    }

    @Test
    public void anUnpaidCheckoutStaysOpenAndRecordsNothing() throws Exception {
        signIn();
        PaymentWebActivity web = openCheckout(confirmAmount(openBenefit(), "100"));
        pageFinished(web);
        // With the checkout left unpaid, the page must stay open, and d3 must keep status "1" with
        // no bank reference.
        idleForASecond();
        assertFalse(web.isFinishing());
        assertEquals("1", server.request("d3").get("status").getAsString());
        assertNull(server.request("d3").get("ref_bancaire"));
    }

    @Test
    public void aChargeTheServerCannotRecordIsReportedAndTheScreenStays() throws Exception {
        signIn();
        // Only the API address is closed while the payment address still works, so the checkout
        // opens but recording the charge fails.
        pointApiAtClosedPort();
        BenefitActivity benefit = confirmAmount(openBenefit(), "100");
        PaymentWebActivity web = openCheckout(benefit);
        shadowOf(benefit).receiveResult(web.getIntent(), Activity.RESULT_OK, null);
        String notRecorded = RuntimeEnvironment.getApplication().getString(R.string.toast_error_ogonepay);
        waitFor(() -> notRecorded.equals(ShadowToast.getTextOfLatestToast()));
        // The failure shows the toast and leaves the benefit screen open for another try.
        assertFalse(benefit.isFinishing());
    }

    @Test
    public void anAmountOver300IsRefusedAnEmptyOneIgnoredAndNoDeclinesPayment() throws Exception {
        signIn();
        BenefitActivity benefit = openBenefit();
        type(benefit, R.id.benefit_price_edittext, "");
        click(benefit, R.id.benefit_button);
        // An empty amount does nothing: no dialog and no toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());

        // 301 is refused with a toast and 300 is accepted below, so the 300 limit is inclusive.
        type(benefit, R.id.benefit_price_edittext, "301");
        click(benefit, R.id.benefit_button);
        assertEquals("Montant maximum 300€ !", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(benefit, R.id.benefit_price_edittext, "300");
        click(benefit, R.id.benefit_button);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // Item 1 answers no; no checkout request may then reach the server, and no activity may
        // start.
        shadowOf(confirm).clickOnItem(1);
        idleForASecond();
        assertFalse(server.accessLog().contains("hostedPaymentProd"));
        assertNull(shadowOf(benefit).getNextStartedActivityForResult());
    }
}
