/*
 * closeMenu closes the system options menu and shows an AlertDialog of the menu's titles in menu
 * order. A tap on row N hands the menu's item N to the activity's onOptionsItemSelected, so the
 * dialog's order is always the menu's order.
 */
package kr.co.WelsaFen.IamWallPaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;

/**
 * Shows the options menu's items as a list dialog in place of the system menu.
 */
public class MenuControl {
	private Activity mActivity;
	private Menu mMenu;

	public MenuControl(Activity activity, Menu menu) {
		mActivity = activity;
		mMenu = menu;
	}

	public void closeMenu() {
		mActivity.closeOptionsMenu();
		String[] titles = new String[mMenu.size()];
		for(int i = 0; i < titles.length; i++){
			titles[i] = mMenu.getItem(i).getTitle().toString();
		}
		new AlertDialog.Builder(mActivity).setItems(titles, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mActivity.onOptionsItemSelected(mMenu.getItem(which));
			}
		}).show();
	}
}
