/*
 * Backs a list of picker rows, each showing a full name and a formatted phone number, drawn from
 * either a Members list or an Employee list. The userType fixed at construction picks the source:
 * 0 or 2 read the Members list, and any other value reads the Employee list. getCount and getView
 * branch the same way, so the row count and the rows drawn stay in step. Row views are recycled
 * through a Cell holder kept as the view tag.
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
import com.jalrerex.jodistaff.model.Members;

import java.util.ArrayList;
import java.util.List;

public class ReferMemberAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<Members> membersList;
    private Context context;
    private List<Employee> selectedGlobalEmpList;
    private int userType = 0;

    /**
     * userType stays 0, so the Members list is the source.
     */
    public ReferMemberAdapter(Context context, List<Members> members) {
        this.context = context;
        this.membersList = members;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public ReferMemberAdapter(Context context, List<Members> members, int i) {
        this.context = context;
        this.membersList = members;
        userType = i;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }



    /**
     * The Members list stays null here, so i must be neither 0 nor 2, or getCount reads the null
     * list.
     */
    public ReferMemberAdapter(Context context, ArrayList<Employee> empList, int i) {
        this.context = context;
        this.selectedGlobalEmpList = empList;
        userType = i;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Every position reports no item object and id 0; row content comes only from the backing
     * lists in getView.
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
        int len = 0;
        if (userType == 0 || userType == 2) {
            len = membersList.size();
        } else if (userType == 1) {
            len = selectedGlobalEmpList.size();
        } else {
            len = selectedGlobalEmpList.size();
        }
        return len;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cell cell;

        // First use of a row view inflates the layout and caches its two text views in a Cell tag;
        // later binds take them from the tag instead of searching the layout again.
        if (convertView == null) {
            cell = new Cell();
            convertView = inflater.inflate(R.layout.members_picker_item, null);
            cell.textView = (TextView) convertView.findViewById(R.id.row_title);
            cell.code = (TextView) convertView.findViewById(R.id.member_phone);
            convertView.setTag(cell);
        } else
            cell = (Cell) convertView.getTag();

        String firstFullname = "";

        if (userType == 0 || userType == 2) {
            Members m = membersList.get(position);
            firstFullname = m.getFirstName();

            // The middle name is added only when it is non-null, not blank and not the literal
            // text "null"; e.g. first "Ann", middle "null", last "Lee" gives "Ann Lee", while
            // middle "May" gives "Ann May Lee".
            if (m.getMiddleName() != null && !m.getMiddleName().trim().equals("") && !m.getMiddleName().trim().equals("null")) {
                firstFullname = firstFullname + " " + m.getMiddleName();
            }

            // The last name is appended as is, so a null last name shows as the text "null".
            firstFullname = firstFullname + " " + m.getLastName();
            cell.textView.setText(firstFullname);
            // Members keep phone and country code under different getters than Employee, hence the
            // separate calls in the employee branches.
            String formatNumber = CommonHelper.formatPhoneNumber(m.getMemberMobileNumber(), m.getCountryCodeMobile());
            cell.code.setText(formatNumber);

        } else if (userType == 1) {
            Employee m = selectedGlobalEmpList.get(position);
            firstFullname = m.getFirstName();
            if (m.getMiddleName() != null && !m.getMiddleName().trim().equals("") && !m.getMiddleName().trim().equals("null")) {
                firstFullname = firstFullname + " " + m.getMiddleName();
            }

            firstFullname = firstFullname + " " + m.getLastName();
            cell.textView.setText(firstFullname);
            String formatNumber = CommonHelper.formatPhoneNumber(m.getMobileNumber(), m.getCountryCode());
            cell.code.setText(formatNumber);
        } else {
            Employee m = selectedGlobalEmpList.get(position);
            firstFullname = m.getFirstName();
            if (m.getMiddleName() != null && !m.getMiddleName().trim().equals("") && !m.getMiddleName().trim().equals("null")) {
                firstFullname = firstFullname + " " + m.getMiddleName();
            }

            firstFullname = firstFullname + " " + m.getLastName();
            cell.textView.setText(firstFullname);
            String formatNumber = CommonHelper.formatPhoneNumber(m.getMobileNumber(), m.getCountryCode());
            cell.code.setText(formatNumber);
        }

        return convertView;
    }

    static class Cell {
        public TextView textView;
        public TextView code;

    }
}
