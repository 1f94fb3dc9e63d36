/*
 * Checks that expiry reminders are scheduled, delivered and cleared. Firing every scheduled alarm
 * must produce one notification per reminder, and tapping one must open that record's detail
 * screen, whether the app was closed or already running. A boot broadcast must schedule reminders
 * for all stored records. Changing a record's expiry or deleting the record must drop its earlier
 * reminders.
 */
package com.bririlix.shelflife;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bririlix.shelflife.datastruct.RecordItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderTest extends AppTestBase {

	@Test
	public void remindersNotifyAndTheirTapOpensTheRecord() {
		Context context = RuntimeEnvironment.getApplication();
		RecordItem cream = store("Cream", "Nivea", 8, daysFromNow(20));
		cream.setAllAlarms(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The scheduled list is copied before firing, so that any change firing makes to that list
		// does not disturb the loop.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(am).getScheduledAlarms())) {
			shadowOf(am).fireAlarm(alarm);
		}
		idle();

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<String>();
		for (Notification note : shadowOf(nm).getAllNotifications()) {
			texts.add(note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		// Sorting makes the check independent of the order in which notifications were posted.
		texts.sort(null);
		// A record 20 days from expiry has two reminders left, so firing all alarms yields exactly
		// these two texts.
		assertEquals(asList("Cream: expires in 2 weeks", "Cream: expires today"), texts);

		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// Launching with the tapped intent from a cold start opens the record's detail screen (7).
		launch(tap);
		assertEquals(7, BaseActivity.active_fragment);
		assertEquals("Cream", text(R.id.TextView_productName));

		// While the app runs, the tap arrives through onNewIntent.
		clickId(R.id.Button_2); // home
		assertEquals(0, BaseActivity.active_fragment);
		// A rotation keeps the screen the user went to, though the start intent names the record.
		activity = controller.recreate().get();
		idle();
		assertEquals(0, BaseActivity.active_fragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ImageView_logo).getVisibility());
		// The same intent delivered to the running activity opens the detail screen again.
		controller.newIntent(tap);
		idle();
		assertEquals(7, BaseActivity.active_fragment);
		assertEquals("Nivea", text(R.id.TextView_producerName));
	}

	@Test
	public void bootSchedulesTheRemindersOfEveryRecordAgain() {
		Context context = RuntimeEnvironment.getApplication();
		RecordItem cream = store("Cream", "Nivea", 8, daysFromNow(100));
		RecordItem soap = store("Soap", "Olay", 9, daysFromNow(20));
		// Storing a record alone schedules nothing; reminders appear only after the boot
		// broadcast.
		assertTrue(reminders(cream.id).isEmpty());

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();

		// At 100 days out, the six-month point is already past, so the two-month, one-month,
		// two-week and expiry reminders remain.
		assertEquals(asList(RecordItem.TWO_MONTH, RecordItem.MONTH, RecordItem.TWO_WEEKS, RecordItem.EXPIRED),
				reminders(cream.id));
		assertEquals(asList(RecordItem.TWO_WEEKS, RecordItem.EXPIRED), reminders(soap.id));
	}

	@Test
	public void editingTheExpiryOrDeletingDropsTheOldReminders() {
		RecordItem toner = store("Toner", "Nivea", 9, daysFromNow(100));
		toner.setAllAlarms(RuntimeEnvironment.getApplication());
		startApp();
		click(R.string.category_view_all);
		tapRow(0);
		clickId(R.id.Button_4); // edit
		clickId(R.id.EditText_expireDate);
		Calendar inTwentyDays = Calendar.getInstance();
		inTwentyDays.add(Calendar.DAY_OF_MONTH, 20);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(inTwentyDays.get(Calendar.YEAR),
				inTwentyDays.get(Calendar.MONTH), inTwentyDays.get(Calendar.DAY_OF_MONTH));
		answer(AlertDialog.BUTTON_POSITIVE);
		clickId(R.id.Button_4); // OK
		// Moving expiry from 100 to 20 days leaves only the two-week and expiry reminders, so the
		// earlier two-month and one-month ones are gone.
		assertEquals(asList(RecordItem.TWO_WEEKS, RecordItem.EXPIRED), reminders(toner.id));

		clickId(R.id.Button_3); // delete
		answer(AlertDialog.BUTTON_POSITIVE);
		// After the delete, no reminder is left for the record.
		assertTrue(reminders(toner.id).isEmpty());
	}
}
