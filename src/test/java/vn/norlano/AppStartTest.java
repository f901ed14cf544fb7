/*
 * Drives the start screens under Robolectric: the guide pager is moved to its third page, its hint
 * is tapped, and the intent that tap starts is used to build MainActivity, whose three tabs are
 * then selected in turn. shown walks a view tree depth first and gathers the visible texts for
 * printing.
 */
package vn.norlano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.norlano.main.activity.GuideActivity;
import vn.norlano.main.fragment.MineFragment;
import vn.norlano.main.fragment.NewMainFragment;
import vn.norlano.main.fragment.NewVerifyFragment;

/** The start: launcher -> three guide pages -> MainActivity and its three tabs. Prints what the screens show. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void guideLeadsToMainAndItsTabs() {
        // Starting the backend also points CommData.baseUrl at it, before any screen sends a
        // request.
        System.out.println("Backend stand-in: " + TestSupport.backend().baseUrl());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // false jumps without the page animation; idling then lets the pager attach the page.
        pager.setCurrentItem(2, false);
        TestSupport.idle();
        // The last attached child of the pager is taken as the third page.
        View page3 = pager.getChildAt(pager.getChildCount() - 1);
        TextView hint = page3.findViewById(R.id.guide_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        System.out.println("Guide page 3: " + shown(page3));
        hint.performClick();

        // Robolectric records the started intent instead of launching it, so MainActivity is built
        // here from that intent.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Class<?>[] tabs = {NewMainFragment.class, NewVerifyFragment.class, MineFragment.class};
        for (int i = 0; i < 3; i++) {
            MainActivity.selectTab(i);
            // Running pending transactions makes the selected tab's fragment findable in layFrame
            // at once.
            main.getFragmentManager().executePendingTransactions();
            Fragment shown = main.getFragmentManager().findFragmentById(R.id.layFrame);
            assertTrue("tab " + i + " shows " + shown, tabs[i].isInstance(shown));
            System.out.println("Tab " + i + " (" + shown.getClass().getSimpleName() + "): " + shown(shown.getView()));
        }
    }

    /** The texts that a person sees on the screen. */
    private static String shown(View view) {
        // A hidden or gone view hides its whole subtree, so nothing below it is gathered.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // A text "Next" becomes "[Next] "; an empty text adds nothing.
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
