/*
 * Transfers balance to another user. Leaving the user ID field runs ShowBName, which looks up that
 * ID and shows its business name and current balance. The add button validates the input, asks for
 * confirmation and runs AddBalance. Both tasks show a progress dialog, call getValuefromUrl on a
 * background thread, and then read the shared response and netongetdata fields in onPostExecute,
 * so each sees whatever the most recent request stored.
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
import android.view.View.OnFocusChangeListener;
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

public class Add_Balance extends Activity{
	EditText etUserID,etTxnPwd,etAmount,etRemark;
	TextView uinfo,balinfo;
	Button btnAdd;
	ProgressDialog dialog;
	String username,password;
	String response;
	/**
	 * Set by getValuefromUrl when a request throws; both tasks check it in onPostExecute and reset
	 * it to false after showing the network message.
	 */
	Boolean netongetdata = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_balance);
		uinfo=(TextView)findViewById(R.id.userinfo);
		balinfo=(TextView)findViewById(R.id.balinfo);
		etUserID=(EditText)findViewById(R.id.etUserID);
		etTxnPwd=(EditText)findViewById(R.id.etTxnPwd);
		etAmount=(EditText)findViewById(R.id.etAddBAmount);
		etRemark=(EditText)findViewById(R.id.etRemark);
		etUserID.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
			
				// The lookup runs only when the field loses focus, not on every keystroke, so
				// ShowBName sends the ID as it stands at that moment.
				if (!hasFocus) {
					ShowBName sb=new ShowBName();
				
				sb.execute();
				
				}
				
			}
		});
		btnAdd=(Button)findViewById(R.id.btnAdd);
		// Reads the stored login credentials; a missing key reads as "nothing". These values are
		// later sent with the add request.
		SharedPreferences myPrefs = getSharedPreferences("login",MODE_PRIVATE);
		username = (myPrefs.getString("username", "nothing"));
		password = (myPrefs.getString("password", "nothing"));
		btnAdd.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Checks run in order: network first, then user ID, amount and transaction
				// password. Each failure shows one message and stops; the remark may stay empty.
				if( isOnline())
		        {
					if(etUserID.getText().toString().trim().equals("")){
						Toast.makeText(Add_Balance.this, "Please provide other user ID.", Toast.LENGTH_LONG).show();
					}
					else if(etAmount.getText().toString().trim().equals("")){
						Toast.makeText(Add_Balance.this, "Please provide amount.", Toast.LENGTH_LONG).show();
					}
					else if(etTxnPwd.getText().toString().trim().equals("")){
						Toast.makeText(Add_Balance.this, "Please provide Transaction Password.", Toast.LENGTH_LONG).show();
					}else{
					myAlertDialog();
					}
		        }
		        else
		        {
		            Toast.makeText(Add_Balance.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
		            return;
		        
		        }
				
			}
			
		});
		
	}
	private void myAlertDialog()
	{
		
		// Confirmation step before moving money. Cancel and Close only dismiss the dialog, while
		// OK dismisses it and starts one AddBalance task.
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
				AddBalance si = new AddBalance();

				si.execute();
			}
		});
		
		alertDialog.show();
	}

	private class AddBalance extends AsyncTask<Object, Integer, Object>

	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both tasks assign the same dialog field, so whichever task started last owns the
			// dialog that getValuefromUrl and onPostExecute cancel.
			dialog = new ProgressDialog(Add_Balance.this);
			dialog.setMessage("Please wait....");
			dialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {
			// The URL carries the account credentials, the target ID, the amount, and the trimmed
			// transaction password and remark. The ID and amount are sent untrimmed, even though
			// validation only checked that their trimmed text is not empty.
			String url =common.getUrl()+"mobileapp/add_balance?username="+URLEncoder.encode(username)+"&pwd="+URLEncoder.encode(password)+"&OthersId="+URLEncoder.encode(etUserID.getText().toString())+"&amount="+URLEncoder.encode(etAmount.getText().toString())+"&txnpwd="+URLEncoder.encode(etTxnPwd.getText().toString().trim())+"&remark="+URLEncoder.encode(etRemark.getText().toString().trim())+"&idstr="+common.random();
			getValuefromUrl(url);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			dialog.cancel();
			// On success, the server's reply text is shown as it is and all four input fields are
			// cleared for the next transfer.
			if (netongetdata) {
				Toast.makeText(Add_Balance.this,"No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
				netongetdata = false;
			} else {
				
				Toast.makeText(Add_Balance.this, response, Toast.LENGTH_LONG).show();
				etAmount.setText("");
				etUserID.setText("");
				etTxnPwd.setText("");
				etRemark.setText("");
				
				
}

		}

	}
	public void getValuefromUrl(String url) {

		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			ResponseHandler<String> resHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body for status codes below 300 and throws
			// otherwise. Any exception sets netongetdata instead of changing response, so response
			// keeps the previous reply.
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

	private class ShowBName extends AsyncTask<Object, Integer, Object>

	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Add_Balance.this);
			dialog.setMessage("Please wait....");
			dialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {
			// The lookup sends only the entered user ID, URL-encoded, without the account
			// credentials.
			getValuefromUrl(common.getUrl()+"mobileapp/add_balance/getBName?username="+URLEncoder.encode(etUserID.getText().toString()) );
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			dialog.cancel();
			if (netongetdata) {
				Toast.makeText(Add_Balance.this,
						"No network found. Please check your network settings.",
						Toast.LENGTH_LONG).show();
				netongetdata = false;
			} else {
				
				Toast.makeText(Add_Balance.this, response, Toast.LENGTH_LONG).show();
				// The reply is read as "name#balance". For example, "Shop#500" shows "BusinessName
				// : Shop" and "Current Balance : 500". The raw reply is also shown first as a
				// message.
				String[] strarr=response.split("#");
				uinfo.setText("BusinessName : "+strarr[0]);
				balinfo.setText("Current Balance : "+strarr[1]);
				
}

		}

	}
	public boolean isOnline()
	{
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(
	Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // True only when an active network exists and is connected or connecting.
	    return (netInfo != null && netInfo.isConnectedOrConnecting());
	}
}
