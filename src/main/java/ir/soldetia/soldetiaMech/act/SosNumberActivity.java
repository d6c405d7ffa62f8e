/*
 * Lists fixed emergency services in a ListView through SosNumberListAdapter. Each entry has two
 * names and a number written in Persian digits.
 */
package ir.soldetia.soldetiaMech.act;

import android.os.Bundle;
import android.widget.ListView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.adapter.SosNumberListAdapter;
import ir.soldetia.soldetiaMech.view.SosNumberItem;

import java.util.Arrays;
import java.util.List;

/**
 * The emergency numbers a driver may need, from the "more" menu.
 */
public class SosNumberActivity extends BaseActionbarActivity {

    /**
     * Built once when the class loads and shared by every opening of the screen. Arrays.asList
     * returns a fixed-size list, so adding or removing a number means editing this initializer.
     */
    private static final List<SosNumberItem> SOS_NUMBERS = Arrays.asList(
            new SosNumberItem("پلیس", "Police", "۱۱۰"),
            new SosNumberItem("اورژانس", "Ambulance", "۱۱۵"),
            new SosNumberItem("آتش نشانی", "Fire department", "۱۲۵"),
            new SosNumberItem("امداد و نجات هلال احمر", "Red Crescent rescue", "۱۱۲"),
            new SosNumberItem("اطلاعات راه ها", "Road information", "۱۴۱"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sos_number);
        setActionbarTitle(R.string.str_sos);
        ListView listSosNumbers = findViewById(R.id.listSosNumbers);
        // Each time the screen opens, its adapter gets the same shared list.
        listSosNumbers.setAdapter(new SosNumberListAdapter(this, SOS_NUMBERS));
    }
}
