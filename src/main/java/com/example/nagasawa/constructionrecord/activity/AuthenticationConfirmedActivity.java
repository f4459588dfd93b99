/*
 * Shows a waiting screen while the login ID and password passed in the intent are checked against
 * the server, then routes the user by the result. onCreate shows a spinner dialog that cannot be
 * cancelled, packs the credentials into a JSON body and starts PasswordCheckDao with this
 * activity. returnAuthenticationConfirmed handles the JSON result: it closes the dialog and, on
 * success, optionally writes the password to a private file before opening the send screen with
 * the credentials. A network error opens the no-network screen, and any other result goes back to
 * the password screen with the server's error message.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.http.PasswordCheckDao;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

// 認証確認画面
public class AuthenticationConfirmedActivity extends AppCompatActivity {

    /**
     * Shown in onCreate and dismissed at the start of returnAuthenticationConfirmed, so that
     * method must not run before onCreate.
     */
    private ProgressDialog progressDialog;

    // ログイン情報
    private String loginId;
    private String password;
    /**
     * Read from the intent with a default of false when the extra is absent; it decides whether a
     * successful login writes password.txt.
     */
    private boolean savePasswordFlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_confirmed);

        // 画面サイズに対するスケールサイズ
        float scale =  StartUpApplication.getScaleSize(getApplicationContext());

        // ヘッダーエリア
        LinearLayout ll_header = (LinearLayout) findViewById(R.id.ll_header);

        RelativeLayout.LayoutParams ll_header_params = (RelativeLayout.LayoutParams) ll_header.getLayoutParams();
        ll_header_params.height = (int)(ll_header_params.height*scale);
        ll_header.setLayoutParams(ll_header_params);

        // ヘッダタイトル
        TextView tv_title =  (TextView)findViewById(R.id.tv_title);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,  tv_title.getTextSize()*scale);

        // インテントからログインID、パスワードを取得
        Intent intent = getIntent();
        loginId = intent.getStringExtra("loginId");
        password = intent.getStringExtra("password");

        // パスワードの保存チェック
        savePasswordFlg = intent.getBooleanExtra("savePasswordFlg",false);

        // アプリケーションのインスタンスを取得
        StartUpApplication app = (StartUpApplication)this.getApplication();

        TextView progressMessage = StartUpApplication.getDialogTitle("ログイン認証中です",app.getApplicationContext(), scale);

        // 作業中ダイアログ
        progressDialog = new ProgressDialog(this);
        progressDialog.setCustomTitle(progressMessage);
        progressDialog.setMessage("認証が完了するまでお待ちください");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);

        // The back key is swallowed and touches outside are ignored, so the dialog stays until the
        // result handler dismisses it.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Dialog表示中は、戻るキーのみ無効にさせる
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        progressDialog.show();


        JSONObject params = new JSONObject();

        try {
            // A JSONException from put is only logged; the request body is this object's text as
            // bytes in the platform default charset.
            params.put("loginId", loginId);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ログインパスワードの認証
        PasswordCheckDao passwordCheckDao = new PasswordCheckDao(this, loginId, password, app.getApplicationContext(),
                                                                app, params.toString().getBytes());
        // onCreate ends after starting the check; the outcome is handled in
        // returnAuthenticationConfirmed.
        passwordCheckDao.execute();

    }


    // 認証確認処理後コールバック
    public void returnAuthenticationConfirmed(JSONObject jsonResult){

        try{
            // 作業中ダイアローグクローズ
            progressDialog.dismiss();

            // 結果
            String resultCode = jsonResult.getString("resultCode");

            // resultCode is compared with the application's API constants; a missing resultCode
            // key throws JSONException, which is only logged and leaves the user on this screen
            // with the dialog already closed.
            if(resultCode.equals(StartUpApplication.API_SUCCESS)) {
                // 成功時の処理

                // パスワードの保存
                if(savePasswordFlg){
                    try {
                        // ファイル生成
                        FileOutputStream out = openFileOutput("password.txt", MODE_PRIVATE);
                        out.write(password.getBytes()) ;
                        // クローズ
                        out.close();
                    }catch (IOException e) {
                        e.printStackTrace();

                    }
                }

                // 次画面(施工写真送信)の表示
                Intent intent = new Intent(this, SendDataActivity.class);
                // The send screen receives the same credentials that were just accepted.
                intent.putExtra("loginId", loginId);
                intent.putExtra("password", password);
                startActivity(intent);

            }else if(resultCode.equals(StartUpApplication.API_ERROR_NETWORK)){
                // ネットワーク非接続

                // ネットワークエラー画面の表示
                Intent networkErrorIntent = new Intent(this, NotConnectedNetworkActivity.class);
                startActivity(networkErrorIntent);

            }else{
                // その他

                // ログイン情報不一致メッセージ
                Intent errorIntent = new Intent(this, PasswordAuthenticationActivity.class);
                // The result must contain errorMessage; if it doesn't, getString throws and no
                // screen is opened.
                errorIntent.putExtra("errorMessage",jsonResult.getString("errorMessage"));
                startActivity(errorIntent);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    // 物理キーの無効化
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // As on the photo screen, only the back key's ACTION_DOWN is consumed, which keeps the
        // user on this screen until the check returns.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }
}
