/*
 * Shows a member's document images in a two-column grid and forwards taps on the upload path to
 * the image picker. The member arrives through the constructor or updateMember, or is restored
 * from Gson JSON in the saved state, and setAdapter rebuilds photosList from its image list
 * whenever the fragment resumes or the member changes. The grid is set up in onActivityCreated
 * only when the "id" argument is positive, so later setAdapter calls depend on that step having
 * found the RecyclerView. setPhotos appends a new photo to the member and re-runs onResume so the
 * grid picks it up. The host must implement
 * MemberBasicDetailsFragment.OnFragmentInteractionListener or onAttach throws.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.Adaptor.DocumentsAdapterGrid;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.Photos;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a member's document images, only entries with type > 0, in a two-column grid. The system
 * recreates fragments through the empty constructor, so members is kept in the saved state and
 * restored on recreation.
 */
@SuppressLint("ValidFragment")
public class MemberUploadDocument extends Fragment {
    private static final String TAG = MemberUploadDocument.class.getSimpleName();
    /**
     * uploadPhoto passes MULTIPLE_PERMISSIONS_PHOTO to CheckPermission, while
     * onRequestPermissionsResult acts only on MULTIPLE_PERMISSIONS.
     */
    private static final int MULTIPLE_PERMISSIONS = 10221;
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    OnCallback callback;
    SharedPreferences sharedPreferences;
SharedPreferences.Editor editor;
    DocumentsAdapterGrid adapter;
    GridLayoutManager glm;
    RecyclerView gridView;
    Intent photoIntent;
    String allOptions;
    Gson gson = new Gson();
    JsonObject type;


    /**
     * Replaced by a fresh instance on each openPhoto call.
     */
    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();

    /**
     * Starts as a new Members so the field is non-null until the constructor, updateMember or a
     * restore replaces it.
     */
    Members members = new Members();
    private TextView documentType;
    private String mParam1;
    private String mParam2;
    private int memId = 0;
    String typeId = "";
    String imgUrlLocal = "";
    private MemberBasicDetailsFragment.OnFragmentInteractionListener mListener;
    int flag = 0, photoId = 0;

    /**
     * Filtered copy of the member's images that the grid shows; setAdapter clears and refills it
     * on every call.
     */
    List<Photos> photosList = new ArrayList<>();
    List<Photos> tempPhotosList = new ArrayList<>();
    int resizeWidth = 1024, resizeHeight = 1024;

    public MemberUploadDocument() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public MemberUploadDocument(Members m) {
        members = m;
        Log.d(TAG, "MemberUploadPhoto: " + members.getImageUrlList().size());
    }

    public static MemberBasicDetailsFragment newInstance(String param1, String param2) {
        MemberBasicDetailsFragment fragment = new MemberBasicDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the JSON written by onSaveInstanceState replaces the default empty member
        // before anything else reads it.
        if (savedInstanceState != null && savedInstanceState.getString("members") != null) {
            members = gson.fromJson(savedInstanceState.getString("members"), Members.class);
        }
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            Log.d(TAG, "onCreate:PHOTOLIST " + photosList.size());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialises the whole member as Gson JSON under "members", the key onCreate reads back.
        outState.putString("members", gson.toJson(members));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        // Bundle.getInt returns 0 when "id" is absent, and then the memId > 0 branch below is
        // skipped, leaving gridView unset.
        memId = getArguments().getInt("id");
        allOptions = sharedPreferences.getString("OPTIONS", "");
        // An absent "OPTIONS" reads as "", which Gson parses to null; type is then left null.
        JsonObject parsedOptions = gson.fromJson(allOptions, JsonObject.class);
        // type comes from the "type" member of the parsed options JSON.
        type = parsedOptions != null ? parsedOptions.getAsJsonObject("type") : null;
        Log.d(TAG, "Memb Id Personal==>" + memId);
        Database.initiate(getContext());
        if (memId > 0) {
            gridView = getView().findViewById(R.id.documentsGridList);
            glm = new GridLayoutManager(getContext(), 2);
            gridView.setLayoutManager(glm);
            setAdapter();
        }
    }


