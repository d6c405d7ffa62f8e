/*
 * Shows an about screen as an expandable list of three groups built from string and drawable
 * resources. onCreate asks SetStandardGroups for the groups, wraps them in an ExpandListAdapter
 * and attaches it to the list. When the layout is not right-to-left, it moves the group expand
 * indicator to the right edge of the screen. The story and product groups each hold one text
 * child. The team group holds an intro text child followed by one child per member, each with a
 * name and a profile image.
 */
package ir.soldetia.soldetiaMech.act;

import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.widget.ExpandableListView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.view.Child;
import ir.soldetia.soldetiaMech.view.ExpandListAdapter;
import ir.soldetia.soldetiaMech.view.Group;

import java.util.ArrayList;

public class AboutUsActivity extends BaseActionbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_about_us);
        setActionbarTitle(R.string.act_title_about_us);

        ExpandableListView myList = findViewById(R.id.exp_list);

        ArrayList<Group> group_list = SetStandardGroups();

        // The display is only read in the left-to-right branch below, where its width places the
        // indicator.
        Display display = getWindowManager().getDefaultDisplay();

        ExpandListAdapter ExpAdapter = new ExpandListAdapter(
                AboutUsActivity.this, group_list);

        myList.setAdapter(ExpAdapter);

        // The indicator occupies the last 30 pixels of the screen width. For example, a width of
        // 1080 gives bounds 1050 to 1080. Below API 18 only the absolute setter is available; from
        // API 18 the relative variant is used.
        if(!LocaleUtil.RightToLeft) // indicator change to right side
        {
            int width = display.getWidth(); // screen width
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                myList.setIndicatorBounds(width - 30, width);
            } else {
                myList.setIndicatorBoundsRelative(width - 30, width);
            }
        }

    }

    /**
     * Runs three iterations, and the switch builds a different group for each index, so list order
     * is story, product, team. Every case creates its own child list, so no group shares a list
     * with another.
     */
    public ArrayList<Group> SetStandardGroups() {
        ArrayList<Group> list = new ArrayList<>();
        ArrayList<Child> ch_list;
        String[] tmp;
        int[] tmpImage;

        int groupSize = 3;

        for (int i = 0; i < groupSize; i++) {
            Group gru = new Group();
            Child ch = new Child();
            switch (i) {

                case 0:
                    gru.setName(getString(R.string.str_our_story_title));
                    ch_list = new ArrayList<>();
                    ch.setName(getString(R.string.str_our_story));
                    ch_list.add(ch);
                    gru.setItems(ch_list);
                    list.add(gru);
                    break;
                case 1:
                    gru.setName(getString(R.string.str_our_product_title));
                    ch_list = new ArrayList<>();
                    ch.setName(getString(R.string.str_our_product));
                    ch_list.add(ch);
                    gru.setItems(ch_list);
                    list.add(gru);
                    break;
                case 2:
                    gru.setName(getString(R.string.str_our_team_title));
                    ch_list = new ArrayList<>();
                    Child child = new Child();
                    String ourTeamText = getString(R.string.str_our_team);
                    child.setName(ourTeamText);
                    ch_list.add(child);

                    // The nine names and the nine images in tmpImage are parallel arrays, so entry
                    // i of each describes the same member. Reordering one without the other
                    // mismatches names and photos.
                    tmp = new String[9];
                    tmp[0] = getString(R.string.str_Farrokh_Ghamsary);
                    tmp[1] = getString(R.string.str_Hoda_Eskandari);
                    tmp[2] = getString(R.string.str_Parissa_Kalaee);
                    tmp[3] = getString(R.string.str_Omid_Kalantari);
                    tmp[4] = getString(R.string.str_Pooyan_Zandian);
                    tmp[5] = getString(R.string.str_Sayena_Ghofrani);
                    tmp[6] = getString(R.string.str_bahman_ardeshirian);
                    tmp[7] = getString(R.string.str_hediyeh_dorbahani);
                    tmp[8] = getString(R.string.str_Mehdi_etaati);

                    tmpImage = new int[9];
                    tmpImage[0] = R.drawable.profile_ghamsari;
                    tmpImage[1] = R.drawable.profile_eskandari;
                    tmpImage[2] = R.drawable.profile_kalaee;
                    tmpImage[3] = R.drawable.profile_kalantari;
                    tmpImage[4] = R.drawable.profile_zandian;
                    tmpImage[5] = R.drawable.profile_ghofrani;
                    tmpImage[6] = R.drawable.profile_ardeshirian;
                    tmpImage[7] = R.drawable.profile_dorbahani;
                    tmpImage[8] = R.drawable.profile_mehdi_etaati;

                    int index;
                    // The loop bound comes from tmp.length, so tmpImage must be at least as long
                    // or the image lookup throws. Each member child is appended after the intro
                    // child added above.
                    for (index=0; index<tmp.length; index++) {
                        child = new Child();
                        child.setName(tmp[index]);
                        child.setImage(tmpImage[index]);
                        ch_list.add(child);
                    }

                    gru.setItems(ch_list);
                    list.add(gru);
                    break;
            }
        }

        return list;
    }

}
