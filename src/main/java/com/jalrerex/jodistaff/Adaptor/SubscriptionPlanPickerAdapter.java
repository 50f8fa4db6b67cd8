/*
 * Feeds a list-style picker with subscription plans and groups them visually under category
 * headings. getView reuses recycled rows through a Cell holder kept in the view tag. It then shows
 * a category title only when a plan starts a new run of category ids. Category names come from the
 * id-to-name map passed in and are looked up for each row by getCategoryName.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.SubscriptionPlan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionPlanPickerAdapter extends BaseAdapter{
    private Context context;
    List<SubscriptionPlan> planList;
    LayoutInflater inflater;

      /**
       * Maps a category id to its display name; an id missing from this map gives an empty
       * heading.
       */
      HashMap<Integer,String> categories;


    private int userType = 0;

    public SubscriptionPlanPickerAdapter(Context ctx, List<SubscriptionPlan> planList,
                                         HashMap<Integer,String> categories) {
        this.context = ctx;
        this.planList = planList;
        this.categories = categories;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class Cell {
        public TextView categoryTitle;
        public TextView textView;
        public TextView code;
    }
    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        Cell cell = null;
        // A row is inflated and its views cached in a Cell only when no recycled view is supplied;
        // otherwise the Cell is read back from the tag.
        if (view == null) {
            cell = new Cell();
            rowView = inflater.inflate(R.layout.plan_picker_item, null);
            cell.categoryTitle = (TextView) rowView.findViewById(R.id.category_title);
            cell.textView = (TextView) rowView.findViewById(R.id.row_title);
            cell.code = (TextView) rowView.findViewById(R.id.member_phone);
            rowView.setTag(cell);
        } else {
            cell = (Cell) view.getTag();
            rowView = view;
        }
        // With category ids [3, 3, 5], headings appear at positions 0 and 2. A category split into
        // separate runs gets a heading at the start of each run, so grouping depends on the list's
        // order.
        int categoryId = planList.get(i).getCategoryId();
        String categoryName = getCategoryName(categoryId);
        SubscriptionPlan subscription = planList.get(i);
        String planName = subscription.getPlanName();
        // Show the category header only on the first plan of each category
        if (i != 0 && planList.get(i - 1).getCategoryId() == categoryId) {
            cell.categoryTitle.setVisibility(View.GONE);

        } else {
            cell.categoryTitle.setVisibility(View.VISIBLE);
            cell.categoryTitle.setText(categoryName);
        }
        cell.textView.setText(planName);

        // For example, INR 499, USD 7 and 30 days give "499/7 for 30 days".
        String code = subscription.getAmtINR()+"/"+subscription.getAmtUSD()+" for "+subscription.getNoOfDays()+" days";
        cell.code.setText(code);

        return rowView;
    }

    /**
     * Scans the map entries in turn and returns the name of the first key equal to id, or "" when
     * none matches.
     */
    private String getCategoryName(int id) {
        for (Map.Entry<Integer, String> entry : categories.entrySet()) {
            int valis = Integer.parseInt(entry.getKey()+"");
            if (id==valis){
               return  "" + entry.getValue();

            }
        }
        return "";
    }
}
