/*
 * Lists the two app languages and switches the app to the one tapped. A tap saves the language
 * code, applies it, re-initialises the string and car managers, and restarts LandingActivity over
 * the existing stack. The inner adapter supplies the two rows and ticks the language that is
 * active now.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;

public class LanguagesActivity extends BaseBluetoothActivity {
    SettingsListAdapter languageListAdapter;
    ListView listLanguageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.app_language);
        // initLayout also sets the content view, so it runs after the action-bar title is set.
        initLayout();
    }

    void initLayout() {
        setContentView(R.layout.act_languages);
        listLanguageInfo = ((ListView) findViewById(R.id.listLanguages));
        languageListAdapter = new SettingsListAdapter();
        listLanguageInfo.setAdapter(languageListAdapter);

        // Row order is fixed: position 0 is Persian ("fa"), position 1 is English ("en"); any
        // other position keeps the current language but still restarts.
        listLanguageInfo.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 1) {
                LocaleUtil.setLanguage("en");
            } else if (position == 0) {
                LocaleUtil.setLanguage("fa");
            }
            LocaleUtil.updateLang(getApplicationContext());
            // Both managers are set up again after the locale change, before the landing screen is
            // rebuilt.
            ModuleStringUtil.getInstance().init();
            CarManager.getInstance().init();
            finish();
            Intent intent = new Intent(LanguagesActivity.this, LandingActivity.class);
            // CLEAR_TOP removes the activities above an existing LandingActivity, so the landing
            // screen is created again in the new language.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }


    private class SettingsListAdapter extends BaseAdapter {

        SettingsListAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {

                // The row divider is 1 dp, converted to pixels for the layout params below.
                float dividerHeight = DimenUtil.dp2px(LanguagesActivity.this, 1.0F);

                // A view is inflated and given its holder and divider only once. Recycled views
                // skip this block and only get new text, background and tick.
                if (convertView == null) {
                    convertView = (RelativeLayout) getLayoutInflater().inflate(R.layout.lyt_item_language, parent, false);
                    ViewHolder holder = new ViewHolder();

                    holder.textViewName = (TextView) convertView.findViewById(R.id.langName);
                    holder.imageTick = (ImageView) convertView.findViewById(R.id.imageTick);
                    convertView.setBackgroundColor(0x55333333);
                    LinearLayout line = new LinearLayout(LanguagesActivity.this);
                    line.setBackgroundColor(0xFF333333);
                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dividerHeight));
                    ((ViewGroup) convertView).addView(line);
                    convertView.setTag(holder);
                }

                ViewHolder holder = (ViewHolder) convertView.getTag();

                // Even rows use the window background colour and odd rows the alternate colour.
                convertView.setBackgroundResource((position % 2 == 0) ? R.color.winBgColor : R.color.alternateBgColor);

                String name = "";
                Boolean isSelected = false;

                if (position == 0) {
                    name = getString(R.string.lang_fa);
                    // A row is ticked only when its code matches LocaleUtil.CurrentLanguage.
                    if (LocaleUtil.CurrentLanguage.equals("fa"))
                        isSelected = true;
                } else if (position == 1) {
                    name = getString(R.string.lang_en);
                    if (LocaleUtil.CurrentLanguage.equals("en"))
                        isSelected = true;
                }

                holder.textViewName.setText(name);
                if (isSelected) {
                    holder.imageTick.setBackgroundResource(R.drawable.ic_tick);
                }


                return convertView;

            } catch (Exception e) {
                // Any failure while building a row is logged, and the row comes back as null.
                Logger.getInstance().error(getString(R.string.log_err_exception_on_getview), e);
                return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two rows, matching the two positions that getView and the click listener
            // handle.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            // Any position other than 0 maps to the English label.
            if (position == 0)
                return getString(R.string.lang_fa);
            else
                return getString(R.string.lang_en);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    private static class ViewHolder {
        TextView textViewName;
        ImageView imageTick;
    }
}
