/*
 * Shows a three-page intro pager before the main screen. GuidePagerAdapter builds each page on
 * request, giving it its own image and logging page events to three analytics services. Only the
 * last page shows the hint text; tapping it opens MainActivity, stores SHOW_GUIDE as true in
 * shared preferences and closes this screen.
 */
package vn.norlano.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.util.SharedPreferenceProvider;

public class GuideActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_norlano);

        ViewPager vp = findViewById(R.id.view_pager);
        vp.setAdapter(new GuidePagerAdapter());
    }

    public class GuidePagerAdapter extends PagerAdapter {

        /**
         * Fixed at three; the switch in instantiateItem covers exactly positions 0 to 2.
         */
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            // Inflated without attaching, so the view is added to the container by hand before it
            // is returned.
            View root = LayoutInflater.from(context).inflate(R.layout.item_guide_pager, container, false);

            final ImageView iv = root.findViewById(R.id.iv);
            final TextView tv = root.findViewById(R.id.guide_hint);

            // Events fire when a page is built, not when it is seen: ViewPager builds the
            // neighbouring page ahead of time, so showing page 0 also logs page 1's events, and a
            // page that is destroyed and rebuilt logs them again.
            switch (position) {
                case 0:
                    iv.setBackground(container.getResources().getDrawable(R.drawable.launcher_1_norlano));
                    tv.setVisibility(View.GONE);
                    AdjustEvent adjustEvent1 = new AdjustEvent("tutcha");
                    Adjust.trackEvent(adjustEvent1);

                    AppsFlyerLib.getInstance().trackEvent(GuideActivity.this, "启始页1", null);

                    //Facebook统计------启始页1
                    AppEventsLogger logger_page1 = AppEventsLogger.newLogger(GuideActivity.this);
                    logger_page1.logEvent("start_p1");

                    break;
                case 1:
                    iv.setBackground(container.getResources().getDrawable(R.drawable.launcher_2_norlano));
                    tv.setVisibility(View.GONE);
                    AdjustEvent adjustEvent2 = new AdjustEvent("t8ypgs");
                    Adjust.trackEvent(adjustEvent2);
                    AppsFlyerLib.getInstance().trackEvent(GuideActivity.this, "启始页2", null);
                    //Facebook统计------启始页2
                    AppEventsLogger logger_page2 = AppEventsLogger.newLogger(GuideActivity.this);
                    logger_page2.logEvent("start_p2");
                    break;
                case 2:
                    iv.setBackground(container.getResources().getDrawable(R.drawable.launcher_3_norlano));
                    // The hint is visible only here, so the listener set below is attached on
                    // every page but can be tapped only on this one, since a GONE view takes no
                    // clicks.
                    tv.setVisibility(View.VISIBLE);

                    AdjustEvent adjustEvent3 = new AdjustEvent("gwbch8");
                    Adjust.trackEvent(adjustEvent3);
                    AppsFlyerLib.getInstance().trackEvent(GuideActivity.this, "启始页3", null);
                    //Facebook统计------启始页3
                    AppEventsLogger logger_page3 = AppEventsLogger.newLogger(GuideActivity.this);
                    logger_page3.logEvent("start_p3");
                    break;
                default:
                    break;
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(GuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    // The flag goes under key "SHOW_GUIDE" in the "SHARE_COMMON" store, and finish
                    // removes this screen so going back from MainActivity does not return to the
                    // guide.
                    SharedPreferenceProvider.put("SHARE_COMMON", "SHOW_GUIDE", true);
                    finish();
                }
            });
            container.addView(root);
            return root;
        }
    }
}
