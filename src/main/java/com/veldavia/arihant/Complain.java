/*
 * Lets a signed-in user file a complaint that carries a mobile number, an amount, a date and a
 * message. Tapping the date field opens a picker whose listener writes a dd/MM/yyyy string back
 * into that field. Once all four fields are filled and the dialog is confirmed, SendData sends
 * them with the stored credentials as a GET query in the background. The reply or a failure flag
 * is left in shared fields, and onPostExecute turns that into a toast and clears the form on
 * success.
 */
package com.veldavia.arihant;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Complain extends Activity {
	
	/**
	 * Form inputs; etDate is filled by the date picker listener rather than by typing.
	 */
	EditText etMobileNo,
			 etEnterAmount,
			 etDate,
			 etMSG;
	
	Button btnSend;	
	
	String username, password,response;	
	
	/**
	 * Set when the request throws; cleared by onPostExecute after the network toast.
	 */
	Boolean netongetdata = false ;
	/**
	 * Progress dialog created in onPreExecute. It is distinct from the local DatePickerDialog
	 * variable inside the etDate click listener.
	 */
	ProgressDialog dialog;
	
	/**
	 * Last chosen date, used to seed each new picker; mMonth is zero-based as Calendar and
	 * DatePicker use it.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Id that onCreateDialog maps to a date picker.
     */
    final int DATE_DIALOG_ID1 = 0 ; 
    /**
     * Pads to two digits, so 5 becomes "05" while 12 stays "12".
     */
    DecimalFormat df = new DecimalFormat("00");
	
    
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.complain);
		
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		etEnterAmount = (EditText) findViewById(R.id.etEnterAmount);
		etDate = (EditText) findViewById(R.id.etDate);
		etMSG = (EditText) findViewById(R.id.etEnterMSG);
		
		btnSend = (Button) findViewById(R.id.btnSend);
		
		// Either value falls back to the literal "nothing" when the key is absent.
		SharedPreferences myPrefs = this.getSharedPreferences("login", MODE_PRIVATE);
		
		username = myPrefs.getString("username", "nothing");
		password = myPrefs.getString("password", "nothing");
        
        // Starts the picker on today's date until the user picks another.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
         
        etDate.setOnClickListener(new OnClickListener() { 

		     @Override 
		     public void onClick(View v) { 
		  
		    	 // Each tap builds a new picker from the stored date, so it reopens on the last
		    	 // chosen day.
		    	 DatePickerDialog dialog = new DatePickerDialog(Complain.this,
		    			 mDateSetListener1,mYear, mMonth,mDay); 
		    	 dialog.show();
		     } 
		}); 
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				// Unlike the other checks, being offline here shows the network toast; otherwise
				// the first empty field, trimmed, gets a toast.
				if(isOnline()){
					
				if(etMobileNo.getText().toString().trim().equals("")){
					Toast.makeText(Complain.this, "Please provide mobile no.", Toast.LENGTH_LONG).show();
				}
				else if(etEnterAmount.getText().toString().trim().equals("")){

					Toast.makeText(Complain.this, "Please provide amount.", Toast.LENGTH_LONG).show();
				}
				else if(etDate.getText().toString().trim().equals("")){

					Toast.makeText(Complain.this, "Please provide date.", Toast.LENGTH_LONG).show();
				}
				else if(etMSG.getText().toString().trim().equals("")){

					Toast.makeText(Complain.this, "Please provide Message.", Toast.LENGTH_LONG).show();
				}
				else{					
						myAlertDialog();														
					}
				}				
				else
					Toast.makeText(Complain.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
			}
		});		
	}
	
	/**
	 * Cancel and Close only dismiss; OK dismisses and starts a new SendData.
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

				// A new task is built per confirmation because an AsyncTask instance cannot be
				// executed again.
				alertDialog.dismiss();
				SendData si = new SendData();
				si.execute();				
			}
		});
		
		alertDialog.show();
	}
	
	/**
	 * Stores the pick so the next picker opens on it, then writes dd/MM/yyyy into etDate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = 
			new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	                mYear = year;
	                mMonth = monthOfYear; 
	                mDay = dayOfMonth;
	                Log.d("dfd", ""+mMonth);
	                // monthOfYear is zero-based, hence +1: day 5 with monthOfYear 2 gives "05/03/"
	                // followed by the four-digit year.
	                etDate.setText(new StringBuilder()
	                    .append(df.format(mDay)).append("/")
	                    .append(df.format(mMonth + 1)).append("/")
	                    .append(mYear));
	            }
	        };
	

	 /**
	  * For id DATE_DIALOG_ID1 this returns a picker seeded with the stored date; any other id gets
	  * null.
	  */
	 @Override 
	    protected Dialog onCreateDialog(int id) { 
	        Dialog dialog; 
	        switch(id) { 
	        case DATE_DIALOG_ID1: 
	            dialog = new DatePickerDialog(this, 
	                        mDateSetListener1, 
	                        mYear, mMonth, mDay); 
	            break; 
	        default: 
	            dialog = null; 
	        } 
	        return dialog; 
	    }  
	 
	 /**
	  * Runs on the SendData thread. BasicResponseHandler throws for any non-2xx status, so a
	  * server error also raises netongetdata.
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
					// Errors from cancelling, such as a null dialog, are swallowed so the flag
					// below is still set.
					dialog.cancel();
				}
				catch(Exception ee)
				{				
				}
				netongetdata = true;
			}	
		}

	 /**
	  * Counts a connecting network as online; null active info means offline.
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
				
				// Assigned on the UI thread before doInBackground, so it exists by the time the
				// failure path cancels it.
				dialog = new ProgressDialog(Complain.this);
				dialog.setMessage("Complain sending....");
				dialog.show();			
			}

			@Override
			protected Object doInBackground(Object... params) {
				
				// Values are URL-encoded so spaces or & cannot break the query; only the amount is
				// trimmed, and the date is sent in the dd/MM/yyyy form the picker wrote.
				String url = common.getUrl() + "mobileapp/complain?username=" + URLEncoder.encode(username) + "&pwd=" + URLEncoder.encode(password)  +
				"&mobile=" + URLEncoder.encode(etMobileNo.getText().toString()) + "&amount=" + URLEncoder.encode(etEnterAmount.getText().toString().trim()) + "&date=" + URLEncoder.encode(etDate.getText().toString()) + "&message=" + URLEncoder.encode(etMSG.getText().toString()) + "&idstr=" + common.random();
				// The reply is left in response and the outcome in netongetdata, so null is
				// returned.
				getValuefromUrl(url);								
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);		
				dialog.cancel();			
				
				// A failure is reported before response is looked at, then the flag is cleared for
				// the next send.
				if(netongetdata)
				{
					Toast.makeText(Complain.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
					netongetdata = false;				
				}
				else if(response == null || response.equals(""))
				{
					
				}
				else
				{
					// On a non-empty reply the server text is shown and all four inputs are
					// emptied; an empty or null reply leaves them with no message.
					Toast.makeText(Complain.this, response, Toast.LENGTH_LONG).show();
					etDate.setText("");
					etEnterAmount.setText("");
					etMobileNo.setText("");
					etMSG.setText("");
				}			
			}		
		}
}
