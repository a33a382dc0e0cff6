/*
 * Lets the logged-in user pick a date and fetch a refund report from the server, then shows one
 * row per record. Tapping the date field opens a picker, and its listener writes the choice back
 * as dd-MM-yyyy. The send button checks connectivity and a non-blank date, then asks for
 * confirmation. OK starts SendData, whose background step calls getValuefromUrl, which calls
 * parseReport to fill four parallel lists. onPostExecute then shows either an error toast or the
 * rows built by createView, chosen by the shared netongetdata flag.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Refund_report extends Activity{
	
	 /**
	  * Container that createView empties and refills with one inflated row per report record.
	  */
	 LinearLayout llMain;
	 EditText etMobileNo,etEnterAmount,etDate;
	 EditText etMSG;
	 Button btnSend;
	 String username, password;
	 ProgressDialog dialog;
	 String response;
	 /**
	  * Parallel lists: index i in all four belongs to the same record, so parseReport clears and
	  * appends them together and createView reads them with one index.
	  */
	 ArrayList<String> descArray=new ArrayList<String>();
	 ArrayList<String> beforbalArray=new ArrayList<String>();
	 ArrayList<String> refundArray=new ArrayList<String>();
	 ArrayList<String> balanceArray=new ArrayList<String>();
	 
	 /**
	  * Set to true when the fetch or the parse throws. onPostExecute reads it to choose the error
	  * toast over redrawing, then resets it.
	  */
	 Boolean netongetdata=false;

	 /**
	  * Last chosen date, starting at today from onCreate, so the picker reopens on the previous
	  * pick. mMonth is zero-based, as in Calendar.
	  */
	 private int mYear;
	 private int mMonth;
	 private int mDay;
	 final int DATE_DIALOG_ID1 = 0;
	 /**
	  * Pads to two digits: 7 gives "07", and 12 stays "12".
	  */
	 DecimalFormat df = new DecimalFormat("00");
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.refund_report);
	   
	   
		llMain=(LinearLayout)findViewById(R.id.llMain);
		etDate=(EditText)findViewById(R.id.etDate);
	   btnSend=(Button)findViewById(R.id.btnSend);
	   
	   // Credentials come from the "login" preferences. If a key is absent, the literal "nothing"
	   // is used and later sent in the request.
	   SharedPreferences myPrefs =getSharedPreferences("login", Activity.MODE_PRIVATE);
		username = myPrefs.getString("username","nothing");
		password = myPrefs.getString("password","nothing");
		
		
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		
		etDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Result arrives through mDateSetListener1, which updates the fields this picker
				// was seeded from.
				DatePickerDialog dpd=new DatePickerDialog(Refund_report.this, mDateSetListener1, mYear, mMonth, mDay);
				dpd.show();
				
			}
		});
		
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			if(isOnline())	{
				// The date is only checked for being non-blank, and its text is sent exactly as
				// shown.
				if(etDate.getText().toString().trim().equals("")){Toast.makeText(Refund_report.this, "Please provide date.", Toast.LENGTH_LONG).show();}
				else
				{
					// The request starts only after the user confirms in this dialog.
					myAlertDialog();
				}
			}else{Toast.makeText(Refund_report.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();}
			}
		});
		
		
		
	 }
	 
	   /**
	    * Builds a title-less confirmation dialog from alert_dialog. Cancel and Close only dismiss
	    * it. OK dismisses it and runs a fresh SendData, because an AsyncTask instance can be
	    * executed only once.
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
						
						SendData si=new SendData();
						si.execute();
					  
					}});
				alertDialog.show();	
		 }
	 
	 /**
	  * Used only through showDialog ids: DATE_DIALOG_ID1 yields a picker and any other id yields
	  * null. The date field's listener builds its own picker instead.
	  */
	 protected Dialog onCreateDialog(int id) {
		   switch (id) {
		   case DATE_DIALOG_ID1:
		    return new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
		    
		   }
		   return null;
		  }
	 private DatePickerDialog.OnDateSetListener mDateSetListener1 =
		  	    new DatePickerDialog.OnDateSetListener() {

		  		    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		  				  mYear = year;
		  				  mMonth = monthOfYear;
		  				  mDay = dayOfMonth;
		  				  Log.d("dfd",""+mMonth);
		  				  // Month is shifted by one because DatePicker months are zero-based. For
		  				  // example, year Y, month index 2, day 5 gives "05-03-Y".
		  				  etDate.setText(new StringBuilder().append(df.format(mDay)).append("-").append(df.format(mMonth+1)).append("-").
		  				    append(mYear));
		  		  
		  			   }
		  		  };
		  		  
	 
	   /**
	    * Blocking GET, so it must run off the main thread, as it does from doInBackground.
	    * BasicResponseHandler returns the body for 2xx replies and throws for others. Any
	    * exception, server errors included, sets netongetdata and skips parsing.
	    */
	   public void getValuefromUrl(String url){ 
		   try {

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpLocation = new HttpGet(url);

                //Execute the request
                ResponseHandler<String> responseHandler=new BasicResponseHandler();
               response=httpClient.execute(httpLocation, responseHandler);
               Log.d("devtag",response);

               parseReport(response);

            } catch (Exception ex) {
                try {

                    ex.printStackTrace();
                    // Exceptions from cancelling are swallowed so the flag below is still set.
                    dialog.cancel();
                } catch (Exception exx) {
                }
                netongetdata=true;
            }

        }

	   public void parseReport(String Resp ){
		   try{
			   
		   descArray.clear();
		   beforbalArray.clear();
		   refundArray.clear();
		   balanceArray.clear();
		   String[] temp1arr = Resp.equals("") ? new String[0] : Resp.split("@@");
		   for(int i=0;i<temp1arr.length;i++)
		   {
			  // Fields after the fourth are ignored. A record with fewer than four fields throws
			  // here; the catch sets the flag, so onPostExecute shows the error toast even though
			  // earlier records stay in the lists.
			  String[] temp2arr = temp1arr[i].split("#");
			   String desc =temp2arr[0];
			   String beforebalance =temp2arr[1];
			   String refund =temp2arr[2];
			   String balance =temp2arr[3];
			   Log.d("desc",desc);
			   descArray.add(desc);
			   beforbalArray.add(beforebalance);
			   refundArray.add(refund);
			   balanceArray.add(balance);
		   }
		   
		   
		   }catch (Exception ex) {
               try {

                   ex.printStackTrace();
                   dialog.cancel();
               } catch (Exception exx) {
               }
               netongetdata=true;
           }
		   
	   }
	   
	   
	   /**
	    * onPreExecute and onPostExecute run on the UI thread around the background fetch: the
	    * progress dialog is shown before it and cancelled after.
	    */
	   private class SendData extends AsyncTask<Object, Integer, Object> {
 		  
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				  dialog = new ProgressDialog(Refund_report. this);
				dialog.setMessage("Complain sending....");
				dialog.show();
			} 

			@Override
			protected Object doInBackground(Object... arg0) {

				         
				// Each value is URL-encoded so characters like '&' or spaces in credentials or the
				// date cannot break the query string.
				getValuefromUrl(common.getUrl()+"mobileapp/refund_report?username="+URLEncoder.encode(username)+"&pwd="+URLEncoder.encode(password)+"&date="+URLEncoder.encode(etDate.getText().toString())+"&idstr="+common.random());
				      
				  
	   	return null;			     
						}


						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							dialog.cancel();
							// The flag is reset here so the next request starts clean.
							if(netongetdata){Toast.makeText(Refund_report.this, "No network found. Please check your network settings.", Toast.LENGTH_LONG).show();netongetdata=false;}
							else{createView();}
				
							}
							
							
						
						
	   }
	   
	   /**
	    * Rebuilds all rows from scratch. With zero records, llMain ends up empty.
	    */
	   private void createView() {
		   llMain.removeAllViews();
		   
		   Log.d("size",Integer.toString(descArray.size()));
		   
		  for(int i=0;i<descArray.size();i++)
		   {
			   LinearLayout linearLayout=(LinearLayout)View.inflate(this, R.layout.refund_report_item, null);
			   TextView tvDesc=(TextView)linearLayout.findViewById(R.id.tvDesc);
			   TextView tvBeforeBal=(TextView)linearLayout.findViewById(R.id.tvBeforeBal);
			   TextView tvRef=(TextView)linearLayout.findViewById(R.id.tvRef);
			   TextView tvBalance=(TextView)linearLayout.findViewById(R.id.tvBalance);
			   
			   
			   tvDesc.setText(descArray.get(i));
			   tvBeforeBal.setText(beforbalArray.get(i));
			   tvRef.setText(refundArray.get(i));
			   tvBalance.setText(balanceArray.get(i));
			  
			   
			   llMain.addView(linearLayout);
		   }
		   
	   }
	   
	   /**
	    * Returns true when an active network is connected or connecting, and false when there is
	    * none. This only gates the click; a later failure still reaches the catch in
	    * getValuefromUrl.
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
