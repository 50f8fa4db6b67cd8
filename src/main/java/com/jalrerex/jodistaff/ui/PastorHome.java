package com.jalrerex.jodistaff.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Lists the pastors: employees stored with isPastor = 1. Adding and opening one passes
 * isPastor to EmployeeAdd and EmployeeDetails.
 */
public class PastorHome extends EmployeeHome {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        isPastor = true;
        super.onCreate(savedInstanceState);
    }
}
