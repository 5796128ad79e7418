/*
 * Opens the localisation SDK's screens one after another against a local server and prints what
 * each one shows. The application context goes into the SDK's singleton first, and the server
 * address goes into a system property before any screen is built. EvaluateActivity is opened for
 * one string code, and the test waits for the source text the server supplies. EvaluateAllActivity
 * is opened and its title is read. A page-to-code mapping and a screenshot are then recorded, and
 * once the file exists on disk, SelectScreenshotActivity lists it.
 */
package net.zallanor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import net.zallanor.common.zallaNorContext;
import net.zallanor.server.LocalisationServer;
import net.zallanor.ui.activity.EvaluateActivity;
import net.zallanor.ui.activity.EvaluateAllActivity;
import net.zallanor.ui.activity.SelectScreenshotActivity;
import net.zallanor.ui.adapter.ScreenshotGroupAdapter;
import net.zallanor.utils.PageCodeMappingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opens each screen of the localisation SDK against the server replacement and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class OpenScreens {
	@Test
	public void open() throws Exception {
		// Set before any activity is built, so SDK code run by the screens finds the application
		// context.
		zallaNorContext.getInstance().setContext(RuntimeEnvironment.getApplication());
		LocalisationServer server = LocalisationServer.start(0);
		System.setProperty("zallanor.server", server.url());
		// Gives the server a source string for code "shop_buy", the code the evaluate screen is
		// opened with below.
		server.putString("shop_buy", "Buy now");

		// The extras name the string code and its current text, shown as the "current" value
		// beside the server's source.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
				.putExtra("evaluate_code", "shop_buy").putExtra("evaluate_content", "Jetzt kaufen");
		EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
		TextView source = evaluate.findViewById(R.id.zallanor_tv_source_string);
		// The source text is filled in after the server answers, so the test blocks until the view
		// is no longer empty.
		Wait.until(() -> source.length() > 0);
		System.out.println("EvaluateActivity: " + text(evaluate, R.id.zallanor_tv_title) + " | " + text(evaluate, R.id.zallanor_tv_id)
				+ " | current: " + text(evaluate, R.id.zallanor_tv_current_string) + " | source from the server: " + source.getText());

		EvaluateAllActivity evaluateAll = Robolectric.buildActivity(EvaluateAllActivity.class).setup().get();
		System.out.println("EvaluateAllActivity: " + text(evaluateAll, R.id.zallanor_tv_title) + " | submit: " + text(evaluateAll, R.id.zallanor_btn_submit));

		PageCodeMappingHelper.getInstance().logCode2Page("shop", "shop_buy");
		PageCodeMappingHelper.getInstance().takeScreenshot(evaluate, "shop");
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zallaNor");
		// Waits until the "zallaNor" folder in the app's files directory holds exactly one file,
		// the screenshot taken above; list() returns null until the folder exists.
		Wait.until(() -> folder.list() != null && folder.list().length == 1);
		SelectScreenshotActivity select = Robolectric.buildActivity(SelectScreenshotActivity.class).setup().get();
		ScreenshotGroupAdapter adapter = (ScreenshotGroupAdapter) ((RecyclerView) select.findViewById(R.id.zallanor_rv_pictures)).getAdapter();
		// The adapter fills asynchronously, and the lines below read element 0, so the test waits
		// for exactly one item.
		Wait.until(() -> adapter.getTotalItemCount() == 1);
		System.out.println("SelectScreenshotActivity: " + text(select, R.id.zallanor_tv_title) + " | " + adapter.getDataList().get(0).getDate()
				+ ": " + adapter.getDataList().get(0).getScreenshots().get(0).getName());
		server.stop();
	}

	/**
	 * Casts the view with the given id to TextView and returns its text. It throws if the id is
	 * not in the layout or the view is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
