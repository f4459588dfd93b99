/*
 * Tells the user there is no network connection and offers two ways out: back to
 * SelectStatusActivity, or finish, which restarts SupplierCodeReadActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and a boolean "FINISH_APP" extra set to true. onCreate scales the title,
 * messages, image and footer views by the factor from StartUpApplication.getScaleSize, then
 * fetches the construction array from the application object. The hardware back key is swallowed,
 * so the two buttons are the exits the screen offers.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;

//ネットワーク接続無しの時に出る
public class NotConnectedNetworkActivity extends AppCompatActivity {

    //ユーザ情報の取得
    private StartUpApplication app;
    private String[] constructionArray;

    //前画面へ戻るボタン
    private LinearLayout backLayout;
    //終了ボタンレイアウト
    private LinearLayout finishLayout;

    //ネットワーク接続無しのメッセージ1、2
    private TextView notConnectedNetworkMessage1;
    /**
     * The second message sits after the image box in onCreate's order; both messages are scaled
     * like the title.
     */
    private TextView notConnectedNetworkMessage2;
    private LinearLayout notConnectedNetworkMessageLayout;

    /**
     * Rescales every view by the factor from getScaleSize. Sizes are read in pixels and written
     * back with unit 0 (px), so each view must be scaled only once; e.g. a 20px title at scale 1.5
     * becomes 30px.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_connected_network);

        //スケールの取得
        float scale = StartUpApplication.getScaleSize(getApplicationContext());

        //title
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setTextSize(0, tvTitle.getTextSize() * scale);

        //中央表示系スケーリング
        LinearLayout ll_contetns = (LinearLayout)findViewById(R.id.ll_contents);
        // Padding values are pixels and each side truncates after multiplying, e.g. 10px at scale
        // 1.25 gives 12.
        ll_contetns.setPadding((int)(ll_contetns.getPaddingLeft() * scale), (int)(ll_contetns.getPaddingTop() * scale),
                (int)(ll_contetns.getPaddingRight() * scale), (int)(ll_contetns.getPaddingBottom() * scale));

        //ネットワーク未接続メッセージ
        notConnectedNetworkMessageLayout = (LinearLayout)findViewById(R.id.ll_not_connected_network_message);
        LinearLayout.LayoutParams not_connected_network_message_param = (LinearLayout.LayoutParams)notConnectedNetworkMessageLayout.getLayoutParams();
        // Only the top margin is scaled; the other margins keep their layout values.
        not_connected_network_message_param.topMargin = (int)(not_connected_network_message_param.topMargin * scale);
        notConnectedNetworkMessageLayout.setLayoutParams(not_connected_network_message_param);

        notConnectedNetworkMessage1 = (TextView)findViewById(R.id.tv_not_connected_network_message1);
        notConnectedNetworkMessage1.setTextSize(0, notConnectedNetworkMessage1.getTextSize()*scale);

        //イメージ画像サイズ調整
        LinearLayout imageView_rel = (LinearLayout) findViewById(R.id.ll_imageView);
        LinearLayout.LayoutParams imageViewParam = (LinearLayout.LayoutParams)imageView_rel.getLayoutParams();
        imageViewParam.width = (int)(imageViewParam.width * scale);
        imageViewParam.height = (int)(imageViewParam.height * scale);
        // Width, height and top margin of the image container are scaled together so the image
        // area keeps its proportions.
        imageViewParam.topMargin = (int)(imageViewParam.topMargin * scale);
        imageView_rel.setLayoutParams(imageViewParam);

        notConnectedNetworkMessage2 = (TextView)findViewById(R.id.tv_not_connected_network_message2);
        notConnectedNetworkMessage2.setTextSize(0, notConnectedNetworkMessage2.getTextSize()*scale);

        // footerのスケーリング
        RelativeLayout rl_footer = (RelativeLayout)findViewById(R.id.rel_footer);
        rl_footer.setPadding((int)(rl_footer.getPaddingLeft() * scale), (int)(rl_footer.getPaddingTop() * scale),
                (int)(rl_footer.getPaddingRight() * scale), (int)(rl_footer.getPaddingBottom() * scale));
        ////前の画面へ戻るボタン
        backLayout = (LinearLayout)findViewById(R.id.ll_back);
        backLayout.setPadding((int)(backLayout.getPaddingLeft() * scale), (int)(backLayout.getPaddingTop() * scale),
                (int)(backLayout.getPaddingRight() * scale), (int)(backLayout.getPaddingBottom() * scale));
        // Layout
        LinearLayout bt_back = (LinearLayout) findViewById(R.id.bt_back);
        bt_back.setPadding((int)(bt_back.getPaddingLeft() * scale), (int)(bt_back.getPaddingTop() * scale),
                (int)(bt_back.getPaddingRight() * scale), (int)(bt_back.getPaddingBottom() * scale));
        //Buttonのスケーリング
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        LinearLayout.LayoutParams back_param = (LinearLayout.LayoutParams)iv_back.getLayoutParams();
        back_param.width = (int)(back_param.width * scale);
        back_param.height = (int)(back_param.height * scale);
        iv_back.setLayoutParams(back_param);

        //終了
        finishLayout = (LinearLayout)findViewById(R.id.bt_finish);
        // The finish button's padding is scaled the same way as the back button's, so both footer
        // buttons grow alike.
        finishLayout.setPadding((int)(finishLayout.getPaddingLeft() * scale), (int)(finishLayout.getPaddingTop() * scale),
                (int)(finishLayout.getPaddingRight() * scale), (int)(finishLayout.getPaddingBottom() * scale));
        ImageView img_logout = (ImageView)findViewById(R.id.img_logout);
        LinearLayout.LayoutParams logout_param = (LinearLayout.LayoutParams)img_logout.getLayoutParams();
        logout_param.width = (int)(logout_param.width * scale);
        logout_param.height = (int)(logout_param.height * scale);
        // The icon's right margin is scaled along with its width and height.
        logout_param.rightMargin = (int)(logout_param.rightMargin * scale);
        img_logout.setLayoutParams(logout_param);

        TextView tvFinish = (TextView)findViewById(R.id.tv_finish);
        tvFinish.setTextSize(0, tvFinish.getTextSize() * scale);

        //ユーザー情報の取得
        app = (StartUpApplication) getApplication();
        // Read after all scaling; nothing else in onCreate uses it.
        constructionArray = app.getConstractionIdArray();
    }

    //前の画面に戻るボタン
    public void onBackBtnTapped(View v) {
        //前の画面(工事状態選択)に戻る
        Intent intent = new Intent(this, SelectStatusActivity.class);
        // startActivity without finish() leaves this screen on the back stack beneath the new one.
        startActivity(intent);
    }

    //終了を押した場合
    public void onFinishBtnTapped(View v) {
        //業者コード読み取り画面へ遷移する
        Intent intent = new Intent(getBaseContext(), SupplierCodeReadActivity.class);
        //intentフラッグを立てる
        //遷移先activityが起動済みの場合はその上のactivityをすべて終了させる
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //アプリ終了の指示をintentに入れる
        intent.putExtra("FINISH_APP", true);
        // With CLEAR_TOP and a standard launch mode, an existing SupplierCodeReadActivity is
        // itself finished and recreated, so the new instance receives this Intent with the
        // FINISH_APP extra.
        startActivity(intent);
    }

    //戻るキーを無効とする
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {	// 戻るボタン
                    // Returning true for ACTION_DOWN of the back key stops it here; every other
                    // event, including the back key's ACTION_UP, goes to super.
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
