/*
 * Launches AgreementActivity with agreement HTML and a title as extras and checks that the text
 * reaches the WebView and the title reaches the title view.
 */
package vn.norlano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.norlano.main.activity.AgreementActivity;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void showsTheHtmlItWasGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                .putExtra("AGREEMENT", "<p>Điều khoản vay</p>")
                .putExtra("AGREEMENT_TITLE", "Hợp đồng");
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web);
        // Robolectric's WebView shadow keeps the last loadDataWithBaseURL call; contains lets the
        // activity wrap the HTML in its own markup.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Điều khoản vay"));
        assertEquals("Hợp đồng", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
