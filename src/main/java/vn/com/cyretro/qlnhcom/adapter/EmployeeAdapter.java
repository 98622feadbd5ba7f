/*
 * Spinner adapter that shows each employee's full name, in a compact layout for the closed spinner
 * and an item layout for the opened list. The drop-down rows cache their TextView in a holder
 * stored as the view's tag, while the closed view looks its title up on every call. Data is the
 * list given to the constructor, read live.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Employee;

public class EmployeeAdapter extends BaseAdapter {
    private List<Employee> employees;
    private LayoutInflater inflater;

    public EmployeeAdapter(Context context, List<Employee> employees) {
        this.employees = employees;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Employee getItem(int position) {
        return employees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the spinner draws nothing instead of calling
        // size on null.
        if (employees == null || employees.isEmpty()) {
            return 0;
        }
        return employees.size();
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent) {
        EmployeeHolder employeeHolder;
        // The holder is created only together with a freshly inflated view, so every view that
        // reaches the else branch already carries an EmployeeHolder tag.
        if (convertView == null) {
            employeeHolder = new EmployeeHolder();
            convertView = inflater.inflate(R.layout.item_spinner_shift, parent, false);
            employeeHolder.titleText = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(employeeHolder);
        } else {
            employeeHolder = (EmployeeHolder) convertView.getTag();
        }
        employeeHolder.titleText.setText(getItem(i).getFullName());
        return convertView;
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner_shift, parent, false);
        }
        TextView viewTitle = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        Employee employee = getItem(i);
        // A null name clears whatever text the recycled view last showed.
        if (((Employee) employee).getFullName() != null) {
            viewTitle.setText(((Employee) employee).getFullName());
        } else {
            viewTitle.setText("");
        }

        return convertView;
    }

    /**
     * Caches the drop-down row's name view so findViewById runs once per inflated view.
     */
    private class EmployeeHolder {
        TextView titleText;
    }
}
