/*
 * Turns two meter readings (kWh) and their two dates into an average consumption for a month,
 * quarter, half year or year. Each date picker's callback writes its date as dd.MM.yyyy text into
 * a date field. A period toggle parses both readings, requires the end reading to be larger, and
 * calls getdaysbetween, which stores the day count in differ. One of the berechne methods then
 * scales the per-day rate to the period, shows the result and pushes it to Abschlag's static
 * members. The four toggles behave as a single-choice group, and a one-time hint dialog appears on
 * first start.
 */
package de.obdetia.powerconsumption;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Verbrauch extends Fragment {
	/**
	 * Scratch flag used only to set the toggles' checked states; it holds no state between clicks.
	 */
	private boolean mBool = false;
	/**
	 * Date parts as the pickers report them, with months 0-based (January is 0).
	 */
	int mYear1, mMonth1, mDay1, mYear2, mMonth2, mDay2;
	/**
	 * Static, so every instance shares these views, and each onCreateView call rebinds them to its
	 * new layout.
	 */
	static EditText kwhDisplay1, kwhDisplay2;
	TextView textView5, textView6, textView6001;
	Button pickdate, pickdate2;
	/**
	 * Start reading, end reading and the computed per-period consumption; they are rewritten on
	 * each calculation.
	 */
	private double ba, ea, zwischen;
	String neuformatjahr1, neuformatjahr2, neuformatmonat1,neuformatmonat2, neuformattag1, neuformattag2;
	/**
	 * Milliseconds from start date to end date; it keeps its last value when parsing fails.
	 */
	long diff;
	/**
	 * Whole days between the dates; the berechne methods require it to be positive.
	 */
	int differ;
	/**
	 * Parses the eight digits left after the dots are removed from the date text, for example
	 * "05032024".
	 */
	final SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
	/**
	 * At most two decimals and no trailing zeros: 1825.0 prints as "1825" and 152.0833 as
	 * "152.08". The decimal separator follows the default locale.
	 */
	final  DecimalFormat formatter = new DecimalFormat("#.##");
	/**
	 * Period selectors; the click handlers keep exactly the clicked one checked.
	 */
	ToggleButton month, quarteryear, halfyear, year;
	static EditText dateDisplay1, dateDisplay2;
	// the callback received when user "sets" the date in the dialog

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// Stores the chosen start date, then rebuilds it as fixed-width text.
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;

			neuformatjahr1 = String.valueOf(mYear1);
			// The picker's month is 0-based, so March arrives as 2 and becomes "03".
			if (mMonth1+1<10) {
				neuformatmonat1 = "0"+String.valueOf(mMonth1+1);
			}
			else {
				neuformatmonat1 = String.valueOf(mMonth1+1);
			}
			// Days are already 1-based and only need padding, so the 5th becomes "05".
			if (mDay1<10) {
				neuformattag1 = "0"+String.valueOf(mDay1);
			}
			else {
				neuformattag1 = String.valueOf(mDay1);
			}
			
			// getdaysbetween parses this text with its dots removed, e.g. "05.03.2024" as
			// "05032024", so df's ddMMyyyy pattern needs the fixed-width fields.
			String gesamt1 = neuformattag1+"."+neuformatmonat1+"."+neuformatjahr1;		
			dateDisplay1.setText(gesamt1);
		}

	};

	// the callback received when user "sets" the date in the dialog

	DatePickerDialog.OnDateSetListener ondate2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// Stores the chosen end date; getdaysbetween later reads only the text it writes.
			mYear2 = year;
			mMonth2 = monthOfYear;
			mDay2 = dayOfMonth;

			neuformatjahr2 = String.valueOf(mYear2);
			// Same 0-based month shift and zero padding as in ondate, so the date parses with df.
			if (mMonth2+1<10) {
				neuformatmonat2 = "0"+String.valueOf(mMonth2+1);
			}
			else {
				neuformatmonat2 = String.valueOf(mMonth2+1);
			}
			if (mDay2<10) {
				neuformattag2 = "0"+String.valueOf(mDay2);
			}
			else {
				neuformattag2 = String.valueOf(mDay2);
			}
			
			String gesamt2 = neuformattag2+"."+neuformatmonat2+"."+neuformatjahr2;		
			// This text is what getdaysbetween parses; the mYear2/mMonth2/mDay2 fields are not
			// read there.
			dateDisplay2.setText(gesamt2);
		}

	};

	/**
	 * Binds the views, shows the first-start hint once, and wires the picker buttons and the four
	 * period toggles.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {	
		
		
		// Inflate the view from the layout resource.
		
		View rootView = inflater.inflate(R.layout.verbrauch, container, false);
		FragmentActivity faActivity  = getActivity();
		SharedPreferences isfirstboot = faActivity.getSharedPreferences("BOOT_PREF", Context.MODE_PRIVATE);
		// A missing key reads as true, so the hint appears on a fresh install or after the
		// preferences are cleared.
		boolean firstboot = isfirstboot.getBoolean("firstboot", true);
		
		dateDisplay1 = rootView.findViewById(R.id.dateDisplay1);	
		dateDisplay2 = rootView.findViewById(R.id.dateDisplay2);
		kwhDisplay1 = rootView.findViewById(R.id.kwhDisplay1);	
		kwhDisplay2 = rootView.findViewById(R.id.kwhDisplay2);
		textView5 = rootView.findViewById(R.id.textView5);
		textView6 = rootView.findViewById(R.id.textView6);
		textView6001 = rootView.findViewById(R.id.textView6001);
		pickdate = rootView.findViewById(R.id.pickDate);
		pickdate2 = rootView.findViewById(R.id.pickDate2);
	    month = rootView.findViewById(R.id.button1);
	    quarteryear = rootView.findViewById(R.id.button2);
	    halfyear = rootView.findViewById(R.id.button3);
	    year = rootView.findViewById(R.id.button4);

		if (firstboot == true) 
		{
			SharedPreferences.Editor editor = faActivity.getSharedPreferences("BOOT_PREF", Context.MODE_PRIVATE).edit();
			// The flag is committed synchronously before the dialog opens, so the hint is not
			// shown again even if the dialog is never confirmed.
			editor.putBoolean("firstboot", false).commit();
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setMessage(R.string.firststart);	
		// The button only dismisses the dialog; it has no other action.
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {	
			}
		});
		alertbox.show(); 
		}

		pickdate.setOnClickListener(new View.OnClickListener() {
					
			
		    public void onClick(View v) {
		    	
		        
		    	// Any earlier date text is kept until a date is set in the new picker.
		    	showDatePicker1();
		    	

		    }
		});
		
		pickdate2.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {
		    	// The end date can only be picked after a start date is set; matches("") is true
		    	// only for empty text.
		    	if(dateDisplay1.getText().toString().matches("")){		        	
		    		Toast.makeText(getActivity(), R.string.zuersteingeben, Toast.LENGTH_SHORT).show();
		    		}
		    	else {
		        showDatePicker2();
		    	}
		    }		    	
		});
		
		month.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try
				{	
					// Both fields must parse as numbers, or control jumps to the catch block.
					// Double.parseDouble trims surrounding whitespace.
					Double a = Double.parseDouble(kwhDisplay1.getText().toString());
					Double b = Double.parseDouble(kwhDisplay2.getText().toString());
					// The end reading must exceed the start reading, so equal readings are
					// rejected with the same message.
					if (a < b )
					{
						// Must run first: berechnemonat divides by differ, which getdaysbetween
						// sets from the current date texts.
						getdaysbetween();
						berechnemonat();					
						mBool = true;
						// A click has already toggled this button, so an already-checked button
						// would turn off. Forcing it on, and forcing the others off, keeps exactly
						// one selected in every branch.
						month.setChecked(mBool);
						mBool = false;
						quarteryear.setChecked(mBool);
						halfyear.setChecked(mBool);
						year.setChecked(mBool);
					}
					else
					{
						Toast.makeText(getActivity(), R.string.musskleinersein, Toast.LENGTH_SHORT).show();
						mBool = true;
						month.setChecked(mBool);
						mBool = false;
						quarteryear.setChecked(mBool);
						halfyear.setChecked(mBool);
						year.setChecked(mBool);
					}
				}
				catch (NumberFormatException e) {
					// Reached when either reading is empty or not a number; the selection is still
					// moved to this button.
					Toast.makeText(getActivity(), R.string.beideeingeben, Toast.LENGTH_SHORT).show();
					mBool = true;
					month.setChecked(mBool);
					mBool = false;
					quarteryear.setChecked(mBool);
					halfyear.setChecked(mBool);
					year.setChecked(mBool);
				}
					
			}    		
		});
		
		// Same flow as the month handler, but calls berechnequarter and selects quarteryear.
		quarteryear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	try
				{	
					Double a = Double.parseDouble(kwhDisplay1.getText().toString());
					Double b = Double.parseDouble(kwhDisplay2.getText().toString());
					if (a < b )
					{
						getdaysbetween();
						berechnequarter();					
						mBool = true;
						quarteryear.setChecked(mBool);
						mBool = false;
						month.setChecked(mBool);
						halfyear.setChecked(mBool);
						year.setChecked(mBool);
					}
					else
					{
						Toast.makeText(getActivity(), R.string.musskleinersein, Toast.LENGTH_SHORT).show();
						mBool = true;
						quarteryear.setChecked(mBool);
						mBool = false;
						month.setChecked(mBool);
						halfyear.setChecked(mBool);
						year.setChecked(mBool);
					}
				}
				catch (NumberFormatException e) {
					Toast.makeText(getActivity(), R.string.beideeingeben, Toast.LENGTH_SHORT).show();
					mBool = true;
					quarteryear.setChecked(mBool);
					mBool = false;
					month.setChecked(mBool);
					halfyear.setChecked(mBool);
					year.setChecked(mBool);
				}
						     	
		    }    		
		});
		
		// Same flow, calling berechnehalf and selecting halfyear.
		halfyear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try
				{	
					Double a = Double.parseDouble(kwhDisplay1.getText().toString());
					Double b = Double.parseDouble(kwhDisplay2.getText().toString());
					if (a < b )
					{
						getdaysbetween();
						berechnehalf();					
						mBool = true;
						halfyear.setChecked(mBool);
						mBool = false;
						quarteryear.setChecked(mBool);
						month.setChecked(mBool);
						year.setChecked(mBool);
					}
					else
					{
						Toast.makeText(getActivity(), R.string.musskleinersein, Toast.LENGTH_SHORT).show();
						mBool = true;
						halfyear.setChecked(mBool);
						mBool = false;
						quarteryear.setChecked(mBool);
						month.setChecked(mBool);
						year.setChecked(mBool);
					}
				}
				catch (NumberFormatException e) {
					Toast.makeText(getActivity(), R.string.beideeingeben, Toast.LENGTH_SHORT).show();
					mBool = true;
					halfyear.setChecked(mBool);
					mBool = false;
					quarteryear.setChecked(mBool);
					month.setChecked(mBool);
					year.setChecked(mBool);
				}
						     	
			}    		
		});
	    
	    // Same flow, calling berechneyear and selecting year.
	    year.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    	try
	    	{	
		    	Double a = Double.parseDouble(kwhDisplay1.getText().toString());
		    	Double b = Double.parseDouble(kwhDisplay2.getText().toString());
		    	if (a < b )
		    	{
		    		getdaysbetween();
		    		berechneyear();		    		
					mBool = true;
					year.setChecked(mBool);
					mBool = false;
					quarteryear.setChecked(mBool);
					halfyear.setChecked(mBool);
					month.setChecked(mBool);
		    	}
		    	else
		    		{
		    		Toast.makeText(getActivity(), R.string.musskleinersein, Toast.LENGTH_SHORT).show();
					mBool = true;
					year.setChecked(mBool);
					mBool = false;
					quarteryear.setChecked(mBool);
					halfyear.setChecked(mBool);
					month.setChecked(mBool);
		    		}
	    	}
	    	catch (NumberFormatException e)
	    	{
				Toast.makeText(getActivity(), R.string.beideeingeben, Toast.LENGTH_SHORT).show();
				mBool = true;
				year.setChecked(mBool);
				mBool = false;
				quarteryear.setChecked(mBool);
				halfyear.setChecked(mBool);
				month.setChecked(mBool);
	    	}
			     	
	    }    		
	});
		
		
		// The listeners hold this fragment's fields, so a later call to onCreateView rebinds all
		// of them.
		return rootView;
}
	   
    /**
     * Checks that both readings and both dates are present, the end date after the start date,
     * before computing monthly consumption.
     * The three methods that follow differ only in the scale factor and in the period value they
     * store.
     */
    private void berechnemonat() {
    	if(kwhDisplay1.getText().toString().isEmpty() || kwhDisplay2.getText().toString().isEmpty())
    	{
    		Toast.makeText(getActivity(), R.string.beideeingeben, Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		// differ <= 0 covers an end date equal to or before the start date, and also a day
    		// count left at 0 because parsing never succeeded.
    		if(dateDisplay1.getText().toString().isEmpty() || dateDisplay2.getText().toString().isEmpty() || differ <= 0)
        	{
        		Toast.makeText(getActivity(), R.string.hintdateset, Toast.LENGTH_SHORT).show();
        	}

        	else
        	{
        	ba = Double.valueOf(kwhDisplay1.getText().toString());
    		ea = Double.valueOf(kwhDisplay2.getText().toString());
    		// 30.41666666666667 is 365/12. For example, readings of 1000 and 1300 over 60 days
    		// give 5 kWh per day, so 5 × 30.4167 = 152.08.
    		zwischen = ((ea - ba) / differ)*30.41666666666667;
    		textView5.setText(formatter.format(zwischen));
    		// Abschlag receives the formatted, rounded text rather than the zwischen double, so
    		// any locale-specific separator goes along with it.
    		Abschlag.setmyText(textView5.getText().toString());
    		// The code that selects the period for Abschlag: 0 month, 1 quarter, 2 half year, 3
    		// year, matching the four methods.
    		Abschlag.auswahlberechnunggrundgeb = 0;
    		Abschlag.tvpertime.setText(R.string.permonth);
    		textView6001.setText(R.string.permonth);
        	}
	}
}
	
	private void berechnequarter() {
    	if(kwhDisplay1.getText().toString().isEmpty() || kwhDisplay2.getText().toString().isEmpty())
    	{
    		Toast.makeText(getActivity(), R.string.beideeingeben, Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		if(dateDisplay1.getText().toString().isEmpty() || dateDisplay2.getText().toString().isEmpty() || differ <= 0)
        	{
        		Toast.makeText(getActivity(), R.string.hintdateset, Toast.LENGTH_SHORT).show();
        	}
        	
        	else
        	{
        	ba = Double.valueOf(kwhDisplay1.getText().toString());
    		ea = Double.valueOf(kwhDisplay2.getText().toString());
    		// 91.25 is 365/4; in the example above this gives 5 × 91.25 = 456.25.
    		zwischen = ((ea - ba) / differ)*91.25;
    		textView5.setText(formatter.format(zwischen));
    		Abschlag.setmyText(textView5.getText().toString());
    		// Quarter code; the labels in both fragments switch to the per-quarter text.
    		Abschlag.auswahlberechnunggrundgeb = 1;
    		Abschlag.tvpertime.setText(R.string.perquarteryear);
    		textView6001.setText(R.string.perquarteryear);
        	}
	}
}
	
	private void berechnehalf() {
    	if(kwhDisplay1.getText().toString().isEmpty() || kwhDisplay2.getText().toString().isEmpty())
    	{
    		Toast.makeText(getActivity(), R.string.beideeingeben, Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		if(dateDisplay1.getText().toString().isEmpty() || dateDisplay2.getText().toString().isEmpty() || differ <= 0)
        	{
        		Toast.makeText(getActivity(), R.string.hintdateset, Toast.LENGTH_SHORT).show();
        	}
        	
        	else
        	{
        	ba = Double.valueOf(kwhDisplay1.getText().toString());
    		ea = Double.valueOf(kwhDisplay2.getText().toString());
    		// 182.5 is 365/2, so 5 kWh per day gives 912.5, shown as "912.5".
    		zwischen = ((ea - ba) / differ)*182.5;
    		textView5.setText(formatter.format(zwischen));
    		Abschlag.setmyText(textView5.getText().toString());
    		Abschlag.auswahlberechnunggrundgeb = 2;
    		Abschlag.tvpertime.setText(R.string.perhalfyear);
    		textView6001.setText(R.string.perhalfyear);
        	}
	}
}
	
   private void berechneyear() {
    	if(kwhDisplay1.getText().toString().isEmpty() || kwhDisplay2.getText().toString().isEmpty())
    	{
    		Toast.makeText(getActivity(), R.string.beideeingeben, Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		if(dateDisplay1.getText().toString().isEmpty() || dateDisplay2.getText().toString().isEmpty() || differ <= 0)
        	{
        		Toast.makeText(getActivity(), R.string.hintdateset, Toast.LENGTH_SHORT).show();
        	}
        	
        	else
        	{
        	ba = Double.valueOf(kwhDisplay1.getText().toString());
    		ea = Double.valueOf(kwhDisplay2.getText().toString());
    		// A plain 365-day year with no leap-day adjustment; 5 kWh per day gives 1825.
    		zwischen = ((ea - ba) / differ)*365;
    		textView5.setText(formatter.format(zwischen));
    		Abschlag.setmyText(textView5.getText().toString());
    		Abschlag.auswahlberechnunggrundgeb = 3;   
    		Abschlag.tvpertime.setText(R.string.peryear);
    		textView6001.setText(R.string.peryear);
        	}		
		
	}
}

   private void getdaysbetween()
{
	// Without either date, differ keeps its previous value and the berechne method that follows
	// checks it.
	if(dateDisplay1.getText().toString().isEmpty() || dateDisplay2.getText().toString().isEmpty())
	{
		Toast.makeText(getActivity(), R.string.beideeingeben, Toast.LENGTH_SHORT).show();
	}
	
	else
	{

		try {

		try {
            // Removing the dots turns "01.03.2024" into "01032024" to fit df's ddMMyyyy pattern.
            Date startDate = df.parse(dateDisplay1.getText().toString().replace(".", ""));
			Calendar c1 = Calendar.getInstance();
			c1.setTime(startDate);

            Date endDate = df.parse(dateDisplay2.getText().toString().replace(".", ""));
			Calendar c2 = Calendar.getInstance();
			c2.setTime(endDate);
			long ms1 = c1.getTimeInMillis();
			long ms2 = c2.getTimeInMillis();
			// Negative when the end date is before the start date; the berechne methods reject
			// that through differ <= 0.
			diff = ms2 - ms1;
			} catch (ParseException e) {
				// On a parse failure diff is not updated, so differ is recomputed from the
				// previous diff (0 before any success).
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}

            // rounded so that a daylight saving shift does not lose a day
            int diffInDays = (int) Math.round((diff) / (1000.0 * 60 * 60 * 24));
			// From 01.03.2024 to 30.04.2024 the difference is 60 days; even a span an hour short
			// across a clock change (59.96 days) still rounds to 60.
			differ = diffInDays;


		}
		
		catch(NumberFormatException e)
		{
	    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.err), Toast.LENGTH_SHORT).show();		
		}
	}
}

	/**
	 * Opens the picker for the start date; ondate fills dateDisplay1.
	 */
	private void showDatePicker1() {
		// Both pickers open at today's date, not at a date already entered.
		DatePickerFragment date = new DatePickerFragment();
		/**
		 * Set Up Current Date Into dialog
		 */
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		// Calendar.MONTH is 0-based, the same base that ondate receives back.
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		/**
		 * Set Call back to capture selected date
		 */
		date.setCallBack(ondate);
		// The child fragment manager ties the dialog to this fragment; both pickers use the same
		// tag.
		date.show(getChildFragmentManager(), "Date Picker");
	}
	
	/**
	 * Opens the picker for the end date; ondate2 fills dateDisplay2.
	 */
	private void showDatePicker2() {
		// Opens at today even when a start date is set, so an earlier end date can still be picked
		// and is rejected later through differ.
		DatePickerFragment date = new DatePickerFragment();
		/**
		 * Set Up Current Date Into dialog
		 */
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		/**
		 * Set Call back to capture selected date
		 */
		date.setCallBack(ondate2);
		// Shares the "Date Picker" tag with showDatePicker1.
		date.show(getChildFragmentManager(), "Date Picker");
	}

}
