/*
 * Shows a toolbar with a back button and the installed version name of this package.
 */
package com.syrania.keepsafe.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.syrania.keepsafe.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.about_toolbar);
        toolbar.setTitle(R.string.about);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_action_back);
        // The navigation listener holds this activity to close it.
        toolbar.setNavigationOnClickListener(new AboutCloseListener(this));
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup of the app's own package should not fail, but if it does the version line
            // is left blank.
            version = "";
        }
        ((TextView) findViewById(R.id.about_version_tv)).setText(version);
    }
}
