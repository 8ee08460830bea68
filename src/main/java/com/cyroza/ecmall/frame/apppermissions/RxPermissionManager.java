/*
 * Singleton that narrows the requested permissions down to those not yet granted. If any remain,
 * it adds a headless PermissionFragment that carries them, the tip flag and the listener. The
 * fragment makes the request once it resumes, collects the denied permissions from the result, can
 * show a toast, reports to the listener and then removes itself.
 */
package com.cyroza.ecmall.frame.apppermissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。
 * Android 6.0 以下安装时已授予，直接回调授予；否则只申请还没有的权限，
 * 结果由一个不可见的 Fragment 收到后回调。
 */
public class RxPermissionManager {
    private static final String FRAGMENT_TAG = "RxPermissionManager";
    /**
     * Lets the fragment pick out the result of its own request.
     */
    private static final int REQUEST_CODE = 0x5e;

    private static RxPermissionManager mInstance;

    /**
     * 权限申请结果
     */
    public interface OnPermissionListener {
        /** 全部授予 */
        void onGranted();

        /** 有被拒绝的权限 */
        void onDenied(List<String> deniedPermissions);
    }

    private RxPermissionManager() {
    }

    public static synchronized RxPermissionManager getInstance() {
        if (mInstance == null) {
            mInstance = new RxPermissionManager();
        }
        return mInstance;
    }

    /**
     * @param activity         发起申请的页面
     * @param isShowDeniedTips 有权限被拒绝时是否提示用户
     * @param listener         结果回调，可为 null
     * @param permissions      要申请的权限
     */
    public void requestPermission(Activity activity, boolean isShowDeniedTips, OnPermissionListener listener,
                                  String... permissions) {
        // With a null activity, or a null or empty permission list, the method returns without
        // calling the listener at all.
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        // Only permissions not yet held are requested: asking for camera and storage with camera
        // already granted requests storage alone.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = missing.toArray(new String[missing.size()]);
        fragment.isShowDeniedTips = isShowDeniedTips;
        fragment.listener = listener;
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 只用来申请权限、接收结果的 Fragment，收到结果后移除自己
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static class PermissionFragment extends Fragment {
        String[] permissions;
        boolean isShowDeniedTips;
        OnPermissionListener listener;
        /**
         * Keeps the request from being repeated when the fragment resumes again, for example after
         * the system permission dialog closes.
         */
        private boolean requested;

        @Override
        public void onResume() {
            super.onResume();
            if (!requested && permissions != null) {
                requested = true;
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> denied = new ArrayList<String>();
            // An empty result array, which the system gives when a request is interrupted, counts
            // as every requested permission being denied.
            if (perms.length == 0 && permissions != null) {
                for (String permission : permissions) {
                    denied.add(permission);
                }
            }
            for (int i = 0; i < perms.length; i++) {
                // A permission with no matching grant entry counts as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(perms[i]);
                }
            }
            Activity activity = getActivity();
            // The tip is shown before the listener runs, and only while the fragment is still
            // attached to an activity.
            if (!denied.isEmpty() && isShowDeniedTips && activity != null) {
                Toast.makeText(activity, "缺少必要的权限，请在系统设置中开启", Toast.LENGTH_SHORT).show();
            }
            if (listener != null) {
                if (denied.isEmpty()) {
                    listener.onGranted();
                } else {
                    listener.onDenied(denied);
                }
            }
            // The fragment removes itself after reporting, so each request uses a fresh fragment.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
