/*
 * Tests the vault: password entry and first-time setup, adding, saving, listing, reopening and
 * deleting an entry, and the starter fields and free ids DefaultTemplate gives. Screens and
 * DefaultTemplate share state through the static fields of VaultVaiableStorage and through
 * VaultViewDetails' static headers and fields arrays, so the tests read and set those directly.
 * Menu items are reached through the More tab's NavigationController, which builds the menu of the
 * screen it shows. The ids and counts asserted follow from that shared state and from what Storage
 * already holds.
 */
package com.lanveria.ivip.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.vault.DefaultTemplate;
import com.lanveria.ivip.red.vault.VaultData;
import com.lanveria.ivip.red.vault.VaultDataStorage;
import com.lanveria.ivip.red.vault.VaultField;
import com.lanveria.ivip.red.vault.VaultVaiableStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import service.ServiceStub;

public class VaultTest extends AppSession {

	/**
	 * The vault state lives in static fields that outlive a test, so each test starts with no
	 * template, entry or field lists.
	 */
	@Before
	public void resetVault() {
		VaultVaiableStorage.templateID = 0;
		VaultVaiableStorage.updateID = 0;
		VaultVaiableStorage.vaultMenu = 0;
		VaultVaiableStorage.vault = null;
		VaultVaiableStorage.fieldList = null;
		VaultVaiableStorage.allFields = null;
		VaultVaiableStorage.allItem = null;
	}

	/** Opens the More tab's vault row and gives the vault login screen. */
	private static VaultLogin openVault(NavigationController more) {
		shown(more).findViewById(R.id.LinearLayoutVault).performClick();
		return (VaultLogin) shown(more);
	}

