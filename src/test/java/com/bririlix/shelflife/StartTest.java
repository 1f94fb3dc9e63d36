package com.bririlix.shelflife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

	@Test
	public void mainScreenCountsStoredRecordsByExpiryWindow() {
		store("Soap", "Nivea", 9, daysFromNow(-1));
		store("Gel", "Nivea", 9, daysFromNow(7));
		store("Mask", "Nivea", 8, daysFromNow(20));
		store("Shampoo", "Wella", 5, monthsFromNow(1, 10));
		store("Cream", "Olay", 8, monthsFromNow(4, 0));
		store("Oil", "Olay", 10, monthsFromNow(7, 0));

		startApp();

		assertEquals("1", text(R.id.TextView_expiredCounter));
		assertEquals("1", text(R.id.TextView_expiresInTwoWeeksCounter));
		assertEquals("1", text(R.id.TextView_expiresInAMonthCounter));
		assertEquals("1", text(R.id.TextView_expiresInTwoMonthCounter));
		assertEquals("1", text(R.id.TextView_expiresInSixMonthCounter));
		// The ad stand-in never loads an ad, so the banner area stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.adView_ln).getVisibility());
	}

	@Test
	public void firstRunAsksForTheNotificationTime() {
		launch(new android.content.Intent(android.content.Intent.ACTION_MAIN));
		assertEquals(12, BaseActivity.sPref.getInt("NotificationHour", -1));

		answer(AlertDialog.BUTTON_POSITIVE);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 45);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertEquals(7, BaseActivity.sPref.getInt("NotificationHour", -1));
		assertEquals(45, BaseActivity.sPref.getInt("NotificationMinute", -1));
		assertTrue(BaseActivity.sPref.contains("PhotosDirName"));
	}
}
