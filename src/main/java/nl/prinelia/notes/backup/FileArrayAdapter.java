/*
 * Shows backup chooser entries in a list by inflating the given layout for each row and filling
 * its two text views with the entry's name and description. Count and item lookups read the list
 * passed to the constructor directly.
 */
package nl.prinelia.notes.backup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nl.prinelia.notes.R;

public class FileArrayAdapter extends ArrayAdapter<BackupFileChooserOption> {
    private Context context;
    private int layoutResource;
    private List<BackupFileChooserOption> items;

    public FileArrayAdapter(Context context, int textViewResourceId,
                            List<BackupFileChooserOption> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.layoutResource = textViewResourceId;
        this.items = objects;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public BackupFileChooserOption getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Reuses a recycled row when one is supplied, and inflates a new one from layoutResource
        // only when convertView is null.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(layoutResource, null);
        }

        BackupFileChooserOption o = items.get(position);
        if (o != null) {
            TextView t1 = view.findViewById(R.id.TextView01);
            TextView t2 = view.findViewById(R.id.TextView02);
            // Each text view is filled only if the inflated layout has it, so a layout that lacks
            // one of these ids still shows the other.
            if (t1 != null)
                t1.setText(o.getName());
            if (t2 != null)
                t2.setText(o.getDescription());
        }

        return view;
    }
}
