/*
 * Lists members as cards with an avatar, an id-and-name line, a formatted phone number and a
 * gender label, highlighting members marked selected. Gender labels come from a JSON options
 * string stored under "OPTIONS" in the private "USER_PREFERENCES" preferences, which is read and
 * parsed again on every bind. The host context must implement OnCallback, and tapping a card
 * passes that member's id to openMemDetails. update swaps the whole list and redraws every row.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class StoryMemberAdapter extends RecyclerView.Adapter<StoryMemberAdapter.ViewHolder> {
    private static final String TAG = StoryMemberAdapter.class.getSimpleName();
    LayoutInflater inflater;
    Gson gson = new Gson();
    List<Members> members;
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";
    OnCallback callbak;
    private Context context;

    /**
     * Throws a RuntimeException unless the context implements OnCallback; the preferences handle
     * opened here is reused by every bind.
     */
    public StoryMemberAdapter(Context context, List<Members> members) {
        this.context = context;
        this.members = members;
        Log.d(TAG, "getting MemberData" + gson.toJson(members));
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        if (context instanceof OnCallback){
            callbak = (OnCallback)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.story_member_list, null);
        return new StoryMemberAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Members mem = members.get(position);

        holder.bind(mem, position);

        // The background is set on every bind, white included, so a recycled row does not keep a
        // previous member's highlight.
        holder.itemView.setBackgroundColor(mem.isSelected() ? Color.parseColor("#FFFACD") : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: Adapter " + mem.getId());
                callbak.openMemDetails(mem.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Takes the new list by reference and redraws all rows; no per-item change events are sent.
     */
    public void update(List<Members> newMembers) {
        this.members = newMembers;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView creatorPicture;
        public TextView memberNumber, memberName, memberGender;


        public ViewHolder(View view) {
            super(view);

            creatorPicture = view.findViewById(R.id.picture);
            memberNumber = view.findViewById(R.id.employee_number);
            memberName = view.findViewById(R.id.employee_name);
            memberGender = view.findViewById(R.id.employee_gender);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void bind(Members m, int position) {
            // Each bind needs OPTIONS to hold a JSON object containing a "gender" object; with the
            // empty default or without that key, the lookup here or the gender label lookup below
            // hits a null reference.
            String optionString = sharedPreferences.getString("OPTIONS", "");
            Log.d(TAG, "onActivityCreated: " + optionString);
            JsonObject jsonObject = gson.fromJson(optionString, JsonObject.class);

            JsonObject gender = jsonObject.getAsJsonObject("gender");
            Log.d(TAG, "InBindAdapter" + m.getPicture());

            String fullName = m.getFirstName();
            if (m.getMiddleName() != null && !m.getMiddleName().trim().equals("") && !m.getMiddleName().trim().equals("null")) {
                fullName = fullName + " " + m.getMiddleName();
            }
            fullName = fullName + " " + m.getLastName();
            // Prefixes the id with "JO" before the name, e.g. id 42 and name "Ann Lee" give "JO42
            // - Ann Lee".
            memberName.setText("JO" + m.getId() + " - " + fullName);
            String formatNumber = CommonHelper.formatPhoneNumber(m.getMemberMobileNumber(), m.getCountryCodeMobile());
            memberNumber.setText(formatNumber);

            boolean isAppImage = false;
            String url = "";
            // The remote picture is the default source when it is non-empty.
            if (m.getPicture() != null && !m.getPicture().equals("")){
                url = m.getPicture();
            }

            // A locally stored image takes precedence over the remote picture when it exists
            if (m.getImageUrl() != null && !m.getImageUrl().equals("")){

                String localPath = m.getImageUrl().replace("file://", "");
                File cameraImage = new File(localPath);
                if (cameraImage.exists()){
                    isAppImage = true;
                    url = localPath;
                }
            }



            if (!url.equals("")) {
                Log.d(TAG, "Name -> "+fullName+" ||| " + url);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.user_loading);
                requestOptions.apply(RequestOptions.circleCropTransform());
                requestOptions.error(R.drawable.user_loading);
                // A local image is loaded as a File and a remote one by its string URL; both get
                // the circle crop.
                if (isAppImage){
                    File f = new File(url);
                    Glide.with(context)
                            .setDefaultRequestOptions(requestOptions)
                            .load(f)
                            .apply(RequestOptions.circleCropTransform())
                            .into(creatorPicture);
                }else {
                    Glide.with(context)
                            .setDefaultRequestOptions(requestOptions)
                            .load(url)
                            .apply(RequestOptions.circleCropTransform())
                            .into(creatorPicture);
                }

            } else {
                // With no picture at all, the placeholder drawable itself is loaded, so a recycled
                // view does not keep another member's photo.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.user_loading);
                requestOptions.apply(RequestOptions.circleCropTransform());
                requestOptions.error(R.drawable.user_loading);

                Glide.with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(R.drawable.user_loading)
                        .apply(RequestOptions.circleCropTransform())
                        .into(creatorPicture);
            }

            // The gender value becomes a string key, e.g. a gender of 2 looks up "2" in the gender
            // object; a key not found shows "--".
            String genderK = String.valueOf(m.getGender());
            if (gender.has(genderK)) {
                memberGender.setText(gender.get(genderK).getAsString());
            } else {
                memberGender.setText("--");
            }

        }
    }

    public interface OnCallback {
        void openMemDetails(int id);
    }

}
