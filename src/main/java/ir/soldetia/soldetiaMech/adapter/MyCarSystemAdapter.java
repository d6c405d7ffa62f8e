/*
 * Binds a list of items to inflated row layouts and, for each CarProfileSystemECU item, shows the
 * names of its chosen system and ECU. Those names are looked up in the car that CarManager returns
 * for the item's manufacturer and car IDs. swapItems replaces the backing list, and getCount,
 * getItem, getItemId and getView all read that list. getView reuses rows through a ViewHolder kept
 * in the view tag, filling the holder lazily the first time the row shows a CarProfileSystemECU
 * item. Rows alternate between two background selectors by position parity.
 */
package ir.soldetia.soldetiaMech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.module.model.KeyValueModel;

import java.util.List;

public class MyCarSystemAdapter<T> extends ArrayAdapter<T> {

    private int resource;
    private Context context;
    /**
     * After swapItems this can be a different list object from the one given to the superclass
     * constructor, so count, items and ids are taken from here.
     */
    private List<T> itemList;

    public MyCarSystemAdapter(Context context, int resource, List<T> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.resource = resource;
        this.context = context;
    }

    /**
     * Swaps the reference rather than copying contents, then notifies so the list view asks again
     * for count and rows from the new list.
     */
    public void swapItems(List<T> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so equal items share an id and ids do not follow
        // positions.
        return itemList.get(position).hashCode();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout v = null;
        if (convertView == null) {
            // The cast requires the resource's root view to be a RelativeLayout; any other root
            // throws ClassCastException.
            v = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                    resource, parent, false);
            convertView = v;
            ViewHolder viewHolder = new ViewHolder();
            // Holder views are looked up only for CarProfileSystemECU items; for other types the
            // holder fields stay null until the row is reused for such an item.
            if (itemList.get(position) instanceof CarProfileSystemECU) {
                viewHolder.systemName = v.findViewById(R.id.systemName);
                viewHolder.ecuName = v.findViewById(R.id.ecuName);
                viewHolder.imgEdit = v.findViewById(R.id.editECUSelection);
                // Selected state is what lets a TextView with marquee ellipsizing scroll a long
                // name.
                viewHolder.systemName.setSelected(true);
                viewHolder.ecuName.setSelected(true);
            }
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A recycled row whose holder was built for a non-ECU item still has null fields, so they
        // are looked up here the first time that row shows an ECU item; systemName alone stands
        // for all three.
        if (holder.systemName == null && itemList.get(position) instanceof CarProfileSystemECU) {
            holder.systemName = convertView.findViewById(R.id.systemName);
            holder.ecuName = convertView.findViewById(R.id.ecuName);
            holder.imgEdit = convertView.findViewById(R.id.editECUSelection);
            holder.systemName.setSelected(true);
            holder.ecuName.setSelected(true);
        }
        // Set on every bind so a reused row takes the parity of its new position: positions 0, 2,
        // 4 get list_selector_odd and 1, 3, 5 get list_selector_even.
        convertView.setBackgroundResource((position % 2) == 0 ? R.drawable.list_selector_odd : R.drawable.list_selector_even);
        T item = itemList.get(position);
        if (item instanceof CarProfileSystemECU) {
            CarProfileSystemECU data = (CarProfileSystemECU) item;
            if (data != null) {
                // Both names are reset to the unknown string first, so any failed lookup below
                // shows that text instead of the previous item's names.
                holder.systemName.setText(context.getResources().getString(R.string.str_unknown));
                holder.ecuName.setText(R.string.str_unknown);
                CarModel selectedCar = CarManager.getInstance().getSelectedCar(data.getMnfrSelectedID(), data.getCarSelectedID());
                if (selectedCar != null) {
                    EcuSystemModel[] allSystems = selectedCar.getSystems();
                    if (allSystems != null && allSystems.length > 0) {
                        KeyValueModel systemInfo = data.getSystemInfo();
                        // The key must hold an Integer index in 0..length-1; with 3 systems, key 3
                        // or -1 skips this branch and leaves both names unknown.
                        if (systemInfo != null && ((Integer) systemInfo.key) > -1 && ((Integer) systemInfo.key) < allSystems.length) {
                            holder.systemName.setText(allSystems[(Integer) systemInfo.key].getName());
                            EcuModel[] availableEcus = allSystems[(Integer) systemInfo.key].getEcus();
                            if (availableEcus != null && availableEcus.length > 0) {
                                KeyValueModel ecuInfo = data.getEcuInfo();
                                // The ECU index is checked the same way, against the ECU array of
                                // the system chosen above.
                                if (ecuInfo != null && ((Integer) ecuInfo.key) > -1 && ((Integer) ecuInfo.key) < availableEcus.length) {
                                    holder.ecuName.setText(availableEcus[(Integer) ecuInfo.key].getName());
                                }
                            }
                        }
                    }
                }
            }
        }
        return convertView;
    }


    /**
     * Caches the row's child views so a bind does not search the layout again.
     */
    private class ViewHolder {
        TextView systemName;
        ImageView imgEdit;
        TextView ecuName;
    }
}
