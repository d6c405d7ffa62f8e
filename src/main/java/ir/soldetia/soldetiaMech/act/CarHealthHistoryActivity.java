/*
 * Shows the stored health-check records of the favourite car from SystemPrefs as a list, each row
 * naming a matched ECU system and ECU, the error count, the date and the time. Records are loaded
 * from CarHealthInfoPresenter by car id into the carHealths field, which the row adapter reads and
 * which is re-read or edited after each deletion. A bottom button clears every record of the car
 * after confirmation, and swiping a row left asks to delete that one record. Tapping a row's icon
 * opens one shared dialog whose inner list shows that record's item descriptions, so initDialog
 * must run before any row binds.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoItemDto;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.presenter.CarHealthInfoPresenter;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.StringUtil;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CarHealthHistoryActivity extends BaseBluetoothActivity {
    /**
     * Read from SystemPrefs when the layout is built; when it is null no adapter is set and the
     * clear button gets no listener.
     */
    CarDto carDto;
    RecyclerView carHealthHistoryList;
    /**
     * At first the adapter holds this same list object, so removing an entry here also changes
     * what the adapter shows until swapItems replaces its reference.
     */
    List<CarHealthInfoDto> carHealths;
    private RelativeLayout btnClearHistory;
    CarHealthHistoryAdapter listAdapter;
    private AlertDialog alertDialog;
    private RecyclerView errorItemList;
    private View view;
    /**
     * One Paint shared by every swipe frame for both the red background and the icon.
     */
    private Paint p = new Paint();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any getString call below, so the title and layout
        // are resolved after the language update.
        LocaleUtil.updateLang(this);
        super.onCreate(savedInstanceState);
        setTitle();
        initLayout();
    }

    private void setTitle() {
        // Falls back to the localized unknown string when no favourite car is stored.
        String carName = getString(R.string.str_unknown);
        CarDto defaultCar = SystemPrefs.getInstance().getFavoriteCar();
        if (defaultCar != null) {
            carName = defaultCar.getName();
        }

        // Joins the history label and the car name with one space, for example "<label> <car
        // name>".
        setActionbarTitle(String.format("%s %s", getString(R.string.str_history_of_car_health), carName));
    }

    private void initLayout() {
        setContentView(R.layout.act_car_health_history);
        // Done before the list is built so alertDialog and errorItemList already exist when a
        // row's icon listener uses them.
        initDialog();

        carHealthHistoryList = findViewById(R.id.rv_car_health_history);
        // A span count of 1 lays the records out as a single column.
        carHealthHistoryList.setLayoutManager(new GridLayoutManager(this, 1));
        // The swipe handler is attached even when there is no favourite car, in which case the
        // list has no adapter and no rows.
        initSwipe();

        carDto = SystemPrefs.getInstance().getFavoriteCar();
        if (carDto != null) {
            carHealths = getCarHealths();
            listAdapter = new CarHealthHistoryAdapter(this, carHealths);
            carHealthHistoryList.setAdapter(listAdapter);

            runOnUiThread(() -> {
                btnClearHistory = findViewById(R.id.design_bottom_sheet);
                btnClearHistory.setOnClickListener(view -> {
                    // The dialog cannot be dismissed by tapping outside; it closes only through
                    // its yes or cancel buttons.
                    setDialogUiDesign(new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                            .setTitle(applyFontToItem(getString(R.string.title_clear_history)))
                            .setMessage(applyFontToItem(getString(R.string.txt_clear_history)))
                            .setCancelable(false)
                            .setPositiveButton(R.string.str_yes, (dialog, which) -> {
                                // Reads the favourite car again at click time instead of using the
                                // carDto field.
                                CarDto carDto = SystemPrefs.getInstance().getFavoriteCar();
                                // After a successful bulk delete the list is queried again and
                                // handed to the adapter, rather than cleared in place.
                                if (CarHealthInfoPresenter.INSTANCE.deleteByCarId(carDto.getId())) {
                                    carHealths = getCarHealths();
                                    listAdapter.swapItems(carHealths);
                                } else {
                                    showToastMessage(getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                                }
                            })
                            .setNeutralButton(R.string.str_cancel, (dialog, which) -> {
                                // Cancel also reloads the records from the presenter and refreshes
                                // the list.
                                carHealths = getCarHealths();
                                listAdapter.swapItems(carHealths);
                            }).create());
                });
            });
        }
    }

    /**
     * Looks up records by the id of the carDto field, so it needs that field to be non-null.
     */
    private List<CarHealthInfoDto> getCarHealths() {
        return CarHealthInfoPresenter.INSTANCE.getByCarId(carDto.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listAdapter stays null when no favourite car was found at creation.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    private void initDialog() {
        // One dialog and one inner RecyclerView serve every row; each icon tap gives the inner
        // list a new adapter.
        alertDialog = new AlertDialog.Builder(this).create();
        view = getLayoutInflater().inflate(R.layout.list_dialog_layout, null);
        alertDialog.setView(view);
        errorItemList = view.findViewById(R.id.rv_error_item);
    }

    private void initSwipe() {

        // No drag directions (0) and only a left swipe are enabled.
        ItemTouchHelper.SimpleCallback itemTouchHelper = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

                // Returning false means rows are never reordered by dragging.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is taken when the swipe ends and used later inside the dialog
                // callback, so it must still point at the same entry then.
                final int tappedItem = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.LEFT) {
                    setDialogUiDesign(new AlertDialog.Builder(CarHealthHistoryActivity.this, R.style.AlertDialogStyle)
                            .setTitle(applyFontToItem(getString(R.string.delete)))
                            .setMessage(applyFontToItem(getString(R.string.txt_clear_trip_item)))
                            .setCancelable(false)
                            .setIcon(R.drawable.ic_remove)
                            .setPositiveButton(R.string.str_yes, (dialog, which) -> {
                                // When the new-trip flag is set and the swiped row is the last
                                // entry, the delete is refused with a toast and nothing is
                                // removed.
                                if (SystemPrefs.getInstance().getNewTrip() && ((carHealths.size() - 1) == tappedItem)) {
                                    showToastMessage(getString(R.string.trip_cannot_be_deleted), Toast.LENGTH_SHORT);
                                } else {
                                    // For example, with three records and tappedItem 1, the
                                    // record's id is deleted in the store, index 1 is removed, and
                                    // the list shrinks to two.
                                    CarHealthInfoDto carHealthInfoDto = carHealths.get(tappedItem);
                                    if (CarHealthInfoPresenter.INSTANCE.delete(carHealthInfoDto.getId())) {
                                        carHealths.remove(tappedItem);
                                        listAdapter.swapItems(carHealths);
                                    } else {
                                        showToastMessage(getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                                    }
                                }

                                // Runs on every yes path so the row that was slid away by the
                                // swipe is redrawn, including when the delete was refused or
                                // failed.
                                listAdapter.notifyDataSetChanged();
                            })
                            .setNeutralButton(R.string.str_cancel, (dialog, which) -> {
                                // Cancel keeps the record but still needs a refresh to bring the
                                // swiped row back into view.
                                listAdapter.notifyDataSetChanged();
                            }).create());

                }

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap icon;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    // The icon box is a third of the row height; for a 90 px row width is 30,
                    // giving a 30 by 30 square from right-60 to right-30 and from top+30 to
                    // bottom-30.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    // A left swipe gives a negative dX, so right + dX marks the left edge of the
                    // uncovered strip that is painted red.
                    if (dX <= 0) {
                        p.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remove);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    }
                }

                // Called after the background is drawn so the row itself is moved by dX on top of
                // it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper1 = new ItemTouchHelper(itemTouchHelper);

        itemTouchHelper1.attachToRecyclerView(carHealthHistoryList);

    }

    /**
     * Binds each CarHealthInfoDto to a ViewHolder; its list reference can be replaced through
     * swapItems.
     */
    private class CarHealthHistoryAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<CarHealthInfoDto> itemList;

        CarHealthHistoryAdapter(Context context, List<CarHealthInfoDto> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        /**
         * Swaps the reference and redraws every row; no per-item change events are sent.
         */
        void swapItems(List<CarHealthInfoDto> newItems) {
            this.itemList = newItems;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {

            return itemList.size();
        }

        @Override
        public long getItemId(int position) {

            // Uses the record's hashCode as its id.
            return this.itemList.get(position).hashCode();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Reuses the same row layout as the error items, with name, date and icon views.
            View view = inflater.inflate(R.layout.view_trips_text_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder currentViewHolder = (ViewHolder) viewHolder;
            CarHealthInfoDto carHealthInfoDto = itemList.get(position);

            currentViewHolder.bindCarProfileModel(carHealthInfoDto, context);
        }
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewDate;
        ImageView imageViewEdit;

        ViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.tripName);
            textViewDate = itemView.findViewById(R.id.tripDate);
            imageViewEdit = itemView.findViewById(R.id.img_edit);
        }


        /**
         * Scans the selected car's systems for one whose full id equals the record's ECU id and
         * returns it; it returns null when there is no selected car or system list, the id is
         * empty or equals the localized unknown string, nothing matches, or the scan throws.
         */
        private EcuSystemModel gerEcuName(CarHealthInfoDto health, Context context) {
            if (CarManager.getInstance().getSelectedCar() != null &&
                    CarManager.getInstance().getSelectedCar().getSystems() != null &&
                    !StringExtension.Companion.isNullOrEmpty(health.getEcuId()) &&
                    !health.getEcuId().equals(context.getResources().getString(R.string.str_unknown))) {
                try {
                    for (EcuSystemModel item : CarManager.getInstance().getSelectedCar().getSystems()) {
                        if (item.getFullID().equals(health.getEcuId())) {
                            return item;
                        }
                    }
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }

        /**
         * Looks through the found system's ECUs for one whose full id equals the record's car ECU
         * id and returns its name, otherwise the localized unknown string; a null ecuModel makes
         * getEcus throw, which the catch turns into the unknown string.
         */
        private String getCarEcuName(CarHealthInfoDto selectedCarHealth, EcuSystemModel ecuModel, Context context) {
            String ecuName = context.getResources().getString(R.string.str_unknown);
            if (selectedCarHealth == null ||
                    StringExtension.Companion.isNullOrEmpty(selectedCarHealth.getCarId()) ||
                    StringExtension.Companion.isNullOrEmpty(selectedCarHealth.getCarId()) ||
                    StringExtension.Companion.isNullOrEmpty(selectedCarHealth.getCarEcuId()) ||
                    selectedCarHealth.getCarEcuId().equals(getResources().getString(R.string.str_unknown))
            ) {
                return ecuName;
            }

            try {
                EcuModel[] ecus = ecuModel.getEcus();
                if (ecus == null || ecus.length == 0) {
                    return ecuName;
                }

                for (EcuModel item : ecus) {
                    if (item.getFullID().equals(selectedCarHealth.getCarEcuId())) {
                        ecuName = item.getName();
                        break;
                    }
                }
            } catch (Exception e) {
                return ecuName;
            }

            return ecuName;
        }

        void bindCarProfileModel(CarHealthInfoDto selectedCarHealth, Context context) {
            // The system lookup result feeds both the first half of the title and the ECU search
            // below.
            EcuSystemModel ecuModel = gerEcuName(selectedCarHealth, context);
            String ecuSystemName = context.getResources().getString(R.string.str_unknown);
            if (ecuModel != null) {
                ecuSystemName = ecuModel.getName();
            }

            String carEcuName = getCarEcuName(selectedCarHealth, ecuModel, context);

            // Produces "<system> - <ecu>", with either half replaced by the unknown string when
            // its lookup finds nothing.
            textViewName.setText(String.format("%s - %s", ecuSystemName, carEcuName));

            Date date = selectedCarHealth.getDate();
            // Hour without leading zero and two-digit minutes, for example 9:05 or 14:30.
            SimpleDateFormat toJustTime = new SimpleDateFormat("H:mm");
            String time = toJustTime.format(date);


            // The localized template receives three arguments in order: the error count as text,
            // the formatted date, and the time from above.
            String text = String.format(context.getResources().getString(R.string.str_car_health_history), String.valueOf(selectedCarHealth.getTotalErrors()),
                    StringUtil.formatDate(StringUtil.DateToCalendar(selectedCarHealth.getDate())),
                    time);
            textViewDate.setText(text);

            // INVISIBLE hides the icon but keeps its space, so rows with and without items stay
            // aligned.
            if (selectedCarHealth.getCarHealthInfoItems() == null || selectedCarHealth.getCarHealthInfoItems().size() == 0) {
                imageViewEdit.setVisibility(View.INVISIBLE);
            } else {

                imageViewEdit.setVisibility(View.VISIBLE);
                // The listener captures this row's record, so the dialog always lists the items of
                // the tapped row.
                imageViewEdit.setOnClickListener(v -> {
                    alertDialog.show();
                    // The dialog is already shown before this check, so when either is null it
                    // opens with whatever the inner list held before.
                    if (v == null || errorItemList == null) return;

                    errorItemList.setAdapter(new ErrorItemAdapter(selectedCarHealth.getCarHealthInfoItems()));
                    errorItemList.setLayoutManager(new GridLayoutManager(context, 1));
                });
            }
        }
    }

    /**
     * Lists the description of each CarHealthInfoItemDto of one record inside the shared dialog.
     */
    class ErrorItemAdapter extends RecyclerView.Adapter<ErrorItemViewHolder> {

        List<CarHealthInfoItemDto> items;

        public ErrorItemAdapter(List<CarHealthInfoItemDto> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ErrorItemViewHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // Reuses the row layout; the holder hides its date and icon so only the description
            // shows.
            View view = inflater.inflate(R.layout.view_trips_text_item, container, false);
            return new ErrorItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ErrorItemViewHolder holder, int position) {
            holder.bindCarProfileModel(items.get(position).getDescription());
        }

        @Override
        public int getItemCount() {
            // Needs a non-null list; the icon that opens this list is only shown when the record
            // has at least one item.
            return items.size();
        }
    }

    class ErrorItemViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewDate;
        ImageView imageViewEdit;

        ErrorItemViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.tripName);
            textViewDate = itemView.findViewById(R.id.tripDate);
            imageViewEdit = itemView.findViewById(R.id.img_edit);
            // Both views are made INVISIBLE once at creation, since this holder only ever sets the
            // name text.
            textViewDate.setVisibility(View.INVISIBLE);
            imageViewEdit.setVisibility(View.INVISIBLE);
        }

        void bindCarProfileModel(String description) {
            textViewName.setText(description);
        }
    }
}
