/*
 * Declares an activity with no members of its own, only what BaseActionbarActivity provides.
 */
package ir.soldetia.soldetiaMech.act;

import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;

public class MyCarProfileDetailActivity extends BaseActionbarActivity {
}
