/*
 * Shows the current construction's customer, shop and construction names and lets the user scan
 * product QR codes, keeping one table row per code. onCreate scales every view by the factor from
 * StartUpApplication.getScaleSize. It then calls readRegisteredLuminade, which rebuilds rows from
 * luminadeCode.txt in a folder under the app's files directory named after the construction ID.
 * Each accepted scan arrives in onActivityResult, which adds a row and has saveLuminadeCode
 * rewrite the whole file from the rows. It then sets the LUMINADECODEREAD_STATUS entry of the
 * shared constructionArray to "1" and persists it through the application object, while the "no
 * code" checkbox writes that same entry as "1" or "0" and the hardware back key is swallowed.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.utility.CaptureActivityAnyOrientation;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/*
* クラス名：LuminadeCodeReadActivity
* 詳細　　：QRコード読み込み画面
* */
public class LuminadeCodeReadActivity extends AppCompatActivity {

    //ユーザ情報の取得
    private StartUpApplication app;
    /**
     * Array returned by the application object and read by index constants such as CUSTOMER_NAME
     * and CONSTRUCTION_ID; it is changed in place and then handed back through
     * updateConstractionMap before writeProgressManagementFile.
     */
    private String[] constructionArray;

    //前画面へ戻るボタン
    private LinearLayout backLayout;

    //フッターのサイズの比率
    private float scale;

    //ルミネード書き込むQRコードを入れる場所
    private ViewGroup luminadeViewGroup;

    //ルミネード製品コードが存在しない場合のチェックボックス領域
    private LinearLayout noLuminadeConstructionLayout;
    /**
     * Container of the code table; it is hidden when the file yields no rows and made visible once
     * a scan adds a row.
     */
    private LinearLayout luminadeLayout;
    /**
     * Pre-checked only when the status entry is 1 and no rows exist; onCheckboxClicked persists
     * each change the user makes.
     */
    private CheckBox noLuminadeConstructionChBox;

    //顧客名を表示するテキスト
    private TextView customerNameTextView;
    //店舗名を表示するテキスト
    private TextView shopNameTextView;

    //スキャンした結果を入れるクラス
    private IntentResult scanResult;

