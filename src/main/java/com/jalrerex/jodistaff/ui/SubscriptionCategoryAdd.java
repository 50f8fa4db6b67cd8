/*
 * Lets staff create a subscription category, or edit and archive an existing one, and copies the
 * server's reply into the local Database. An "id" intent extra picks the mode: 0 or absent means
 * add, otherwise onCreate loads the stored category and setData fills the form. Submit runs
 * validate, builds a JSON body, shows a blocking progress dialog and posts the body through
 * ZDBHelper.formSubmit. The OkHttp callback parses the returned "data" record into a Category,
 * saves it with Database.addCategory and closes the screen. In edit mode a Delete menu item posts
 * to the archive endpoint and then sets isArchived on the local row.
 */
package com.jalrerex.jodistaff.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Category;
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

public class SubscriptionCategoryAdd extends AppCompatActivity {
    /**
     * Same preference file name that SubscriptionCategoryHome opens.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = SubscriptionCategoryAdd.class.getSimpleName();
    /**
     * Progress dialog for the create or update request. It is built anew on every submit and
     * dismissed by whichever callback or catch finishes that request.
     */
    private MaterialDialog addLocationDialog;
    SharedPreferences sharedPreferences;
    EditText name, description;
    Button submit;
    Gson gson = new Gson();
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Holds the record loaded for editing and stays an empty Category in add mode. The success
     * callback declares its own local Category, so the server reply never overwrites this field.
     */
    Category category;
    private CheckBox chkBoxIsFeatured;

