/*
 * Posts the given request bytes to the stock endpoint through HttpDao and, when the call finishes,
 * passes the resulting JSON together with the unsent list given at construction to
 * SendDataActivity's returnSendJudge.
 */
package com.example.nagasawa.constructionrecord.http;

import android.content.Context;

import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.activity.SendDataActivity;

import java.util.List;

import org.json.JSONObject;

public class SendDataDao extends HttpDao {
    private SendDataActivity activity;
    /**
     * Not read here; handed back untouched along with the result.
     */
    private List<String[]> unsentList;

    public SendDataDao(SendDataActivity activity, String loginId, String password, Context context, StartUpApplication app, byte[] requestData, List<String[]> unsentList){
        super(activity, loginId, password, context, app, requestData, "stock");
        this.activity = activity;
        this.unsentList = unsentList;
    }

    @Override
    public void onPostExecute(JSONObject result){
        activity.returnSendJudge(result, unsentList);
    }
}
