/*
 * Hosts the admin screen as three fragment tabs (Home, View All and Report) inside a
 * FragmentTabHost, and sends both the back key and the settings menu item to LoginActivity.
 */
package com.example.akash.admin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.example.akash.R;
import com.example.akash.comman.LoginActivity;

public class AdminClass extends ActionBarActivity {

    private FragmentTabHost mTabHost;
    ProgressDialog pDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_class_activity);

        pDailog = new ProgressDialog(this);
        pDailog.setMessage("Please Wait..");
        pDailog.setCancelable(false);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call. It binds the host to the support fragment manager
        // and names R.id.realtabcontent as the container that receives each tab's fragment.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Each tab is keyed by its tag string and shows the given fragment class. The null last
        // argument means the fragment gets no arguments bundle.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("Home"),
                AdminHome.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("View All"), ViewAllComplaint.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("Report"), ReportActivity.class, null);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, so the login screen started next takes
        // its place rather than stacking above it. The id extra carries the fixed value demo_user.
        super.onBackPressed();
        Intent ii = new Intent(this, LoginActivity.class);
        ii.putExtra("id", "demo_user");
        startActivity(ii);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The settings item opens LoginActivity without the id extra and, unlike the back key,
            // leaves this activity on the stack.
            case R.id.action_settings: {
                Intent ii = new Intent(this, LoginActivity.class);
                startActivity(ii);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
