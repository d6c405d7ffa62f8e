/*
 * Shows SosNumberItem entries as rows with a name and a number. At each bind the name text comes
 * from getNameFarsi or getNameEnglish according to LocaleUtil.RightToLeft, and the number text
 * always comes from getPersianNumber. Rows are recycled, but their two text views are found again
 * on every bind.
 */
package ir.soldetia.soldetiaMech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.view.SosNumberItem;
import ir.soldetia.soldetiaMech.view.TextViewEx;

import java.util.List;

public class SosNumberListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<SosNumberItem> sosNumberItems;

    public SosNumberListAdapter(Activity activity, List<SosNumberItem> sosNumberItems) {
        this.activity = activity;
        this.sosNumberItems = sosNumberItems;
    }

    @Override
    public int getCount() {
        return sosNumberItems.size();
    }

    @Override
    public Object getItem(int position) {
        return sosNumberItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created from the activity on the first bind and kept for later ones.
        if (inflater == null) {
            inflater = LayoutInflater.from(activity);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sos_number_item, parent, false);
        }
        TextViewEx txtSosName = (TextViewEx) convertView.findViewById(R.id.lytSosName);
        TextViewEx txtSosNumber = (TextViewEx) convertView.findViewById(R.id.lytSosNumber);

        SosNumberItem item = sosNumberItems.get(position);

        // The flag is read per bind, so a direction change only reaches rows bound afterwards.
        if (LocaleUtil.RightToLeft)
            txtSosName.setText(item.getNameFarsi());
        else
            txtSosName.setText(item.getNameEnglish());
        txtSosNumber.setText(item.getPersianNumber());

        return convertView;
    }
}