    /**
     * Id of the category being edited, 0 when adding. It is also the id of the Delete menu item,
     * and the submit and delete handlers read it when they run.
     */
    int categoryId;
    /**
     * Set from the checkbox on each submit, 1 when ticked and 0 otherwise, and sent as the
     * isFeatured field.
     */
    int isFeatured = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_add);
        Log.d(TAG, "onCreate: ");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        category = new Category();
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Database.initiate(this);
        // A missing extra yields 0, which selects add mode.
        categoryId = getIntent().getIntExtra("id",0);
        Log.d(TAG, "id::" + categoryId);

        // Makes the window draw the status bar background itself rather than use a translucent
        // status bar. A failure here is only printed, so the screen still opens.
        try {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }catch (Exception e){
            e.printStackTrace();
        }
        name = findViewById(R.id.name);
        description = findViewById(R.id.description);
        chkBoxIsFeatured = findViewById(R.id.chkIsFeatured);
        submit = findViewById(R.id.submit);
        // Edit mode loads the locally stored record for this id so that setData can fill the form
        // from it.
        if(categoryId != 0)
        {

            Log.d(TAG, "onCreate: ");
            category = Database.getCategoryData(categoryId);
            setTitle("Update Subscription Category");
        }
        else
            setTitle("Add Subscription Category");

        // Must run after the views are found and the record is loaded, because it writes the
        // record into those views.
        setData();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "cooming here");
                Log.d(TAG, "categoryId::" + categoryId);
                // Nothing is sent unless both text fields are non-empty. validate shows a toast
                // for the first empty one.
                if (validate()) {
                    try {
                        JSONObject object = new JSONObject();
                        String url="";
                        String loading="";
                        // Update requests carry the id in the body. Create requests leave it out,
                        // and the id saved locally is the one returned in the response data.
                        if (categoryId > 0) {
                            url="jodiCategory/update";
                            object.put("id", categoryId);
                            loading = "Updating Subscription Category...";
                        } else {
                            url="jodiCategory/create";
                            loading = "Adding Subscription Category...";
                        }
                        if (chkBoxIsFeatured.isChecked()) {
                            isFeatured = 1;
                        } else {
                            isFeatured = 0;
                        }
                        Log.d(TAG, "isF::" +isFeatured);

                        object.put("name", name.getText().toString());
                        object.put("description", description.getText().toString());
                        object.put("isFeatured", isFeatured);


                        // The dialog cannot be cancelled, so the user waits until a callback
                        // dismisses it.
                        addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(SubscriptionCategoryAdd.this, R.style.AppTheme))
                                .content(loading)
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();

                        // Without a connection the request is not sent, and the dialog just shown
                        // is dismissed at once.
                        if (CommonHelper.isNetworkAvailable(SubscriptionCategoryAdd.this)) {
                            // enqueue returns immediately and OkHttp calls back on a background
                            // thread, so each view change below is posted through runOnUiThread.
                            dbHelper.formSubmit(SubscriptionCategoryAdd.this, url, object, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addLocationDialog.dismiss();
                                            Toasty.warning(SubscriptionCategoryAdd.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        // The body can be read only once, so it is kept as a
                                        // string before the body is closed.
                                        final String responseString = response.body().string();
                                        Log.d("CHECKINGTHERESPONSE", " INSIDE RESPONSE : " + responseString);
                                        response.body().close();
                                        final JSONObject jsonObj = new JSONObject(responseString);
                                        // matches treats its argument as a regular expression over
                                        // the whole string. With no special characters, status
                                        // must be exactly "success".
                                        if (jsonObj.getString("status").matches("success")) {
                                            Log.d(TAG, "coming in succes");
                                            Database.initiate(SubscriptionCategoryAdd.this);
                                            List<Category> data = new ArrayList<>();
                                            // The server sends the saved record under "data". A
                                            // missing "data" or "id" throws, and the catch below
                                            // dismisses the dialog, logs and shows a warning.
                                            JSONObject dataObject = jsonObj.getJSONObject("data");
                                            Category category = new Category();


                                            category.setId(dataObject.getInt("id"));
                                            // Text fields are copied only when they are present,
                                            // not JSON null and not empty; otherwise the Category
                                            // keeps its default. For example, a description of ""
                                            // leaves the description unset.
                                            if (dataObject.has("name") && !dataObject.isNull("name") && !dataObject.getString("name").equals("") && dataObject.getString("name") != null)
                                                category.setName(dataObject.getString("name"));
                                            if (dataObject.has("description") && !dataObject.isNull("description") && !dataObject.getString("description").equals("") && dataObject.getString("description") != null)
                                                category.setDescription(dataObject.getString("description"));
                                            // Numeric fields skip the empty-string check. getInt
                                            // also accepts numeric strings such as "1", and any
                                            // other value throws into the catch below.
                                            if (dataObject.has("isFeatured") && !dataObject.isNull("isFeatured"))
                                                category.setIsFeatured(dataObject.getInt("isFeatured"));
                                            if (dataObject.has("createdOn") && !dataObject.isNull("createdOn") && !dataObject.getString("createdOn").equals("") && dataObject.getString("createdOn") != null)
                                                category.setCreatedOn(dataObject.getString("createdOn"));
                                            if (dataObject.has("createdBy") && !dataObject.isNull("createdBy"))
                                                category.setCreatedBy(dataObject.getInt("createdBy"));
                                            if (dataObject.has("updatedOn") && !dataObject.isNull("updatedOn") && !dataObject.getString("updatedOn").equals("") && dataObject.getString("updatedOn") != null)
                                                category.setUpdatedOn(dataObject.getString("updatedOn"));
                                            if (dataObject.has("updatedBy") && !dataObject.isNull("updatedBy"))
                                                category.setUpdatedBy(dataObject.getInt("updatedBy"));
                                            if (dataObject.has("archivedOn") && !dataObject.isNull("archivedOn") && !dataObject.getString("archivedOn").equals("") && dataObject.getString("archivedOn") != null)
                                                category.setArchivedOn(dataObject.getString("archivedOn"));
                                            if (dataObject.has("archivedBy") && !dataObject.isNull("archivedBy"))
                                                category.setArchivedBy(dataObject.getInt("archivedBy"));
                                            if (dataObject.has("isArchived") && !dataObject.isNull("isArchived"))
                                                category.setIsArchived(dataObject.getInt("isArchived"));
                                            if (dataObject.has("plans") && !dataObject.isNull("plans") && !dataObject.getString("plans").equals("") && dataObject.getString("plans") != null)
                                                category.setPlans(dataObject.getString("plans"));
                                            data.add(category);
                                            Log.d(TAG, "data::" + gson.toJson(data.size()));
                                            // Database.addCategory receives a list that holds just
                                            // this one parsed record.
                                            if (data.size() > 0) {
                                                Log.d(TAG, "ADDEMP");
                                                Database.addCategory(data);
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    if (categoryId > 0) {
                                                        Toasty.success(SubscriptionCategoryAdd.this, "Category Updated", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toasty.success(SubscriptionCategoryAdd.this, "Category Added", Toast.LENGTH_SHORT).show();
                                                    }
                                                    // When the screen was opened from
                                                    // SubscriptionCategoryHome, going back runs that
                                                    // screen's onResume. It reloads from Database and so
                                                    // shows the saved record.
                                                    onBackPressed();
                                                }
                                            });
                                        } else {
                                            //IF THE STATUS IS NOT SUCCESS
                                            Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                            // A reply without success is expected to carry an
                                            // "error" message, which showError displays. If that
                                            // key is missing, the exception is only printed, after
                                            // the dialog has already closed.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        addLocationDialog.dismiss();
                                                        CommonHelper.showError(SubscriptionCategoryAdd.this, jsonObj.getString("error"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (JSONException | IOException e) {
                                        // Reached on an unparsable body, a missing status, data or
                                        // id, or a read failure. The dialog is dismissed here on
                                        // the callback thread, and the warning toast is posted to
                                        // the UI thread.
                                        addLocationDialog.dismiss();
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toasty.warning(SubscriptionCategoryAdd.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            addLocationDialog.dismiss();
                            Toasty.warning(SubscriptionCategoryAdd.this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // These catches cover exceptions raised while building or enqueuing the
                        // request, from JSONObject.put or from formSubmit.
                        addLocationDialog.dismiss();
                        e.printStackTrace();
                    } catch (IOException e) {
                        addLocationDialog.dismiss();
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delete is offered only when editing an existing category, that is, when the id is above
        // 0.
        if (categoryId > 0) {

            // The item id is the category id itself, so onOptionsItemSelected recognises Delete by
            // comparing the item id with categoryId.
            MenuItem delete = menu.add(Menu.NONE, categoryId, 100, "Delete");
            delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            delete.setIcon(R.drawable.ic_delete);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow is checked first and just closes the screen.
        if (id == android.R.id.home) {
            onBackPressed();
        }else if (id == categoryId) {

            // This only asks for confirmation. Nothing is sent until the user presses Delete.
            deleteCategory();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Archives rather than removes. The server is asked to archive the id, and on success the
     * local row only gets isArchived set to 1. No progress dialog is shown for this request.
     */
    private void deleteCategory() {
        new MaterialDialog.Builder(this)
                .title("Delete Category")
                .content("Are you sure you want to delete this Category?")
                .positiveText("Delete")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", categoryId);
                            dbHelper.formSubmit(SubscriptionCategoryAdd.this, "jodiCategory/archive", object, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toasty.warning(SubscriptionCategoryAdd.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The body is read before the try. An IOException from this
                                    // read leaves onResponse instead of reaching the catch below,
                                    // which handles only JSONException.
                                    final String responseString = response.body().string();
                                    response.body().close();
                                    try {
                                        final JSONObject jsonObj = new JSONObject(responseString);
                                        if (jsonObj.getString("status").matches("success")) {
                                            ContentValues cv = new ContentValues();
                                            cv.put("isArchived", 1);

                                            // Marks the local row archived, using a where clause
                                            // built from categoryId. The screen closes only if at
                                            // least one row changed; otherwise a warning shows
                                            // even though the server reported success.
                                            final int rowsUpdated = Database.exeUpdateQuery("category", cv, "id = " + categoryId);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (rowsUpdated > 0) {
                                                        Toasty.success(SubscriptionCategoryAdd.this, "Category Deleted", Toast.LENGTH_LONG).show();

                                                        onBackPressed();
                                                    } else {
                                                        Toasty.warning(SubscriptionCategoryAdd.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        } else {
                                            //IF THE STATUS IS NOT SUCCESS
                                            Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        CommonHelper.showError(SubscriptionCategoryAdd.this, jsonObj.getString("error"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toasty.warning(SubscriptionCategoryAdd.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * Fills the form only in edit mode, from the category loaded in onCreate. Only an isFeatured
     * of 1 ticks the checkbox, so any other value, such as 0 or 2, leaves it unticked.
     */
    public void setData(){
        if(categoryId != 0){
            name.setText(category.getName());
            description.setText(category.getDescription());
            if(category.getIsFeatured() == 1)
                chkBoxIsFeatured.setChecked(true);
            else
                chkBoxIsFeatured.setChecked(false);
        }
    }

    private boolean validate() {
        // Only the empty string fails, so a name made of spaces passes. Name is checked before
        // description, so at most one error toast shows per attempt.
        if (name.getText().toString().equals("")) {
            Toasty.error(this, "Please enter Name", Toast.LENGTH_LONG).show();
            return false;
        }
        if (description.getText().toString().equals("")) {
            Toasty.error(this, "Please enter Description", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

}
