/*
 * Adapts a list of employees for a spinner. The closed spinner shows the selected employee's full
 * name in one layout, and the drop-down shows each name in another. getCount treats a null list as
 * empty, and both view methods read employees through getItem. The list is held by reference, so
 * changes made by the caller or through getEmployees show up on the next view request.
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

public class EmployeeSpinnerAdapter extends BaseAdapter {

    private List<Employee> employees;
    /**
     * Fetched once from the context's system service at construction and reused for every row.
     */
    private LayoutInflater inflater;

    public EmployeeSpinnerAdapter (Context context, List<Employee> employees){
        this.employees = employees;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so the spinner never calls getItem.
        if (employees == null || employees.isEmpty()) {
            return 0;
        } else {
            return employees.size();
        }
    }

    @Override
    public Employee getItem(int position) {
        return employees.get(position);
    }

    public List<Employee> getEmployees () {
        return employees;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell employees apart.
        return 0;
    }

    @Override
    public View getDropDownView (int position, View convertView, ViewGroup parent){
        EmployeeDropDownHolder holder;

        if (convertView == null) {
            holder = new EmployeeDropDownHolder();

            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            // The holder keeps the label so recycled drop-down rows skip the lookup.
            holder.label = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);

            convertView.setTag(holder);
        } else {
            holder = (EmployeeDropDownHolder) convertView.getTag();
        }

        holder.label.setText(getItem(position).getFullName());

        return convertView;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }

        // No holder is used for the closed view, so the title is looked up on every call.
        TextView title = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        Employee employee = getItem(position);
        // A null full name clears the previous text of a recycled view.
        if (employee .getFullName() != null) {
            title.setText(employee.getFullName());
        } else {
            title.setText("");
        }

        return convertView;
    }

    private class EmployeeDropDownHolder { TextView label; }
}
