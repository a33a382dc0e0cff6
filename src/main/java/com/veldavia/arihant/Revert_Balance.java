/*
 * Form that sends a revert-balance request for another user's ID, an amount and a transaction ID.
 * On click it checks connectivity and that each field is non-blank, then shows a confirmation
 * dialog whose OK runs RevertBalance. The background step stores the raw server reply in response.
 * On success the reply is shown as a toast and the form is cleared. If the fetch failed,
 * netongetdata makes onPostExecute show a network error and leave the fields as typed.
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

public class Revert_Balance extends Activity{
	 EditText etUserID,etAmount,etTransactionID;
	 Button btnRevert;
	 String username, password;
	 ProgressDialog dialog;
	 String response;
	 /**
	  * Set by getValuefromUrl on any exception; onPostExecute reads and resets it.
	  */
	 Boolean netongetdata=false;
		
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.revert_balance);
	   
	   etUserID=(EditText)findViewById(R.id.etUserID);
	   etAmount=(EditText)findViewById(R.id.etRevertBAmount);
	   etTransactionID=(EditText)findViewById(R.id.etTransactionID);
	   btnRevert=(Button)findViewById(R.id.btnRevert);
	   
	   
	   // The literal "nothing" is used for a missing key and sent as is.
	   SharedPreferences myPrefs =getSharedPreferences("login", Activity.MODE_PRIVATE);
	   username = myPrefs.getString("username","nothing");
	   password = myPrefs.getString("password","nothing");
	   
	   btnRevert.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
		 if(isOnline())
			{
			 // Checks run in field order, and the first blank one shows its toast and stops. Only
			 // blankness is checked, so the amount is not validated as a number here.
			 if(etUserID.getText().toString().trim().equals("")){Toast.makeText(Revert_Balance.this, "Please provide other user ID.", Toast.LENGTH_LONG).show();}
			 else if(etAmount.getText().toString().trim().equals("")){Toast.makeText(Revert_Balance.this, "Please provide amount.", Toast.LENGTH_LONG).show();}
			 else if(etTransactionID.getText().toString().trim().equals("")){Toast.makeText(Revert_Balance.this, "Please provide transaction ID.", Toast.LENGTH_LONG).show();}
			 else
			 {
				 myAlertDialog();
			 }
			}
			else{Toast.makeText(Revert_Balance.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();}
		}
	});
	   
   
	   
	 }
	 
	 /**
	  * Cancel and Close only dismiss. OK dismisses and runs a fresh task, since an AsyncTask runs
	  * only once.
	  */
	 private void myAlertDialog() {
		  final Dialog alertDialog = new Dialog(this);

			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.alert_dialog);
			Button btnCancel=(Button)alertDialog.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
					
				}
			});
			
			Button btnClose=(Button)alertDialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
					
				}
			});
			
			Button btnOK=(Button)alertDialog.findViewById(R.id.btnOK);
			btnOK.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					
					RevertBalance si=new RevertBalance();
					si.execute();
				  
				}});
			alertDialog.show();	
	 }
	 
	 /**
	  * The progress dialog is shown on the UI thread before the fetch and cancelled on the UI
	  * thread after it.
	  */
	 private class RevertBalance extends AsyncTask<Object, Integer, Object> {
		  
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				   dialog = new ProgressDialog(Revert_Balance.this);
				dialog.setMessage("Please wait....");
				dialog.show();
			} 

			@Override
			protected Object doInBackground(Object... arg0) {

				   // Field text is read when the task runs, untrimmed, even though the click
				   // checks used trimmed text. Each value is URL-encoded so separators inside it
				   // stay part of the value.
				   getValuefromUrl(common.getUrl()+"mobileapp/revert_balance?username="+URLEncoder.encode(username)+"&pwd="+URLEncoder.encode(password)+"&OthersId="+URLEncoder.encode(etUserID.getText().toString())+"&amount="+URLEncoder.encode(etAmount.getText().toString())+"&OPT="+URLEncoder.encode(etTransactionID.getText().toString())+"&idstr="+common.random());
				           
				  
				   
		     	return null;			     
							}


							protected void onPostExecute(Object result) {
								super.onPostExecute(result);
								
								dialog.cancel();
								// On failure the fields are kept so the user can retry without
								// retyping.
								if(netongetdata){Toast.makeText(Revert_Balance.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();netongetdata=false;}
								else
								{
									// The server's reply body is shown verbatim; no success or
									// failure code is parsed from it.
									Toast.makeText(Revert_Balance.this, response, Toast.LENGTH_LONG).show();
								
									// The form is cleared only after a reply was received.
									etAmount.setText("");
									etTransactionID.setText("");
									etUserID.setText("");
							    }
							
								}
			
	 }
	 
	 
	   /**
	    * Blocking GET that stores the body in response without parsing it. Non-2xx replies make
	    * BasicResponseHandler throw, so they reach the catch and set the flag like a network
	    * failure.
	    */
	   public void getValuefromUrl(String url){ 
		   try {

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpLocation = new HttpGet(url);

                //Execute the request
                ResponseHandler<String> responseHandler=new BasicResponseHandler();
               response=httpClient.execute(httpLocation, responseHandler);
               Log.d("devtag",response);


            } catch (Exception ex) {
                try {

                    ex.printStackTrace();
                    dialog.cancel();
                } catch (Exception exx) {
                }
                netongetdata=true;
            }

        }
	   
	   
	 /**
	  * Returns false when no active network exists or it is neither connected nor connecting.
	  */
	 public boolean isOnline() {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
			return false;
		}
}
