/*
 * Shows the favorite car's trips in a one-column list where the user can open a trip's details,
 * edit its name and note in a shared dialog, delete one trip by swiping left, or clear the whole
 * history. onCreate sets the action bar title and then calls initLayout, which builds the edit
 * dialog and the swipe handler before it loads trips from CarTripPresenter into the adapter. The
 * view holders, the swipe callback and the dialog's save button all work on the activity fields
 * carTrips, currentId and the dialog's views. After each change the list is either re-read or
 * edited in place and then handed to swapItems. Trips and the adapter are set up only when a
 * favorite car exists.
 */
package ir.soldetia.soldetiaMech.act.fuel;

import android.content.Context;
import android.content.Intent;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.table.TableUtils;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.CarTripDto;
import ir.soldetia.soldetiaMech.entity.TripEntity;
import ir.soldetia.soldetiaMech.entity.TripPointEntity;
import ir.soldetia.soldetiaMech.presenter.CarTripPresenter;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.StringUtil;
import ir.soldetia.soldetiaMech.util.data.DatabaseHelper;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.ButtonEx;
import ir.soldetia.soldetiaMech.view.EditTextEx;

import java.sql.SQLException;
import java.util.List;

public class FuelConsumeHistoryActivity extends BaseBluetoothActivity {

    RecyclerView listItems;
    FuelConsumeHistoryAdapter listAdapter;
    /**
     * This is the same list object the adapter receives, so removing a row here in place also
     * changes what the adapter holds. Its indexes are used directly as adapter positions.
     */
    List<CarTripDto> carTrips;
    CarDto carDto;
    private Paint paint = new Paint();
    private AlertDialog alertDialog;
    private View view;
    private EditTextEx title;
    private EditTextEx note;
    private ButtonEx save;
    /**
     * Holds the id of the trip whose edit icon was tapped most recently, and the save button reads
     * it. It stays null until an edit icon is tapped, so saving before that only shows a toast.
     */
    @Nullable
    private String currentId;
    private RelativeLayout btnClearHistory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is updated before super.onCreate, so strings read later in setTitle and
        // initLayout come from the updated locale.
        LocaleUtil.updateLang(this);
        super.onCreate(savedInstanceState);

