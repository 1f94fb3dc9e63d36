package com.bririlix.shelflife;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.utils.DataBaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app as the launcher does and drives it through its real buttons. The app keeps its
 * state in statics, which outlive one test in Robolectric's class loader, so each test starts
 * from a fresh process state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final long DAY = 24L * 60 * 60 * 1000;

	protected ActivityController<BaseActivity> controller;
	protected BaseActivity activity;

	@Before
	public void freshProcess() {
		DataBaseHelper.instance = null;
		BaseActivity.sPref = null;
		BaseActivity.sorting = 0;
		BaseActivity.range = 0;
		BaseActivity.category = 0;
		BaseActivity.caller = 0;
		BaseActivity.active_fragment = 0;
		HotTheme.skin = 0;
		new DataBaseHelper(RuntimeEnvironment.getApplication());
	}

	/** Launches BaseActivity with the launcher's intent and answers No to the first-run question. */
	protected BaseActivity startApp() {
		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		AlertDialog firstRun = (AlertDialog) ShadowDialog.getLatestDialog();
		if (firstRun != null && firstRun.isShowing()) {
			firstRun.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		idle();
		return activity;
	}

	protected BaseActivity launch(Intent intent) {
		intent.setClassName(RuntimeEnvironment.getApplication(), BaseActivity.class.getName());
		controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new record as the edit screen fills it, not saved yet. */
	protected static RecordItem record(String product, String producer, int categoryId, long expireDate) {
		RecordItem rec = new RecordItem();
		rec.isNew = true;
		rec.productName = product;
		rec.producerName = producer;
		rec.categoryId = categoryId;
		rec.expireDate = expireDate;
		return rec;
	}

	/** Stores a record through RecordItem.save, as the edit screen does. */
	protected static RecordItem store(String product, String producer, int categoryId, long expireDate) {
		RecordItem rec = record(product, producer, categoryId, expireDate);
		rec.save();
		return rec;
	}

	/**
	 * Stores a record a minute on each side of every expiry bound: expired 1, two weeks 2, a month
	 * 2, two months 2, six months 2, and one past six months.
	 */
	protected static void storeAroundEveryBound() {
		long minute = 60 * 1000;
		store("Just expired", "Nivea", 9, later(Calendar.DAY_OF_MONTH, 0) - minute);
		store("Soon", "Nivea", 9, later(Calendar.DAY_OF_MONTH, 0) + minute);
		store("Two weeks", "Nivea", 9, later(Calendar.WEEK_OF_YEAR, 2) - minute);
		store("Past two weeks", "Nivea", 9, later(Calendar.WEEK_OF_YEAR, 2) + minute);
		store("A month", "Nivea", 9, later(Calendar.MONTH, 1) - minute);
		store("Past a month", "Nivea", 9, later(Calendar.MONTH, 1) + minute);
		store("Two months", "Nivea", 9, later(Calendar.MONTH, 2) - minute);
		store("Past two months", "Nivea", 9, later(Calendar.MONTH, 2) + minute);
		store("Six months", "Nivea", 9, later(Calendar.MONTH, 6) - minute);
		store("Past six months", "Nivea", 9, later(Calendar.MONTH, 6) + minute);
	}

	protected static long daysFromNow(int days) {
		return System.currentTimeMillis() + days * DAY;
	}

	/** Now moved by a calendar amount, as the app computes its expiry windows. */
	protected static long later(int field, int amount) {
		Calendar cal = Calendar.getInstance();
		cal.add(field, amount);
		return cal.getTimeInMillis();
	}

	/** Clicks the shown button whose text is the given string resource. */
	protected void click(int stringId) {
		clickText(activity.getString(stringId));
	}

	protected void clickText(String text) {
		View button = find(activity.getWindow().getDecorView(), text);
		if (button == null) {
			throw new AssertionError("no shown button \"" + text + "\"");
		}
		button.performClick();
		idle();
	}

	protected void clickId(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Product names of the rows the shown list makes, in their order. */
	protected List<String> rows() {
		ListView list = (ListView) activity.findViewById(R.id.ListView_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.TextView_Name)).getText().toString());
		}
		return names;
	}

	/** Taps the list row at the given position. */
	protected void tapRow(int position) {
		ListView list = (ListView) activity.findViewById(R.id.ListView_list);
		list.performItemClick(null, position, position);
		idle();
	}

	/** Reminder types ("type" extras) of the alarms scheduled for the record, sorted. */
	protected static List<Integer> reminders(long recordId) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		List<Integer> types = new ArrayList<Integer>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getLongExtra("id", -1) == recordId) {
				types.add(intent.getIntExtra("type", -1));
			}
		}
		Collections.sort(types);
		return types;
	}

	protected void type(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected String header() {
		return text(R.id.TextView_Header);
	}

	/** Answers the latest dialog with the given button. */
	protected static void answer(int whichButton) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(whichButton).performClick();
		idle();
	}
}
