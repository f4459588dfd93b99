/*
 * Shows a password entry screen. onCreate multiplies its font sizes, paddings, margins and sizes
 * by the application's scale factor, and shows the launching intent's errorMessage extra in the
 * error line. Tapping the authenticate button does one of two things. If nothing was typed, it
 * relaunches this same screen with an error message. Otherwise it passes the login ID from the
 * shared StartUpApplication, plus the result of HttpDao.encrypt on the typed text, to
 * AuthenticationConfirmedActivity. The on-screen back button opens SelectStatusActivity, while the
 * device back key is swallowed so it does not leave the screen.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.http.HttpDao;

public class PasswordAuthenticationActivity extends AppCompatActivity {
    /**
     * Shared application object; set in onCreate and read in the authenticate handler for the
     * login ID, so the handler relies on onCreate having run.
     */
    private StartUpApplication app;

    /**
     * Password input; also kept as a field because the tap handler reads its text after onCreate
     * returns.
     */
    private EditText password;
    private String strPassword;
    private String base64Password;

    /**
     * Value of the errorMessage intent extra; null when the screen was opened without one.
     */
    private String errorMessage;

    private TextView authenticationErrorMessageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or every lookup would return
        // null.
        setContentView(R.layout.activity_password_authentication);

        //画面サイズの調整
        // 画面サイズを取得
        float scale = StartUpApplication.getScaleSize(getApplicationContext());

        // タイトル
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // getTextSize returns pixels, so the new size is also given in COMPLEX_UNIT_PX; the
        // default sp unit would apply density a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTitle.getTextSize() * scale);

        //アプリを共通で使用する
        app = (StartUpApplication) this.getApplication();

        /*
         * パスワード認証メッセージ部分
         */
        // 最上部
        LinearLayout llTopLayout = (LinearLayout) findViewById(R.id.ll_top);
        // Each padding is scaled and cast to int, which truncates: a 30 px padding with scale 1.5
        // becomes 45, with scale 0.75 it becomes 22.
        llTopLayout.setPadding((int) (llTopLayout.getPaddingLeft() * scale), (int) (llTopLayout.getPaddingTop() * scale), (int) (llTopLayout.getPaddingRight() * scale), (int) (llTopLayout.getPaddingBottom() * scale));
        RelativeLayout.LayoutParams llTopLayoutParam = (RelativeLayout.LayoutParams) llTopLayout.getLayoutParams();
        llTopLayoutParam.topMargin = (int) (llTopLayoutParam.topMargin * scale);
        // The params object was changed in place; passing it back through setLayoutParams makes
        // the view lay itself out again with the new margin.
        llTopLayout.setLayoutParams(llTopLayoutParam);
        // 認証メッセージ
        TextView tvPasswordAuthenticationMessage = (TextView) findViewById(R.id.tv_password_authentication_message);
        tvPasswordAuthenticationMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvPasswordAuthenticationMessage.getTextSize() * scale);
        LinearLayout.LayoutParams tvPasswordAuthenticationMessageParam = (LinearLayout.LayoutParams) tvPasswordAuthenticationMessage.getLayoutParams();
        tvPasswordAuthenticationMessageParam.topMargin = (int) (tvPasswordAuthenticationMessageParam.topMargin * scale);
        tvPasswordAuthenticationMessage.setLayoutParams(tvPasswordAuthenticationMessageParam);

        /*
         * パスワード入力部分
         */
        // 全体
        LinearLayout llPasswordTopLayout = (LinearLayout) findViewById(R.id.ll_password_top);
        llPasswordTopLayout.setPadding((int) (llPasswordTopLayout.getPaddingLeft() * scale), (int) (llPasswordTopLayout.getPaddingTop() * scale), (int) (llPasswordTopLayout.getPaddingRight() * scale), (int) (llPasswordTopLayout.getPaddingBottom() * scale));
        LinearLayout.LayoutParams llPasswordTopLayoutParam = (LinearLayout.LayoutParams) llPasswordTopLayout.getLayoutParams();
        llPasswordTopLayoutParam.topMargin = (int) (llPasswordTopLayoutParam.topMargin * scale);
        llPasswordTopLayout.setLayoutParams(llPasswordTopLayoutParam);
        // タイトル
        TextView tvPassword = (TextView) findViewById(R.id.tv_password);
        tvPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvPassword.getTextSize() * scale);
        // EditText
        password = (EditText) findViewById(R.id.et_password);
        password.setTextSize(TypedValue.COMPLEX_UNIT_PX, password.getTextSize() * scale);
        // 全体
        LinearLayout llPassword = (LinearLayout) findViewById(R.id.ll_password);
        LinearLayout.LayoutParams llPasswordParam = (LinearLayout.LayoutParams) llPassword.getLayoutParams();
        // A fixed pixel height is scaled like the margins, e.g. 40 px at scale 1.5 becomes 60; a
        // negative special value such as WRAP_CONTENT would be multiplied too.
        llPasswordParam.height = (int) (llPasswordParam.height * scale);
        llPasswordParam.topMargin = (int) (llPasswordParam.topMargin * scale);
        llPassword.setLayoutParams(llPasswordParam);

        /*
         * 戻るボタン部分
         */
        // 全体
        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
        LinearLayout.LayoutParams llBackParam = (LinearLayout.LayoutParams) llBack.getLayoutParams();
        llBackParam.width = (int) (llBackParam.width * scale);
        llBackParam.height = (int) (llBackParam.height * scale);
        llBack.setLayoutParams(llBackParam);
        llBack.setPadding((int) (llBack.getPaddingLeft() * scale), (int) (llBack.getPaddingTop() * scale), (int) (llBack.getPaddingRight() * scale), (int) (llBack.getPaddingBottom() * scale));
        // ボタン
        LinearLayout btBack = (LinearLayout) findViewById(R.id.bt_back);
        btBack.setPadding((int) (btBack.getPaddingLeft() * scale), (int) (btBack.getPaddingTop() * scale), (int) (btBack.getPaddingRight() * scale), (int) (btBack.getPaddingBottom() * scale));
        // 画像
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        LinearLayout.LayoutParams ivBackParam = (LinearLayout.LayoutParams) ivBack.getLayoutParams();
        ivBackParam.width = (int) (ivBackParam.width * scale);
        ivBackParam.height = (int) (ivBackParam.height * scale);
        ivBack.setLayoutParams(ivBackParam);

        /*
         * パスワード認証ボタン部分
         */
        LinearLayout llPasswordAuthentication = (LinearLayout) findViewById(R.id.ll_password_authentication);
        LinearLayout.LayoutParams llPasswordAuthenticationParam = (LinearLayout.LayoutParams) llPasswordAuthentication.getLayoutParams();
        llPasswordAuthenticationParam.width = (int) (llPasswordAuthenticationParam.width * scale);
        llPasswordAuthenticationParam.height = (int) (llPasswordAuthenticationParam.height * scale);
        // The authenticate button container is centred horizontally here in addition to being
        // resized.
        llPasswordAuthenticationParam.gravity = Gravity.CENTER_HORIZONTAL;
        llPasswordAuthenticationParam.topMargin = (int) (llPasswordAuthenticationParam.topMargin * scale);
        llPasswordAuthentication.setLayoutParams(llPasswordAuthenticationParam);
        // 認証ボタンのテキスト
        Button btPasswordAuthentication = (Button) findViewById(R.id.bt_password_authentication);
        btPasswordAuthentication.setTextSize(TypedValue.COMPLEX_UNIT_PX, btPasswordAuthentication.getTextSize() * scale);

        /*
         * 認証エラーメッセージ部分
         */
        // 全体
        LinearLayout llAuthenticationErrorMessage = (LinearLayout) findViewById(R.id.ll_authentication_error_message);
        LinearLayout.LayoutParams llAuthenticationErrorMessageParam = (LinearLayout.LayoutParams) llAuthenticationErrorMessage.getLayoutParams();
        llAuthenticationErrorMessageParam.topMargin = (int) (llAuthenticationErrorMessageParam.topMargin * scale);
        llAuthenticationErrorMessage.setLayoutParams(llAuthenticationErrorMessageParam);
        // テキスト
        TextView tvAuthenticationErrorMessage = (TextView) findViewById(R.id.tv_authentication_error_message);
        tvAuthenticationErrorMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvAuthenticationErrorMessage.getTextSize() * scale);
        Intent intent = getIntent();
        // Set only by the empty-password branch below or by whichever screen launched this one
        // with the same key.
        errorMessage = intent.getStringExtra("errorMessage");
        // INVISIBLE keeps the error line's space in the layout, so the rows above do not shift
        // when a message appears.
        if (errorMessage == null) {
            // エラーメッセージがない時非表示にする
            tvAuthenticationErrorMessage.setVisibility(View.INVISIBLE);
        } else {
            // エラーメッセージを表示
            tvAuthenticationErrorMessage.setText(errorMessage);
        }
    }

    // パスワード認証ボタンタップ
    public void onPasswordAuthenticationBtnTapped(View view) {
        // キーボードを閉じる
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the tapped view; HIDE_NOT_ALWAYS leaves the keyboard open if
        // the user forced it open.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // 入力されたパスワード
        strPassword = password.getText().toString();
        // isEmpty is true for a null or zero-length string; input made only of spaces is not empty
        // and goes on to the else branch.
        if(TextUtils.isEmpty(strPassword)) {
            // Starts a new instance of this same activity on top of the current one, carrying the
            // message the new instance shows in its error line.
            Intent passwordAuthenticationIntent = new Intent(PasswordAuthenticationActivity.this, PasswordAuthenticationActivity.class);
            passwordAuthenticationIntent.putExtra("errorMessage", "パスワードが入力されていません");
            startActivity(passwordAuthenticationIntent);
        } else {
            // Stays null if encrypt throws, because the catch block is empty, and that null is
            // then sent as the password extra.
            String wkPassword = null;
            try {
                wkPassword = HttpDao.encrypt(strPassword);
            } catch (Exception e) {
            }
            //認証確認画面へ
            Intent authenticationConfirmedIntent = new Intent(PasswordAuthenticationActivity.this, AuthenticationConfirmedActivity.class);
            authenticationConfirmedIntent.putExtra("loginId", app.getLoginId());
            authenticationConfirmedIntent.putExtra("password", wkPassword);
            // Always true on this path, telling the next screen that the password came from this
            // entry screen.
            authenticationConfirmedIntent.putExtra("savePasswordFlg", true);
            startActivity(authenticationConfirmedIntent);
        }
    }

    // ステータス選択画面に戻る
    public void onBackBtnTapped(View view) {
        // Starts SelectStatusActivity without flags, so this screen stays below it in the task.
        Intent selectStatusIntent = new Intent(PasswordAuthenticationActivity.this, SelectStatusActivity.class);
        startActivity(selectStatusIntent);
    }

    // 戻るボタン無効
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed; the ACTION_UP and every other key fall
        // through to the default handling.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // Returning true marks the event as handled, so the activity never starts
                        // its default back navigation.
                        return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
