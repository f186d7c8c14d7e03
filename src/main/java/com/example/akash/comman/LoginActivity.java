/*
 * Signs a user in and routes them by the role code the server returns; it also links to password
 * recovery and to two registration screens. A single onClick switch, keyed on view id, serves the
 * login button and the forget-password and register texts. Login first asks ConnectionDetector
 * whether a connection exists. It then posts action login with the username and password. On
 * success it stores the returned id and status in the application-wide GlobalClass before starting
 * the activity that matches the status. RegisterActivity later reads and overwrites that same
 * status in GlobalClass.
 */
package com.example.akash.comman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.akash.R;
import com.example.akash.admin.AdminClass;
import com.example.akash.librarian.LibraryMainActivity;
import com.example.akash.placement.PlacementMainActivity;
import com.example.akash.student.MainActivity;
import com.example.akash.woman_grievance.WomanMainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    private Button bLogin;
    private TextView reg;
    private EditText user;
    private EditText pass;
    private Button admin;
    private TextView forget_password;
    private ProgressDialog pDialog;
    String TAG_URL = null;
    /**
     * Static, so the last raw login response is shared across instances of this activity.
     */
    static String jsonString = "";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    GlobalClass globalClass;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Kept as a field so the item callback built before create() can dismiss the dialog it belongs
     * to.
     */
    AlertDialog levelDialog;
    /**
     * Order matters: index 0 opens StudentRegistration and index 1 opens RegisterActivity.
     */
    final CharSequence[] items = {" Student", "Staff "};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        cd = new ConnectionDetector(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // Not cancelable, so once shown the dialog stays until a response callback dismisses it.
        pDialog.setCancelable(false);
        try
        {
            // When the activity is started without extras, as ForgetPassword and RegisterActivity
            // start it, getExtras returns null. The call then throws, and the catch below swallows
            // it, so the screen still loads.
            if (getIntent().getExtras().getString("id").toString().equals("Morgan"))
            {
                pDialog.dismiss();
            }
            else
            {
                Toast.makeText(getApplicationContext(),"",Toast.LENGTH_LONG);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        TAG_URL=getResources().getString(R.string.url);
        user = (EditText) findViewById(R.id.username);
        pass = (EditText) findViewById(R.id.password);
        bLogin = (Button) findViewById(R.id.login);
        reg = (TextView) findViewById(R.id.reg);
        forget_password = (TextView) findViewById(R.id.forgetpassword);
        admin = (Button) findViewById(R.id.admin);
        // The cast requires the application class to be GlobalClass; any other class throws
        // ClassCastException here.
        globalClass = (GlobalClass) getApplicationContext();

        /******** Attach Listener ********/
        reg.setOnClickListener(this);
        admin.setOnClickListener(this);
        bLogin.setOnClickListener(this);
        forget_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Opens ForgetPassword; this activity stays on the back stack.
            case R.id.forgetpassword:
                try {
                    Intent ii = new Intent(this, ForgetPassword.class);
                    startActivity(ii);
                } catch (Exception e1) {
                    Toast.makeText(getApplicationContext(), "Error for Moving Register Activity", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.login:
                try
                {
                    // The ConnectionDetector result decides whether a request is attempted at all.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (!isInternetPresent) {
                        pDialog.dismiss();
                        Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
                        // Leaves the switch from inside the try, skipping the request when there
                        // is no connection.
                        break;
                    }
                    // Both values are sent exactly as typed, with no trimming or empty check.
                    String username = user.getText().toString();
                    String password = pass.getText().toString();
                    RequestParams params = new RequestParams();
                    params.put("action", "login");
                    params.put("username", username);
                    params.put("password", password);
                    Login(params);

                } catch (Exception e1) {
                    Toast.makeText(getApplication(),e1.toString(),Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.reg:
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Select The Registration Type");
                    // -1 preselects no item, so the callback fires only when the user taps an
                    // entry.
                    builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    Intent i=new Intent(LoginActivity.this,StudentRegistration.class);
                                    startActivity(i);
                                    break;
                                case 1:
                                    Intent ii = new Intent(LoginActivity.this, RegisterActivity.class);
                                    startActivity(ii);
                                    break;
                            }
                            // Runs after the chosen activity starts; levelDialog is assigned
                            // before show(), so it is set whenever this callback can run.
                            levelDialog.dismiss();
                        }
                    });
                    levelDialog = builder.create();
                    levelDialog.show();
                } catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(), "Error for Moving Register Activity", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Shows the blocking dialog, then posts the credentials; the response decides the next screen.
     */
    private void Login(RequestParams params)
    {
        pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        // POST sends the parameters as a form body, so the password is not in the URL.
        client.post(TAG_URL, params, new TextHttpResponseHandler()
        {
                    @Override
                    public void onSuccess(int statusCode,Header headers[], String response)
                    {
                        // Dismissed first, so every branch below leaves the dialog hidden.
                        pDialog.dismiss();
                        jsonString = response;
                        Log.d("onSuccess",jsonString);

                        try {
                            JSONObject jsonObject=new JSONObject(jsonString);
                            // Only 1 and 0 are handled; any other value dismisses the dialog and
                            // shows nothing.
                            int success=jsonObject.getInt(TAG_SUCCESS);
                            if (success == 1)
                            {
                                // The id comes from the "username" key as an int; a non-numeric
                                // value throws before anything is stored in GlobalClass.
                                int id=jsonObject.getInt("username");
                                globalClass.setId(id);
                                String status=jsonObject.getString("status");
                                // Stored before routing, so the target activities and
                                // RegisterActivity can read the status from GlobalClass.
                                globalClass.setStatus(status);
                                Toast.makeText(LoginActivity.this, "Welcome : "+id, Toast.LENGTH_LONG).show();
                                // S and T are compared case-sensitively but the other codes ignore
                                // case. For example, "a" opens AdminClass, while "s" matches
                                // nothing and ends at Invalid Status.
                                if (status.equals("S") || status.equals("T"))
                                {
                                    Intent ii = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(ii);
                                }
                                else if(status.equalsIgnoreCase("A"))
                                {
                                    Intent ii = new Intent(LoginActivity.this, AdminClass.class);
                                    startActivity(ii);
                                }
                                else if(status.equalsIgnoreCase("L"))
                                {
                                    Intent ii = new Intent(LoginActivity.this,LibraryMainActivity.class);
                                    startActivity(ii);
                                }
                                else if(status.equalsIgnoreCase("P"))
                                {
                                    Intent ii = new Intent(LoginActivity.this,PlacementMainActivity.class);
                                    startActivity(ii);
                                }
                                else if(status.equalsIgnoreCase("W"))
                                {
                                    Intent ii = new Intent(LoginActivity.this,WomanMainActivity.class);
                                    startActivity(ii);
                                }
                                else
                                {
                                    // Id and status are already stored at this point, even though
                                    // no screen opens.
                                    Toast.makeText(LoginActivity.this, "Invalid Status", Toast.LENGTH_LONG).show();
                                }
                                Log.d("Success MainActivity!", jsonObject.toString());
                            }
                            else if (success == 0)
                            {
                                user.setText("");
                                // Both fields are cleared so the user re-enters the credentials
                                // after a rejected login.
                                pass.setText("");
                                String message = jsonObject.getString(TAG_MESSAGE);
                                pDialog.dismiss();
                                Toast.makeText(LoginActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            // Covers a body that is not JSON and missing success, username, status
                            // or message keys.
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "" + e, Toast.LENGTH_LONG).show();
                        }
                    }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                // Network errors and non-success HTTP statuses land here; the throwable text is
                // shown.
                pDialog.dismiss();
                Toast.makeText(LoginActivity.this, "" + throwable, Toast.LENGTH_LONG).show();
            }
        });
    }
}
