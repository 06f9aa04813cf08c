/*
 * Computes a payment amount from the entered consumption and unit price plus a base fee converted
 * to a chosen period, and shows it formatted to at most two decimals. When the button is clicked,
 * onCreateView's listener parses the inputs and calls rechnegrundgeb to scale the fee. It then
 * saves the fee and unit price to the default shared preferences, which loadSavedPreferences reads
 * back the next time the view is created. Several views and the period selector are static, so
 * setmyText and the selector act on the most recently inflated view.
 */
package de.obdetia.powerconsumption;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Abschlag extends Fragment {

    EditText editText5;
    /**
     * Static so that setmyText can fill it without an instance; it always points to the field of
     * the last inflated view.
     */
    static EditText editText52;
    static EditText editTextgp;
    TextView textView50;
    static TextView textView6000;
    static TextView tvpertime;
    Button berechnen;
    RadioButton Monat, Jahr;
    /**
     * The pattern keeps at most two fraction digits and drops trailing zeros, so 155.5 shows as
     * 155.5, not 155.50.
     */
    final DecimalFormat formatter = new DecimalFormat("#.##");
    /**
     * Grundgebuehr is the base fee for the chosen period; as an instance field it keeps its value
     * between clicks.
     */
    Double Grundgebuehr, HolGGBJ;
    /**
     * Read only by rechnegrundgeb to pick the multiplier or divisor; being static, one value is
     * shared by every instance.
     */
    static int auswahlberechnunggrundgeb = 0;  // 0=Monat 1=Quartal 2=Halbjahr 3=Jahr

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.abschlag, container, false);
        editText5 = rootView.findViewById(R.id.editText5);
        editText52 = rootView.findViewById(R.id.editText52);
        editTextgp = rootView.findViewById(R.id.editTextgp);
        textView50 = rootView.findViewById(R.id.textView50);
        textView6000 = rootView.findViewById(R.id.textView6000);
        tvpertime = rootView.findViewById(R.id.tvpertime);
        berechnen = rootView.findViewById(R.id.button10);
        Monat=rootView.findViewById(R.id.radioButton1);
        Jahr=rootView.findViewById(R.id.radioButton2);
        // This must come after the views are bound, because it writes into editTextgp and
        // editText5.
        loadSavedPreferences(); // preferences laden

        berechnen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Non-numeric input throws NumberFormatException, which leaves the old result and
                // asks for the fields again.
                try {
                    // Only consumption and unit price are checked for emptiness; an empty base fee
                    // fails to parse in rechnegrundgeb, which unsets Grundgebuehr.
                    if (!editText52.getText().toString().isEmpty() && !editText5.getText().toString().isEmpty() ) {
                        // The comma is replaced with a dot so that input with a decimal comma such
                        // as 1234,5 still parses.
                        Double abrechnungVerbrauch = Double.valueOf(editText52.getText().toString().replace(',', '.'));
                        Double preisVerbrauch = Double.parseDouble(editText5.getText().toString().replace(',', '.'));
                        // This must run before the null check below, since it sets or unsets
                        // Grundgebuehr.
                        rechnegrundgeb();
                        // The period label is copied before the fee check, so it updates even when
                        // the calculation is then abandoned.
                        textView6000.setText(tvpertime.getText().toString());
                        // Grundgebuehr may still be unset, e.g. for an empty or invalid base fee
                        if (Grundgebuehr == null) {
                            Toast.makeText(getActivity(),R.string.beideeingebenab, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Example: consumption 500, price 0.25 and a monthly fee of 10 with
                        // selector 1 gives 500 × 0.25 + 30 = 155.
                        Double ERG = abrechnungVerbrauch * preisVerbrauch + Grundgebuehr;
                  // Inputs are stored only after a successful calculation; the consumption value
                  // is never stored.
                  savePreferences("storedfix",editTextgp.getText().toString());  // speichere eingaben
                        savePreferences("storedvar",editText5.getText().toString()); // speichere eingaben
                        textView50.setText(formatter.format(ERG));
                    } else {
                        Toast.makeText(getActivity(),R.string.beideeingebenab, Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(),R.string.beideeingebenab, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }


// preferences ------------------------------------
    private void loadSavedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The defaults apply only when nothing has been stored under the key yet.
        String fixprice = sharedPreferences.getString("storedfix", "95.00"); // lese letzte eingaben, default beispiel strom
        String varprice = sharedPreferences.getString("storedvar", "0.25");
        editTextgp.setText(fixprice);
        editText5.setText(varprice);
    }

    private void savePreferences(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so the values are on disk before the
        // click handler continues.
        editor.commit();
    }
    // preferences --------------------------------


    public void rechnegrundgeb() {
        // If no radio button is checked or the selector is not 0 to 3, Grundgebuehr keeps its
        // value from the previous call; if parsing fails, it is unset.
        if (Monat.isChecked()) {
            // With Monat checked, the entered fee is per month and is multiplied by the months in
            // the selected period: 1, 3, 6 or 12.
            try {
                switch (auswahlberechnunggrundgeb) {
                    case 0: {
                        HolGGBJ = Double.parseDouble(editTextgp.getText().toString().replace(',', '.'));
                        Grundgebuehr = HolGGBJ;
                        break;
                    }
                    case 1: {
                        HolGGBJ = Double.parseDouble(editTextgp.getText().toString().replace(',', '.'));
                        Grundgebuehr = HolGGBJ * 3;
                        break;
                    }
                    case 2: {
                        HolGGBJ = Double.parseDouble(editTextgp.getText().toString().replace(',', '.'));
                        Grundgebuehr = HolGGBJ * 6;
                        break;
                    }
                    case 3: {
                        HolGGBJ = Double.parseDouble(editTextgp.getText().toString().replace(',', '.'));
                        Grundgebuehr = HolGGBJ * 12;
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                Grundgebuehr = null;
            }
        } else if (Jahr.isChecked()) {
            // With Jahr checked, the entered fee is per year and is divided by the number of
            // selected periods in a year: 12, 4, 2 or 1.
            try {
                switch (auswahlberechnunggrundgeb) {
                    case 0: {
                        HolGGBJ = Double.parseDouble(editTextgp.getText().toString().replace(',', '.'));
                        // Example: a yearly fee of 95 with selector 0 gives about 7.92 per month.
                        Grundgebuehr = HolGGBJ / 12;
                        break;
                    }
                    case 1: {
                        HolGGBJ = Double.parseDouble(editTextgp.getText().toString().replace(',', '.'));
                        Grundgebuehr = HolGGBJ / 4;
                        break;
                    }
                    case 2: {
                        HolGGBJ = Double.parseDouble(editTextgp.getText().toString().replace(',', '.'));
                        Grundgebuehr = HolGGBJ / 2;
                        break;
                    }
                    case 3: {
                        HolGGBJ = Double.parseDouble(editTextgp.getText().toString().replace(',', '.'));
                        Grundgebuehr = HolGGBJ;
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                Grundgebuehr = null;
            }
        }
    }

    /**
     * The consumption field is set on the last inflated view; this fails if no view has been
     * created yet, because editText52 is then null.
     */
    public static void setmyText(String string) {
        editText52.setText(string);
    }
}
