/*
 * Runs a concierge search built from four cascading spinners. Each level's choices are loaded from
 * Storage using the selections above it, and the chosen strings are kept in family, type, category
 * and style. Picking position 0, or a level whose list has an empty second entry, hides every
 * lower spinner and clears its value. Search requires a family, shows a waiting dialog, and calls
 * the SOAP service on a Timer thread. The results go to the Storage singleton, SelectedConcierge
 * opens when there are any, and the spinners are reset on the UI thread. The email link opens
 * SendEmail addressed to a fixed recipient.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipBenefits;
import com.lanveria.ivip.red.soap.SoapHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ConciergeTab extends Activity {

	/**
	 * Current selections; "" means that level is not chosen. The search task reads them from the
	 * timer thread when it runs.
	 */
	String family = "";
	String type = "";
	String category = "";
	String style = "";
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Storage.getInstance(null);
		// "uk" never contains "us", so the non-US layout is the one always set.
		if ("uk".contains("us")){
			setContentView(R.layout.myvip_concierge_us);
		}else
		 setContentView(R.layout.myvip_concierge);

		// The application context is used for the toasts, including the one posted from the timer
		// task.
		context = getApplicationContext();

		TextView EmailBut = (TextView) findViewById(R.id.TextViewConciergeEmail);
		EmailBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ConciergeTab.this, SendEmail.class);
				intent.putExtra("To", "concierge@mail.example");
				startActivity(intent);
				
			}
		});

		// load spinners with data

		/**
		 * Spinner 1
		 */
		final Spinner spinner1 = (Spinner) findViewById(R.id.spinnerCategory1);
		/**
		 * Spinner 2
		 */
		final Spinner spinner2 = (Spinner) findViewById(R.id.spinnerCategory2);
		/**
		 * Spinner 3
		 */
		final Spinner spinner3 = (Spinner) findViewById(R.id.spinnerCategory3);
		/**
		 * Spinner 4
		 */
		final Spinner spinner4 = (Spinner) findViewById(R.id.spinnerCategory4);

		ArrayList<String> DBfamilyCat1 = Storage.getInstance(getBaseContext())
				.ConciergeGetFamily();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, DBfamilyCat1);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter);

		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is treated as "no family chosen" here and by the Search button.
				int FamilySelection = spinner1.getSelectedItemPosition();
				final String FamilySelectionString = spinner1.getSelectedItem()
						.toString();
				family = FamilySelectionString;
				ArrayList<String> DBCat2 = Storage
						.getInstance(getBaseContext()).ConciergeGetType(
								FamilySelectionString);

				// && evaluates get(1) only when a real family is chosen, and the type list must
				// then hold at least two entries. A list whose second entry is "" counts as having
				// no types, so the lower levels are hidden.
				if ((FamilySelection != 0) && (DBCat2.get(1).length() > 0)) {

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							ConciergeTab.this,
							android.R.layout.simple_spinner_item, DBCat2);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner2.setAdapter(adapter);
					spinner2.setVisibility(Spinner.VISIBLE);

					// A new listener replaces the old one each time a family is picked; it
					// captures FamilySelectionString from that pick for its Storage queries.
					spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							int Selection2 = spinner2.getSelectedItemPosition();
							final String Selection2String = spinner2
									.getSelectedItem().toString();
							type = Selection2String;
							ArrayList<String> DBCat3 = Storage.getInstance(
									getBaseContext()).ConciergeGetCategory(
									FamilySelectionString, Selection2String);

							// Same rule one level down: position 0 or an empty second entry hides
							// spinners 3 and 4.
							if ((Selection2 != 0)
									&& (DBCat3.get(1).length() > 0)) {

								ArrayAdapter<String> adapter = new ArrayAdapter<String>(
										ConciergeTab.this,
										android.R.layout.simple_spinner_item,
										DBCat3);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner3.setAdapter(adapter);
								spinner3.setVisibility(Spinner.VISIBLE);

								spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {

										int Selection3 = spinner3
												.getSelectedItemPosition();
										final String Selection3String = spinner3
												.getSelectedItem().toString();
										category = Selection3String;
										// The style list is keyed on all three captured selections
										// above it.
										ArrayList<String> DBCat4 = Storage
												.getInstance(getBaseContext())
												.ConciergeGetStyle(
														FamilySelectionString,
														Selection2String,
														Selection3String);

										// Last level: when there are no styles, style is cleared
										// and spinner 4 is hidden.
										if ((Selection3 != 0)
												&& (DBCat4.get(1).length() > 0)) {

											ArrayAdapter<String> adapter = new ArrayAdapter<String>(
													ConciergeTab.this,
													android.R.layout.simple_spinner_item,
													DBCat4);
											adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											spinner4.setAdapter(adapter);
											spinner4.setVisibility(Spinner.VISIBLE);

											spinner4.setOnItemSelectedListener(new OnItemSelectedListener() {

												@Override
												public void onItemSelected(
														AdapterView<?> parent,
														View view,
														int position, long id) {

													// Only the deepest level stores its choice without
													// opening another level.
													style = spinner4
															.getSelectedItem()
															.toString();
												}

												@Override
												public void onNothingSelected(
														AdapterView<?> arg0) {

												}
											});
										} else {
											style = "";
											spinner4.setVisibility(Spinner.INVISIBLE);
										}
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> arg0) {
									}
								});
							} else {
								// Resetting a level hides every level below it and clears their values.
								category = style = "";
								spinner3.setVisibility(Spinner.INVISIBLE);
								spinner4.setVisibility(Spinner.INVISIBLE);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
				} else {
					// The chained assignment clears all three lower values at once.
					type = category = style = "";
					spinner2.setVisibility(Spinner.INVISIBLE);
					spinner3.setVisibility(Spinner.INVISIBLE);
					spinner4.setVisibility(Spinner.INVISIBLE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		TextView SearchBut = (TextView) findViewById(R.id.TextViewConciergeSearchBut);
		SearchBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Searching is blocked until a real family (position above 0) is chosen.
				if (spinner1.getSelectedItemPosition() == 0) {
					Toast.makeText(context,
					"Please select a Family before Searching",
					Toast.LENGTH_LONG).show();
				} else {
					
					// The inflated concierge_dialog has no buttons; it stays open until the task
					// dismisses it.
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.concierge_dialog,
							null);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							ConciergeTab.this);
					builder.setView(layout);
					final AlertDialog alertDialog = builder.create();
					alertDialog.show();
					// The SOAP call runs on the Timer's own thread instead of the UI thread.
					Timer timer = new Timer();
					// The activity context is captured for SoapHelper, which is created on the
					// timer thread.
					final Context mContext = ConciergeTab.this;
					TimerTask task = new TimerTask() {

						@Override
						public void run() {
							SoapHelper sh = new SoapHelper(mContext);
							// The four fields are read when the task runs; levels that were not
							// chosen are sent as "".
							ArrayList<iVipBenefits> res = sh.getConciergeSearch(
									family, type, category, style);

							// Results are handed over through the Storage singleton rather than as
							// Intent extras.
							Storage.getInstance(null).setSearchResult(res);

							alertDialog.dismiss();

							if (res.size() > 0) {
								Intent intent = new Intent();
								intent.setClass(ConciergeTab.this, SelectedConcierge.class);
								startActivity(intent);
							} else {
								// Toasts must be shown on the UI thread, so the "no partners"
								// message is posted there.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												context,
												"Concierge search, no partners were found, please try again",
												Toast.LENGTH_LONG).show();
									}
								});
							}

							// Runs whether or not results were found: spinner 1 goes back to
							// position 0 and the lower levels are hidden.
							runOnUiThread(new Runnable() {
								public void run() {
									Spinner spinner1 = (Spinner) findViewById(R.id.spinnerCategory1);
									Spinner spinner2 = (Spinner) findViewById(R.id.spinnerCategory2);
									Spinner spinner3 = (Spinner) findViewById(R.id.spinnerCategory3);
									Spinner spinner4 = (Spinner) findViewById(R.id.spinnerCategory4);
									spinner1.setSelection(0);
									spinner2.setVisibility(Spinner.INVISIBLE);
									spinner3.setVisibility(Spinner.INVISIBLE);
									spinner4.setVisibility(Spinner.INVISIBLE);
								}
							});
							// the search has run: the timer's thread ends
							timer.cancel();
						}
					};
					// Delay 0 starts the task immediately on the timer's background thread.
					timer.schedule(task, 0);
				}
				
			}
		});
	}

}
