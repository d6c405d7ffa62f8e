/*
 * Offers five tappable images, and each one asks the shared FilePresenter to fetch one data file
 * into internal writable storage built on this activity. Each image hides itself when tapped and
 * shows again when the presenter's callback fires, so while its own request is pending it cannot
 * be tapped again. The five requests do not depend on one another.
 */
package ir.soldetia.soldetiaMech.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.presenter.FilePresenter;
import ir.soldetia.soldetiaMech.presenter.InternalWritableStorage;

public class DownloadDataActivity extends BaseBluetoothActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.str_sync_data);
        // The layout must be inflated before bindControls runs, because findViewById only finds
        // views that the current content view contains.
        setContentView(R.layout.activity_download_data);
        bindControls();
    }

    private void bindControls(){
        ImageView firstDataFile = (ImageView)findViewById(R.id.iv_first_data_file);
        // The image is hidden before the request starts, which blocks a second tap on it until the
        // callback runs. The callback may run off the main thread, so visibility is restored
        // through runOnUiThread. The ok argument is ignored, so the image comes back whether the
        // fetch succeeded or not.
        firstDataFile.setOnClickListener(view -> {
            firstDataFile.setVisibility(View.INVISIBLE);
            // A new InternalWritableStorage is created on every tap rather than shared across the
            // five requests.
            FilePresenter.INSTANCE.getEnglishCarsFile(new InternalWritableStorage(this),(ok) -> {
                runOnUiThread(() -> firstDataFile.setVisibility(View.VISIBLE));
            });
        });
        ImageView secondDataFile = (ImageView)findViewById(R.id.iv_second_data_file);
        // The second through fifth images repeat this pattern and differ only in which
        // FilePresenter method they call.
        secondDataFile.setOnClickListener(view -> {
            secondDataFile.setVisibility(View.INVISIBLE);
            FilePresenter.INSTANCE.getFarsiCarsFile(new InternalWritableStorage(this),(ok) -> {
                runOnUiThread(() -> secondDataFile.setVisibility(View.VISIBLE));
            });
        });
        ImageView thirdDataFile = (ImageView)findViewById(R.id.iv_third_data_file);
        thirdDataFile.setOnClickListener(view -> {
            thirdDataFile.setVisibility(View.INVISIBLE);
            FilePresenter.INSTANCE.getAutoSearch(new InternalWritableStorage(this),(ok) -> {
                runOnUiThread(() -> thirdDataFile.setVisibility(View.VISIBLE));
            });
        });
        ImageView fourthDataFile = (ImageView)findViewById(R.id.iv_fourth_data_file);
        fourthDataFile.setOnClickListener(view -> {
            fourthDataFile.setVisibility(View.INVISIBLE);
            FilePresenter.INSTANCE.getParametersFile(new InternalWritableStorage(this),(ok) -> {
                runOnUiThread(() -> fourthDataFile.setVisibility(View.VISIBLE));
            });
        });
        ImageView fifthDataFile = (ImageView)findViewById(R.id.iv_fifth_data_file);
        fifthDataFile.setOnClickListener(view -> {
            fifthDataFile.setVisibility(View.INVISIBLE);
            FilePresenter.INSTANCE.getStringsFile(new InternalWritableStorage(this),(ok) -> {
                runOnUiThread(() -> fifthDataFile.setVisibility(View.VISIBLE));
            });
        });
    }
}