        setTitle();
        initLayout();
    }


    private void setTitle() {
        String carName = getString(R.string.str_unknown);
        CarDto car = SystemPrefs.getInstance().getFavoriteCar();
        if (car != null) {
            carName = car.getName();
        }

        // The history label and the car name are joined with a space. With no favorite car, the
        // unknown-car string takes the name's place.
        String title = String.format("%s %s", getString(R.string.fuel_consume_history), carName);
        setActionbarTitle(title);
    }

    private void initLayout() {

        setContentView(R.layout.act_fuel_trips);

        // The dialog and its title and note fields must exist before any row is bound, because the
        // row edit listener shows alertDialog and writes into those fields.
        initDialog();

        listItems = findViewById(R.id.listTrips);
        listItems.setLayoutManager(new GridLayoutManager(this, 1));

        // This needs listItems, so it must come after findViewById. The callback is attached even
        // when no adapter is set.
        initSwipe();

        carDto = SystemPrefs.getInstance().getFavoriteCar();
        if (carDto != null) {

            carTrips = getTrips();

            listAdapter = new FuelConsumeHistoryAdapter(this,
                    R.layout.view_trips_text_item, carTrips);
            listItems.setAdapter(listAdapter);

            // onCreate runs on the UI thread, so runOnUiThread executes this block at once rather
            // than posting it.
            runOnUiThread(() -> {
                btnClearHistory = findViewById(R.id.design_bottom_sheet);

                // While the getNewTrip flag is set, the clear button is hidden with INVISIBLE,
                // which keeps its space in the layout.
                if (SystemPrefs.getInstance().getNewTrip()) {
                    btnClearHistory.setVisibility(View.INVISIBLE);
                }

                btnClearHistory.setOnClickListener(view -> {

                    AlertDialog deleteAlert = new AlertDialog.Builder(FuelConsumeHistoryActivity.this, R.style.AlertDialogStyle)
                            .setTitle(applyFontToItem(getString(R.string.title_clear_history)))
                            .setMessage(applyFontToItem(getString(R.string.txt_clear_history)))
                            .setCancelable(false)
                            .setPositiveButton(R.string.str_yes, (dialogInterface, i) -> {

                                //delete all points and trips
                                DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
                                // Both local trip tables are cleared. A SQLException is only
                                // logged, and the helper is closed in finally. In every case the
                                // flow then goes on to the presenter deletion below.
                                try {
                                    TableUtils.clearTable(databaseHelper.getConnectionSource(),
                                            TripEntity.class);
                                    TableUtils.clearTable(databaseHelper.getConnectionSource(),
                                            TripPointEntity.class);
                                } catch (SQLException e) {
                                    Logger.getInstance().error(getString(R.string.log_err_exception_in_clearing_sql_database_table), e);
                                } finally {
                                    databaseHelper.close();
                                }

                                CarDto carDto = SystemPrefs.getInstance().getFavoriteCar();
                                // The favorite car is read again from preferences here rather than
                                // taken from the field. If the presenter reports success the list
                                // is reloaded; otherwise only a toast appears and the rows stay as
                                // they are.
                                if (CarTripPresenter.INSTANCE.deleteByCarId(carDto.getId())) {
                                    carTrips = getTrips();
                                    listAdapter.swapItems(carTrips);
                                } else {
                                    showToastMessage(getString(R.string.operation_failure),
                                    Toast.LENGTH_SHORT);
                                }

                            })
                            .setNeutralButton(R.string.str_cancel, (dialog, dayIndex) -> {
                                // Cancelling also reloads the trips, so the list reflects the
                                // presenter's current data either way.
                                carTrips = getTrips();
                                listAdapter.swapItems(carTrips);
                            })
                            .create();

                    setDialogUiDesign(deleteAlert);

                });

            });

        }

    }

    /**
     * Uses the carDto field captured in initLayout, not the current preference value, so it relies
     * on initLayout having found a favorite car.
     */
    private List<CarTripDto> getTrips() {
        return CarTripPresenter.INSTANCE.getByCarId(carDto.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listAdapter != null) {
            // Rebinds rows from the list the adapter already holds; nothing is re-read from the
            // presenter here.
            listAdapter.notifyDataSetChanged();
        }
    }

    private void initDialog() {

        // One dialog and one inflated view serve every trip. Rows only change currentId and the
        // field texts before showing it.
        alertDialog = new AlertDialog.Builder(this).create();
        view = getLayoutInflater().inflate(R.layout.edit_dialog_layout, null);
        alertDialog.setView(view);

        title = view.findViewById(R.id.edt_title);
        note = view.findViewById(R.id.edt_note);
        save = view.findViewById(R.id.btn_save);
        save.setOnClickListener(v -> {

            CarDto carDto = SystemPrefs.getInstance().getFavoriteCar();
            // Saving needs both a selected trip id and a favorite car. Without them it shows a
            // toast and returns, leaving the dialog open.
            if (StringExtension.Companion.isNullOrEmpty(currentId) || carDto == null) {
                showToastMessage(getResources().getString(R.string.operation_cannot_be_done),
                        Toast.LENGTH_SHORT);
                return;
            }

            // Stores the typed title and note for the selected trip, closes the dialog and reloads
            // the list so the row shows the new name.
            CarTripPresenter.INSTANCE.setMoreInfo(currentId, title.getText().toString(), note.getText().toString());

            alertDialog.dismiss();
            carTrips = getTrips();
            listAdapter.swapItems(carTrips);

        });
    }

    /**
     * The drag flags are 0 and onMove returns false, so rows cannot be reordered; only a left
     * swipe is handled.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleCallback =
                new ItemTouchHelper.SimpleCallback(0,
                        ItemTouchHelper.LEFT) {
                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView,
                                          @NonNull RecyclerView.ViewHolder viewHolder
                            , @NonNull RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                        // The position is captured when the swipe happens and is used later, when
                        // the user answers the dialog.
                        int position = viewHolder.getAdapterPosition();
                        if (direction == ItemTouchHelper.LEFT) {

                            AlertDialog removeDialog = new AlertDialog.Builder(FuelConsumeHistoryActivity.this, R.style.AlertDialogStyle)
                                    .setTitle(applyFontToItem(getString(R.string.delete)))
                                    .setMessage(applyFontToItem(getString(R.string.txt_clear_trip_item)))
                                    .setCancelable(false)
                                    .setIcon(R.drawable.ic_remove)
                                    .setPositiveButton(R.string.str_yes,
                                            (dialog, pos) -> {


                                                // When the getNewTrip flag is set, the last row is
                                                // refused. For example, with 5 trips, swiping
                                                // position 4 shows a toast and nothing is deleted.
                                                if (SystemPrefs.getInstance().getNewTrip() && carTrips.size() - 1 == position) {
                                                    showToastMessage(getString(R.string.trip_cannot_be_deleted),
                                                            Toast.LENGTH_SHORT);
                                                } else {

                                                    CarTripDto selected = carTrips.get(position);
                                                    if (CarTripPresenter.INSTANCE.delete(selected.getId())) {
                                                        // The row is dropped from the shared list only after
                                                        // the presenter reports the delete succeeded, and
                                                        // the same list is then passed to swapItems.
                                                        carTrips.remove(position);
                                                        listAdapter.swapItems(carTrips);
                                                    } else {
                                                        showToastMessage(getString(R.string.operation_failure),
                                                        Toast.LENGTH_SHORT);
                                                    }
                                                }

                                                // This runs on every path of the yes button, as
                                                // notifyDataSetChanged also does on cancel. It
                                                // redraws the swiped row, so a refused or failed
                                                // delete leaves no row stuck in its swiped-away
                                                // position.
                                                listAdapter.notifyDataSetChanged();
                                            })
                                    .setNeutralButton(R.string.str_cancel,
                                            (dialog, pos) -> listAdapter.notifyDataSetChanged())
                                    .create();

                            setDialogUiDesign(removeDialog);
                        }
                    }

                    @Override
                    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                            @NonNull RecyclerView.ViewHolder viewHolder,
                                            float dX, float dY, int actionState,
                                            boolean isCurrentlyActive) {

                        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                            View item = viewHolder.itemView;
                            // A third of the row height sets the icon's size and inset. For
                            // example, a 150 px row gives 50, so the icon fills a 50×50 square
                            // that sits 50 px from the right edge and is centered vertically.
                            float height = (item.getBottom() - item.getTop()) / 3.0F;

                            // red background with a remove icon while swiping left
                            if (dX <= 0) {

                                paint.setColor(Color.parseColor("#D32F2F"));
                                // dX is negative while swiping left, so the red area grows from
                                // the right edge; a dX of -200 covers the rightmost 200 px.
                                RectF background = new RectF(item.getRight() + dX, item.getTop(),
                                        item.getRight(), item.getBottom());
                                c.drawRect(background, paint);
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.ic_remove);

                                c.drawBitmap(bitmap, null, new RectF(item.getRight() - (2 * height),
                                        item.getTop() + height, item.getRight() - height,
                                        item.getBottom() - height), paint);
                            }
                        }

                        // Called after the background is drawn, so the row is drawn over it at the
                        // swipe offset.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                                isCurrentlyActive);
                    }

                };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(listItems);

    }


    /**
     * The raw Adapter type means onBindViewHolder has to cast to ViewHolder. The context and
     * layout arguments are not used; onCreateViewHolder inflates the row layout itself.
     */
    private class FuelConsumeHistoryAdapter extends RecyclerView.Adapter {

        private List<CarTripDto> itemList;


        FuelConsumeHistoryAdapter(
                @NonNull Context context, int resourceLayout,
                @NonNull List<CarTripDto> objects) {
            // Keeps the caller's list reference rather than a copy, which is why changes to
            // carTrips show up here.
            itemList = objects;
        }

        /**
         * Replaces the list reference and redraws every row. Callers pass either a freshly loaded
         * list or the same list after editing it in place.
         */
        void swapItems(List<CarTripDto> itemList) {
            this.itemList = itemList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public long getItemId(int position) {
            return itemList.get(position).hashCode();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_trips_text_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final ViewHolder currentViewHolder = (ViewHolder) holder;
            currentViewHolder.bindCarProfileModel(itemList.get(position));
        }
    }

    /**
     * This is an inner class, so rows use the activity's getString, currentId, alertDialog and
     * dialog fields directly.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        View mainView;
        TextView textViewName, textViewDate;
        ImageView imageViewEdit;

        ViewHolder(View mainView) {
            super(mainView);
            this.textViewName = mainView.findViewById(R.id.tripName);
            this.textViewDate = mainView.findViewById(R.id.tripDate);
            this.imageViewEdit = mainView.findViewById(R.id.img_edit);

            this.mainView = mainView;
        }

        private String getTripName(CarTripDto item) {
            if (StringExtension.Companion.isNullOrEmpty(item.getName())) {
                // An unnamed trip is labelled from a numbered format string filled with its trip
                // number; for example, trip number 3 gets that string formatted with 3.
                return getString(R.string.str_number_of_trips, item.getNo());
            } else {
                return item.getName();
            }
        }

        void bindCarProfileModel(CarTripDto item) {

            textViewName.setText(getTripName(item));
            // The row shows the trip's end date, converted to a Calendar and then formatted.
            textViewDate.setText(StringUtil.formatDate(StringUtil.DateToCalendar(item.getEndDate())));
            imageViewEdit.setOnClickListener(v -> {

                // currentId is set before the dialog opens, so the next save applies to this trip.
                currentId = item.getId();
                alertDialog.show();

                // Empty values are written as empty text, so the title and note of the previously
                // edited trip do not carry over into this one.
                if (view != null && title != null) {
                    if (StringExtension.Companion.isNullOrEmpty(item.getName())) {
                        title.setText("");
                    } else {
                        title.setText(item.getName());
                    }
                }

                if (view != null && note != null) {
                    if (StringExtension.Companion.isNullOrEmpty(item.getNote())) {
                        note.setText("");
                    } else {
                        note.setText(item.getNote());
                    }
                }

            });
            mainView.setOnClickListener(v -> {

                Intent intent = new Intent(FuelConsumeHistoryActivity.this, FuelConsumeDetailsActivity.class);
                // The details screen gets the trip number, as a string under the "trip" key,
                // rather than the trip id.
                intent.putExtra("trip", String.valueOf(item.getNo()));
                startActivity(intent);

            });
        }
    }
}
