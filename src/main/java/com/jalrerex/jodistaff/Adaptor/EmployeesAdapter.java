/*
 * Shows a list of Employee records in a RecyclerView, one employee_item row each, and reports row
 * taps to the hosting Context. The constructor requires that Context to implement OnCallback.
 * onCreateViewHolder builds a ViewHolder that finds the row's views once. onBindViewHolder passes
 * the employee at a position to ViewHolder.bind, which fills in the name, the formatted phone
 * number, the sync badge and a circle-cropped photo through Glide. It then wires the row click to
 * openEmpDetails with the employee id. update swaps in a new list and redraws every row.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Employee;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

public class EmployeesAdapter extends RecyclerView.Adapter<EmployeesAdapter.ViewHolder> {
    /**
     * The host Context, cast to OnCallback in the constructor; it receives the id of a tapped row.
     */
    OnCallback callbak;
    LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it live, so the
     * adapter must be notified (update does this) when its contents change.
     */
    List<Employee> employees;
    Gson gson = new Gson();
    private static final String TAG = EmployeesAdapter.class.getSimpleName();

    public EmployeesAdapter(Context context, List<Employee> employees){
        this.context = context;
        this.employees=employees;

        // Fails at construction, rather than on the first tap, when the host cannot receive
        // callbacks.
        if (context instanceof OnCallback) {
            callbak = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public EmployeesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params of the item XML root are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.employee_item, null);
        EmployeesAdapter.ViewHolder holder = new EmployeesAdapter.ViewHolder(view);
        return holder;
    }

    /**
     * Context.getDrawable(int), used inside bind, needs API 21, so both this method and bind carry
     * the LOLLIPOP requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(EmployeesAdapter.ViewHolder holder, final int position){
        final Employee emp = employees.get(position);
        holder.bind(emp, position);

        // A new listener is set on every bind so a recycled row reports the id of the employee it
        // now shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: Adapter "+emp.getId());
                callbak.openEmpDetails(emp.getId());
            }
        });
    }


    @Override
    public int getItemCount(){
        return employees.size();
    }

    public void update(List<Employee> employees) {
        this.employees = employees;
        notifyDataSetChanged();
    }
    public interface OnCallback {
        void openEmpDetails(int id);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView employeeNumber;
        public TextView employeeName;
        public ImageView sync;
        public TextView employeeType;
        public SimpleDraweeView picture;
        public ImageView creatorPicture;

        public ViewHolder(View view){
            super(view);
            // bind loads the photo into creatorPicture, the view found under R.id.picture.
            creatorPicture = view.findViewById(R.id.picture);
            picture = view.findViewById(R.id.emp_picture);
            employeeNumber = view.findViewById(R.id.employee_number);
            employeeName = view.findViewById(R.id.employee_name);
            sync = view.findViewById(R.id.sync_status);
            employeeType = view.findViewById(R.id.employee_type);
        }
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void bind(final Employee emp, final int position) {

            // The middle name is added only when it is non-null, not blank and not the literal
            // text "null"; e.g. "Ann", "null", "Lee" gives "Ann Lee", while "Ann", "Marie", "Lee"
            // gives "Ann Marie Lee". First and last names are used as they are.
            String name = emp.getFirstName();
            if (emp.getMiddleName() != null && !emp.getMiddleName().trim().equals("") && !emp.getMiddleName().trim().equals("null")){
                name += " "+emp.getMiddleName();
            }
            name += " "+emp.getLastName();
            employeeName.setText(name);
            String phoneNumber =  CommonHelper.formatPhoneNumber(emp.getMobileNumber(), emp.getCountryCode());
            employeeNumber.setText(phoneNumber);
            // Set only when a local image file is found on disk; it chooses between the File and
            // the String Glide load below.
            boolean isLocalImage = false;
            // The badge has three states: sync == 1 hides it; otherwise failed == 1 shows a
            // no-network icon that opens the failure message in a dialog, and any other failed
            // value shows the badge with no click action. Each branch sets visibility and listener
            // itself because the ImageView is reused across rows.
            if(emp.getSync() == 1){
                sync.setVisibility(View.GONE);
            }else{
                if(emp.getFailed() == 1){
                    //noNetwork
                    sync.setVisibility(View.VISIBLE);
                    sync.setImageDrawable(context.getDrawable(R.drawable.ic_action_no_network));
                    sync.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null or empty failure message makes the tap do nothing, so no
                            // blank dialog appears.
                            if(emp.getFailureMessage() !=null && !emp.getFailureMessage().equals("")) {
                                new MaterialDialog.Builder(context)
                                        .title("Error Message")
                                        .content(emp.getFailureMessage())
                                        .cancelable(true)
                                        .negativeText("Close")
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .build()
                                        .show();
                            }
                        }
                    });
                }else {
                    sync.setVisibility(View.VISIBLE);
                    // Clearing the listener stops a recycled row that once showed a failure from
                    // still opening that old dialog.
                    sync.setOnClickListener(null);
                    sync.setClickable(false);
                }
            }

            // Photo source priority: an existing local file beats the remote picture, which beats
            // the placeholder; e.g. a local URL whose file is missing falls back to getPicture().
            String image_path = "";

            if(emp.getPicture() != null && !emp.getPicture().equals("")){
                image_path = emp.getPicture();
            }

            if(emp.getLocalImageUrl() != null && !emp.getLocalImageUrl().equals("")) {
                String filePath = emp.getLocalImageUrl().replace("file://", "");
                File imgFile = new File(filePath);
                if (imgFile.exists()) {
                        isLocalImage = true;
                        image_path = filePath;

                }
            }

            if(!image_path.equals("")) {
                Log.d(TAG, "Name -> "+name+" ||| "+image_path);
                // Placeholder and error both use user_loading, so a failed load keeps showing the
                // loading image.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.user_loading);
                options.apply(RequestOptions.circleCropTransform());
                options.error(R.drawable.user_loading);
                if (isLocalImage) {
                    File imgFile = new File(image_path);
                        Glide.with(context)
                                .setDefaultRequestOptions(options)
                                .load(imgFile)
                                .apply(RequestOptions.circleCropTransform())
                                .into(creatorPicture);

                }else {
                    Glide.with(context)
                            .setDefaultRequestOptions(options)
                            .load(image_path)
                            .apply(RequestOptions.circleCropTransform())
                            .into(creatorPicture);
                }

            }else {
                // With no source at all, the placeholder drawable itself is loaded, keeping the
                // same circle crop that real photos get.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.user_loading);
                options.apply(RequestOptions.circleCropTransform());
                options.error(R.drawable.user_loading);
                    Glide.with(context)
                            .setDefaultRequestOptions(options)
                            .load(R.drawable.user_loading)
                            .apply(RequestOptions.circleCropTransform())
                            .into(creatorPicture);
            }
        }
        }
    }
