/*
 * Shows a LineGraphView titled "Speed" in KMH units and feeds it one random value per second until
 * the activity is destroyed.
 */
package ir.soldetia.soldetiaMech;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import ir.soldetia.soldetiaMech.view.LineGraphView;

import java.util.Random;

public class TestActivity extends Activity {

    LineGraphView graphView;
    Handler handler;

    Runnable runnableAddValue = new Runnable() {
        @Override
        public void run() {
            Random r = new Random();
            // nextFloat returns values in [0, 1), so each value falls in [0, 10000).
            float value = r.nextFloat() * 10000;
            graphView.addValue(value);
            // Reposting itself makes a one-second loop that runs until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test);
        handler = new Handler();
        graphView = findViewById(R.id.graph);
        graphView.addValue(0F);
        graphView.setTitle("Speed");
        graphView.setUnit("KMH");
        graphView.setValue(0F,10000F,2F * 1000,1000);
        handler.postDelayed(runnableAddValue, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback ends the loop, so no values are added to the view after
        // destruction.
        handler.removeCallbacks(runnableAddValue);
        super.onDestroy();
    }
}
