/*
 * Backs a list of picker rows for Employee objects only, each row showing the full name and a
 * phone number formatted from the mobile number and country code. The list size drives getCount
 * directly, and getView recycles row views through a Cell holder kept as the view tag.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Employee;

import java.util.ArrayList;
import java.util.List;

public class ReferPastorAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private Context context;
    private List<Employee> selectedGlobalEmpList;
    private int userType = 0;

    public ReferPastorAdapter(Context context, ArrayList<Employee> empList) {
        this.context = context;
        this.selectedGlobalEmpList = empList;
        userType = userType;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Every position reports no item object and id 0; rows are drawn straight from the employee
     * list.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return  selectedGlobalEmpList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cell cell;

        // Inflates the layout and caches its two text views only when no recycled view is given;
        // otherwise the cached Cell is reused.
        if (convertView == null) {
            cell = new Cell();
            convertView = inflater.inflate(R.layout.members_picker_item, null);
            cell.textView = (TextView) convertView.findViewById(R.id.row_title);
            cell.code = (TextView) convertView.findViewById(R.id.member_phone);
            convertView.setTag(cell);
        } else
            cell = (Cell) convertView.getTag();

        String firstFullname = "";
            Employee m = selectedGlobalEmpList.get(position);
            firstFullname = m.getFirstName();
            // The middle name joins only when non-null, non-blank and not the text "null"; first
            // "Raj", middle "", last "Das" yields "Raj Das".
            if (m.getMiddleName() != null && !m.getMiddleName().trim().equals("") && !m.getMiddleName().trim().equals("null")) {
                firstFullname = firstFullname + " " + m.getMiddleName();
            }

            // The last name is appended unchecked, so a null one shows as "null".
            firstFullname = firstFullname + " " + m.getLastName();
            cell.textView.setText(firstFullname);
            String formatNumber = CommonHelper.formatPhoneNumber(m.getMobileNumber(), m.getCountryCode());
            cell.code.setText(formatNumber);
        return convertView;
    }

    static class Cell {
        public TextView textView;
        public TextView code;

    }
}
