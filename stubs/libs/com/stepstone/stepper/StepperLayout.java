// Stand-in for the material-stepper library's StepperLayout (com.stepstone.stepper), which no
// registry here serves. Written from how this app's stepper screens and step fragments call it.
package com.stepstone.stepper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Shows the adapter's step fragments one at a time, with a header naming the step and a bar of
 * Back and Next (Complete on the last step) buttons.
 *
 * Next and Complete first ask the step's verifyStep; an error goes to the step's onError and the
 * listener's onError, and the stepper stays. A BlockingStep then gets onNextClicked /
 * onCompleteClicked and the stepper moves only when it calls the callback; any other step moves at
 * once. Back needs no verification: a BlockingStep gets onBackClicked, and going back from the
 * first step calls the listener's onReturn.
 *
 * The listener is the activity that hosts the layout when it implements StepperListener (this
 * app's stepper screens implement it and never register it).
 *
 * Step fragments are added once each, tagged by this layout's id and their position, and hidden
 * while another step shows, so they keep what was entered. setAdapter again reuses the fragments
 * already added and shows the first step.
 */
public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    public class OnNextClickedCallback {
        private final int position;

        OnNextClickedCallback(int position) {
            this.position = position;
        }

        public void goToNextStep() {
            showStep(position + 1);
        }
    }

    public class OnBackClickedCallback {
        private final int position;

        OnBackClickedCallback(int position) {
            this.position = position;
        }

        public void goToPrevStep() {
            if (position == 0) {
                if (listener != null) listener.onReturn();
            } else {
                showStep(position - 1);
            }
        }
    }

    public class OnCompleteClickedCallback {
        public void complete() {
            if (listener != null) listener.onCompleted(nextButton);
        }
    }

    private final TextView header;
    private final FrameLayout container;
    private final Button backButton;
    private final Button nextButton;
    private final StepperListener listener;

    private AbstractFragmentStepAdapter adapter;
    private int currentPosition;
    /** A step shown before its view exists; it gets onSelected once its view is created. */
    private Fragment awaitingView;
    private boolean callbacksRegistered;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listener = findListener(context);

        header = new TextView(context);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad / 2, pad, pad / 2);
        header.setTextColor(Color.DKGRAY);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context);
        backButton.setText(R.string.stepper_back);
        nextButton = new Button(context);
        bar.addView(backButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
    }

    private static StepperListener findListener(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof StepperListener ? (StepperListener) context : null;
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        if (!callbacksRegistered) {
            callbacksRegistered = true;
            adapter.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    if (f == awaitingView) {
                        awaitingView = null;
                        ((Step) f).onSelected();
                    }
                }
            }, false);
        }
        showStep(0);
    }

    public void setCurrentStepPosition(int position) {
        showStep(position);
    }

    private String tag(int position) {
        return "stepper:" + getId() + ":" + position;
    }

    private void showStep(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        FragmentManager fm = adapter.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment step = fm.findFragmentByTag(tag(position));
        if (step == null) {
            step = (Fragment) adapter.createStep(position);
            transaction.add(container.getId(), step, tag(position));
        } else {
            transaction.show(step);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment other = fm.findFragmentByTag(tag(i));
            if (i != position && other != null) {
                transaction.hide(other);
            }
        }
        transaction.commitNowAllowingStateLoss();
        currentPosition = position;

        StepViewModel model = adapter.getViewModel(position);
        CharSequence title = TextUtils.isEmpty(model.getTitle()) ? String.valueOf(position + 1) : model.getTitle();
        header.setText(TextUtils.isEmpty(model.getSubtitle()) ? title : title + "  " + model.getSubtitle());
        nextButton.setText(position == adapter.getCount() - 1 ? R.string.stepper_complete : R.string.stepper_next);

        if (listener != null) listener.onStepSelected(position);
        if (step.getView() != null) {
            awaitingView = null;
            ((Step) step).onSelected();
        } else {
            awaitingView = step;
        }
    }

    private Step currentStep() {
        return (Step) adapter.getFragmentManager().findFragmentByTag(tag(currentPosition));
    }

    private void onNextClicked() {
        if (adapter == null) return;
        Step step = currentStep();
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            if (listener != null) listener.onError(error);
            return;
        }
        boolean last = currentPosition == adapter.getCount() - 1;
        if (step instanceof BlockingStep) {
            if (last) {
                ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
            } else {
                ((BlockingStep) step).onNextClicked(new OnNextClickedCallback(currentPosition));
            }
        } else if (last) {
            new OnCompleteClickedCallback().complete();
        } else {
            new OnNextClickedCallback(currentPosition).goToNextStep();
        }
    }

    private void onBackClicked() {
        if (adapter == null) return;
        Step step = currentStep();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(new OnBackClickedCallback(currentPosition));
        } else {
            new OnBackClickedCallback(currentPosition).goToPrevStep();
        }
    }
}
