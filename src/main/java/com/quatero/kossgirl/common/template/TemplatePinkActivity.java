/*
 * Provides a simpler base screen with no drawer. onCreate loads the pink template layout, takes
 * the user session from the application object, wires the header back button to close the screen,
 * and builds the Retrofit API service. Subclasses fill the body with setBodyView and style the
 * header with setHeaderTitle and setHeaderColor after super.onCreate.
 */
package com.quatero.kossgirl.common.template;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.Const;
import com.quatero.kossgirl.common.KossGirlApplication;
import com.quatero.kossgirl.common.UserSession;
import com.quatero.kossgirl.data.DataController;

import retrofit.RestAdapter;

public class TemplatePinkActivity extends FragmentActivity implements View.OnClickListener{

    /** API service */
    public DataController apiService;

    protected UserSession userSession;

    /** Arrow to finish activity */
    protected ImageButton headerBackButton;

    /** The header title */
    protected TextView headerTitleTextView;

    /** Container of activity content */
    protected FrameLayout contentFrameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in TemplateActivity, this must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_template_pink);

        userSession = ((KossGirlApplication)getApplicationContext()).getUserSession();

        headerBackButton = (ImageButton) findViewById(R.id.header_back_button);
        // The activity is its own click listener, and onClick acts only for this button.
        headerBackButton.setOnClickListener(this);
        headerTitleTextView = (TextView) findViewById(R.id.header_title_textview);

        contentFrameLayout = (FrameLayout) findViewById(R.id.template_content_frame);

        // The client targets Const.API_URL and exists only once super.onCreate has returned.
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

    @Override
    public void onClick(View v) {
        // The clicked view is compared with the header button, so any other view that uses this
        // listener is ignored.
        if (v.equals(headerBackButton)) finish();
    }

    /**
     * Sets body view
     * @param layoutResID int - The layout.xml for the body
     */
    public void setBodyView(int layoutResID) {
        // The body root loses its layout_ attributes because it is inflated without a parent, and
        // each call adds one more view to the frame.
        contentFrameLayout.addView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * Sets header's title
     * @param title int - Resource title
     */
    public void setHeaderTitle(int title) {
        headerTitleTextView.setText(title);
    }

    /**
     * Sets header's tile color
     * @param colorId int - Resource color
     */
    public void setHeaderColor(int colorId) {
        // colorId is a color resource id, turned into a color value through ContextCompat.
        headerTitleTextView.setTextColor(ContextCompat.getColor(this, colorId));
    }
}
