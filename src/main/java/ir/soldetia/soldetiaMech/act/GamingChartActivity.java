/*
 * Shows an acceleration ranking as a one-column RecyclerView of ten fixed entries, one of which
 * uses the localized "you" string as its profile name. onCreate first reads that string into
 * currentUser, then builds the list and the inner adapter. When binding a row, the view holder
 * compares each name with currentUser. The matching row is made taller and its card gets small
 * fixed margins, while every other row is reset to the height and margins captured at inflation.
 * Each rank from 1 to 10 selects the matching cup drawable, and each position slides in from the
 * left only the first time it is reached.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.communication.model.GamingChart;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.view.TextViewEx;

import java.util.ArrayList;
import java.util.List;

public class GamingChartActivity extends BaseBluetoothActivity {

    List<GamingChart> gamingCharts;
    RecyclerView gamingChartsRecyclerView;
    GamingChartAdapter adapter;
    String currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and before any string resource is read in this activity.
        LocaleUtil.updateLang(this);
        super.onCreate(savedInstanceState);
        // currentUser must be set before initLayout, because getGamingCharts puts it into the list
        // and bindGamingChart matches rows against it with equals.
        currentUser = this.getResources().getString(R.string.you);
        setTitle();
        initLayout();
    }
    private void setTitle(){
        setActionbarTitle(getString(R.string.acceleration_ranking));
    }

    private void initLayout(){
        setContentView(R.layout.gaming_chart_layout);
        gamingChartsRecyclerView = (RecyclerView) findViewById(R.id.rv_gaming_chart);
        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        gamingChartsRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        gamingCharts = getGamingCharts();
        adapter = new GamingChartAdapter(this, gamingCharts);
        gamingChartsRecyclerView.setAdapter(adapter);
    }

    /**
     * Ranks run from 1 to 10 in list order, and each time is a string such as "2.1" for rank 2,
     * shown unchanged in the time view.
     */
    private List<GamingChart> getGamingCharts(){
        List<GamingChart> gamingCharts = new ArrayList<>();
        gamingCharts.add(new GamingChart(R.drawable.mehdi_etaati, "Adam Hale", "شتاب 0 تا 100", (short) 1, "2"));
        // Only this entry's name equals currentUser, so it is the one row that bindGamingChart
        // enlarges. Any other entry with the same name would be enlarged too.
        gamingCharts.add(new GamingChart(R.drawable.mehdi_etaati, currentUser, "شتاب 0 تا 100", (short) 2, "2.1"));
        gamingCharts.add(new GamingChart(R.drawable.mehdi_etaati, "Ben Arlo", "شتاب 0 تا 100", (short) 3, "5"));
        gamingCharts.add(new GamingChart(R.drawable.mehdi_etaati, "Cara Lind", "شتاب 0 تا 100", (short) 4, "7.4"));
        gamingCharts.add(new GamingChart(R.drawable.mehdi_etaati, "Dana Voss", "شتاب 0 تا 100", (short) 5, "10"));
        gamingCharts.add(new GamingChart(R.drawable.mehdi_etaati, "Eli Brook", "شتاب 0 تا 100", (short) 6, "10.22"));
        gamingCharts.add(new GamingChart(R.drawable.mehdi_etaati, "Fay Tarn", "شتاب 0 تا 100", (short) 7, "11"));
        gamingCharts.add(new GamingChart(R.drawable.mehdi_etaati, "Gus Pell", "شتاب 0 تا 100", (short) 8, "11.5"));
        gamingCharts.add(new GamingChart(R.drawable.mehdi_etaati, "Hana Reed", "شتاب 0 تا 100", (short) 9, "11.6"));
        gamingCharts.add(new GamingChart(R.drawable.mehdi_etaati, "Ivy Stone", "شتاب 0 تا 100", (short) 10, "13"));
        return gamingCharts;
    }

    /**
     * Index i holds the cup for rank i + 1, so rank 1 maps to cupImages[0] and rank 10 to
     * cupImages[9].
     */
    private Integer[] cupImages = {
            R.drawable.cup_1,
            R.drawable.cup_2,
            R.drawable.cup_3,
            R.drawable.cup_4,
            R.drawable.cup_5,
            R.drawable.cup_6,
            R.drawable.cup_7,
            R.drawable.cup_8,
            R.drawable.cup_9,
            R.drawable.cup_10
    };

    @Override
    protected void onResume() {
        super.onResume();
        // notifyDataSetChanged rebinds every visible row from the same list instance on each
        // resume.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    private class GamingChartAdapter extends RecyclerView.Adapter {

        private List<GamingChart> itemList;
        private Context context;
        /**
         * Highest position that has already been animated. A value of -1 means none has, so
         * position 0 animates on its first bind.
         */
        private int lastPosition;

        GamingChartAdapter(Context context, List<GamingChart> itemList) {
            this.itemList = itemList;
            this.context = context;
            this.lastPosition = -1;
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
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_gaming_chart_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Clearing the animation when a row detaches stops a half-finished slide from carrying
         * over onto a recycled view.
         */
        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            ((ViewHolder)holder).clearAnimation();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bindGamingChart(itemList.get(position), context);
            setAnimation(holder.itemView, position);
        }

        /**
         * Only positions beyond lastPosition are animated, so rows that reappear while scrolling
         * back up show without sliding. For example, after positions 0 to 5 have been shown,
         * lastPosition is 5. Binding 3 again does nothing, while binding 6 animates and sets
         * lastPosition to 6.
         */
        private void setAnimation(View viewToAnimate, int position)
        {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }
    }

    /**
     * Keeps the row's views along with the height and card margins read at inflation. A recycled
     * row that was enlarged for currentUser can therefore be restored to its original size.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        RelativeLayout parentLayout;
        CardView parentCard;
        TextViewEx profileName;
        ImageView profileImage;
        TextView time;
        ImageView cupImage;
        TextViewEx accelerationDetail;
        int baseHeight;
        int[] baseMargins;

        public void clearAnimation() {
            itemView.clearAnimation();
        }

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
            parentCard = itemView.findViewById(R.id.cv_chart_item);
            profileName = (TextViewEx) itemView.findViewById(R.id.tv_profile_name);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            cupImage = (ImageView) itemView.findViewById(R.id.img_cup);
            accelerationDetail = (TextViewEx) itemView.findViewById(R.id.tv_acceleration_detail);
            // These values are read before any binding changes them, and the else branch of
            // bindGamingChart restores from them.
            baseHeight = parentLayout.getLayoutParams().height;
            ViewGroup.MarginLayoutParams cardMargins = (ViewGroup.MarginLayoutParams) parentCard.getLayoutParams();
            baseMargins = new int[]{cardMargins.leftMargin, cardMargins.topMargin, cardMargins.rightMargin, cardMargins.bottomMargin};


        }

        void bindGamingChart(GamingChart gamingChart, Context context) {
            if (gamingChart.getProfileName().equals(currentUser)){
                // The casts require parentLayout to have FrameLayout params and parentCard to have
                // RelativeLayout params. Otherwise they throw ClassCastException.
                FrameLayout.LayoutParams frameParam = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
                // Layout param sizes are pixels, so this makes the row 90 px taller than its
                // inflated height, and the margins below are 5 px.
                frameParam.height = baseHeight + 90;
                parentLayout.setLayoutParams(frameParam);
                parentLayout.requestLayout();

                RelativeLayout.LayoutParams cardViewParam = (RelativeLayout.LayoutParams) parentCard.getLayoutParams();
                cardViewParam.setMargins(5,5,5,5);
                parentCard.setLayoutParams(cardViewParam);
            } else {
                // Holders are reused, so a view that once showed the currentUser row would keep
                // its larger height and 5 px margins unless this branch reset them.
                parentLayout.getLayoutParams().height = baseHeight;
                parentLayout.requestLayout();
                ((ViewGroup.MarginLayoutParams) parentCard.getLayoutParams()).setMargins(baseMargins[0], baseMargins[1], baseMargins[2], baseMargins[3]);
                parentCard.requestLayout();
            }
            profileImage.setImageResource(gamingChart.getProfileImageId());
            // A rank outside 1 to 10 matches no case, so the cup view keeps whatever image the
            // recycled view last showed.
            switch (gamingChart.getRank()) {
                case 1:
                    cupImage.setImageResource(cupImages[0]);
                    break;
                case 2:
                    cupImage.setImageResource(cupImages[1]);
                    break;
                case 3:
                    cupImage.setImageResource(cupImages[2]);
                    break;
                case 4:
                    cupImage.setImageResource(cupImages[3]);
                    break;
                case 5:
                    cupImage.setImageResource(cupImages[4]);
                    break;
                case 6:
                    cupImage.setImageResource(cupImages[5]);
                    break;
                case 7:
                    cupImage.setImageResource(cupImages[6]);
                    break;
                case 8:
                    cupImage.setImageResource(cupImages[7]);
                    break;
                case 9:
                    cupImage.setImageResource(cupImages[8]);
                    break;
                case 10:
                    cupImage.setImageResource(cupImages[9]);
                    break;
            }
            profileName.setText(gamingChart.getProfileName());
            accelerationDetail.setText(gamingChart.getAccelerationDetail());
            time.setText(gamingChart.getTime());
        }
    }
}
