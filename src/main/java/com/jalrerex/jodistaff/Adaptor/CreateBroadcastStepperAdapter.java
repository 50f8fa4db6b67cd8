/*
 * Drives a five-step stepper for composing a Broadcast: message type, member filter, message
 * content, photo upload and video upload. Each step is a fragment built around the same Broadcast
 * instance. The adapter keeps references to the last four fragments as it creates them, so the
 * host can push results into the right step: group maps, a selected group, a photo path or a
 * chosen video. The forwarding methods work only after createStep has built the matching step,
 * because the fields stay null until then.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.jalrerex.jodistaff.model.Broadcast;
import com.jalrerex.jodistaff.model.YoutubeVideo;
import com.jalrerex.jodistaff.ui.BroadcastMemberFilterFragment;
import com.jalrerex.jodistaff.ui.BroadcastMessageContentFragment;
import com.jalrerex.jodistaff.ui.BroadcastMessageTypeFragment;
import com.jalrerex.jodistaff.ui.BroadcastPhotoUploadFragment;
import com.jalrerex.jodistaff.ui.BroadcastVideoUploadFragment;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.Map;

public class CreateBroadcastStepperAdapter extends AbstractFragmentStepAdapter {
    private static final String TAG = "CreateBroadcastStepperAdapter";
    /**
     * The same instance is handed to every step fragment created below.
     */
    Broadcast broadcast = null;
    BroadcastMemberFilterFragment broadcastMemberFilterFragment;
    BroadcastMessageContentFragment broadcastMessageContentFragment;
    BroadcastPhotoUploadFragment broadcastPhotoUploadFragment;
    BroadcastVideoUploadFragment broadcastVideoUploadFragment;

    public CreateBroadcastStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, Broadcast broadcast) {
        super(fm, context);
        this.broadcast=broadcast;
    }

    @Override
    public Step createStep(int position) {
        // Each call builds a new fragment and overwrites the stored reference, so forwarding
        // methods reach the most recently created instance of that step.
        switch (position) {
            case 0:
                final BroadcastMessageTypeFragment step1 = new BroadcastMessageTypeFragment(broadcast);
                return step1;
            case 1:
                broadcastMemberFilterFragment = new BroadcastMemberFilterFragment(broadcast);
                return broadcastMemberFilterFragment;
            case 2:
                broadcastMessageContentFragment = new BroadcastMessageContentFragment(broadcast);
                return broadcastMessageContentFragment;
            case 3:
                broadcastPhotoUploadFragment = new BroadcastPhotoUploadFragment(broadcast);
                return broadcastPhotoUploadFragment;
            case 4:
                broadcastVideoUploadFragment = new BroadcastVideoUploadFragment(broadcast);
                return broadcastVideoUploadFragment;

            default:
                return null;
        }
    }


    @NonNull
    @Override
    public StepViewModel getViewModel(int position) {
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        // Only subtitles are set here; no step gets a title.
        switch (position) {
            case 0:
                builder.setSubtitle("Message Type");
                break;
            case 1:
                builder.setSubtitle("Member Filter");
                break;
            case 2:
                builder.setSubtitle("Message Content");
                break;
            case 3:
                builder.setSubtitle("Upload Photo");
                break;
            case 4:
                builder.setSubtitle("Upload Video");
                break;

            default:
                break;

        }
        return builder.create();
    }

    @Override
    public int getCount() {
        // Matches positions 0 to 4, which createStep and getViewModel both handle.
        return 5;
    }

    /**
     * Requires step 1 to have been created; before that broadcastMemberFilterFragment is null.
     */
    public void setGroups(Map<String, String> groups) {
        broadcastMemberFilterFragment.setGroups(groups);

    }


    /**
     * The id, name and selection value are passed unchanged to the member filter step, which must
     * already exist.
     */
    public void selectedGroup(String id, String name, int selection) {
        broadcastMemberFilterFragment.selectedGroups(id, name, selection);

    }

    /**
     * Position 3 routes the photo to the message content step and any other value goes to the
     * photo upload step. For example, 3 updates broadcastMessageContentFragment while 4 updates
     * broadcastPhotoUploadFragment; the target step must already be created.
     */
    public void updatePhoto(String photoPath, int position) {

        if (position == 3) {
            broadcastMessageContentFragment.updatePhoto(photoPath);
        }else {
            broadcastPhotoUploadFragment.updatePhoto(photoPath);
        }
    }

    /**
     * Requires step 4 to have been created, since only createStep(4) sets
     * broadcastVideoUploadFragment.
     */
    public void selectedVideo(YoutubeVideo video) {
        broadcastVideoUploadFragment.selectedVideo(video);
    }

}
