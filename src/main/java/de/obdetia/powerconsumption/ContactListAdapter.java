/*
 * Feeds a list of ContactListItems into a list view, one list_row per entry showing its name and
 * phone texts. Count, item lookup and ids all read the list passed to the constructor. The adapter
 * keeps that same list object, so entries added or removed there show once the adapter is told its
 * data changed.
 */
package de.obdetia.powerconsumption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {

	Context context;
	ArrayList<ContactListItems> contactList;

	public ContactListAdapter(Context context, ArrayList<ContactListItems> list) {
		this.context = context;
		contactList = list;
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	// Zahlerstand looks the entry up with contactList.get((int) info.id), so the id is the
	// position.
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered. attachToRoot is false
			// because the list view attaches the rows itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
		}
		// Both texts are set on every call, so a reused row never keeps the texts of an earlier
		// entry.
		ContactListItems contactListItems = contactList.get(position);
		TextView tvName = convertView.findViewById(R.id.tv_name);
		TextView tvPhone = convertView.findViewById(R.id.tv_phone);
		tvName.setText(contactListItems.getName());
		tvPhone.setText(contactListItems.getPhone());
		return convertView;
	}
}
