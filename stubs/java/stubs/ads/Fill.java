// Stand-in helper (not a real SDK): the one fill rule that every ad-network stand-in in stubs/ follows.
package stubs.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Whether a request fills, how many ads it gets and at what eCPM, all computed from the request's
 * own id (code id, unit id, placement id or pos id), so that a run can steer each outcome:
 * <ul>
 *   <li>an id containing {@code "nofill"} (or an empty id) never fills: the load answers with the SDK's error;</li>
 *   <li>an id containing {@code "ecpm"} followed by digits is priced at those digits, in cents
 *       ({@code "rw_ecpm1500"} is 1500 cents, 15 yuan);</li>
 *   <li>any other id is priced at {@code 100 + (|hash| % 50) * 100} cents;</li>
 *   <li>a fill holds as many ads as were asked for, at least one;</li>
 *   <li>a show of an ad whose id contains {@code "click"} plays a click after its show event.</li>
 * </ul>
 * Loads answer later on the main looper, never inside the call.
 */
public final class Fill {
    public static final int NO_FILL_CODE = 40004;
    public static final String NO_FILL_MSG = "no fill";

    private Fill() {
    }

    public static boolean fills(String id) {
        return id != null && !id.isEmpty() && !id.contains("nofill");
    }

    public static int ecpm(String id) {
        if (id == null) {
            return 0;
        }
        int at = id.indexOf("ecpm");
        if (at >= 0) {
            int end = at + 4;
            while (end < id.length() && Character.isDigit(id.charAt(end))) {
                end++;
            }
            if (end > at + 4) {
                return Integer.parseInt(id.substring(at + 4, end));
            }
        }
        return 100 + (Math.abs(id.hashCode() % 50)) * 100;
    }

    public static boolean clicks(String id) {
        return id != null && id.contains("click");
    }

    public static int count(int asked) {
        return Math.max(1, asked);
    }

    public static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
