/*
 * Shows the customer and shop of the current construction item and a "preparing to send" message,
 * scaling each view by the application's scale factor. It is driven by three buttons. Back chooses
 * the previous screen from the item's photo-shooting type and construction type. Finish asks for
 * confirmation, then returns to SupplierCodeReadActivity with a FINISH_APP extra. Send hands
 * control to StartUpApplication.passwordCheck. The device back key is swallowed, as on the other
 * screens.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;

public class PreparingToSendDataActivity extends AppCompatActivity {
    private StartUpApplication app;

    // 施工案件内配列
    // [1]: 作業区分
    // [3]: 作業状態
    // [4]: 顧客名
    // [5]: 店舗
    private String[] constructionArray;

    private TextView customerNameTextView;                      // バー部分の顧客名
    private TextView shopNameTextView;                          // バー部分の店舗名
    private LinearLayout preparingToSendMessageLayout;          // 送信準備中メッセージ全体
    private TextView preparingToSendMessage;                    // 送信準備中のメッセージテキスト

    private LinearLayout backLayout;                            // 戻るボタン
    private LinearLayout finishLayout;                          // アプリ終了ボタン
    private LinearLayout sendLayout;                            // 送信ボタン

    /**
     * The construction array is read from the application here, and the button handlers below use
     * it later, so they depend on onCreate having run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparing_to_send_data);

        //画面サイズの調整
        // 画面サイズを取得
        float scale = StartUpApplication.getScaleSize(getApplicationContext());

        // バー部分
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTitle.getTextSize() * scale);
        LinearLayout llTitleViewLayout = (LinearLayout) findViewById(R.id.ll_titleView);
        // The title container sits inside a support Toolbar, so its params are cast to
        // Toolbar.LayoutParams rather than LinearLayout params.
        Toolbar.LayoutParams llTitleViewParam = (Toolbar.LayoutParams) llTitleViewLayout.getLayoutParams();
        llTitleViewParam.width = (int)(llTitleViewParam.width * scale);
        llTitleViewParam.height = (int)(llTitleViewParam.height * scale);
        llTitleViewParam.rightMargin = (int)(llTitleViewParam.rightMargin * scale);
        llTitleViewLayout.setLayoutParams(llTitleViewParam);

        //アプリの情報
        app = (StartUpApplication) this.getApplication();
        // Shared array of the current construction item, indexed by the StartUpApplication
        // constants used below.
        constructionArray = app.getConstractionIdArray();

        // 戻るボタン
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        LinearLayout.LayoutParams backLayoutParam = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        backLayoutParam.height = (int)(backLayoutParam.height * scale);
        backLayout.setLayoutParams(backLayoutParam);
        // アプリ終了ボタン
        finishLayout = (LinearLayout) findViewById(R.id.ll_finish);
        LinearLayout.LayoutParams finishLayoutParam = (LinearLayout.LayoutParams) finishLayout.getLayoutParams();
        finishLayoutParam.height = (int)(finishLayoutParam.height * scale);
        finishLayoutParam.leftMargin = (int)(finishLayoutParam.leftMargin * scale);
        finishLayout.setLayoutParams(finishLayoutParam);
        // 送信ボタン
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);
        LinearLayout.LayoutParams sendLayoutParam = (LinearLayout.LayoutParams) sendLayout.getLayoutParams();
        sendLayoutParam.height = (int)(sendLayoutParam.height * scale);
        sendLayoutParam.leftMargin = (int)(sendLayoutParam.leftMargin * scale);
        sendLayout.setLayoutParams(sendLayoutParam);

        // 顧客名
        customerNameTextView = (TextView) findViewById(R.id.tv_customerName);
        // The text is set from the shared array before its size is scaled; the two steps do not
        // depend on each other.
        customerNameTextView.setText(constructionArray[StartUpApplication.CUSTOMER_NAME]);
        customerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, customerNameTextView.getTextSize() * scale);
        // 店舗名
        shopNameTextView = (TextView) findViewById(R.id.tv_shopName);
        shopNameTextView.setText(constructionArray[StartUpApplication.SHOP_NAME]);
        shopNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shopNameTextView.getTextSize() * scale);

        // 送信準備中メッセージ全体
        preparingToSendMessageLayout = (LinearLayout) findViewById(R.id.ll_preparing_to_send_message);
        LinearLayout.LayoutParams preparingToSendMessageLayoutParam = (LinearLayout.LayoutParams) preparingToSendMessageLayout.getLayoutParams();
        preparingToSendMessageLayoutParam.topMargin = (int)(preparingToSendMessageLayoutParam.topMargin * scale);
        preparingToSendMessageLayout.setLayoutParams(preparingToSendMessageLayoutParam);
        // 送信準備中メッセージ内容
        preparingToSendMessage = (TextView) findViewById(R.id.tv_preparing_to_send_message);
        preparingToSendMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, preparingToSendMessage.getTextSize() * scale);
    }

    // 戻るボタンを押した時
    public void onBackBtnTapped(View view) {
        // 作業状態と作業区分に応じて前の画面に戻る
        if(Integer.parseInt(constructionArray[StartUpApplication.PHOTO_SHOOTING_TYPE]) == StartUpApplication.PHOTO_SHOOTING_TYPE_ANDROID) {
            //施工後写真一覧画面に遷移
            Intent afterConstructionPictureIntent = new Intent(PreparingToSendDataActivity.this, AfterConstructionPictureActivity.class);
            startActivity(afterConstructionPictureIntent);
        } else if(Integer.parseInt(constructionArray[StartUpApplication.PHOTO_SHOOTING_TYPE]) == StartUpApplication.PHOTO_SHOOTING_TYPE_DIGETAL_CAMERA) {
            // Only for the digital camera type is the construction type checked: new work goes
            // back to the product code reader, while exchange or removal goes to the removal
            // reader.
            if(Integer.parseInt(constructionArray[StartUpApplication.CONSTRUCTION_TYPE]) == StartUpApplication.CONSTRUCTION_TYPE_NEW){
                //商品コードリーダー画面に戻る
                Intent ProductCodeReadIntent = new Intent(PreparingToSendDataActivity.this, ProductCodeReadActivity.class);
                startActivity(ProductCodeReadIntent);
            } else if(Integer.parseInt(constructionArray[StartUpApplication.CONSTRUCTION_TYPE]) == StartUpApplication.CONSTRUCTION_TYPE_EXCHANGE || Integer.parseInt(constructionArray[StartUpApplication.CONSTRUCTION_TYPE]) == StartUpApplication.CONSTRUCTION_TYPE_REMOVAL) {
                //脱着商品コードリーダー画面に戻る
                Intent removalProductCodeReadIntent = new Intent(PreparingToSendDataActivity.this, RemovalProductCodeReadActivity.class);
                // With any other construction type, no branch matches and the button has no
                // effect.
                startActivity(removalProductCodeReadIntent);
            }
        }
    }

    // アプリ終了ボタンを押した時
    public void onFinishBtnTapped(View view) {
        // Nothing happens until the user confirms; "いいえ" has no listener, so it only dismisses the
        // dialog.
        new AlertDialog.Builder(PreparingToSendDataActivity.this)
                .setTitle("アプリ終了")
                .setMessage("後で送信してください")
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getBaseContext(), SupplierCodeReadActivity.class);
                        // CLEAR_TOP finishes any activities above an existing
                        // SupplierCodeReadActivity in the task, so this screen and those between
                        // are removed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Flag read by SupplierCodeReadActivity when it receives this intent.
                        intent.putExtra("FINISH_APP", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("いいえ", null)
                .show();
    }

    // 送信ボタンを押した時
    public void onSendBtnTapped(View view) {
        // Passes this activity as the context and the application object itself; the password
        // check and the screens it opens belong to StartUpApplication.
        app.passwordCheck(this, app);
    }

    // 戻るボタン無効
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // As on the password screen, only the back key's ACTION_DOWN is consumed, so the device
        // back key never moves away from this screen.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                break;
        }
        // All other keys and actions keep their default handling.
        return super.dispatchKeyEvent(event);
    }
}
