/*
 * Stores meter readings (a date text and a kWh value) as rows of the PHONE_CONTACTS table through
 * SqlHandler, and shows them in a ListView whose long-press menu can copy a reading into the
 * Verbrauch views as start or end value, or delete it. onCreate creates sqlHandler, and
 * onCreateView binds the views and calls showList, which needs both. The date picker callback
 * fills dateDisplay3, and the submit button inserts a row and reloads the list. contactList is
 * rebuilt by showList and read by onContextItemSelected, which uses the menu's row id as an index
 * into it.
 */
package de.obdetia.powerconsumption;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class Zahlerstand extends Fragment {

		Button btnsubmit ,pickdate;
		EditText etName;
		EditText etPhone;
		TextView test;
		EditText dateDisplay3, kwhDisplay1;


		ListView lvCustomList;

		// Database Helper
		SqlHandler sqlHandler;

		// Contact List
		ArrayList<ContactListItems> contactList;
	

		/**
		 * Last date chosen in the picker, with zero-based month as delivered by DatePicker;
		 * written only by ondate3.
		 */
		int mYear3;
			int mMonth3;
			int mDay3;
			
			String neuformattag3;
			String neuformatjahr3;
			String neuformatmonat3;
			
			String gesamt3o;
			
	
			
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The handler is created here, before onCreateView runs showList, which queries
			// through it.
			super.onCreate(savedInstanceState);
			
				// Database Helper
					sqlHandler = new SqlHandler(getActivity());
								
				}
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.zahlerstand, container, false);
			
				
				kwhDisplay1 = rootView.findViewById(R.id.kwhDisplay1);
				dateDisplay3 = rootView.findViewById(R.id.dateDisplay3);

				pickdate = rootView.findViewById(R.id.pickDate);
										
				lvCustomList = rootView.findViewById(R.id.lv_custom_list);
				btnsubmit = rootView.findViewById(R.id.btn_submit);
				test = rootView.findViewById(R.id.textViewverb);
			
			
				
				// Long-pressing a row now calls onCreateContextMenu, the only place where rows can
				// be used or deleted.
				registerForContextMenu(lvCustomList);

				// Show user list
				showList();
				
				// Set ListView item clickable true
				lvCustomList.setClickable(true);

				// On submit button click
				btnsubmit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Both fields must hold text; otherwise a toast is shown and nothing is
						// stored.
						if (dateDisplay3.getText().toString().isEmpty()
								|| kwhDisplay1.getText().toString().isEmpty()) {
							Toast.makeText(getActivity(), R.string.beideeingebends,Toast.LENGTH_SHORT)
									.show();
						} else {
							// The name column receives the date text and the phone column the kWh
							// reading; showList reads them back under the same names.
							String name = dateDisplay3.getText().toString();
							String stand = kwhDisplay1.getText().toString();
							
							// Escape quotes so the input cannot break out of the SQL literal
							String query = "INSERT INTO PHONE_CONTACTS(name,phone)" + " values ('" + name.replace("'", "''")
									+ "','" + stand.replace("'", "''") + "')";
							sqlHandler.executeQuery(query);
							// Reloading after the insert makes the new row appear; the inputs are
							// cleared only afterwards.
							showList();

							dateDisplay3.setText("");
							kwhDisplay1.setText("");
							

						}
					}
				});

		
		pickdate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
									
									
						showDatePicker3();
				}
			});
	  
				

				lvCustomList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A single tap only shows a toast; the actions live in the long-press
						// context menu.
						Toast.makeText(getActivity(),R.string.lange, Toast.LENGTH_SHORT)
						.show();						

									
						
					}
				});		
		
			
		
		
		
		
			return rootView;
		}	
	
		// On Creating Context Menu
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			// Each menu entry gets an item id equal to its index in R.array.menu, so the order of
			// that array decides which of cases 0, 1 and 2 runs.
			if (v.getId() == R.id.lv_custom_list) {
				menu.setHeaderTitle("Menu");
				String[] menuItems = getResources().getStringArray(R.array.menu);
				for (int i = 0; i < menuItems.length; i++) {
					menu.add(Menu.NONE, i, i, menuItems[i]);
				}
			}
		}


		
		// When context menu is selected
				@Override
				public boolean onContextItemSelected(MenuItem item) {
					AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
							.getMenuInfo();

					// info.id is cast to int and used as a position in contactList, so it must
					// match the row's index in the list that showList built.
					switch (item.getItemId()) {
					case 0:
						// Set as start reading
						ContactListItems sltest = contactList.get((int) info.id);
						String name = sltest.getName();
						String stand = sltest.getPhone();
						
						// The start reading goes into dateDisplay1 and kwhDisplay1 on Verbrauch.
						Verbrauch.dateDisplay1.setText(name);
						Verbrauch.kwhDisplay1.setText(stand);
						
						Toast.makeText(getActivity(), R.string.alsbeginngesetzt, Toast.LENGTH_SHORT)
						   .show();

						return true;
					case 1:

						// Set as end reading
						ContactListItems sltestend = contactList.get((int) info.id);
						String namee = sltestend.getName();
						String standd = sltestend.getPhone();
						
						Verbrauch.dateDisplay2.setText(namee);
						Verbrauch.kwhDisplay2.setText(standd);
						
						Toast.makeText(getActivity(), R.string.alsendegesetzt, Toast.LENGTH_SHORT)
						   .show();
						
						 
					    // After the end reading is set, the action bar switches to navigation item
					    // 1.
					    getActivity().getActionBar().setSelectedNavigationItem(1);
						
						return true;

						
						
						
					case 2:

						// Delete
						ContactListItems sl1 = contactList.get((int) info.id);
						String slno = sl1.getSlno();

						// Deletion matches the row by slno, with single quotes doubled as in the
						// insert.
						String delQuery = "DELETE FROM PHONE_CONTACTS" + " WHERE slno='"
								+ (slno == null ? null : slno.replace("'", "''")) + "' ";
						sqlHandler.executeQuery(delQuery);
						showList();
						
											
						return true;
						
						
						
					default:
						return super.onContextItemSelected(item);
					}				
				}	
				
		   DatePickerDialog.OnDateSetListener ondate3 = new DatePickerDialog.OnDateSetListener() {
				

		      @Override
		      public void onDateSet(DatePicker view, int year, 
		        int monthOfYear, int dayOfMonth) {
		           mYear3 = year;
		           mMonth3 = monthOfYear;
		           mDay3 = dayOfMonth;
		          
		           neuformatjahr3 = String.valueOf(mYear3);
		           // monthOfYear is zero-based, so 1 is added; monthOfYear 2 becomes "03", and day
		           // 5 becomes "05" by the same padding.
		           if(mMonth3+1<10){
		          	 neuformatmonat3 = "0"+String.valueOf(mMonth3+1);
		          	 
		           }else {
		          	 neuformatmonat3 = String.valueOf(mMonth3+1);
		           }
		    
		           if(mDay3 < 10){
		          	neuformattag3 = "0"+String.valueOf(mDay3);
		           }else {
		          	 neuformattag3 = String.valueOf(mDay3);
		           }	          	
		        
		          
		
		           // With those values and year Y, gesamt3o is "0503Y" while the field shows
		           // "05.03.Y".
		           gesamt3o = neuformattag3+neuformatmonat3+neuformatjahr3;
		           String gesamt3 = neuformattag3+"."+neuformatmonat3+"."+neuformatjahr3;
		           dateDisplay3.setText(gesamt3); 
		      }
		 };

				
				
		/**
		 * Opens the picker preset to today; the "year", "month" and "day" arguments come from
		 * Calendar, whose month is zero-based like the listener's.
		 */
		private void showDatePicker3() {

	        DatePickerFragment date = new DatePickerFragment();
	       
	        Calendar calender = Calendar.getInstance();
	        Bundle args = new Bundle();
	        args.putInt("year", calender.get(Calendar.YEAR));
	        args.putInt("month", calender.get(Calendar.MONTH));
	        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));        
	       
	        date.setArguments(args);

	        // The chosen date returns through ondate3, which writes dateDisplay3.
	        date.setCallBack(ondate3);
	        date.show(getChildFragmentManager(), "Date Picker");
	    }
				
		
		
		// Show user list
		private void showList() {
			// Initialize Contact List
			
				
			contactList = new ArrayList<ContactListItems>();
			// The list is rebuilt from the table on every call, so it mirrors the database after
			// each insert or delete.
			contactList.clear();

			String query = "SELECT * FROM PHONE_CONTACTS ";
			Cursor c1 = sqlHandler.selectQuery(query);

			if (c1 != null) {

				// An empty table leaves contactList empty, but an adapter is still set below, so
				// the view shows no rows.
				if (c1.getCount() != 0) {

					if (c1.moveToFirst()) {
						do {
							ContactListItems contactListItems = new ContactListItems();
							contactListItems.setSlno(c1.getString(c1
									.getColumnIndex("slno")));
							contactListItems.setName(c1.getString(c1
									.getColumnIndex("name")));
							contactListItems.setPhone(c1.getString(c1
									.getColumnIndex("phone")));

							contactList.add(contactListItems);
						} while (c1.moveToNext());

					}
				}

			}

			if (c1 != null) {
				// The cursor is closed after all rows have been copied into ContactListItems
				// objects.
				c1.close();
			}

			// Set contacts to Custom listview adapter
			ContactListAdapter contactListAdapter = new ContactListAdapter(
					getActivity(), contactList);
			// A new adapter is attached on each reload, holding the freshly built contactList.
			lvCustomList.setAdapter(contactListAdapter);

		}
		
}
