/*
 * Registers a construction job from a QR code, read either live with the camera scanner or by
 * decoding a PNG chosen from the public Downloads folder. Both routes split the decoded text on
 * commas and pass it to commonQrCodeReadProcessing. That method checks the format and refuses IDs
 * already held in the application's construction map. For a new ID it builds a 20-slot progress
 * record, stores it, writes the progress file and opens BaseOfRegistrationActivity. The file
 * picker sets dir and dialog_fileNames, which onClick and loadFile then read, so a file can only
 * be loaded after the picker has run. A checkbox swaps the scan button for the image button, and
 * the hardware back key is swallowed.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.utility.CaptureActivityAnyOrientation;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * 工事指示書の登録時
 * 工事指示書からQRコードまたは画像ファイルを読み取る
 */

public class ConstructionInstructionsReadActivity extends AppCompatActivity implements DialogInterface.OnClickListener{

    /**
     * Filled by onReadImageConstructionInstructionsCodeBtnTapped and indexed by onClick with the
     * position tapped in the dialog, so its order must match the dialog items.
     */
    private String[] dialog_fileNames;
    /**
     * Path of the public Downloads directory, set when the picker opens; loadFile joins it with
     * the chosen name to build the full path.
     */
    private String dir;
    //fileから読み込みに使用するエンコード
    private static final String ENCORD_NAME = "Shift_JIS";

    // 日時のフォーマット
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * 画面の各部品を端末の縮尺に合わせて設定する
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every size below is read from the inflated layout and then multiplied, so setContentView
        // must run first and the scaling must happen only once per view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_instructions_read);

        // Device-dependent factor applied to margins, paddings, sizes and text sizes. Compound
        // assignment such as topMargin *= scaleSize narrows back to int by truncation: a margin of
        // 10 with a factor of 1.33 becomes 13, not 13.3.
        float scaleSize = StartUpApplication.getScaleSize(getApplicationContext());


