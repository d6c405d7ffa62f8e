/*
 * Shows the saved acceleration records of the favorite car from SystemPrefs, loaded through
 * AccelerationInfoPresenter by car id, as a single-column RecyclerView list. The activity keeps
 * the current records in `accelerations` and, after each change (clear all, edit, swipe delete),
 * gives the list to the adapter through swapItems. One edit dialog is built once in initDialog and
 * shared by all rows: a row's edit icon sets currentId and fills the fields, and save writes the
 * title and note back. Swiping a row left asks for confirmation and deletes it, while a red
 * background and remove icon are drawn under the sliding row.
 */
package ir.soldetia.soldetiaMech.act

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.communication.dto.CarAccelerationInfoDto
import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.presenter.AccelerationInfoPresenter
import ir.soldetia.soldetiaMech.util.LocaleUtil
import ir.soldetia.soldetiaMech.util.StringUtil
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.view.ButtonEx
import ir.soldetia.soldetiaMech.view.EditTextEx

import java.text.SimpleDateFormat

class AccelerationHistoryActivity : BaseActionbarActivity() {
    /**
     * Shared by onChildDraw for both the red background and the icon on every swipe frame.
     */
    val p = Paint()
    private lateinit var listItems: androidx.recyclerview.widget.RecyclerView
    var carDto: CarDto? = null
    /**
     * Assigned in initLayout only when a favorite car exists, then replaced on each reload; swipe
     * delete indexes into it by adapter position.
     */
    private lateinit var accelerations: MutableList<CarAccelerationInfoDto>
    var listAdapter: AccelerationHistoryAdapter? = null
    lateinit var view: View
    lateinit var title: EditTextEx
    lateinit var alertDialog: AlertDialog
    /**
     * Id of the record whose edit icon was tapped last; the dialog's save button writes to this
     * record.
     */
    var currentId: String? = null
    lateinit var note: EditTextEx
    lateinit var save: ButtonEx
    lateinit var btnClearHistory: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleUtil.updateLang(this)
        super.onCreate(savedInstanceState)
        // The action bar title reads the favorite car from prefs on its own, so it does not depend
        // on initLayout having run.
        setTitle()
        val context = this
        initLayout(context)
    }

    private fun initLayout(context: Context) {
        setContentView(R.layout.act_fuel_trips)

        // Must run before any row is bound, because row click handlers use the lateinit
        // alertDialog, title and note.
        initDialog()

        listItems = findViewById(R.id.listTrips)
        listItems.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 1)
        // Needs listItems to be assigned already, since the touch helper attaches to it.
        initSwipe(this)
        val sPref = SystemPrefs.getInstance()
        carDto = sPref.getFavoriteCar()
        // With no favorite car, no adapter is set and the clear-history button gets no listener,
        // so the screen stays empty.
        if (carDto != null) {
            accelerations = getAccelerations()
            listAdapter = AccelerationHistoryAdapter(accelerations, context)
            listItems.adapter = listAdapter
            // Called from onCreate on the main thread, so runOnUiThread runs the block at once.
            runOnUiThread {
                btnClearHistory = findViewById(R.id.design_bottom_sheet)
                btnClearHistory.setOnClickListener {
                    // `this` inside the click lambda is the activity, so this local shadows the
                    // dialog field and serves as the builder context.
                    val alertDialog = this
                    setDialogUiDesign(AlertDialog.Builder(alertDialog, R.style.AlertDialogStyle)
                            .setTitle(alertDialog.applyFontToItem(getString(R.string.title_clear_history)))
                            .setMessage(alertDialog.applyFontToItem(getString(R.string.txt_clear_history)))
                            .setCancelable(false)
                            .setPositiveButton(R.string.str_yes) { dialogInterface, i ->

                                val favCar: CarDto? = (SystemPrefs.getInstance().getFavoriteCar())

                                // Reads the favorite car from prefs again instead of using carDto.
                                // On success the list is reloaded from the presenter, so the
                                // adapter shows what the store now holds.
                                if (AccelerationInfoPresenter.deleteByCarId(favCar!!.id)) {
                                    accelerations = getAccelerations()
                                    listAdapter?.swapItems(accelerations)
                                } else {
                                    showToastMessage(getString(R.string.operation_failure), android.widget.Toast.LENGTH_SHORT)
                                }
                            }
                            .setNeutralButton(R.string.str_cancel) { dialogInterface, i ->
                                accelerations = getAccelerations()
                                listAdapter?.swapItems(accelerations)
                            }.create())
                }
            }
        }
    }

    /**
     * Always returns a new mutable list, empty when there is no car or when the presenter returns
     * null.
     */
    fun getAccelerations(): MutableList<CarAccelerationInfoDto> {
        if (carDto == null) {
            return MutableList(0, { CarAccelerationInfoDto() })
        }

        // A null result from getByCarId falls through the safe cast to the elvis branch and
        // becomes an empty list.
        return AccelerationInfoPresenter.getByCarId(carDto?.id!!)?.toMutableList() as MutableList<CarAccelerationInfoDto>? ?: MutableList(0, { CarAccelerationInfoDto() })
    }

    private fun setTitle() {
        var unknown = getString(R.string.str_unknown)
        val sPref = SystemPrefs.getInstance()
        val favCar = sPref.getFavoriteCar()
        if (favCar != null)
            unknown = favCar.name
        // The history label and the car name are joined by one space, with str_unknown as the name
        // when no favorite car is set.
        val formatToShow = "%s %s"
        val formatedToshow = String.format(formatToShow, getString(R.string.str_history_of_acceleration), unknown)
        setActionbarTitle(formatedToshow)
    }

    override fun onResume() {
        super.onResume()
        // Redraws the rows from the list already held and does not reload from the presenter.
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * Holds the very list it is given. After a swipe delete, `accelerations` and the adapter's
     * list are the same object until the next reload replaces it.
     */
    inner class AccelerationHistoryAdapter(itemList: List<CarAccelerationInfoDto>, context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolder>() {
        private var itemList: List<CarAccelerationInfoDto> = MutableList(0, { CarAccelerationInfoDto() })
        /**
         * Both defaults are overwritten at once by the init block with the constructor arguments.
         */
        private var context: Context = this@AccelerationHistoryActivity

        init {
            this.itemList = itemList
            this.context = context
        }

        override fun getItemCount(): Int {
            return this.itemList.size
        }

        override fun getItemId(position: Int): Long {
            return itemList[position].hashCode().toLong()
        }

        /**
         * A null list becomes an empty one. Each swap triggers a full refresh rather than per-item
         * change events.
         */
        internal fun swapItems(itemList: List<CarAccelerationInfoDto>?) {
            if (itemList == null) {
                this.itemList = MutableList(0, { CarAccelerationInfoDto() })
            } else {
                this.itemList = itemList!!
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_trips_text_item, parent, false)
            // The holder uses the adapter's context for all its string resource lookups.
            return ViewHolder(context, view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val carProfileModel: CarAccelerationInfoDto = itemList[position]
            holder.bindCarProfileModel(carProfileModel)
        }
    }

    @SuppressLint("InflateParams")
    private fun initDialog() {
        // Created once and reused for every row. The view is inflated without a parent because the
        // dialog supplies one.
        alertDialog = AlertDialog.Builder(this).create()
        view = layoutInflater.inflate(R.layout.edit_dialog_layout, null)
        alertDialog.setView(view)
        title = view.findViewById(R.id.edt_title)
        note = view.findViewById(R.id.edt_note)
        save = view.findViewById(R.id.btn_save)
        save.setOnClickListener {
            val sPref = SystemPrefs.getInstance()
            val favCar: CarDto? = sPref.getFavoriteCar()
            // Acts only after a row was chosen and while a favorite car exists. Otherwise it shows
            // a toast and leaves the dialog open.
            if (!StringExtension.isNullOrEmpty(currentId) && favCar != null) {
                AccelerationInfoPresenter.setMoreInfo(currentId!!, title.text.toString(), note.text.toString())
                alertDialog.dismiss()
                // Reloaded after setMoreInfo so the new name shows in the row title.
                accelerations = getAccelerations()
                listAdapter?.swapItems(accelerations)
                listAdapter?.notifyDataSetChanged()
            } else
                showToastMessage(resources.getString(R.string.operation_cannot_be_done), android.widget.Toast.LENGTH_SHORT)
        }
    }

    inner class ViewHolder(private var mContext: Context, itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        internal var textViewName: TextView = itemView.findViewById(R.id.tripName)
        private var textViewDateAndToSpeed: TextView = itemView.findViewById(R.id.tripDate)
        private var imageViewEdit: ImageView = itemView.findViewById(R.id.img_edit)

        /**
         * Falls back to a fixed resource string when the record has no name or an empty one.
         */
        private fun getAccelerationName(carAcceleration: CarAccelerationInfoDto): String {
            if (StringExtension.isNullOrEmpty(carAcceleration.name))
                return mContext.resources.getString(R.string.title_acceleration_value_const_part)
            else
                return carAcceleration.name!!
        }

        @SuppressLint("SimpleDateFormat")
        fun bindCarProfileModel(carAcceleration: CarAccelerationInfoDto) {
            val maxAccelerateSpeed=carAcceleration.value
            // The resource is formatted with name, value and unit in that order, so its
            // placeholders must follow that order.
            val str = mContext.resources.getString(R.string.title_acceleration_value,getAccelerationName(carAcceleration), maxAccelerateSpeed ,mContext.resources.getString(R.string.accelerator_unit)
            )
            textViewName.text=str
            // A 24-hour pattern with no leading zero on the hour, e.g. 9:05 or 17:30, using the
            // default locale.
            val timeFormat = SimpleDateFormat("H:mm")
            val timeStr = timeFormat.format(carAcceleration.date)
            val dateLeft = mContext.resources.getString(R.string.str_acceleration_history)
            // Arguments are speed reached, elapsed time, formatted date and time of day, and they
            // must match the placeholder order of str_acceleration_history.
            val formatedToshowDateAndToSpeed = String.format(dateLeft, carAcceleration.toSpeed ,
                    carAcceleration.time , StringUtil.formatDate(StringUtil.DateToCalendar(carAcceleration.date!!)),timeStr
            )

            textViewDateAndToSpeed.text = formatedToshowDateAndToSpeed
            imageViewEdit.setOnClickListener {
                // Set before showing the dialog so save targets this record. Fields are cleared
                // when the record has no name or note, so text from the previously edited row does
                // not stay in the shared dialog.
                currentId = carAcceleration.id
                alertDialog.show()
                if (view != null) {
                    if (title != null) {
                        if (StringExtension.isNullOrEmpty(carAcceleration.name))
                            title.setText("")
                        else
                            title.setText(carAcceleration.name)
                    }
                    if (note != null) {
                        if (StringExtension.isNullOrEmpty(carAcceleration.note))
                            note.setText("")
                        else
                            note.setText(carAcceleration.note)
                    }
                }
            }
        }

    }

    private fun initSwipe(context: Context) {
        // Drag flags of 0 turn off reordering, so only a left swipe is handled.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Captured when the swipe ends and used later, when the user confirms in the
                // dialog.
                val position = viewHolder.adapterPosition
                if (direction == ItemTouchHelper.LEFT) {
                    this@AccelerationHistoryActivity.setDialogUiDesign(AlertDialog.Builder(context, R.style.AlertDialogStyle)
                            .setTitle(applyFontToItem(getString(R.string.delete)))
                            .setMessage(applyFontToItem(getString(R.string.txt_clear_trip_item)))
                            .setCancelable(false)
                            .setIcon(R.drawable.ic_remove)
                            .setPositiveButton(R.string.str_yes) { dialogInterface, i ->
                                val itemTrip = accelerations[position]
                                // On success the item is removed from the list in memory rather
                                // than reloading from the presenter.
                                if (AccelerationInfoPresenter.delete(itemTrip.id!!)) {
                                    accelerations.remove(itemTrip)
                                    listAdapter?.swapItems(accelerations)
                                } else {
                                    showToastMessage(getString(R.string.operation_failure), android.widget.Toast.LENGTH_SHORT)
                                }
                                // Runs for both outcomes so the swiped row, moved off screen, is
                                // drawn back in place; cancel does the same.
                                listAdapter?.notifyDataSetChanged()
                            }
                            .setNeutralButton(R.string.str_cancel) { dialogInterface, i ->

                                listAdapter?.notifyDataSetChanged()
                            }.create())
                }

            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                val icon: Bitmap?
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    val itemView = viewHolder.itemView
                    // The icon box is a third of the row height. For a 120 px row, width is 40 and
                    // the icon fills the square from right−80 to right−40, top+40 to bottom−40.
                    val height = itemView.bottom.toFloat() - itemView.top.toFloat()
                    val width = height / 3
                    // A negative dX means the row moves left. The red rectangle spans from
                    // right+dX to the right edge, so it widens as the row slides.
                    if (dX <= 0) {
                        p.color = Color.parseColor("#D32F2F")
                        val background = RectF(itemView.right.toFloat() + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
                        c.drawRect(background, p)
                        icon = (BitmapFactory.decodeResource(resources, R.drawable.ic_remove))
                        val iconDest = RectF(itemView.right.toFloat() - 2 * width, itemView.top.toFloat() + width, itemView.right.toFloat() - width, itemView.bottom.toFloat() - width)
                        c.drawBitmap(icon, null, iconDest, p)
                    }
                }
                // Called after the background and icon are drawn, so the translated row is painted
                // on top of them.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        })
        itemTouchHelper.attachToRecyclerView(listItems)
    }

}
