/*
 * Static facade that turns numeric event codes and strings from the game into calls on the single
 * object built in init, choosing the call and its constant argument with a switch or if chain. All
 * methods share two static fields: the object and the stopSendLog flag. Every logging method first
 * returns early while the flag is true, and unknown codes are only reported through f_2.a with
 * Tag. init must run before any event is sent.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import i.b;
import i.f_2;

public class AnalyticsManager {
    public static String Tag = "Flurry";
    /**
     * Starts true, so every logging method returns early until init replaces it; this also keeps
     * the null mZyAnalytics from being touched before init.
     */
    private static boolean stopSendLog = true;
    private static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    private static b mZyAnalytics;

    public AnalyticsManager() {
    }

    public static void init(Activity activity) {
        mZyAnalytics = new b(activity, FLURRY_API_KEY);
        // After this line, sending depends only on what f_2.a() returns; when it is true, every
        // later call is dropped.
        stopSendLog = f_2.a();
    }

    /**
     * The one-argument overloads in this class pass "count" as the name.
     */
    public static void logEventSlot(int type) {
        logEventSlot(type, "count");
    }

    public static void logEventSlot(int type, String name) {
        if (stopSendLog) {
            return;
        }
        // Codes 301 to 304 map in order to the constants e, f, g and h; any other code, for
        // example 305, is only reported.
        switch (type) {
            case 301:
                mZyAnalytics.h(i.h.b.e, name);
                break;
            case 302:
                mZyAnalytics.h(i.h.b.f, name);
                break;
            case 303:
                mZyAnalytics.h(i.h.b.g, name);
                break;
            case 304:
                mZyAnalytics.h(i.h.b.h, name);
                break;
            default:
                f_2.a(Tag, "logEventSlot error type = " + type);
                break;
        }
    }

    public static void logEventCustom(String id) {
        if (stopSendLog) {
            return;
        }
        mZyAnalytics.a(id);
    }

    public static void logEventCustom(String id, String value) {
        if (stopSendLog) {
            return;
        }
        f_2.a(Tag, "onCustomEvent id=" + id + ", value=" + value);
        // value must not be null, since isEmpty is called on it. An empty value, or one equal to
        // id such as ("win", "win"), falls back to the one-argument form.
        if (value.isEmpty() || id.equals(value)) {
            mZyAnalytics.a(id);
        } else {
            mZyAnalytics.d(id, value);
        }
    }

    public static void logEventCustom(String id, String param, String value) {
        if (stopSendLog) {
            return;
        }
        f_2.a(Tag, "onCustomEvent id=" + id + ", p=" + param + ", value=" + value);
        mZyAnalytics.a(id, param, value);
    }

    public static void logEventPurchase(double price, String currency, String itemName, String itemType) {
        if (stopSendLog) {
            return;
        }
        mZyAnalytics.a(price, currency, itemName, itemType);
    }

    public static void logEventSignIn(int type) {
        logEventSignIn(type, "count");
    }

    public static void logEventSignIn(int type, String name) {
        if (stopSendLog) {
            return;
        }
        switch (type) {
            case 301:
                mZyAnalytics.g(i.h.b.e, name);
                break;
            case 302:
                mZyAnalytics.g(i.h.b.f, name);
                break;
            case 303:
                mZyAnalytics.g(i.h.b.g, name);
                break;
            case 304:
                mZyAnalytics.g(i.h.b.h, name);
                break;
            default:
                f_2.a(Tag, "logEventSignIn error type = " + type);
                break;
        }
    }

    public static void logEventLevelStar(int level, String star) {
        if (stopSendLog) {
            return;
        }
        mZyAnalytics.a(level, star);
    }

    public static void logEventLevel(int type, String levelInfo) {
        if (stopSendLog) {
            return;
        }
        // Accepts codes 1 to 8 and 10; code 9 and any code outside these reaches the default
        // branch and is only reported.
        switch (type) {
            case 1:
                mZyAnalytics.e(levelInfo);
                break;
            case 2:
                mZyAnalytics.f(levelInfo);
                break;
            case 3:
                mZyAnalytics.h(levelInfo);
                break;
            case 4:
                mZyAnalytics.c(levelInfo);
                break;
            case 5:
                mZyAnalytics.a(levelInfo, false);
                break;
            case 6:
                mZyAnalytics.g(levelInfo);
                break;
            case 7:
                mZyAnalytics.d(levelInfo);
                break;
            case 8:
                mZyAnalytics.b(levelInfo);
                break;
            case 10:
                mZyAnalytics.i(levelInfo);
                break;
            default:
                f_2.a(Tag, "logEventLevel error type = " + type);
                break;
        }
    }

    public static void logEventLevel(String id, String level) {
        if (stopSendLog) {
            return;
        }
        f_2.a(Tag, "logEventLevel id=" + id + ", level=" + level);
        // level must hold a decimal integer; text such as "abc" makes Integer.valueOf throw
        // NumberFormatException.
        int iLevel = Integer.valueOf(level);
        if (!mZyAnalytics.a(iLevel)) {
            return;
        }

        // For id "lv" and level "12", the event id becomes "lv_" followed by b(12), and the
        // parameter name joins i.h.b.a with c(12). logEventCustom then checks the flag again and
        // sends level as the value.
        String lid = id + "_" + mZyAnalytics.b(iLevel);
        String lp = i.h.b.a + "_" + mZyAnalytics.c(iLevel);
        logEventCustom(lid, lp, level);
    }

    public static void logEventMode(String id, String value) {
        if (stopSendLog) {
            return;
        }
        mZyAnalytics.e(id, value);
    }

    public static void logEventRate(int type) {
        logEventRate(type, "count");
    }

    // RateStar
    public static void logEventRate(int type, String name) {
        if (stopSendLog) {
            return;
        }

        // Only 301 and 302 are accepted here, unlike the four codes of the slot, sign-in and box
        // methods.
        if (type == 301) {
            mZyAnalytics.f(i.h.b.e, name);
        } else if (type == 302) {
            mZyAnalytics.f(i.h.b.f, name);
        } else {
            f_2.a(Tag, "logEventRate error type = " + type);
        }

    }

    public static void logEventRateStarSubmit(int rate, String name) {
        if (stopSendLog) {
            return;
        }

        // Ratings outside 1 to 5, for example 0 or 6, are dropped without any report; a valid
        // rating such as 3 is sent as the string "3".
        if (rate > 0 && rate <= 5) {
            mZyAnalytics.f(String.valueOf(rate), name);
        }
    }

    public static void logEventAd(int action, String position) {
        if (stopSendLog) {
            return;
        }

        // Codes 201 to 203 go to a and 204 to 206 go to b, each trio using the constants e, c and
        // d in that order.
        switch (action) {
            case 201:
                mZyAnalytics.a(i.h.b.e, position);
                break;
            case 202:
                mZyAnalytics.a(i.h.b.c, position);
                break;
            case 203:
                mZyAnalytics.a(i.h.b.d, position);
                break;
            case 204:
                mZyAnalytics.b(i.h.b.e, position);
                break;
            case 205:
                mZyAnalytics.b(i.h.b.c, position);
                break;
            case 206:
                mZyAnalytics.b(i.h.b.d, position);
                break;
            default:
                f_2.a(Tag, "logEventAd error type = " + action);
                break;
        }
    }

    public static void logEventResource(int type, String itemName, int itemAmount) {
        if (stopSendLog) {
            return;
        }
        // Codes 101 to 104 choose among four two-argument calls that take the item name and
        // amount.
        switch (type) {
            case 101:
                mZyAnalytics.b(itemName, itemAmount);
                break;
            case 102:
                mZyAnalytics.a(itemName, itemAmount);
                break;
            case 103:
                mZyAnalytics.d(itemName, itemAmount);
                break;
            case 104:
                mZyAnalytics.c(itemName, itemAmount);
                break;
            default:
                f_2.a(Tag, "logEventResource error type = " + type);
                break;
        }
    }


    // Box Star
    public static void logEventBoxStar(int type) {
        logEventBoxStar(type, "count");
    }

    // Box Star
    public static void logEventBoxStar(int type, String name) {
        if (stopSendLog) {
            return;
        }

        // Uses the same 301 to 304 mapping as logEventSlot, routed through c instead.
        switch (type) {
            case 301:
                mZyAnalytics.c(i.h.b.e, name);
                break;
            case 302:
                mZyAnalytics.c(i.h.b.f, name);
                break;
            case 303:
                mZyAnalytics.c(i.h.b.g, name);
                break;
            case 304:
                mZyAnalytics.c(i.h.b.h, name);
                break;
            default:
                f_2.a(Tag, "logEventBoxStar error type = " + type);
                break;
        }
    }

}
