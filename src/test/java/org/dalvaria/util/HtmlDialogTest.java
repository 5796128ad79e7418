/*
 * Shows the HTML dialog over a plain activity and checks three things: it becomes the latest
 * dialog, it loads the given url in its WebView, and it takes its title from the string resource
 * passed in.
 */
package org.dalvaria.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HtmlDialogTest {
	@Test
	public void loadsTheGivenPageAndShowsTheTitle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HtmlDialog dialog = new HtmlDialog(activity, org.dalvaria.IF.R.string.app_name, "http://127.0.0.1/help.html");
		dialog.show();
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		// The WebView is expected as the first child of the dialog's content view.
		WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1/help.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("Dalvaria", shadowOf(dialog).getTitle().toString());
	}
}
