/*
 * Stand-in for the Banner library's (com.youth.banner, not served by any registry) click listener:
 * told the index of the tapped image.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
