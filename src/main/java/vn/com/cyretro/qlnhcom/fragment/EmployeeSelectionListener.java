/*
 * Applies an employee picked in a spinner-like AdapterView as the invoice list filter, then
 * reloads data and refreshes the filter display.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.AdapterView;

import vn.com.cyretro.qlnhcom.object.Employee;

class EmployeeSelectionListener implements AdapterView.OnItemSelectedListener {
    private final InvoiceListFragment fragment;

    EmployeeSelectionListener(InvoiceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes the fragment's employeeAdapter. A null item leaves the filter and list
        // untouched.
        Employee employee = this.fragment.employeeAdapter.getItem(pos);
        if (employee != null) {
            // The employee is set first so that loadData and updateFilterOptions see the new filter.
            this.fragment.filterOptions.setEmployee(employee);
            this.fragment.loadData();
            this.fragment.updateFilterOptions();
        }
    }

    /**
     * Nothing selected keeps the current employee filter.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
