/*
 * Opens Menu1 directly and checks that its list holds 43 rows and that a click on row 0 shows a
 * dialog carrying the EditTextI1 input field.
 */
package com.evtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Menu1Test {
	@Test
	public void listsCategoriesAndRowZeroAsksForInput() {
		Menu1 menu = Robolectric.buildActivity(Menu1.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.ListView01);
		assertEquals(43, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.EditTextI1) != null);
	}
}
