/*
 * Checks the My VIP tab: the member's name and level, a photo taken from the gallery or through
 * crop apps, the upload of the new photo, and the concierge button. Picker and crop replies are
 * faked by registering the sample PNG under the picked URI and delivering each result between
 * pause and resume, as on a device. ServiceStub.picture is read before the change and polled after
 * it, so a test passes only when different bytes reach the service.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import service.ServiceStub;

public class MyVipTest extends AppSession {

	/**
	 * A fixed gallery URI. returnTo always registers the sample PNG under it.
	 */
	private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

	/**
	 * My VIP shows the member; a picture chosen in the gallery shows on the screen (180 x
	 * 180), is stored for the member and reaches the service. The service's picture is kept under
	 * the member's ID, also when the member's sync (which gives the member's ID too) answers late.
	 */
	@Test
	public void myVipShowsTheMemberAndTakesAPictureFromTheGallery() throws Exception {
		// AsyncTask work runs 500 ms late, so the member's sync answers after the screen starts,
		// and the picture must still be kept under ID 1.
		ShadowPausedAsyncTask.overrideExecutor(CompletableFuture.delayedExecutor(500, TimeUnit.MILLISECONDS));
		NavigationController nc = tab(logIn(LOGIN, PASSWORD), 0);
		Activity vip = shown(nc);
		assertEquals("Anna Sample", ((TextView) vip.findViewById(R.id.textViewNameID)).getText().toString());
		assertEquals("Red Member", ((TextView) vip.findViewById(R.id.textViewUserID)).getText().toString());
		// Before any change the photo is 96 wide. After a gallery pick it is 180 x 180.
		assertEquals(96, photo(vip).getWidth());
		// The picture is stored by member ID: pictureid1.png for member 1.
		assertTrue(new File("/mnt/sdcard/ivip/pictureid1.png").exists());
		// Read before the pick, so the wait below can tell a new upload from the old picture.
		byte[] before = ServiceStub.picture("1");

		IntentForResult gallery = choose(vip, nc, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// choose(..., 1) picks the gallery entry, and the reply carries PICKED.
		returnTo(nc, gallery, new Intent().setData(PICKED));
		assertEquals(180, photo(vip).getWidth());
		assertEquals(180, photo(vip).getHeight());
		assertTrue(new File("/mnt/sdcard/ivip/pictureid1.png").exists());
		waitFor("the picture at the service", () -> !Arrays.equals(before, ServiceStub.picture("1")));
		byte[] sent = ServiceStub.picture("1");
		// The sent bytes decode to a bitmap 180 wide, the same as the one on screen.
		assertEquals(180, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
	}

	/**
	 * With a crop app on the phone: the gallery picture goes to it, and its 200 x 200 crop is
	 * shown; with two crop apps the member chooses one, which gets the picture.
	 */
	@Test
	public void aCropAppCropsTheGalleryPicture() throws Exception {
		// With one crop app the picture goes straight to it, and no chooser is shown.
		installCropApp("Crop");
		NavigationController nc = tab(logIn("ben.member@mail.example", "red-ben-2"), 0);
		Activity vip = shown(nc);
		byte[] before = ServiceStub.picture("2");

		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// A MediaStore insert gives a content URI. returnTo registers no stream for it, only for
		// PICKED.
		Uri picked = nc.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		returnTo(nc, choose(vip, nc, 1), new Intent().setData(picked));
		IntentForResult cropping = shadowOf(nc).getNextStartedActivityForResult();
		assertEquals("com.example.gallery.Crop", cropping.intent.getComponent().getClassName());
		assertEquals(picked, cropping.intent.getData());
		// The crop request asks for an output width of 200 and for the bitmap to come back in
		// "data".
		assertEquals(200, cropping.intent.getIntExtra("outputX", 0));
		assertTrue(cropping.intent.getBooleanExtra("return-data", false));
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		returnTo(nc, cropping, new Intent().putExtra("data", cropped));
		// A 200 x 200 crop is still shown 180 wide.
		assertEquals(180, photo(vip).getWidth());
		waitFor("the picture at the service", () -> !Arrays.equals(before, ServiceStub.picture("2")));

		// A second crop app makes the screen offer a choice. Item 1 is Trim, with an icon on the
		// left of its label.
		installCropApp("Trim");
		Bitmap first = photo(vip);
		returnTo(nc, choose(vip, nc, 1), new Intent().setData(picked));
		AlertDialog apps = ShadowAlertDialog.getLatestAlertDialog();
		TextView trim = (TextView) apps.getListView().getAdapter().getView(1, null, null);
		assertEquals("Trim", trim.getText().toString());
		assertNotNull(trim.getCompoundDrawables()[0]);
		shadowOf(apps).clickOnItem(1);
		cropping = shadowOf(nc).getNextStartedActivityForResult();
		assertEquals("com.example.gallery.Trim", cropping.intent.getComponent().getClassName());
		assertEquals(picked, cropping.intent.getData());
		returnTo(nc, cropping, new Intent().putExtra("data", cropped));
		// A different Bitmap instance proves that the crop result replaced the photo.
		assertNotSame(first, photo(vip));
	}

	/** A crop app named so on the phone, answering the crop intent. */
	private static void installCropApp(String name) {
		// Both apps share one package and answer the same CROP action for an image type. The
		// activity name ends with the label.
		ResolveInfo crop = new ResolveInfo();
		crop.nonLocalizedLabel = name;
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = "com.example.gallery";
		crop.activityInfo.name = "com.example.gallery." + name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
	}

	/** The concierge button opens the details of the category 5 privilege. */
	@Test
	public void conciergeOpensTheConciergePrivilege() throws Exception {
		Activity vip = shown(tab(logIn(LOGIN, PASSWORD), 0));
		vip.findViewById(R.id.TextViewConciergeBut).performClick();
		PrivilegesDetailsScreen details = next(vip, PrivilegesDetailsScreen.class);
		// Category 5 is passed in the iVipCategoryId extra.
		assertEquals(5, details.getIntent().getIntExtra("iVipCategoryId", 0));
		// Row 0 holds only the title, and row 3 holds a label and a phone number. Each text ends
		// with "|".
		assertEquals("VIP Concierge|", texts(details, 0));
		assertEquals("Call the concierge|020 7946 0100|", texts(details, 3));
	}

	private static Bitmap photo(Activity vip) {
		return ((BitmapDrawable) ((ImageView) vip.findViewById(R.id.imageViewPhoto)).getDrawable()).getBitmap();
	}

	/** Presses Change photo and picks choice which (0 camera, 1 gallery); gives the picker asked for. */
	private static IntentForResult choose(Activity vip, NavigationController nc, int which) {
		vip.findViewById(R.id.TextViewChangePhotoBut).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return shadowOf(nc).getNextStartedActivityForResult();
	}

	/** The picker answers with result, and the tab comes back to the front as on the phone. */
	private static void returnTo(NavigationController nc, IntentForResult asked, Intent result) throws Exception {
		// Registered on every reply, so PICKED always reads the bundled default_red.png.
		shadowOf(nc.getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(
				Files.readAllBytes(Paths.get("src/main/res/drawable/default_red.png"))));
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Pausing first and resuming after, as on a device returning from another app, means
		// onResume runs after the result is delivered.
		instrumentation.callActivityOnPause(nc);
		shadowOf(nc).receiveResult(asked.intent, Activity.RESULT_OK, result);
		instrumentation.callActivityOnResume(nc);
	}

	private static String texts(PrivilegesDetailsScreen details, int row) {
		return texts(details.getListAdapter().getView(row, null, details.getListView()));
	}

	/**
	 * Joins every TextView's text depth-first, each followed by "|". A view with no text views
	 * gives "".
	 */
	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}
}
