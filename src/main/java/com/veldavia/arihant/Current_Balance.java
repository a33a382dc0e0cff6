/*
 * Fetches the logged-in user's balance from the server and shows the reply text in
 * tvCurrentBalance. onCreate reads the saved credentials and starts CurrentBalance. That task
 * shows a dialog and runs getValuefromUrl off the UI thread to fill response. Back on the UI
 * thread, it either toasts a network error when netongetdata was set or displays response.
 */
package com.veldavia.arihant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Current_Balance extends Activity {
	String username;
	String password;
	ProgressDialog dialog;
	String response;
	TextView tvCurrentBalance;
	Boolean netongetdata = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_balance);
		
		
		// Reads the credentials Login stored; missing keys fall back to "nothing".
		SharedPreferences myPrefs = getSharedPreferences("login", MODE_PRIVATE);
		username = myPrefs.getString("username","nothing");
		password = myPrefs.getString("password","nothing");
		
		tvCurrentBalance = (TextView)findViewById(R.id.tvCurrentBalance);
		
		CurrentBalance cb = new CurrentBalance();
		cb.execute();
	}
	/**
	 * Leaves response unchanged on failure; the exception path sets netongetdata, so onPostExecute
	 * shows the toast instead of that value.
	 */
	public void getValuefromUrl(String url)
	{
		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(url);
	        ResponseHandler<String> resHandler = new BasicResponseHandler();
			response = httpClient.execute(httpGet, resHandler);
			Log.d("response", response);
		}
		catch(Exception ex)
		{
			try
			{
				ex.printStackTrace();
				dialog.cancel();
			}
			catch(Exception ex1)
			{
				
			}
			
			netongetdata = true;
		}
	}
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	private class CurrentBalance extends AsyncTask<Object, Integer, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Current_Balance.this);
			dialog.setMessage("Please wait....");
			dialog.show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			// Same query shape as the other screens: URL-encoded saved username and password, plus
			// an idstr taken from common.random().
			String url = common.getUrl() + "mobileapp/balance?username=" + URLEncoder.encode(username) + "&pwd=" + URLEncoder.encode(password) + "&idstr=" + common.random();
			getValuefromUrl(url);
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dialog.cancel();
			if(netongetdata)
			{
				Toast.makeText(Current_Balance.this,"No network found. Please check your network settings.",Toast.LENGTH_LONG).show();
				netongetdata = false;
			}
			else
			{
				// The body is shown verbatim, with no parsing or formatting.
				tvCurrentBalance.setText(response);
			}
		}
		
	}
}
