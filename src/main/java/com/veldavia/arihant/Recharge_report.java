/*
 * Lets the user pick a date and, after confirming, fetches that day's recharge records and shows
 * them as rows, replacing any earlier result. A date picker writes the chosen date into etDate as
 * dd-MM-yyyy and remembers it in mYear, mMonth and mDay; btnSend checks the network, then that a
 * date is present, then opens myAlertDialog. Its OK button starts SendData, which shows a progress
 * dialog, requests the report for that date on a background thread and lets parseReport refill
 * seven index-aligned lists. onPostExecute then shows a network message if netongetdata was set,
 * or rebuilds llMain through createView.
 */
package com.veldavia.arihant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Recharge_report extends Activity {
	
	Button btnSend;
	EditText etMSG;
	ProgressDialog dialog;
	String username;
	String password;
	 EditText etDate,etMobileNo,etEnterAmount;
	 final int DATE_DIALOG_ID1 = 0;
	/**
	 * Seeded with today in onCreate and overwritten by each pick, so the next picker opens on the
	 * last chosen date; mMonth is zero-based as Calendar and DatePicker supply it.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
	 /**
	  * Pads day and month to two digits for etDate.
	  */
	 DecimalFormat df = new DecimalFormat("00");
	 String response;
	 
	 ArrayList<String> idArray = new ArrayList<String>();
		ArrayList<String> opArray = new ArrayList<String>();
		ArrayList<String> cmpArray = new ArrayList<String>();
		ArrayList<String> amountArray = new ArrayList<String>();
		ArrayList<String> statusArray = new ArrayList<String>();
		ArrayList<String> rechargeDateArray = new ArrayList<String>();
		ArrayList<String> numberArray = new ArrayList<String>();
	 
	 Boolean netongetdata = false;
	
	LinearLayout llMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_report);
		
		llMain = (LinearLayout)findViewById(R.id.llMain);
		etDate = (EditText)findViewById(R.id.etDate);
		btnSend = (Button)findViewById(R.id.btnSend);
		
		
		SharedPreferences myPrefs = getSharedPreferences("login",MODE_PRIVATE);
        username = myPrefs.getString("username", "nothing");
        password = myPrefs.getString("password", "nothing");
        
		Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        
        etDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Built directly rather than through onCreateDialog, but with the same listener
				// and the same remembered date.
				DatePickerDialog _date = new DatePickerDialog(Recharge_report.this, mDateSetListener1, mYear, mMonth, mDay);
      	      _date.show();
				
			}
		});
        
        
        btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	          
	          // The network is checked before the date, so with no network the date message never
	          // appears.
	          if(isOnline())
	          {
	              
	              if(etDate.getText().toString().trim().equals(""))
	              {
	            	  Toast.makeText(Recharge_report.this, "Please provide date.", Toast.LENGTH_LONG).show();
	              }
	              else
	              {
	            	  // Nothing is sent until the user presses OK in the confirmation dialog.
	            	  myAlertDialog();
	              }
	          }
	          else
	          {
	        	  Toast.makeText(Recharge_report.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
	          }
			}
		});
		
	}
	 
	 /**
	  * Cancel and Close only dismiss; OK dismisses and starts a new SendData each time, so every
	  * confirmation makes its own request.
	  */
	 private void myAlertDialog() {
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
	                SendData si = new SendData();
	                si.execute();
	            }
	        });

	        alertDialog.show();
	    }
	 
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        switch (id) {
	        case DATE_DIALOG_ID1:
	            return new DatePickerDialog(this,mDateSetListener1,mYear,mMonth,mDay);
	        }
	        return null;
	    }
	 
	 private DatePickerDialog.OnDateSetListener mDateSetListener1 =
		        new DatePickerDialog.OnDateSetListener() {

		            public void onDateSet(DatePicker view, int year, 
		                                  int monthOfYear, int dayOfMonth) {
		                mYear = year;
		                mMonth = monthOfYear;
		                mDay = dayOfMonth;
		                Log.d("dfd",""+mMonth);
		                // The month is shifted by one for display; day 5 with month index 0
		                // becomes "05-01-" followed by the year. SendData sends this exact text as
		                // the date parameter.
		                etDate.setText(new StringBuilder()
		                .append(df.format(mDay)).append("-")
		                .append(df.format(mMonth + 1)).append("-")
		                .append(mYear));
		            }
		        };
		        
		        /**
		         * Blocking call, run from SendData.doInBackground. HTTP and I/O failures,
		         * including a non-success status that BasicResponseHandler turns into an
		         * exception, land in this catch and set netongetdata.
		         */
		        public void getValuefromUrl(String url)
				   {
					   try
					   {
						   DefaultHttpClient httpClient = new DefaultHttpClient();
						   HttpGet httpGet = new HttpGet(url);
						   ResponseHandler<String> resHandler = new BasicResponseHandler();
						   response = httpClient.execute(httpGet,resHandler);
						   Log.d("nirav",response);
						   parseReport(response);
					   
					   }
					   catch(Exception ex)
					   {
						 // Wrapped so a failure while cancelling the dialog cannot skip the flag
						 // assignment.
						 try
						 {
							   ex.printStackTrace();
							   dialog.cancel();
						  
						 }
						 catch(Exception ef){}
						  
						   netongetdata = true;
					   }
				   }
		        
		        // Records are separated by "@@", fields within a record by "#"
		        public void parseReport(String Resp)
				{
					try
					{
					    // Cleared first so each query replaces the previous one instead of
					    // appending to it.
					    idArray.clear();
					    opArray.clear();
					    cmpArray.clear();
					    amountArray.clear();
					    statusArray.clear();
					    rechargeDateArray.clear();
					    numberArray.clear();
					    // An empty body gives zero records; without this check "".split would
					    // yield one empty record that fails the field reads.
					    String[] temp1arr = Resp.equals("") ? new String[0] : Resp.split("@@");
				    
					    for(int i=0;i<temp1arr.length;i++)
					    {
					    	// Each record needs at least seven '#'-separated fields, and
					    	// String.split drops trailing empty strings, so empty last fields also
					    	// leave it short. A short record throws into the catch below, and
					    	// records parsed before it are kept. For example
					    	// a#b#c#d#e#f#g@@h#i#j#k#l#m#n yields two records.
					    	String[] temp2arr = temp1arr[i].split("#");
						    
					    	String str_recharge_id = temp2arr[0];
						    String str_operator_id = temp2arr[1];
						    String str_company = temp2arr[2];
						    String str_amount = temp2arr[3];
						    String str_status = temp2arr[4];
						    String str_recharge_date = temp2arr[5];
						    String str_number= temp2arr[6];
						   
						    // Appends happen only after all seven reads succeed, so the seven
						    // lists always have equal lengths.
						    idArray.add(str_recharge_id);
						    opArray.add(str_operator_id);
						    cmpArray.add(str_company);
						    amountArray.add(str_amount);
						    rechargeDateArray.add(str_recharge_date);
						    statusArray.add(str_status);
						    numberArray.add(str_number);
					    }
					}
					catch(Exception ex)
					{
						try
						{
							   ex.printStackTrace();
							   dialog.cancel();
						}
						catch(Exception ef){}
						   // After a parse failure onPostExecute skips createView, so the previous
						   // query's rows stay on screen.
						   netongetdata = true;
					}
				}
	 
		 /**
		  * removeAllViews drops the previous result first. Rows are then built in list order, and
		  * only the exact statuses "Failure" and "Success" are recolored.
		  */
		 private void createView()
		    {
			 llMain.removeAllViews();
			 Log.d("size",Integer.toString(idArray.size()));
				for(int i=0;i<idArray.size();i++)
				{
					LinearLayout linearLayout = (LinearLayout) View.inflate(this,R.layout.recharge_transaction_item,null);
					
					TextView tvRechargeId = (TextView)linearLayout.findViewById(R.id.tvRechargeId);
					TextView tvOperatorId = (TextView)linearLayout.findViewById(R.id.tvOperatorId);
					TextView tvCMPName = (TextView)linearLayout.findViewById(R.id.tvCMPName);
					TextView tvAmount = (TextView)linearLayout.findViewById(R.id.tvAmount);
					TextView tvRechargeDate = (TextView)linearLayout.findViewById(R.id.tvRechargeDate);
					TextView tvStatus = (TextView)linearLayout.findViewById(R.id.tvStatus);
					TextView tvNumber = (TextView)linearLayout.findViewById(R.id.tvNumber);
					
					
					tvRechargeId.setText(idArray.get(i));
					tvOperatorId.setText(opArray.get(i));
					tvCMPName.setText(cmpArray.get(i));
					tvAmount.setText(amountArray.get(i));
					tvRechargeDate.setText(rechargeDateArray.get(i));
					tvStatus.setText(statusArray.get(i));
					tvNumber.setText(numberArray.get(i));
					
					if(statusArray.get(i).equals("Failure"))
					{
						tvStatus.setTextColor(Color.RED);
					}
					else if(statusArray.get(i).equals("Success"))
					{
						tvStatus.setTextColor(Color.GREEN);
					}
					
					llMain.addView(linearLayout);
				}
			
				
			}
		        
		        /**
		         * True only when an active network exists and is connected or connecting.
		         */
		        public boolean isOnline() {
				    ConnectivityManager cm =
				        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
				dialog =new ProgressDialog(Recharge_report.this);
				dialog.setMessage("Complain sending....");
				dialog.show();
			}
			
			@Override
			protected Object doInBackground(Object... params) {
				
				// Reads the date text as displayed and URL-encodes it along with the credentials;
				// common.random() is appended as idstr.
				String url = common.getUrl() + "mobileapp/recharge_report?username=" +Uri.encode(username) +"&pwd=" +Uri.encode(password) +"&date=" + Uri.encode(etDate.getText().toString()) +"&idstr=" +common.random();
				getValuefromUrl(url);
			    return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// netongetdata is reset after the message so the next query starts with the
					// flag cleared.
					dialog.cancel();
					if(netongetdata)
					{
						Toast.makeText(Recharge_report.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();
						netongetdata = false;
					}
					else
					{
						createView();
					}
				}
		}

}
