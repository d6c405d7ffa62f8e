/*
 * Shows live analog parameter readings as gauges in a ViewPager, with one page per group of
 * parameters. Each constructor keeps only analog widgets of float or integer type and splits them
 * into pages sized from a screen-size resource, with one QueryExecutor per page. instantiateItem
 * builds a page's gauges and registers them in a shared map by parameter index. onPageSelected
 * cancels every query and starts the selected page's one. Each finished read calls showData, which
 * starts the next read of the current page and pushes the values to the matching gauges on the UI
 * thread, so reading repeats until cancel, pause or destroy.
 */
package ir.soldetia.soldetiaMech.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.DiagParamsActivity;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuParameterModel;
import ir.soldetia.soldetiaMech.module.model.EcuQueryParameterModel;
import ir.soldetia.soldetiaMech.module.model.ParameterModel;
import ir.soldetia.soldetiaMech.module.query.QueryExecutor;
import ir.soldetia.soldetiaMech.util.ConvertUtil;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.view.GaugeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every constructor registers the adapter as the pager's page-change listener, so page swipes
 * decide which query is reading; destroy unregisters it.
 */
public class GaugeParamsAdapter extends ParamsPagerAdapter implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private BaseBluetoothActivity activity;
	/**
	 * One executor per page, in page order; getCount, destroyItem, onPageSelected and showData all
	 * use the page position directly as the index into this list.
	 */
	private List<QueryExecutor> queries;
	/**
	 * True only when the screen size class is exactly large; every other class uses the
	 * small-screen page size and the single-column layout.
	 */
	private boolean largeScreen = false;
	/**
	 * Set by destroy so any read callback that arrives afterward returns without touching the
	 * pager or views.
	 */
	private boolean isDestroyed = false;

	/**
	 * Gauges of every built page, keyed by parameter index and filled in instantiateItem; showData
	 * looks values up here, and a later page built with the same index replaces the earlier entry.
	 */
	private Map<String, GaugeView> gauges = new HashMap<>();

	/**
	 * Single-page adapter for one parameter; if the parameter is unknown, not an analog widget, or
	 * neither float nor integer, the constructor returns early with no queries, so getCount is 0.
	 */
	public GaugeParamsAdapter(DiagParamsActivity activity, ViewPager pager, String paramIndex) {
		this.activity = activity;
		this.pager = pager;
		this.pager.addOnPageChangeListener(this);
		// Keeps one page on each side of the current one, so instantiateItem and destroyItem run
		// as the user swipes, and each destroyed page's query is cancelled.
		this.pager.setOffscreenPageLimit(1);

		queries = new ArrayList<>();

		// Masks the size class out of screenLayout; it picks both the gauges per page and the
		// two-column or single-column layout in instantiateItem.
		largeScreen = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

		List<String> paramIndexes = new ArrayList<>();

		ParameterModel paramModel = DongleManager.getInstance().getParameter(paramIndex);
		if (paramModel == null || paramModel.getWidget() != ParameterModel.WidgetType.WIDGET_ANALOG
				|| (paramModel.getType() != ParameterModel.ParameterType.TYPE_FLOAT && paramModel.getType() != ParameterModel.ParameterType.TYPE_INTEGER))
			return;
		paramIndexes.add(paramIndex);
		queries.add(DongleManager.getInstance().getReadParamExecutor(paramIndexes, updated -> showData(updated)));
	}

	/**
	 * Builds pages from the selected ECU protocol's query list, in query order.
	 */
	public GaugeParamsAdapter(BaseBluetoothActivity activity, ViewPager pager){
		this.activity = activity;
		this.pager = pager;
		this.pager.addOnPageChangeListener(this);
		this.pager.setOffscreenPageLimit(1);

		queries = new ArrayList<>();
		EcuModel ecuModel = CarManager.getInstance().getSelectedEcu();

		largeScreen = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		// Page size comes from an integer resource; for example, were it 4 and ten parameters
		// qualified, the pages would hold 4, 4 and 2.
		int NumberOfPageGauge = largeScreen ?
				activity.getResources().getInteger(R.integer.NumberOfGaugeInLargeScreen) :
				activity.getResources().getInteger(R.integer.NumberOfGaugeInSmallScreen);

		List<String> paramIndexes = new ArrayList<>();
		List<String> pageParamIndexes = new ArrayList<>();
		for(EcuQueryParameterModel q : ecuModel.getProtocol().getQueryParams()){
			// if query has no parameter, ignore query widget.
			if(q.getParams().size() == 0)
				continue;

			for(String paramIndex : q.getParams()){
				ParameterModel paramModel = DongleManager.getInstance().getParameter(paramIndex);
				if(paramModel == null || paramModel.getWidget() != ParameterModel.WidgetType.WIDGET_ANALOG
						|| (paramModel.getType() != ParameterModel.ParameterType.TYPE_FLOAT && paramModel.getType() != ParameterModel.ParameterType.TYPE_INTEGER))
					continue;

				// some parameters have same widget in two queries. check if this widget is created.
				if(!paramIndexes.contains(paramIndex)) {
					// paramIndexes holds every index placed on any page so far, while
					// pageParamIndexes holds only the page being filled.
					paramIndexes.add(paramIndex);
					pageParamIndexes.add(paramIndex);
				}
				// The size can only reach the page size right after an add, so each full page is
				// flushed once and the buffer is emptied for the next page.
				if(pageParamIndexes.size() == NumberOfPageGauge){
					queries.add(DongleManager.getInstance().getReadParamExecutor(pageParamIndexes, updated -> showData(updated)));
					pageParamIndexes.clear();
				}
			}
		}

		// Flushes the last, partly filled page; when nothing qualified, no page is made.
		if(pageParamIndexes.size() > 0){
			queries.add(DongleManager.getInstance().getReadParamExecutor(pageParamIndexes, updated -> showData(updated)));
		}
	}

	/**
	 * Builds pages from a caller-given list in its order, with the same filter and page size, but
	 * repeated indexes are not removed here.
	 */
	public GaugeParamsAdapter(BaseBluetoothActivity activity, ViewPager pager, List<String> paramIndexes){
		this.activity = activity;
		this.pager = pager;
		this.pager.addOnPageChangeListener(this);
		this.pager.setOffscreenPageLimit(1);

		queries = new ArrayList<>();

		largeScreen = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		int NumberOfPageGauge = largeScreen ?
				activity.getResources().getInteger(R.integer.NumberOfGaugeInLargeScreen) :
				activity.getResources().getInteger(R.integer.NumberOfGaugeInSmallScreen);

		List<String> pageParamIndexes = new ArrayList<>();
		for(String paramIndex : paramIndexes){
			ParameterModel paramModel = DongleManager.getInstance().getParameter(paramIndex);
			if(paramModel == null || paramModel.getWidget() != ParameterModel.WidgetType.WIDGET_ANALOG
					|| (paramModel.getType() != ParameterModel.ParameterType.TYPE_FLOAT && paramModel.getType() != ParameterModel.ParameterType.TYPE_INTEGER))
				continue;

			pageParamIndexes.add(paramIndex);
			if(pageParamIndexes.size() == NumberOfPageGauge){
				queries.add(DongleManager.getInstance().getReadParamExecutor(pageParamIndexes, updated -> showData(updated)));
				pageParamIndexes.clear();
			}
		}

		if(pageParamIndexes.size() > 0){
			queries.add(DongleManager.getInstance().getReadParamExecutor(pageParamIndexes, updated -> showData(updated)));
		}
	}

	@Override
	public void destroy() {
		// The flag is set first so pending callbacks stop rescheduling reads; then the current
		// page's query is cancelled, and the bound check covers an adapter with no queries.
		isDestroyed = true;
		if(pager.getCurrentItem() < queries.size())
			queries.get(pager.getCurrentItem()).cancel();

		pager.removeOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return queries.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the ScrollView returned from instantiateItem, so an identity
		// comparison is enough.
		return (view == object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Guards positions past the query list, such as any position when the single-parameter
		// constructor returned early.
		if(position >= queries.size())
			return null;

		List<EcuParameterModel> ecuParameterModels = queries.get(position).getParameters();

		RelativeLayout pageLayout = new RelativeLayout(activity);
		ViewGroup.LayoutParams pageLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pageLayout.setLayoutParams(pageLayoutParam);

		// A 20 dp gap converted to pixels, used as the horizontal space between each gauge and the
		// center line.
		int margin = (int) DimenUtil.dp2px(activity, 20);

		LayoutInflater inflater = LayoutInflater.from(activity);

		if (largeScreen) {
			// This 1x1 view is centered in the page and serves as the divider that the two gauge
			// columns are placed against.
			RelativeLayout centerView = new RelativeLayout(activity);
			centerView.setId(R.id.centerView);
			RelativeLayout.LayoutParams centerViewParam = new RelativeLayout.LayoutParams(1, 1);
			centerViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			centerView.setLayoutParams(centerViewParam);

			pageLayout.addView(centerView);

			int prevTop = -1;
			int widgetId;
			for (int i = 0; i < ecuParameterModels.size(); i++) {
				EcuParameterModel ecuParameterModel = ecuParameterModels.get(i);
				ParameterModel paramModel = DongleManager.getInstance().getParameter(ecuParameterModel.getIndex());
				View widgetView = inflater.inflate(R.layout.widget_gauge, pageLayout, false);
				// Ids start at 1000 so they stay positive, which the prevTop > 0 test relies on;
				// -1 means there is no row above yet.
				widgetId = i + 1000;
				widgetView.setId(widgetId);

				((TextView) widgetView.findViewById(R.id.txtTitleLeft)).setText(ModuleStringUtil.getInstance().getString(paramModel.getIndex(), paramModel.getIndex()));

				GaugeView gauge = (GaugeView) widgetView.findViewById(R.id.gauge);
				gauge.setTag(ecuParameterModel.getIndex());
				gauge.setValues(paramModel.getMin(), paramModel.getMax(), paramModel.getStep(), paramModel.getScale(),
						paramModel.getMinDanger(), paramModel.getMaxDanger(), paramModel.getAngle());
				gauge.setUnit(ModuleStringUtil.getInstance().getString(paramModel.getUnitId(), paramModel.getUnitId()));

				gauges.put(ecuParameterModel.getIndex(), gauge);

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				// Even items go in the left column and odd items in the right, forming rows of
				// two.
				if (i % 2 == 0) {
					param.addRule(RelativeLayout.LEFT_OF, R.id.centerView);
					param.rightMargin = margin;
				} else {
					param.addRule(RelativeLayout.RIGHT_OF, R.id.centerView);
					param.leftMargin = margin;
				}

				widgetView.setLayoutParams(param);

				// The rule is added to the same params object already set on the view, before
				// addView, so it still applies. Trace: items 0 and 1 get no rule, items 2 and 3
				// sit below 1001, and items 4 and 5 sit below 1003.
				if (prevTop > 0) {
					param.addRule(RelativeLayout.BELOW, prevTop);
				}

				// Only the right-hand item of a row becomes the anchor, so both items of the next
				// row sit below it.
				if (i % 2 == 1)
					prevTop = widgetView.getId();

				pageLayout.addView(widgetView);
			}
		} else {
			int prevTop = -1;
			int widgetId;

			for (int i = 0; i < ecuParameterModels.size(); i++) {
				EcuParameterModel ecuParameterModel = ecuParameterModels.get(i);
				ParameterModel paramModel = DongleManager.getInstance().getParameter(ecuParameterModel.getIndex());

				View widgetView = inflater.inflate(R.layout.widget_gauge, pageLayout, false);
				widgetId = i + 1000;
				widgetView.setId(widgetId);

				TextView txtTitle = (TextView) widgetView.findViewById(R.id.txtTitleLeft);
				txtTitle.setText(ModuleStringUtil.getInstance().getString(paramModel.getIndex(), paramModel.getIndex()));

				GaugeView gauge = (GaugeView) widgetView.findViewById(R.id.gauge);
				gauge.setTag(ecuParameterModel.getIndex());
				gauge.setValues(paramModel.getMin(), paramModel.getMax(), paramModel.getStep(), paramModel.getScale(),
						paramModel.getMinDanger(), paramModel.getMaxDanger(), paramModel.getAngle());
				gauge.setUnit(ModuleStringUtil.getInstance().getString(paramModel.getUnitId(), paramModel.getUnitId()));

				gauges.put(ecuParameterModel.getIndex(), gauge);

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Single column: each gauge is centered and stacked under the previous one, so
				// 1001 sits below 1000 and 1002 below 1001.
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				if (prevTop > 0) {
					param.addRule(RelativeLayout.BELOW, prevTop);
				}
				widgetView.setLayoutParams(param);

				prevTop = widgetView.getId();
				pageLayout.addView(widgetView);
			}
		}

		// Wrapping in a ScrollView lets columns taller than the screen scroll; the ScrollView is
		// the key object for this page.
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(pageLayout);
		container.addView(scrollView);
		return scrollView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Cancels the removed page's query so an offscreen page stops reading; its gauges stay in
		// the gauges map.
		container.removeView((View) object);
		if(position < queries.size())
			queries.get(position).cancel();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int positionSelected, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Stops every page's reading first so only the selected query is started, then records its
		// query count on the activity.
		for(QueryExecutor queryExecutor : queries){
			queryExecutor.cancel();
		}
		
		if(position < queries.size()){
			queries.get(position).read();
			activity.saveRequestCounter(queries.get(position).getQuerySize());
		}
	}

	@Override
	public void startReading() {
		// Starts with page 0 whatever the pager's current item is.
		onPageSelected(0);
	}

	@Override
	public void pauseReading() {
		// With isPaused set, showData returns without rescheduling, and the current page's query
		// is cancelled.
		isPaused = true;
		int position = pager.getCurrentItem();
		if(position < queries.size())
			queries.get(position).cancel();
	}

	@Override
	public void resumeReading() {
		// Clears the pause flag and restarts the query of whichever page is current, recording its
		// query count again.
		isPaused = false;
		int position = pager.getCurrentItem();
		if(position < queries.size()){
			queries.get(position).read();
			activity.saveRequestCounter(queries.get(position).getQuerySize());
		}
	}

	/**
	 * Read callback for every page's executor; the boolean is unused. Values come from the current
	 * page's query, which need not be the one that called back. That query's next read starts
	 * before the gauges are updated, which keeps the reading loop going.
	 */
	private void showData(boolean isFinished){
		if(isDestroyed || isPaused)
			return;

		int currentPage = pager.getCurrentItem();
		Map<String, String> data = queries.get(currentPage).getValues();
		queries.get(currentPage).read();
		activity.saveRequestCounter(queries.get(currentPage).getQuerySize());

		for(Map.Entry<String, String> item : data.entrySet()){
			if(!gauges.containsKey(item.getKey()))
				continue;
			GaugeView gauge = gauges.get(item.getKey());
			if(gauge == null)
				continue;
			// The value is parsed by ConvertUtil.parseFloat with 0 as its second argument, then
			// cast to int, which truncates toward zero: 12.7 shows as 12 and -3.9 as -3.
			int value = (int) ConvertUtil.parseFloat(item.getValue(), 0);
			// runOnUiThread keeps the gauge change on the main thread, whichever thread delivers
			// the callback.
			activity.runOnUiThread(() -> gauge.setCurrentValue(value, true));
		}
	}
}
