/*
 * Hosts the placement screens as three tabs in a FragmentTabHost: a home page, a complaint form
 * and a complaint list. Each tab's fragment is created from its class when that tab is chosen.
 * Leaving with Back or with the settings menu item opens the login screen.
 */
package com.example.akash.placement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.example.akash.R;
import com.example.akash.comman.LoginActivity;

public class PlacementMainActivity extends ActionBarActivity {

    private FragmentTabHost mTabHost;
    ProgressDialog pDailog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.placement_class);
        pDailog =  new ProgressDialog(this);
        pDailog.setMessage("Please Wait..");
        pDailog.setCancelable(false);

        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must run before addTab. It tells the host which fragment manager to use and that
        // tab fragments go into the realtabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("Home"), PlacementHome.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("Complaint Register"), PlacementComplaintRegister.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("View Complaint"), PlacementViewComplaint.class, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The parent call finishes this activity first; the login screen is then started with a
        // fixed string under the key id.
        Intent ii = new Intent(this, LoginActivity.class);
        ii.putExtra("id", "Ravi");
        startActivity(ii);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        switch(id) {
            case R.id.action_settings:
                // The settings item opens the login screen without finishing this activity, unlike
                // the Back path.
                Intent ii = new Intent(this, LoginActivity.class);

                startActivity(ii);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
