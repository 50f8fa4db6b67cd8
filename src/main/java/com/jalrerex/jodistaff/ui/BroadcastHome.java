/*
 * Lists broadcast messages stored in the local Database, highest id first, and refreshes them from
 * a background sync. On each resume it first shows the stored rows. It then runs
 * BroadcastsSync.getBroadcasts on BackgroundService with a Handler bound to the main looper. When
 * that handler receives message code 200, it reloads from the Database and restores the scroll
 * position saved in onPause. The FAB opens BroadcastCreate.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrerex.jodistaff.Adaptor.BroadcastAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.BroadcastsSync;
import com.jalrerex.jodistaff.helpers.BackgroundService;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Broadcast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BroadcastHome extends AppCompatActivity {
    private ArrayList<Broadcast> listBroadcasts = new ArrayList<>();
    private ArrayList<Broadcast> selectedBroadcasts = new ArrayList<>();

    private BroadcastAdapter adapter;

    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES", TAG = BroadcastHome.class.getSimpleName();
    /**
     * index -1 means no offset scroll is pending; the scrollToPositionWithOffset calls in onResume
     * and the handler run only once index holds another value.
     */
    private int index = -1, top = -1;

    private RecyclerView listsView;
    TextView errorMessage;
    /**
     * Defaults to 0, so the first display scrolls to the top; onPause overwrites it.
     */
    private int lastFirstVisiblePosition;
    LinearLayoutManager llm;
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("Broadcast Message");

        // The Database must be initiated before setData, which first runs in onResume, calls
        // Database.getBroadcasts.
        Database.initiate(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final FloatingActionButton fab = findViewById(R.id.fab);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        errorMessage = findViewById(R.id.error_message);
        listsView = (RecyclerView) findViewById(R.id.question_list);
        llm = new LinearLayoutManager(this);
        listsView.setLayoutManager(llm);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BroadcastHome.this, BroadcastCreate.class);
                startActivity(intent);
            }
        });
        Database.initiate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BroadcastsSync startSync = new BroadcastsSync(this);
        // Reloads the list once the background sync reports success
        final Handler optHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only code 200 triggers a reload; any other code leaves the rows already loaded
                // from the Database on screen.
                if (msg.what == 200) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData();
                            if (index != -1) {
                                llm.scrollToPositionWithOffset(index, top);
                            }
                            ((LinearLayoutManager) listsView.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);
                        }
                    });
                }
            }
        };
        // The sync runs off the main thread. If it throws, the exception is only printed and the
        // handler never receives 200.
        BackgroundService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    startSync.getBroadcasts(optHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The stored rows appear at once, without waiting for the sync; the handler replaces them
        // if the sync succeeds.
        setData();
        if (index != -1) {
            llm.scrollToPositionWithOffset(index, top);
        }
        ((LinearLayoutManager) listsView.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);
    }

    public void setData() {
        listBroadcasts = new ArrayList<>();
        // The list returned by the Database replaces the field, and size() is then called on it
        // directly.
        listBroadcasts = Database.getBroadcasts();

        if (listBroadcasts.size() > 0) {
            // Sorts in descending id order: a larger id on the left returns -1, so ids 3, 7, 5
            // become 7, 5, 3.
            Collections.sort(listBroadcasts, new Comparator<Broadcast>() {
                @Override
                public int compare(Broadcast lhs, Broadcast rhs) {
                    if (lhs.getId() > rhs.getId()) {
                        return -1;
                    } else if (lhs.getId() < rhs.getId()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        if (listBroadcasts.size() > 0) {
            errorMessage.setVisibility(View.GONE);
            listsView.setVisibility(View.VISIBLE);
            // A new adapter resets the scroll to the top, which is why every call to setData is
            // followed by the scroll calls.
            adapter = new BroadcastAdapter(this, listBroadcasts);
            listsView.setAdapter(adapter);
        } else {
            listsView.setVisibility(View.GONE);
            // An empty Database hides the list and shows the fixed message in its place.
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText("No broadcasts to display");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // findFirstVisibleItemPosition returns -1 when the list is empty or hidden.
        lastFirstVisiblePosition = ((LinearLayoutManager) listsView.getLayoutManager()).findFirstVisibleItemPosition();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate acts as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
