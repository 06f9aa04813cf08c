/*
 * Robolectric tests drive the app through its real views. They launch DateActivity, find each
 * tab's fragment view by the pager's fragment tag, type into fields, click buttons and date
 * pickers, and check the shown texts, toasts and dialogs. Helpers idle the main looper after
 * clicks, so posted work is finished before the asserts run. Some tests launch a second activity
 * to check what survives a restart: saved readings, the welcome dialog and Abschlag's fields.
 */
package de.obdetia.powerconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateActivityTest {

	// Starts the app as the launcher does, from the manifest's launcher intent.
	private DateActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("de.obdetia.powerconsumption");
		// setup takes the activity through create, start and resume, so the fragments' views exist
		// before the tests look them up.
		DateActivity activity = Robolectric.buildActivity(DateActivity.class, intent)
				.setup().get();
		idle();
		return activity;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The view of tab 0 Zahlerstand, 1 Verbrauch or 2 Abschlag.
	private View page(DateActivity activity, int position) {
		// FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>. The
		// lookup finds only pages already created, which the offscreen limit of 2 ensures for all
		// three.
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	private DatePickerDialog openPicker(View root, int id) {
		click(root, id);
		// Takes the latest dialog shown, so the click must have opened a picker.
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	private void choose(DatePickerDialog dialog, int year, int month, int day) {
		// Months are 0-based, so 2 means March.
		dialog.updateDate(year, month, day);
		// The positive button passes the chosen date to the page's date listener.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void pickDate(View root, int id, int year, int month, int day) {
		choose(openPicker(root, id), year, month, day);
	}

	private void saveReading(View zahlerstand, int year, int month, int day, String kwh) {
		pickDate(zahlerstand, R.id.pickDate, year, month, day);
		type(zahlerstand, R.id.kwhDisplay1, kwh);
		click(zahlerstand, R.id.btn_submit);
	}

	// 01.01.2024 to 20.02.2024 are 50 days, 1000 to 1100 kWh make 2 kWh a day.
	private void enterReadings(View verbrauch) {
		pickDate(verbrauch, R.id.pickDate, 2024, 0, 1);
		pickDate(verbrauch, R.id.pickDate2, 2024, 1, 20);
		type(verbrauch, R.id.kwhDisplay1, "1000");
		type(verbrauch, R.id.kwhDisplay2, "1100");
	}

	// Opens a row's context menu as a long press does and chooses an entry of R.array.menu.
	private void contextMenu(ListView list, int position, int item) {
		list.showContextMenuForChild(list.getChildAt(position));
		// In the tests below, item 0 sets the Verbrauch start, item 1 sets its end and item 2
		// deletes the row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private void assertToast(int id) {
		assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void start() {
		DateActivity activity = launch();
		ActionBar actionBar = activity.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
		assertEquals(3, actionBar.getTabCount());
		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			tabs.append(i == 0 ? "" : ", ").append(actionBar.getTabAt(i).getText());
		}
		System.out.println("DateActivity started with the tabs " + tabs);
		assertEquals("Zählerstand, Verbrauch, Abschlag", tabs.toString());
		// Swiping selects the tab, selecting a tab shows its page.
		ViewPager viewPager = (ViewPager) activity.findViewById(R.id.pager);
		// setCurrentItem fires onPageSelected, which selects tab 2; the reverse direction goes
		// through onTabSelected.
		viewPager.setCurrentItem(2);
		assertEquals(2, actionBar.getSelectedNavigationIndex());
		actionBar.setSelectedNavigationItem(1);
		assertEquals(1, viewPager.getCurrentItem());

		// The first launch shows the firststart welcome dialog. After reset clears Robolectric's
		// record of dialogs, the second launch is expected to show none.
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.firststart), shadowOf(welcome).getMessage());
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void zahlerstandPicksDate() {
		View page = page(launch(), 0);
		DatePickerDialog dialog = openPicker(page, R.id.pickDate);
		Calendar today = Calendar.getInstance();
		// With no earlier choice, the picker opens on today's date.
		assertEquals(today.get(Calendar.YEAR), dialog.getDatePicker().getYear());
		assertEquals(today.get(Calendar.MONTH), dialog.getDatePicker().getMonth());
		assertEquals(today.get(Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());
		choose(dialog, 2024, 2, 7);
		// 2024, 2, 7 is 7 March, shown zero-padded as dd.MM.yyyy.
		assertEquals("07.03.2024", text(page, R.id.dateDisplay3));
	}

	@Test
	public void zahlerstandSavesReading() {
		View page = page(launch(), 0);
		ListView list = page.findViewById(R.id.lv_custom_list);
		pickDate(page, R.id.pickDate, 2024, 2, 7);
		// A date with no kWh is refused with beideeingebends, and nothing is saved.
		click(page, R.id.btn_submit);
		assertToast(R.string.beideeingebends);
		assertEquals(0, list.getCount());

		type(page, R.id.kwhDisplay1, "1234.5");
		click(page, R.id.btn_submit);
		assertEquals(1, list.getCount());

		// A new activity reads the readings back from SQLite.
		list = page(launch(), 0).findViewById(R.id.lv_custom_list);
		assertEquals(1, list.getCount());
		// A null convertView makes getView inflate a fresh row, so the check does not depend on
		// layout.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("07.03.2024", text(row, R.id.tv_name));
		assertEquals("1234.5", text(row, R.id.tv_phone));
	}

	@Test
	public void zahlerstandTapOnRow() {
		View page = page(launch(), 0);
		saveReading(page, 2024, 0, 1, "1000");
		ListView list = page.findViewById(R.id.lv_custom_list);
		// A short tap is expected to show the lange toast.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertToast(R.string.lange);
	}

	@Test
	public void zahlerstandContextMenu() {
		DateActivity activity = launch();
		View page = page(activity, 0);
		View verbrauch = page(activity, 1);
		saveReading(page, 2024, 0, 1, "1000");
		saveReading(page, 2024, 1, 20, "1100");
		ListView list = page.findViewById(R.id.lv_custom_list);

		// Row 0 holds the first saved reading; item 0 copies its date and kWh into Verbrauch's
		// start fields.
		contextMenu(list, 0, 0);
		assertToast(R.string.alsbeginngesetzt);
		assertEquals("01.01.2024", text(verbrauch, R.id.dateDisplay1));
		assertEquals("1000", text(verbrauch, R.id.kwhDisplay1));

		// Setting the end also switches to the Verbrauch tab, as the next two asserts check.
		contextMenu(list, 1, 1);
		assertToast(R.string.alsendegesetzt);
		assertEquals("20.02.2024", text(verbrauch, R.id.dateDisplay2));
		assertEquals("1100", text(verbrauch, R.id.kwhDisplay2));
		assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		// Both readings' dates reach the calculation.
		click(verbrauch, R.id.button1);
		// 100 kWh over 50 days is 2 kWh a day, and 2 × 365 / 12 gives 60.83.
		assertEquals("60.83", text(verbrauch, R.id.textView5));

		// Deleting row 0 leaves only the 20.02.2024 reading.
		contextMenu(list, 0, 2);
		assertEquals(1, list.getCount());
		assertEquals("20.02.2024", ((ContactListItems) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void verbrauchPicksStartThenEnd() {
		View page = page(launch(), 1);
		// Picking the end date before the start date is refused with a toast.
		click(page, R.id.pickDate2);
		assertToast(R.string.zuersteingeben);
		// A null dialog also passes here, since null instanceof anything is false.
		assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

		pickDate(page, R.id.pickDate, 2024, 0, 1);
		pickDate(page, R.id.pickDate2, 2024, 1, 20);
		assertEquals("01.01.2024", text(page, R.id.dateDisplay1));
		assertEquals("20.02.2024", text(page, R.id.dateDisplay2));
	}

	@Test
	public void verbrauchConsumptionPerPeriod() {
		DateActivity activity = launch();
		View page = page(activity, 1);
		View abschlag = page(activity, 2);
		enterReadings(page);
		int[] toggles = { R.id.button1, R.id.button2, R.id.button3, R.id.button4 };
		int[] periods = { R.string.permonth, R.string.perquarteryear, R.string.perhalfyear, R.string.peryear };
		// 2 kWh a day times 365/12, 91.25, 182.5 and 365 days
		String[] expected = { "60.83", "182.5", "365", "730" };
		for (int i = 0; i < 4; i++) {
			click(page, toggles[i]);
			assertEquals(expected[i], text(page, R.id.textView5));
			assertEquals(activity.getString(periods[i]), text(page, R.id.textView6001));
			// Verbrauch also writes the result and the period label into Abschlag's fields.
			assertEquals(expected[i], text(abschlag, R.id.editText52));
			assertEquals(activity.getString(periods[i]), text(abschlag, R.id.tvpertime));
			for (int j = 0; j < 4; j++) {
				// The four toggles behave as one group: only the one just clicked stays checked.
				assertEquals(i == j, ((ToggleButton) page.findViewById(toggles[j])).isChecked());
			}
		}
	}

	@Test
	public void verbrauchRejectsReadings() {
		View page = page(launch(), 1);
		// Equal start and end readings are refused with musskleinersein.
		type(page, R.id.kwhDisplay1, "1000");
		type(page, R.id.kwhDisplay2, "1000");
		click(page, R.id.button1);
		assertToast(R.string.musskleinersein);

		// An empty end reading gives beideeingeben and no result, yet the clicked toggle still
		// ends up checked.
		type(page, R.id.kwhDisplay2, "");
		click(page, R.id.button2);
		assertToast(R.string.beideeingeben);
		assertEquals("", text(page, R.id.textView5));
		assertTrue(((ToggleButton) page.findViewById(R.id.button2)).isChecked());

		// The same day twice gives no days between the readings.
		type(page, R.id.kwhDisplay2, "1100");
		pickDate(page, R.id.pickDate, 2024, 0, 1);
		pickDate(page, R.id.pickDate2, 2024, 0, 1);
		click(page, R.id.button3);
		assertToast(R.string.hintdateset);
		assertEquals("", text(page, R.id.textView5));
	}

	@Test
	public void abschlagBill() {
		DateActivity activity = launch();
		View verbrauch = page(activity, 1);
		View page = page(activity, 2);
		// Abschlag starts with a base fee of 95.00 and a price of 0.25 per kWh.
		assertEquals("95.00", text(page, R.id.editTextgp));
		assertEquals("0.25", text(page, R.id.editText5));
		enterReadings(verbrauch);

		// 60.83 kWh a month at 0.25 plus the monthly fee of 95
		click(verbrauch, R.id.button1);
		// 60.83 × 0.25 = 15.21, plus 95 gives 110.21.
		click(page, R.id.button10);
		assertEquals("110.21", text(page, R.id.textView50));
		assertEquals(activity.getString(R.string.permonth), text(page, R.id.textView6000));
		// An invalid base fee gives no bill, not one with the last valid fee.
		type(page, R.id.editTextgp, "x");
		type(page, R.id.editText5, "0.30");
		click(page, R.id.button10);
		assertToast(R.string.beideeingebenab);
		// The bill from before the failed attempt stays shown.
		assertEquals("110.21", text(page, R.id.textView50));
		type(page, R.id.editTextgp, "95.00");

		// 182.5 kWh a quarter at 0.30 plus a quarter of the yearly fee of 95
		click(verbrauch, R.id.button2);
		// radioButton2 makes the fee yearly, so a quarter of it is 95 / 4 = 23.75, and 182.5 ×
		// 0.30 = 54.75 adds up to 78.5.
		click(page, R.id.radioButton2);
		type(page, R.id.editText5, "0.30");
		click(page, R.id.button10);
		assertEquals("78.5", text(page, R.id.textView50));
		type(page, R.id.editTextgp, "x");
		type(page, R.id.editText5, "0.20");
		click(page, R.id.button10);
		// The invalid fee again leaves the last bill untouched.
		assertEquals("78.5", text(page, R.id.textView50));

		// The new launch shows 95.00 and 0.30, the values of the last successful bill, not the x
		// and 0.20 typed afterwards.
		page = page(launch(), 2);
		assertEquals("95.00", text(page, R.id.editTextgp));
		assertEquals("0.30", text(page, R.id.editText5));
	}

	@Test
	public void abschlagNeedsBothFields() {
		View page = page(launch(), 2);
		// A usage with no price is refused with beideeingebenab, and no bill is shown.
		type(page, R.id.editText52, "100");
		type(page, R.id.editText5, "");
		click(page, R.id.button10);
		assertToast(R.string.beideeingebenab);
		assertEquals("", text(page, R.id.textView50));
	}
}
