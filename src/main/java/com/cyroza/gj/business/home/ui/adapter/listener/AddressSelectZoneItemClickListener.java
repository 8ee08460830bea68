/*
 * Callback that receives the zone object when a zone item in the address selection is clicked.
 */
package com.cyroza.gj.business.home.ui.adapter.listener;

import com.cyroza.gj.business.home.bean.AddressSelectData;

public interface AddressSelectZoneItemClickListener {
    /**
     * 点击事件
     */
    void onClick(AddressSelectData.Zone zone);
}
