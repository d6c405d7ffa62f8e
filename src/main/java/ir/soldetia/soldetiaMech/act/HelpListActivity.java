/*
 * Shows the about text as HTML in one TextViewEx under the help title, with extra line spacing and
 * a text size of 15.
 */
package ir.soldetia.soldetiaMech.act;

import android.os.Bundle;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.view.TextViewEx;

public class HelpListActivity extends BaseActionbarActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle(R.string.help);
		initLayout();		
	}
	
	void initLayout()
	{
		setContentView(R.layout.act_helplist);
		TextViewEx mainlbl = (TextViewEx) findViewById(R.id.listHelpItems);
		mainlbl.setHtmlText(getString(R.string.txt_about));
		// setLineSpacing adds 2 px to each line and multiplies the line height by 1.05. The
		// single-argument setTextSize below uses scaled pixels.
		mainlbl.setLineSpacing(2f, 1.05f);
		
		mainlbl.setTextSize(15);
	}
}
