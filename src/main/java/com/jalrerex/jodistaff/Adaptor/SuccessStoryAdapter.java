/*
 * Lists success stories in a RecyclerView. Each row shows the story title, cover picture and
 * publish status, both partners' names, phone numbers, photos and groom or bride roles, and the
 * engagement and wedding dates. Partner details are not held in the story: bind fetches both
 * member records through Database, using the story's two member ids. The hosting Context must
 * implement OnCallback. A tap on either partner block opens that member's details, and a tap
 * elsewhere on the row opens the story post. update replaces the list and redraws all rows.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.SuccessStory;
import com.google.gson.Gson;

import java.util.List;

public class SuccessStoryAdapter extends RecyclerView.Adapter<SuccessStoryAdapter.ViewHolder> {
    private static final String TAG = "SuccessStoryAdapter";
    /**
     * Used only to turn stories into JSON for debug logging.
     */
    Gson gson;
    LayoutInflater inflater;
    List<SuccessStory> successStories;
    private Context context;
    OnCallback callbak;

    public SuccessStoryAdapter(
            Context context,
            List<SuccessStory> successStories) {
        this.gson = new Gson();
        this.context=context;
        this.successStories = successStories;

        // The host Context is checked at construction, so a missing callback implementation fails
        // at once.
        if (context instanceof OnCallback) {
            callbak = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public SuccessStoryAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        // The row is inflated with a null parent, so the root layout params from the item XML are
        // not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.success_story_adapter,
                null);

        return new SuccessStoryAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 final int position) {

        final SuccessStory successStory = successStories.get(position);
        // bind fills the views first, then fresh listeners are attached on every bind, so a
        // recycled row reports the story it now displays.
        holder.bind(successStory,position);

        Log.d(TAG, "onBindViewHolder: "+gson.toJson(successStory));

        // The first partner block maps to getMemId and the second to getOtherMemberId, in the same
        // order that bind fills partner1 and partner2.
        holder.employee1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callbak.openMemDetails(successStory.getMemId());

            }
        });
        holder.employee2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callbak.openMemDetails(successStory.getOtherMemberId());

            }
        });

        // Taps on the two partner containers are handled by their own listeners; this one covers
        // the rest of the row and passes the story id and title.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbak.openPostDetails(successStory.getId(),successStory.getTitle());
            }
        });



    }

    @Override
    public int getItemCount() {
        return successStories.size();
    }

    public void update(List<SuccessStory>  successStories) {
        this.successStories = successStories;
        notifyDataSetChanged();
    }

    /**
     * Keeps references to every view in one story row so that bind does not repeat the
     * findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView employeNumber1;
        public TextView employeNumber2;
        public TextView employeGender1;
        public TextView employeGender2;
        public ImageView employeProfile1;
        public ImageView employeProfile2;
        public TextView storyTitleName;
        public TextView createdVal;
        public RelativeLayout relativeLayout;
        public ImageView storyPicture;
        public TextView weddingDate;
        public TextView engagementDate;
        public TextView partner1;
        public TextView partner2;
        public RelativeLayout employee1Container;
        public RelativeLayout employee2Container;

        public ViewHolder(View view) {
            super(view);
            storyPicture=(ImageView)view.findViewById(R.id.success_story_picture);
            createdVal=(TextView)view.findViewById(R.id.createdVal);
            relativeLayout=(RelativeLayout) view.findViewById(R.id.social_relative);
            weddingDate = (TextView) view.findViewById(R.id.wedding_date);
            engagementDate = (TextView) view.findViewById(R.id.engagement_date);
            storyTitleName = (TextView) view.findViewById(R.id.story_title_name);
            partner1 =(TextView) view.findViewById(R.id.partner1);
            partner2 =(TextView) view.findViewById(R.id.partner2);
            employeNumber1 = (TextView) view.findViewById(R.id.employee_number1);
            employeNumber2 = (TextView) view.findViewById(R.id.employee_number2);
            employeGender1 = (TextView) view.findViewById(R.id.employee_gender1);
            employeGender2 = (TextView) view.findViewById(R.id.employee_gender2);
            employeProfile1 = (ImageView) view.findViewById(R.id.picture1);
            employeProfile2 = (ImageView) view.findViewById(R.id.picture2);

            employee1Container = (RelativeLayout) view.findViewById(R.id.employee1_container);
            employee2Container = (RelativeLayout) view.findViewById(R.id.employee2_container);


        }
        public void bind(SuccessStory successStory, int position) {
            Log.d(TAG, "StoryTitle=>"+successStory.getTitle());
            String storyTitle =successStory.getTitle();
            storyTitleName.setText(storyTitle);
            Log.d(TAG, gson.toJson(successStory));
            // The same drawable serves as placeholder and as error image, and the cover is
            // center-cropped.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.daily_prayers);
            options.apply(RequestOptions.centerCropTransform());
            options.error(R.drawable.daily_prayers);
            Log.d(TAG, "imageUrl"+successStory.getFullUrl());
            // Loading through the application context ties the request to the app rather than to
            // one screen's lifecycle.
            Glide.with(context.getApplicationContext()).applyDefaultRequestOptions(options).load(successStory.getFullUrl()).into(storyPicture);
            String storyDate = "Draft";
            // An empty published date marks an unpublished story, shown as "Draft"; otherwise
            // CommonHelper.formatDate formats the date.
            if (!successStory.getPublishedDate().equals("")) {
                storyDate = CommonHelper.formatDate(successStory.getPublishedDate());
                createdVal.setText(storyDate);
            }else{
                createdVal.setText(storyDate);
            }
            Log.d(TAG, "bind: id:;"+successStory.getMemId());
            Log.d(TAG, "MEMDATA"+Database.getMembersData(successStory.getMemId()));
            Members member = Database.getMembersData(successStory.getMemId());
            Log.d(TAG, "bind: id:"+member.getFirstName()+" "+member.getId()
                   +" g:"+member.getGender());
            // Gender code 1 labels the first member "Groom" and the partner "Bride"; any other
            // value swaps the two labels.
            int GENDER = 1;
            // The partner record comes from the same Database lookup, using the story's other
            // member id.
            Members partnerMembers = Database.getMembersData(successStory.getOtherMemberId());
            if (member.getGender()==GENDER){
                employeGender1.setText("Groom");
                employeGender2.setText("Bride");
            }else{
                employeGender1.setText("Bride");
                employeGender2.setText("Groom");
            }
            partner1.setText(member.getFirstName()+" "+member.getLastName());
            partner2.setText(partnerMembers.getFirstName()+" "+partnerMembers.getLastName());
            // Country code and number are joined by a space, so code 91 and number 12345 show as
            // "91 12345".
            employeNumber1.setText(member.getCountryCodeMobile()+" "+member.getMemberMobileNumber());
            employeNumber2.setText(partnerMembers.getCountryCodeMobile()+" "+partnerMembers.getMemberMobileNumber());
            new RequestOptions();
            // The options object built for the cover picture is changed further here, with a user
            // placeholder and error drawable and a circular crop, and is then used for both
            // profile photos.
            options.placeholder(R.drawable.user_loading);
            options.apply(RequestOptions.circleCropTransform());
            options.error(R.drawable.user_loading);
            Glide.with(context.getApplicationContext()).applyDefaultRequestOptions(options).load(member.getPicture()).into(employeProfile1);
            Glide.with(context.getApplicationContext()).applyDefaultRequestOptions(options).load(partnerMembers.getPicture()).into(employeProfile2);

            String engagementDateStr ="";
            // The engagement line is blanked when no date is present; otherwise it is prefixed
            // with "Engagement Date: ".
            if (!successStory.getEngagementDate().equals("")) {
                engagementDateStr = "Engagement Date: "+CommonHelper.formatDate(successStory.getEngagementDate());
                engagementDate.setText(engagementDateStr);
            }else{
                engagementDate.setText(engagementDateStr);
            }

            Log.d(TAG, "bind: Weddingdate"+successStory.getMarriageDate());
            // Follows the engagement line: blank when the marriage date is empty, otherwise
            // "Wedding Date: " followed by the formatted date.
            String weddingDateStr ="";
            if (!successStory.getMarriageDate().equals("")) {
                weddingDateStr = "Wedding Date: "+CommonHelper.formatDate(successStory.getMarriageDate());
                weddingDate.setText(weddingDateStr);
            }else{
                weddingDate.setText(weddingDateStr);
            }

        }
    }

    /**
     * Implemented by the host Context. Member ids come from the story's two member fields, and
     * post details receive the story id and title.
     */
    public interface OnCallback{
        void openMemDetails(int memberId);
        void openPostDetails(int postId, String title);
    }

}
