/*
 * Records the product codes of removal luminades for the current construction job, read from QR
 * codes, and keeps them in a per-job text file. onCreate scales sizes, paddings and margins by a
 * device factor, then readRegisteredRemovalLuminade rebuilds the table rows from that file.
 * onActivityResult checks each scan against a prefix and the existing rows, adds a row, rewrites
 * the whole file through saveRemovalLuminadeCode, and sets the job's read status to "1" in the
 * shared application state before writing the progress file. The "no removal luminade" checkbox
 * sets that status to "1" or "0" instead, and the hardware back key is swallowed.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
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

/**
 * Sizes set in the layout XML are treated as base values and multiplied once by scale, so each
 * sizing step must run only once per view.
 */
public class RemovalLuminadeCodeReadActivity extends AppCompatActivity {

    /** 工事情報 **/
    private String[] constructionArray;

    /** QRコード読み取り結果 **/
    private IntentResult scanResult;

    /**アプリケーションクラス**/
    private StartUpApplication app;

    /** 日時フォーマット **/
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /** 倍率 **/
    private float scale;

    /**
     * Table container filled from removal_luminade_table_row. Each row's child 0 is the status
     * text, child 1 the delete button and child 2 the product code, and the duplicate check, the
     * file writer and the status refresh all rely on these positions.
     */
    private ViewGroup removalLuminadeViewGroup;

    private TextView shopNameTextView;

    private TextView customerNameTextView;

    /**
     * Shown only while no rows are registered. It is hidden as soon as a row is loaded or scanned.
     */
    private LinearLayout noRemovalLuminadeCodeLayout;

    private LinearLayout removalLuminadeLayout;

