/*
 * Drives the calendar screens: the month grid in CalendarTab, AddEvent for adding, editing and
 * deleting, repeat codes and the month arrows. The screens keep the selected date and pending
 * actions in EventListsStorage's static fields. freshCalendar clears those fields before each
 * test, and titlesOn reads them to know which month is shown. The static helpers here are also
 * used by CalendarAlertTest: they log in and open the calendar, fill an event through its dialogs,
 * select a day and read its list, and open a listed event.
 */
package com.lanveria.ivip.red;

import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.*;

import com.lanveria.ivip.red.calendar.EventListsStorage;
import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipCalendar;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

public class CalendarTest extends AppSession {

	/**
	 * Indexed by Calendar.MONTH, 0 for January, in the spelling the screen's header uses.
	 */
	static final String[] MONTHS = "JAN FEB MARCH APRIL MAY JUNE JULY AUG SEP OCT NOV DEC".split(" ");
	/**
	 * Minute precision. Its first ten characters, the date alone, are also used to match days.
	 */
	static final SimpleDateFormat MINUTES = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Before
	public void calendarOnToday() {
		freshCalendar();
	}

	/** The calendar's state is static: each test opens it on today with nothing pending. */
	static void freshCalendar() {
		// With calendar null the screen opens on today, as addEditAndDeleteAnEventOnItsDay checks.
		EventListsStorage.calendar = null;
		EventListsStorage.addFlag = EventListsStorage.modifyFlag = false;
		EventListsStorage.removeFlag = EventListsStorage.skipFlag = false;
	}

