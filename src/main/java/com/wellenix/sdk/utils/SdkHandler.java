/*
 * Runs SDK result callbacks on the handler's thread: a Message whose what is 1 calls success and
 * one whose what is 0 calls fail, each with the Result's JSON string. Any other code, a null obj
 * or an obj that is not a Result is ignored.
 */
package com.wellenix.sdk.utils;

import android.os.Handler;
import android.os.Message;

import com.wellenix.sdk.Interface.ResultType;

public class SdkHandler extends Handler {

	@Override
	public void handleMessage(Message msg){
		switch (msg.what) {
		case 1:
			if(msg.obj!=null){
				if(msg.obj instanceof Result){
					Result result=(Result)msg.obj;
					if(result.resultType!=null){
						try{
							// Exceptions thrown by the callback are printed and swallowed, so they
							// never leave handleMessage.
							result.resultType.success(result.json);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case 0:
			if(msg.obj!=null){
				if(msg.obj instanceof Result){
					Result result=(Result)msg.obj;
					if(result.resultType!=null){
						try{
							result.resultType.fail(result.json);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	class Result{
		String json;
		ResultType resultType;
	}

}
