/*
 * Posts the given request bytes to the commit endpoint through HttpDao and, when the call
 * finishes, passes the resulting JSON to SendDataActivity's returnSendJudge on the UI thread, with
 * null in place of an unsent list.
 */
package com.example.nagasawa.constructionrecord.http;

import android.content.Context;

import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.activity.SendDataActivity;

import org.json.JSONObject;

public class SendCommitDao extends HttpDao {
    private SendDataActivity activity;
    public SendCommitDao(SendDataActivity activity, String loginId, String password, Context context, StartUpApplication app, byte[] requestData){
        super(activity, loginId, password, context, app, requestData, "commit");
        this.activity = activity;
    }

    @Override
    public void onPostExecute(JSONObject result){
        activity.returnSendJudge(result, null);
    }
}