    /**
     * Hands photosList and the approval flag to the slideshow through its arguments. Each call
     * tries to dismiss the current slideshow and build a new one; if any step inside the try
     * throws, the rest is skipped and the existing instance is shown with the new arguments.
     */
    private void openPhoto(int isApproved) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", (Serializable) photosList);
        bundle.putInt("isApproved", isApproved);
        try {
            newFragment.dismiss();
            newFragment = SlideshowDialogFragment.newInstance();
            newFragment.setContext(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        newFragment.setArguments(bundle);
        newFragment.show(getActivity().getFragmentManager(), "slideshow");
    }


    private void uploadPhoto() {
        // CheckPermission first requests camera and storage access; the picker starts on the host
        // activity only if both are already held, which requires the context to be an Activity for
        // the cast.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission pcs = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        pcs.multiProcess(permissions);
        if (pcs.hasPermissions(getContext(), permissions)) {
            CropImage.startPickImageActivity((Activity) getContext());
        } else if (pcs.isDNDOn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CommonHelper.openAppSettingsPage(getContext());
                    }
                };

            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Gson gson = new Gson();
        // For this request code the permissions and results are logged as JSON and the image
        // picker is then launched.
        if (requestCode == MULTIPLE_PERMISSIONS) {
            Log.d(TAG, "onRequestPermissionsResult");
            Log.d(TAG, gson.toJson(permissions));
            Log.d(TAG, gson.toJson(grantResults));
            CropImage.startPickImageActivity((Activity) getContext());

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflates the layout; the grid is looked up later through getView in
        // onActivityCreated, once this view exists.
        sharedPreferences = this.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.fragment_member_document_info, container, false);

        return view;
    }

    public void onButtonPressed(Uri uri) {



        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without this listener throws, so a missing interface shows up at
        // once rather than at the first button press.
        if (context instanceof MemberBasicDetailsFragment.OnFragmentInteractionListener) {
            mListener = (MemberBasicDetailsFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    /**
     * Swaps in the new member and rebuilds the grid through setData.
     */
    public void updateMember(Members mem) {
        members = mem;
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after onActivityCreated, so when memId > 0 the grid exists and is refreshed from
        // the current member each time the fragment returns to the foreground.
        setAdapter();
    }

    private void setData() {
        try {
            setAdapter();

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.pro_image_placeholder_bw);
            requestOptions.apply(RequestOptions.centerCropTransform());
            requestOptions.error(R.drawable.image_loading_failed);
            requestOptions.transforms(new RoundedCorners(12));
            Log.d(TAG, "setData: URL " + members.getImageUrl());

            // A non-empty "P_P" preference is parsed as a Uri and kept in imgUrlLocal as a string.
            if (!sharedPreferences.getString("P_P", "").equals("")) {
                Uri uri = Uri.parse(sharedPreferences.getString("P_P", ""));
                imgUrlLocal = uri.toString();
                Log.d("INSIDE", "uri : " + uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void setAdapter() {
        // Cleared first so repeated calls never duplicate entries. For an image list with types 0,
        // 2 and 1, photosList ends with the type-2 and type-1 entries in that order. When memId
        // was not positive gridView was never assigned, and setAdapter then reaches the catch
        // instead of attaching an adapter.
        photosList.clear();
        try {

            if (members != null) {
                Log.d(TAG, "onResume: NNNNNN" + members.getImageUrlList().size());
                // Only entries with a document type are shown in this grid
                for (int i = 0; i < members.getImageUrlList().size(); i++) {
                    if(members.getImageUrlList().get(i).getType()>0)
                    photosList.add(members.getImageUrlList().get(i));
                }
                Log.d(TAG, "onResume: " + photosList.size());
                // The first call creates the adapter over photosList; later calls pass the
                // refilled list to the existing adapter's update.
                if (adapter != null) {
                    adapter.update(photosList);

                } else {
                    adapter = new DocumentsAdapterGrid(getContext(), photosList);
                }
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateData() {


    }


    interface OnCallback {
        public void setFlag(int flg, int photoId, int isVisible);

        public void verifyMember(String value);


    }

    /**
     * The new photo goes into the member's image list, not photosList, so both log lines print the
     * same size; the onResume call at the end rebuilds photosList. A photo with type 0 is
     * therefore stored on the member but never appears in this grid, while type 3 does.
     */
    public void setPhotos( String url, int type, int id, int isApproved) {
        Photos photo1 = new Photos();
        Log.d(TAG, "setPhotos: " + url + " " + type);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.profile);
        requestOptions.apply(RequestOptions.noTransformation());
        requestOptions.error(R.drawable.profile);

        photo1.setUrl(url);
        photo1.setId(id);
        photo1.setType(type);
        photo1.setIsApproved(isApproved);

        Log.d(TAG, "setPhotos:B " + photosList.size());



        // Mutates the member held by this fragment, so the photo is also included in the next
        // onSaveInstanceState JSON.
        members.getImageUrlList().add(photo1);
        Log.d(TAG, "setPhotos:A " + photosList.size());
        onResume();

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
