/*
 * Shows a tappable list of operators for one service kind, picked by the "type" string extra, and
 * opens Recharge for the tapped entry. fillArrayList loads three index-aligned lists (display
 * names, codes and icon resource ids). RefreshListView then gives the adapter one placeholder per
 * name, and getView reads each row's name and icon by position. A tap passes the code and name at
 * that position as "operatorcode" and "operatorName", so fillArrayList must run before
 * RefreshListView.
 */
package com.veldavia.arihant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Recharge_Company extends Activity {
	
	ListView lv;
	
	/**
	 * Service kind from the launching intent; "Mobile Recharge" and "Postpaid Recharge" each pick
	 * their own operator set, and any other value gets the third set.
	 */
	String type;
	
	/**
	 * Index-aligned with nameArray and codeArray: position i in all three lists describes one
	 * operator, and both getView and the click handler rely on that.
	 */
	ArrayList<Integer> iconArray = new ArrayList<Integer>();
	ArrayList<String> nameArray = new ArrayList<String>();
	ArrayList<String> codeArray = new ArrayList<String>();
	private ListItemsAdapter adapter;
	/**
	 * Placeholder items whose only role is to give the adapter a count equal to nameArray's size;
	 * getView does not read them.
	 */
	ArrayList<Object> objectArray = new ArrayList<Object>();
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainscreen);
		
		lv = (ListView )findViewById(R.id.listView1);
		
		Bundle extras = getIntent().getExtras();
		// Callers must put a "type" string extra, because fillArrayList calls equals on it.
		type = extras.getString("type");
		
		fillArrayList();
		RefreshListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				
				// pos is also the index into the parallel lists, since RefreshListView made one
				// row per name; tapping the third row of the mobile set sends codeArray.get(2) and
				// nameArray.get(2).
				Intent i = new Intent(Recharge_Company.this, Recharge.class);
				i.putExtra("operatorcode", codeArray.get(pos));
				i.putExtra("operatorName", nameArray.get(pos));
				startActivity(i);
			}
		});
	}
	
	
	
	public  void RefreshListView() {
		// Cleared first so a repeated refresh yields exactly nameArray.size() rows.
		this.objectArray.clear();
		for (int i = 0; i < nameArray.size(); i++) {
			Object obj = new Object();
			this.objectArray.add(obj);
		}
		Log.d("object array",""+ objectArray.size());
		this.adapter = new ListItemsAdapter(objectArray,1);
 		this.lv.setAdapter(adapter);
	}
	
	private class ListItemsAdapter extends ArrayAdapter<Object>
	{
		ViewHolder holder1;
		
		public ListItemsAdapter(List<Object> resultList,int x) {
			// The built-in single-text layout only satisfies the super constructor; getView
			// inflates its own row layout.
			super(Recharge_Company.this, android.R.layout.simple_list_item_1, resultList);
		}

		/**
		 * Inflates a fresh row on each call without reusing convertView, and fills it from the
		 * outer nameArray and iconArray at the same position rather than from the adapter's item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.mainscreen_list, null);
			
			holder1 = new ViewHolder();
			
			holder1.tvName = (TextView)view.findViewById(R.id.tvName);
			holder1.ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
			
			view.setTag(holder1);
			
			holder1.tvName.setText(nameArray.get(position));
			holder1.ivIcon.setBackgroundResource(iconArray.get(position));
			
			return view;
		}
	}
	
	private class ViewHolder
	{
		TextView tvName;
		ImageView ivIcon;
	}
	
	/**
	 * Clears and refills the three lists in lockstep; adding or removing an operator needs a
	 * matching entry at the same position in all three, or names, codes and icons fall out of
	 * step.
	 */
	private void fillArrayList()
	{
		nameArray.clear();
		codeArray.clear();
		iconArray.clear();
		if(type.equals("Mobile Recharge"))
		{
			nameArray.add("Airtel");
			nameArray.add("Vodafone");
			nameArray.add("Idea");
			nameArray.add("BSNL – TOPUP");
			nameArray.add("BSNL – STV");
			nameArray.add("Reliance CDMA");
			nameArray.add("Reliance GSM");
			nameArray.add("Docomo");
			nameArray.add("Docomo Special");
			nameArray.add("Aircel");
			nameArray.add("Jio");
			nameArray.add("MTS");
			nameArray.add("Uninor");
			nameArray.add("Uninor Special");
			nameArray.add("Videocon");
			nameArray.add("Videocon Special");
			
			codeArray.add("RA");
			codeArray.add("RV");
			codeArray.add("RI");
			codeArray.add("RB");
			codeArray.add("TB");
			codeArray.add("RR");
			codeArray.add("RG");
			codeArray.add("RD");
			codeArray.add("TD");
			codeArray.add("RC");
			codeArray.add("RJ");
			codeArray.add("RM");
			codeArray.add("RU");
			codeArray.add("TU");
			codeArray.add("RN");
			codeArray.add("TN");
			
			iconArray.add(R.drawable.airtel);
			iconArray.add(R.drawable.vodafone);
			iconArray.add(R.drawable.idea);
			iconArray.add(R.drawable.bsnl);
			iconArray.add(R.drawable.bsnl);
			iconArray.add(R.drawable.reliance);
			iconArray.add(R.drawable.reliance);
			iconArray.add(R.drawable.docomo);
			iconArray.add(R.drawable.docomo);
			iconArray.add(R.drawable.aircel);
			iconArray.add(R.drawable.jio_logo);
			iconArray.add(R.drawable.mts);
			iconArray.add(R.drawable.uninor);
			iconArray.add(R.drawable.uninor);
			iconArray.add(R.drawable.videocon);
			iconArray.add(R.drawable.videocon);
		}
		else if(type.equals("Postpaid Recharge"))
		{
			nameArray.add("POSTPAID AIRTEL");
			nameArray.add("POSTPAID IDEA");
			nameArray.add("POSTPAID VODAFONE");
			nameArray.add("POSTPAID BSNL");
			nameArray.add("POSTPAID DOCOMO");
			nameArray.add("POSTPAID RELICE CDMA/GSM");
			nameArray.add("Torrent Power");
			
			codeArray.add("PA");
			codeArray.add("PI");
			codeArray.add("PV");
			codeArray.add("PB");
			codeArray.add("PD");
			codeArray.add("PR");
			codeArray.add("TP");
			
			iconArray.add(R.drawable.airtel);
			iconArray.add(R.drawable.idea);
			iconArray.add(R.drawable.vodafone);
			iconArray.add(R.drawable.bsnl);
			iconArray.add(R.drawable.docomo);
			iconArray.add(R.drawable.reliance);
			iconArray.add(R.drawable.tp);
		}
		else
		{
			// Reached for any type other than the two strings tested above.
			nameArray.add("Dish TV DTH");
			nameArray.add("Tata Sky DTH");
			nameArray.add("Big TV DTH");
			nameArray.add("Videocon DTH");
			nameArray.add("Sun DTH");
			nameArray.add("Airtel DTH");
			
			codeArray.add("DD");
			codeArray.add("DT");
			codeArray.add("DB");
			codeArray.add("DV");
			codeArray.add("DS");
			codeArray.add("DA");
			
			iconArray.add(R.drawable.dishtv);
			iconArray.add(R.drawable.tatasky);
			iconArray.add(R.drawable.bigtv);
			iconArray.add(R.drawable.videocondth);
			iconArray.add(R.drawable.sundirect);
			iconArray.add(R.drawable.airteldth);
		}
	}
}
