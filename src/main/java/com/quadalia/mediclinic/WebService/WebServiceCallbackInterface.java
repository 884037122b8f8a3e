/*
 * Declares success and failure callbacks receiving a Context, a ResponseBean and an int request
 * tag.
 */
package com.quadalia.mediclinic.WebService;

import android.content.Context;

public interface WebServiceCallbackInterface {
    void onSuccess(Context context, ResponseBean responseBean, int webRequestTag);
    void onFailure(Context context, ResponseBean responseBean, int webRequestTag);
}
