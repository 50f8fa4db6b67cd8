/*
 * Shows each SettingsModel as a card with its type, subtype and key, plus either an image or a
 * text value, and passes taps back to the host. The host context must implement OnCallBack, or the
 * constructor throws, and each card's click hands its own setting to openSettingDetails. A card
 * shows an image only when its key is exactly "image" and its image URL is non-empty. Glide then
 * loads that image with a placeholder, centre crop and an error drawable, and every other card
 * shows its text value.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.jalrerex.jodistaff.model.SettingsModel;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SettingAdapter  extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

    private static final String TAG = SettingAdapter.class.getSimpleName();
    ArrayList<SettingsModel> settingList;
    OnCallBack callback;
    Gson gson = new Gson();

    /**
     * The list is kept by reference rather than copied, so changes to it show once the
     * RecyclerView is refreshed.
     */
    public SettingAdapter(Context context, ArrayList<SettingsModel> settingList){
        this.settingList = settingList;
        Log.d(TAG, "SettingAdapter: " + settingList.size());
        if (context instanceof OnCallBack){
            callback = (OnCallBack)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_card, null);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
        SettingsModel setting = settingList.get(position);

        holder.type.setText(setting.getType());
        holder.subType.setText(setting.getSubType());
        holder.settingKey.setText(setting.getKey());
        Log.d(TAG, "onBindViewHolder: " + gson.toJson(setting));

        // A null key throws here, and so does a null image URL when the key is "image", so
        // settings need non-null values in these fields.
        if (setting.getKey().equals("image") && !setting.getImageUrl().equals("")){

            Log.d(TAG, "onBindViewHolder: IMG");
            // Visibility is set both ways in each branch because holders are recycled; a reused
            // image card would otherwise keep its text hidden, and the reverse.
            holder.settingValue.setVisibility(View.GONE);
            holder.setting_image.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.pro_image_placeholder_bw);
            requestOptions.apply(RequestOptions.centerCropTransform());
            requestOptions.error(R.drawable.image_loading_failed);

            Glide.with(holder.setting_image.getContext())
                    .setDefaultRequestOptions(requestOptions)
                    .load(setting.getImageUrl())
                    .into(holder.setting_image);

        } else {
            Log.d(TAG, "onBindViewHolder: VERSE");
            holder.setting_image.setVisibility(View.GONE);
            holder.settingValue.setVisibility(View.VISIBLE);
            holder.settingValue.setText(setting.getValue());
        }

        // Label texts are fixed and rewritten on every bind.
        holder.labelSubType.setText("SubType :");
        holder.labelType.setText("Type :");
        holder.labelKey.setText("Key  :");

        // The listener is replaced on each bind, so a recycled card reports the setting it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "onClick: VIEW");
                callback.openSettingDetails(setting);
            }
        });

    }

    @Override
    public int getItemCount() {
        return settingList.size();
    }
    /**
     * Looks up every card view once per holder, so binds only set content.
     */
    class SettingViewHolder extends RecyclerView.ViewHolder {

        TextView type, subType, settingValue, settingKey, labelSubType, labelType, labelKey;
        ImageView setting_image;


        public SettingViewHolder(@NonNull View view) {
            super(view);

            type = view.findViewById(R.id.setting_type);
            subType = view.findViewById(R.id.setting_sub_type);
            settingKey = view.findViewById(R.id.key_type);

            labelKey = view.findViewById(R.id.setting_key_view);
            labelType = view.findViewById(R.id.member_name);
            labelSubType = view.findViewById(R.id.member_number);

            setting_image = view.findViewById(R.id.setting_image);
            settingValue = view.findViewById(R.id.setting_value);

        }
    }

    public interface OnCallBack {
        void openSettingDetails(SettingsModel setting);
    }

}
