/*
 * Supplies the ten steps of a member profile stepper, each a fragment built around the same
 * Members object, so every step reads and edits one shared profile. createStep maps positions 0 to
 * 9 to step fragments, and getViewModel gives subtitles for positions 0 to 6. The LifeStyle step
 * is built once in the constructor and reused, so getLifeStyleFrag returns the same instance that
 * is shown at position 8.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.ui.LifeStyle;
import com.jalrerex.jodistaff.ui.MemberAboutMe;
import com.jalrerex.jodistaff.ui.MemberBasicDetailsAboutMe;
import com.jalrerex.jodistaff.ui.MemberEducationAndCareer;
import com.jalrerex.jodistaff.ui.MemberFamilyInfo;
import com.jalrerex.jodistaff.ui.MemberLocation;
import com.jalrerex.jodistaff.ui.MemberPersonalDetails;
import com.jalrerex.jodistaff.ui.MemberSocialDetails;
import com.jalrerex.jodistaff.ui.MemberWhoIsThisProfileFor;
import com.jalrerex.jodistaff.ui.PastorRegistration;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class MemberStepperAdapter extends AbstractFragmentStepAdapter {
    private static final String TAG = MemberStepperAdapter.class.getSimpleName();
    Members members;
    LifeStyle lifeStyle;
    /**
     * Leaves members and lifeStyle unset; createStep reads members, so the constructor that takes
     * Members is the one that fills the steps.
     */
    public MemberStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
    }

    public MemberStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, Members members) {
        super(fm, context);
        this.members = members;
        Log.d(TAG, "MemberStepperAdapter: "+this.members.getFlatBuildingNo());
        // Created here rather than in createStep, so the instance returned by getLifeStyleFrag is
        // the one placed at step 8.
        this.lifeStyle=new LifeStyle(members);
    }

    @Override
    public Step createStep(int position) {
        Log.d(TAG, "createStep: home coming "+position);
        Log.d(TAG, "createStep: home coming obj "+members.toString());
        // Every other step is a new fragment on each call; a position outside 0 to 9 matches no
        // case and returns null.
        Step step = null;
        switch (position) {
            case 0:
                    Log.d("NIKHIL", "createStep: " + members.getFirstName());
                    step = new MemberWhoIsThisProfileFor(members);
                break;
            case 1:
                    step = new MemberBasicDetailsAboutMe(members);
                break;
            case 2:
                step = new MemberPersonalDetails(members);
                break;
            case 3:
                Log.d(TAG, "createStep: " + members.getLocationPlace());
                Log.d(TAG, "createStep: 3 " + members.getFlatBuildingNo());
                step = new MemberLocation(members);
                break;
            case 4:
                    Log.d("NIKHIL", "createStep: " + members.getFirstName());

                    step = new PastorRegistration(members);

                break;
            case 5:
                step = new MemberEducationAndCareer(members);
                break;
            case 6:
                step = new MemberSocialDetails(members);
                break;
            case 7:
                step = new MemberFamilyInfo(members);
                break;
            case 8:
                // Reuses the instance from the constructor instead of creating a new one.
                step = lifeStyle;
                break;
            case 9:
                step=new MemberAboutMe(members);
                break;


        }
        return step;
    }



    @Override
    @NonNull
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        // Positions 7 to 9 match no case and get a view model with no subtitle set.
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        switch (position) {
            case 0:
                builder.setSubtitle("Unique Phone Number");
                break;
            case 1:
                builder.setSubtitle("Basic Info");
                break;
            case 2:
                builder.setSubtitle("Basic Info 2");
                break;

            case 3:
                builder.setSubtitle("Location");
                break;
            case 4:
                builder.setSubtitle("Pastor Details");
                break;
            case 5:
                builder.setSubtitle("Education And Career");
                break;
            case 6:
                builder.setSubtitle("Social Details");
                break;
        }

        return builder.create();
    }

    public LifeStyle getLifeStyleFrag(){
        return lifeStyle;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in createStep, which handles positions 0 to 9.
        return 10;
    }
}
