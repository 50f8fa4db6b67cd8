/*
 * Shows a member's photos in a two-column grid and lets staff send them for verification through
 * the host activity. The host must implement both OnCallback and
 * MemberBasicDetailsFragment.OnFragmentInteractionListener, and the arguments must carry an "id".
 * On each resume, setAdapter rebuilds photosList from the member's image list, and setData then
 * shows or hides the verify button. setPhotos appends a photo to the member and runs the same
 * refresh. members is the shared state: it comes from the constructor or the update methods, and
 * it is written as Gson JSON into the saved state, from which onCreate restores it.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.Adaptor.PhotosAdapterGrid;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.Photos;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lint's ValidFragment check is suppressed because of the constructor that takes a Members. When
 * the system recreates the fragment it uses the no-arg constructor, so members is kept in the
 * saved state and restored on recreation.
 */
@SuppressLint("ValidFragment")
public class MemberUploadPhoto extends Fragment {


    PhotosAdapterGrid adapter;
    RecyclerView gridView;
    OnCallback callback;
    GridLayoutManager glm;
    Button approveBtn;
    private static final String TAG = MemberUploadPhoto.class.getSimpleName();
    Gson gson = new Gson();
    /**
     * Created once when the field is initialized; onResume gives this same instance the current
     * context each time.
     */
    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private final static String PREF_NAME = "USER_PREFERENCES";
    /**
     * Keys photos of type 0 by their id, so repeated ids collapse to one grid cell. It is rebuilt
     * on every setAdapter call.
     */
    Map<Integer, Photos> photosMap = new HashMap<Integer, Photos>();
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Starts as an empty Members so that setData and setAdapter have an object before one is
     * supplied. The constructor, updateMember, setUpdatedData or a restored state replace it.
     */
    Members members = new Members();
    private static final int MULTIPLE_PERMISSIONS = 10221;
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    private MemberBasicDetailsFragment.OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;

    /**
     * Read from the "id" argument in onActivityCreated. Only a positive value sets up the grid's
     * layout manager.
     */
    private int memId = 0;
    String allOptions;
    String imgUrlLocal = "";
    Intent photoIntent;
    int photoId = 0;
    /**
     * The rows shown in the grid and counted by the approve button. It is rebuilt from photosMap
     * on every refresh.
     */
    List<Photos> photosList = new ArrayList<>();
    int resizeWidth = 1024;
    int resizeHeight = 1024;

    @SuppressLint("ValidFragment")
    public MemberUploadPhoto(Members members) {
        this.members = members;
    }

    public MemberUploadPhoto() {
        // Required empty public constructor
    }