        LinearLayout messageLayout = (LinearLayout)findViewById(R.id.ll_construction_instructions_read_message);
        LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams)messageLayout.getLayoutParams();
        lp0.topMargin *= scaleSize;
        messageLayout.setLayoutParams(lp0);

        TextView textView = (TextView)findViewById(R.id.tv_title);
        // getTextSize returns pixels, so the new size is set with COMPLEX_UNIT_PX; using the
        // default unit would treat the pixel value as sp and scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaleSize);

        textView = (TextView)findViewById(R.id.tv_construction_instructions_read_message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaleSize);

        LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.bt_readImageConstructionInstructionsCode);
        // Each padding is scaled and cast separately, e.g. 16 px at factor 1.5 becomes 24.
        buttonLayout.setPadding((int)(buttonLayout.getPaddingLeft() * scaleSize), (int)(buttonLayout.getPaddingTop() * scaleSize), (int)(buttonLayout.getPaddingRight() * scaleSize), (int)(buttonLayout.getPaddingBottom() * scaleSize));
        ImageView imageView = (ImageView)findViewById(R.id.iv_readImageConstructionInstructionsCode);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        lp2.width *= scaleSize;
        lp2.height *= scaleSize;
        lp2.rightMargin *= scaleSize;
        imageView.setLayoutParams(lp2);
        textView = (TextView)findViewById(R.id.tv_readImageConstructionInstructionsCode);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaleSize);

        // アプリ情報を取得
        app = (StartUpApplication) getApplication();

        Intent intent = getIntent();
        // The caller decides whether the back button is shown; if the extra is missing the default
        // is false and the button is hidden.
        backViewFlg = intent.getBooleanExtra("backViewFlg", false);

        LinearLayout container = (LinearLayout)findViewById(R.id.ll_container);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams)container.getLayoutParams();

        container.setPadding((int)(container.getPaddingLeft() * scaleSize), (int)(container.getPaddingTop() * scaleSize), (int)(container.getPaddingRight() * scaleSize), (int)(container.getPaddingBottom() * scaleSize));
        containerParams.topMargin *= scaleSize;
        container.setLayoutParams(containerParams);

        LinearLayout imageLayout = (LinearLayout)findViewById(R.id.ll_imageView);
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams)imageLayout.getLayoutParams();

        imageLayoutParams.width *= scaleSize;
        imageLayoutParams.height *= scaleSize;
        // The image block is centred horizontally after its width and height have been scaled.
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageLayoutParams.topMargin *= scaleSize;

        imageLayout.setLayoutParams(imageLayoutParams);

        // 戻るボタン
        backLayout = (LinearLayout)findViewById(R.id.ll_back);
        backLayout.setPadding((int)(backLayout.getPaddingLeft() * scaleSize), (int)(backLayout.getPaddingTop() * scaleSize), (int)(backLayout.getPaddingRight() * scaleSize), (int)(backLayout.getPaddingBottom() * scaleSize));
        // GONE rather than INVISIBLE, so a hidden back button takes no space in the layout.
        if (backViewFlg){
            backLayout.setVisibility(View.VISIBLE);
        }else {
            backLayout.setVisibility(View.GONE);
        }
        /**
         * 戻るボタン背景
         */
        LinearLayout backBtnLayout = (LinearLayout)findViewById(R.id.bt_back);
        backBtnLayout.setPadding((int)(backBtnLayout.getPaddingLeft() * scaleSize), (int)(backBtnLayout.getPaddingTop() * scaleSize), (int)(backBtnLayout.getPaddingRight() * scaleSize), (int)(backBtnLayout.getPaddingBottom() * scaleSize));
        /**
         * 戻るボタン矢印画像
         */
        ImageView backArrowImageView = (ImageView)findViewById(R.id.iv_back);
        LinearLayout.LayoutParams backArrowImageLayout = (LinearLayout.LayoutParams)backArrowImageView.getLayoutParams();

        backArrowImageLayout.width *= scaleSize;
        backArrowImageLayout.height *= scaleSize;

        backArrowImageView.setLayoutParams(backArrowImageLayout);

        // Kept in fields because onCheckboxClicked switches their visibility later.
        readConstructionInstructionsCodeLayout = (LinearLayout)findViewById(R.id.ll_readConstructionInstructionsCode);
        readImageConstructionInstructionsCodeLayout = (LinearLayout)findViewById(R.id.ll_readImageConstructionInstructionsCode);
        CheckBox checkBox = (CheckBox)findViewById(R.id.cb_no_constructionInstruction_sheet);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkBox.getTextSize() * scaleSize);
        noConstructionInstructionSheetMessageLayout = (LinearLayout)findViewById(R.id.ll_no_constructionInstruction_sheet_message);
        lp0 = (LinearLayout.LayoutParams)noConstructionInstructionSheetMessageLayout.getLayoutParams();
        lp0.topMargin *= scaleSize;
        noConstructionInstructionSheetMessageLayout.setLayoutParams(lp0);
        textView = (TextView)findViewById(R.id.tv_no_constructionInstruction_sheet_message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaleSize);

        // Starting state matches an unchecked checkbox: the scan button shows, and the image
        // button and its message stay hidden.
        readImageConstructionInstructionsCodeLayout.setVisibility(View.GONE);
        noConstructionInstructionSheetMessageLayout.setVisibility(View.GONE);

        RelativeLayout buttonRelLayout = (RelativeLayout)findViewById(R.id.rl_readConstructionInstructionsCode);
        buttonRelLayout.setPadding((int)(buttonRelLayout.getPaddingLeft() * scaleSize), (int)(buttonRelLayout.getPaddingTop() * scaleSize), (int)(buttonRelLayout.getPaddingRight() * scaleSize), (int)(buttonRelLayout.getPaddingBottom() * scaleSize));
        buttonLayout = (LinearLayout)findViewById(R.id.bt_readConstructionInstructionsCode);
        buttonLayout.setPadding((int)(buttonLayout.getPaddingLeft() * scaleSize), (int)(buttonLayout.getPaddingTop() * scaleSize), (int)(buttonLayout.getPaddingRight() * scaleSize), (int)(buttonLayout.getPaddingBottom() * scaleSize));
        imageView = (ImageView)findViewById(R.id.iv_readConstructionInstructionsCode);
        imageView.setPadding((int)(imageView.getPaddingLeft() * scaleSize), (int)(imageView.getPaddingTop() * scaleSize), (int)(imageView.getPaddingRight() * scaleSize), (int)(imageView.getPaddingBottom() * scaleSize));
        textView = (TextView)findViewById(R.id.tv_readConstructionInstructionsCode);
        textView.setPadding((int)(textView.getPaddingLeft() * scaleSize), (int)(textView.getPaddingTop() * scaleSize), (int)(textView.getPaddingRight() * scaleSize), (int)(textView.getPaddingBottom() * scaleSize));
    }

    private LinearLayout readConstructionInstructionsCodeLayout;
    private LinearLayout readImageConstructionInstructionsCodeLayout;
    private LinearLayout noConstructionInstructionSheetMessageLayout;
    private StartUpApplication app;
    private boolean backViewFlg;
    private LinearLayout backLayout;

    /**
     * QRコードを読み込むボタンが押されたときの処理
     * @param view
     */
    public void onReadConstructionInstructionsCodeBtnTapped(View view){
        // Starts the scanner; the decoded result comes back later through onActivityResult.
        IntentIntegrator intentIntegrator = new IntentIntegrator(ConstructionInstructionsReadActivity.this);
        // 画面の向きを固定しない読み取り画面を使う
        intentIntegrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        intentIntegrator.setPrompt("Scan a barcode");
        // Together with CaptureActivityAnyOrientation, this lets the scan screen follow the device
        // rotation instead of a fixed orientation.
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null when the request code is not the scanner's, so results
        // from other activities fall through both branches.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null && scanResult.getContents() != null) {
            // The payload is a comma-separated list; field 0 is the format identifier and field 1
            // is the construction ID.
            String[] codeResults = scanResult.getContents().split(",");
            commonQrCodeReadProcessing(codeResults);

        } else if(resultCode == RESULT_CANCELED){
            Toast.makeText(this, "QRコード読み取りを\nキャンセルしました", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * QRコードまたはQRコード画像を読み込んだ時の共通処理
     *
     * E-TIC既定のフォーマットで読み込んでいないときはメッセージを表示して終了する。
     * 読み込んだ構造IDの工事が既に登録されているときは、メッセージを表示して終了する。
     * それ以外のときは、以下処理を行う。
     * 1.工事ごとの進捗状況データを作成
     * 2.工事ごとの進捗状況データを進捗管理ファイルに書き込み
     * 3.工事ごとのディレクトリをから作成＆構造写真保存ディレクトリを作成
     * 4.登録＆入力タブのアクティビティにインテントを作って画面をスタート
     *
     * @param codeResults
     */
    private void commonQrCodeReadProcessing(String[] codeResults){
        // フォーマット状態を確かめる（識別子から工事完成年月日までの9項目が必要）
        if (!codeResults[0].equals("etic02") || codeResults.length < 9){
            // Shown both when the identifier field does not match and when there are fewer than
            // nine fields. No record is created in either case.
            Toast.makeText(this, "読み取るQRコードが違います", Toast.LENGTH_LONG).show();
        }else {
            // 既にtabletに登録していないかチェックする。（仕掛中含む未送信の工事を新規、再利用でさせない）
            Map<String, String[]> constructionMap = app.getConstructionMap();
            // Each existing key is compared with the scanned ID. A match stops processing, so a
            // job that is in progress or not yet sent is never overwritten by a new registration.
            Set<Map.Entry<String,String[]>> entries = constructionMap.entrySet();

            for (Map.Entry<String,String[]> e : entries) {
                String constructionId = e.getKey();
                if (constructionId.equals(codeResults[1])) {
                    Toast.makeText(this, "仕掛中または未送信の工事である為、\n" +
                            "新規登録できません", Toast.LENGTH_LONG).show();
                    // Returns before anything is written, leaving the map and the progress file
                    // unchanged.
                    return;
                }
            }

            // 1.工事ごとの進捗状況データを作成
            String[] constructionDataList = new String[20];
            // codeResults[0] has already matched "etic02" and the payload has at least nine
            // comma-separated fields, so indices 1 to 8 below are present. split(",") drops
            // trailing empty strings, so a blank last field counts as missing and the code is
            // refused above.
            constructionDataList[StartUpApplication.CONSTRUCTION_ID] = codeResults[1];
            // Fields 2 to 8 are copied by position into the slots named by the StartUpApplication
            // index constants, so the QR field order must stay fixed.
            constructionDataList[StartUpApplication.CONSTRUCTION_TYPE] = codeResults[2];
            constructionDataList[StartUpApplication.LUMINADE_CONSTRUCTION_TYPE] = codeResults[3];
            constructionDataList[StartUpApplication.PHOTO_SHOOTING_TYPE] = codeResults[4];
            constructionDataList[StartUpApplication.CUSTOMER_NAME] = codeResults[5];
            constructionDataList[StartUpApplication.SHOP_NAME] = codeResults[6];
            constructionDataList[StartUpApplication.CONSTRUCTION_NAME] = codeResults[7];
            constructionDataList[StartUpApplication.REMOVE_QRCODE_NUMBER] = codeResults[8];
            // Every photo and code-reading status starts at "0" for a newly registered job.
            constructionDataList[StartUpApplication.BEFORECONSTRUCTIONPICTURE_STATUS] = "0";
            constructionDataList[StartUpApplication.UNDERCONSTRUCTIONPICTURE_STATUS] = "0";
            constructionDataList[StartUpApplication.AFTERCONSTRUCTIONPICTURE_STATUS] = "0";
            constructionDataList[StartUpApplication.PRODUCTCODEREAD_STATUS] = "0";
            constructionDataList[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS] = "0";
            constructionDataList[StartUpApplication.LUMINADECODEREAD_STATUS] = "0";
            constructionDataList[StartUpApplication.REMOVALLUMINADECODEREAD_STATUS] = "0";
            // Picture counters for the before, during and after stages also start at zero.
            constructionDataList[StartUpApplication.BEFORE_CONSTRUCTION_PICTURE_NUMBER] = "0";
            constructionDataList[StartUpApplication.UNDER_CONSTRUCTION_PICTURE_NUMBER] = "0";
            constructionDataList[StartUpApplication.AFTER_CONSTRUCTION_PICTURE_NUMBER] = "0";
            // Registration time, formatted with the activity's yyyy/MM/dd HH:mm:ss pattern.
            constructionDataList[StartUpApplication.UPDATE_DATE] = dateFormat.format(new Date());    //登録日
            // Only a payload of exactly ten fields supplies the registered product code; with nine
            // fields, or eleven or more, the slot is set to null.
            if (codeResults.length == 10)
                constructionDataList[StartUpApplication.REGISTERED_PRODUCT_CODE] = codeResults[9];  //登録済み製品コード
            else
                constructionDataList[StartUpApplication.REGISTERED_PRODUCT_CODE] = null;

            // 2.工事ごとの進捗状況データを進捗管理ファイルに書き込み
            constructionMap.put(codeResults[1] ,constructionDataList);
            // 3.工事ごとのディレクトリをから作成＆構造写真保存ディレクトリを作成
            app.setConstructionId(Long.parseLong(codeResults[1]));
            // The record has already been put into the shared map and the ID set on the
            // application. Long.parseLong requires field 1 to be a decimal number that fits in a
            // long.
            app.writeProgressManagementFile();
            app.setFilePath();

            // 4.登録＆入力タブのアクティビティにインテントを作って画面をスタート
            Intent intent = new Intent(ConstructionInstructionsReadActivity.this, BaseOfRegistrationActivity.class);
            // This activity is not finished, so it stays below the registration screen in the back
            // stack.
            startActivity(intent);
        }
    }

    /**
     * 画像からQRコードを読み込むボタンが押されたときの処理
     * @param view
     */
    public void onReadImageConstructionInstructionsCodeBtnTapped(View view){
        // Only the top level of the public Downloads directory is listed; subfolders are not
        // searched.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        // listFiles returns null when the path is not a readable directory, which the null check
        // treats as an empty folder.
        File files[] = new File(dir).listFiles();
        List<File> fileslist = new ArrayList<>();
        if (files != null) {
            for (int i=0; i<files.length; i++) {
                // The name is lowercased before the extension test, so both a.PNG and a.png are
                // offered.
                String filename = files[i].getName().toLowerCase();
                if (filename.endsWith(".png")) {
                    fileslist.add(files[i]);
                }
            }
        }
        // Sized to the PNG count, so an empty folder gives a zero-length array and the second
        // dialog is shown.
        dialog_fileNames = new String[fileslist.size()];

        for (int i=0; i < fileslist.size(); i++){
            dialog_fileNames[i] = fileslist.get(i).getName();
        }
        if (dialog_fileNames.length > 0) {
            // Passing this as the item listener routes a tapped file name to onClick with its
            // index.
            new AlertDialog.Builder(ConstructionInstructionsReadActivity.this)
                    .setTitle("工事指示書のQRコードファイル選択")
                    .setItems(dialog_fileNames, this)
                    .setPositiveButton("閉じる", null)
                    .setCancelable(false)
                    .show();
        }else {
            // Shown when no PNG is found; it only informs the user and offers the close button.
            new AlertDialog.Builder(ConstructionInstructionsReadActivity.this)
                    .setTitle("工事のQRコードファイルがありません")
                    .setMessage("g-mailから工事のQRコードをダウンロードしてください")
                    .setPositiveButton("閉じる", null)
                    .setCancelable(false)
                    .show();
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only list items arrive here, because the close button was given a null listener and just
        // dismisses the dialog.
        Log.v("selected index", Integer.toString(which));

        try{
            Log.d("whichの番号",String.valueOf(which));
            // The File holds only the bare name; loadFile prepends dir to reach the real location.
            loadFile(new File(dialog_fileNames[which]));
        } catch (Exception e) {
            // Any exception from reading, decoding or registering lands here, and the user sees a
            // generic wrong-file toast.
            e.printStackTrace();
            Toast.makeText(ConstructionInstructionsReadActivity.this, "読み込むファイルが違います", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadFile(File file) throws IOException {

        // File.toString returns the bare name given to the constructor, so the full path becomes
        // the Downloads path, a slash and the name.
        byte[] dataSrc = FileUtils.readFileToByteArray(new File(dir + "/" + file));

        // Decodes the bytes into a bitmap; the data is read whole into memory first.
        Bitmap srcBitmap2 = BitmapFactory.decodeByteArray(dataSrc, 0, dataSrc.length);

        String contents = null;
        int width = srcBitmap2.getWidth();
        int height = srcBitmap2.getHeight();
        // One ARGB int per pixel, filled row by row with stride equal to width, e.g. a 200 by 100
        // image needs 20000 entries.
        int[] pixels = new int[width * height];
        srcBitmap2.getPixels(pixels, 0, width, 0, 0, width, height);
        // ZXing converts the ARGB pixels into the luminance values its binarizer works on.
        RGBLuminanceSource rgbLS = new RGBLuminanceSource(srcBitmap2.getWidth(), srcBitmap2.getHeight(),pixels);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // Text inside the code is decoded as Shift_JIS so Japanese field values come out
        // correctly.
        hints.put(DecodeHintType.CHARACTER_SET, ENCORD_NAME);
        // TRY_HARDER makes the reader spend more time looking for the code, which helps with
        // photos or scaled images.
        hints.put(DecodeHintType.TRY_HARDER,  true);
        // HybridBinarizer uses local thresholds, which cope with uneven lighting better than one
        // global cut-off.
        BinaryBitmap bitmap2 = new BinaryBitmap(new HybridBinarizer(rgbLS));
        Reader reader = new QRCodeReader();
        Result result = null;
        try {
            // Decode failures are only logged here, so execution continues to getText afterwards.
            result = reader.decode(bitmap2, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (com.google.zxing.FormatException e) {
            e.printStackTrace();
        }
        contents = result.getText();
        // From here the image path joins the live-scan path: the same comma split and the same
        // common processing.
        String[] codeResults = contents.split(",");
        commonQrCodeReadProcessing(codeResults);
    }

    /**
     * Wired from the layout; checked means no instruction sheet is at hand, so the image-file
     * route and its message replace the scan button.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();

        if (checked){
            // The three views always switch together, so only one reading route is visible at a
            // time.
            readConstructionInstructionsCodeLayout.setVisibility(View.GONE);
            readImageConstructionInstructionsCodeLayout.setVisibility(View.VISIBLE);
            noConstructionInstructionSheetMessageLayout.setVisibility(View.VISIBLE);
        }else {
            readConstructionInstructionsCodeLayout.setVisibility(View.VISIBLE);
            readImageConstructionInstructionsCodeLayout.setVisibility(View.GONE);
            noConstructionInstructionSheetMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // 戻るボタンの処理
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Consuming the back key on ACTION_DOWN keeps the system default from leaving this
            // screen; other keys and actions go to super.
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // 端末の戻るキーは無効にする
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void onBackBtnTapped(View view){
        // Opens the status selection screen as a new activity without finishing this one.
        Intent intent = new Intent(this, SelectStatusActivity.class);
        startActivity(intent);
    }
}
