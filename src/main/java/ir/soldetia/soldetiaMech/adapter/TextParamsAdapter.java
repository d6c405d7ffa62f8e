/*
 * Splits ECU parameters across ViewPager pages with one QueryExecutor per page, and lists each
 * page's parameters as name, value and optional unit rows. A constructor fills the executor list
 * and then sets itself as the pager's adapter. The list holds one executor for a search text, one
 * for a given list, or the ECU's sorted index collection cut into chunks of
 * NumberOfECUParamsInPage. Only the current page's executor reads, and each finished read starts
 * the next one, so values refresh until pause or destroy. Results reach views through tags: the
 * value TextView carries the parameter index and its ProgressBar "L" plus that index.
 */
package ir.soldetia.soldetiaMech.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.DiagParamsActivity;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuParameterModel;
import ir.soldetia.soldetiaMech.module.model.ParameterModel;
import ir.soldetia.soldetiaMech.module.query.QueryExecutor;
import ir.soldetia.soldetiaMech.util.DimenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameter reading adapter which used to show the paramets in text view mode
 */
public class TextParamsAdapter extends ParamsPagerAdapter implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private final int divisionSize;
    /**
     * Index in this list equals page position, and its size is the page count.
     */
    private List<QueryExecutor> queries;
    /**
     * Live page views by position, added in instantiateItem and removed in destroyItem;
     * parametersReadDone finds the views to update here.
     */
    private Map<Integer,View> pages = new HashMap<>();
    /**
     * Once set, read callbacks still in flight return without reading again.
     */
    private boolean isDestroyed = false;
    private BaseBluetoothActivity activity;
    private EcuModel ecuModel;

    public TextParamsAdapter(DiagParamsActivity activity , ViewPager pager , String searchText) {
        this.activity = activity;
        this.pager = pager;
        this.pager.addOnPageChangeListener(this);
        // Keeps one neighbour on each side inflated; their executors stay idle because
        // onPageSelected cancels all but the selected one.
        this.pager.setOffscreenPageLimit(1);

        ecuModel = CarManager.getInstance().getSelectedEcu();
        divisionSize = activity.getResources().getInteger(R.integer.NumberOfECUParamsInPage);
        // The search text is passed as the only parameter of a single page.
        SearchInParameters(searchText);
        // Set last because getCount needs queries to be built already.
        this.pager.setAdapter(this);
    }

    public TextParamsAdapter(BaseBluetoothActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
        this.pager.addOnPageChangeListener(this);
        this.pager.setOffscreenPageLimit(1);

        ecuModel = CarManager.getInstance().getSelectedEcu();
        divisionSize = activity.getResources().getInteger(R.integer.NumberOfECUParamsInPage);
        createPageIndex();
        this.pager.setAdapter(this);
    }

    public TextParamsAdapter(BaseBluetoothActivity activity, ViewPager pager,List<String> parameters) {
        this.activity = activity;
        this.pager = pager;
        this.pager.addOnPageChangeListener(this);
        this.pager.setOffscreenPageLimit(1);

        ecuModel = CarManager.getInstance().getSelectedEcu();
        divisionSize = activity.getResources().getInteger(R.integer.NumberOfECUParamsInPage);
        createImportantParametersPage(parameters);
        this.pager.setAdapter(this);
    }


    private void SearchInParameters(String search){
        queries = new ArrayList<>();
        List<String> pageParameters = new ArrayList<>();
        pageParameters.add(search);
        queries.add( DongleManager.getInstance().getReadParamExecutor(pageParameters, (isSuccess) -> parametersReadDone(isSuccess)) );
    }
    private void createImportantParametersPage(List<String> parameters) {
        queries = new ArrayList<>();
        queries.add( DongleManager.getInstance().getReadParamExecutor(parameters, (isSuccess) -> parametersReadDone(isSuccess)) );
    }


    private void createPageIndex() {
        queries = new ArrayList<>();
        List<String> pageParameters = new ArrayList<>();
        int count = 0;
        // count runs 0..divisionSize-1; at the last slot a page is added and count goes to -1,
        // then 0 after the increment. With divisionSize 10 and 23 indices this makes pages of 10
        // and 10, with 3 left over.
        for( String index : ecuModel.getProtocol().getParamIndexCollectionPageSorted() ) {
            pageParameters.add(index);
            if( count == divisionSize - 1 ) {
                count = -1;
                queries.add( DongleManager.getInstance().getReadParamExecutor(pageParameters, (isSuccess) -> parametersReadDone(isSuccess)) );
                pageParameters.clear();
            }
            count++;
        }
        // Add left Params To Quries
        if( count != 0 ) {
            queries.add( DongleManager.getInstance().getReadParamExecutor(pageParameters, (isSuccess) -> parametersReadDone(isSuccess)) );
            pageParameters.clear();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Destroy the adapter and cancel the query of the current page
     */
    @Override
    public void destroy() {
        // Set before cancelling so a callback arriving during or after the cancel does nothing.
        isDestroyed = true;
        queries.get(pager.getCurrentItem()).cancel();
        pager.removeOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return queries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.view_params_text, container, false);
        LinearLayout lytItemList = (LinearLayout) view.findViewById(R.id.lytItems);

        int marginY = (int)DimenUtil.dp2px(activity, 1);

        QueryExecutor queryExecutor = queries.get(position);
        int color = ContextCompat.getColor(activity, R.color.actionBarColor);
        int itemCount = 0;
        for( EcuParameterModel param : queryExecutor.getParameters() ) {
            // The parameter's unit id decides the row layout; a unit string of "--" counts as no
            // unit, so the layout without a unit slot is used.
            ParameterModel pm = DongleManager.getInstance().getParameter( param.getIndex() );

            boolean hasUnit = !TextUtils.isEmpty( pm.getUnitId() );
            String strUnit = null;

            if( hasUnit ) {
                strUnit = ModuleStringUtil.getInstance().getString(
                        pm.getUnitId(), pm.getUnitId());
                if( "--".equals(strUnit) ) {
                    hasUnit = false;
                }
            }

            View pView;

            if( hasUnit ) {
                pView = inflater.inflate(R.layout.view_params_text_value_unit, lytItemList, false);
            }
            else {
                pView = inflater.inflate(R.layout.view_params_text_value, lytItemList, false);
            }

            // itemCount alternates row colours, and each row is followed by a 1dp separator in
            // actionBarColor.
            pView.setBackgroundColor(ContextCompat.getColor(activity, itemCount++ % 2 == 0 ?
                    R.color.winBgColor : R.color.alternateBgColor));

            final TextView paramName = (TextView) pView.findViewById(R.id.paramName);
            final TextView paramValue = (TextView) pView.findViewById(R.id.paramValue);

            paramName.setText(ModuleStringUtil.getInstance().getString(
                    param.getIndex(), param.getIndex()));

            // Tapping the name or the value toggles its selected state.
            paramName.setOnClickListener(view1 -> {
                if (paramName.isSelected()){
                    paramName.setSelected(false);
                }else {
                    paramName.setSelected(true);
                }
            });

            // The value starts empty with its progress bar visible until the first result arrives.
            paramValue.setText("");
            // For example, index "X" gives tags "X" on the value view and "LX" on its progress
            // bar; parametersReadDone looks them up by these tags.
            paramValue.setTag(param.getIndex());

            pView.findViewById(R.id.paramValue).setOnClickListener(view12 -> {
                if (paramValue.isSelected()){
                    paramValue.setSelected(false);
                }else {
                    paramValue.setSelected(true);
                }
            });

            ProgressBar paramLoading = (ProgressBar) pView.findViewById(R.id.paramLoading);
            paramLoading.setVisibility(View.VISIBLE);
            paramLoading.setTag("L" + param.getIndex());

            if( hasUnit ) {
                TextView paramUnit = (TextView) pView.findViewById(R.id.paramUnit);
                paramUnit.setText(strUnit);
            }

            lytItemList.addView(pView);

            View vSeparator = new LinearLayout(activity);
            vSeparator.setBackgroundColor(color);

            LinearLayout.LayoutParams lpSeparator = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, marginY );
            vSeparator.setLayoutParams(lpSeparator);

            lytItemList.addView(vSeparator);
        }

        container.addView(view);
        pages.put(position, view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
        // Stops the executor of a page that leaves the pager's window.
        queries.get(position).cancel();
    }

    @Override
    public void onPageSelected(int position) {
        // Cancels every executor so only the selected page's reads run, then reports its query
        // size to the activity.
        for(QueryExecutor exec : queries) {
            exec.cancel();
        }

        queries.get(position).read();
        activity.saveRequestCounter(queries.get(position).getQuerySize());
    }

    @Override
    public void startReading() {
        // Always starts at page 0, whatever page is current.
        onPageSelected(0);
    }

    @Override
    public void pauseReading() {
        // The flag makes parametersReadDone skip restarting the read loop.
        isPaused = true;
        int pageNumber = pager.getCurrentItem();
        queries.get(pageNumber).cancel();
    }

    @Override
    public void resumeReading() {
        isPaused = false;
        int pageNumber = pager.getCurrentItem();
        // Restarts the loop on the current page, which pauseReading had cancelled.
        queries.get(pageNumber).read();
        activity.saveRequestCounter(queries.get(pageNumber).getQuerySize());
    }

    private void parametersReadDone(boolean isSuccess) {
        if( isDestroyed || isPaused ) {
            return;
        }

        int pageNumber = pager.getCurrentItem();
        // Reading restarts before the views update, which keeps polling going; it uses the page
        // current at callback time, not necessarily the page whose read finished.
        queries.get(pageNumber).read();
        activity.saveRequestCounter(queries.get(pageNumber).getQuerySize());
        View v = pages.get(pageNumber);
        if( v != null ) {
            for( final Map.Entry<String,String> param : queries.get(pageNumber).getValues().entrySet() ) {

                final TextView v1 = (TextView) v.findViewWithTag(param.getKey());
                final ProgressBar v2 = (ProgressBar) v.findViewWithTag("L" + param.getKey());

                // Keys with no matching value view on this page are skipped.
                if(v1 == null ) continue;

                // View changes go through runOnUiThread, so they happen on the UI thread whatever
                // thread calls back.
                activity.runOnUiThread(() -> {
                    v1.setText(param.getValue());
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.GONE);
                });
            }
        }
    }
}
