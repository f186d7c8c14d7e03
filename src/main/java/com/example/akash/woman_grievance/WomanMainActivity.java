/*
 * Sets up the signed-in screen as a tab host with three fragments: the home page, the complaint
 * form and the complaint list. Pressing back, or choosing the settings menu item, opens the login
 * activity.
 */
package com.example.akash.woman_grievance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.example.akash.R;
import com.example.akash.comman.LoginActivity;

public class WomanMainActivity extends ActionBarActivity {
    private FragmentTabHost mTabHost;
    ProgressDialog pDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.woman_class);
        pDailog = new ProgressDialog(WomanMainActivity.this);
        pDailog.setMessage("Please Wait..");
        pDailog.setCancelable(false);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab; it binds the tabs to the support fragment manager and the
        // container where fragments are placed.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("Home"), WomanHome.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("Complaint Register"), WomanComplaintRegister.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("View Complaint"), WomanViewComplaint.class, null);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the login screen is then started in its place, with an
        // "id" string extra.
        super.onBackPressed();
        Intent ii = new Intent(WomanMainActivity.this, LoginActivity.class);
        ii.putExtra("id", "Rahul");
        startActivity(ii);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Opens login without extras and, unlike onBackPressed, without finishing this
                // activity.
                Intent ii = new Intent(WomanMainActivity.this, LoginActivity.class);
                startActivity(ii);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
