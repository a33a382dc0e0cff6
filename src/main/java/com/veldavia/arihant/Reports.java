/*
 * Menu screen that lists four report entries with the same icon and opens the matching report
 * activity when one is tapped. fillArrayList fills the parallel name and icon lists.
 * RefreshListView then gives the adapter one placeholder per name, and getView draws each row from
 * the two lists by position. The click handler maps positions by the same order fillArrayList
 * uses, so the two must change together.
 */
package com.veldavia.arihant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Reports extends Activity {
	
	ListView lv;
	ArrayList<Integer> iconArray=new ArrayList<Integer>();
    ArrayList<String> nameArray=new ArrayList<String>();
    ArrayList<Object> objectArray=new ArrayList<Object>();	
    String userType;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainscreen);
        
        lv=(ListView)findViewById(R.id.listView1);
        SharedPreferences myPrefs =getSharedPreferences("login", Activity.MODE_PRIVATE);
		// Keeps the first two characters of the stored username. A stored name shorter than two
		// characters would make substring throw.
		userType = myPrefs.getString("username","nothing").substring(0, 2);
		
		
		
        // Must come before RefreshListView, which sizes its list from nameArray.
        fillArrayList();
        RefreshListView();
        lv.setOnItemClickListener(
        		
        		new AdapterView.OnItemClickListener() { 
        		 
        		    @Override
        		    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id ) {
        		    	// Positions follow fillArrayList order: 0 Recharge, which also gets its
        		    	// name as the "type" extra, then 1 Refund, 2 Topup and 3 Account. Any
        		    	// other position does nothing.
        		    	if(position==0){
        		    	     Intent i=new Intent(Reports.this,Recharge_report.class);
        		    	     i.putExtra("type" , nameArray.get(position));
        		    	     startActivity(i);
        		    	}
        		    	else if(position==1)
        		    	{
        		    		Intent i=new Intent(Reports.this,Refund_report.class);
        		    	     startActivity(i);
        		    	}
        		    	
        		    	else if(position==2)
        		    	{
        		    		Intent i=new Intent(Reports.this,Topup_history.class);
        		    	     startActivity(i);
        		    	}
        		    	
        		    	else if(position==3)
        		    	{
        		    		Intent i=new Intent(Reports.this,Account_report.class);
        		    	     startActivity(i);
        		    	}
        		    	
        		    		
        		 }
        		
		});
        
    }
    
    
    /**
     * The adapter only needs a count from objectArray, so it holds one placeholder Object per
     * name. Text and icon are looked up by position in getView.
     */
    public void RefreshListView()
   	{  
       	objectArray.clear();
       	for(int i=0;i<nameArray.size();i++)
       	{
       		 Object s=new Object();
       		 objectArray.add(s);
       	}
   	      Log.d("object array",""+objectArray.size());
      	 
      	  adapter=new ListItemsAdapter(objectArray,1);
          lv.setAdapter(adapter);
   	 	
   	} 
    
    private ListItemsAdapter adapter;
  	private class ListItemsAdapter extends ArrayAdapter<Object> {
      	    	
  		
  		ViewHolder holder1;

  		/**
  		 * x is ignored. The simple_list_item_1 layout passed to super is never drawn, because
  		 * getView inflates its own row.
  		 */
  		public ListItemsAdapter(List<Object> objects,int x) {
  			super(Reports.this, android.R.layout.simple_list_item_1,objects);
  		}

  		@Override
  		public View getView(final int position, View convertView, ViewGroup parent) {
  			

  			// Inflates a new row on every call without reusing convertView. The holder is tagged
  			// and read straight back.
  			View v=getLayoutInflater().inflate(R.layout.mainscreen_list, null);
  			holder1 = new ViewHolder();
  			holder1.tvName=(TextView)v.findViewById(R.id.tvName);
  			holder1.ivIcon=(ImageView)v.findViewById(R.id.ivIcon);
  			
  			v.setTag(holder1);
  			holder1 = (ViewHolder) v.getTag();
  			
  			holder1.tvName.setText(nameArray.get(position));
  			// The icon is applied as a background resource, not as the image source.
  			holder1.ivIcon.setBackgroundResource(iconArray.get(position));
  			
  			return v;  
  			
  		}

      }
  	private class ViewHolder{
  		TextView tvName;
  		ImageView ivIcon;
  		
  	}
  	
  	
  	private void fillArrayList() {
  		
  		nameArray.clear();
        iconArray.clear();
       
        nameArray.add("Recharge Report");
        nameArray.add("Refund Report");
	    nameArray.add("Topup History");
	    nameArray.add("Account Report");
	
	
	       iconArray.add(R.drawable.report);
	       iconArray.add(R.drawable.report);
	       iconArray.add(R.drawable.report);
	       iconArray.add(R.drawable.report);
			
  	}
}
