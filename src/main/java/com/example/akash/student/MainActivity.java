/*
 * Hosts the student screen: a tab host with Home and Complaint Register tabs, plus an options menu
 * whose settings item opens the login screen. Subclasses call super.onCreate and then add their
 * own tabs to the protected mTabHost, so the setup here must run first.
 */
package com.example.akash.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.example.akash.R;
import com.example.akash.comman.LoginActivity;
import com.example.akash.woman_grievance.WomanComplaintRegister;
import com.example.akash.woman_grievance.WomanHome;

public class MainActivity extends ActionBarActivity {

    /**
     * Protected so that subclasses can append tabs after this onCreate has set the host up.
     */
    protected FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.placement_class);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before any addTab; each tab's fragment is shown in the realtabcontent
        // container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("Home"), WomanHome.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("Complaint Register"), WomanComplaintRegister.class, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes this screen, the login screen is started with
        // an id extra.
        Intent ii = new Intent(this, LoginActivity.class);
        ii.putExtra("id", "demo_user");
        startActivity(ii);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent ii = new Intent(this, LoginActivity.class);
                startActivity(ii);
                return true;
            default:
                // Items other than settings go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
