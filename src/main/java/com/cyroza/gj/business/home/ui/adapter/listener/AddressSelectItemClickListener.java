/*
 * Callback for an address-selection item that tells the listener to show or hide that entry's
 * child list.
 */
package com.cyroza.gj.business.home.ui.adapter.listener;

import com.cyroza.gj.business.home.bean.AddressSelectData;

public interface AddressSelectItemClickListener {

    /**
     * 展开子级菜单
     */
    void onExpandChildren(AddressSelectData district);

    /**
     * 隐藏子级菜单
     */
    void onHideChildren(AddressSelectData district);
}
