/*
 * Posts the given request bytes to the authentication endpoint through HttpDao and, once the
 * background call finishes, passes the resulting JSON to the activity's
 * returnAuthenticationConfirmed on the UI thread.
 */
package com.example.nagasawa.constructionrecord.http;

import android.content.Context;

import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.activity.AuthenticationConfirmedActivity;

import org.json.JSONObject;

public class PasswordCheckDao extends HttpDao {
    /**
     * Kept with its own type so the callback can be called without a cast.
     */
    private AuthenticationConfirmedActivity activity;
    public PasswordCheckDao(AuthenticationConfirmedActivity activity, String loginId, String password, Context context, StartUpApplication app, byte[] requestData){
        super(activity, loginId, password, context, app, requestData, "authentication");
        this.activity = activity;
    }

    @Override
    public void onPostExecute(JSONObject result){
        activity.returnAuthenticationConfirmed(result);
    }
}
