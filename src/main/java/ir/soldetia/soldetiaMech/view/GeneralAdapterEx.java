/*
 * Feeds a list of WorkshopItem entries to an AdapterView. For each row it inflates the given
 * layout resource, then fills the row's textView and imageView children with the item's name and
 * with an image loaded through Picasso. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ir.soldetia.soldetiaMech.R;

import java.util.List;

public class GeneralAdapterEx extends BaseAdapter {
    private LayoutInflater layoutinflater;
    private List<WorkshopItem> listStorage;
    private int resource;

    public GeneralAdapterEx(Context context, List<WorkshopItem> list, int resource) {
        this.resource = resource;
        layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = list;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder listViewHolder;
        // Child lookups run only when a new row is inflated; recycled rows reuse the holder from
        // the tag. The layout must contain R.id.textView as a TextViewEx and R.id.imageView.
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = layoutinflater.inflate(resource, parent, false);
            listViewHolder.textInListView = convertView.findViewById(R.id.textView);
            listViewHolder.imageInListView = convertView.findViewById(R.id.imageView);
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }

        listViewHolder.textInListView.setText(listStorage.get(position).getName());
        Picasso.get().load(listStorage.get(position).getImageResource()).into(listViewHolder.imageInListView);

        return convertView;
    }

    private class ViewHolder {
        TextViewEx textInListView;
        ImageView imageInListView;
    }
}
