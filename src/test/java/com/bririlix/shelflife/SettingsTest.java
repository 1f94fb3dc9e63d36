/*
 * Exercises the settings screen, reached from the main screen's Button_3 and its option menu. A
 * new notification time must be stored and every record's alarms rescheduled to fire at that hour
 * and minute. A skin picked in the dialog's spinner must repaint the screen at once, but is stored
 * only when OK is pressed, and a stored skin must be applied to the header, buttons, fields,
 * spinners and list rows on every screen. assertSkin compares backgrounds by the name of the
 * drawable resource they were created from.
 */
package com.bririlix.shelflife;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.bririlix.shelflife.datastruct.RecordItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class SettingsTest extends AppTestBase {

	@Test
	public void aNewNotificationTimeReschedulesEveryRecordsReminders() {
		RecordItem first = store("Cream", "Nivea", 8, daysFromNow(100));
		RecordItem second = store("Soap", "Olay", 9, daysFromNow(10));
		startApp();
		clickId(R.id.Button_3); // settings
		shadowOf(activity).clickMenuItem(R.id.menu_setDate);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 8:30 is chosen so that both the hour and the minute differ from the stored values.
		picker.updateTime(8, 30);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertEquals(8, BaseActivity.sPref.getInt("NotificationHour", -1));
		assertEquals(30, BaseActivity.sPref.getInt("NotificationMinute", -1));
		assertEquals(asList(RecordItem.TWO_MONTH, RecordItem.MONTH, RecordItem.TWO_WEEKS, RecordItem.EXPIRED),
				reminders(first.id));
		// At 10 days out, the two-week point is already past, so only the expiry reminder is
		// rescheduled.
		assertEquals(asList(RecordItem.EXPIRED), reminders(second.id));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Every remaining alarm must fire at exactly 8:30 local time on its day.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(30, at.get(Calendar.MINUTE));
		}
	}

	@Test
	public void aSkinChosenInTheDialogAppliesAtOnceAndOkSavesIt() {
		store("Cream", "Nivea", 8, daysFromNow(100));
		startApp();
		// Without a stored skin, the header uses the pink gradient.
		assertSkin(header(activity), R.drawable.pink_header_gradient);
		clickId(R.id.Button_3);
		shadowOf(activity).clickMenuItem(R.id.menu_setSkin);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Spinner skins = (Spinner) shadowOf(dialog).getView().findViewById(R.id.Spinner_Skin);
		assertEquals(4, skins.getCount());
		skins.setSelection(HotTheme.SKIN_GREEN);
		idle();

		// The selection repaints the header straight away, while the stored value below is still
		// 0.
		assertSkin(header(activity), R.drawable.green_header_gradient);
		assertEquals(0, BaseActivity.sPref.getInt("Skin", -1));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Only the OK button writes the chosen skin to preferences.
		assertEquals(HotTheme.SKIN_GREEN, BaseActivity.sPref.getInt("Skin", -1));

		click(R.string.category_view_all);
		ListView list = (ListView) activity.findViewById(R.id.ListView_list);
		// A freshly inflated list row also takes the green background.
		assertSkin(list.getAdapter().getView(0, null, list), R.drawable.green_list_view_item);
	}

	@Test
	public void everyTaggedViewTakesTheStoredSkin() {
		// The skin is written to the app's preferences file before start, so the first screen is
		// already drawn with it.
		RuntimeEnvironment.getApplication().getSharedPreferences("expireDatePrefs", Context.MODE_PRIVATE).edit()
				.putInt("Skin", HotTheme.SKIN_ORANGE).commit();
		startApp();
		assertSkin(header(activity), R.drawable.orange_header_gradient);
		assertSkin(activity.findViewById(R.id.Button_3), R.drawable.orange_button_header);
		// The add button is found by its text.
		View addProduct = find(activity.getWindow().getDecorView(), activity.getString(R.string.add_product));
		assertSkin(addProduct, R.drawable.orange_button);

		click(R.string.category_view_all);
		assertSkin(activity.findViewById(R.id.Button_search), R.drawable.orange_button_search);
		assertSkin(activity.findViewById(R.id.EditText_search), R.drawable.orange_edittext);
		// On the list screen, Button_3 leads home; on the main screen the same id opens settings.
		clickId(R.id.Button_3); // home
		click(R.string.add_product);
		assertSkin(activity.findViewById(R.id.AutoComplete_productName), R.drawable.orange_edittext);
		assertSkin(activity.findViewById(R.id.Spinner_category), R.drawable.orange_spinner);
	}

	private static View header(BaseActivity activity) {
		// The background is checked on the header text view's parent, which carries the gradient.
		return (View) activity.findViewById(R.id.TextView_Header).getParent();
	}

	private static void assertSkin(View view, int drawableId) {
		// Comparing resource entry names rather than raw ids gives readable drawable names when
		// the assertion fails.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(drawableId),
				RuntimeEnvironment.getApplication().getResources()
						.getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId()));
	}
}
