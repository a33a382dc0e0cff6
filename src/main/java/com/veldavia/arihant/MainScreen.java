/*
 * Shows the home menu, whose rows and click targets depend on a user type taken from the first two
 * characters of the saved username. onCreate derives userType and lets fillArrayList fill the
 * parallel label and icon lists. RefreshListView then binds them to the ListView through
 * ListItemsAdapter. The click listener maps each row position to an activity in the same order, so
 * the menu lists and the position branches must stay in step. The logout rows reset the saved
 * credentials and return to Login.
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

public class MainScreen extends Activity {
	ListView lv;
	String userType;
	/**
	 * iconArray and nameArray are parallel: entry i of each describes menu row i, and both hold 8
	 * entries for types "30" and "20" and 12 for "10".
	 */
	ArrayList<Integer> iconArray = new ArrayList<Integer>();
	ArrayList<String> nameArray = new ArrayList<String>();
	/**
	 * Placeholder objects whose only role is to give the adapter a row count equal to
	 * nameArray.size().
	 */
	ArrayList<Object> objectArray = new ArrayList<Object>();
	
	private ListItemsAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainscreen);
		
		lv = (ListView)findViewById(R.id.listView1);

		// The first two characters of the username select which menu is shown
		SharedPreferences myPrefs = getSharedPreferences("login", MODE_PRIVATE);
		// Requires a saved username of at least two characters, since a shorter one makes
		// substring throw. With no saved user, the default "nothing" gives "no", which matches no
		// type, so the menu is empty and clicks do nothing.
		userType = myPrefs.getString("username","nothing").substring(0,2);
		fillArrayList();
		
		RefreshListView();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions must match the order used in fillArrayList; moving a menu label means
				// moving its branch here too.
				if(userType.equals("30") || userType.equals("20"))
				{
					if(position==0)
					{
						Intent i = new Intent(MainScreen.this,Current_Balance.class);
						startActivity(i);
					}
					else if(position==1)
					{
						Intent i = new Intent(MainScreen.this,Add_Balance.class);
						startActivity(i);
					}
					else if(position==2)
					{
						Intent i = new Intent(MainScreen.this,Revert_Balance.class);
						startActivity(i);
					}
					else if(position==3)
					{
						Intent i = new Intent(MainScreen.this,Change_pin.class);
						startActivity(i);
					}
					else if(position==4)
					{
						Intent i = new Intent(MainScreen.this,Change_password.class);
						startActivity(i);
					}
					else if(position==5)
					{
						Intent i = new Intent(MainScreen.this,Reports.class);
						startActivity(i);
					}
					else if(position==6)
					{
						Intent i = new Intent(MainScreen.this,Add_retailer.class);
						startActivity(i);
					}
					else if(position==7)
					{
						// Logout writes the "nothing112" marker that Login treats as no saved
						// credentials, then opens Login.
						SharedPreferences myPrefs = getSharedPreferences("login", MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						
						prefsEditor.putString("username", "nothing112");
						prefsEditor.putString("password", "nothing112");
						
						prefsEditor.commit();
						
						Intent i = new Intent(MainScreen.this,Login.class);
						startActivity(i);
					}
					
				}
				else if(userType.equals("10"))
				{
					// The first three rows share Recharge_Company and pass their label as the
					// "type" extra; for example, position 1 sends "DTH Recharge".
					if(position==0 || position==1 || position==2)
					{
						Intent i = new Intent(MainScreen.this,Recharge_Company.class);
						i.putExtra("type", nameArray.get(position));
						startActivity(i);
					}
					else if(position==3)
					{
						Intent i = new Intent(MainScreen.this,Recharge_Transaction.class);
						startActivity(i);
					}
					else if(position==4)
					{
						Intent i = new Intent(MainScreen.this,Search_transaction.class);
						startActivity(i);
					}
					else if(position==5)
					{
						Intent i = new Intent(MainScreen.this,Current_Balance.class);
						startActivity(i);
					}
					else if(position==6)
					{
						Intent i = new Intent(MainScreen.this,Complain.class);
						startActivity(i);
					}
					else if(position==7)
					{
						Intent i = new Intent(MainScreen.this,Complain_list.class);
						startActivity(i);
					}
					else if(position==8)
					{
						Intent i = new Intent(MainScreen.this,Change_pin.class);
						startActivity(i);
					}
					else if(position==9)
					{
						Intent i = new Intent(MainScreen.this,Change_password.class);
						startActivity(i);
					}
					else if(position==10)
					{
						Intent i = new Intent(MainScreen.this,Reports.class);
						startActivity(i);
					}
					else if(position==11)
					{
						SharedPreferences myPrefs = getSharedPreferences("login", MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						
						prefsEditor.putString("username", "nothing112");
						prefsEditor.putString("password", "nothing112");
						
						prefsEditor.commit();
						
						Intent i = new Intent(MainScreen.this,Login.class);
						startActivity(i);
					}
				}
			}
		});
	}
	/**
	 * Rebuilds objectArray to match nameArray's size and sets a fresh adapter. It must run after
	 * fillArrayList, or the row count will not match the labels.
	 */
	public void RefreshListView() {
        objectArray.clear();
        for (int i = 0; i < nameArray.size(); i++) {
            Object obj = new Object();
            objectArray.add(obj);
        }
        Log.d("object array",""+objectArray.size());
        adapter = new ListItemsAdapter(objectArray, 1);
        lv.setAdapter(adapter);
    }
	
	/**
	 * Chooses labels and icons by userType; a type other than "30", "20" or "10" leaves both lists
	 * empty.
	 */
	private void fillArrayList()
	{
		nameArray.clear();
		iconArray.clear();
		
		if(userType.equals("30") || userType.equals("20"))
		{
			nameArray.add("Current Balance");
			nameArray.add("Add Balance");
			nameArray.add("Revert Balance");
			nameArray.add("Change Pin");
			nameArray.add("Change Password");
			nameArray.add("Reports");
			nameArray.add("Add Agent");
			nameArray.add("Logout");
		}
		else if(userType.equals("10"))
		{
			nameArray.add("Mobile Recharge");
			nameArray.add("DTH Recharge");
			nameArray.add("Postpaid Recharge");
			nameArray.add("Recharge Transaction");
			nameArray.add("Search Transaction");
			nameArray.add("Current Balance");
			nameArray.add("Complain");
			nameArray.add("Complain List");
			
			nameArray.add("Change Pin");
			nameArray.add("Change Password");
			nameArray.add("Reports");
			nameArray.add("Logout");
		}
		
		if(userType.equals("30") || userType.equals("20"))
		{
			iconArray.add(R.drawable.wallet);
			iconArray.add(R.drawable.add_bal);
			iconArray.add(R.drawable.revert_bal);
			iconArray.add(R.drawable.change_password);
			iconArray.add(R.drawable.change_password);
			iconArray.add(R.drawable.report);
			iconArray.add(R.drawable.report);
			iconArray.add(R.drawable.report);
		}
		else if(userType.equals("10"))
		{
			iconArray.add(R.drawable.iphone);
			iconArray.add(R.drawable.tv);
			iconArray.add(R.drawable.iphone);
			iconArray.add(R.drawable.report);
			iconArray.add(R.drawable.report);
			iconArray.add(R.drawable.wallet);
			
			iconArray.add(R.drawable.complain);
			iconArray.add(R.drawable.complain);
			
			iconArray.add(R.drawable.change_password);
			iconArray.add(R.drawable.change_password);
			iconArray.add(R.drawable.report);
			iconArray.add(R.drawable.report);
		}
	}
	/**
	 * getView looks up each row's label and icon in nameArray and iconArray by position, so the
	 * item objects only set the row count.
	 */
	private class ListItemsAdapter extends ArrayAdapter<Object> {
        ViewHolder holder1;     
        public ListItemsAdapter(List<Object> items, int mode) {
            super(MainScreen.this, android.R.layout.simple_list_item_1, items);         
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.mainscreen_list, null);
        holder1 = new ViewHolder();
        holder1.tvName = (TextView) view.findViewById(R.id.tvName);
        holder1.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        
        view.setTag(holder1);
        holder1.tvName.setText(nameArray.get(position));
        // iconArray holds drawable resource ids, applied here as the ImageView background.
        holder1.ivIcon.setBackgroundResource(iconArray.get(position));
        return view;        
        }        
    }
	/**
	 * Holds the two views of one row; getView stores it as that row's tag.
	 */
	private class ViewHolder
    {
        TextView tvName;
        ImageView ivIcon;
    }
}
