/*
 * Request holding one boxed Long division code, given at construction and replaceable by the
 * setter; null is accepted, so readers must check it.
 */
package com.cyroza.gj.business.home.bean;

import retrofit2.BaseRequest;

public class AddressZoneRequest extends BaseRequest {

    private Long divisionCode;

    public AddressZoneRequest(Long divisionCode) {
        this.divisionCode = divisionCode;
    }

    public Long getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(Long divisionCode) {
        this.divisionCode = divisionCode;
    }
}
