/*
 * Shows the closing screen of the recording flow, with its text sizes, paddings, margins and image
 * size scaled by the shared screen factor in onCreate. The finish button sends the user to
 * SupplierCodeReadActivity, clearing activities above it, with a FINISH_APP flag set to true. The
 * back key is swallowed, so the finish button is the only way to leave the screen.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;

public class FinishActivity extends AppCompatActivity {

    private StartUpApplication app;
    private String[] constructionArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        // 画面サイズ調整
        float scale = StartUpApplication.getScaleSize(getApplicationContext());

        // タイトルテキストサイズ設定
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        // The text size is read in pixels and multiplied by the scale, e.g. 24px at scale 1.5
        // becomes 36px.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_title.getTextSize() * scale);

        // コンテンツレイアウトパディング設定
        LinearLayout ll_contents = (LinearLayout)findViewById(R.id.ll_contents);
        // Each padding side is scaled and truncated by the int cast, e.g. 15 * 1.3 = 19.5 becomes
        // 19.
        ll_contents.setPadding( (int) (ll_contents.getPaddingLeft() * scale) , (int) (ll_contents.getPaddingTop() * scale), (int) (ll_contents.getPaddingRight() * scale) , (int) (ll_contents.getPaddingBottom() * scale) );

        // 終了メッセージレイアウトサイズ設定
        LinearLayout finish_message = (LinearLayout) findViewById(R.id.ll_finish_message);
        LinearLayout.LayoutParams finish_messageLayoutParams = (LinearLayout.LayoutParams) finish_message.getLayoutParams();
        finish_messageLayoutParams.topMargin = (int)( finish_messageLayoutParams.topMargin * scale); // 上部の余白設定
        finish_message.setLayoutParams(finish_messageLayoutParams);

        // 終了メッセージテキストサイズ設定
        TextView tv_finish_message = (TextView)findViewById(R.id.tv_finish_message);
        tv_finish_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_finish_message.getTextSize() * scale);

        // 終了イメージビューサイズ設定
        LinearLayout ll_finishImageView = (LinearLayout) findViewById(R.id.ll_finishImageView);
        LinearLayout.LayoutParams ll_finishImageViewLayoutParams = (LinearLayout.LayoutParams) ll_finishImageView.getLayoutParams();
        ll_finishImageViewLayoutParams.width = (int)(ll_finishImageViewLayoutParams.width * scale); //　イメージ幅設定
        ll_finishImageViewLayoutParams.height = (int)(ll_finishImageViewLayoutParams.height * scale); // イメージ高さ設定
        // Centers the image block horizontally inside its parent LinearLayout, replacing any
        // gravity set in the layout.
        ll_finishImageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ll_finishImageViewLayoutParams.topMargin = (int)(ll_finishImageViewLayoutParams.topMargin * scale);  // 上部の余白設定
        ll_finishImageView.setLayoutParams(ll_finishImageViewLayoutParams);

        // 終了メッセージレイアウトサイズ設定
        LinearLayout finish_message2 = (LinearLayout) findViewById(R.id.ll_finish_message2);
        LinearLayout.LayoutParams finish_message2LayoutParams = (LinearLayout.LayoutParams) finish_message2.getLayoutParams();
        finish_message2LayoutParams.topMargin = (int)(finish_message2LayoutParams.topMargin * scale);  // 上部の余白設定
        finish_message2.setLayoutParams(finish_message2LayoutParams);

        // 終了メッセージテキストサイズ設定
        TextView tv_finish_message2 = (TextView)findViewById(R.id.tv_finish_message2);
        tv_finish_message2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_finish_message2.getTextSize() * scale);

        // グローバル変数にアクセスするためのオブジェクト
        app = (StartUpApplication)getApplication();

        // 工事情報の配列を取得
        constructionArray = app.getConstractionIdArray();

        //終了ボタンフッター調整
        View lnl_footer = (RelativeLayout) findViewById(R.id.rel_footer) ;
        // The footer padding is scaled the same way, so the finish button keeps its relative
        // spacing on larger screens.
        lnl_footer.setPadding( (int) (lnl_footer.getPaddingLeft() * scale) , (int) (lnl_footer.getPaddingTop() * scale), (int) (lnl_footer.getPaddingRight() * scale) , (int) (lnl_footer.getPaddingBottom() * scale) );

        // 終了ボタンパディング設定
        View bt_finish = (LinearLayout) findViewById(R.id.bt_finish);
        bt_finish.setPadding((int)(bt_finish.getPaddingLeft() * scale) , (int)(bt_finish.getPaddingTop() * scale), (int)(bt_finish.getPaddingRight() * scale) , (int)(bt_finish.getPaddingBottom() * scale));

        // 終了ボタンイメージサイズ設定
        ImageView img_logout = (ImageView)findViewById(R.id.img_logout);
        LinearLayout.LayoutParams img_logoutLayoutParams = (LinearLayout.LayoutParams) img_logout.getLayoutParams();
        // Width, height and right margin of the button icon are all multiplied by the same factor,
        // keeping its proportions and its gap to the label.
        img_logoutLayoutParams.width = (int)(img_logoutLayoutParams.width * scale);
        img_logoutLayoutParams.height = (int)(img_logoutLayoutParams.height * scale);
        img_logoutLayoutParams.rightMargin = (int)(img_logoutLayoutParams.rightMargin * scale);
        img_logout.setLayoutParams(img_logoutLayoutParams);

        // 終了ボタンテキストサイズ設定
        TextView tv_finish = (TextView)findViewById(R.id.tv_finish);
        tv_finish.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_finish.getTextSize() * scale);
    }

    /**
     * 終了ボタン押下処理
     * @param view ビューオブジェクト
     */
    public void onFinishBtnTapped(View view){

        // 業者コード読み取り画面へ終了指示付きで遷移
        Intent intent = new Intent(getBaseContext(),SupplierCodeReadActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if SupplierCodeReadActivity is already in the task, every
        // activity above it, this one included, is removed instead of a new copy being stacked on
        // top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The target activity receives true under the key "FINISH_APP" to tell this launch apart
        // from its normal start.
        intent.putExtra("FINISH_APP",true);
        startActivity(intent);
    }

    /**
     * 戻るボタン押下 禁止処理
     * @param event イベント
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){

        // Only the back key's down event is consumed; returning true stops the default back
        // handling from closing this screen.
        if (event.getAction()==KeyEvent.ACTION_DOWN &&
                event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
            return true;
        }

        // Every other key event, and the back key's up event, goes to the default handling.
        return super.dispatchKeyEvent(event);
    }
}
