/*
 * Supplies the seven fragment steps of a multi-step success story form to a stepper widget, and
 * builds every step around the same SuccessStory. When the fullest constructor is used, the first
 * step also receives the member's gender and name. The media step and the editor step are passed
 * to the host Context through OnCallback as soon as they are created, so the host can reach those
 * fragments directly. getCount fixes how many positions createStep must cover.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.jalrerex.jodistaff.model.SuccessStory;
import com.jalrerex.jodistaff.ui.EmployeeMaster;
import com.jalrerex.jodistaff.ui.SuccessStoryEditor;
import com.jalrerex.jodistaff.ui.SuccessStoryMedia;
import com.jalrerex.jodistaff.ui.SuccessStoryStep1;
import com.jalrerex.jodistaff.ui.SuccessStoryStep4;
import com.jalrerex.jodistaff.ui.SuccessStoryStep5;
import com.jalrerex.jodistaff.ui.SuccessStoryStep6;
import com.jalrerex.jodistaff.ui.SuccessStoryStep7;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class SuccessStoryStepperAdapter extends AbstractFragmentStepAdapter {

    /**
     * Every step fragment receives this same reference.
     */
    SuccessStory successStory;
    SuccessStoryEditor editor;
    SuccessStoryEditor editorImage;
    SuccessStoryMedia successStoryMedia;
    EmployeeMaster employeeMaster;

    boolean isPastor =false;
    int memberGender =0;
    String memberName ="";

    OnCallback callbak;
    /**
     * Sets neither the story nor callbak; only the two constructors below assign the callback that
     * createStep uses for positions 1 and 2.
     */
    public SuccessStoryStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
    }
    public SuccessStoryStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context , SuccessStory successStory) {
        super(fm, context);
        this.successStory =successStory;

        if (context instanceof SuccessStoryStepperAdapter.OnCallback) {
            callbak = (SuccessStoryStepperAdapter.OnCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Adds the member's gender and name to the previous constructor; only step 0 uses them.
     */
    public SuccessStoryStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context , SuccessStory successStory, int memGender,
                                      String memName) {
        super(fm, context);
        this.successStory =successStory;
        this.memberGender = memGender;
        this.memberName = memName;

        Log.d("StepperStory", "data"+successStory.toString());

        if (context instanceof SuccessStoryStepperAdapter.OnCallback) {
            callbak = (SuccessStoryStepperAdapter.OnCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    /**
     * The stepper calls this for positions 0 to getCount()-1. Each position from 0 to 6 gets a new
     * fragment, and any other position returns null.
     */
    @Override
    public Step createStep(int position) {

        Step step = null;



        switch (position) {
            case 0:
                step = new SuccessStoryStep1(successStory,memberGender,memberName);
                break;
            case 1:
                successStoryMedia = new SuccessStoryMedia(successStory);
                step = successStoryMedia;
                // The new media fragment is reported to the host right after it is created.
                callbak.setMediaFragment(successStoryMedia);
                break;
            case 2:
                editorImage= new SuccessStoryEditor(successStory);
                step = editorImage;
                callbak.setEditorFragment(editorImage);
                break;
            case 3:
                step = new SuccessStoryStep4(successStory);
                break;
            case 4:
                step = new SuccessStoryStep5(successStory);
                break;
            case 5:
                step = new SuccessStoryStep6(successStory);
                break;
            case 6:
                step = new SuccessStoryStep7(successStory);
                break;

        }
        return step;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        // Step title depending on position
        StepViewModel.Builder builder = new StepViewModel.Builder(context);

        // Only positions 0, 2 and 3 get titles; position 1 and positions 4 to 6 keep the builder's
        // defaults.
        switch (position) {
            case 0:
                builder.setTitle("Unique Phone Number");
                break;
            case 1:
                break;
            case 2:
                builder.setTitle("2");
                break;
            case 3:
                builder.setTitle("3");
                break;

        }
        return builder.create();
    }

    @Override
    public int getCount() {
        // Must match the cases in createStep, where positions 0 to 6 give seven steps.
        return 7;
    }


    /**
     * Implemented by the host Context so it can keep references to the media and editor step
     * fragments when they are created.
     */
    public interface OnCallback{
        void setEditorFragment(SuccessStoryEditor editor);
        void setMediaFragment(SuccessStoryMedia media);
    }
}
