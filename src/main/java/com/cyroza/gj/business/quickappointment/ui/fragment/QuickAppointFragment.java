/*
 * Bare fragment with a factory method; it adds no view or behavior of its own.
 */
package com.cyroza.gj.business.quickappointment.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 快速预约tab(首页只有三个tab, 未显示)
 */
public class QuickAppointFragment extends Fragment {

    public static QuickAppointFragment newInstance() {
        return new QuickAppointFragment();
    }
}
