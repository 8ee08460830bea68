package com.cyroza.gj;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;

public class UpdateTest extends AppTestBase {
    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        PackageManager pm = app().getPackageManager();
        PackageInfo me = pm.getPackageInfo(app().getPackageName(), PackageManager.GET_SIGNATURES);
        System.out.println("PROBE me sigs=" + (me.signatures == null ? "null" : me.signatures.length));
        try {
            Class<?> v = Class.forName("android.util.apk.ApkSignatureVerifier");
            for (java.lang.reflect.Method m : v.getDeclaredMethods()) System.out.println("PROBE m " + m);
            Class<?> pp = Class.forName("android.content.pm.PackageParser");
            Object parser = pp.newInstance();
            Object pkg = pp.getMethod("parsePackage", java.io.File.class, int.class).invoke(parser, new java.io.File("/tmp/w-update-x/own-gj.apk"), 0);
            System.out.println("PROBE pkg " + pkg);
            pp.getMethod("collectCertificates", pkg.getClass(), boolean.class).invoke(null, pkg, false);
            System.out.println("PROBE collected");
        } catch (Throwable t) {
            System.out.println("PROBE pp threw " + t);
            t.printStackTrace(System.out);
        }
        for (String f : new String[]{"own.apk", "own-gj.apk", "own-other.apk", "foreign-gj.apk"}) {
            try {
                PackageInfo a = pm.getPackageArchiveInfo("/tmp/w-update-x/" + f, PackageManager.GET_SIGNATURES);
                System.out.println("PROBE " + f + " -> " + (a == null ? "null" : a.packageName + " app=" + (a.applicationInfo == null ? null : a.applicationInfo.packageName) + " sigs=" + (a.signatures == null ? "null" : a.signatures.length + ":" + a.signatures[0].toCharsString().substring(0, 20))));
                PackageInfo b = pm.getPackageArchiveInfo("/tmp/w-update-x/" + f, PackageManager.GET_ACTIVITIES);
                System.out.println("PROBE " + f + " act -> " + (b == null ? "null" : b.packageName));
            } catch (Throwable t) {
                System.out.println("PROBE " + f + " threw " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