    //保存年月日、日時をフォーマットして代入
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luminade_code_read);

        //スケール取得
        scale = StartUpApplication.getScaleSize(getApplicationContext());
        // titleのスケーリング
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        // Unit 0 is pixels and getTextSize returns pixels, so the layout's size is multiplied
        // once: a 20px title at scale 1.5 becomes 30px, and running this twice would scale it
        // twice.
        tvTitle.setTextSize(0, tvTitle.getTextSize() * scale);

        //ユーザー情報の取得
        app = (StartUpApplication) getApplication();
        // The three name lookups below index this array, so it must be fetched before them.
        constructionArray = app.getConstractionIdArray();
        //4)顧客名
        //5)店舗名
        //6)工事名

        //店舗情報のスケーリング
        //Linear
        LinearLayout ll_shop_info = (LinearLayout)findViewById(R.id.ll_shopInfo);
        ll_shop_info.setPadding((int)(StartUpApplication.calcSize(ll_shop_info.getPaddingLeft(), scale)),
                (int)(StartUpApplication.calcSize(ll_shop_info.getPaddingTop(), scale)),
                (int)(StartUpApplication.calcSize(ll_shop_info.getPaddingRight(), scale)),
                (int)(StartUpApplication.calcSize(ll_shop_info.getPaddingBottom(),scale)));

        customerNameTextView = (TextView)findViewById(R.id.tv_customerName);
        customerNameTextView.setText(constructionArray[StartUpApplication.CUSTOMER_NAME]);
        customerNameTextView.setTextSize(0, customerNameTextView.getTextSize() * scale);
        //スペース調整
        LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) customerNameTextView.getLayoutParams();
        // The int cast truncates: a 15px margin at scale 1.5 gives 22.5, stored as 22.
        margin.rightMargin = (int)(margin.rightMargin * scale);
        customerNameTextView.setLayoutParams(margin);

        shopNameTextView = (TextView)findViewById(R.id.tv_shopName);
        shopNameTextView.setText(constructionArray[StartUpApplication.SHOP_NAME]);
        shopNameTextView.setTextSize(0, shopNameTextView.getTextSize() * scale);

        TextView constructionNameTextView = (TextView)findViewById(R.id.tv_construction_name);
        constructionNameTextView.setText(constructionArray[StartUpApplication.CONSTRUCTION_NAME]);
        constructionNameTextView.setTextSize(0, constructionNameTextView.getTextSize() * scale);

        // 表示項目のスケーリング
        LinearLayout ll_contents = (LinearLayout)findViewById(R.id.ll_contents);
        ll_contents.setPadding((int)(ll_contents.getPaddingLeft() * scale), (int)(ll_contents.getPaddingTop() * scale),
                (int)(ll_contents.getPaddingRight() * scale), (int)(ll_contents.getPaddingBottom() * scale));

        //メッセージ指示
        LinearLayout ll_code_read_message = (LinearLayout)findViewById(R.id.ll_luminade_code_read_message);
        LinearLayout.LayoutParams code_read_message_param = (LinearLayout.LayoutParams)ll_code_read_message.getLayoutParams();
        code_read_message_param.topMargin = (int)(code_read_message_param.topMargin * scale);
        ll_code_read_message.setLayoutParams(code_read_message_param);

        TextView code_read_message = (TextView)findViewById(R.id.tv_luminade_code_read_message);
        code_read_message.setTextSize(0, code_read_message.getTextSize() * scale);

        //イメージ画像サイズ調整
        LinearLayout imageView_rel = (LinearLayout) findViewById(R.id.ll_imageView);
        LinearLayout.LayoutParams imageViewParam = (LinearLayout.LayoutParams)imageView_rel.getLayoutParams();
        imageViewParam.width = (int)(imageViewParam.width * scale);
        imageViewParam.height = (int)(imageViewParam.height * scale);
        // Gravity is set here so the resized image box is centered horizontally.
        imageViewParam.gravity = Gravity.CENTER_HORIZONTAL;
        imageViewParam.topMargin = (int)(imageViewParam.topMargin * scale);
        imageView_rel.setLayoutParams(imageViewParam);

        //QR読取無し
        noLuminadeConstructionLayout = (LinearLayout)findViewById(R.id.ll_no_luminade_construction);
        LinearLayout.LayoutParams noCodeParam = (LinearLayout.LayoutParams)noLuminadeConstructionLayout.getLayoutParams();
        noCodeParam.topMargin = (int)(noCodeParam.topMargin * scale);
        noLuminadeConstructionLayout.setLayoutParams(noCodeParam);
        // Kept in a field so onActivityResult can uncheck it after a scan adds a row.
        noLuminadeConstructionChBox = (CheckBox)findViewById(R.id.cb_no_luminade_construction);
        noLuminadeConstructionChBox.setTextSize(0, noLuminadeConstructionChBox.getTextSize() * scale);

        // フッターのスケーリング
        // Layout
        RelativeLayout rl_footer = (RelativeLayout)findViewById(R.id.rel_footer);
        rl_footer.setPadding((int)(rl_footer.getPaddingLeft() * scale), (int)(rl_footer.getPaddingTop() * scale),
                (int)(rl_footer.getPaddingRight() * scale), (int)(rl_footer.getPaddingBottom() * scale));
        //前の画面へ戻るボタン
        backLayout = (LinearLayout)findViewById(R.id.ll_back);
        backLayout.setPadding((int)(backLayout.getPaddingLeft() * scale), (int)(backLayout.getPaddingTop() * scale),
                (int)(backLayout.getPaddingRight() * scale), (int)(backLayout.getPaddingBottom() * scale));
        //Layout
        LinearLayout bt_back = (LinearLayout) findViewById(R.id.bt_back);
        bt_back.setPadding((int)(bt_back.getPaddingLeft() * scale), (int)(bt_back.getPaddingTop() * scale),
                (int)(bt_back.getPaddingRight() * scale), (int)(bt_back.getPaddingBottom() * scale));
        // Buttonのスケーリング
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        LinearLayout.LayoutParams back_param = (LinearLayout.LayoutParams)iv_back.getLayoutParams();
        back_param.width = (int)(back_param.width * scale);
        back_param.height = (int)(back_param.height * scale);
        iv_back.setLayoutParams(back_param);

        // QRコードの読み取り
        LinearLayout bt_qr_code_read = (LinearLayout)findViewById(R.id.bt_def_qr_code_read);
        bt_qr_code_read.setPadding((int)(bt_qr_code_read.getPaddingLeft() * scale), (int)(bt_qr_code_read.getPaddingTop() * scale),
                (int)(bt_qr_code_read.getPaddingRight() * scale), (int)(bt_qr_code_read.getPaddingBottom() * scale));
        // Buttonのスケーリング
        ImageView img_camera = (ImageView)findViewById(R.id.img_phone);
        LinearLayout.LayoutParams camera_param = (LinearLayout.LayoutParams)img_camera.getLayoutParams();
        camera_param.width = (int)(camera_param.width * scale);
        camera_param.height = (int)(camera_param.height * scale);
        camera_param.rightMargin = (int)(camera_param.rightMargin * scale);
        img_camera.setLayoutParams(camera_param);
        // textのスケーリング
        TextView tvCameraRead = (TextView)findViewById(R.id.tv_qr_code_read);
        tvCameraRead.setTextSize(0, tvCameraRead.getTextSize() * scale);

        //ルミネード製品コードが入る領域
        luminadeViewGroup = (ViewGroup) findViewById(R.id.tl_luminade_table);

        //ルミネード製品コードの一覧を表示する領域
        luminadeLayout = (LinearLayout)findViewById(R.id.ll_luminade);
        LinearLayout.LayoutParams luminadeLayoutparams = (LinearLayout.LayoutParams)luminadeLayout.getLayoutParams();
        luminadeLayoutparams.topMargin = (int)(luminadeLayoutparams.topMargin * scale);
        // luminadeViewGroup, luminadeLayout and noLuminadeConstructionLayout must all be assigned
        // before readRegisteredLuminade runs next, because it inflates rows into the group and
        // toggles both layouts.
        luminadeLayout.setLayoutParams(luminadeLayoutparams);

        //すでにQRコードの書き込みがされている場合は読み取る
        readRegisteredLuminade();

        //リスト番号13のフラグが1
        //かつ読み込み済みのコードが0件の場合はルミネード製品コードがないに指定
        if((Integer.parseInt(constructionArray[StartUpApplication.LUMINADECODEREAD_STATUS]) == 1) && (luminadeViewGroup.getChildCount() == 0) ){
            // Integer.parseInt throws NumberFormatException if the status entry is not a number.
            // The box is checked only for status 1 with an empty table; with status 1 and saved
            // rows it stays unchecked and its area was already hidden by readRegisteredLuminade.
            noLuminadeConstructionChBox.setChecked(true);
        }else {
            noLuminadeConstructionChBox.setChecked(false);
        }

        // The header row's first three children are cast to TextView and scaled, matching the
        // three columns of each data row.
        TableRow tableRow= (TableRow)findViewById(R.id.tr_luminade_code_read_header);
        StartUpApplication.setTextViewScale((TextView)tableRow.getChildAt(0), scale);
        StartUpApplication.setTextViewScale((TextView)tableRow.getChildAt(1), scale);
        StartUpApplication.setTextViewScale((TextView)tableRow.getChildAt(2), scale);
    }

    //ルミネード製品コード読み取りボタン
    public void onReadLuminadeCodeBtnTapped(View v) {

        // The scan runs in CaptureActivityAnyOrientation; its result comes back through
        // onActivityResult, not from initiateScan.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        integrator.setPrompt("Scan a barcode");
        // Unlocking orientation lets the capture screen rotate with the device.
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    //ルミネード製品コード読み取りのインテントがここに来る
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        //読み取ったIDの取得
        scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        //読み取り結果がある場合
        if (scanResult != null && scanResult.getContents() != null) {
            // Contents not starting with the literal prefix "R-CAE" are rejected before any row is
            // added or file written.
            if (!scanResult.getContents().startsWith("R-CAE")) {
                //読み取り失敗のエラーメッセージ
                Toast.makeText(this, "読み取るQRコードが違います", Toast.LENGTH_LONG).show();
                return;
            }
            if (luminadeViewGroup != null) {
                //今回読み取ったコードが既に登録されているか調査
                for (int i = 0; i < luminadeViewGroup.getChildCount(); i++) {
                    // Column 2 of every row holds its code, so an exact string match finds a
                    // repeat; with an empty table the loop does nothing and the scan is accepted.
                    ViewGroup row = (ViewGroup) luminadeViewGroup.getChildAt(i);
                    TextView tvView = (TextView) row.getChildAt(2);
                    if (tvView.getText().toString().equals(scanResult.getContents())) {
                        //同じコードが登録されていた場合は処理を抜ける
                        Toast.makeText(this, "既にルミネード製品コードが\n読み込まれています", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        } else {

            // A cancelled scan comes back with RESULT_CANCELED; this returns before any row, file
            // or status change.
            if (resultCode == RESULT_CANCELED) {
                //Cancel押されればエラー表示をする

                //読み取り失敗のエラーメッセージ
                Toast.makeText(this, "QRコード読み取りを\nキャンセルしました", Toast.LENGTH_LONG).show();
                return;
            }
        }

        //読み取ったコードの行を追加する
        this.getLayoutInflater().inflate(R.layout.luminade_table_row, luminadeViewGroup);
        //新規行のレイアウトオブジェクト取得
        TableRow row = (TableRow)luminadeViewGroup.getChildAt(luminadeViewGroup.getChildCount() - 1);
        //保存済みフラグのテキスト設定
        TextView tv = (TextView)row.getChildAt(0);
        // The saved-flag column starts blank; saveLuminadeCode fills it once the file write
        // completes.
        StartUpApplication.setTextViewScale(tv, "", scale);

        //削除ボタンのサイズ調整とリスナー登録
        ImageButton deleteBtn = (ImageButton)row.getChildAt(1);
        LinearLayout.LayoutParams btnParam = (LinearLayout.LayoutParams)deleteBtn.getLayoutParams();
        btnParam.width = (int)(btnParam.width * scale);
        btnParam.height = (int)(btnParam.height * scale);
        deleteBtn.setLayoutParams(btnParam);

        // The index passed is the new row's position: with two rows already present the inflated
        // row is child 2, and childCount - 1 = 2.
        deleteBtn.setOnClickListener(new deleteLuminadeCodeBtnClickListener(LuminadeCodeReadActivity.this, luminadeLayout, luminadeViewGroup, backLayout, luminadeViewGroup.getChildCount() - 1, constructionArray, app, noLuminadeConstructionLayout, noLuminadeConstructionChBox));

        //読み取ったルミネード製品コードの設定
        tv = (TextView)row.getChildAt(2);
        // This text is what saveLuminadeCode writes out and what later duplicate checks compare
        // against.
        StartUpApplication.setTextViewScale(tv, scanResult.getContents(),scale);

        //自動で設置個別情報を保存する
        saveLuminadeCode();

        // After the toast, the status entry is set to "1" and persisted, the no-code checkbox area
        // is hidden and unchecked, and the table is shown.
        Toast.makeText(LuminadeCodeReadActivity.this, "設置ルミネードの情報を保存しました", Toast.LENGTH_LONG).show();

        //リスト番号13のフラグを立てる
        constructionArray[StartUpApplication.LUMINADECODEREAD_STATUS] = "1";
        //ユーザー情報上書き
        app.updateConstractionMap(constructionArray);
        //進捗管理ファイル上書き
        app.writeProgressManagementFile();

        //ルミネード製品コードが存在しないチェックボックスを非表示へ
        noLuminadeConstructionLayout.setVisibility(View.GONE);
        //チェックが付いていたらfalse
        if(noLuminadeConstructionChBox.isChecked()) {noLuminadeConstructionChBox.setChecked(false); }
        //読み取ったQRコードが見えるTableViewをVISIBLEへ
        luminadeLayout.setVisibility(View.VISIBLE);
    }

    //読み取ったルミネード製品コードをファイルに保存する
    public void saveLuminadeCode() {

        // The content is rebuilt from every row each time, so the file is overwritten with the
        // full table rather than appended to.
        StringBuilder file = new StringBuilder();

        //貼り付けされているrowを順に取得
        for(int i = 0; i < luminadeViewGroup.getChildCount(); i++) {

            ViewGroup row = (ViewGroup)luminadeViewGroup.getChildAt(i);
            TextView tvView = (TextView)row.getChildAt(2);

            //コード、種別、日付をファイルに書き込み
            file.append(tvView.getText().toString());
            // Each line is "code,ルミネード,date" with no header line; readRegisteredLuminade keeps
            // only the first field.
            file.append(",");
            file.append("ルミネード");
            file.append(",");
            //年月日のみ
            String nowDate = (new SimpleDateFormat("yyyy/MM/dd")).format(new Date());
            file.append(nowDate);
            // Uses the platform line separator, which readLine splits on when the file is read
            // back.
            file.append(System.getProperty("line.separator"));
        }

        try {
            //保存先のpathを設定
            String path = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/luminadeCode.txt";
            String absPath = getApplicationContext().getFilesDir().getPath() + path;
            //ファイル論理構造の取得
            File luminadeCodeFile = new File(absPath);
            //ファイルへユーザーのデータの書き込み

            FileUtils.writeStringToFile(luminadeCodeFile, file.toString(), "utf-8");

            //保存されたら保存済みのチェックマークを表示する
            for(int i = 0; i < luminadeViewGroup.getChildCount(); i++) {
                // Marks every row, loaded or new, as saved once the write returns without an
                // exception.
                ViewGroup row = (ViewGroup)luminadeViewGroup.getChildAt(i);
                TextView tv = (TextView)row.getChildAt(0);
                tv.setText("保存済");
                tv.setTextColor(Color.parseColor("#191970"));
                // Size is fixed at 23px times scale, independent of the text size the row layout
                // defines.
                tv.setTextSize(0, 23 * scale);
                tv.setVisibility(View.VISIBLE);
            }

        } catch (FileNotFoundException e) {
            // Write failures are only printed, so rows keep their previous flag text and the
            // caller carries on.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //ルミネード製品ID読み取り
    public void readRegisteredLuminade() {

        //ファイルから配列にデータを取得する
        List<String[]> slipListArray = new ArrayList<>();
        try {
            // The per-construction path that saveLuminadeCode writes to.
            String path = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/luminadeCode.txt";
            String absPath = getApplicationContext().getFilesDir().getPath() + path;

            File slipListFile = new File(absPath);
            // For a construction with no saved file this throws FileNotFoundException, caught
            // below, leaving the list empty so the "no code" area is shown and the table hidden.
            FileInputStream is = new FileInputStream(slipListFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;
            while((str = br.readLine()) != null) {
                // Limit -1 keeps trailing empty fields, so "A,," yields three elements and an
                // empty line yields one empty string; only arr[0] is used.
                String[] allData = str.split(",",-1);
                slipListArray.add(allData);
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //ルミネード製品コードをファイルから読み取ってrowに貼り付け
        if(!slipListArray.isEmpty()) {

            // i becomes the delete listener's row index, which matches the row's actual position
            // only when the table holds no rows before this loop.
            int i = 0;
            for (String[] arr : slipListArray) {
                //テーブル行を読み込む
                this.getLayoutInflater().inflate(R.layout.luminade_table_row, luminadeViewGroup);

                //新規行のレイアウトオブジェクト取得
                TableRow row = (TableRow)luminadeViewGroup.getChildAt(luminadeViewGroup.getChildCount() - 1);
                //保存済みフラグのテキスト設定
                TextView tv = (TextView)row.getChildAt(0);
                // Rows read back are shown as saved, with the same text and color that
                // saveLuminadeCode applies.
                StartUpApplication.setTextViewScale(tv, "保存済", "#191970", scale);

                //削除ボタンのサイズ調整とリスナー登録
                ImageButton deleteBtn = (ImageButton)row.getChildAt(1);
                LinearLayout.LayoutParams btnParam = (LinearLayout.LayoutParams)deleteBtn.getLayoutParams();
                btnParam.width = (int)(btnParam.width * scale);
                btnParam.height = (int)(btnParam.height * scale);
                deleteBtn.setLayoutParams(btnParam);

                deleteBtn.setOnClickListener(new deleteLuminadeCodeBtnClickListener(LuminadeCodeReadActivity.this, luminadeLayout, luminadeViewGroup, backLayout, i, constructionArray, app, noLuminadeConstructionLayout, noLuminadeConstructionChBox));

                //読み取ったルミネード製品コードの設定
                tv = (TextView)row.getChildAt(2);
                // An empty line in the file gives arr[0] as "", producing a row with blank code
                // text.
                StartUpApplication.setTextViewScale(tv, arr[0], scale);

                //行番号を進める
                i++;
            }
            //読み込んだデータが存在するので
            //ルミネード製品コードが存在しないのチェックボックスを非表示にする
            noLuminadeConstructionLayout.setVisibility(View.GONE);

        }else {
            //読み込むデータが存在しないのでルミネード製品コードが存在しないのチェックボックスをVISIBLEへ
            noLuminadeConstructionLayout.setVisibility(View.VISIBLE);
            //読み込んだQRコードが見えるTableViewを非表示へ
            luminadeLayout.setVisibility(View.GONE);
        }
    }

    //ルミネード製品コードが存在しない場合
    public void onCheckboxClicked(View view){
        // The new checked state of the tapped box decides whether the entry becomes "1" or "0";
        // both branches persist the whole array in the same two steps.
        boolean checked = ((CheckBox)view).isChecked();
        //枠にチェックが入っている状態
        if(checked) {
            //リスト番号13をフラグ活性へ
            constructionArray[StartUpApplication.LUMINADECODEREAD_STATUS] = "1";
            //ユーザー情報上書き
            app.updateConstractionMap(constructionArray);
            //進捗管理ファイル上書き
            app.writeProgressManagementFile();

        } else { //枠にチェックが入っていない状態

            //リスト番号13をフラグ非活性へ
            constructionArray[StartUpApplication.LUMINADECODEREAD_STATUS] = "0";
            //ユーザー情報上書き
            app.updateConstractionMap(constructionArray);
            //進捗管理ファイル上書き
            app.writeProgressManagementFile();
        }
    }

    //前の画面(工事登録開始画面)に戻る
    public void onBackBtnTapped(View v) {

        // startActivity without finish() leaves this screen on the back stack beneath the new one.
        Intent intent = new Intent(this, BaseOfRegistrationActivity.class);
        startActivity(intent);
    }

    //戻るキーを無効とする
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed; its ACTION_UP and every other key go on to
        // super.dispatchKeyEvent.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