    private CheckBox noRemovalLuminadeCodeChBox;

    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_removal_luminade_code_read);

        //倍率の取得
        scale = StartUpApplication.getScaleSize(getApplicationContext());

        // タイトル設定
        TextView title = findViewById(R.id.tv_title);
        // getTextSize returns pixels, so the new size is the layout size times scale. For example,
        // 20px with a scale of 1.5 becomes 30px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * scale);

        /** アプリケーションクラス(Global変数Class) **/
        app = (StartUpApplication) getApplication();
        // 工事情報取得
        constructionArray = app.getConstractionIdArray();

        //　工事先情報表示レイアウト
        LinearLayout shopInfoLayout = findViewById(R.id.ll_shopInfo);
        // This padding goes through StartUpApplication.calcSize, while the blocks below cast the
        // product to int directly.
        shopInfoLayout.setPadding(StartUpApplication.calcSize(shopInfoLayout.getPaddingLeft(),scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingTop(),scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingRight(),scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingBottom(),scale));

        // 顧客名(支店名)表示
        customerNameTextView = findViewById(R.id.tv_customerName);
        // constructionArray comes from the application object and is indexed by StartUpApplication
        // constants, so it must be loaded before this screen opens.
        customerNameTextView.setText(constructionArray[StartUpApplication.CUSTOMER_NAME]);
        customerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, customerNameTextView.getTextSize() * scale);
        LinearLayout.LayoutParams customerNameParam = (LinearLayout.LayoutParams) customerNameTextView.getLayoutParams();
        customerNameParam.rightMargin = (int)(customerNameParam.rightMargin * scale);
        customerNameTextView.setLayoutParams(customerNameParam);

        // 工事先名(支店名)表示
        shopNameTextView = findViewById(R.id.tv_shopName);
        shopNameTextView.setText(constructionArray[StartUpApplication.SHOP_NAME]);
        shopNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shopNameTextView.getTextSize() * scale);

        // 工程名表示
        TextView constructionName = findViewById(R.id.tv_construction_name);
        constructionName.setText(constructionArray[StartUpApplication.CONSTRUCTION_NAME]);
        constructionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, constructionName.getTextSize() * scale);


        //コンテンツ部分のレイアウト
        LinearLayout contentsLayout = findViewById(R.id.ll_contents);
        //上のレイアウトとの余白
        contentsLayout.setPadding((int)(contentsLayout.getPaddingLeft() * scale),(int)(contentsLayout.getPaddingTop() * scale),(int)(contentsLayout.getPaddingRight() * scale),(int)(contentsLayout.getPaddingBottom() * scale));

        LinearLayout messageLayout = findViewById(R.id.ll_remove_luminade_code_read_message);
        LinearLayout.LayoutParams messageLayoutParam = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
        messageLayoutParam.topMargin = (int)(messageLayoutParam.topMargin * scale);
        messageLayout.setLayoutParams(messageLayoutParam);

        TextView message = findViewById(R.id.tv_remove_luminade_code_read_message);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, message.getTextSize() * scale);

        LinearLayout imageLayoutLogo = findViewById(R.id.ll_imageView);
        LinearLayout.LayoutParams ImageLayoutParam = (LinearLayout.LayoutParams)imageLayoutLogo.getLayoutParams();
        // Width and height are cast to float before scaling and truncated back to int. For
        // example, 100px at a scale of 1.33 gives 133px.
        ImageLayoutParam.width = (int)((float)ImageLayoutParam.width * scale);
        ImageLayoutParam.height = (int)((float)ImageLayoutParam.height * scale);
        ImageLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        ImageLayoutParam.topMargin = (int)(ImageLayoutParam.topMargin * scale);
        imageLayoutLogo.setLayoutParams(ImageLayoutParam);

        noRemovalLuminadeCodeLayout = findViewById(R.id.ll_no_removal_luminade_code);
        LinearLayout.LayoutParams noRemovalLuminadeCodeLayoutParam = (LinearLayout.LayoutParams) noRemovalLuminadeCodeLayout.getLayoutParams();
        noRemovalLuminadeCodeLayoutParam.topMargin = (int)(noRemovalLuminadeCodeLayoutParam.topMargin * scale);
        noRemovalLuminadeCodeLayout.setLayoutParams(noRemovalLuminadeCodeLayoutParam);

        noRemovalLuminadeCodeChBox = findViewById(R.id.cb_no_removal_luminade_code);
        noRemovalLuminadeCodeChBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, noRemovalLuminadeCodeChBox.getTextSize() * scale);

        //フッター
        RelativeLayout footerLayout = findViewById(R.id.rel_footer);
        footerLayout.setPadding((int)(footerLayout.getPaddingLeft() * scale),(int)(footerLayout.getPaddingTop() * scale),(int)(footerLayout.getPaddingRight() * scale),(int)(footerLayout.getPaddingBottom() * scale));

        // 戻るボタン
        backLayout = findViewById(R.id.ll_back);
        backLayout.setPadding((int)(backLayout.getPaddingLeft() * scale),
                (int)(backLayout.getPaddingTop() * scale),
                (int)(backLayout.getPaddingRight() * scale),
                (int)(backLayout.getPaddingBottom() * scale));

        LinearLayout backButtonLayout  = findViewById(R.id.bt_back);
        backButtonLayout.setPadding((int)(backButtonLayout.getPaddingLeft() * scale),
                (int)(backButtonLayout.getPaddingTop() * scale),
                (int)(backButtonLayout.getPaddingRight() * scale),
                (int)(backButtonLayout.getPaddingBottom() * scale));

        ImageView backView = findViewById(R.id.iv_back);
        LinearLayout.LayoutParams backParam = (LinearLayout.LayoutParams) backView.getLayoutParams();
        backParam.width = (int)(backParam.width * scale);
        backParam.height = (int)(backParam.height * scale);
        backView.setLayoutParams(backParam);


        //QRコード読み取り
        LinearLayout defQrCodeReadLayout = findViewById(R.id.bt_def_qr_code_read);
        defQrCodeReadLayout.setPadding((int)(defQrCodeReadLayout.getPaddingLeft() * scale),
                (int)(defQrCodeReadLayout.getPaddingTop()  * scale),
                (int)(defQrCodeReadLayout.getPaddingRight()  * scale),
                (int)(defQrCodeReadLayout.getPaddingBottom() * scale));

        ImageView phoneView = findViewById(R.id.img_phone);
        LinearLayout.LayoutParams phoneParam = (LinearLayout.LayoutParams)phoneView.getLayoutParams();
        phoneParam.width = (int)((float)phoneParam.width * scale);
        phoneParam.height = (int)((float)phoneParam.height * scale);
        phoneParam.rightMargin = (int)(phoneParam.rightMargin * scale);
        phoneView.setLayoutParams(phoneParam);

        // QRコード読み取りボタンの文字
        TextView qrCodeRead = findViewById(R.id.tv_qr_code_read);
        qrCodeRead.setTextSize(TypedValue.COMPLEX_UNIT_PX, qrCodeRead.getTextSize() * scale);

        //撤去ルミネード登録レイアウト
        removalLuminadeLayout = findViewById(R.id.ll_remove_luminade);
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) removalLuminadeLayout.getLayoutParams();
        layoutParam.topMargin = (int)(layoutParam.topMargin * scale);
        removalLuminadeLayout.setLayoutParams(layoutParam);

        // Must be found before readRegisteredRemovalLuminade runs, because that method inflates
        // rows into this container.
        removalLuminadeViewGroup = findViewById(R.id.tl_remove_luminade_table);

        // 既に登録されてる撤去ルミネードを表示させる
        readRegisteredRemovalLuminade();

        // The checkbox starts checked only when the stored status is "1" and the file produced no
        // rows. The status text must parse as an integer, or parseInt throws.
        if(Integer.parseInt(constructionArray[StartUpApplication.REMOVALLUMINADECODEREAD_STATUS]) ==1
                && removalLuminadeViewGroup.getChildCount()==0){
            noRemovalLuminadeCodeChBox.setChecked(true);
        }else{

            noRemovalLuminadeCodeChBox.setChecked(false);
        }

        // The header row's first three children are TextViews, matching the three columns of each
        // data row.
        TableRow tl = (TableRow)findViewById(R.id.tr_removal_luminade_code_read_header);
        StartUpApplication.setTextViewScale((TextView) tl.getChildAt(0),scale);
        StartUpApplication.setTextViewScale((TextView) tl.getChildAt(1),scale);
        StartUpApplication.setTextViewScale((TextView) tl.getChildAt(2),scale);

    }

    /**
     * Starts a ZXing scan with a capture activity that may rotate. The result comes back through
     * onActivityResult.
     */
    public void onReadRemoveLuminadeCodeBtnTapped(View view){
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        intentIntegrator.setPrompt("Scan a barcode");
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.initiateScan();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // parseActivityResult returns null when the request code is not the integrator's own.
        // Contents are null when nothing was read.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // QRコードを読み込み
        if (result != null && result.getContents() != null) {
            // Only codes that start with "R-CAE" are accepted. Any other scan shows a toast and
            // adds nothing.
            if(!result.getContents().startsWith("R-CAE")) {
                Toast.makeText(
                        this, "読み取るQRコードが違います", Toast.LENGTH_LONG)
                        .show();

                return;
            }
            if(removalLuminadeViewGroup != null) {
                // A code that matches the code column of any existing row is rejected, so the
                // table and file never hold the same code twice.
                for (int i = 0; i < removalLuminadeViewGroup.getChildCount(); i++) {
                    TableRow row = (TableRow) removalLuminadeViewGroup.getChildAt(i);
                    TextView tv = (TextView) row.getChildAt(2);

                    if(tv.getText().toString().equals(result.getContents())) {

                        Toast.makeText(this, "既に撤去ルミネード製品コードが\n読み込まれています", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // QRコード読み取りをキャンセルした場合の処理
            Toast.makeText(
                    this, "QRコード読み取りを\nキャンセルしました", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // Inflating with a root attaches the new row to the table, so the row is fetched as the
        // table's last child.
        getLayoutInflater().inflate(R.layout.removal_luminade_table_row, removalLuminadeViewGroup);
        TableRow newRow =(TableRow) removalLuminadeViewGroup.getChildAt(removalLuminadeViewGroup.getChildCount() - 1);

        TextView statusTv =(TextView) newRow.getChildAt(0);
        StartUpApplication.setTextViewScale(statusTv,"",scale);

        ImageButton button = (ImageButton) newRow.getChildAt(1);
        LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) button.getLayoutParams();
        imgParam.width = (int)(imgParam.width * scale);
        imgParam.height = (int)(imgParam.height * scale);
        button.setLayoutParams(imgParam);

        // The listener receives the row's index at creation time, which is the child count minus
        // one after the append.
        button.setOnClickListener(new deleteRemovalLuminadeCodeBtnClickListener(this,removalLuminadeViewGroup,
                removalLuminadeLayout,removalLuminadeViewGroup.getChildCount()-1, constructionArray, app, noRemovalLuminadeCodeLayout, noRemovalLuminadeCodeChBox));


        TextView tv =(TextView) newRow.getChildAt(2);
        StartUpApplication.setTextViewScale(tv,result.getContents(),scale);

        // Rewrites the whole file from every row, and on success marks every row's status as
        // saved.
        saveRemovalLuminadeCode();

        Toast.makeText(this, "撤去ルミネードの情報を保存しました", Toast.LENGTH_LONG)
                .show();


        // The status is changed in the shared array, pushed into the application's map, and then
        // written to the progress management file, in that order.
        constructionArray[StartUpApplication.REMOVALLUMINADECODEREAD_STATUS] = "1";
        app.updateConstractionMap(constructionArray);
        app.writeProgressManagementFile();

        // 撤去ルミネードが登録されているので「撤去ルミネードなし」チェックボックスの無効化
        noRemovalLuminadeCodeLayout.setVisibility(View.GONE);
        // A row now exists, so a checked "no removal luminade" box is cleared. Its setChecked does
        // not call onCheckboxClicked, so the status stays "1".
        if(noRemovalLuminadeCodeChBox.isChecked()) {
            noRemovalLuminadeCodeChBox.setChecked(false);
        }
        removalLuminadeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Writes one line per table row as "code,ルミネード,yyyy/MM/dd", separated by the platform line
     * separator. Every line gets today's date, so rewriting the file restamps codes saved on
     * earlier days.
     */
    public void saveRemovalLuminadeCode() {
        //　登録された撤去ルミネード製品コードを読み込む
        StringBuilder strBuilder = new StringBuilder();
        for(int i = 0 ; i < removalLuminadeViewGroup.getChildCount();i++) {
            ViewGroup row =(ViewGroup) removalLuminadeViewGroup.getChildAt(i);
            TextView tv =(TextView) row.getChildAt(2);
            strBuilder.append(tv.getText().toString());
            strBuilder.append(",");
            strBuilder.append("ルミネード");
            strBuilder.append(",");
            strBuilder.append(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
            strBuilder.append(System.getProperty("line.separator"));
        }

        try {
            // The path is <filesDir>/<construction ID>/removalLuminadeCode.txt, the same path
            // readRegisteredRemovalLuminade reads.
            String removalLuminadeCodeFileName ="/"+ constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/removalLuminadeCode.txt";
            String removalFilePath = getApplicationContext().getFilesDir().getPath() + removalLuminadeCodeFileName;

            File file = new File(removalFilePath);
            // Commons IO creates any missing parent directory and replaces the file's previous
            // contents.
            FileUtils.writeStringToFile(file,strBuilder.toString(), "utf-8");

            //　画面に登録を知らせる
            for(int i = 0 ; i < removalLuminadeViewGroup.getChildCount();i++) {
                ViewGroup row = (ViewGroup) removalLuminadeViewGroup.getChildAt(i);
                TextView statusTv = (TextView) row.getChildAt(0);
                statusTv.setText("保存済");
                statusTv.setTextColor(Color.parseColor("#191970"));
                // The size is fixed at 23px times scale instead of being taken from the view.
                statusTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,23f *scale);
                row.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }catch(FileNotFoundException fe) {
            fe.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the table from the saved file. A missing or unreadable file leaves the list empty,
     * which shows the checkbox area and hides the table.
     */
    public void readRegisteredRemovalLuminade(){

        //　登録済みの撤去ルミネード製品コードを取得
        List<String[]> removalLuminadeCodeArrayList = new ArrayList<>();

        try {
            String removalLuminadeCodeFileName = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/removalLuminadeCode.txt";
            String removalFilePath = getApplicationContext().getFilesDir().getPath() + removalLuminadeCodeFileName;

            File file = new File(removalFilePath);

            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line = "";
            while ((line = br.readLine()) != null) {
                // A limit of -1 keeps trailing empty fields. Only field 0, the product code, is
                // used below.
                removalLuminadeCodeArrayList.add(line.split(",", -1));
            }
            // Reached only when the whole file was read. An exception skips the close.
            br.close();

        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!removalLuminadeCodeArrayList.isEmpty()) {
            // i matches each row's child index only while the table starts empty, which holds for
            // the single call from onCreate.
            int i = 0;
            for (String[] codeString : removalLuminadeCodeArrayList) {
                //　画面にも知らせる
                getLayoutInflater().inflate(R.layout.removal_luminade_table_row, removalLuminadeViewGroup);
                TableRow row = (TableRow) removalLuminadeViewGroup.getChildAt(removalLuminadeViewGroup.getChildCount() - 1);

                TextView statusTv = (TextView) row.getChildAt(0);
                // Loaded rows come from the file, so they are marked saved straight away in the
                // same colour saveRemovalLuminadeCode uses.
                StartUpApplication.setTextViewScale(statusTv, "保存済","#191970", scale);

                ImageButton deleteBtn = (ImageButton) row.getChildAt(1);
                LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) deleteBtn.getLayoutParams();
                imgParam.width = (int)(imgParam.width * scale);
                imgParam.height = (int)(imgParam.height * scale);
                deleteBtn.setLayoutParams(imgParam);

                deleteBtn.setOnClickListener(new deleteRemovalLuminadeCodeBtnClickListener(this, removalLuminadeViewGroup,
                        removalLuminadeLayout, i, constructionArray, app, noRemovalLuminadeCodeLayout, noRemovalLuminadeCodeChBox));

                TextView tv = (TextView) row.getChildAt(2);

                StartUpApplication.setTextViewScale(tv,codeString[0],scale);
                i++;
            }
            // With rows present, the table's visibility is left as the layout defines it.
            noRemovalLuminadeCodeLayout.setVisibility(View.GONE);
        }else{
            noRemovalLuminadeCodeLayout.setVisibility(View.VISIBLE);
            removalLuminadeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores "1" when the box becomes checked and "0" when it is cleared, writing the progress
     * file each time.
     */
    public void onCheckboxClicked(View view) {
        CheckBox chbox = (CheckBox)view;

        if(chbox.isChecked()){
            constructionArray[StartUpApplication.REMOVALLUMINADECODEREAD_STATUS] = "1";
            app.updateConstractionMap(constructionArray);
            app.writeProgressManagementFile();
        }
        else{
            constructionArray[StartUpApplication.REMOVALLUMINADECODEREAD_STATUS] = "0";
            app.updateConstractionMap(constructionArray);
            app.writeProgressManagementFile();
        }
    }

    /**
     * Opens BaseOfRegistrationActivity as a new activity. This activity is not finished.
     */
    public void onBackBtnTapped(View view){

        Intent intent = new Intent(this, BaseOfRegistrationActivity.class);
        // 画面遷移
        startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Consumes only the down event of the back key, so the system back action never runs.
        // Other keys and the back key's up event go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true ;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
