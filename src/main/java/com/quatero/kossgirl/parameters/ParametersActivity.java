/*
 * A menu screen with two buttons, each starting its own activity, inside the header and body frame
 * the template supplies.
 */
package com.quatero.kossgirl.parameters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quatero.kossgirl.R;
import com.quatero.kossgirl.common.template.TemplateActivity;

/**
 * Drawer entry 5: opens the password change and the terms of use
 */
public class ParametersActivity extends TemplateActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_parameters);
        setHeaderTitle(R.string.nav_drawer_parameters, R.color.black);

        findViewById(R.id.parameters_password_button).setOnClickListener(this);
        // Both buttons share this activity as their listener and are told apart in onClick by id.
        findViewById(R.id.parameters_reglement_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click not from the password button opens ReglementActivity, so a third view
        // registered here would open the terms too.
        if (v.getId() == R.id.parameters_password_button) {
            startActivity(new Intent(this, PasswordActivity.class));
        } else {
            startActivity(new Intent(this, ReglementActivity.class));
        }
    }
}
