/*
 * Shows College items as rows of name and city and passes the id of a tapped college to the host
 * Context. The host must implement OnCallback, or the constructor throws. update replaces the list
 * and redraws all rows.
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

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.College;
import com.google.gson.Gson;

import java.util.List;

public class CollegeAdapter extends RecyclerView.Adapter<CollegeAdapter.ViewHolder> {
    private static final String TAG = "CollegeAdapter";
   List<College> colleges;
    LayoutInflater inflater;
    private Context context;
    Gson gson=new Gson();
    OnCallback callbak;


    public CollegeAdapter(Context context, List<College> colleges){
        this.context=context;
        this.colleges=colleges;
        // The interface is checked at construction, so a host without OnCallback fails right away
        // instead of on the first click.
        if (context instanceof OnCallback) {
            callbak = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // The row is inflated from the adapter's own context with no parent view.
      View view=  LayoutInflater.from(context).inflate(R.layout.college_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    // Kept final so the click listener reports the college bound at this position.
    final College college=colleges.get(position);
    holder.bind(college,position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: " + "Adapter " + college.getId());
                // Only the college id reaches the host, through openDetails.
                callbak.openDetails(college.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return colleges.size();
    }

    public void update(List<College> colleges) {
        this.colleges = colleges;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
      public TextView collegeName;
      public TextView cityName;
      public ImageView sync;

      public ViewHolder(View view){
          super(view);
          collegeName=view.findViewById(R.id.college_name);
          cityName=view.findViewById(R.id.city_name);


      }
        /**
         * position is accepted but not read; only the name and the city name are set.
         */
        public void bind(College college, int position) {
            collegeName.setText(college.getName());
            cityName.setText(college.getCityName());

        }
    }
    /**
     * Implemented by the host Context; openDetails receives the id of the tapped college.
     */
    public interface OnCallback{
        void openDetails(int id);
    }

}
