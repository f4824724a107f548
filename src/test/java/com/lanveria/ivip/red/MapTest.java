/*
 * Checks the map opened from a privilege's details or from a privileges list: the pins it places,
 * its centre and zoom, walking directions from the phone's position, and the messages for missing
 * locations and disabled GPS. The @Before method resets the static fields of
 * PrivilegesLocationsFeature and gives the shadow LocationManager a known network position. The
 * helpers log in, open a category list from the grid, find a privilege's details and fire
 * options-menu items through RoboMenu.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.ivip.red.core.iVipPrivilegesDetails;

import java.util.List;

import org.bingmaps.sdk.BingMapsView;
import org.bingmaps.sdk.Polyline;
import org.bingmaps.sdk.Pushpin;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import device.Launcher;

public class MapTest extends AppSession {

	/** Where the phone is: one degree of latitude south of the first privilege. */
	static final double HERE_LAT = 50.5128, HERE_LNG = -0.1318;

	/**
	 * The feature's fields are static, so without this reset the previous test's locations would
	 * carry into this one. GPS is enabled here, and only the GPS tests turn it off.
	 */
	@Before
	public void noLocationsYet() {
		PrivilegesLocationsFeature.flag = 0;
		PrivilegesLocationsFeature.size = 0;
		PrivilegesLocationsFeature.lat = PrivilegesLocationsFeature.lon = PrivilegesLocationsFeature.name = null;
		PrivilegesLocationsFeature.latitude = PrivilegesLocationsFeature.longitude = PrivilegesLocationsFeature.Name = "";
		PrivilegesLocationsFeature.activity = null;
		PrivilegesLocationsFeature.mapFlag = false;
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The fix is given to the network provider, while GPS is only marked as enabled.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(HERE_LAT);
		here.setLongitude(HERE_LNG);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/** From a privilege: Directions opens the map with its pin; the map's Directions walks there. */
	@Test
	public void directionsFromAPrivilegeWalkFromHere() throws Exception {
		Activity details = details(listController(0, R.id.LinearLayoutItem1), "Trattoria Sample");
		// Picks options item 2 of the details screen, the item this test uses as Directions.
		pick(details, 2);
		TabBingMap map = next(details, TabBingMap.class);
		BingMapsView view = (BingMapsView) map.findViewById(R.id.mapView);
		// The pin layer is looked up by name until it exists, and only then are its entities read.
		waitFor("the pin", () -> view.getLayerManager().getLayerByName("search") != null);
		List<Object> pins = view.getLayerManager().getLayerByName("search").getEntities();
		assertEquals(1, pins.size());
		assertPin("Trattoria Sample", 51.5128, -0.1318, pins.get(0));
		assertEquals(51.5128, view.getCenter().Latitude, 1e-9);
		// A single privilege is centred on its own pin at zoom 10.
		assertEquals(10, view.getZoomLevel());

		// Tapping the pin selects it. Only then is the Directions button expected to be shown and
		// enabled.
		view.tapPushpin("search", 0);
		Button directions = (Button) map.findViewById(R.id.directionsButton);
		assertTrue(directions.isShown() && directions.isEnabled());
		directions.performClick();
		TextView label = (TextView) map.findViewById(R.id.directionLabel);
		waitFor("the route", () -> label.getText().length() > 0);
		// The distance comes from km(), which uses Android's own formula, so the expected label
		// needs no fixed number.
		assertEquals("Walking directions (" + km(51.5128, -0.1318) + " km)", label.getText().toString());
		assertEquals("1. Walk to 51.5128, -0.1318\n",
				((TextView) map.findViewById(R.id.directionsTextView)).getText().toString());
		assertEquals(View.VISIBLE, map.findViewById(R.id.directionsLayout).getVisibility());
		// The route layer holds the start pin at the phone, the end pin at the privilege, and then
		// the line between them.
		List<Object> route = view.getLayerManager().getLayerByName("route").getEntities();
		assertPin(null, HERE_LAT, HERE_LNG, route.get(0));
		assertPin(null, 51.5128, -0.1318, route.get(1));
		assertTrue(route.get(2) instanceof Polyline);
	}

	/** From a list: the Map item shows a pin for every location of the list and the phone's own. */
	@Test
	public void mapItemPinsEveryLocationOfTheList() throws Exception {
		NavigationController nc = listController(0, R.id.LinearLayoutItem1);
		clickMap(nc);
		TabBingMap map = next(nc, TabBingMap.class);
		BingMapsView view = (BingMapsView) map.findViewById(R.id.mapView);
		waitFor("the pins", () -> view.getLayerManager().getLayerByName("search") != null);
		// Four pins for two privileges: Bistro appears twice, then Trattoria, then the phone.
		List<Object> pins = view.getLayerManager().getLayerByName("search").getEntities();
		// the first location of the list, then every location, then the phone
		assertEquals(4, pins.size());
		assertPin("Bistro Sample", 51.5101, -0.1340, pins.get(0));
		assertPin("Bistro Sample", 51.5101, -0.1340, pins.get(1));
		assertPin("Trattoria Sample", 51.5128, -0.1318, pins.get(2));
		assertPin("My location", HERE_LAT, HERE_LNG, pins.get(3));
		// With several pins the map centres on the phone's position, not on the first pin.
		assertEquals(HERE_LAT, view.getCenter().Latitude, 1e-9);

		Button directions = (Button) map.findViewById(R.id.directionsButton);
		// Directions stays hidden until a privilege pin is tapped. Index 3 is the phone's own pin
		// and must not show it.
		assertEquals(View.INVISIBLE, directions.getVisibility());
		view.tapPushpin("search", 3);
		assertEquals(View.INVISIBLE, directions.getVisibility());
		view.tapPushpin("search", 2);
		assertTrue(directions.isShown() && directions.isEnabled());
		directions.performClick();
		// Once a route is asked for, the button reads Clear. Pressing it again restores
		// Directions, hides the button and keeps all four search pins.
		assertEquals("Clear", directions.getText().toString());
		TextView label = (TextView) map.findViewById(R.id.directionLabel);
		waitFor("the route", () -> label.getText().length() > 0);
		assertEquals("Walking directions (" + km(51.5128, -0.1318) + " km)", label.getText().toString());

		directions.performClick();
		assertEquals("Directions", directions.getText().toString());
		assertEquals(View.INVISIBLE, directions.getVisibility());
		assertEquals(4, pins.size());
	}

	/** A privilege without a location: Directions and the list's Map item say so and open no map, after a list with locations too. */
	@Test
	public void noLocationIsSaid() throws Exception {
		// A list with locations is opened first, so the static fields are filled before the list
		// without a location is tried.
		listController(0, R.id.LinearLayoutItem1);
		NavigationController nc = listController(1, R.id.LinearLayoutItem2);
		Activity details = details(nc, "VIP Concierge");
		pick(details, 2);
		assertNoLocation(details);
		clickMap(nc);
		assertNoLocation(nc);
	}

	/** A location with nothing after its comma is passed over: the list opens and its Map item starts at the next one. */
	@Test
	public void halfALocationIsPassedOver() throws Exception {
		NavigationController privileges = tab(logIn(LOGIN, PASSWORD), 1);
		// Detail row 1023 gets "51.5101," with no longitude. That location is skipped, so the
		// first complete one, 51.5128,-0.1318, goes in the lat and lng extras.
		sql("UPDATE NewPartnerDetails SET ActionDetail=? WHERE ID=?", "51.5101,", 1023);
		NavigationController nc = open(privileges, 0, R.id.LinearLayoutItem1);
		clickMap(nc);
		// The map intent is only inspected here, so no map activity is built.
		Intent map = shadowOf(nc).getNextStartedActivity();
		assertEquals("51.5128,-0.1318", map.getStringExtra("lat") + "," + map.getStringExtra("lng"));
	}

	/** With the phone's location off the map asks to turn it on, and closes when the member says No. */
	@Test
	public void mapWithoutGpsAsksForIt() throws Exception {
		// GPS is disabled before the list opens, so the map's first check finds it off.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		NavigationController nc = listController(0, R.id.LinearLayoutItem1);
		clickMap(nc);
		TabBingMap map = next(nc, TabBingMap.class);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The map is not expected to finish at once after No, so isFinishing is polled.
		waitFor("the map to close", map::isFinishing);
	}

	/** Back from the location settings with location still off, the map says so and is not set up without a position. */
	@Test
	public void backFromSettingsWithoutGpsSaysSo() throws Exception {
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity details = details(listController(0, R.id.LinearLayoutItem1), "Trattoria Sample");
		pick(details, 2);
		TabBingMap map = next(details, TabBingMap.class);
		// Yes asks for the location settings. The test then answers that request as cancelled,
		// with GPS still off.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the settings", () -> shadowOf(map).peekNextStartedActivity() != null);
		shadowOf(map).receiveResult(shadowOf(map).peekNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("Your GPS connection seems to be disabled. Please check your settings and try again",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static void assertNoLocation(Activity from) {
		assertEquals("We do not have a location for this privilege",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No activity may have been started from the screen. Resetting the dialogs means the next
		// check reads its own dialog and not this one.
		assertNull(shadowOf(from).getNextStartedActivity());
		ShadowAlertDialog.reset();
	}

	private static void assertPin(String title, double lat, double lng, Object entity) {
		Pushpin pin = (Pushpin) entity;
		// A null title skips the title check, as for the route's start and end pins.
		if (title != null)
			assertEquals(title, pin.Title);
		assertEquals(lat, pin.Location.Latitude, 1e-9);
		assertEquals(lng, pin.Location.Longitude, 1e-9);
	}

	/** The walking distance from here in whole km, as Android measures it. */
	private static long km(double lat, double lng) {
		// distanceBetween writes metres to element 0. Dividing by 1000 and rounding gives whole
		// km, so 111200 m becomes 111.2 and then 111.
		float[] metres = new float[1];
		Location.distanceBetween(HERE_LAT, HERE_LNG, lat, lng, metres);
		return Math.round(metres[0] / 1000);
	}

	/** Logs in, taps a category of the privileges grid and gives the controller of its All list. */
	private static NavigationController listController(int row, int slot) throws Exception {
		return open(tab(logIn(LOGIN, PASSWORD), 1), row, slot);
	}

	/** Taps a category of the privileges grid and gives the controller of its All list. */
	private static NavigationController open(NavigationController privileges, int row, int slot) throws Exception {
		// Builds the grid row's view straight from the adapter and clicks the given slot inside
		// it, as a tap on that cell.
		ListActivity grid = (ListActivity) shown(privileges);
		grid.getListAdapter().getView(row, null, grid.getListView()).findViewById(slot).performClick();
		// The list screen holds tabs, and its current tab is used as the controller.
		return (NavigationController) Launcher.currentTab(next(grid, PrivilegesListTab.class));
	}

	/** Taps the privilege with this title on a list and gives its details screen. */
	private static Activity details(NavigationController nc, String title) {
		Activity list = shown(nc);
		ListView lv = ((ListActivity) list).getListView();
		// Clicks every item whose title matches. The list's items are iVipPrivilegesDetails.
		for (int i = 0; i < lv.getCount(); i++)
			if (title.equals(((iVipPrivilegesDetails) lv.getItemAtPosition(i)).getpTitle()))
				lv.performItemClick(null, i, i);
		return next(list, PrivilegesDetailsScreen.class);
	}

	private static void pick(Activity screen, int id) {
		// The screen's own onCreateOptionsMenu fills a RoboMenu, then the item is dispatched as if
		// chosen from the options panel.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		waitFor("the menu", () -> true);
	}

	private static void clickMap(NavigationController nc) {
		RoboMenu menu = new RoboMenu(nc);
		// This controller's menu is built through onPrepareOptionsMenu. Item 0 must be Map before
		// it is clicked.
		nc.onPrepareOptionsMenu(menu);
		assertEquals("Map", menu.findItem(0).getTitle().toString());
		((RoboMenuItem) menu.findItem(0)).click();
		waitFor("the menu", () -> true);
	}
}
