/*
 * Builds the JSON body for an app id, slot and ad type, and posts it with the device's default
 * user agent to URLUtils.AD_REQUEST_URL through one shared instance; the response goes to the
 * caller's ResultType.
 */
package com.wellenix.sdk.controller;

import android.content.Context;

import com.wellenix.sdk.Interface.ResultType;
import com.wellenix.sdk.utils.LogUtils;
import com.wellenix.sdk.utils.URLUtils;
import com.wellenix.sdk.utils.Utils;

/**
 * 核心控制对象 用来请求数据
 *
 */
public class RequestController {
    private static RequestController requestController;

    public static RequestController getRequestController() {
        if (requestController == null) {
            synchronized (RequestController.class) {
                if (requestController == null) {
                    requestController = new RequestController();
                }
            }
        }
        return requestController;
    }


    /**
     * 请求数据
     *
     * @param context
     * @param appid
     * @param slotId
     * @param adType
     * @param resultType
     */
    public void getRequestData(Context context, String appid, String slotId, String adType, ResultType resultType) {

        String userAgent = Utils.getDefaultUserAgentString(context);
        String JSON = Utils.getRequestBody(context, appid, slotId, adType);


        // LogUtils.sendRequestJson decides how and on which thread success or fail reaches
        // resultType.
        LogUtils.sendRequestJson(context, URLUtils.AD_REQUEST_URL, JSON, userAgent, resultType);
    }


}
