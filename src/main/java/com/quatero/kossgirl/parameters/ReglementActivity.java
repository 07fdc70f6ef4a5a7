/*
 * Shows the terms document in a web view and records whether the user accepted it. The PDF is
 * embedded through the Google Docs viewer in an iframe. A flag in the app's private shared
 * preferences hides the accept button once it has been set. Accepting sets that flag and closes
 * the screen, while going back closes the screen without setting it.
 */
package com.quatero.kossgirl.parameters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.template.TemplatePinkActivity;

public class ReglementActivity extends TemplatePinkActivity
{

    /*********************************************************************************************/
    /********************************************** BINDS ****************************************/
    /*********************************************************************************************/

    @Bind(R.id.reglement_webview)
    protected WebView           reglementWebView;
    @Bind(R.id.header_reglement_accept_button)
    protected Button               headerReglementAcceptButton;

    /*********************************************************************************************/
    /************************************ ACTIVITY LIFE CYCLE ************************************/
    /*********************************************************************************************/
    /*
     * ----- onCreate --------------------------------------------------------------------------------
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Here the whole content view is replaced with setContentView, not placed with the
        // template's setBodyView as on the password screen.
        setContentView(R.layout.activity_reglement);

        /** View Injection */
        ButterKnife.bind(this);

        final String pdf = "https://terms-host.example/files/cgu.pdf";
        // The PDF is not loaded directly; the HTML frame asks the viewer service to render it at
        // full width and height with no border.
        final String doc="<iframe src='https://docs.google.com/viewer?url="+pdf+"&embedded=true'" +
                "width='100%' height='100%' style='border: none;'></iframe>";

        this.reglementWebView.getSettings().setJavaScriptEnabled(true);
        this.reglementWebView.getSettings().setAllowFileAccess(false);
        this.reglementWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The HTML string is passed as inline data with no encoding argument, so the web view
        // renders it without fetching a page first.
        this.reglementWebView.loadData(doc, "text/html; charset=UTF-8", null);

        // Hide the accept button once the terms have been accepted
        boolean cguAccepted = getSharedPreferences("com.quatero.kossgirl", Context.MODE_PRIVATE).getBoolean(
                "cgu_accepted", false);
        // INVISIBLE keeps the button's space in the header, so the layout does not shift once the
        // terms are accepted.
        this.headerReglementAcceptButton.setVisibility(cguAccepted ? View.INVISIBLE : View.VISIBLE);
    }

    /*
     * ---- onResume ------------------------------------------------------------------------------------
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.header_reglement_back_button)
    public void onBackClicked(){
        // Leaving through back does not touch the acceptance flag.
        finish();
    }

    @OnClick(R.id.header_reglement_accept_button)
    public void onAcceptClicked(){
        // apply writes asynchronously, but the in-memory value is updated at once, so a later
        // opening reads true and hides the button.
        getSharedPreferences("com.quatero.kossgirl", Context.MODE_PRIVATE).edit().putBoolean("cgu_accepted", true).apply();
        finish();
    }

}
