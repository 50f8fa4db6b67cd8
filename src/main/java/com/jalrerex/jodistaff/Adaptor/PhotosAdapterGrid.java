/*
 * Shows a grid of profile photos behind a leading add card and sends user actions back to a host
 * Context that must implement OnCallBack. Adapter position 0 is always the add card, and position
 * n shows photosList[n - 1], so every index into the list is shifted by one. Tapping the add card,
 * or choosing a document type, starts an image pick after a permission check. Tapping a photo
 * opens a slideshow over the whole list, and its menu offers set-as-primary or delete through the
 * callback. The list is re-sorted at construction and on update.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Documents;
import com.jalrerex.jodistaff.model.Photos;
import com.jalrerex.jodistaff.ui.GlobalPicker;
import com.jalrerex.jodistaff.ui.SlideshowDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class PhotosAdapterGrid extends RecyclerView.Adapter<PhotosAdapterGrid.ViewHolder> {
    Gson gson = new Gson();
    private static final String TAG = "PhotosAdapterGrid";
    List<Documents> documents;
    List<Photos> photosList;
    Context context;
    OnCallBack callback;
    /**
     * Only the most recently opened slideshow is kept, so openPhoto can dismiss it before showing
     * another and dismissFragment can close it from outside.
     */
    SlideshowDialogFragment newFragment;
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    /**
     * Document type passed to setType before an upload; it stays 0 until a type is picked in
     * OpenTypeSelector.
     */
    int docType = 0;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    String allOptions;
    JsonObject typeOptions;
    private static final int MULTIPLE_PERMISSIONS = 10221;

    public PhotosAdapterGrid(Context context, List<Photos> photosList) {
        this.photosList = photosList;
        Log.d(TAG, "DocumentsAdapterGrid1: "+photosList.size());
        this.context = context;
        if (context instanceof OnCallBack) {
            callback = (OnCallBack) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // The stored OPTIONS preference is expected to hold a JSON object, and its documents entry
        // is kept in typeOptions.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");
        JsonObject jsonObject = gson.fromJson(allOptions, JsonObject.class);
        typeOptions = jsonObject.getAsJsonObject("documents");
        Log.d(TAG, "DocumentsAdapterGrid2: "+context);
        sortPhotos();

    }

    // Moves the photo with placement 1 to the front of the list
    public void sortPhotos(){
        // Swaps rather than shifts: with [A, B, C] and C at placement 1, the list becomes [C, B,
        // A]. Only the first match moves, and the list passed in is changed in place.
        for (int i = 0; i < photosList.size(); i++){
            if (photosList.get(i).getPlacement() ==1){
                Photos firstPhoto=photosList.get(0);
                Photos photo=photosList.get(i);
                photosList.set(i,firstPhoto);
                photosList.set(0,photo);
                break;
            }
        }
    }

    @NonNull
    @Override
    public PhotosAdapterGrid.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: "+photosList.size());
        View view;
        // View type 1 is the add card at position 0, and its click listener is attached once here
        // because that card never changes between binds.
        if (viewType==1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_card, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the current docType, which is 0 unless a type was picked, before the
                    // image pick starts.
                    callback.setType(docType);
                    uploadPhoto();
                }
            });
        }else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pro_photos_card, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotosAdapterGrid.ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: "+photosList.size());
        // Glide options: a placeholder, an error drawable for failed loads, and a center crop with
        // 12-pixel rounded corners.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.pro_image_placeholder_bw);
        options.apply(RequestOptions.centerCropTransform());
        options.error(R.drawable.image_loading_failed);
        options.transforms(new RoundedCorners(12));
        // The placeholder choice depends only on the first photo: a non-empty URL there selects
        // the loading image for every row.
        if (photosList.size()>0){
        if (photosList.get(0).getUrl()!=null){
            if (!photosList.get(0).getUrl().equals("")){
                options.placeholder(R.drawable.loading_image);
            } }  if (position > 0) {
                Glide.with(context).setDefaultRequestOptions(options).load(photosList.get(position - 1).getUrl()).into(holder.image);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onClick:POS " + position);
                        // The slideshow gets the list index, not the adapter position, so adapter
                        // position 3 opens photo index 2.
                        openPhoto(position - 1);
                    }
                });
                holder.menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onClick: "+photosList.get(position - 1).getId());
                        //open dialog to set as profile picture or delete

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Photo Options");

                        builder.setItems(new CharSequence[]
                                        {"Set As Profile Picture", "Delete Photo"
                                        },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Dialog item 0 makes the photo primary and item 1 deletes
                                        // it; both pass the photo's id to the host.
                                        switch (which) {
                                            case 0:
                                                Log.d("bello", "primary photo");
                                                callback.setPrimaryPhoto(photosList.get(position - 1).getId());
                                                 break;
                                            case 1:
                                                callback.deleteDoc(photosList.get(position - 1).getId());
                                                break;
                                        }
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount: "+photosList.size());
        // One extra row for the add card, so an empty list still shows one card.
        return photosList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position==0){
            return 1;
        }
        return 2;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image,  menu;
        public ViewHolder(View view) {
            super(view);
            Log.d(TAG, "ViewHolder: "+photosList.size());
            image =view.findViewById(R.id.imageViewPhoto1);
            menu = view.findViewById(R.id.menu_photo);
        }

    }
    /**
     * Shows a picker over the documents options. Picking one stores its id as docType, reports it
     * with setType and starts the upload. The id must be a decimal integer string, or parseInt
     * throws.
     */
    public void OpenTypeSelector(){
        final GlobalPicker picker = GlobalPicker.newInstance("documents");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "documents");
        picker.setArguments(bundle);
        picker.show(((Activity)context).getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String id) {
                docType = Integer.parseInt(id);
                Log.d(TAG, "onSelectCountry: "+docType);
                picker.dismiss();
                callback.setType(docType);
                uploadPhoto();
            }
        });

    }


    /**
     * position is an index into photosList. The list goes into the bundle as Serializable, so it
     * must be a Serializable implementation such as ArrayList, or the cast fails. Any open
     * slideshow is dismissed first so that only one is shown.
     */
    private void openPhoto(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", (Serializable) photosList);
        bundle.putInt("position", position);
        try {
            if (newFragment != null) {
                newFragment.dismiss();
            }

            newFragment = SlideshowDialogFragment.newInstance();
            newFragment.setContext(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        newFragment.setArguments(bundle);
        // The Context must be an Activity for this cast to work.
        newFragment.show(((Activity) context).getFragmentManager(), "slideshow");
    }

    /**
     * Requests camera and storage access through CheckPermission and, when both are already held,
     * starts the image pick from the host Activity.
     */
    private void uploadPhoto() {
        String[] permissions = new String[]{
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        CheckPermission permission = new CheckPermission(context, MULTIPLE_PERMISSIONS_PHOTO);
        permission.multiProcess(permissions);

        if (permission.hasPermissions(context, permissions)) {
            CropImage.startPickImageActivity((Activity) context);
        } else if (permission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CommonHelper.openAppSettingsPage(context);
                }
            };
        }
    }

    public interface OnCallBack {
        void uploadImage(int docType);
        void setType(int docType);
        void deleteDoc(int id);
        void setPrimaryPhoto(int id);
    }
    /**
     * Sorts the new list in place before rebinding every row, so the caller's list is reordered
     * too.
     */
    public void update(List<Photos> photos) {
        photosList = photos;
        sortPhotos();
        notifyDataSetChanged();
    }
    /**
     * Lets the host close the open slideshow; it does nothing if none was opened.
     */
    public void dismissFragment() {
        if (newFragment != null) {
            newFragment.dismiss();
        }
    }
}