	/** Today marked; add an event with all its fields, find it on its day, edit, delete. */
	@Test
	public void addEditAndDeleteAnEventOnItsDay() throws Exception {
		NavigationController more = openCalendar();
		CalendarTab cal = (CalendarTab) shown(more);
		Calendar now = Calendar.getInstance();
		assertEquals(header(now), text(cal, R.id.CalendarText_Month_Year));
		// chooseButtonID is the grid index of the selected cell, and cell finds cells by that
		// index as tag.
		Button today = cell(cal, EventListsStorage.chooseButtonID);
		assertEquals("" + now.get(DAY_OF_MONTH), today.getText());
		// At first the selected cell is today, drawn with the pressed background.
		assertEquals(R.drawable.calendar_press_button_background, shadowOf(today.getBackground()).getCreatedFromResId());

		// A day between 1 and 28 that is never today. For example, today the 28th gives the 1st
		// and the 5th gives the 6th. Every month has such a day.
		Calendar start = at(now.get(DAY_OF_MONTH) % 28 + 1, 19, 30), end = at(start.get(DAY_OF_MONTH), 22, 45);
		addEvent(more, "Dinner", "Club", "Bring the card", 2, 3, start, end);
		// A new install has no other events, so index 0 is this one.
		iVipCalendar saved = Storage.getInstance(null).getCalendar().get(0);
		assertEquals(Arrays.asList("Dinner", "Club", "Bring the card", 2, 3, MINUTES.format(start.getTime()),
				MINUTES.format(end.getTime())), Arrays.asList(saved.getDescription(), saved.getLocation(),
				saved.getNotes(), saved.getRepeat(), saved.getAlert(), MINUTES.format(saved.getStartDate()),
				MINUTES.format(saved.getEndDate())));
		cal = (CalendarTab) shown(more);
		assertEquals(Arrays.asList("Dinner"), titlesOn(cal, start));
		// A day with events shows its number and then a bullet on a second line.
		assertEquals(start.get(DAY_OF_MONTH) + "\n\u2022", cell(cal, EventListsStorage.chooseButtonID).getText());

		openEvent(cal, 0);
		AddEvent edit = (AddEvent) shown(more);
		assertEquals("Delete", text(edit, R.id.Calendar_Event_DoneButton));
		// Only the title is changed through its dialog; the other fields keep their saved values.
		edit.findViewById(R.id.Calendar_Event_TitleLocationLinear).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.Calendar_Title_Edit)).setText("Late dinner");
		ShadowDialog.getLatestDialog().findViewById(R.id.calendar_title_done_button).performClick();
		edit.findViewById(R.id.Calendar_Event_IInsertButton).performClick();
		cal = (CalendarTab) shown(more);
		assertEquals(1, Storage.getInstance(null).getCalendar().size());
		// Saving an edit keeps a single event with the same id.
		assertEquals(saved.getID(), Storage.getInstance(null).getCalendar().get(0).getID());
		assertEquals(Arrays.asList("Late dinner"), titlesOn(cal, start));

		openEvent(cal, 0);
		// On an existing event this button reads Delete.
		shown(more).findViewById(R.id.Calendar_Event_DoneButton).performClick();
		cal = (CalendarTab) shown(more);
		assertTrue(Storage.getInstance(null).getCalendar().isEmpty());
		assertEquals(Collections.emptyList(), titlesOn(cal, start));
		assertEquals("" + start.get(DAY_OF_MONTH), cell(cal, EventListsStorage.chooseButtonID).getText());
	}

	/** Repeat codes: 0 the start day only, 1 every day, 2 every week, 3 every month, 4 every year, up to the end. */
	@Test
	public void repeatCodesPlaceAnEventOnItsDays() {
		// The day is capped at 28, so month and year steps land on the same day.
		Calendar start = at(Math.min(Calendar.getInstance().get(DAY_OF_MONTH), 28), 10, 0);
		String[] titles = { "never", "daily", "weekly", "monthly", "yearly" };
		// End offsets by repeat code. The never event ends after 20 days but shows only on its
		// start day. Daily ends on day 3. Weekly ends on day 20, which covers days 7 and 14 but
		// not 21. Monthly ends two months on and yearly two years on.
		int[][] ends = { { DAY_OF_MONTH, 20 }, { DAY_OF_MONTH, 3 }, { DAY_OF_MONTH, 20 }, { MONTH, 2 }, { YEAR, 2 } };
		for (int r = 0; r < 5; r++) {
			Calendar end = plus(start, ends[r][0], ends[r][1]);
			// Ends at 18:00, so the last day, which runs from 10:00, still lies inside the event.
			end.set(HOUR_OF_DAY, 18);
			Storage.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(new iVipCalendar(r + 1,
					0, 0, "", "", start.getTime(), end.getTime(), titles[r], "", "", 0, 0, r, ""));
		}
		EventListsStorage.calendar = at(start.get(DAY_OF_MONTH), 9, 0); // the cells' time: before start and end
		CalendarTab cal = Robolectric.buildActivity(CalendarTab.class).setup().get();
		assertEquals(Arrays.asList(titles), titlesOn(cal, start));
		assertEquals(Arrays.asList("daily"), titlesOn(cal, plus(start, DAY_OF_MONTH, 1)));
		assertEquals(Arrays.asList("daily"), titlesOn(cal, plus(start, DAY_OF_MONTH, 3)));
		// Day 4 is past the daily event's end on day 3.
		assertEquals(Collections.emptyList(), titlesOn(cal, plus(start, DAY_OF_MONTH, 4)));
		assertEquals(Arrays.asList("weekly"), titlesOn(cal, plus(start, DAY_OF_MONTH, 7)));
		assertEquals(Arrays.asList("weekly"), titlesOn(cal, plus(start, DAY_OF_MONTH, 14)));
		// Day 21 is past the weekly event's end on day 20.
		assertEquals(Collections.emptyList(), titlesOn(cal, plus(start, DAY_OF_MONTH, 21)));
		assertEquals(Arrays.asList("monthly"), titlesOn(cal, plus(start, MONTH, 1)));
		// Monthly repeats fall only on the start's day of the month.
		assertEquals(Collections.emptyList(), titlesOn(cal, plus(plus(start, MONTH, 1), DAY_OF_MONTH, 1)));
		assertEquals(Arrays.asList("yearly"), titlesOn(cal, plus(start, YEAR, 1)));
		// Three years on is past the yearly event's end at two years.
		assertEquals(Collections.emptyList(), titlesOn(cal, plus(start, YEAR, 3)));
	}

	/** From a 31st the arrows move one month, to the last day of a shorter month. */
	@Test
	public void arrowsMoveOneMonthFromTheLastDay() {
		Calendar day = at(1, 12, 0);
		// Moves on from this month to a 31-day month followed by a shorter one. For example, from
		// February it moves to March, because April has 30 days.
		while (day.getActualMaximum(DAY_OF_MONTH) < 31 || plus(day, MONTH, 1).getActualMaximum(DAY_OF_MONTH) == 31)
			day.add(MONTH, 1);
		day.set(DAY_OF_MONTH, 31);
		EventListsStorage.calendar = (Calendar) day.clone();
		CalendarTab cal = Robolectric.buildActivity(CalendarTab.class).setup().get();
		cal.findViewById(R.id.CalendarImageButtonRight).performClick();
		// One click moves exactly one month, though the 31st does not exist in the next month.
		assertEquals(header(plus(day, MONTH, 1)), text(cal, R.id.CalendarText_Month_Year));
		cal.findViewById(R.id.CalendarImageButtonLeft).performClick();
		// Two clicks back from the shorter month land one month before the 31-day month.
		cal.findViewById(R.id.CalendarImageButtonLeft).performClick();
		assertEquals(header(plus(day, MONTH, -1)), text(cal, R.id.CalendarText_Month_Year));
	}

	/** Logs in and opens the calendar from the More tab; gives the tab's NavigationController. */
	static NavigationController openCalendar() throws Exception {
		NavigationController more = tab(logIn(LOGIN, PASSWORD), 3);
		shown(more).findViewById(R.id.LinearLayoutCalendar).performClick();
		return more;
	}

	/** Add, each field through its dialog, the dates through Calendar_Set_Date, then the insert button. */
	static void addEvent(NavigationController nc, String title, String location, String notes, int repeat,
			int alert, Calendar start, Calendar end) {
		// Each step looks up the screen currently shown, since the NavigationController swaps
		// activities within the tab.
		shown(nc).findViewById(R.id.Calendar_Button_Add).performClick();
		Activity add = shown(nc);
		add.findViewById(R.id.Calendar_Event_TitleLocationLinear).performClick();
		// The latest dialog is the one the click just opened, so it is fetched again after every
		// click.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.Calendar_Title_Edit)).setText(title);
		((EditText) d.findViewById(R.id.Calendar_Location_Edit)).setText(location);
		d.findViewById(R.id.calendar_title_done_button).performClick();
		add.findViewById(R.id.Calendar_Event_NotesLinear).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.Calendar_Notes_Edit)).setText(notes);
		d.findViewById(R.id.calendar_notes_done_button).performClick();
		add.findViewById(R.id.Calendar_Event_RepeatLinear).performClick();
		// The list index is the repeat code; the same holds for the alert below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(repeat);
		add.findViewById(R.id.Calendar_Event_AlertLinear).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(alert);
		add.findViewById(R.id.Calendar_Event_StartEndLinear).performClick();
		// The start and end screen takes AddEvent's place until Set_Date_Done brings the form
		// back.
		Activity dates = shown(nc);
		for (Calendar when : new Calendar[] { start, end }) {
			// The row is chosen by reference, so start and end must be different Calendar objects.
			dates.findViewById(when == start ? R.id.Set_StartDate_Linear : R.id.Set_EndDate_Linear).performClick();
			d = ShadowDialog.getLatestDialog();
			((DatePicker) d.findViewById(R.id.Calendar_Set_DatePicker)).updateDate(when.get(YEAR), when.get(MONTH),
					when.get(DAY_OF_MONTH));
			((TimePicker) d.findViewById(R.id.Calendar_Set_TimePicker)).setCurrentHour(when.get(HOUR_OF_DAY));
			((TimePicker) d.findViewById(R.id.Calendar_Set_TimePicker)).setCurrentMinute(when.get(MINUTE));
			// The same confirm button closes the dialog for both start and end.
			d.findViewById(R.id.set_start_datedialog).performClick();
		}
		dates.findViewById(R.id.Set_Date_Done).performClick();
		shown(nc).findViewById(R.id.Calendar_Event_IInsertButton).performClick();
	}

	/** Moves to the day's month with the arrows, clicks its cell and reads the titles listed under the grid. */
	static List<String> titlesOn(CalendarTab cal, Calendar day) {
		// Months from the selected date to day. For example, November to next February gives 1·12
		// + 1 − 10 = 3 right clicks.
		int months = (day.get(YEAR) - EventListsStorage.calendar.get(YEAR)) * 12 + day.get(MONTH)
				- EventListsStorage.calendar.get(MONTH);
		// Steps the count toward zero, one arrow click at a time, left when it is negative.
		for (; months != 0; months -= Integer.signum(months))
			cal.findViewById(months > 0 ? R.id.CalendarImageButtonRight : R.id.CalendarImageButtonLeft).performClick();
		String wanted = MINUTES.format(day.getTime()).substring(0, 10);
		// The grid has 42 cells, six weeks of seven. Each cell is matched by its full date, so a
		// cell holding the same day number from another month is never picked.
		for (int i = 0; i < 42; i++)
			if (MINUTES.format(EventListsStorage.getInstance().getItem(i).date).startsWith(wanted)) {
				cell(cal, i).performClick();
				break;
			}
		// Checks that the click really selected the wanted day.
		assertEquals(wanted, MINUTES.format(EventListsStorage.calendar.getTime()).substring(0, 10));
		ListView list = (ListView) cal.findViewById(R.id.Calendar_ListView);
		List<String> titles = new ArrayList<String>();
		// Rows are built from the adapter, so every event is read, including rows not laid out on
		// screen.
		for (int k = 0; k < list.getAdapter().getCount(); k++)
			titles.add(((TextView) list.getAdapter().getView(k, null, list)
					.findViewById(R.id.Calendar_List_EventTitleText)).getText().toString());
		return titles;
	}

	/** Clicks row k of the day's list, which opens the event in AddEvent. */
	static void openEvent(CalendarTab cal, int k) {
		ListView list = (ListView) cal.findViewById(R.id.Calendar_ListView);
		// Position and id are both k, so the list's item click listener sees row k.
		list.performItemClick(list.getAdapter().getView(k, null, list), k, k);
	}

	static Button cell(CalendarTab cal, int i) {
		// Grid cells carry their index as tag.
		return (Button) cal.getWindow().getDecorView().findViewWithTag(i);
	}

	static String header(Calendar c) {
		return MONTHS[c.get(MONTH)] + " " + c.get(YEAR);
	}

	/** This month's given day at the given time. */
	static Calendar at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(DAY_OF_MONTH, day);
		c.set(HOUR_OF_DAY, hour);
		c.set(MINUTE, minute);
		c.set(SECOND, 0);
		c.set(MILLISECOND, 0);
		return c;
	}

	static Calendar plus(Calendar c, int field, int amount) {
		// Works on a clone, so the Calendar passed in is not changed.
		Calendar d = (Calendar) c.clone();
		d.add(field, amount);
		return d;
	}
}
