/*
 * Fetches the logged-in user's complaint records from the server and shows each one as a row in
 * llMain. onCreate reads the credentials saved under the "login" preferences and starts
 * GetReportValue. That task shows a progress dialog, then calls getValuefromUrl on a background
 * thread; getValuefromUrl stores the body and hands it to parseReport, which appends each record's
 * fields to the parallel lists. onPostExecute closes the dialog and, unless a failure set
 * netongetdata, calls createView to inflate the rows.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Complain_list extends Activity {
	String username;
	String password;
	ProgressDialog dialog;
	String response;
	
	/**
	 * Seven parallel lists filled by parseReport: index i in every list belongs to the same
	 * complaint record, so they are appended together and read with the same index in createView.
	 */
	ArrayList<String> idArray = new ArrayList<String>();
	ArrayList<String> typeArray = new ArrayList<String>();
	ArrayList<String> msgArray = new ArrayList<String>();
	ArrayList<String> recidArray = new ArrayList<String>();
	ArrayList<String> statusArray = new ArrayList<String>();
	ArrayList<String> solvDateArray = new ArrayList<String>();
	ArrayList<String> respArray = new ArrayList<String>();
	
	LinearLayout llMain;
	
	/**
	 * Set when the fetch or the parse fails; onPostExecute checks it to show the network toast
	 * instead of building rows, then resets it for the next run.
	 */
	Boolean netongetdata = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain_list);
		
		llMain = (LinearLayout)findViewById(R.id.llMain);
		
		// Credentials saved by Login; "nothing" is the fallback when none are stored, and it is
		// then sent to the server as is.
		SharedPreferences myPrefs = getSharedPreferences("login", MODE_PRIVATE);
		username = myPrefs.getString("username","nothing");
		password = myPrefs.getString("password","nothing");
		
		GetReportValue grv = new GetReportValue();
		grv.execute();
	}
	/**
	 * Runs on the background thread from doInBackground: stores the raw body in response and
	 * parses it right away. Any exception, including the one BasicResponseHandler raises for a
	 * status of 300 or more, cancels the dialog and sets netongetdata.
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
			parseReport(response);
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
	// Records are separated by "@@", fields within a record by "#"
	public void parseReport(String Resp)
	{
		try
		{
			// The guard is needed because "".split("@@") yields one empty element, which would
			// fail at temp2arr[1]; an empty body thus gives zero records and no rows.
			String temp1arr[] = Resp.equals("") ? new String[0] : Resp.split("@@");
			for(int i=0;i<temp1arr.length;i++)
			{
				// Fields in order: id, type, message, recharge id, solved date, response message,
				// status. For example "7#SIM#late#R9#d#ok#Success" gives id "7" and status
				// "Success". split drops trailing empty fields, so a record with an empty status
				// has six parts and throws at temp2arr[6].
				String temp2arr[] = temp1arr[i].split("#");
				String complain_id = temp2arr[0];
				String complain_type = temp2arr[1];
				String messagestr = temp2arr[2];
				String recharge_id = temp2arr[3];
				String solvdate = temp2arr[4];
				String respmsg = temp2arr[5];
				String status = temp2arr[6];
				
				Log.d("complain Id",complain_id);
				
				idArray.add(complain_id);
				typeArray.add(complain_type);
				msgArray.add(messagestr);
				recidArray.add(recharge_id);
				solvDateArray.add(solvdate);
				statusArray.add(status);
				respArray.add(respmsg);
			}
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
			// Records parsed before a malformed one stay in the lists, but the flag makes
			// onPostExecute skip createView.
			netongetdata = true;
		}
	}
	private class GetReportValue extends AsyncTask<Object, Integer, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Complain_list.this);
			dialog.setMessage("Fetching Report....");
			dialog.show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			getValuefromUrl(common.getUrl() + "mobileapp/complain_list?username=" + URLEncoder.encode(username) + "&pwd=" + URLEncoder.encode(password) + "&idstr=" + common.random());
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dialog.cancel();
			if(netongetdata)
			{
				Toast.makeText(Complain_list.this,"No network found. Please check your network settings.",Toast.LENGTH_LONG).show();
				netongetdata = false;
			}
			else
			{
				createView();
			}
		}
	}
	
	/**
	 * Runs on the UI thread from onPostExecute; inflates one complain_list_item per stored record
	 * and appends it to llMain in list order.
	 */
	private void createView()
	{
		for(int i=0;i<idArray.size();i++)
		{
			LinearLayout llTemp = (LinearLayout)View.inflate(this,R.layout.complain_list_item,null);
			TextView tvComplainId = (TextView)llTemp.findViewById(R.id.tvComplainId);
			TextView tvctype = (TextView)llTemp.findViewById(R.id.tvctype);
			TextView tvMessage = (TextView)llTemp.findViewById(R.id.tvMessage);
			TextView tvRechargeId = (TextView)llTemp.findViewById(R.id.tvRechargeId);
			TextView tvSolvDate = (TextView)llTemp.findViewById(R.id.tvSolvDate);
			TextView tvStatus = (TextView)llTemp.findViewById(R.id.tvStatus);
			TextView tvRespMsg = (TextView)llTemp.findViewById(R.id.tvRespMsg);
			
			tvComplainId.setText(idArray.get(i));
			tvctype.setText(typeArray.get(i));
			tvMessage.setText(msgArray.get(i));
			tvRechargeId.setText(recidArray.get(i));
			tvSolvDate.setText(solvDateArray.get(i));
			tvStatus.setText(statusArray.get(i));
			tvRespMsg.setText(respArray.get(i));
			
			// Only the exact strings "Failure" and "Success" get red or green; any other status
			// keeps the layout's own colour.
			if(statusArray.get(i).equals("Failure"))
			{
				tvStatus.setTextColor(Color.RED);
			}
			else if(statusArray.get(i).equals("Success"))
			{
				tvStatus.setTextColor(Color.GREEN);
			}
			
			llMain.addView(llTemp);
		}
	}
}
