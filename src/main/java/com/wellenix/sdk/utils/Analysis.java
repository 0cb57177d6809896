/*
 * Parses the ad server's JSON reply and calls back on the calling thread before returning. A
 * ResponseCode other than "0" fails with "code:msg", parsing errors fail with code 4005, and a
 * null or empty ad list, or a null first ad, fails with code 4006. Only a list whose first ad is
 * non-null reaches success.
 */
package com.wellenix.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.wellenix.sdk.Interface.InitCallBack;
import com.wellenix.sdk.entity.model.NativeObject;

import java.util.List;

/**
 * Parses the ad server's reply, {"ResponseCode":"0","detail":[ads]}, and calls back
 * on the calling thread: success with a non-empty list, else fail("code:message").
 */
public class Analysis {

    /**
     * One shared instance, created on first getAnalysis() call.
     */
    private static Analysis analysis;
    private final Gson gson = new Gson();

    public static synchronized Analysis getAnalysis() {
        if (analysis == null) {
            analysis = new Analysis();
        }
        return analysis;
    }

    public void SetAnalysJsonData(String json, InitCallBack callBack) {
        List<NativeObject> ads;
        try {
            JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
            // A missing code becomes "", so the reply fails; {"ResponseCode":"1","msg":"x"} fails
            // with "1:x".
            String code = reply.has("ResponseCode") ? reply.get("ResponseCode").getAsString() : "";
            if (!"0".equals(code)) {
                String msg = reply.has("msg") ? reply.get("msg").getAsString() : "";
                callBack.fail(code + ":" + msg);
                return;
            }
            // A missing "detail" makes Gson return null, which the empty check below reports.
            ads = gson.fromJson(reply.get("detail"), new TypeToken<List<NativeObject>>() { }.getType());
        } catch (Exception e) {
            callBack.fail("4005:返回数据解析失败！");
            return;
        }
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            callBack.fail("4006:返回数据为空！");
            return;
        }
        callBack.success(ads);
    }
}
