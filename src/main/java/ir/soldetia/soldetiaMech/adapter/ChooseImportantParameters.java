/*
 * Adapts a list of ImportantParametersItemAdapter entries to checkbox rows for a list view. Each
 * row shows the entry's name and checked state, with a disabled-colored checkbox when the entry is
 * ignored. Every position is its own view type, so a recycled row is only handed back to the
 * position it was built for. A view holder kept in each row's tag caches the checkbox and text
 * view between calls.
 */
package ir.soldetia.soldetiaMech.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.TextViewEx;

import java.util.List;

public class ChooseImportantParameters extends BaseAdapter {
    private Context context;
    /**
     * Kept as passed in, not copied; a null list behaves as empty in getCount and getItem.
     */
    private List<ImportantParametersItemAdapter> listViewItemDtoList;

    public ChooseImportantParameters(Context context, List<ImportantParametersItemAdapter> listViewItemDtoList) {
        this.context = context;
        this.listViewItemDtoList = listViewItemDtoList;
    }

    @Override
    public int getCount() {
        return this.listViewItemDtoList != null ? this.listViewItemDtoList.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per row: with three entries there are three types, 0 to 2 from
        // getItemViewType. An empty list falls back to the base value of one, since a list view
        // rejects zero types.
        return this.getCount() == 0 ? super.getViewTypeCount() : this.getCount();
    }

    @Override
    public Object getItem(int position) {
        return this.listViewItemDtoList != null ? this.listViewItemDtoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered or edited.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItemViewHolder listViewItemViewHolder;
        if (convertView != null) {
            // Reused rows already carry their holder in the tag, set when they were first
            // inflated.
            listViewItemViewHolder = (ListViewItemViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(this.context, R.layout.adapter_multichoice, null);

            CheckBox itemCheckbox = convertView.findViewById(R.id.chkImportantParameters);
            TextViewEx itemTextView = convertView.findViewById(R.id.txtImportantParameters);

            listViewItemViewHolder = new ListViewItemViewHolder(convertView);
            listViewItemViewHolder.setItemCheckbox(itemCheckbox);
            listViewItemViewHolder.setItemTextView(itemTextView);

            convertView.setTag(listViewItemViewHolder);
        }

        ImportantParametersItemAdapter listViewItemDto = this.listViewItemDtoList.get(position);
        listViewItemViewHolder.getItemCheckbox().setChecked(listViewItemDto.isChecked());
        listViewItemViewHolder.getItemTextView().setText(listViewItemDto.getName());

        // Only ignored entries get the disabled tint; other entries keep the checkbox look from
        // the layout.
        if(listViewItemDto.isIgnored())
            CompoundButtonCompat.setButtonTintList(listViewItemViewHolder.getItemCheckbox(),
                    ColorStateList.valueOf(context.getResources().getColor(R.color.disabledStat)));

        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the two child views, whose fields are filled
     * through the setters right after inflation.
     */
    class ListViewItemViewHolder extends RecyclerView.ViewHolder {
        private CheckBox itemCheckbox;
        private TextViewEx itemTextView;

        public ListViewItemViewHolder(View view) {
            super(view);
        }

        public CheckBox getItemCheckbox() {
            return itemCheckbox;
        }

        public void setItemCheckbox(CheckBox itemCheckbox) {
            this.itemCheckbox = itemCheckbox;
        }

        /**
         * Returns the TextViewEx as a TextView, which is all getView needs to set the name.
         */
        public TextView getItemTextView() {
            return itemTextView;
        }

        public void setItemTextView(TextViewEx itemTextView) {
            this.itemTextView = itemTextView;
        }
    }
}
