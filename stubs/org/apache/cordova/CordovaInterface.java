/*
 * Stand-in for Apache Cordova's CordovaInterface (the project is built against a modified Cordova that
 * no registry serves; the served Cordova is AndroidX). What a plugin asks of its host activity.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

    Activity getActivity();

    /** Starts the activity; its result goes to command.onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
