/*
 * Shows the call campaign menu. Each of four cards opens CallVerificationActivity with a different
 * integer campaignType extra, while the marketing card only shows a "Coming Soon" dialog. The
 * toolbar menu opens CallCampaignReport, and the up arrow goes back.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;

public class CallCampaign extends AppCompatActivity {
    private static final String TAG = CallCampaign.class.getSimpleName();
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";

    RelativeLayout mCardFirstContact;
    RelativeLayout mCardMarketing;
    RelativeLayout mCardMembershipExpired;
    RelativeLayout mCardMembershipUpgrade;
    RelativeLayout mCardFollowUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_campaign);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Call Campaign");
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        mCardFirstContact = (RelativeLayout)findViewById(R.id.first_call_card);
        mCardMarketing = (RelativeLayout)findViewById(R.id.marketing_card);
        mCardMembershipExpired = (RelativeLayout)findViewById(R.id.membership_expired_card);
        mCardMembershipUpgrade = (RelativeLayout)findViewById(R.id.upgrade_call_card);
        mCardFollowUp = (RelativeLayout)findViewById(R.id.verfication_call_card);

        // Card to campaignType mapping: first contact 2, the follow-up card (view id
        // verfication_call_card) 1, membership upgrade 4 and membership expired 3. The number is
        // the only thing that differs between these four launches.
        mCardFirstContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(CallCampaign.this,CallVerificationActivity.class);
                i.putExtra("campaignType",2);
                startActivity(i);
            }
        });

        mCardFollowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(CallCampaign.this,CallVerificationActivity.class);
                i.putExtra("campaignType",1);
                startActivity(i);
            }
        });

        mCardMembershipUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(CallCampaign.this,CallVerificationActivity.class);
                i.putExtra("campaignType",4);
                startActivity(i);
            }
        });

        mCardMembershipExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(CallCampaign.this,CallVerificationActivity.class);
                i.putExtra("campaignType",3);
                startActivity(i);
            }
        });


        // Marketing opens only the placeholder dialog, titled "Marketing Call".
        mCardMarketing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showComingDialog("Marketing Call");
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_call_campaign, menu);
        // Returning true makes the inflated menu visible, including action_reports.
        return true;
    }

    /**
     * Builds a one-button dialog with the given title and the text "Coming Soon". The Dismiss
     * button closes it, and cancelable(true) also lets back or a tap outside close it.
     */
    public void showComingDialog(String title){


        new MaterialDialog.Builder(this)
                .title(title)
                .content("Coming Soon")

                .positiveText("Dismiss")
                .cancelable(true)
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // Home runs the normal back navigation, and action_reports opens the report screen. Every
        // item, handled or not, is then passed to the superclass.
        if(id == android.R.id.home)
            onBackPressed();
        else if (id == R.id.action_reports) {
            Intent i = new Intent(CallCampaign.this,CallCampaignReport.class);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }
}
