/*
 * Signs a user in against the server and, on success, saves the credentials that the other screens
 * read from the "login" preferences. onCreate pre-fills the fields from saved values. The button
 * validates input and connectivity, then starts Signin, which fetches the login URL in the
 * background through getValuefromUrl. Depending on netongetdata and the body, onPostExecute shows
 * a network toast, stores the credentials and opens MainScreen, or reports wrong credentials.
 */
package com.veldavia.arihant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Login extends Activity {
	EditText etUsername;
	EditText etPassword;
	Button btnLogin;
	ProgressDialog dialog;
	String response;
	String username,password;
	Boolean netongetdata = false;
	Boolean loginflag=false;
	Boolean loginflag2=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		etUsername = (EditText)findViewById(R.id.etUsername);
		etPassword = (EditText)findViewById(R.id.etPassword);
		btnLogin = (Button)findViewById(R.id.btnLogin);
		
		SharedPreferences myPrefs = getSharedPreferences("login", MODE_PRIVATE);
		// "nothing112" marks a missing saved value; MainScreen writes the same marker on logout,
		// so after logout both fields start empty.
		username = myPrefs.getString("username","nothing112");
		password = myPrefs.getString("password","nothing112");
		
		if(!username.equals("nothing112"))
		{
			etUsername.setText(username);
			loginflag=true;
		}
		if(!password.equals("nothing112"))
		{
			etPassword.setText(password);
			loginflag2=true;
		}
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: empty username, then empty password, then connectivity; a
				// Signin task starts only when all three pass. Whitespace-only input counts as
				// empty.
				if(etUsername.getText().toString().trim().equals(""))
				{
					Toast.makeText(Login.this,"Please provide username.",Toast.LENGTH_LONG).show();
				}
				else if(etPassword.getText().toString().trim().equals(""))
				{
					Toast.makeText(Login.this,"Please provide password.",Toast.LENGTH_LONG).show();
				}
				else
				{
					if(isOnline())
					{
						Signin si = new Signin();
						si.execute();
					}
					else
					{
						Toast.makeText(Login.this,"No network found. Please check your network settings.",Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	/**
	 * Shares response and netongetdata with Signin: on success response holds the body, and on any
	 * exception the dialog is cancelled and netongetdata is set, leaving response as it was.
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
	private class Signin extends AsyncTask<Object, Integer, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Login.this);
			dialog.setMessage("Please wait....");
			dialog.show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			// Reads the EditTexts from the background thread and sends their trimmed text.
			String url = common.getUrl() + "mobileapp/login?username=" + URLEncoder.encode(etUsername.getText().toString().trim()) + "&pwd=" + URLEncoder.encode(etPassword.getText().toString().trim()) + "&idstr=" + common.random();
			getValuefromUrl(url);
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dialog.cancel();
			// The failure flag is checked before response, so a body left over from an earlier
			// attempt is not used when this fetch failed.
			if(netongetdata)
			{
				Toast.makeText(Login.this,"No network found. Please check your network settings.",Toast.LENGTH_LONG).show();
				netongetdata = false;
			}
			else if("true".equals(response))
			{
				// Sign-in succeeds only when the body is exactly "true"; any other body, such as
				// "True" or "false", falls to the incorrect-credentials toast. The fields are
				// saved as typed, without the trim used in the request.
				SharedPreferences myPrefs = getSharedPreferences("login", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				
				prefsEditor.putString("username", etUsername.getText().toString());
				prefsEditor.putString("password", etPassword.getText().toString());
				
				prefsEditor.commit();
				
				startActivity(new Intent(Login.this,MainScreen.class));
				
			}
			else
			{
				Toast.makeText(Login.this,"Username or Password is incorrect.",Toast.LENGTH_LONG).show();
			}
		}
	}
}
