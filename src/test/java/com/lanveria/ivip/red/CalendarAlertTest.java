/*
 * Checks calendar alerts through the AlarmManager and NotificationManager shadows. One test adds
 * an event through the screens, then fires its alarm by handing the saved intent to the receiver
 * the manifest resolves. It then edits and deletes the event and checks the alarm list each time.
 * The other test writes events straight into Storage and compares the alarms present once
 * CalendarTab is created. Both use CalendarTest's helpers and need freshCalendar first.
 */
package com.lanveria.ivip.red;

import static com.lanveria.ivip.red.CalendarTest.*;
import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ResolveInfo;

import com.lanveria.ivip.red.calendar.CalendarNotification;
import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipCalendar;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

public class CalendarAlertTest extends AppSession {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void calendarOnToday() {
		freshCalendar();
	}

	/**
	 * An event's alert sets an alarm; when it fires the notification names the event; an
	 * edit to no alert cancels it, an edit to another alert moves it; deleting the event cancels it.
	 */
	@Test
	public void anAlertNotifiesAndGoesWithItsEvent() throws Exception {
		NavigationController more = openCalendar();
		// Tomorrow at 10:30, so even the 60-minute alert is still in the future.
		Calendar start = plus(at(getInstance().get(DAY_OF_MONTH), 10, 30), DAY_OF_MONTH, 1);
		// Repeat 0 makes a one-off event and alert 2 rings 15 minutes before, so exactly one alarm
		// is expected, at 10:15.
		addEvent(more, "Opera", "Hall", "", 0, 2, start, plus(start, HOUR_OF_DAY, 2));
		List<ScheduledAlarm> alarms = alarms();
		assertEquals(1, alarms.size());
		// Compared to the minute. With start at 10:30 and alert 2 the trigger falls in the 10:15
		// minute.
		assertEquals(plus(start, MINUTE, -15).getTimeInMillis() / 60000, alarms.get(0).triggerAtTime / 60000);
		// it fires: Android hands the alarm's intent to the receiver the manifest names for it
		Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
		// Resolving through the package manager checks the manifest entry as well as the receiver
		// class.
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(fired, 0);
		assertEquals(CalendarNotification.class.getName(), receivers.get(0).activityInfo.name);
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(context, fired);
		List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		// The notification's title is the event's title and its text is the start time in MINUTES'
		// format.
		assertEquals("Opera", "" + shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals(MINUTES.format(start.getTime()), "" + shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
		// Delivering the intent by hand leaves the scheduled alarm in the shadow's list.
		assertEquals(1, alarms().size());

		// Alert 0 means none, so saving removes the alarm. Alert 3 then gives one alarm 30 minutes
		// before, at 10:00.
		realert(more, start, 0);
		assertTrue(alarms().isEmpty());
		realert(more, start, 3);
		assertEquals(1, alarms().size());
		assertEquals(plus(start, MINUTE, -30).getTimeInMillis() / 60000, alarms().get(0).triggerAtTime / 60000);

		CalendarTab cal = (CalendarTab) shown(more);
		titlesOn(cal, start);
		openEvent(cal, 0);
		// On an opened event this button deletes it, and its alarm must go too.
		shown(more).findViewById(R.id.Calendar_Event_DoneButton).performClick();
		assertTrue(alarms().isEmpty());
	}

	/** Alerts 1-4 ring 5, 15, 30, 60 minutes before the start, 0 never; repeats 1-4 ring at the next repeat's alert. */
	@Test
	public void alarmsComeAtTheAlertTimeOfTheNextRepeat() {
		Calendar base = getInstance();
		// Two hours ahead with seconds cleared, so every offset up to 60 minutes is still ahead
		// and trigger times compare exactly.
		base.add(HOUR_OF_DAY, 2);
		base.set(SECOND, 0);
		base.set(MILLISECOND, 0);
		Calendar later = plus(base, YEAR, 3);
		Map<Integer, Long> expected = new HashMap<Integer, Long>();
		int[] minutes = { 0, 5, 15, 30, 60 };
		// Ids 1 to 5 carry alerts 0 to 4 and no repeat. Id 1, with alert 0, sets no alarm and
		// stays out of expected.
		for (int alert = 0; alert <= 4; alert++) {
			insert(alert + 1, base, later, alert, 0);
			if (alert > 0)
				expected.put(alert + 1, plus(base, MINUTE, -minutes[alert]).getTimeInMillis());
		}
		// a one-off event that has started, a daily one that has ended and a weekly one that ends
		// before its next week ring no more
		insert(6, plus(base, HOUR_OF_DAY, -3), later, 1, 0);
		// A daily event whose last day was two days ago.
		insert(7, plus(base, DAY_OF_MONTH, -9), plus(base, DAY_OF_MONTH, -2), 1, 1);
		// A weekly event from five days ago. Its next repeat, two days ahead, lies after its end
		// tomorrow.
		insert(8, plus(base, DAY_OF_MONTH, -5), plus(base, DAY_OF_MONTH, 1), 1, 2);
		// repeats that started two steps ago, on a day every month has
		int[][] steps = { { DAY_OF_MONTH, 1 }, { DAY_OF_MONTH, 7 }, { MONTH, 1 }, { YEAR, 1 } };
		Calendar now = getInstance();
		for (int r = 1; r <= 4; r++) {
			// Two steps back from base. For monthly that is base minus two months. The day is
			// capped at 28, so stepping by months or years never clips it.
			Calendar ring = plus(base, steps[r - 1][0], -2 * steps[r - 1][1]);
			ring.set(DAY_OF_MONTH, Math.min(ring.get(DAY_OF_MONTH), 28));
			// Each event starts five minutes after ring and has alert 1, so every repeat's alert
			// time is exactly the ring time.
			insert(10 + r, plus(ring, MINUTE, 5), later, 1, r);
			// Steps ring forward to the first repeat that is not before now. That repeat is the
			// one whose alarm should be set.
			while (ring.before(now))
				ring.add(steps[r - 1][0], steps[r - 1][1]);
			expected.put(10 + r, ring.getTimeInMillis());
		}
		// The alarms are read once CalendarTab has been created over the stored events.
		Robolectric.buildActivity(CalendarTab.class).setup();
		Map<Integer, Long> scheduled = new HashMap<Integer, Long>();
		for (ScheduledAlarm alarm : alarms())
			scheduled.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra("eventID", -1), alarm.triggerAtTime);
		assertEquals(expected, scheduled);
	}

	/** Opens the event on its day and saves it with another alert. */
	private static void realert(NavigationController more, Calendar day, int alert) {
		CalendarTab cal = (CalendarTab) shown(more);
		titlesOn(cal, day);
		openEvent(cal, 0);
		shown(more).findViewById(R.id.Calendar_Event_AlertLinear).performClick();
		// The list item's index is the alert code: 0 is none and 4 is 60 minutes before.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(alert);
		shown(more).findViewById(R.id.Calendar_Event_IInsertButton).performClick();
	}

	private void insert(int id, Calendar start, Calendar end, int alert, int repeat) {
		Storage.getInstance(context).insertCalendarEvent(new iVipCalendar(id, 0, 0, "", "", start.getTime(),
				end.getTime(), "event " + id, "", "", 0, alert, repeat, ""));
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}
}
