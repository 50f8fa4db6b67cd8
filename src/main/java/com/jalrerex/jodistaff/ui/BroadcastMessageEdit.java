/*
 * Lets the user edit the SMS text, and for types 3 and 4 the e-mail subject and body, of a stored
 * broadcast whose id arrives in the launching intent. The updated text is then posted to the
 * server's "broadcasts/update" endpoint. onCreate loads the broadcast from Database into the field
 * b and then calls initView, which fills the inputs and wires the placeholder and submit buttons.
 * Submit runs validate and then editBroadcastMessage, whose background callback rebuilds a
 * Broadcast from the server reply, stores it through Database.addBroadcasts and closes the screen.
 * The theme color saved under "M_COLOR" colors the toolbar, the status bar and the submit button.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Broadcast;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastMessageEdit extends AppCompatActivity {
	
	/**
	 * Used in this class only to turn the request and the parsed reply into log text.
	 */
	Gson gson = new Gson();
	/**
	 * Builds the okhttp Call for the update request through formSubmit.
	 */
	ZDBHelper dbHelper = new ZDBHelper();
	/**
	 * Name of the preferences file that holds the theme color under the key "M_COLOR".
	 */
	private static final String PREF_NAME = "USER_PREFERENCES";
	private static final String TAG = BroadcastMessageEdit.class.getSimpleName();
	/**
	 * Broadcast loaded in onCreate; initView, validate and onCreate read its type and texts, and
	 * the reply handler fills a separate local object rather than this one.
	 */
	Broadcast b;
	/**
	 * Stays 0 when the intent carries no "id" extra; only a positive value triggers the lookup in
	 * onCreate.
	 */
	int broadcastId = 0;
	private Button btnSubmit;
	private EditText messageContet, emailSubject, emailBody;
	private TextInputLayout emailSubjectLayout, emailBodyLayout;
	SharedPreferences sp;
	private TextView salutation;
	private TextView firstname;
	private TextView lastname;
	private TextView fullname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadcast_message_edit);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Update Broadcast");
		Database.initiate(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// The stored value, or the default_color resource, must be a string Color.parseColor
		// accepts, such as "#3F51B5"; this call is outside the try block below.
		toolbar.setBackgroundColor(Color.parseColor(sp.getString("M_COLOR", getString(R.string.default_color))));
		// Any exception from the window color calls is only printed, so the screen still opens
		// with the default status bar.
		try {
			
			Window window = this.getWindow();
			
			// draw the status bar background and clear FLAG_TRANSLUCENT_STATUS:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			// finally change the color
			window.setStatusBarColor(Color.parseColor(sp.getString("M_COLOR", getString(R.string.default_color))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Database.initiate(this);
		Intent myIntent = getIntent(); // gets the previously created intent
		// getIntExtra returns the default 0 when the extra is missing, so the id is copied only
		// when a nonzero value was actually passed.
		if (myIntent.getIntExtra("id", 0) != 0)
			broadcastId = myIntent.getIntExtra("id", 0);
		if (broadcastId > 0) {
			// Reads the broadcast from the local Database that was initiated above; the network is
			// not contacted here.
			b = Database.getBroadcastData(broadcastId);
			setTitle("Update Broadcast");
		}
		// Must run after b is loaded, because initView prefills the inputs from b.
		initView();
		// only types 3 and 4 carry an e-mail part
		if (b.getBroadcastType() != 3 && b.getBroadcastType() != 4) {
			// Only the layouts are hidden; the EditTexts still exist, and editBroadcastMessage
			// still sends any text they hold.
			emailSubjectLayout.setVisibility(View.GONE);
			emailBodyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds the views, installs the four placeholder buttons, prefills the inputs from b when
	 * editing, and attaches the submit handler that runs validate before editBroadcastMessage.
	 */
	public void initView() {
		btnSubmit = (Button) findViewById(R.id.submit_btn_broadcast);
		messageContet = (EditText) findViewById(R.id.editMessageContent);
		emailSubject = (EditText) findViewById(R.id.editEmailSubject);
		emailBody = (EditText) findViewById(R.id.editEmailBody);
		emailSubjectLayout = (TextInputLayout) findViewById(R.id.editEmailSubjectLayout);
		emailBodyLayout = (TextInputLayout) findViewById(R.id.editEmailBodyLayout);
		salutation=(TextView)findViewById(R.id.salutation_text);
		firstname=(TextView)findViewById(R.id.firstname_text);
		lastname=(TextView)findViewById(R.id.lastname_text);
		fullname=(TextView)findViewById(R.id.fullname_text);
		
		
		// Each placeholder button inserts its token at the cursor of whichever input has focus at
		// click time; with no focused input nothing changes. The token carries a space on each
		// side, so clicking with the cursor at the end of "Dear " gives "Dear  {salutation} ".
		salutation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageContet.isFocused()) {
					messageContet.getText().insert(messageContet.getSelectionStart(), " {salutation} ");
				}
				if (emailSubject.isFocused()) {
					emailSubject.getText().insert(emailSubject.getSelectionStart(), " {salutation} ");
				}
				if (emailBody.isFocused()) {
					emailBody.getText().insert(emailBody.getSelectionStart(), " {salutation} ");
				}
				
			}
		});
		// Same pattern as salutation, inserting " {firstname} " at the cursor of the focused
		// input.
		firstname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageContet.isFocused()) {
					messageContet.getText().insert(messageContet.getSelectionStart(), " {firstname} ");
				}
				if (emailSubject.isFocused()) {
					emailSubject.getText().insert(emailSubject.getSelectionStart(), " {firstname} ");
				}
				if (emailBody.isFocused()) {

					emailBody.getText().insert(emailBody.getSelectionStart(), " {firstname} ");
				}
			}
		});
		// Same pattern, inserting " {lastname} " into the focused input.
		lastname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageContet.isFocused()) {
					messageContet.getText().insert(messageContet.getSelectionStart(), " {lastname} ");
				}
				if (emailSubject.isFocused()) {
					emailSubject.getText().insert(emailSubject.getSelectionStart(), " {lastname} ");
				}
				if (emailBody.isFocused()) {
					emailBody.getText().insert(emailBody.getSelectionStart(), " {lastname} ");
				}
			}
		});
		// Same pattern, inserting " {fullname} " into the focused input.
		fullname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageContet.isFocused()) {
					messageContet.getText().insert(messageContet.getSelectionStart(), " {fullname} ");
				}
				if (emailSubject.isFocused()) {
					emailSubject.getText().insert(emailSubject.getSelectionStart(), " {fullname} ");
				}
				if (emailBody.isFocused()) {
					emailBody.getText().insert(emailBody.getSelectionStart(), " {fullname} ");
				}
			}
		});
		// The label stays "Add" unless the prefill below succeeds, in which case it becomes
		// "Update".
		btnSubmit.setText("Add");
		// All three stored strings must be non-null and the SMS body must be non-blank for any
		// prefill to happen. If the e-mail subject is null, even the SMS body is left empty. The
		// SMS text and subject are trimmed, but the e-mail body is shown as stored.
		if (broadcastId > 0 && b.getSmsBody() != null && b.getEmailSubject() != null && b.getEmailBody() != null && !b.getSmsBody().trim().equals("")) {
			messageContet.setText(b.getSmsBody().trim());
			emailSubject.setText(b.getEmailSubject().trim());
			emailBody.setText(b.getEmailBody());
			btnSubmit.setText("Update");
		}
		btnSubmit.setBackgroundColor(Color.parseColor(sp.getString("M_COLOR", getString(R.string.default_color))));
		// editBroadcastMessage runs only when validate returns true; otherwise validate has
		// already shown a toast.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (validate())
					editBroadcastMessage();
				
				
			}
		});
	}
	
	/**
	 * Stops at the first blank input, checking message, then subject, then body, and shows one
	 * toast per tap. Blank means empty after trim, so "   " fails the check just as "" does.
	 */
	private boolean validate() {
		// Message content is required for every type. Types 3 and 4 also require a non-blank
		// e-mail subject and body.
		if (!(b.getBroadcastType() == 3) && !(b.getBroadcastType() == 4) ) {
			if (messageContet.getText().toString().trim().equals("")) {
				Toast.makeText(this, "Please enter Message Content", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			if (messageContet.getText().toString().trim().equals("")) {
				Toast.makeText(this, "Please enter Message Content", Toast.LENGTH_SHORT).show();
				return false;
			} else if (emailSubject.getText().toString().trim().equals("")) {
				Toast.makeText(this, "Please enter Email Subject", Toast.LENGTH_SHORT).show();
				return false;
			} else if (emailBody.getText().toString().trim().equals("")) {
				Toast.makeText(this, "Please enter Email Body", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow acts like the back button; the item is still passed to super
		// afterwards.
		if (item.getItemId() == (android.R.id.home)) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds the JSON request from the inputs and sends it asynchronously when the network check
	 * passes; when it fails, only a toast is shown and no request is made. The progress dialog is
	 * not cancelable, and every callback path below dismisses it on the UI thread.
	 */
	private void editBroadcastMessage() {
		final MaterialDialog addBroadcastDialog;

		// prepare the Request
		String message = messageContet.getText().toString();
		JSONObject postdata = new JSONObject();
		try {
			if (new NetworkConnectivity(BroadcastMessageEdit.this).isNetworkAvailable()) {
				
				addBroadcastDialog = new MaterialDialog.Builder(new ContextThemeWrapper(BroadcastMessageEdit.this, R.style.AppTheme))
						.content("Updating broadcast. Please wait...")
						.progress(true, 0)
						.cancelable(false)
						.progressIndeterminateStyle(true)
						.show();
				postdata.put("broadcastId", broadcastId);
				postdata.put("smsBody", message);
				// Defaults to an empty string and is replaced only when the input holds non-blank
				// text, which is sent trimmed; "emailBody" below follows the same rule.
				postdata.put("emailSubject", "");
				try {
					if (emailSubject.getText().toString() != null && !emailSubject.getText().toString().trim().equals(""))
						postdata.put("emailSubject", emailSubject.getText().toString().trim());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				postdata.put("emailBody", "");
				try {
					if (emailBody.getText().toString() != null && !emailBody.getText().toString().trim().equals(""))
						postdata.put("emailBody", emailBody.getText().toString().trim());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				Log.d(TAG, gson.toJson(postdata));
				// okhttp calls these callbacks on a background thread, so every dialog and toast
				// change is posted through runOnUiThread.
				dbHelper.formSubmit(BroadcastMessageEdit.this, "broadcasts/update", postdata, "POST").enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								addBroadcastDialog.dismiss();
								Toast.makeText(BroadcastMessageEdit.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
							}
						});
						
					}
					
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						Log.d(TAG, "InaBroadcastData" + response);
						
						try {
							List<Broadcast> list = new ArrayList<Broadcast>();
							Broadcast b = new Broadcast();
							
							
							// The body can be read only once; the string is kept, and every later
							// step works on it.
							String serverResponse = response.body().string();
							response.body().close();
							Log.d(TAG, serverResponse);
							final JSONObject jObj = new JSONObject(serverResponse);
							Database.initiate(BroadcastMessageEdit.this);
							// matches treats "success" as a regular expression over the whole
							// string; since it has no special characters, this acts as an exact
							// equality test.
							if (jObj.getString("status").matches("success")) {
								Log.d(TAG, "InaBroadcastSuccess");
								final JSONObject object = jObj.getJSONObject("data");
								// When the server reports zero matching members, nothing is stored
								// and the screen stays open so the filters can be changed. A reply
								// without "memberCount" makes getInt throw and takes the generic
								// error path.
								if (object.getInt("memberCount") == 0) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												addBroadcastDialog.dismiss();
												Toast.makeText(BroadcastMessageEdit.this, "No members match the selected filters. Please update the filters and try again", Toast.LENGTH_SHORT).show();
												
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								} else {
									Log.d(TAG, "DATA OBJECT");
									Log.d(TAG, gson.toJson(object));
									
									// "id" and, below, "smsBody" are read without a presence
									// check. If either is missing, JSONException skips the store
									// and shows the generic error.
									b.setId(object.getInt("id"));
									try {
										if (object.has("memberCount") && !object.isNull("memberCount")) {
											b.setMemberCount(object.getInt("memberCount"));
										}
									} catch (Exception x) {
										x.printStackTrace();
									}
									try {
										if (object.has("send") && !object.isNull("send")) {
											b.setSend(object.getInt("send"));
										}
									} catch (Exception x) {
										x.printStackTrace();
									}
									// A type is copied only when it is positive, so 0 or a
									// negative value leaves the Broadcast default unchanged.
									if (object.has("broadcastType") && !object.isNull("broadcastType")) {
										if (object.getInt("broadcastType") > 0) {
											b.setBroadcastType(object.getInt("broadcastType"));
										}
									}
									b.setSmsBody(object.getString("smsBody"));
									if (object.has("emailSubject") && !object.isNull("emailSubject")) {
										if (!object.getString("emailSubject").equals("")) {
											b.setEmailSubject(object.getString("emailSubject"));
										}
									}
									if (object.has("emailBody") && !object.isNull("emailBody")) {
										if (!object.getString("emailBody").equals("")) {
											b.setEmailBody(object.getString("emailBody"));
										}
									}
									// Each optional text field is copied only when the key exists,
									// is not JSON null and is not an empty string. getString
									// converts numbers, so "minAge": 18 is stored as "18".
									if (object.has("minAge") && !object.isNull("minAge")) {
										if (!object.getString("minAge").equals("") && object.getString("minAge") != null) {
											b.setMinAge(object.getString("minAge"));
										}
									}
									if (object.has("maxAge") && !object.isNull("maxAge")) {
										if (!object.getString("maxAge").equals("") && object.getString("maxAge") != null) {
											b.setMaxAge(object.getString("maxAge"));
										}
									}
									if (object.has("minHeight") && !object.isNull("minHeight")) {
										if (!object.getString("minHeight").equals("") && object.getString("minHeight") != null) {
											b.setMinHeight(object.getString("minHeight"));
										}
									}
									if (object.has("maxHeight") && !object.isNull("maxHeight")) {
										if (!object.getString("maxHeight").equals("") && object.getString("maxHeight") != null) {
											b.setMaxHeight(object.getString("maxHeight"));
										}
									}
									if (object.has("minWeight") && !object.isNull("minWeight")) {
										if (!object.getString("minWeight").equals("") && object.getString("minWeight") != null) {
											b.setMinWeight(object.getString("minWeight"));
										}
									}
									if (object.has("maxWeight") && !object.isNull("maxWeight")) {
										if (!object.getString("maxWeight").equals("") && object.getString("maxWeight") != null) {
											b.setMaxWeight(object.getString("maxWeight"));
										}
									}
									if (object.has("maritalStatus") && !object.isNull("maritalStatus")) {
										if (!object.getString("maritalStatus").equals("") && object.getString("maritalStatus") != null) {
											b.setMaritalStatus(object.getString("maritalStatus"));
										}
									}
									if (object.has("gender") && !object.isNull("gender")) {
										if (!object.getString("gender").equals("") && object.getString("gender") != null) {
											b.setGender(object.getString("gender"));
										}
									}
									if (object.has("motherTongue") && !object.isNull("motherTongue")) {
										if (!object.getString("motherTongue").equals("") && object.getString("motherTongue") != null) {
											b.setMotherTongue(object.getString("motherTongue"));
										}
									}
									if (object.has("denomination") && !object.isNull("denomination")) {
										if (!object.getString("denomination").equals("") && object.getString("denomination") != null) {
											b.setDenomination(object.getString("denomination"));
										}
									}
									if (object.has("subCaste") && !object.isNull("subCaste")) {
										if (!object.getString("subCaste").equals("") && object.getString("subCaste") != null) {
											b.setSubCaste(object.getString("subCaste"));
										}
									}
									if (object.has("bloodGroup") && !object.isNull("bloodGroup")) {
										if (!object.getString("bloodGroup").equals("") && object.getString("bloodGroup") != null) {
											b.setBloodGroup(object.getString("bloodGroup"));
										}
									}
									if (object.has("education") && !object.isNull("education")) {
										if (!object.getString("education").equals("") && object.getString("education") != null) {
											b.setEducation(object.getString("education"));
										}
									}
									if (object.has("occupation") && !object.isNull("occupation")) {
										if (!object.getString("occupation").equals("") && object.getString("occupation") != null) {
											b.setOccupation(object.getString("occupation"));
										}
									}
									if (object.has("languagesKnown") && !object.isNull("languagesKnown")) {
										if (!object.getString("languagesKnown").equals("") && object.getString("languagesKnown") != null) {
											b.setLanguage(object.getString("languagesKnown"));
										}
									}
									if (object.has("annualIncome") && !object.isNull("annualIncome")) {
										if (!object.getString("annualIncome").equals("") && object.getString("annualIncome") != null) {
											b.setAnnualIncome(object.getString("annualIncome"));
										}
									}
									if (object.has("diet") && !object.isNull("diet")) {
										if (!object.getString("diet").equals("") && object.getString("diet") != null) {
											b.setDiet(object.getString("diet"));
										}
									}
									if (object.has("drink") && !object.isNull("drink")) {
										if (!object.getString("drink").equals("") && object.getString("drink") != null) {
											b.setDrink(object.getString("drink"));
										}
									}
									if (object.has("smoke") && !object.isNull("smoke")) {
										if (!object.getString("smoke").equals("") && object.getString("smoke") != null) {
											b.setSmoke(object.getString("smoke"));
										}
									}
									// Timestamps are kept as the raw server strings; an empty
									// value leaves the setter uncalled.
									if (object.has("createdOn") && !object.isNull("createdOn"))
										if (!object.getString("createdOn").equals(""))
											b.setCreatedAt(object.getString("createdOn"));
									// Creator and updater ids are copied only when positive.
									if (object.has("createdBy") && !object.isNull("createdBy")) {
										if (object.getInt("createdBy") > 0) {
											b.setCreatedBy(object.getInt("createdBy"));
										}
									}
									if (object.has("scheduledOn") && !object.isNull("scheduledOn"))
										if (!object.getString("scheduledOn").equals(""))
											b.setScheduledOn(object.getString("scheduledOn"));
									
									if (object.has("updatedOn") && !object.isNull("updatedOn"))
										if (!object.getString("updatedOn").equals(""))
											b.setUpdatedAt(object.getString("updatedOn"));
									if (object.has("updatedBy") && !object.isNull("updatedBy")) {
										if (object.getInt("updatedBy") > 0) {
											b.setUpdatedBy(object.getInt("updatedBy"));
										}
									}
									// Only a positive archive flag is copied, so 0 leaves the
									// Broadcast default.
									if (object.has("isArchived") && !object.isNull("isArchived")) {
										if (object.getInt("isArchived") > 0) {
											b.setArchived(object.getInt("isArchived"));
										}
									}
									if (object.has("photo") && !object.isNull("photo"))
										if (!object.getString("photo").equals(""))
											b.setBroadcastImage(object.getString("photo"));
									if (object.has("videoId") && !object.isNull("videoId")) {
										if (!object.getString("videoId").equals(""))
											b.setBroadcastVideoId(object.getString("videoId"));
									}
									if (object.has("videoUrl") && !object.isNull("videoUrl")) {
										if (!object.getString("videoUrl").equals(""))
											b.setBroadcastVideoUrl(object.getString("videoUrl"));
									}
									// The emptiness check reads the value as a string, but it is
									// stored through getInt. A non-numeric value therefore throws,
									// and the whole reply goes to the generic error path without
									// being stored.
									if (object.has("videoType") && !object.isNull("videoType")) {
										if (!object.getString("videoType").equals(""))
											b.setBroadcastVideoType(object.getInt("videoType"));
									}
									if (object.has("videoThumb") && !object.isNull("videoThumb")) {
										if (!object.getString("videoThumb").equals(""))
											b.setBroadcastVideoThumb(object.getString("videoThumb"));
									}
									
									// Database.addBroadcasts takes a list, so the single rebuilt
									// broadcast is wrapped in one.
									list.add(b);
									Database.addBroadcasts(list);
									
									
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											try {
												addBroadcastDialog.dismiss();
												
												Toasty.success(BroadcastMessageEdit.this, "Broadcast Updated", Toast.LENGTH_SHORT).show();
												
												// Closes the editor after a successful store,
												// returning to the previous screen.
												onBackPressed();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}
							} else {
								// Any status other than "success" shows the server's "errors"
								// string. If that key is missing, the exception is caught inside
								// the runnable after the dialog is already dismissed.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											addBroadcastDialog.dismiss();
											CommonHelper.showError(BroadcastMessageEdit.this, jObj.getString("errors"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}
								});
								
							}
							
						} catch (Exception e) {
							// Catches any failure while parsing or storing the reply, so the
							// dialog is always dismissed before the generic toast.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									addBroadcastDialog.dismiss();
									Toast.makeText(BroadcastMessageEdit.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
									
								}
							});
							
							
							e.printStackTrace();
						}
					}
				});
			} else
				Toast.makeText(BroadcastMessageEdit.this, "Please check your Internet Connection and try again.", Toast.LENGTH_SHORT).show();
			
		} catch (JSONException e1) {
			// Thrown only while building the request JSON; the exception is printed and nothing is
			// sent.
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
