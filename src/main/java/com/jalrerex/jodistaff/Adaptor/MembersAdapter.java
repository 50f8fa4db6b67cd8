/*
 * Feeds a RecyclerView with one row per member from a list the caller owns, and sends row events
 * back to the hosting Context through OnCallback. onBindViewHolder reads the member at the
 * position, asks for more data when the last row is bound, and wires tap and long-press handlers.
 * ViewHolder.bind fills in the row's name, phone, sync icon, picture and badges. Selection is
 * stored on each Members object rather than on the view, so it survives recycling. The host
 * switches taps between opening details and toggling selection with setClickFlag, and stops paging
 * with setMoreDataAvailable.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.ViewHolder> {
    List<Members> members;
    /**
     * While true, binding the last row requests another page. It stays true until the host calls
     * setMoreDataAvailable(false), so each rebind of the last row asks again.
     */
    boolean isMoreDataAvailable=true;
    LayoutInflater inflater;
    Gson gson = new Gson();
    /**
     * This is the hosting Context cast to OnCallback in the constructor, and every row event goes
     * through it.
     */
    OnCallback callbak;
    /**
     * Gates the "Updated" label in bind; if false, that label is always hidden.
     */
    boolean showUpdateBadge = false;

    /**
     * When false, a tap opens member details. When true, a tap toggles selection just as a long
     * press does.
     */
    boolean clickFlag = false;


    private Context context;
    private static final String TAG= MembersAdapter.class.getSimpleName();


    /**
     * The Context must implement OnCallback or construction fails with a RuntimeException. The
     * list is held by reference, not copied.
     */
    public MembersAdapter(Context context, List<Members> members, boolean showUpdateBadge) {
        this.context = context;
        this.members = members;
        this.showUpdateBadge = showUpdateBadge;
        if(context instanceof OnCallback){
            callbak= (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()+ " must implement OnFragmentInteractionListener");
        }

    }

    // Inflate the row view
    @Override
    public MembersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.member_item, null);
        MembersAdapter.ViewHolder myViewHolder = new MembersAdapter.ViewHolder(view);
        return myViewHolder;
    }
    /**
     * bind calls Context.getDrawable, which needs API 21, so the caller carries the same
     * requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final MembersAdapter.ViewHolder holder, final int position) {

        Log.d(TAG, "onBindViewHolder: "+members.size()+" "+position);
        // With 20 members, binding position 19 calls onLoadMoreData with that member's id, which
        // the host can use as a paging cursor.
        if(position==members.size()-1&&isMoreDataAvailable){
            Log.d(TAG, "onBindViewHolder:position:: "+position);
            callbak.onLoadMoreData(members.get(position).getId());
        }
        // The memberType field shows the formatted update time of the member.
        holder.memberType.setText("Updated On : "+ CommonHelper.formatFullDateProper(members.get(position).getUpdatedAt()));
        final Members mem = members.get(position);
        holder.bind(mem,position);

        // The background is recomputed from the model on every bind, so a recycled view never
        // keeps another member's highlight.
        holder.itemView.setBackgroundColor(mem.isSelected() ? Color.parseColor("#FFFACD") : Color.WHITE);
        // A long press always toggles selection, whatever clickFlag is. It reports the new state
        // as selectId or removeId and repaints only this row.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mem.setSelected(!mem.isSelected());
                if(mem.isSelected()) {
                    callbak.selectId(mem.getId());
                } else {

                    callbak.removeId(mem.getId());
                }

                holder.itemView.setBackgroundColor(mem.isSelected() ? Color.parseColor("#FFFACD") : Color.WHITE);

                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Adapter "+mem.getId());
                // In selection mode a tap does the same toggle as a long press, so the host's id
                // set stays in step with each member's selected flag.
                if(!clickFlag){
                    callbak.openMemDetails(mem.getId());

                } else {

                    mem.setSelected(!mem.isSelected());
                    if(mem.isSelected()) {
                        callbak.selectId(mem.getId());
                    } else {

                        callbak.removeId(mem.getId());
                    }

                    holder.itemView.setBackgroundColor(mem.isSelected() ? Color.parseColor("#FFFACD") : Color.WHITE);

                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public class ViewHolder  extends  RecyclerView.ViewHolder{
        public ImageView creatorPicture;
        public SimpleDraweeView picture;
        public TextView memberNumber, memberName,  memberVerification,memberType,memberUpdated;
        public ImageView sync;
        public ImageView email;
        public ImageView unverifiedDoc;
        public TextView unverifiedDocCount;
        public LinearLayout unverifiedDocCont;

        public ViewHolder(View view){
            super(view);
            creatorPicture = (ImageView) view.findViewById(R.id.picture);
            picture = (SimpleDraweeView) view.findViewById(R.id.emp_picture);
            memberNumber = (TextView) view.findViewById(R.id.employee_number);
            memberName = (TextView) view.findViewById(R.id.employee_name);
            sync = (ImageView) view.findViewById(R.id.sync_status);
            email = (ImageView) view.findViewById(R.id.email_not_verified);
            unverifiedDoc = (ImageView) view.findViewById(R.id.doc_not_verified);
            unverifiedDocCount = (TextView) view.findViewById(R.id.doc_count);
            unverifiedDocCont = (LinearLayout) view.findViewById(R.id.document_container);
            memberType = (TextView) view.findViewById(R.id.employee_type);
            memberVerification = (TextView) view.findViewById(R.id.employee_verification);
            memberUpdated = (TextView) view.findViewById(R.id.member_updated);
        }
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void bind (final Members mem, final int position ) {
            Log.d(TAG, gson.toJson(mem));
            String name = mem.getFirstName();
            // The middle name is added only if it is non-null and, once trimmed, neither empty nor
            // the literal text "null".
            if(mem.getMiddleName()!=null&&!mem.getMiddleName().trim().equals("")&&!mem.getMiddleName().trim().equals("null")){
                name += " "+mem.getMiddleName();
            }
            name += " "+mem.getLastName();
            // For id 12 with names "Ann", " ", "Lee", the row reads "JO12 - Ann Lee".
            memberName.setText(("JO"+mem.getId()+" - "+name));
            String phone = CommonHelper.formatPhoneNumber(mem.getMemberMobileNumber(), mem.getCountryCodeMobile());
            memberNumber.setText((phone));
            // The icon is hidden when sync is 1. It shows the no-network icon with a tappable
            // error dialog when failed is 1. In any other case it is visible but not clickable.
            if(mem.getSync()==1){
                sync.setVisibility(View.GONE);
            }else if(mem.getFailed()==1){
                sync.setVisibility(View.VISIBLE);
                sync.setImageDrawable(context.getDrawable(R.drawable.ic_action_no_network));

                sync.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No dialog opens if the failure message is null or empty.
                        if(mem.getFailureMessage()!=null&&!mem.getFailureMessage().equals("")){
                            new MaterialDialog.Builder(context)
                                    .title("Error Message")
                                    .content(mem.getFailureMessage())
                                    .cancelable(true).negativeText("Close").onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                                    .build().show();

                        }

                    }
                });
            } else {
                sync.setVisibility(View.VISIBLE);
                // Clearing the listener matters because a recycled view may still hold the dialog
                // listener from a failed member bound earlier.
                sync.setOnClickListener(null);
                sync.setClickable(false);
            }
            String picture = "";
            boolean readLocalImage = false;
            // The remote picture is the default. An existing local file from imageUrl replaces it,
            // and readLocalImage then makes Glide load a File instead of a string.
            if(mem.getPicture()!=null&&!mem.getPicture().equals("")){
                picture = mem.getPicture();
            }
            if(mem.getImageUrl()!=null&&!mem.getImageUrl().equals("")) {
                String local_picture = mem.getImageUrl();
                local_picture =  local_picture.replace("file://","");
                File file = new File(local_picture);
                if(file.exists()){
                    picture = local_picture;
                    readLocalImage = true;
                }
            }
            Log.d(TAG, String.valueOf(mem.getImageUrl()) );
            ImageView employeePicture = creatorPicture;
            if(!picture.equals("")) {
                Log.d(TAG, "Name -> " + name + " ||| " + picture);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.user_loading);
                requestOptions.apply(RequestOptions.circleCropTransform());
                requestOptions.error(R.drawable.user_loading);
                if(readLocalImage) {
                    File file = new File(picture);
                    Glide.with(context).setDefaultRequestOptions(requestOptions).load(file).apply(RequestOptions.circleCropTransform()).into(employeePicture);
                } else {
                    Glide.with(context).setDefaultRequestOptions(requestOptions).load(picture).apply(RequestOptions.circleCropTransform()).into(employeePicture);

                }

            }else {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.user_loading);
                requestOptions.apply(RequestOptions.circleCropTransform());
                requestOptions.error(R.drawable.user_loading);
                Glide.with(context).setDefaultRequestOptions(requestOptions).load(R.drawable.user_loading).apply(RequestOptions.circleCropTransform()).into(employeePicture);
            }

            // The label applies only to a verified member whose basic info, pastor or photo check
            // is not 1. Even then it appears only if showUpdateBadge is true.
            if(mem.getVerified()==1&&(mem.getIsBasicInfoVerified()!=1||mem.getIsPastorVerified()!=1||mem.getIsPhotosVerified()!=1)){
                memberUpdated.setVisibility(View.VISIBLE);
                memberUpdated.setText("Updated" );
                if(showUpdateBadge){
                    memberUpdated.setVisibility(View.VISIBLE);
                } else {
                    memberUpdated.setVisibility(View.GONE);
                }
            } else {
                memberUpdated.setVisibility(View.GONE);
            }
            // The email-warning icon is hidden for any value above 0, not only for 1.
            if(mem.getIsEmailVerified()>0){
                email.setVisibility(View.GONE);
            }else {
                email.setVisibility(View.VISIBLE);
            }
            if(mem.getUnverifiedDocCount()>0){
                unverifiedDocCont.setVisibility(View.VISIBLE);
                // The count is turned into a String because TextView.setText(int) would treat the
                // number as a resource id.
                unverifiedDocCount.setText(""+mem.getUnverifiedDocCount());
            } else {
                unverifiedDocCont.setVisibility(View.GONE);

            }
        }

    }
    /**
     * This swaps in the caller's list and redraws every row, so selection flags on the new objects
     * decide the highlights.
     */
    public void update(List<Members> results){
        members= results;
        notifyDataSetChanged();
    }

    /**
     * These events are sent to the host: openMemDetails on tap, selectId and removeId on selection
     * changes, and onLoadMoreData with the last row's id.
     */
    public interface OnCallback{
        public void openMemDetails(int id);
        public void selectId(int id);
        public void removeId(int id);
        public void onLoadMoreData(int id);
    }


    /**
     * Only the flag is stored; rows already on screen pick it up on their next tap, with no redraw
     * needed.
     */
    public void setClickFlag(boolean val){

        if(val){
            Log.d(TAG, "Set Click Flag TRUE" );
        } else {
            Log.d(TAG, "Set Click Flag FALSE" );
        }
        clickFlag = val;
    }

    /**
     * Call this with false once a page comes back short, otherwise binding the last row keeps
     * requesting data.
     */
    public void setMoreDataAvailable(boolean val){
        isMoreDataAvailable = val;


    }
}
