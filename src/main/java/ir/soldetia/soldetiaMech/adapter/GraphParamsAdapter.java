/*
 * Shows live analog parameter readings as line graphs in a ViewPager, with one page per group of
 * parameters. Constructors keep only analog widgets of integer or float type and split them into
 * pages whose size comes from a screen-size resource, with one QueryExecutor per page.
 * instantiateItem builds each page's graphs, tags each with its parameter index and records the
 * page layout by position. onPageSelected cancels all queries and starts the selected page's one.
 * Each finished read calls parametersReadDone, which starts the next read of the current page and
 * appends the new values to that page's graphs, so the graphs grow until cancel, pause or destroy.
 */
package ir.soldetia.soldetiaMech.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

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
import ir.soldetia.soldetiaMech.util.ConvertUtil;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.view.LineGraphView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every constructor registers the adapter as the pager's page-change listener; destroy unregisters
 * it.
 */
public class GraphParamsAdapter extends ParamsPagerAdapter implements ViewPager.OnPageChangeListener{

	private ViewPager pager;
	/**
	 * The inner RelativeLayout of each built page, by position; parametersReadDone searches it by
	 * tag to find graphs, and destroyItem drops the entry.
	 */
	private Map<Integer, View> pages = new HashMap<>();
	private boolean isDestroyed = false;

	private BaseBluetoothActivity activity;
	private EcuModel ecuModel;
	/**
	 * One executor per page, indexed directly by page position.
	 */
	private List<QueryExecutor> queries;
	/**
	 * True only for the large size class; it chooses the page size, the margins and the two-column
	 * layout.
	 */
	private boolean largeScreen = false;

	/**
	 * Single-page adapter for one parameter; a parameter that fails the filter leaves the list
	 * empty, so getCount is 0. largeScreen is not set here, so this page always uses the
	 * single-column layout.
	 */
	public GraphParamsAdapter(DiagParamsActivity activity, ViewPager pager, String paramIndex){
		this.activity = activity;
		this.pager = pager;
		this.pager.addOnPageChangeListener(this);
		this.pager.setOffscreenPageLimit(1);
		ecuModel = CarManager.getInstance().getSelectedEcu();

		queries = new ArrayList<>();

		List<String> paramIndexes = new ArrayList<>();
		ParameterModel paramModel = DongleManager.getInstance().getParameter(paramIndex);
		if(paramModel == null || paramModel.getWidget() != ParameterModel.WidgetType.WIDGET_ANALOG
				|| (paramModel.getType() != ParameterModel.ParameterType.TYPE_INTEGER && paramModel.getType() != ParameterModel.ParameterType.TYPE_FLOAT))
			return;
		paramIndexes.add(paramIndex);
		queries.add(DongleManager.getInstance().getReadParamExecutor(paramIndexes, updated -> parametersReadDone(updated)));
	}

	public GraphParamsAdapter(BaseBluetoothActivity activity, ViewPager pager){
		this.activity = activity;
		this.pager = pager;
		this.pager.addOnPageChangeListener(this);
		this.pager.setOffscreenPageLimit(1);
		ecuModel = CarManager.getInstance().getSelectedEcu();

		// Pages follow the protocol's page-sorted index order.
		createPageIndex();
	}

	public GraphParamsAdapter(BaseBluetoothActivity activity, ViewPager pager, List<String> paramIndexes){
		this.activity = activity;
		this.pager = pager;
		this.pager.addOnPageChangeListener(this);
		this.pager.setOffscreenPageLimit(1);
		ecuModel = CarManager.getInstance().getSelectedEcu();

		// Pages follow the order of the caller's list.
		createImportantParametersPage(paramIndexes);
	}

	/**
	 * Groups the caller's indexes into pages without removing repeats; for example, with a page
	 * size of 3 and seven qualifying indexes, the pages hold 3, 3 and 1.
	 */
	private void createImportantParametersPage(List<String> paramIndexes){
		largeScreen = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		int NumberOfPageGraph = largeScreen ?
				activity.getResources().getInteger(R.integer.NumberOfGraphInLargeScreen) :
				activity.getResources().getInteger(R.integer.NumberOfGraphInSmallScreen);

		queries = new ArrayList<>();

		List<String> pageParamIndexes = new ArrayList<>();
		for(String paramIndex : paramIndexes){
			ParameterModel paramModel = DongleManager.getInstance().getParameter(paramIndex);
			if(paramModel == null || paramModel.getWidget() != ParameterModel.WidgetType.WIDGET_ANALOG
					|| (paramModel.getType() != ParameterModel.ParameterType.TYPE_INTEGER && paramModel.getType() != ParameterModel.ParameterType.TYPE_FLOAT))
				continue;

			pageParamIndexes.add(paramIndex);
			if(pageParamIndexes.size() == NumberOfPageGraph){
				queries.add(DongleManager.getInstance().getReadParamExecutor(pageParamIndexes, updated -> parametersReadDone(updated)));
				pageParamIndexes.clear();
			}
		}
		// Flushes the final partial page; if nothing qualified, there are no queries and so no
		// pages.
		if(pageParamIndexes.size() != 0){
			queries.add(DongleManager.getInstance().getReadParamExecutor(pageParamIndexes, updated -> parametersReadDone(updated)));
			pageParamIndexes.clear();
		}
	}

