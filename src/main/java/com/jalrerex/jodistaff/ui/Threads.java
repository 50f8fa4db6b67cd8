/*
 * Shows the user's conversation threads in two tabs, open and closed, and lets the user search
 * them, refresh them and close selected ones. onCreate shows a progress dialog, colours the
 * toolbar, status bar and tabs from stored preferences, and reads intent extras; these extras can
 * send the user straight to a Conversation screen. onResume registers the activity on AppClass and
 * starts a background ThreadsSync. The sync's main-thread Handler dismisses the dialogs and, on
 * code 200, calls updateData, which reloads both fragments. The fragments report back through the
 * implemented callbacks, and the ids the user selects collect in deleteMsgList until they are
 * posted to "thread/close".
 */
package com.jalrerex.jodistaff.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.ClosedThreadAdapter;
import com.jalrerex.jodistaff.Adaptor.ThreadsAdapter;
import com.jalrerex.jodistaff.AppClass;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.ThreadsSync;
import com.jalrerex.jodistaff.helpers.BackgroundService;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.ThreadModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for both adapters and both fragments. The pager adapter stores the
 * two fragment instances in fields, so the menu, search box and sync code can call into them
 * directly.
 */
public class Threads extends AppCompatActivity
    implements ThreadsAdapter.OnCallBack, ClosedThreadAdapter.OnCallBack, ClosedThreadsFragment.OnFragmentInteractionListener, OpenThreadsFragment.OnCallBack, ClosedThreadsFragment.OnCallBack {

  private static final String TAG = Threads.class.getSimpleName();
  private static final String PREF_NAME = "USER_PREFERENCES";
  private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
  /**
   * Controls whether the delete (close) menu item is made visible when the menu is inflated. It is
   * set by getIdForDelete and cleared by search, resume and a successful close.
   */
  public boolean show = false;
  ThreadModel threadInfo = null;
  String title = "";
  /**
   * Thread to forward to when the activity is launched with open="chat". It stays 0 when no such
   * extra is present.
   */
  int threadId = 0;
  int threadMemberId = 0;
  String threadPicture = "", threadTitle = "";
  /**
   * Open/closed flag taken from the launching intent and passed unchanged to Conversation.
   */
  int isOpen = 0;
  SharedPreferences sharedPreferences, devSharedPreferences;
  SharedPreferences.Editor editor;
  LinearLayout searchContainer;
  EditText searchInput;
  boolean openChat = false;
  List<ThreadModel> threads = new ArrayList<>();
  List<ThreadModel> selectedThreads = new ArrayList<>();
  TabLayout tabLayout;
  /**
   * True between onResume and onPause; isThreadsViewActive exposes it so other code can tell
   * whether this screen is in the foreground.
   */
  boolean isActiveActivity = false;
  /**
   * progress is the dialog shown on creation; progressBar is the blocking dialog for a manual
   * refresh. Either may be null, so every dismiss of progressBar is guarded.
   */
  MaterialDialog progress = null, progressBar = null;
  int userId = 0;
  Gson gson = new Gson();
  private SectionsPagerAdapter mSectionsPagerAdapter;
  private ViewPager mViewPager;
  private OpenThreadsFragment openThreadsFragment = null;
  private ClosedThreadsFragment closedThreadsFragment = null;
  ZDBHelper dbHelper = new ZDBHelper();
  /**
   * Ids of threads the user has marked for closing. It is created at the end of onCreate and
   * cleared on each resume and search toggle.
   */
  List<Integer> deleteMsgList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The dialog is shown before super.onCreate. The sync Handler dismisses it when any sync
    // result arrives, and the Cancel button dismisses it too.
    progress = new MaterialDialog.Builder(new ContextThemeWrapper(Threads.this, R.style.AppTheme))
        .title(getString(R.string.updating))
        .content(R.string.update_TV_information).progress(true, 0).cancelable(true)
        .progressIndeterminateStyle(true)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            progress.dismiss();
          }
        }).negativeText("Cancel").negativeColor(Color.RED).show();
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_threads);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Database.initiate(Threads.this);
    setTitle(getString(R.string.title_activity_threads));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.title_activity_threads));

    sharedPreferences = getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
    devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, Activity.MODE_PRIVATE);
    editor = sharedPreferences.edit();

    searchContainer = (LinearLayout) findViewById(R.id.search_container);
    searchInput = (EditText) findViewById(R.id.search);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    // Each text change passes the whole current query to both fragments. A fragment that the pager
    // has not created yet is still null and is skipped.
    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (openThreadsFragment != null) {
          openThreadsFragment.search(s.toString());
        }
        if (closedThreadsFragment != null) {
          closedThreadsFragment.search(s.toString());
        }

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    /* BELOW CODE FOR TABS */
    // Create the adapter that will return a fragment for each of the
    // primary sections of the activity.
    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

    // Set up the ViewPager with the sections adapter.
    mViewPager = (ViewPager) findViewById(R.id.container);
    mViewPager.setAdapter(mSectionsPagerAdapter);
    // Stored user id; it is 0 when no "UID" was saved.
    userId = sharedPreferences.getInt("UID", 0);

    toolbar.setBackgroundColor(
        Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
    // Color.parseColor throws IllegalArgumentException for a malformed stored colour; catching it
    // here keeps onCreate running.
    try {
      Window window = getWindow();

      // clear FLAG_TRANSLUCENT_STATUS flag:
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the
      // default status bar.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.setStatusBarColor(
            Color.parseColor(
                sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    Intent openActivity = getIntent();
    // getExtras() is null when the activity is started without extras. The resulting
    // NullPointerException, like a missing "open" string, jumps to the outer catch and skips all
    // the forwarding below.
    try {
      String str = openActivity.getExtras().getString("open");
      title = openActivity.getStringExtra("name");
      threadPicture = (openActivity.getStringExtra("picture"));
      threadTitle = openActivity.getStringExtra("memberName");
      threadMemberId = (openActivity.getIntExtra("memberId", 0));
      isOpen = openActivity.getIntExtra("isOpen", 0);
      Log.d(TAG, "isOpen:" + isOpen );
      Log.d(TAG, "STR -> " + str );
      // "inbox" only logs. "chat" marks openChat and reads the target threadId.
      if (str.equals("inbox")) {
        Log.d(TAG, "STEP 2");
      } else if (str.equals("chat")) {
        openChat = true;
        try {
          threadId = openActivity.getIntExtra("threadId", 0);
        } catch (Exception e) {
          e.printStackTrace();
        }


      }
      // Forwarding happens for a positive threadId or any "chat" launch. For example, open="chat"
      // with threadId=42 opens Conversation for thread 42. open="chat" with threadId 0 starts a
      // fresh Threads instance instead.
      if (threadId > 0 || openChat) {
        try {
          // Thread details come from the local Database. Any failure while reading or parsing the
          // connected-users JSON is only logged, so the forwarding step still runs.
          threadInfo = Database.getThreadInfo(threadId);

          JsonArray members = gson.fromJson(threadInfo.getConnectedUsers(), JsonArray.class);
          if (members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
              members.get(i).getAsJsonObject();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (threadId > 0) {
          Intent intent = new Intent(Threads.this, Conversation.class);
          intent.putExtra("threadId", threadId);
          // A caller-supplied member name takes priority and brings its memberId along. Otherwise
          // the name stored on the local thread record is used.
          if (!threadTitle.equals("")) {
            intent.putExtra("name", threadTitle);
            intent.putExtra("memberId", threadMemberId);
          } else {
            intent.putExtra("name", threadInfo.getName());
          }
          intent.putExtra("picture", threadPicture);
          intent.putExtra("isOpen", isOpen);
          startActivity(intent);
        } else {
          startActivity(new Intent(Threads.this, Threads.class));
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    tabLayout = (TabLayout) this.findViewById(R.id.tab_layout);

    // Create the adapter that will return a fragment for each of the
    // primary sections of the activity.
    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

    // Set up the ViewPager with the sections adapter.
    mViewPager = (ViewPager) findViewById(R.id.container);
    mViewPager.setAdapter(mSectionsPagerAdapter);
    // setupWithViewPager builds the tabs from the adapter's page titles. setCount and
    // setCountClosed later overwrite those titles with counts.
    tabLayout.setupWithViewPager(mViewPager);
    tabLayout.setSelectedTabIndicatorColor(Color.parseColor(
        sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
    // Unselected tabs use a semi-transparent black, and the selected tab uses the stored theme
    // colour.
    tabLayout.setTabTextColors(Color.parseColor("#88000000"), Color.parseColor(
        sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
    isActiveActivity = true;
    deleteMsgList = new ArrayList<>();
  }

  /**
   * Each return to the screen re-registers this instance on AppClass.chats, clears any pending
   * selection and starts a network sync with source 1. updateData(null) then reloads both lists
   * right away, without waiting for the sync.
   */
  @Override
  protected void onResume() {
    super.onResume();
    isActiveActivity = true;
    ((AppClass) getApplicationContext()).chats = Threads.this;
    show = false;
    deleteMsgList.clear();
    syncData(1);
    updateData(null);
  }

  @Override
  public String getSearchInput() {
    // Fragments call this through their callback to re-apply the current query when they reload.
    return searchInput.getText().toString() + "";
  }

  @Override
  protected void onPause() {
    super.onPause();
    isActiveActivity = false;
  }

  @Override
  protected void onDestroy() {
    // The reference is cleared only if it still points at this instance, so a newer Threads that
    // registered in its own onResume is not unregistered.
    if (((AppClass) getApplicationContext()).chats == Threads.this) {
      ((AppClass) getApplicationContext()).chats = null;
    }
    super.onDestroy();
  }

  public boolean isThreadsViewActive() {
    return isActiveActivity;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.threads_menu, menu);
    // The delete item is hidden unless a selection exists; invalidateOptionsMenu re-runs this to
    // refresh it.
    if (show) {
      menu.findItem(R.id.action_delete).setVisible(true);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    boolean isEnabled = sharedPreferences.getBoolean("NOTIFICATIONS_ENABLED", true);
    MenuItem item = menu.findItem(R.id.notification_group_menu);
    // The notification on/off group is shown only when the developer preference IS_DEVELOPER
    // equals 1. The checked radio item mirrors NOTIFICATIONS_ENABLED, which defaults to true.
    if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
      item.setVisible(true);
      MenuItem enabled = menu.findItem(R.id.notifications_enabled);
      MenuItem disabled = menu.findItem(R.id.notifications_disabled);

      if (isEnabled) {
        enabled.setChecked(true);
      } else {
        disabled.setChecked(true);
      }
    } else {
      item.setVisible(false);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
    } else if (id == R.id.action_clear_notification) {
      // Clears every notification this app has posted and deletes the matching rows from the local
      // notification table.
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      notificationManager.cancelAll();
      Database.deleteQuery("notification", "id > 0");
    }
    if (id == R.id.notifications_enabled) {
      editor.putBoolean("NOTIFICATIONS_ENABLED", true);
      editor.commit();
      editor.apply();
    }
    // Turning notifications off also clears those already posted, the same way as the clear
    // action.
    if (id == R.id.notifications_disabled) {
      editor.putBoolean("NOTIFICATIONS_ENABLED", false);
      editor.commit();
      editor.apply();
      NotificationManager notificationManager =
          (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      notificationManager.cancelAll();
      Database.deleteQuery("notification", "id > 0");
    } else if (id == R.id.action_search) {

      // The search box toggles: closing it hides the keyboard, and opening it forces the keyboard
      // up. Either way the open list leaves multi-select mode and the selection is dropped, so the
      // delete item stays hidden.
      if (searchContainer.getVisibility() == View.VISIBLE) {
        searchContainer.setVisibility(View.GONE);
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
      } else {
        searchContainer.setVisibility(View.VISIBLE);
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
      }

      if (openThreadsFragment != null) {
        openThreadsFragment.setMultiSelect();
      }
      deleteMsgList.clear();
      show = false;
    } else if (id == R.id.action_refresh) {
      Log.d(TAG, "onOptionsItemSelected: ");
      // The blocking dialog is skipped on the open tab's first load. Otherwise it stays up until
      // the closed list is reloaded or the refresh fails.
      if (!openThreadsFragment.isForFirstTime) {
        progressBar =
            new MaterialDialog.Builder(new ContextThemeWrapper(Threads.this, R.style.AppTheme))
                .content("Loading...").progress(true, 0).cancelable(false)
                .progressIndeterminateStyle(true).show();
      }
      // Source 1 is the same value used on resume. The sync Handler dismisses progressBar directly
      // on failure, or passes through updateData on success.
      syncData(1);
    } else if (id == R.id.action_delete) {
      // Closing needs a network connection; without one the menu tap does nothing.
      if (new NetworkConnectivity(Threads.this).isNetworkAvailable()) {
        new MaterialDialog.Builder(Threads.this).title("Close Conversations")
            .content("Are you sure you want to Close selected Conversations?")
            .positiveText("Close").negativeText("Cancel").cancelable(true)
            .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog,
                  @NonNull DialogAction which) {
                JSONObject params = new JSONObject();
                // Selected ids are joined with "|", so a selection of [3, 7, 12] is sent as
                // threadId "3|7|12".
                String ids = TextUtils.join("|", deleteMsgList);

                try {
                  Log.d(TAG, "LOCATION PARAMETERS");
                  params.put("threadId", (ids));
                } catch (Exception e1) {
                  e1.printStackTrace();
                }
                Log.d(TAG, "ids==>" + gson.toJson(params));

                final MaterialDialog addLocationDialog;
                addLocationDialog =
                    new MaterialDialog.Builder(
                        new ContextThemeWrapper(Threads.this, R.style.AppTheme))
                        .content("Closing Conversation...").progress(true, 0).cancelable(false)
                        .progressIndeterminateStyle(true).show();

                try {
                  // The request runs asynchronously and its callbacks arrive off the main thread,
                  // so every UI change inside them goes through runOnUiThread. formSubmit's own
                  // JSONException or IOException also closes the progress dialog.
                  dbHelper.formSubmit(Threads.this, "thread/close", params, "POST")
                      .enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                          runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              addLocationDialog.dismiss();
                              Toast.makeText(Threads.this,
                                  "Could not connect, Please try after some time",
                                  Toast.LENGTH_SHORT).show();
                            }
                          });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                          try {
                            final String res = response.body().string();
                            response.body().close();
                            Log.d(TAG, res);
                            final JSONObject jsonObj = new JSONObject(res);

                            // String.matches tests the whole string as a regex, which for this
                            // literal means an exact "success".
                            if (jsonObj.getString("status").matches("success")) {
                              runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                  // After a successful close the selection is reset and the open
                                  // list reloaded. The menu is rebuilt to hide delete, and
                                  // onResume runs a full resync and reload of both tabs.
                                  deleteMsgList = new ArrayList<Integer>();
                                  try {
                                    openThreadsFragment.getOpenThreads();
                                  } catch (Exception e) {
                                    e.printStackTrace();
                                  }
                                  addLocationDialog.dismiss();
                                  invalidateOptionsMenu();
                                  show = false;
                                  onResume();
                                }
                              });
                            } else {
                              runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                  // The server's "errors" text is shown. If that field is missing,
                                  // the JSONException is only logged after the dialog is gone.
                                  try {
                                    addLocationDialog.dismiss();
                                    CommonHelper.showError(Threads.this,
                                        jsonObj.getString("errors"));
                                  } catch (JSONException e) {
                                    e.printStackTrace();
                                  }
                                }
                              });
                            }
                          } catch (Exception e) {
                            addLocationDialog.dismiss();
                            e.printStackTrace();
                          }
                        }
                      });
                } catch (JSONException e) {
                  addLocationDialog.dismiss();
                  e.printStackTrace();
                } catch (IOException e) {
                  addLocationDialog.dismiss();
                  e.printStackTrace();
                }
              }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        }).build().show();
      }
    }

    return super.onOptionsItemSelected(item);
  }


  /**
   * Runs on the UI thread, so the sync Handler or other code can call it. Each fragment call has
   * its own try, so a fragment that is still null does not stop the other list from loading. The
   * closed list is given the activity's progressBar field rather than the parameter, and it
   * dismisses that dialog when loading finishes.
   */
  public void updateData(final MaterialDialog progressBar) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          Log.d(TAG, "called: 2");
          openThreadsFragment.getOpenThreads();
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          closedThreadsFragment.getClosedThreads(Threads.this.progressBar);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

  }

  /**
   * Forwards a single updated thread to the open list.
   */
  public void updateNewMessage(ThreadModel threadItem) {
    openThreadsFragment.addNewMessage(threadItem);
  }

  @Override
  public void onFragmentInteraction(Uri uri) {

  }

  /**
   * Starts Conversation with the tapped open thread's id, name, member, state and picture.
   */
  @Override
  public void openDetail(int id, String nameStr, int memberId, int isOpen, String picture) {
    Intent intent = new Intent(Threads.this, Conversation.class);
    intent.putExtra("threadId", id);
    intent.putExtra("name", nameStr);
    intent.putExtra("memberId", memberId);
    intent.putExtra("isOpen", isOpen);
    intent.putExtra("picture", picture);
    startActivity(intent);
  }

  @Override
  public void openClosedDetail(int id, String nameStr, int memberId, int isOpen, String picture) {
    // The closed-thread path also records the name in title before opening the same Conversation
    // screen.
    title = nameStr;
    Intent intent = new Intent(Threads.this, Conversation.class);
    intent.putExtra("threadId", id);
    intent.putExtra("name", nameStr);
    intent.putExtra("memberId", memberId);
    intent.putExtra("isOpen", isOpen);
    intent.putExtra("picture", picture);
    startActivity(intent);
  }

  @Override
  public void getIdForDelete(int id) {
    // Starting a selection closes the search box and empties its query, so the lists show every
    // thread while items are being picked.
    if (searchContainer.getVisibility() == View.VISIBLE) {
      searchContainer.setVisibility(View.GONE);
      searchInput.setText("");
      InputMethodManager imm =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }


    show = true;

    // Each call toggles the id: with [4] selected, calling with 4 removes it and the empty list
    // clears show, while calling with 9 gives [4, 9]. The index is looked up first because
    // remove(int) removes by position, not by value.
    if (deleteMsgList.contains(id)) {
      int index = deleteMsgList.indexOf(id);
      deleteMsgList.remove(index);

      if (deleteMsgList.size() == 0) {
        show = false;
      }
    } else {
      deleteMsgList.add(id);
    }
  }

  @Override
  public void setCountClosed(int size) {
    // Tab 1 label with its count, for example size 5 gives "Closed (5)".
    tabLayout.getTabAt(1).setText("Closed" + " (" + size + ")");
  }

  @Override
  public void setCount(int size) {
    // Tab 0 label with its count, for example "Open (12)".
    tabLayout.getTabAt(0).setText("Open" + " (" + size + ")");
  }

  /**
   * Without a network connection only the refresh dialog is dismissed and a toast is shown.
   * Otherwise ThreadsSync.getThreads runs on BackgroundService and reports back through procStart.
   */
  public void syncData(final int source) {
    if (new NetworkConnectivity(Threads.this).isNetworkAvailable()) {
      final ThreadsSync threadsSync = new ThreadsSync(Threads.this);
      // The Handler is bound to the main Looper, so handleMessage can touch dialogs and fragments
      // whichever thread ThreadsSync posts from. Any message closes the creation dialog. Code 200
      // reloads both lists, and any other code just dismisses the refresh dialog.
      final Handler procStart = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          if (progress != null) {
            progress.dismiss();
          }
          if (msg.what == 200) {
            updateData(progressBar);
          } else if (progressBar != null) {
            progressBar.dismiss();
          }
        }
      };
      BackgroundService.execute(new Runnable() {
        @Override
        public void run() {
          Log.d(TAG + ":GO", "STEP 3");
          try {
            // An exception thrown by getThreads is only logged, so the Handler receives nothing
            // and the dialogs stay until dismissed by hand.
            threadsSync.getThreads(procStart, source);
          } catch (Exception e) {
            Log.d(TAG + ":GO", "STEP E 1");
            Log.d(TAG + ":GO", "ERRRRRRRRR");
            e.printStackTrace();
          }
        }
      });
    } else {
      if (progressBar != null) {
        progressBar.dismiss();
      }
      try {
        Toast.makeText(Threads.this, "Please Check Your Internet Connection", Toast.LENGTH_LONG)
            .show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A placeholder fragment containing a simple view.
   */
  public static class PlaceholderFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    public PlaceholderFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PlaceholderFragment newInstance(int sectionNumber) {
      // The section number goes into the arguments Bundle, so the framework keeps it when it
      // re-creates the fragment.
      PlaceholderFragment fragment = new PlaceholderFragment();
      Bundle args = new Bundle();
      args.putInt(ARG_SECTION_NUMBER, sectionNumber);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.activity_threads, container, false);
      TextView textView = (TextView) rootView.findViewById(R.id.section_label);
      // Reads the number stored by newInstance and formats it with R.string.section_format.
      textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
      return rootView;
    }
  }

  /**
   * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
   * one of the sections/tabs/pages.
   */
  public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public SectionsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      Log.d(TAG, "getItem: " + position);
      // getItem is called to instantiate the fragment for the given page.
      if (position == 0) {
        openThreadsFragment = new OpenThreadsFragment();
        return openThreadsFragment;
      } else if (position == 1) {
        closedThreadsFragment = new ClosedThreadsFragment();
        return closedThreadsFragment;
      }

      // Return a PlaceholderFragment (defined as a static inner class).
      return PlaceholderFragment.newInstance(position + 1);
    }

    /**
     * After a re-creation the pager reuses the restored fragments without calling getItem, so
     * the two fields are set here as well.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object fragment = super.instantiateItem(container, position);
      if (position == 0) {
        // The casts hold because getItem creates these exact types for positions 0 and 1.
        openThreadsFragment = (OpenThreadsFragment) fragment;
      } else if (position == 1) {
        closedThreadsFragment = (ClosedThreadsFragment) fragment;
      }
      return fragment;
    }

    @Override
    public int getCount() {
      // The pager shows exactly two pages, open and closed, so it only asks for positions 0 and 1.
      return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // These titles label the tabs until the count callbacks replace them.
      switch (position) {
        case 0:
          return "Open";
        case 1:
          return "Closed";
        case 2:
          return "Stats";
      }
      return null;
    }
  }
}
