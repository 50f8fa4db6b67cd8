/*
 * Shows a grid whose first cell is an "Upload Doc" card and whose other cells are documents from a
 * Photos list. Each document cell shows a type label, an approval badge and a delete button, and a
 * tap opens DocumentsDetails. Tapping the upload card opens a GlobalPicker of document types; the
 * chosen type goes to the host through setType, and then the image picker activity starts after a
 * permission check. Type labels come from the "documents" object inside the JSON stored under
 * "OPTIONS" in shared preferences. The host Context must implement OnCallBack and be an Activity,
 * because several steps cast it to one.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Documents;
import com.jalrerex.jodistaff.model.Photos;
import com.jalrerex.jodistaff.ui.DocumentsDetails;
import com.jalrerex.jodistaff.ui.GlobalPicker;
import com.jalrerex.jodistaff.ui.SlideshowDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class DocumentsAdapterGrid extends RecyclerView.Adapter<DocumentsAdapterGrid.ViewHolder> {

    private static final String TAG = "DocumentsAdapterGrid";
    List<Documents> documents;
    private static final int MULTIPLE_PERMISSIONS = 10221;
    /**
     * Request code given to CheckPermission when asking for camera and storage access before
     * picking an image.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;


    private static final String PREF_NAME = "USER_PREFERENCES";
    Gson gson = new Gson();

    SharedPreferences sharedPreferences;
    Context context;


    List<Photos> photosList;
    /**
     * Created up front so openPhoto always has a previous dialog to dismiss before showing a fresh
     * instance.
     */
    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
    OnCallBack callback;
    String allOptions;
    JsonObject typeOptions;
    /**
     * Holds the document type chosen in the picker. onBindViewHolder also writes it, so between a
     * bind and a pick it holds the type of the last bound card that had a known label.
     */
    int docType = 0;

    /**
     * Implemented by the host Context. setType receives the picked type and deleteDoc the id of
     * the document whose delete icon was tapped.
     */
    public interface OnCallBack {
        void uploadImage(int type);
        void deleteDoc(int id);
        void setType(int type);
    }


    /**
     * Expects OPTIONS to hold a JSON object with a "documents" object that maps type ids, as
     * strings such as "5", to labels. If nothing is stored, fromJson of the empty default gives
     * null and reading "documents" from it fails.
     */
    public DocumentsAdapterGrid(Context context, List<Photos> photosList) {
        this.photosList = photosList;
        Log.d(TAG, "DocumentsAdapterGrid1: " + this.photosList.size());
        this.context = context;
        if (context instanceof OnCallBack) {
            callback = (OnCallBack) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");
        JsonObject options = gson.fromJson(allOptions, JsonObject.class);
        typeOptions = options.getAsJsonObject("documents");
        Log.d(TAG, "DocumentsAdapterGrid2: " + this.photosList.size());


    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 1 is the upload card; its click listener is attached once here because the
        // card shows no per-row data.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_card, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenTypeSelector();
                }
            });
            TextView textView = view.findViewById(R.id.upload_photo_text);
            textView.setText("Upload Doc");

        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.document_card, parent, false);

        }

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The options combine a black-and-white placeholder, a failure image, center cropping and
        // 12-pixel rounded corners for every document cell.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.pro_image_placeholder_bw);
        options.apply(RequestOptions.centerCropTransform());
        options.error(R.drawable.image_loading_failed);
        options.transforms(new RoundedCorners(12));

        // With an empty list only the upload card exists, so nothing is bound for it here.
        if (photosList.size() > 0) {
            // When the first document has a non-empty URL, every document cell uses the
            // loading_image placeholder instead.
            if (photosList.get(0).getUrl() != null && !photosList.get(0).getUrl().equals("")) {
                options.placeholder(R.drawable.loading_image);
            }
            // Position 0 is the upload card, so documents start at index position - 1
            if (position > 0) {
                // For example, with three documents getItemCount is 4, and position 2 loads the
                // URL of photosList.get(1).
                Glide.with(context).setDefaultRequestOptions(options)
                        .load(photosList.get(position - 1).getUrl())
                        .into(holder.doc);
                // The label and approval badge are updated only for a non-zero type.
                if (photosList.get(position - 1).getType() != 0) {
                    String typeId = String.valueOf(photosList.get(position - 1).getType());
                    Log.d(TAG, "onBindViewHolder: "+ typeOptions.toString());
                    Log.d(TAG, "onBindViewHolder: "+ typeId);
                    // Types are looked up by their string form, so type 5 reads the "5" entry; a
                    // type absent from the options leaves the label text unchanged.
                    if (typeOptions.has(typeId)) {
                        holder.docLable.setText(typeOptions.get(typeId).getAsString());
                        docType = Integer.parseInt(typeId);
                    }
                    // Any positive approval value shows the status badge; 0 or below hides it.
                    if (photosList.get(position - 1).getIsApproved() > 0) {
                        holder.status.setVisibility(View.VISIBLE);

                    } else {
                        holder.status.setVisibility(View.GONE);
                    }
                }
                // Passes the document's id, approval flag, URL, member id and type as extras to
                // DocumentsDetails.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DocumentsDetails.class);
                        intent.putExtra("id", photosList.get(position - 1).getId());
                        intent.putExtra("isApproved", photosList.get(position - 1).getIsApproved());
                        intent.putExtra("url", photosList.get(position - 1).getUrl());
                        intent.putExtra("memberId", photosList.get(position - 1).getMemId());
                        intent.putExtra("type", photosList.get(position - 1).getType());
                        context.startActivity(intent);

                    }
                });
                // Only the document id is reported to the host; the adapter does not change its
                // list, so the cell stays until update is called with a new list.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onClick: " + photosList.get(position - 1).getId());
                        callback.deleteDoc(photosList.get(position - 1).getId());
                    }
                });


            }
        }


    }

    @Override
    public int getItemCount() {


        // One extra item for the upload card at position 0, so an empty list still yields a single
        // cell.
        return photosList.size() + 1;

    }

    /**
     * Opens the document type picker, with the "documents" option key given both to newInstance
     * and in the arguments bundle.
     */
    public void OpenTypeSelector(){
        final GlobalPicker picker=GlobalPicker.newInstance("documents");
        Bundle bundle=new Bundle();
        bundle.putString("optionKey","documents");
        picker.setArguments(bundle);
        picker.show(((Activity) context).getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String countryName, String countryCode) {
                // The picker's code value is the type id as a string and is parsed to an int; a
                // non-numeric code would throw NumberFormatException.
                docType=Integer.parseInt(countryCode);
                Log.d(TAG, "onSelectCountry: "+docType);
                picker.dismiss();
                // setType runs before the image picker starts, so the host has the type before the
                // picked image comes back.
                callback.setType(docType);
                uploadPhoto();
            }
        });

    }

    /**
     * Passes the whole list and a start index to the slideshow, replacing the previous dialog so
     * only one is shown.
     */
    private void openPhoto(final int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", (Serializable) photosList);
        bundle.putInt("position", position);

        // If dismissing throws, the exception is printed and the old instance is kept and shown
        // again.
        try {
            newFragment.dismiss();
            newFragment = SlideshowDialogFragment.newInstance();
            newFragment.setContext(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        newFragment.setArguments(bundle);
        newFragment.show(((Activity) context).getFragmentManager(), "slideshow");
    }

    private void uploadPhoto() {
        // Both camera and external storage write access are requested before the image picker can
        // open.
        String[] permissionArrays=new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        CheckPermission checkPermission=new CheckPermission(context, MULTIPLE_PERMISSIONS_PHOTO);

        checkPermission.multiProcess(permissionArrays);
       // multiProcess issues the request first, and the picker starts only if both permissions are
       // already granted at this check.
       if (checkPermission.hasPermissions(context, permissionArrays)) {
            CropImage.startPickImageActivity(((Activity) context));
        } else {
            if (checkPermission.isDNDOn()) {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonHelper.openAppSettingsPage(context);
                        }
                   };
                }
            }
        }
    }


    /**
     * The list reference is replaced and every cell is redrawn, including the upload card.
     */
    public void update(List<Photos> photosList) {
        this.photosList = photosList;
        notifyDataSetChanged();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView doc, status, delete;
        public TextView docLable;

        public ViewHolder(View view) {
            super(view);

            doc = view.findViewById(R.id.imageViewPhoto1);
            docLable = view.findViewById(R.id.doc_lable);
            status = view.findViewById(R.id.documentStatus);
            delete= view.findViewById(R.id.delete_doc);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the upload card (type 1); every other position is a document card
        // (type 2).
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }




}