	/**
	 * Same grouping as createImportantParametersPage, but over the selected ECU protocol's
	 * page-sorted indexes.
	 */
	private void createPageIndex(){
		largeScreen = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		int NumberOfPageGraph = largeScreen ?
				activity.getResources().getInteger(R.integer.NumberOfGraphInLargeScreen) :
				activity.getResources().getInteger(R.integer.NumberOfGraphInSmallScreen);

		queries = new ArrayList<>();

		List<String> pageParamIndexes = new ArrayList<>();

		for(String paramIndex : ecuModel.getProtocol().getParamIndexCollectionPageSorted()){
			ParameterModel paramModel = DongleManager.getInstance().getParameter(paramIndex);
			if(paramModel == null || paramModel.getWidget() != ParameterModel.WidgetType.WIDGET_ANALOG
					|| (paramModel.getType() != ParameterModel.ParameterType.TYPE_INTEGER && paramModel.getType() != ParameterModel.ParameterType.TYPE_FLOAT))
				continue;
			pageParamIndexes.add(paramIndex);
			if(pageParamIndexes.size() == NumberOfPageGraph){
				queries.add(DongleManager.getInstance().getReadParamExecutor(pageParamIndexes, updated -> parametersReadDone(updated)));
				pageParamIndexes.clear();
			}
		}

		if(pageParamIndexes.size() != 0){
			queries.add(DongleManager.getInstance().getReadParamExecutor(pageParamIndexes, updated -> parametersReadDone(updated)));
			pageParamIndexes.clear();
		}
	}

