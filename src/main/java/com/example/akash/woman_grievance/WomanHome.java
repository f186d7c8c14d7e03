/*
 * Renders the home tab, which loads a fixed web page in a WebView and keeps any link the user
 * follows inside that view. In parallel it asks the server for the user's profile and sets the
 * activity title to a coloured "Welcome" plus the first name. Unlike the complaint form, it builds
 * its own RequestParams for the request.
 */
package com.example.akash.woman_grievance;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.akash.R;
import com.example.akash.comman.GlobalClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class WomanHome extends Fragment {
    String TAG_URL = null;
    JSONArray jsonArray = null;
    static String jsonString = "";
    WebView webView;
    GlobalClass globalClass;
    int success;
    private ProgressDialog pDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.woman_home, container, false);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        globalClass = (GlobalClass) getActivity().getApplicationContext();
        TAG_URL = this.getResources().getString(R.string.url);

        webView = (WebView) V.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Installing this client means link clicks are handled by shouldOverrideUrlLoading below
        // and do not leave the app.
        webView.setWebViewClient(new MyWebviewClient());
        String url="http://institute.example/";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        int id = globalClass.getId();
        String status = globalClass.getStatus();
        // A local object, so nothing from other requests is mixed into this one.
        RequestParams params = new RequestParams();
        params.put("action", "User_Profile");
        params.put("id", id);
        params.put("status", status);
        UserProfile(params);
        return V;
    }

    /**
     * Sends the profile request as a GET to the URL from resources; the reply is handled
     * asynchronously on the callbacks below.
     */
    private void UserProfile(RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Skips a reply that arrives after the fragment is detached, when getActivity()
                // would be null.
                if (getActivity() == null) {
                    return;
                }
                jsonString = s;
                Log.d("Json", jsonString);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonString);
                    pDialog.dismiss();
                    jsonArray = jsonObject.getJSONArray("Profile");

                    // Each profile element sets the title again, so the last element's first name
                    // wins; an empty array leaves the title unchanged.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        jsonObject = jsonArray.getJSONObject(j);
                        String fname, name1;

                        fname = jsonObject.getString("First Name");
                        name1 = "<font color=#EE0000> <br><br> Welcome: </br></br></font> " + fname;
                        getActivity().setTitle(Html.fromHtml(name1));
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Unlike the success path, the failure toast is guarded here too, so a detached
                // fragment shows nothing.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "" + throwable, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private class MyWebviewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // all links loaded within app
            view.loadUrl(url);
            // Returning true tells the WebView that the app has handled the URL, so it is not
            // passed to another app.
            return true;
        }
    }
}
