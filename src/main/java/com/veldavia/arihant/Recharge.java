/*
 * Lets a signed-in user send one recharge for a number and amount to the backend, for the operator
 * whose code and name arrive as intent extras. A tap on the recharge button checks for a network,
 * then checks that both fields are filled, and then asks for confirmation in a custom dialog. Only
 * that dialog's OK button starts a DoRecharge task. The task shows a progress dialog and builds a
 * GET query from the saved login credentials and the typed fields. getValuefromUrl then either
 * stores the body in response or raises netongetdata, and onPostExecute reads those two fields to
 * pick the toast, clearing the inputs only on success.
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

public class Recharge extends Activity{
	EditText etMobile,etAmount;
	TextView tvOperator;
	Button btnRecharge;
	ProgressDialog dialog;
	String username,password;
	String operatorcode;
	/**
	 * Body of the last successful request. getValuefromUrl writes it in the background, and
	 * onPostExecute reads it, which AsyncTask runs after doInBackground has returned.
	 */
	String response;
	/**
	 * Raised when the request throws, and lowered again by onPostExecute once the toast is shown,
	 * so one failure does not mark the next attempt as failed too.
	 */
	Boolean netongetdata = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		tvOperator=(TextView)findViewById(R.id.tvOperator);
		etMobile=(EditText)findViewById(R.id.etMobile);
		etAmount=(EditText)findViewById(R.id.etAmount);
		btnRecharge=(Button)findViewById(R.id.btnRecharge);
		
		Bundle extras = getIntent().getExtras();
		operatorcode = extras.getString("operatorcode");
		tvOperator.setText(extras.getString("operatorName"));
		
		SharedPreferences myPrefs = getSharedPreferences("login",MODE_PRIVATE);
		// With nothing saved under "login", the default "nothing" is sent as both username and
		// password.
		username = (myPrefs.getString("username", "nothing"));
		password = (myPrefs.getString("password", "nothing"));
		btnRecharge.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if( isOnline())
		        {
					if(etMobile.getText().toString().trim().equals("")){
						Toast.makeText(Recharge.this, "Please provide number.", Toast.LENGTH_LONG).show();
					}
					else if(etAmount.getText().toString().trim().equals("")){
						Toast.makeText(Recharge.this, "Please provide amount.", Toast.LENGTH_LONG).show();
					}else{
					myAlertDialog();
					}
		        }
		        else
		        {
		            Toast.makeText(Recharge.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
		        }
				
			}
			
		});
		
	}
	private void myAlertDialog()
	{
		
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
				DoRecharge si = new DoRecharge();

				si.execute();
			}
		});
		
		alertDialog.show();
	}

	private class DoRecharge extends AsyncTask<Object, Integer, Object>

	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Recharge.this);
			dialog.setMessage("Please wait....");
			dialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {
			// Credentials and typed values are percent-encoded, so a password such as "dist123&1"
			// stays one parameter instead of splitting at the ampersand. idstr gets a new random
			// UUID on every call.
			String url =common.getUrl()+"mobileapp/recharge?username="+URLEncoder.encode(username)+"&pwd="+URLEncoder.encode(password)+"&operator="+operatorcode+"&mobile="+URLEncoder.encode(etMobile.getText().toString().trim())+"&amount="+URLEncoder.encode(etAmount.getText().toString().trim())+"&idstr="+common.random();
			getValuefromUrl(url);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			dialog.cancel();
			// On failure, the typed number and amount are left in place so the user can retry.
			if (netongetdata) {
				Toast.makeText(Recharge.this,"No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
				netongetdata = false;
			} else {
				
				Toast.makeText(Recharge.this, response, Toast.LENGTH_LONG).show();
				etMobile.setText("");
				etAmount.setText("");
			}

		}

	}
	public void getValuefromUrl(String url) {

		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			ResponseHandler<String> resHandler = new BasicResponseHandler();
			// BasicResponseHandler throws for a status of 300 or more, so a refusal by status,
			// such as a 404, also lands in the catch block and ends as the no-network toast.
			response = httpClient.execute(httpGet, resHandler);
			Log.d("response", response);

		} catch (Exception ex) {
			try {
				ex.printStackTrace();
				// Anything thrown while cancelling the progress dialog is ignored, so that
				// netongetdata below is still raised.
				dialog.cancel();
			} catch (Exception e) {
				;
			}
			netongetdata = true;

		}

	}
	public boolean isOnline()
	{
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(
	Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A null result means no active network, and a network that is still connecting counts as
	    // online.
	    return (netInfo != null && netInfo.isConnectedOrConnecting());
	}
}
