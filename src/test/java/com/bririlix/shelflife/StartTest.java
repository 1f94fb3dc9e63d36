/*
 * Covers app start: the main screen's expiry counters for stored records, the exit button that
 * moves the task to the background, and the first run, which asks for a notification time and
 * stores it. The first run also sets PhotosDirName.
 */
package com.bririlix.shelflife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

	@Test
	public void mainScreenCountsStoredRecordsByExpiryWindowAndExitsToTheBackground() {
		storeAroundEveryBound();

		startApp();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.ImageView_logo).getVisibility());
		// Records are stored on both sides of each window bound: one is already expired and each
		// later window counts two.
		assertEquals("1", text(R.id.TextView_expiredCounter));
		assertEquals("2", text(R.id.TextView_expiresInTwoWeeksCounter));
		assertEquals("2", text(R.id.TextView_expiresInAMonthCounter));
		assertEquals("2", text(R.id.TextView_expiresInTwoMonthCounter));
		assertEquals("2", text(R.id.TextView_expiresInSixMonthCounter));
		// The ad stand-in never loads an ad, so the banner area stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.adView_ln).getVisibility());
		controller.pause().resume();
		// A pause and resume leave the app on the main screen.
		assertTrue(BaseActivity.isMainFragment);

		clickId(R.id.Button_4); // exit
		answer(AlertDialog.BUTTON_POSITIVE);
		// Confirming exit moves the task to the back instead of finishing the activity.
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void firstRunAsksForTheNotificationTime() {
		launch(new Intent(Intent.ACTION_MAIN));
		// Before the user picks a time, the notification hour is 12.
		assertEquals(12, BaseActivity.sPref.getInt("NotificationHour", -1));

		// Accepting the first-run prompt opens the time picker.
		answer(AlertDialog.BUTTON_POSITIVE);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 45);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertEquals(7, BaseActivity.sPref.getInt("NotificationHour", -1));
		assertEquals(45, BaseActivity.sPref.getInt("NotificationMinute", -1));
		assertTrue(BaseActivity.sPref.contains("PhotosDirName"));
	}
}