	@Override
	public void destroy() {
		// The flag is set first so late callbacks stop rescheduling; then the current page's query
		// is cancelled if it exists, and the listener is removed.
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
		return (view == object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RelativeLayout pageLayout = new RelativeLayout(activity);
		ViewGroup.LayoutParams pageLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pageLayout.setLayoutParams(pageLayoutParam);

		int margin;

		LayoutInflater inflater = LayoutInflater.from(activity);

		// The page's graphs come from this position's executor parameters, in that executor's
		// order.
		QueryExecutor queryItem = queries.get(position);

		if(largeScreen){
			// Large screens use a 20 dp margin and small ones 10 dp, applied above each graph and
			// beside the center line.
			margin = (int) DimenUtil.dp2px(activity, 20);

			// This 1x1 view is centered in the page and splits the two columns.
			View centerView = new View(activity);
			centerView.setId(R.id.centerView);
			RelativeLayout.LayoutParams centerViewParam = new RelativeLayout.LayoutParams(1, 1);
			centerViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			centerView.setLayoutParams(centerViewParam);

			pageLayout.addView(centerView);

			int prevTop = -1;
			int widgetId;
			for (int i = 0; i < queryItem.getParameters().size(); i++) {
				EcuParameterModel ecuParameterModel = queryItem.getParameters().get(i);
				ParameterModel paramModel = DongleManager.getInstance().getParameter(ecuParameterModel.getIndex());
				View graph = inflater.inflate(R.layout.widget_graph, pageLayout, false);
				// Ids start at 1000 so they are always positive, which the prevTop > 0 test needs;
				// -1 marks the first row.
				widgetId = i + 1000;
				graph.setId(widgetId);

				LineGraphView graphView = graph.findViewById(R.id.graph);
				// The tag is the parameter index, which is the key parametersReadDone passes to
				// findViewWithTag.
				graphView.setTag(ecuParameterModel.getIndex());

				graphView.setTitle(ModuleStringUtil.getInstance().getString(paramModel.getIndex(), paramModel.getIndex()));
				graphView.setUnit(ModuleStringUtil.getInstance().getString(paramModel.getUnitId(), paramModel.getUnitId()));
				graphView.setValue(paramModel.getMin(), paramModel.getMax(), paramModel.getStep(), paramModel.getScale());

				RelativeLayout.LayoutParams graphParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				graphParam.topMargin = margin;

				// Even items go left of center and odd items right. Only odd items update prevTop,
				// so each pair shares a row below the previous row's right item: 1000 and 1001 at
				// the top, then 1002 and 1003 below 1001.
				if (i % 2 == 0) {
					graphParam.addRule(RelativeLayout.LEFT_OF, R.id.centerView);
					graphParam.rightMargin = margin;
				} else {
					graphParam.addRule(RelativeLayout.RIGHT_OF, R.id.centerView);
					graphParam.leftMargin = margin;
				}

				if (prevTop > 0) {
					graphParam.addRule(RelativeLayout.BELOW, prevTop);
				}

				if (i % 2 == 1)
					prevTop = graph.getId();

				graph.setLayoutParams(graphParam);
				pageLayout.addView(graph);
			}
		} else {
			margin = (int) DimenUtil.dp2px(activity, 10);
			int prevTop = -1;
			int widgetId;

			for (int i = 0; i < queryItem.getParameters().size(); i++) {
				EcuParameterModel ecuParameterModel = queryItem.getParameters().get(i);
				ParameterModel paramModel = DongleManager.getInstance().getParameter(ecuParameterModel.getIndex());
				View graph = inflater.inflate(R.layout.widget_graph, pageLayout, false);
				widgetId = i + 1000;
				graph.setId(widgetId);

				LineGraphView graphView = graph.findViewById(R.id.graph);
				graphView.setTag(ecuParameterModel.getIndex());
				graphView.setValue(paramModel.getMin(), paramModel.getMax(), paramModel.getStep(), paramModel.getScale());

				graphView.setTitle(ModuleStringUtil.getInstance().getString(paramModel.getIndex(), paramModel.getIndex()));
				graphView.setUnit(ModuleStringUtil.getInstance().getString(paramModel.getUnitId(), paramModel.getUnitId()));

				RelativeLayout.LayoutParams graphParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				graphParam.topMargin = margin;

				// Single column: each graph is centered and stacked below the previous one.
				graphParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				if (prevTop > 0) {
					graphParam.addRule(RelativeLayout.BELOW, prevTop);
				}

				graph.setLayoutParams(graphParam);
				prevTop = graph.getId();

				pageLayout.addView(graph);
			}
		}

        // Stores the inner layout rather than the ScrollView, so findViewWithTag searches only
        // this page's graphs.
        pages.put(position, pageLayout);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(pageLayout);
        container.addView(scrollView);
        return scrollView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view, cancels its query so it stops reading, and drops its layout from
        // pages.
        container.removeView((View) object);
		if(position < queries.size())
			queries.get(position).cancel();

        pages.remove(position);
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
		// Always begins with page 0.
		onPageSelected(0);
	}

	@Override
	public void pauseReading() {
		// With isPaused set, parametersReadDone returns without rescheduling, and the current
		// page's query is cancelled.
		isPaused = true;
		int position = pager.getCurrentItem();
		if(position < queries.size()) {
			queries.get(position).cancel();
		}
	}

	@Override
	public void resumeReading() {
		// Clears the pause flag and restarts whichever page is current, recording its query count
		// again.
		isPaused = false;
		int position = pager.getCurrentItem();
		if(position < queries.size()){
			queries.get(position).read();
			activity.saveRequestCounter(queries.get(position).getQuerySize());
		}
	}

	/**
	 * Read callback; the boolean is unused. It works on the current page, restarting that page's
	 * query before taking its values, so reading keeps looping while the page is shown.
	 */
	private void parametersReadDone(boolean isFinished){
		if(isDestroyed || isPaused)
			return;

		int currentPage = pager.getCurrentItem();
		if(currentPage < queries.size()) {
			queries.get(currentPage).read();
			activity.saveRequestCounter(queries.get(currentPage).getQuerySize());

			Map<String, String> data = queries.get(currentPage).getValues();
			View page = pages.get(currentPage);
			for (Map.Entry<String, String> item : data.entrySet()) {
				// Finds the graph tagged with this parameter index inside the current page; keys
				// with no graph there are skipped.
				LineGraphView graphView = page.findViewWithTag(item.getKey());
				if (graphView == null)
					continue;
				// The value is parsed with ConvertUtil.parseFloat (second argument 0) and cast to
				// int, which truncates toward zero, so 88.6 becomes 88.
				int value = (int) ConvertUtil.parseFloat(item.getValue(), 0);
				// Each value is appended as a new point, on the UI thread, rather than replacing a
				// single current reading.
				activity.runOnUiThread(() -> graphView.addValue(value));
			}
		}
	}
}
