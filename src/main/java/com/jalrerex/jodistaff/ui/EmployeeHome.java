/*
 * Shows the employee list from the local Database and leads to the add and detail screens, passing
 * isPastor along so the same flow serves pastors. onCreate sets up the toolbar, the list and the
 * button. onResume fetches the list each time and either builds the adapter or refreshes it, and
 * the adapter calls openEmpDetails when a row is chosen. isPastor must be set before onCreate
 * runs, as PastorHome does, because the title is chosen there.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.jalrerex.jodistaff.Adaptor.EmployeesAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Employee;

import java.util.List;

/**
 * Lists the employees kept in the local store (filled by EmployeesSync). The button opens
 * EmployeeAdd, and a row opens EmployeeDetails with the employee's id. PastorHome shows the
 * pastors the same way.
 */
public class EmployeeHome extends AppCompatActivity implements EmployeesAdapter.OnCallback {

    private RecyclerView listsView;
    private EmployeesAdapter adapter;
    /**
     * Passed on as the "isPastor" extra to EmployeeAdd and EmployeeDetails.
     */
    boolean isPastor = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(isPastor ? "Pastors" : "Employees");

        // The local store is opened here so it is ready before onResume reads from it; onResume
        // always follows onCreate.
        Database.initiate(this);
        listsView = findViewById(R.id.employee_list);
        listsView.setLayoutManager(new LinearLayoutManager(this));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmployeeHome.this, EmployeeAdd.class);
                intent.putExtra("isPastor", isPastor);
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads on every resume, so employees added, edited or archived on other screens show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<Employee> employees = isPastor ? Database.getEmployeesPastor() : Database.getEmployees();
        // The adapter is built on the first resume only. Later resumes hand the new list to the
        // same adapter, so the RecyclerView keeps its adapter.
        if (adapter == null) {
            adapter = new EmployeesAdapter(this, employees);
            listsView.setAdapter(adapter);
        } else {
            adapter.update(employees);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter calls this with the tapped employee's id.
     */
    @Override
    public void openEmpDetails(int id) {
        Intent intent = new Intent(this, EmployeeDetails.class);
        intent.putExtra("id", id);
        intent.putExtra("isPastor", isPastor);
        startActivity(intent);
    }
}
