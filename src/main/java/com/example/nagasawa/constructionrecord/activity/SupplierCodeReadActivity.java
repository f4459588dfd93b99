/*
 * Shows a screen that asks the user to scan a QR code, and uses the result to log in and load
 * saved progress. onCreate scales the layout's margins, paddings, sizes and text sizes by a device
 * scale factor. The button handler starts a ZXing scan, and the result comes back through
 * onActivityResult. That method checks the code's header, stores the second field as the login ID,
 * loads progressManagement.txt into the application's shared constructionMap, and then opens
 * either SelectStatusActivity or ConstructionInstructionsReadActivity depending on whether that
 * map holds any entries.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.utility.CaptureActivityAnyOrientation;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class SupplierCodeReadActivity extends AppCompatActivity {

    private static final String KEY = "YOUR_AES_KEY";
    private static final String ALGORITHM = "AES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_code_read);

        // システムサービス(ActivityManager)のインスタンス生成
        ActivityManager am = (ActivityManager)(getSystemService(Context.ACTIVITY_SERVICE));

        // 現在の端末が確保できるヒープメモリの目安を取得
        am.getLargeMemoryClass();

        //タスクキルした場合(Intent値にFINISH_APPがついていた場合、アプリを終了させる)
        Intent intent = getIntent();
        // When the FINISH_APP extra is set, the activity ends before any view is looked up, and
        // the return stops the layout code from running on a finishing activity.
        if(intent.getBooleanExtra("FINISH_APP", false)){
            finish();
            return;
        }

        //解像度を割合を取得
        float scale = StartUpApplication.getScaleSize(getApplicationContext());

        //サイズ調整する変数
        LinearLayout.LayoutParams params = null;

        //QRコード読み取り案内表示文エリア
        LinearLayout readMessage = (LinearLayout) findViewById(R.id.ll_supplier_read_message);
        params = (LinearLayout.LayoutParams) readMessage.getLayoutParams();
        // Pixel values from the layout are multiplied by the scale and truncated by the int cast,
        // e.g. a topMargin of 15 with scale 1.5 gives 22.5, stored as 22.
        params.topMargin = (int) (params.topMargin*scale);
        readMessage.setLayoutParams(params);

        //読み取りボタンエリア
        RelativeLayout llFooter = (RelativeLayout) findViewById(R.id.ll_footer);
        params = (LinearLayout.LayoutParams) llFooter.getLayoutParams();
        // Each of the four paddings is scaled on its own and truncated the same way as the
        // margins.
        llFooter.setPadding((int)(llFooter.getPaddingLeft() * scale), (int)(llFooter.getPaddingTop() * scale),(int)(llFooter.getPaddingRight() * scale),(int)(llFooter.getPaddingBottom() * scale));

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSupplierReadMessage = (TextView) findViewById(R.id.tv_supplier_read_message);

        //QRコード読み取りボタン外枠
        LinearLayout readSupplierCode = (LinearLayout) findViewById(R.id.bt_readSupplierCode);
        readSupplierCode.setPadding((int)(readSupplierCode.getPaddingLeft() * scale), (int)(readSupplierCode.getPaddingTop() * scale),(int)(readSupplierCode.getPaddingRight() * scale),(int)(readSupplierCode.getPaddingBottom() * scale));

        //QRコード読み取りボタン画像
        ImageView iReadSupplierCode = (ImageView) findViewById(R.id.iv_readSupplierCode);
        params = (LinearLayout.LayoutParams) iReadSupplierCode.getLayoutParams();
        // The image's width, height and right margin are scaled together so the icon keeps its
        // proportions next to the button text.
        params.width = (int) (params.width * scale);
        params.height = (int) (params.height * scale);
        params.rightMargin = (int) (params.rightMargin * scale);
        iReadSupplierCode.setLayoutParams(params);

        //QRコード読み取りボタン文字
        TextView tvReadSupplierCode = (TextView) findViewById(R.id.tv_readSupplierCode);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getTextSize's pixel result, e.g.
        // 24px with scale 1.5 becomes 36px rather than being scaled again by density.
        tvReadSupplierCode.setTextSize(0,tvReadSupplierCode.getTextSize() * scale);

        //タイトル
        tvTitle.setTextSize(0,tvTitle.getTextSize() * scale);
        //QRコード読み取り案内
        tvSupplierReadMessage.setTextSize(0,tvSupplierReadMessage.getTextSize() * scale);

        //コンテナ部
        LinearLayout container  = (LinearLayout) findViewById(R.id.ll_container);
        params = (LinearLayout.LayoutParams) container.getLayoutParams();
        //上下左右の余白を調整
        container.setPadding((int)(container.getPaddingLeft() * scale), (int)(container.getPaddingTop() * scale),(int)(container.getPaddingRight() * scale),(int)(container.getPaddingBottom() * scale));
        params.topMargin = (int) (params.topMargin*scale);
        container.setLayoutParams(params);

        //画像部
        LinearLayout imageView = (LinearLayout) findViewById(R.id.ll_imageView);
        params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = (int) (params.width*scale);
        params.height = (int) (params.height*scale);
        // Besides scaling, the image area is forced to be centred horizontally whatever the layout
        // file says.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (params.topMargin*scale);
        imageView.setLayoutParams(params);

        //QRコード読み取りボタン部
        LinearLayout readSupplierCodeBt = (LinearLayout) findViewById(R.id.ll_readSupplierCode);
    }

    /**
     * QRコード読み取りボタン処理
     * @param view 画面
     */
    public void onReadSupplierCodeBtnTapped(View view) {

        // The scan result is not returned here; ZXing delivers it later to onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);

        //QRコードスキャン
        integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);

        //バーコード読み取り時の表記
        integrator.setPrompt("Scan a barcode");
        // Unlocking orientation together with the any-orientation capture activity lets the
        // scanner rotate with the device.
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }


    /**
     * QRコード読み取り時の処理
     * @param requestCode リクエストコード
     * @param resultCode 結果コード
     * @param intent インテント
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // スキャン結果を受け取る
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // 読み取り結果を処理する
        if (null != result && null != result.getContents()) {

            // For example, "etic01,ABC" splits into ["etic01","ABC"], and any fields after index 1
            // are ignored.
            String[] barcodeData = result.getContents().split(",");//複数要素のIDを配列にまとめリターン
            String headerCode = barcodeData[0];//ヘッダーコードチェック用

            // The header is tested before the length, and because of the ||, a code like "etic01"
            // with no comma is rejected before barcodeData[1] is read.
            if (!headerCode.equals("etic01") || barcodeData.length < 2) {
                Toast.makeText(this, "読み取るQRコードが違います", Toast.LENGTH_LONG).show();
                return;
            } else {

                StartUpApplication appClass = (StartUpApplication) getApplication();
                // The login ID is stored before the file is read, so it stays set even if loading
                // progress fails.
                appClass.setLoginId(barcodeData[1]);//ログインIDをアプリケーションクラスに保持
            }

            //アプリケーションフォルダ内のファイル取得(進捗管理を取得)
            FileInputStream fis = null;
            try {
                // The file is read from app-private storage, and a missing file lands in the
                // FileNotFoundException handler, leaving constructionMap unchanged.
                fis = openFileInput("progressManagement.txt");//進捗管理ファイルを取得
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                String line;
                String key;
                while ( (line = reader.readLine()) != null) {
                    String[] lineData = line.split(",");
                    // Lines store an absent product code as the text "null", which is turned back
                    // into a Java null here.
                    if (lineData[StartUpApplication.REGISTERED_PRODUCT_CODE].equals("null")) {
                        lineData[StartUpApplication.REGISTERED_PRODUCT_CODE] = null;//登録済み製品コード無しはnullで保存されている
                    }
                    key = lineData[StartUpApplication.CONSTRUCTION_ID];//先頭の要素をキーにする
                    StartUpApplication application = (StartUpApplication) getApplication();
                    Map<String, String[]> constructionMap = application.getConstructionMap();
                    // Entries are added to the application's shared map without clearing it, so a
                    // repeated construction ID overwrites the earlier line and entries from
                    // earlier loads remain.
                    constructionMap.put(key, lineData);//mapのセット
                }
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            StartUpApplication application = (StartUpApplication) getApplication();
            Map<String, String[]> constructionMap = application.getConstructionMap();

            // Any loaded progress leads to status selection; an empty map sends the user to read a
            // work-instruction QR code instead.
            if (!constructionMap.isEmpty()) {
                Intent selectStatusIntent = new Intent(this, SelectStatusActivity.class);
                startActivity(selectStatusIntent);
            } else {
                Intent constructionInstructionsReadIntent = new Intent(this, ConstructionInstructionsReadActivity.class);//作業指示QRコード読み取り画面に遷移
                // backViewFlg is passed as false to the instructions screen.
                constructionInstructionsReadIntent.putExtra("backViewFlg", false);
                startActivity(constructionInstructionsReadIntent);
            }


        }

        else if (resultCode == RESULT_CANCELED) {
            Log.d("scan", "==-----:  " + result.getContents());
            Toast.makeText(this, "QRコード読み取りを\nキャンセルしました", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed; every other event, including the back
        // key's ACTION_UP, goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    //端末のBackKeyを制限し何もさせない
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
