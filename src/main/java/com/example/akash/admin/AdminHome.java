/*
 * Shows the admin home tab: a WebView that loads a fixed page and keeps link navigation inside
 * itself, plus a greeting in the activity title. On view creation it reads the user id and status
 * from the application-wide GlobalClass and sends them as a User_Profile GET request to the server
 * address in R.string.url. When the JSON reply arrives, it sets the title to a red Welcome line
 * followed by the first name from the Profile array.
 */
package com.example.akash.admin;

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

public class AdminHome extends Fragment {

    WebView webView;
    /**
     * Server endpoint. It is filled from resources in onCreateView before the profile request is
     * sent.
     */
    String TAG_URL=null;
    private ProgressDialog pDialog;
    /**
     * Static, so the last raw reply is shared by every instance of this fragment.
     */
    static String jsonString = "";
    JSONArray jsonArray = null;
    int success;

    GlobalClass globalClass;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.admin_home, container, false);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);

        // The cast requires the app's Application object to be a GlobalClass. The user id and
        // status are read from it just below.
        globalClass = (GlobalClass) getActivity().getApplicationContext();
        TAG_URL = getResources().getString(R.string.url);

        webView = (WebView) rootView.findViewById(R.id.webView);

        // Javascript enabled on webview
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //Load url in webview
        webView.setWebViewClient(new MyWebviewClient());
        String url = "http://portal.example/site/";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);


        ////Load User Details
        int id=globalClass.getId();
        String status=globalClass.getStatus();

        RequestParams params = new RequestParams();
        params.put("action", "User_Profile");
        params.put("id", id);
        params.put("status", status);
        UserProfile(params);

        return rootView;

    }

    private class MyWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


    }

    private void UserProfile(RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(TAG_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String ResponseBody) {
                // The reply can arrive after the fragment is detached. Without this check,
                // getActivity would be null when the title is set.
                if (getActivity() == null) {
                    return;
                }
                jsonString = ResponseBody;
                Log.d("Json", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);

                    {
                        pDialog.dismiss();
                        jsonArray = jsonObject.getJSONArray("Profile");
                        // Each Profile entry overwrites the title, so with several entries the
                        // last first name is the one shown. An empty array leaves the title
                        // unchanged.
                        for (int m = 0; m < jsonArray.length(); m++) {
                            JSONObject c = jsonArray.getJSONObject(m);
                            String fname = c.getString("First Name");
                            String name = "<font color=#EE0000> <br><br> Welcome: </br></br></font> " + fname;
                            getActivity().setTitle(Html.fromHtml(name));
                        }

                    }
                         }
                     catch (Exception e) {
                    // Any failure here, such as a reply that is not JSON or lacks the Profile or
                    // First Name key, is shown to the user as the exception text.
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "" + throwable, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
