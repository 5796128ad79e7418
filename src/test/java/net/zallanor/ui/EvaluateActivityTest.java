/*
 * Drives the two evaluation screens against a LocalisationServer whose url is passed through the
 * "zallanor.server" property. EvaluateActivity is opened with a code and its current text and asks
 * the server for the source string by code. The user can fold the source panel or copy the current
 * text into the feedback box, and on submit the screen sends the stars, the trimmed feedback and
 * the string, then closes. EvaluateAllActivity sends only a rating and feedback. Each check of a
 * server effect waits with Wait.until.
 */
package net.zallanor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.zallanor.R;
import net.zallanor.Wait;
import net.zallanor.common.API;
import net.zallanor.common.Const;
import net.zallanor.common.zallaNorContext;
import net.zallanor.server.LocalisationServer;
import net.zallanor.ui.activity.EvaluateActivity;
import net.zallanor.ui.activity.EvaluateAllActivity;
import net.zallanor.ui.widgets.zallaNorRatingBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    private LocalisationServer server;

    @Before
    public void setUp() throws Exception {
        zallaNorContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        Const.TARGET_LAN = "de";
        // Port 0 picks a free port, and the property is set before any activity starts so that the
        // screens' requests come here.
        server = LocalisationServer.start(0);
        System.setProperty("zallanor.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EvaluateActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
                .putExtra("evaluate_code", "shop_buy").putExtra("evaluate_content", " Jetzt kaufen ");
        return Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheStringAndTheServersSourceFoldsAndCopies() throws Exception {
        server.putString("shop_buy", "Buy now");
        EvaluateActivity activity = open();
        TextView source = activity.findViewById(R.id.zallanor_tv_source_string);

        // The source text appears only after the server's reply is handled, hence the wait.
        Wait.until(() -> "Buy now".contentEquals(source.getText()));
        assertEquals("ID: shop_buy", ((TextView) activity.findViewById(R.id.zallanor_tv_id)).getText().toString());
        assertEquals(" Jetzt kaufen ", ((TextView) activity.findViewById(R.id.zallanor_tv_current_string)).getText().toString());
        // With the string found, submit stays enabled.
        assertTrue(activity.findViewById(R.id.zallanor_btn_submit).isEnabled());

        View sourceLayout = activity.findViewById(R.id.zallanor_ll_source);
        View fold = activity.findViewById(R.id.zallanor_tv_fold);
        View unfold = activity.findViewById(R.id.zallanor_tv_unfold);
        // Fold hides the source panel and swaps itself for unfold, and unfold reverses both.
        fold.performClick();
        assertEquals(View.GONE, sourceLayout.getVisibility());
        assertEquals(View.GONE, fold.getVisibility());
        assertEquals(View.VISIBLE, unfold.getVisibility());
        unfold.performClick();
        assertEquals(View.VISIBLE, sourceLayout.getVisibility());
        assertEquals(View.VISIBLE, fold.getVisibility());
        assertEquals(View.GONE, unfold.getVisibility());

        View copy = activity.findViewById(R.id.zallanor_iv_copy);
        // Copy puts the current text, trimmed, into the feedback box and hides the copy button.
        copy.performClick();
        assertEquals("Jetzt kaufen", ((EditText) activity.findViewById(R.id.zallanor_et_feedback)).getText().toString());
        assertEquals(View.GONE, copy.getVisibility());
    }

    @Test
    public void aCodeTheServerLacksGreysTheSubmit() throws Exception {
        EvaluateActivity activity = open();
        TextView submit = activity.findViewById(R.id.zallanor_btn_submit);

        // With no string stored for the code, the server's reply changes the button text to "No
        // such string".
        Wait.until(() -> "No such string".contentEquals(submit.getText()));
        assertFalse(submit.isEnabled());
        // A disabled submit is also drawn at half alpha, and the zero delta requires exactly 0.5.
        assertEquals(0.5f, submit.getAlpha(), 0f);
        // The lookup request carries the code from the intent.
        assertEquals("shop_buy", server.received(API.FIND_STRING_BY_CODE_URL).get(0).getString("code"));
    }

    @Test
    public void submitSendsStarsAndFeedbackThenToastsAndCloses() throws Exception {
        server.putString("shop_buy", "Buy now");
        EvaluateActivity activity = open();
        ((zallaNorRatingBar) activity.findViewById(R.id.zallanor_rating_bar)).setRating(4);
        ((EditText) activity.findViewById(R.id.zallanor_et_feedback)).setText(" Too long for the button ");

        // The toast and finishing follow right after the click, but the request reaches the server
        // later, which the wait below covers.
        activity.findViewById(R.id.zallanor_btn_submit).performClick();

        assertEquals(activity.getString(R.string.zallanor_evaluate_finished), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Wait.until(() -> !server.received(API.EVALUATE_STRING_URL).isEmpty());
        JSONObject evaluation = server.received(API.EVALUATE_STRING_URL).get(0);
        assertEquals(4, evaluation.getInt("star"));
        // The feedback is trimmed before it is sent, but stringContent keeps the spaces of the
        // intent extra.
        assertEquals("Too long for the button", evaluation.getString("feedbackContent"));
        assertEquals("shop_buy", evaluation.getString("stringId"));
        assertEquals(" Jetzt kaufen ", evaluation.getString("stringContent"));
        // targetLanguage is the Const.TARGET_LAN value set in setUp.
        assertEquals("de", evaluation.getString("targetLanguage"));
    }

    @Test
    public void evaluateAllSubmitsTheRatingAndDismissCloses() throws Exception {
        EvaluateAllActivity activity = Robolectric.buildActivity(EvaluateAllActivity.class).setup().get();
        ((zallaNorRatingBar) activity.findViewById(R.id.zallanor_rating_bar)).setRating(2);
        ((EditText) activity.findViewById(R.id.zallanor_et_feedback)).setText("Mixed languages");

        activity.findViewById(R.id.zallanor_btn_submit).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.zallanor_evaluate_finished), ShadowToast.getTextOfLatestToast());
        Wait.until(() -> !server.received(API.EVALUATE_ALL_STRINGS_URL).isEmpty());
        JSONObject evaluation = server.received(API.EVALUATE_ALL_STRINGS_URL).get(0);
        assertEquals(2, evaluation.getInt("star"));
        assertEquals("Mixed languages", evaluation.getString("feedbackContent"));

        EvaluateAllActivity dismissed = Robolectric.buildActivity(EvaluateAllActivity.class).setup().get();
        // dismissEvaluateWindow, called directly with a null view, finishes the screen.
        dismissed.dismissEvaluateWindow(null);
        assertTrue(dismissed.isFinishing());
    }
}
