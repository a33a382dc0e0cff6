/*
 * Looks up the transactions for a mobile number the user types and lists them as inflated rows. A
 * button click starts GetReportValue. It shows a progress dialog, sends the stored login and the
 * number as a GET request, and parses the reply on the worker thread into seven parallel lists. On
 * the UI thread, onPostExecute then shows either a network toast, if the shared netongetdata flag
 * was set, or one row per record.
 */
package com.veldavia.arihant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Search_transaction extends Activity {
	EditText etnumber;
	Button btnsubmit;
	LinearLayout llMain;
	String username, password, response;
	ProgressDialog dialog;
	/**
	 * These lists run in parallel: index i in every list is the same record, so they are always
	 * cleared and filled together.
	 */
	ArrayList<String> idArray = new ArrayList<String>();
	ArrayList<String> cmpArray = new ArrayList<String>();	
	ArrayList<String> amountArray = new ArrayList<String>();	
	ArrayList<String> statusArray = new ArrayList<String>();	
	ArrayList<String> rechargeDateArray = new ArrayList<String>();
	ArrayList<String> numberArray = new ArrayList<String>();
	ArrayList<String> operatorarray = new ArrayList<String>();
	/**
	 * Set on the worker thread when the request or the parse fails, then read and reset in
	 * onPostExecute.
	 */
	Boolean netongetdata = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_transaction);
		llMain = (LinearLayout) findViewById(R.id.llMain);

		// The credentials come from the "login" preferences, and a missing key yields the literal
		// "nothing", which is still sent.
		SharedPreferences myPrefs = this.getSharedPreferences("login", MODE_PRIVATE);
		username = myPrefs.getString("username", "nothing");
		password = myPrefs.getString("password", "nothing");

		etnumber = (EditText) findViewById(R.id.etNumber);
		btnsubmit = (Button) findViewById(R.id.button1);
		
		btnsubmit.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View arg0) {
				// Input that is only whitespace counts as empty, so no request starts.
				if (!etnumber.getText().toString().trim().equals("")) {
					GetReportValue grv = new GetReportValue();
					grv.execute();
				}
				else {
					Toast.makeText(getApplicationContext(), "Please Enter Mobile Number",Toast.LENGTH_LONG).show();
				}
			}
		});  
	}

	public void getValuefromUrl(String url) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			ResponseHandler<String> resHandler = new BasicResponseHandler();
			response = httpClient.execute(httpGet, resHandler);
			Log.d("devtag", response);
			// Parsing runs here on the worker thread, so the lists are complete before
			// onPostExecute calls createView.
			parseReport(response);
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
				// The inner catch keeps any error from closing the dialog from escaping, and
				// onPostExecute cancels the dialog again anyway.
				dialog.cancel();
			} catch (Exception ex2) {

			}
			netongetdata = true;

		}
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public void parseReport(String Resp) {
		try {
			// The lists are cleared first so that a second search replaces the first one's records
			// rather than appending to them.
			idArray.clear();
			cmpArray.clear();
			amountArray.clear();
			statusArray.clear();
			rechargeDateArray.clear();
			numberArray.clear();
			operatorarray.clear();
			// Records are split on "@@" and fields on "#". An empty reply gives zero records,
			// whereas splitting "" would yield one empty string and reading field 1 would then
			// throw.
			String temp1arr[] = Resp.equals("") ? new String[0] : Resp.split("@@");
			for (int i = 0; i < temp1arr.length; i++) {
				// The fields arrive in this order: id, operator id, company, amount, status, date,
				// number. A record with fewer than seven fields throws, which the catch reports as
				// a network problem.
				String temp2arr[] = temp1arr[i].split("#");
				String str_recharge_id = temp2arr[0];
				String str_operator_id = temp2arr[1];
				String str_company = temp2arr[2];	
				String str_amount = temp2arr[3];
				String str_status = temp2arr[4];
				String str_recharge_date = temp2arr[5];
				String str_number = temp2arr[6];

				idArray.add(str_recharge_id);
				operatorarray.add(str_operator_id);
				cmpArray.add(str_company);	
				amountArray.add(str_amount);
				rechargeDateArray.add(str_recharge_date);
				statusArray.add(str_status);
				numberArray.add(str_number);
			}
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
				dialog.cancel();
			} catch (Exception ex2) {

			}
			netongetdata = true;
		}

	}

	/**
	 * Removes the old rows, then inflates one row per record, using cmpArray's size as the count.
	 */
	private void createView() {
		llMain.removeAllViews();
		for (int i = 0; i < cmpArray.size(); i++) {
			LinearLayout linearLayout = (LinearLayout) View.inflate(Search_transaction.this, R.layout.recharge_transaction_item,
					null);	  
			TextView tvRechargeId = (TextView) linearLayout.findViewById(R.id.tvRechargeId);	  
			TextView tvOperatorId = (TextView) linearLayout.findViewById(R.id.tvOperatorId);
			TextView tvCMPName = (TextView) linearLayout.findViewById(R.id.tvCMPName);
			TextView tvAmount = (TextView) linearLayout.findViewById(R.id.tvAmount);	  
			TextView tvRechargeDate = (TextView) linearLayout.findViewById(R.id.tvRechargeDate);	  
			TextView tvStatus =  (TextView) linearLayout.findViewById(R.id.tvStatus);	
			TextView tvNumber =  (TextView) linearLayout.findViewById(R.id.tvNumber);	  

			tvRechargeId.setText(idArray.get(i));
			tvOperatorId.setText(operatorarray.get(i));
			tvCMPName.setText(cmpArray.get(i));	
			tvAmount.setText(amountArray.get(i));
			tvRechargeDate.setText(rechargeDateArray.get(i));
			tvStatus.setText(statusArray.get(i));
			tvNumber.setText(numberArray.get(i));

			// Only the exact strings "Failure" and "Success" get red or green text, and any other
			// status keeps the layout's colour.
			if(statusArray.get(i).equals("Failure")){
				tvStatus.setTextColor(Color.RED);
			}else if(statusArray.get(i).equals("Success")){
				tvStatus.setTextColor(Color.GREEN);
			}
			llMain.addView(linearLayout);
		}
	}

	private class GetReportValue extends AsyncTask<Object, Integer, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
			dialog = new ProgressDialog(Search_transaction.this);
			dialog.setMessage("Fetching Report....");
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Each value is URL-encoded so that spaces or "&" can't break the query, and idstr
			// gets a fresh common.random() value on each call.
			getValuefromUrl(common.getUrl()+ "mobileapp/number_search?username=" + URLEncoder.encode(username) + "&pwd=" + URLEncoder.encode(password) + 
					"&mobile=" + URLEncoder.encode(etnumber.getText().toString().trim()) + "&idstr=" + common.random()); 
			Log.d("request", common.getUrl()+ "mobileapp/number_search?username=" + username + "&pwd=****" + 
					"&mobile=" + etnumber.getText().toString().trim());
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dialog.cancel();
			// The flag is reset after the toast so the next search starts clean.
			if (netongetdata) {
				Toast.makeText(Search_transaction.this,"No network found. Please check your network settings.",Toast.LENGTH_LONG).show();
				netongetdata = false;
			}
			else {				
				createView();     			
			}

		}
	}
}