    /**
     * Builds a MemberBasicDetailsFragment and stores param1 and param2 in its arguments under
     * ARG_PARAM1 and ARG_PARAM2.
     */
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
        // A saved JSON copy replaces the member, because after recreation the no-arg constructor
        // leaves only the empty default.
        if (savedInstanceState != null && savedInstanceState.getString("members") != null) {
            members = gson.fromJson(savedInstanceState.getString("members"), Members.class);
        }
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole member, image list included, is written as JSON so that onCreate can rebuild
        // it after recreation.
        outState.putString("members", gson.toJson(members));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sharedPreferences must be set here before setData runs, since setData reads the "P_P"
        // entry from it.
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The arguments must be present. A missing "id" reads as 0, which skips the grid setup
        // below.
        memId = getArguments().getInt("id");
        Log.d(TAG, "Memb Id Personal==>" + memId);
        Database.initiate(getContext());
        // The host must implement both interfaces: onAttach already required the listener, and
        // this check requires OnCallback, whose verifyMember the approve button calls.
        if (getContext() instanceof OnCallback) {
            callback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        approveBtn = (Button) getView().findViewById(R.id.approve_button);
        if (memId > 0) {
            gridView = (RecyclerView) getView().findViewById(R.id.photossGridList);
            glm = new GridLayoutManager(getContext(), 2);
            gridView.setLayoutManager(glm);
        }

        approveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inclusive range on the grid rows after duplicates are removed. With 2 photos the
                // error toast shows. With 3 or 30, the verifyPhotos path and flag 3 go to the
                // host. With 31 the toast shows again.
                if (photosList.size() >= 3 && photosList.size() <= 30) {
                    callback.verifyMember("members/verifyPhotos", 3);
                } else {
                    Toasty.error(getContext(), "Please select Photos Between 3 to 30", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setAdapter() {
        // Both collections are cleared first, so repeated refreshes rebuild from members instead
        // of adding to earlier rows.
        photosList.clear();
        photosMap.clear();
        try {
            if (members != null) {

                // Only entries of type 0 enter the map, and a later entry with the same id
                // overwrites an earlier one. Example: type-0 ids 5, 7, 5 give a map of two
                // entries, and the second id-5 photo is the one kept.
                for (int j = 0; j < members.getImageUrlList().size(); j++) {
                    if (members.getImageUrlList().get(j).getType() == 0) {
                        photosMap.put(members.getImageUrlList().get(j).getId(), members.getImageUrlList().get(j));
                    }
                }
                Log.d(TAG, "setAdapter: mapSize:" + photosMap.size());

                // The list follows HashMap iteration order, not the order of the member's image
                // list.
                Iterator it = photosMap.entrySet().iterator();
                while (it.hasNext()) {

                    Map.Entry pair = (Map.Entry) it.next();

                    photosList.add((Photos) pair.getValue());


                }
                Log.d(TAG, "onResume: NNNNNN" + members.getImageUrlList().size());
                Log.d(TAG, "onResume: " + photosList.size());

                // The adapter is created once and later receives new lists through update. Either
                // way it is attached to the grid and notified.
                if (adapter != null) {
                    adapter.update(photosList);
                } else {
                    adapter = new PhotosAdapterGrid(getContext(), photosList);
                }

                // Any exception in this block is printed and the refresh stops there, for example
                // one from a null image list or from a gridView that was never set.
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPhoto(int isPhotoVerified) {
        Bundle args = new Bundle();
        args.putSerializable("images", (Serializable) photosList);
        args.putInt("isApproved", isPhotoVerified);
        try {
            newFragment.dismiss();
            newFragment = SlideshowDialogFragment.newInstance();
            newFragment.setContext(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        newFragment.setArguments(args);
        newFragment.show(getActivity().getFragmentManager(), "slideshow");
    }

    private void uploadPhoto() {
        String[] photoPermissions = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission checkPermissionsPhoto = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        checkPermissionsPhoto.multiProcess(photoPermissions);
        if (checkPermissionsPhoto.hasPermissions(getContext(), photoPermissions)) {
            CropImage.startPickImageActivity((Activity) getContext());
        } else if (checkPermissionsPhoto.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonHelper.openAppSettingsPage(getContext());

                }
            };
        }
    }

    /**
     * Only MULTIPLE_PERMISSIONS is handled. It opens the picker whatever the grant results are.
     * Other codes do nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Gson gson = new Gson();
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                Log.d(TAG, "onRequestPermissionsResult");
                Log.d(TAG, gson.toJson(permissions));
                Log.d(TAG, gson.toJson(grantResults));
                CropImage.startPickImageActivity((Activity) getContext());
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_member_personal_info, container, false);
    }

    /**
     * Forwards to the host listener only while attached; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Asks the adapter to dismiss its fragment on every pause. Nothing happens before the
        // adapter exists.
        if (adapter != null) {
            adapter.dismissFragment();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement this listener, or attaching fails with a
        // RuntimeException.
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
        mListener = null;
    }

    /**
     * Replaces the member and refreshes only the button and preference state through setData; the
     * grid changes on the next onResume. setData needs approveBtn and sharedPreferences, so this
     * call must come after onActivityCreated.
     */
    public void updateMember(Members member) {
        this.members = member;
        setData();
    }

    /**
     * Stores the member without touching any view. The next onResume shows it.
     */
    public void setUpdatedData(Members updatedData) {
        this.members = updatedData;
    }

    @Override
    public void onResume() {
        super.onResume();
        newFragment.setContext(getContext());
        photosList.clear();
        setAdapter();
        setData();
    }

    private void setData() {
        // A positive isPhotosVerified hides the button. Zero or a negative value shows it with the
        // "Verify Photos" label in black.
        if (members.getIsPhotosVerified() > 0) {
            Log.d(TAG, "setData: if" + members.getIsPhotosVerified());
            approveBtn.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "setData: if" + members.getIsPhotosVerified());

            approveBtn.setVisibility(View.VISIBLE);
            approveBtn.setText("Verify Photos");
            approveBtn.setTextColor(Color.BLACK);
        }
        try {
            RequestOptions options = new RequestOptions();
            // set placeholder image
            options.placeholder(R.drawable.pro_image_placeholder_bw);
            options.apply(RequestOptions.centerCropTransform());
            // on error, show this image
            options.error(R.drawable.image_loading_failed);
            options.transforms(new RoundedCorners(12));
            Log.d(TAG, "setData: URL " + members.getImageUrl());
            // A non-empty "P_P" preference is parsed as a URI and kept as a string in imgUrlLocal.
            // An empty or absent value leaves imgUrlLocal unchanged.
            if (!sharedPreferences.getString("P_P", "").equals("")) {
                Uri uri = Uri.parse(sharedPreferences.getString("P_P", ""));
                imgUrlLocal = uri.toString();
                Log.d("INSIDE", "uri : " + uri);
            }

        } catch (Exception E) {
            E.printStackTrace();
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public interface OnCallback {
        void verifyMember(String url, int flag);

        void setFlag(int memId, int flagId, int enumFlag);
    }


    /**
     * The new Photos carries only the path and the id, and it is appended to the member's image
     * list rather than to photosList. It reaches the grid only through setAdapter's type-0 filter,
     * where a photoId already in the map is replaced by this later entry.
     */
    public void setPhotos(String path, int photoId) {
        Photos photos = new Photos();

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.profile);
        options.apply(RequestOptions.noTransformation());
        // on error, show this image
        options.error(R.drawable.profile);
        photos.setUrl(path);
        photos.setId(photoId);
        Log.d(TAG, "setPhotos:B " + photosList.size());
        members.getImageUrlList().add(photos);
        Log.d(TAG, "setPhotos:A " + photosList.size());
        // Runs the resume refresh directly so the grid and the button reflect the appended photo
        // at once.
        onResume();
    }
}
