/*
 * Gson serializes this object as the upload body, so pub, se, pv and ev become the JSON keys the
 * server receives.
 */
package com.cyroza.ganalytics.model;

import com.cyroza.ganalytics.db.entity.Event;
import com.cyroza.ganalytics.db.entity.Launcher;
import com.cyroza.ganalytics.db.entity.Pv;

import java.util.List;

/**
 * 上报数据：公共参数 pub，启动事件 se，页面浏览 pv，点击事件 ev
 */
public class GMDataParam {

    public PublicParam pub;
    public List<Launcher> se;
    public List<Pv> pv;
    public List<Event> ev;
}
