/*
 * Supplies the eight steps for writing a news post to a stepstone stepper, each built from the
 * same News object. When the media and editor steps are created, they are also handed to the
 * hosting Context through OnCallback and stored in fields, so the host can reach those fragments
 * directly. Titles come from getViewModel by position.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.jalrerex.jodistaff.model.News;
import com.jalrerex.jodistaff.ui.Editor;
import com.jalrerex.jodistaff.ui.EmployeeMaster;
import com.jalrerex.jodistaff.ui.NewsMedia;
import com.jalrerex.jodistaff.ui.NewsPostStep4;
import com.jalrerex.jodistaff.ui.NewsPostStep5;
import com.jalrerex.jodistaff.ui.NewsPostStep6;
import com.jalrerex.jodistaff.ui.NewsPostStep7;
import com.jalrerex.jodistaff.ui.NewsStep1;
import com.jalrerex.jodistaff.ui.NewsTitle;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class NewsStepperAdapter extends AbstractFragmentStepAdapter {
    EmployeeMaster employeeMaster;
    boolean isPastor = false;
    News newsPost;
    /**
     * This is set only by the constructor that takes a News alone, and createStep uses it at
     * positions 2 and 3.
     */
    OnCallback callbak;
    Editor editorImage;
    /**
     * These hold the latest media and editor fragments made by createStep; each new call at that
     * position replaces them.
     */
    NewsMedia newsMedia;
    public NewsStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);

    }

    /**
     * The Context must implement OnCallback here, or a RuntimeException stops construction.
     */
    public NewsStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, News newsPost) {
        super(fm, context);
        this.newsPost= newsPost;
        if(context instanceof OnCallback){
            callbak= (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()+ " must implement OnFragmentInteractionListener");
        }


    }
    /**
     * This constructor does not assign callbak, so createStep at positions 2 and 3 would call
     * through a null reference.
     */
    public NewsStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, News newsPost, boolean isPastor) {
        super(fm, context);
        this.newsPost= newsPost;
        this.isPastor = isPastor;

    }

    @Override
    public Step createStep(int position) {
        Step step = null;
        // Positions 0 to 7 each give a fresh step; any other position returns null.
        switch (position) {
            case 0:
                step = new NewsStep1(newsPost);
                break;
            case 1:
                step = new NewsTitle(newsPost);
                break;
            case 2:
                // The host gets this instance right away, so it can talk to the media step outside
                // the stepper's own flow.
                newsMedia = new NewsMedia(newsPost);
                step = newsMedia;
                callbak.setMediaFragment(newsMedia);
                break;
            case 3:
                // The editor step is passed to the host the same way as the media step.
                editorImage = new Editor(newsPost);
                step = editorImage;
                callbak.setEditorFragment(editorImage);
                break;
            case 4:
                step = new NewsPostStep4(newsPost);
                break;
            case 5:
                step = new NewsPostStep5(newsPost);
                break;
            case 6:
                step = new NewsPostStep6(newsPost);
                break;
            case 7:
                step = new NewsPostStep7(newsPost);
                break;
        }
        return step;
    }
    @Override
    public int getCount() {
        // This must stay equal to the number of cases in createStep.
        return 8;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        //Override this method to set Step title depending on position
        //this can't return null
        StepViewModel.Builder builder = new StepViewModel.Builder(context);

        // Position 0 reuses the "Unique Phone Number" title. Positions 1 and 7 get none, and 2 to
        // 6 are numbered.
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
            case 4:
                builder.setTitle("4");
                break;
            case 5:
                builder.setTitle("5");
                break;
            case 6:
                builder.setTitle("6");
                break;
        }
        return builder.create();
    }

    /**
     * The host receives the media and editor step fragments as they are created.
     */
    public interface OnCallback{
        public void setMediaFragment(NewsMedia media);
        public void setEditorFragment(Editor editor);
    }

}
