/*
 * Shows the server's article list, fetching it again each time the screen resumes. getData checks
 * for a network connection and asks ZDBHelper for a GET call on "article". It shows a blocking
 * progress dialog and enqueues the call. The OkHttp callback runs off the main thread: it parses
 * the JSON into Article objects, then posts the view changes to the UI thread. onPause saves the
 * scroll position and the next load restores it. The FAB opens ArticlesAdd, and a tap on an item
 * reaches openPostDetails, which opens ArticleDetails.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.ArticlesAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Article;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesHome extends AppCompatActivity implements ArticlesAdapter.OnCallback {
    /**
     * PREF_NAME names the private preferences file opened in onCreate; TAG labels every log line
     * from this screen.
     */
    private static final String PREF_NAME = "USER_PREFERENCES", TAG = ArticlesHome.class.getSimpleName();
    SharedPreferences sharedPreferences;

    RecyclerView listsView;
    ArrayList<Article> articleList;
    LinearLayout noArticleView;
    ArticlesAdapter articlesAdapter;
    LinearLayoutManager llm;

    Gson gson = new Gson();
    ZDBHelper dbHelper = new ZDBHelper();

    /**
     * Stays -1 until the first onPause; after that it holds the last fully visible row, which each
     * successful reload scrolls back to.
     */
    int lastVisiblePosition = -1;

    /**
     * Keeps the most recent request's dialog so onDestroy can dismiss it if the request is still
     * running when the activity goes away.
     */
    MaterialDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.setTitle("Articles");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Lets the window paint the status bar background itself instead of using a translucent
        // bar; a failure here is only logged and the screen still loads.
        try {

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listsView = (RecyclerView) findViewById(R.id.article_list);
        noArticleView = findViewById(R.id.no_data_layout);
        llm = new LinearLayoutManager(this);
        // The empty-state view stays hidden until a successful response reports zero articles.
        noArticleView.setVisibility(View.GONE);
        listsView.setLayoutManager(llm);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ArticlesHome.this, ArticlesAdd.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds and enqueues the request; the response updates articleList, articlesAdapter and the
     * two views. It does nothing visible if formSubmit returns null, and only shows a toast when
     * offline.
     */
    public void getData() {
        Log.d(TAG, "GETTING THREADS");
        if (CommonHelper.isNetworkAvailable(ArticlesHome.this)) {
            JSONObject object = new JSONObject();
            try {
                // The empty JSONObject is passed as the body for a GET; an exception thrown here
                // is raised before the dialog exists, so there is nothing to dismiss in the
                // catches below.
                Call call = dbHelper.formSubmit(ArticlesHome.this, "article", object, "GET");
                if (call != null) {
                    // Non-cancelable so the user waits for the load; each branch of the callback
                    // below dismisses it.
                    final MaterialDialog addMemberDialog = new MaterialDialog.Builder(new ContextThemeWrapper(ArticlesHome.this, R.style.AppTheme))
                            .content("Loading..")
                            .progress(true, 0)
                            .cancelable(false)
                            .progressIndeterminateStyle(true)
                            .show();
                    loadingDialog = addMemberDialog;
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // On a network failure the dialog closes with no message and the list
                            // keeps whatever it showed before.
                            call.cancel();
                            addMemberDialog.dismiss();
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            final String res;
                            try {
                                // The body can be read only once, so it is read into a string here
                                // and closed after logging.
                                res = response.body().string();
                            } catch (IOException e) {
                                addMemberDialog.dismiss();
                                throw e;
                            }
                            Log.d(TAG, "GOTT :" + res);
                            response.body().close();

                            try {
                                final JSONObject jsonObj = new JSONObject(res);
                                // matches treats "success" as a regex that must match the whole
                                // string, and it has no special characters, so this is an exact
                                // comparison.
                                if (jsonObj.getString("status").matches("success")) {
                                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                                    if (jsonArray.length() > 0) {
                                        // The field is replaced only when the array has items; an
                                        // empty array leaves the previous list in place and shows
                                        // the empty view instead.
                                        articleList = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // getJSONObject throws instead of returning null when
                                            // an element is not an object, so such an element ends
                                            // the whole parse in the catch at the bottom.
                                            if (jsonArray.getJSONObject(i) != null) {
                                                JSONObject obj = jsonArray.getJSONObject(i);
                                                Article mArticle = new Article();
                                                // The id is required: if it is missing or not
                                                // numeric, getInt throws and no article from this
                                                // response is shown.
                                                mArticle.setId(obj.getInt("id"));
                                                // Each optional field is copied only when the key is
                                                // present, not JSON null, and not empty; otherwise
                                                // the Article keeps its default. getString also
                                                // returns numbers as text, so the same test works
                                                // for the numeric fields below.
                                                if (obj.has("title") && !obj.isNull("title") && !obj.getString("title").equals("") && obj.getString("title") != null) {
                                                    mArticle.setTitle(obj.getString("title"));
                                                }
                                                if (obj.has("photo") && !obj.isNull("photo") && !obj.getString("photo").equals("") && obj.getString("photo") != null) {
                                                    mArticle.setPhoto(obj.getString("photo"));
                                                }
                                                if (obj.has("url") && !obj.isNull("url") && !obj.getString("url").equals("") && obj.getString("url") != null) {
                                                    mArticle.setLink(obj.getString("url"));
                                                }
                                                // getInt accepts a number or a numeric string, so
                                                // both 12 and "12" give 12, while "abc" throws and
                                                // aborts the parse.
                                                if (obj.has("createdBy") && !obj.isNull("createdBy") && !obj.getString("createdBy").equals("") && obj.getString("createdBy") != null) {
                                                    mArticle.setCreatedBy(obj.getInt("createdBy"));
                                                }
                                                if (obj.has("updatedBy") && !obj.isNull("updatedBy") && !obj.getString("updatedBy").equals("") && obj.getString("updatedBy") != null) {
                                                    mArticle.setUpdatedBy(obj.getInt("updatedBy"));
                                                }
                                                if (obj.has("createdOn") && !obj.isNull("createdOn") && !obj.getString("createdOn").equals("") && obj.getString("createdOn") != null) {
                                                    mArticle.setCreatedOn(obj.getString("createdOn"));
                                                }
                                                if (obj.has("updatedOn") && !obj.isNull("updatedOn") && !obj.getString("updatedOn").equals("") && obj.getString("updatedOn") != null) {
                                                    mArticle.setUpdatedOn(obj.getString("updatedOn"));
                                                }
                                                if (obj.has("isArchived") && !obj.isNull("isArchived") && !obj.getString("isArchived").equals("") && obj.getString("isArchived") != null) {
                                                    mArticle.setIsArchived(obj.getInt("isArchived"));
                                                }
                                                if (obj.has("archivedBy") && !obj.isNull("archivedBy") && !obj.getString("archivedBy").equals("") && obj.getString("archivedBy") != null) {
                                                    mArticle.setArchivedBy(obj.getInt("archivedBy"));
                                                }
                                                if (obj.has("archivedOn") && !obj.isNull("archivedOn") && !obj.getString("archivedOn").equals("") && obj.getString("archivedOn") != null) {
                                                    mArticle.setArchivedOn(obj.getString("archivedOn"));
                                                }
                                                // getDouble parses 1.5 or "1.5" to 1.5, which is
                                                // stored as the article's height multiplier.
                                                if (obj.has("multiplier") && !obj.isNull("multiplier") && !obj.getString("multiplier").equals("") && obj.getString("multiplier") != null) {
                                                    {
                                                        mArticle.setHeightMultiplier(obj.getDouble("multiplier"));
                                                    }
                                                }
                                                Log.d(TAG, "onResponse:OBJ : " + gson.toJson(mArticle));
                                                articleList.add(mArticle);
                                            }
                                        }
                                        // Views may only be touched on the main thread, and this
                                        // callback runs on an OkHttp worker thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addMemberDialog.dismiss();
                                                // Each array index either adds one article or
                                                // throws, so this check passes whenever the loop
                                                // finished.
                                                if (articleList.size() > 0) {
                                                    noArticleView.setVisibility(View.GONE);
                                                    listsView.setVisibility(View.VISIBLE);
                                                    Log.d(TAG, "run: GOT : " + articleList.size());
                                                    articlesAdapter = new ArticlesAdapter(ArticlesHome.this, articleList);
                                                    // A new adapter is built for every load. Afterwards
                                                    // the list scrolls to the position saved in onPause.
                                                    listsView.setAdapter(articlesAdapter);
                                                    ((LinearLayoutManager) listsView.getLayoutManager()).scrollToPosition(lastVisiblePosition);
                                                }
                                            }
                                        });
                                    } else
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addMemberDialog.dismiss();
                                                // A successful response with an empty "data" array
                                                // swaps the list for the empty-state view.
                                                noArticleView.setVisibility(View.VISIBLE);
                                                listsView.setVisibility(View.GONE);
                                            }
                                        });
                                } else
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The dismiss comes first so the dialog still closes
                                                // if the response has no "error" key and getString
                                                // throws.
                                                addMemberDialog.dismiss();
                                                CommonHelper.showError(ArticlesHome.this, jsonObj.getString("error"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            } catch (JSONException e) {
                                // Malformed JSON, or a response without "status", "data" or "id",
                                // only closes the dialog; no error is shown.
                                e.printStackTrace();
                                addMemberDialog.dismiss();
                            }
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Offline, the list is hidden and a toast is shown, but the empty-state view is not
            // made visible.
            listsView.setVisibility(View.GONE);
            Toast.makeText(ArticlesHome.this, "no internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first launch and again on every return from ArticlesAdd or
        // ArticleDetails, so the list is always refetched.
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // findLastCompletelyVisibleItemPosition returns -1 when no row is fully visible, for
        // example when the list is empty.
        lastVisiblePosition = ((LinearLayoutManager) listsView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        Log.d(TAG, "lastVisiblePosition : " + lastVisiblePosition);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before destruction keeps its window from outliving the
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openPostDetails(int id, String title, String url) {
        Log.d(TAG, "openPostDetails: ID : " + id + " " + url);
        Intent intent = new Intent(this, ArticleDetails.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
