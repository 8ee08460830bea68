/*
 * Receives a notice when a reflective call in PushDecouplingUtils throws.
 */
package com.cyroza.ecmall.core.util;

public interface PushClassNotfindCallback {

    public void notfindClass();
}
