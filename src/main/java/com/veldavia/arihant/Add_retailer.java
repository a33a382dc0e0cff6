/*
 * Registers a new retailer under the logged-in account. The submit button checks connectivity,
 * requires name and mobile (email may be blank), asks for confirmation and then runs AddRetailer.
 * AddRetailer builds a GET URL from the stored credentials and the three fields and fetches it
 * through getValuefromUrl on a background thread. On the UI thread it either reports a failure
 * signalled by netongetdata or shows the server's reply and clears the form.
 */
package com.veldavia.arihant;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Add_retailer extends Activity{
	EditText etName, etMobile, etEmail;
	String username, password;
	ProgressDialog dialog;
	Button btnSubmit;
	String response;
	TextView uinfo,balinfo;
	/**
	 * Shared between getValuefromUrl, which sets it on any exception, and onPostExecute, which
	 * reads it and resets it after showing the message.
	 */
	Boolean netongetdata = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_retailer);
		etName=(EditText)findViewById(R.id.etName);
		etMobile=(EditText)findViewById(R.id.etMobile);
		etEmail=(EditText)findViewById(R.id.etEmail);
		// Login credentials from the "login" preferences, defaulting to "nothing" when absent, and
		// sent with every add request.
		SharedPreferences myPrefs = getSharedPreferences("login",MODE_PRIVATE);
		username = (myPrefs.getString("username", "nothing"));
		password = (myPrefs.getString("password", "nothing"));
		btnSubmit=(Button)findViewById(R.id.btnAdd);
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {

				// Network is checked before the fields, and name before mobile; only the first
				// failing check shows a message.
				if( isOnline())

		        {
					if(etName.getText().toString().trim().equals("")){
						Toast.makeText(Add_retailer.this, "Please provide other user ID.", Toast.LENGTH_LONG).show();
					}
					else if(etMobile.getText().toString().trim().equals("")){
						Toast.makeText(Add_retailer.this, "Please provide amount.", Toast.LENGTH_LONG).show();
					}else{
					myAlertDialog();
					}
		        }
		        else
		        {
		            Toast.makeText(Add_retailer.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
		            return;
		        
		        }

				
			}
		});
	}
	public boolean isOnline()
	{
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(
	Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return (netInfo != null && netInfo.isConnectedOrConnecting());
	}
	private void myAlertDialog()

	{

		

		// Confirmation dialog with no title. Cancel and Close just dismiss it, and OK dismisses it
		// and starts one AddRetailer task.
		final Dialog alertDialog = new Dialog(this);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		alertDialog.setContentView(R.layout.alert_dialog);

		Button btnCancel = (Button) alertDialog.findViewById(R.id.btnCancel);

		btnCancel.setOnClickListener(new View.OnClickListener() {



			public void onClick(View v) {

				alertDialog.dismiss();

			}

		});

		Button btnClose = (Button) alertDialog.findViewById(R.id.btnClose);

		btnClose.setOnClickListener(new View.OnClickListener() {



			public void onClick(View v) {

				alertDialog.dismiss();

			}

		});



		Button btnOK = (Button) alertDialog.findViewById(R.id.btnOK);

		btnOK.setOnClickListener(new View.OnClickListener() {



			public void onClick(View v) {

				alertDialog.dismiss();

				AddRetailer si = new AddRetailer();



				si.execute();

			}

		});

	

		alertDialog.show();

	}

	private class AddRetailer extends AsyncTask<Object, Integer, Object>

	{

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The progress dialog goes into a field so that getValuefromUrl's error path and
			// onPostExecute can cancel the same instance.
			dialog = new ProgressDialog(Add_retailer.this);
			dialog.setMessage("Please wait....");
			dialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {

			// Name, mobile and email are URL-encoded untrimmed, alongside the stored credentials
			// and a value from common.random().
			String strurl=common.getUrl()+"mobileapp/add_retailer?username="+URLEncoder.encode(username)+"&pwd="+URLEncoder.encode(password)+"&name="+URLEncoder.encode(etName.getText().toString())+"&mobile="+URLEncoder.encode(etMobile.getText().toString())+"&email="+URLEncoder.encode(etEmail.getText().toString())+"&idstr="+common.random();
			getValuefromUrl(strurl);
		
			return null;

		}

		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			dialog.cancel();
			if (netongetdata) {
				Toast.makeText(Add_retailer.this,"No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
				netongetdata = false;
			} else {
				
				// Shows the server reply verbatim and then empties the three fields so the form is
				// ready for another retailer.
				Toast.makeText(Add_retailer.this, response, Toast.LENGTH_LONG).show();
				etName.setText("");
				etMobile.setText("");
				etEmail.setText("");
				
				
}

		}

	}
	public void getValuefromUrl(String url) {

		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			ResponseHandler<String> resHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body only for status codes below 300. Higher codes
			// and I/O errors throw, and the catch turns them into the netongetdata flag instead of
			// updating response.
			response = httpClient.execute(httpGet, resHandler);
			Log.d("tomas", response);

		} catch (Exception ex) {
			try {
				ex.printStackTrace();
				dialog.cancel();
			} catch (Exception e) {
				;
			}
			netongetdata = true;

		}

	}

}
