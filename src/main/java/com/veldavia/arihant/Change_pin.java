/*
 * Lets a signed-in user change the account PIN through a server request. Clicking submit validates
 * the old, new and confirmation fields. A confirmation dialog then runs SendData, which sends the
 * stored credentials and both PINs as a GET query from a background thread. getValuefromUrl
 * records either the reply text or a failure flag in fields that onPostExecute later reads on the
 * UI thread to choose a toast and reset the inputs.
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
import android.widget.Toast;

import java.net.URLEncoder;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Change_pin extends Activity{

	EditText oldPin, newPin, ConfPin;
	Button btnSubmit;
	
	/**
	 * The credentials come from the "login" preferences; response holds the most recent body
	 * returned by the server.
	 */
	String username, password, response;
	/**
	 * Raised when the HTTP call throws; onPostExecute lowers it again after reporting the failure.
	 */
	Boolean netongetdata = false ;
	/**
	 * Null until onPreExecute first runs; both the failure path and onPostExecute cancel it.
	 */
	ProgressDialog dialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{			
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_pin);
		
		oldPin = (EditText) findViewById(R.id.etOldPin);
		newPin = (EditText) findViewById(R.id.etNewPin);
		ConfPin = (EditText) findViewById(R.id.etConfPin);	
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);		
		
		// Missing keys fall back to the literal "nothing", which is then sent as the credential.
		SharedPreferences myPrefs = this.getSharedPreferences("login", MODE_PRIVATE);
		
		username = myPrefs.getString("username", "nothing");
		password = myPrefs.getString("password", "nothing");
		
		btnSubmit.setOnClickListener(new OnClickListener() {      		
			
			@Override
			public void onClick(View arg0) {
				
				// Offline clicks are ignored silently: no toast and no request.
				if(isOnline()){
					// Only the first failing check shows a toast; whitespace-only input is
					// rejected as empty.
					if(oldPin.getText().toString().trim().equals("")){
						Toast.makeText(Change_pin.this, "Please provide Old Pin.", Toast.LENGTH_LONG).show();
					}
					else if(newPin.getText().toString().trim().equals("")){

						Toast.makeText(Change_pin.this, "Please provide New Pin.", Toast.LENGTH_LONG).show();
					}
					else if(ConfPin.getText().toString().trim().equals("")){

						Toast.makeText(Change_pin.this, "Please Confirm Pin.", Toast.LENGTH_LONG).show();
					}
					else if(!ConfPin.getText().toString().trim().equals(newPin.getText().toString().trim())){

						// For example, "1234" against "1243" lands here; trailing spaces are
						// ignored because both sides are trimmed.
						Toast.makeText(Change_pin.this, "New Pin and Confirm Pin do not match.", Toast.LENGTH_LONG).show();
					}
					else{					
							myAlertDialog();														
						}
					}			
				}
			});			
		}
	
	
	/**
	 * The layout supplies three buttons: Cancel and Close just dismiss, while OK dismisses and
	 * then sends.
	 */
	private void myAlertDialog(){
		final Dialog alertDialog = new Dialog(this);		
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.alert_dialog);
		
		Button btnCancel = (Button) alertDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();				
			}
		});

		Button btnClose = (Button) alertDialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();				
			}
		});
		
		Button btnOK = (Button) alertDialog.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// A fresh task is created for each confirmation since one AsyncTask cannot run
				// twice.
				alertDialog.dismiss();
				SendData si = new SendData();
				si.execute();				
			}
		});
		
		alertDialog.show();
	}
	
	
	
	/**
	 * Executes on the background thread. A non-2xx status makes BasicResponseHandler throw, so it
	 * is reported the same way as a lost connection.
	 */
	public void getValuefromUrl(String url){
		
		try 
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			ResponseHandler<String> resHandler = new BasicResponseHandler(); 
			response = httpClient.execute(httpGet, resHandler);
			Log.d("morvan", response);
		}
		catch(Exception ex)
		{
			try{
				ex.printStackTrace();
				// Any exception from this cancel, including a null dialog, is ignored so the flag
				// is still raised.
				dialog.cancel();
			}
			catch(Exception ee)
			{				
			}
			netongetdata = true;
		}	
	}
	
	/**
	 * Returns true only when an active network exists and is connected or connecting.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	private class SendData extends AsyncTask<Object, Integer, Object>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Set on the UI thread before the background work begins, so the failure path sees
			// this dialog.
			dialog = new ProgressDialog(Change_pin.this);
			dialog.setMessage("Request sending....");
			dialog.show();			
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			System.out.println("here");
			// URL-encodes each value so characters such as & or spaces stay inside their
			// parameter; the old PIN goes as typed and the new PIN is trimmed.
			String url = common.getUrl() + "mobileapp/change_pin?username=" + URLEncoder.encode(username) + "&pwd=" + URLEncoder.encode(password) + "&oldpin=" + URLEncoder.encode(oldPin.getText().toString()) + "&newpin=" + URLEncoder.encode(newPin.getText().toString().trim()) + "&idstr=" + common.random();
			
			// The result is passed back through the response and netongetdata fields rather than
			// the return value.
			getValuefromUrl(url);			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);		
			dialog.cancel();			
			
			// The flag takes priority over whatever response holds; it is reset here so the next
			// request is judged afresh.
			if(netongetdata)
			{
				Toast.makeText(Change_pin.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
				netongetdata = false;				
			}
			else if(response == null || response.equals(""))
			{
				
			}
			else
			{
				// A non-empty body is shown as the message and all three PIN fields are cleared;
				// an empty or null body changes nothing.
				Toast.makeText(Change_pin.this, response, Toast.LENGTH_LONG).show();
				oldPin.setText("");
				newPin.setText("");
				ConfPin.setText("");

			}			
		}		
	}
}