	/**
	 * Builds the menu through the controller's onPrepareOptionsMenu, clicks only the first item
	 * with that title and fails the test if none has it.
	 */
	private static void menu(NavigationController nc, String title) {
		RoboMenu menu = new RoboMenu(nc);
		nc.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(title)) {
				((RoboMenuItem) menu.getItem(i)).click();
				return;
			}
		throw new AssertionError("no menu item " + title);
	}

	/**
	 * After setText a space key-up is dispatched, since setText alone fires no key event for a key
	 * listener on the box.
	 */
	private static void typeInto(int id, Activity screen, String text) {
		EditText box = (EditText) screen.findViewById(id);
		box.setText(text);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
	}

	/**
	 * A wrong vault password is refused, the right one opens the menu; a bank card entry is
	 * added with the card's starter fields, named, given a field and a photo, its fields saved
	 * through the menu, listed again (an untouched new one is not), opened again and deleted by a long press.
	 */
	@Test
	public void vaultEntryAddedSavedListedAndDeleted() throws Exception {
		NavigationController more = tab(logIn(LOGIN, PASSWORD), 3);
		VaultLogin login = openVault(more);
		EditText password = (EditText) login.findViewById(R.id.editTextVaultPasswordLogin);
		// 1357 is refused and the vault menu stays hidden; 2468 opens it.
		password.setText("1357");
		login.findViewById(R.id.TextViewVaultLoginBut).performClick();
		assertEquals("Wrong vault password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(login.findViewById(R.id.vault_bank_card));
		password.setText("2468");
		login.findViewById(R.id.TextViewVaultLoginBut).performClick();
		login.findViewById(R.id.vault_bank_card).performClick();

		menu(more, "Add");
		VaultViewDetails details = (VaultViewDetails) shown(more);
		// The bank card template's first starter field is CardNumber, and it has three, so the
		// added custom field is index 3.
		assertEquals("CardNumber", VaultViewDetails.headers[0].getText().toString());
		typeInto(R.id.vaultFieldName, details, "Visa");
		typeInto(R.id.vaultFieldDescription, details, "Joint account");
		VaultViewDetails.fields[0].setText("4111 1111 1111 1111");
		menu(more, "Add Field");
		assertEquals("Custom Field", VaultViewDetails.headers[3].getText().toString());
		VaultViewDetails.fields[3].setText("PIN 1234");
		// Saving twice still leaves four stored fields, so a repeated save must not add copies.
		menu(more, "Save Fields");
		menu(more, "Save Fields");

		Storage storage = Storage.getInstance(null);
		int id = storage.getVaultData().get(0).getID();
		ArrayList<VaultField> saved = storage.getVaultDataFields();
		assertEquals(4, saved.size());
		for (VaultField f : saved)
			assertEquals(id, f.getVaultDataID());
		assertEquals("4111 1111 1111 1111", saved.get(0).getDataField());
		// Stored fields keep their order: the second is the card's Expire Date label.
		assertEquals("Expire Date", saved.get(1).getDataValue());

		details.findViewById(R.id.imageVaultField).performClick();
		// The second choice of the picture dialog starts an activity for a result, which receives
		// the URI of the file written below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
		// A real 40 by 40 PNG is written so the returned URI points to a readable image.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		// the group pauses while the gallery is on show and resumes after it, and with it the screen
		more.getLocalActivityManager().dispatchPause(false);
		more.getLocalActivityManager().dispatchResume();
		String image = storage.getVaultData().get(0).getImageName();
		// The picture is copied under ivip/vault/ on external storage and the entry keeps that
		// relative path.
		assertTrue(image, image.startsWith("ivip/vault/") && new File(Environment.getExternalStorageDirectory(), image).isFile());

		// back on the entry's screen itself, as with a field focused
		details.onBackPressed();
		ListView rows = (ListView) shown(more).findViewById(R.id.VaultViewListDetails);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Visa", ((TextView) row.findViewById(R.id.textViewVaultCard)).getText().toString());
		assertEquals("Joint account", ((TextView) row.findViewById(R.id.TextViewVaultCardNumber)).getText().toString());
		assertNotNull(row.findViewById(R.id.imageViewVaultLogo).getBackground());
		// a new entry left untouched goes with back
		menu(more, "Add");
		// Back from a new entry with nothing entered keeps it out of storage, so one entry
		// remains.
		shown(more).onBackPressed();
		assertEquals(1, storage.getVaultData().size());
		rows = (ListView) shown(more).findViewById(R.id.VaultViewListDetails);

		shadowOf(rows).performItemClick(0);
		// Reopening the entry shows its four saved fields, the custom one included.
		assertEquals(4, VaultViewDetails.fields.length);
		assertEquals("PIN 1234", VaultViewDetails.fields[3].getText().toString());
		more.onBackPressed();

		rows = (ListView) shown(more).findViewById(R.id.VaultViewListDetails);
		// A long press keeps VaultView on show and opens the delete dialog; Yes removes the entry
		// and all its fields.
		longPress(rows, 0);
		assertTrue(shown(more) instanceof VaultView);
		ShadowDialog.getLatestDialog().findViewById(R.id.vault_delete_Yes).performClick();
		assertEquals(0, rows.getAdapter().getCount());
		assertTrue(storage.getVaultData().isEmpty());
		assertTrue(storage.getVaultDataFields().isEmpty());
	}

	/** A member with no vault password must set one first; the service keeps it and it is asked for from then on, after the next login too. */
	@Test
	public void newVaultPasswordIsSetFirst() throws Exception {
		// This member has no vault password yet, so the first tap asks for one before the menu
		// shows.
		NavigationController more = tab(logIn("ben.member@mail.example", "red-ben-2"), 3);
		VaultLogin login = openVault(more);
		login.findViewById(R.id.TextViewVaultLoginBut).performClick();
		assertEquals("Please enter a vault password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) login.findViewById(R.id.editText_new_vault_password)).setText("8642");
		login.findViewById(R.id.TextViewVaultLoginBut).performClick();
		assertNotNull(login.findViewById(R.id.vault_ivip));
		// The new password is kept by the service for the member at index 1.
		assertEquals("8642", ServiceStub.members().get(1).get("VaultPassword"));

		more = tab(logIn("ben.member@mail.example", "red-ben-2"), 3);
		login = openVault(more);
		((EditText) login.findViewById(R.id.editTextVaultPasswordLogin)).setText("8642");
		login.findViewById(R.id.TextViewVaultLoginBut).performClick();
		login.findViewById(R.id.vault_ivip).performClick();
		assertTrue(shown(more) instanceof VaultView);
		// The vault_ivip row selects template 8.
		assertEquals(8, VaultVaiableStorage.templateID);
	}

	/**
	 * Each template's starter fields belong to the entry and get ids above every stored field; a
	 * new entry's id is above every stored entry, and the list holds only its template's entries.
	 */
	@Test
	public void templatesAndFreeIds() {
		// Indexed by template id minus one: the first and last starter field labels each template
		// must give.
		String[] labels = { "Company Name", "URL", "CardNumber", "URL", "Device Type", "Name", "Name", "UserName" };
		String[] last = { "Telephone", "Password", "CV2 Code", "Password", "Phone Number", "Description",
				"Child 1 Name", "Vault Password" };
		for (int t = 1; t <= 8; t++) {
			VaultVaiableStorage.templateID = t;
			VaultVaiableStorage.vault = new VaultData(5, t, "Name", "Details", "");
			VaultVaiableStorage.fieldList = new ArrayList<VaultField>();
			VaultVaiableStorage.allFields = new ArrayList<VaultField>();
			// A stored field with id 7 makes the starter ids start at 8 and count up, each field
			// keeping entry id 5 and an order from 1.
			VaultVaiableStorage.allFields.add(new VaultField(7, 1, "Old", 1, 4, "", "Name"));
			ArrayList<VaultField> fields = DefaultTemplate.getDefault();
			// Template 6 has two starter fields, all others three.
			assertEquals(t == 6 ? 2 : 3, fields.size());
			assertEquals(labels[t - 1], fields.get(0).getDataValue());
			assertEquals(last[t - 1], fields.get(fields.size() - 1).getDataValue());
			for (int i = 0; i < fields.size(); i++) {
				assertEquals(8 + i, fields.get(i).getID());
				assertEquals(i + 1, fields.get(i).getFieldOrder());
				assertEquals(5, fields.get(i).getVaultDataID());
			}
		}
		VaultVaiableStorage.templateID = 9;
		VaultVaiableStorage.fieldList = new ArrayList<VaultField>();
		// A template id with no starter fields gives an empty list.
		assertTrue(DefaultTemplate.getDefault().isEmpty());

		Storage storage = Storage.getInstance(RuntimeEnvironment.getApplication());
		storage.insertVaultData(new VaultData(4, 3, "Visa", "", ""));
		storage.insertVaultData(new VaultData(9, 2, "Mail", "", ""));
		ArrayList<VaultData> cards = VaultDataStorage.getInstance(RuntimeEnvironment.getApplication()).getList(3);
		assertEquals(1, cards.size());
		assertEquals("Visa", cards.get(0).getDataName());
		// Entries 4 and 9 are stored, so the next free id is 9 plus 1, 10; getList(3) returns only
		// the template 3 entry.
		assertEquals(10, DefaultTemplate.getAvaliableID());
	}
}
