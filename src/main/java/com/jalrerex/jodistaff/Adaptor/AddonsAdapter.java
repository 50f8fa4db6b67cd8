/*
 * Shows a list of add-ons in a RecyclerView, each card filled with name, description, INR and USD
 * amounts and a picture loaded by Glide. The host Context must implement OnCallback, which the
 * constructor checks. Tapping a card passes the add-on's id to the host's openDetails. The adapter
 * reads from whatever list it was last given, and update swaps that list and redraws every row.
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
import com.jalrerex.jodistaff.model.Addons;
import com.google.gson.Gson;

import java.util.List;

public class AddonsAdapter extends RecyclerView.Adapter <AddonsAdapter.ViewHolder>{
    private static final String TAG = AddonsAdapter.class.getSimpleName();
    private Context context;
    List<Addons> addonsList;
    Gson gson = new Gson();
    OnCallback callbak;
    LayoutInflater inflater;

    /**
     * Throws a RuntimeException when the context does not implement OnCallback, so callbak is
     * never null once construction succeeds.
     */
    public AddonsAdapter(Context context, List<Addons> addonsList) {
        this.context = context;
        this.addonsList = addonsList;
        if (context instanceof OnCallback) {
            callbak = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @NonNull
    @Override
    public AddonsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.addons_card,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddonsAdapter.ViewHolder holder, final int position) {

        // The click listener is rebuilt on every bind, so a recycled card always reports the id of
        // the add-on it shows now, not one it showed before.
        final Addons addons = addonsList.get(position);
        holder.bind(addons, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Adapter "+ addons.getId());
                callbak.openDetails(addons.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return addonsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,description,amtINR,amtUSD;
        public ImageView addonImage;
        public ViewHolder(View view) {
            super(view);
            name  =view.findViewById(R.id.name);
            description =view.findViewById(R.id.description);
            amtINR = view.findViewById(R.id.amtINR);
            amtUSD = view.findViewById(R.id.amtUSD);
            addonImage = view.findViewById(R.id.addonImage);
        }


        public void bind(Addons addons, int position) {
            name.setText(addons.getName());
            description.setText(addons.getDescription());
            amtINR.setText(addons.getAmtINR());
            amtUSD.setText(addons.getAmtUSD());
            RequestOptions options = new RequestOptions();
            options.apply(RequestOptions.centerCropTransform());
            options.error(R.drawable.daily_prayers);
            // Glide cancels an earlier request made into the same ImageView, so the second load
            // below replaces this fixed-image request. The error drawable covers a failed load in
            // either case.
            Glide.with(context).setDefaultRequestOptions(options).load("https://assets.example/dailyPrayers.jpg").into(addonImage);

            // Falls back to an empty string when the add-on's photo is null or empty, so load is
            // never given null.
            String photoUrlSmall = "";
            if (addons.getPhoto() != null && !addons.getPhoto().equals(""))
                photoUrlSmall = addons.getPhoto();

            Glide.with(context).setDefaultRequestOptions(options).load(photoUrlSmall).into(addonImage);

        }
    }







    public interface OnCallback {
        public void openDetails(int id);
    }


    /**
     * Keeps the passed list by reference instead of copying its items, so later changes to that
     * list show on the next redraw. notifyDataSetChanged rebinds every row.
     */
    public void update(List<Addons> addonsList) {
        this.addonsList = addonsList;
        notifyDataSetChanged();
    }
}
