/*
 * Picks a ShortcutBadger for the device's current home launcher. A static registry of badger
 * classes is filled once when the class loads. getShortcutBadger resolves the package of the
 * default HOME activity, then builds each registered class through its Context constructor and
 * returns the first one whose supported-launcher list contains that package. One manufacturer
 * check skips the search entirely, and any failure or lack of a match yields a DefaultBadger, so
 * callers never get null. Nothing is cached, so each call repeats the lookup and the reflection.
 */
package com.cyroza.ecmall.core.util.badger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.cyroza.ecmall.core.util.badger.impl.AdwHomeBadger;
import com.cyroza.ecmall.core.util.badger.impl.ApexHomeBadger;
import com.cyroza.ecmall.core.util.badger.impl.AsusHomeLauncher;
import com.cyroza.ecmall.core.util.badger.impl.DefaultBadger;
import com.cyroza.ecmall.core.util.badger.impl.NewHtcHomeBadger;
import com.cyroza.ecmall.core.util.badger.impl.NovaHomeBadger;
import com.cyroza.ecmall.core.util.badger.impl.SolidHomeBadger;
import com.cyroza.ecmall.core.util.badger.impl.SonyHomeBadger;
import com.cyroza.ecmall.core.util.badger.impl.XiaomiHomeBadger;

import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.List;

public abstract class ShortcutBadgerFactory {
    /**
     * The order of this list is the search order: the first class that claims the launcher package
     * wins.
     */
    private static final List<Class<? extends ShortcutBadger>> BadgerList =
            new LinkedList<Class<? extends ShortcutBadger>>();

    static {
        BadgerList.add(AdwHomeBadger.class);
        BadgerList.add(ApexHomeBadger.class);
        BadgerList.add(NewHtcHomeBadger.class);
        BadgerList.add(NovaHomeBadger.class);
        BadgerList.add(SolidHomeBadger.class);
        BadgerList.add(SonyHomeBadger.class);
        BadgerList.add(XiaomiHomeBadger.class);
        BadgerList.add(AsusHomeLauncher.class);
    }

    public static ShortcutBadger getShortcutBadger(Context context) {

        ShortcutBadger mShortcutBadger = null;
        try {
            //find default home launcher
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // MATCH_DEFAULT_ONLY gives the activity that would handle HOME by default; a null
            // result makes the next line throw, and the catch turns that into the DefaultBadger
            // fallback.
            final ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String currentHomePackage = resolveInfo.activityInfo.packageName;
            // Checked before the loop, so on this manufacturer the badger is chosen no matter
            // which launcher is in use.
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                return new XiaomiHomeBadger(context);
            }
            for (Class<? extends ShortcutBadger> badger : BadgerList) {
                // Every registered class needs a public constructor taking a single Context; a
                // missing one throws NoSuchMethodException and abandons the remaining candidates.
                Constructor<? extends ShortcutBadger> constructor = badger.getConstructor(new Class[]{Context.class});
                ShortcutBadger shortcutBadger = constructor.newInstance(context);
                if (shortcutBadger.getSupportLaunchers().contains(currentHomePackage)) {
                    mShortcutBadger = shortcutBadger;
                    return shortcutBadger;
                }
            }
        } catch (Exception e) {
        }
        // Reached when no candidate matched or when anything in the try block threw.
        if (mShortcutBadger == null) {
            mShortcutBadger = new DefaultBadger(context);
            return mShortcutBadger;
        }
        return mShortcutBadger;
    }

}
