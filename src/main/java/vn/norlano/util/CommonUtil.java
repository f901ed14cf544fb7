package vn.norlano.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Patterns;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formatting and checks shared by several screens.
 */
public class CommonUtil {

    /**
     * Formats an amount the Vietnamese way: '.' between thousands and ',' before decimals, e.g.
     * "2500000" gives "2.500.000" and "1234.5" gives "1.234,5". Throws on a null or non-numeric
     * amount; callers catch it.
     */
    public static String formatMoney(String money) {
        BigDecimal amount = new BigDecimal(money.trim());
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        DecimalFormat format = new DecimalFormat("#,##0.##", symbols);
        return format.format(amount);
    }

    /**
     * formatMoney, or "" for a missing or non-numeric amount (a bad amount shows blank text, as on
     * the home tab).
     */
    public static String formatMoneyOrEmpty(String money) {
        try {
            return formatMoney(money);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Screen size in pixels as "width*height", e.g. "1080*1920".
     */
    public static String getResolution(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
