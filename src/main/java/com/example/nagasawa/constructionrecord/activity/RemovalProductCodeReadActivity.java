/*
 * Lets the user scan and record the QR codes of products being removed on one construction job;
 * the job's details come from the application's construction array. onCreate scales each view by a
 * device factor, rebuilds the table of already-read codes from a per-job text file, and shows the
 * job's read status, where "1" means done and "0" means not done. Each scan arrives in
 * onActivityResult and is filtered by its marker field, by the registered-code list on exchange
 * jobs, and against duplicates. It is then appended as a table row, and the status, the progress
 * file and the code file are rewritten. The status can also be set by hand through the
 * count-mismatch dialog or the no-removal checkbox, and each of these writes back through the
 * application object.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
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
 * 撤去QRコード読込
 */
public class RemovalProductCodeReadActivity extends AppCompatActivity {

    /**
     * Row for the current job, taken from the application and indexed by StartUpApplication
     * constants. Status changes are assigned into this array and then pushed back with
     * updateConstractionMap and writeProgressManagementFile.
     */
    private String[] constructionArray;
    private TableLayout removalProductHeader;
    private LinearLayout removalProductLayout;
    private TextView removalProductNumberView;
    private TextView customerNameTextView;
    private TextView shopNameTextView;
    private LinearLayout backLayout;
    private LinearLayout noRemovalProductCodeLayout;
    private LinearLayout numberMismathAlertLayout;
    /**
     * Table body with one TableRow per read code. Column 0 is the save label, 1 the delete button,
     * 2 the scan's third field and 3 the scan's second field. Its child count is compared with the
     * planned REMOVE_QRCODE_NUMBER.
     */
    private ViewGroup removalProductViewGroup;
    /**
     * These two dialog views are set only when numberMismatchAlertLinkTapped builds the dialog, so
     * they stay null until the dialog has been opened once.
     */
    private TextView dialogMessage1Text;
    private TextView dialogMessage2Text;
    private CheckBox dialogMessageChBox;
    private CheckBox noRemovalProductCodeChBox;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    View inputView;
    private StartUpApplication app;
    private TextView removalProductCodeReadStatus;
    private ImageView cautionImageView;
    /**
     * Device scale factor from StartUpApplication, multiplied into sizes, margins and paddings
     * read from the layout.
     */
    private float scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_removal_product_code_read);

        //スケール取得
        scale = StartUpApplication.getScaleSize(getApplicationContext());

        //タイトル
        TextView toolTitle = (TextView) findViewById(R.id.tv_title);
        // Unit 0 is pixels, and getTextSize returns pixels, so the layout size is multiplied
        // directly. For example, 20px at scale 1.5 becomes 30px. Running this a second time on the
        // same view would compound the factor.
        toolTitle.setTextSize(0, toolTitle.getTextSize() * this.scale);

        app = (StartUpApplication) this.getApplication();
        // The same array object is used by every handler below, so all edits to it share one
        // state.
        constructionArray = app.getConstractionIdArray();

        //戻るボタン
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        LinearLayout.LayoutParams backLayoutParam = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        // The scaled height is truncated by the int cast. For example, 48 * 1.25 = 60, while 50 *
        // 1.33 = 66.5 becomes 66.
        backLayoutParam.height = (int) (backLayoutParam.height * this.scale);
        backLayout.setLayoutParams(backLayoutParam);

        //店情報
        LinearLayout shopInfoLayout = (LinearLayout) findViewById(R.id.ll_shopInfo);
        shopInfoLayout.setPadding(StartUpApplication.calcSize(shopInfoLayout.getPaddingLeft(), this.scale), StartUpApplication.calcSize(shopInfoLayout.getPaddingTop(), this.scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingRight(), this.scale), StartUpApplication.calcSize(shopInfoLayout.getPaddingBottom(), this.scale));
        customerNameTextView = (TextView) findViewById(R.id.tv_customerName);
        // CUSTOMER_NAME, SHOP_NAME and CONSTRUCTION_NAME index into the job row to fill the shop
        // information header.
        customerNameTextView.setText(constructionArray[StartUpApplication.CUSTOMER_NAME]);
        customerNameTextView.setTextSize(0, customerNameTextView.getTextSize() * this.scale);
        LinearLayout.LayoutParams customerInfoParam = (LinearLayout.LayoutParams) customerNameTextView.getLayoutParams();
        customerInfoParam.rightMargin = (int) (customerInfoParam.rightMargin * this.scale);
        customerNameTextView.setLayoutParams(customerInfoParam);

        shopNameTextView = (TextView) findViewById(R.id.tv_shopName);
        shopNameTextView.setText(constructionArray[StartUpApplication.SHOP_NAME]);
        shopNameTextView.setTextSize(0, shopNameTextView.getTextSize() * this.scale);

        //工事種別
        TextView construction_name = (TextView) findViewById(R.id.tv_construction_name);
        construction_name.setText(constructionArray[StartUpApplication.CONSTRUCTION_NAME]);
        construction_name.setTextSize(0,construction_name.getTextSize() * this.scale);

        //Body
        LinearLayout llBody = (LinearLayout) findViewById(R.id.ll_contents);
        llBody.setPadding((int)(llBody.getPaddingLeft() * this.scale), (int)(llBody.getPaddingTop() * this.scale),
                (int)(llBody.getPaddingRight() * this.scale),(int)(llBody.getPaddingBottom() * this.scale));

        //撤去用QRコード読み取りメッセージ
        LinearLayout removeProductCodeReadMessageLayout = (LinearLayout) findViewById(R.id.ll_remove_product_code_read_message);
        LinearLayout.LayoutParams removeProductCodeReadMessageParam = (LinearLayout.LayoutParams) removeProductCodeReadMessageLayout.getLayoutParams();
        removeProductCodeReadMessageParam.topMargin = (int) (removeProductCodeReadMessageParam.topMargin * this.scale);
        removeProductCodeReadMessageLayout.setLayoutParams(removeProductCodeReadMessageParam);

        TextView removeProductCodeReadMessageView = (TextView) findViewById(R.id.tv_remove_product_code_read_message);
        removeProductCodeReadMessageView.setTextSize(0, removeProductCodeReadMessageView.getTextSize() * this.scale);

        //撤去の予定のQRコード個数数値として表示
        removalProductNumberView = (TextView) findViewById(R.id.tv_removal_product_number);
        // Shows the planned count as stored text. The same field is parsed as an int wherever it
        // is compared with the row count.
        removalProductNumberView.setText("撤去予定QRコード個数は" + constructionArray[StartUpApplication.REMOVE_QRCODE_NUMBER] + "個です");
        removalProductNumberView.setTextSize(0, removalProductNumberView.getTextSize() * this.scale);

        //画像エリア
        LinearLayout imageViewLayout = (LinearLayout) findViewById(R.id.ll_imageView);
        LinearLayout.LayoutParams imageViewLayoutParam = (LinearLayout.LayoutParams) imageViewLayout.getLayoutParams();
        imageViewLayoutParam.width = (int) (imageViewLayoutParam.width * this.scale);
        imageViewLayoutParam.height = (int) (imageViewLayoutParam.height * this.scale);
        imageViewLayoutParam.topMargin = (int) (imageViewLayoutParam.topMargin * this.scale);
        imageViewLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        imageViewLayout.setLayoutParams(imageViewLayoutParam);

        //撤去品無しの場合のチェックボックス・読込QRコードテーブル
        noRemovalProductCodeLayout = (LinearLayout) findViewById(R.id.ll_no_removal_product_code);
        LinearLayout.LayoutParams noRemovalProductCodeLayoutParam = (LinearLayout.LayoutParams) noRemovalProductCodeLayout.getLayoutParams();
        noRemovalProductCodeLayoutParam.topMargin = (int) (noRemovalProductCodeLayoutParam.topMargin * this.scale);
        noRemovalProductCodeLayout.setLayoutParams(noRemovalProductCodeLayoutParam);

        noRemovalProductCodeChBox = (CheckBox) findViewById(R.id.cb_no_removal_product_code);
        noRemovalProductCodeChBox.setTextSize(0, noRemovalProductCodeChBox.getTextSize() * this.scale);
        removalProductViewGroup = (ViewGroup) findViewById(R.id.tl_removal_product_table);
        // parseInt throws NumberFormatException if the status is not numeric. This check runs
        // before readRegisteredProduct has added rows, so the child count here reflects only what
        // the layout itself holds.
        if (Integer.parseInt(constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS]) == 1 && removalProductViewGroup.getChildCount() == 0) {
            noRemovalProductCodeChBox.setChecked(true);
        } else {
            noRemovalProductCodeChBox.setChecked(false);
        }

        //アラート三角画像・撤去完了するリンク表示エリア
        numberMismathAlertLayout = (LinearLayout) findViewById(R.id.ll_number_mismatch_alert);
        LinearLayout.LayoutParams numberMismatchLayoutParam = (LinearLayout.LayoutParams) numberMismathAlertLayout.getLayoutParams();
        numberMismatchLayoutParam.topMargin = (int) (numberMismatchLayoutParam.topMargin * this.scale);
        numberMismathAlertLayout.setLayoutParams(numberMismatchLayoutParam);

        cautionImageView = (ImageView) findViewById(R.id.img_caution);
        LinearLayout.LayoutParams cautionImageViewParam = (LinearLayout.LayoutParams) cautionImageView.getLayoutParams();
        cautionImageViewParam.setMargins((int) (cautionImageViewParam.leftMargin * this.scale), (int) (cautionImageViewParam.topMargin * this.scale),
                (int) (cautionImageViewParam.rightMargin * this.scale), (int) (cautionImageViewParam.bottomMargin * this.scale));
        // Only "1" (check image) and "0" (caution image) are handled; any other value keeps the
        // layout's image.
        if (constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS].equals("1")) {
            cautionImageView.setImageResource(R.drawable.check);
        } else if (constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS].equals("0")) {
            cautionImageView.setImageResource(R.drawable.caution);
        }
        cautionImageView.setLayoutParams(cautionImageViewParam);
        TextView numberMismatchAlertView = (TextView) findViewById(R.id.tv_number_mismatch_alert);
        numberMismatchAlertView.setTextSize(0, numberMismatchAlertView.getTextSize() * this.scale);

        removalProductCodeReadStatus = (TextView) findViewById(R.id.tv_removalProductCodeReadStatus);
        // The status label follows the same two values: blue for done, red for not done.
        if (constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS].equals("1")) {
            removalProductCodeReadStatus.setText("（完了済）");
            removalProductCodeReadStatus.setTextColor(Color.parseColor("#3AABD2"));
        } else if (constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS].equals("0")) {
            removalProductCodeReadStatus.setText("（未完了）");
            removalProductCodeReadStatus.setTextColor(Color.parseColor("#DF5656"));
        }
        removalProductCodeReadStatus.setTextSize(0, removalProductCodeReadStatus.getTextSize() * this.scale);

        //フッターボタン
        RelativeLayout rlFooter = (RelativeLayout) findViewById(R.id.rel_footer);
        rlFooter.setPadding((int) (rlFooter.getPaddingLeft() * this.scale), (int) (rlFooter.getPaddingTop() * this.scale) ,
                (int) (rlFooter.getPaddingRight() * this.scale), (int) (rlFooter.getPaddingBottom() * this.scale));

        LinearLayout llBackBtn = (LinearLayout) findViewById(R.id.ll_back);
        llBackBtn.setPadding((int) (llBackBtn.getPaddingLeft() * this.scale), (int) (llBackBtn.getPaddingTop() * this.scale),
                (int) (llBackBtn.getPaddingRight() * this.scale), (int) (llBackBtn.getPaddingBottom() * this.scale));

        LinearLayout btBack = (LinearLayout) findViewById(R.id.bt_back);
        btBack.setPadding((int) (btBack.getPaddingLeft() * this.scale), (int) (btBack.getPaddingTop() * this.scale),
                (int) (btBack.getPaddingRight() * this.scale), (int) (btBack.getPaddingBottom() * this.scale));

        ImageView backArrowImage = (ImageView) findViewById(R.id.iv_back);
        LinearLayout.LayoutParams backArrowParam = (LinearLayout.LayoutParams) backArrowImage.getLayoutParams();
        backArrowParam.width = (int) (backArrowParam.width * this.scale);
        backArrowParam.height = (int) (backArrowParam.height * this.scale);
        backArrowImage.setLayoutParams(backArrowParam);

        LinearLayout btDefQrCodeRead = (LinearLayout) findViewById(R.id.bt_def_qr_code_read);
        btDefQrCodeRead.setPadding((int) (btDefQrCodeRead.getPaddingLeft() * this.scale), (int) (btDefQrCodeRead.getPaddingTop() * this.scale),
                (int) (btDefQrCodeRead.getPaddingRight() * this.scale), (int) (btDefQrCodeRead.getPaddingBottom() * this.scale));

        ImageView phoneImage = (ImageView) findViewById(R.id.img_phone);
        LinearLayout.LayoutParams phoneImageParam = (LinearLayout.LayoutParams) phoneImage.getLayoutParams();
        phoneImageParam.width = (int) (phoneImageParam.width * this.scale);
        phoneImageParam.height = (int) (phoneImageParam.height * this.scale);
        phoneImageParam.rightMargin = (int) (phoneImageParam.rightMargin * this.scale);
        phoneImage.setLayoutParams(phoneImageParam);

        TextView tvQrCodeRead = (TextView) findViewById(R.id.tv_qr_code_read);
        tvQrCodeRead.setTextSize(0, tvQrCodeRead.getTextSize() * this.scale);

        removalProductHeader = (TableLayout) findViewById(R.id.tl_removal_product_table_header);
        removalProductLayout = (LinearLayout) findViewById(R.id.ll_removal_product);
        // Must run before checkReadingRemovalProductCodeNum, because that comparison counts the
        // rows this call inflates from the saved file.
        readRegisteredProduct();

        // Besides choosing which area is visible, this call rewrites the progress file on every
        // screen open.
        checkReadingRemovalProductCodeNum();

        //ヘッダー部分
        TableRow removal_product_code_read_header = (TableRow) findViewById(R.id.tr_removal_product_code_read_header);
        // The four header cells are scaled individually, so the header row is expected to have at
        // least four TextView children.
        StartUpApplication.setTextViewScale((TextView) removal_product_code_read_header.getChildAt(0), scale);
        StartUpApplication.setTextViewScale((TextView) removal_product_code_read_header.getChildAt(1), scale);
        StartUpApplication.setTextViewScale((TextView) removal_product_code_read_header.getChildAt(2), scale);
        StartUpApplication.setTextViewScale((TextView) removal_product_code_read_header.getChildAt(3), scale);
    }

    /*
     * 撤去用品QRコードの読込ボタンを押下時処理
     * onClick
     */
    public void onReadProductCodeBtnTapped(View view) {
        // Starts a ZXing scan through a capture activity that allows any orientation. The result
        // comes back through onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        integrator.setPrompt("Scan a barcode");
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    /*================================================================================================================
    *   カメラによる読み取りの結果判定
    ==================================================================================================================*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for request codes that are not the integrator's own,
        // and getContents is null when the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null && result.getContents() != null) {
            // Expected text is comma-separated: field 0 is the marker "etic03", field 1 goes to
            // column 3 and is used for the duplicate and registered checks, and field 2 goes to
            // column 2. Text with a correct marker but fewer than three fields throws when
            // indexed.
            String[] scanStrings = result.getContents().split(",");
            if (scanStrings[0].equals("etic03")) {
                // The construction type is read from the application's map for the current id, not
                // from constructionArray.
                String construction_type_id = app.getConstructionMap().get(String.valueOf(app.getConstructionId()))[StartUpApplication.CONSTRUCTION_TYPE];

                //設置工事のときに登録されていないコードを弾く
                if (construction_type_id.equals(String.valueOf(StartUpApplication.CONSTRUCTION_TYPE_EXCHANGE))) {
                    // Applies only to exchange jobs. The registered field is a colon-separated
                    // list: with "X1:X2", a scan whose field 1 is "X2" passes and "X3" is refused
                    // with a toast. A null field skips this check entirely.
                    String registered_code = constructionArray[StartUpApplication.REGISTERED_PRODUCT_CODE];
                    if (registered_code != null) {
                        String[] codeList = registered_code.split(":");
                        boolean isRegistered = false;
                        for (String code : codeList) {
                            if (code.equals(scanStrings[1])) {
                                isRegistered = true;
                                break;
                            }
                        }
                        if (!isRegistered) {
                            Toast.makeText(this, "設置製品として登録されていない為、読み取りできません", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                //既に読み込まれているコードは登録しない
                boolean isSet = false;
                // Duplicates are detected by comparing field 1 against column 3 of each existing
                // row.
                if (removalProductViewGroup != null) {
                    for (int i = 0; i < removalProductViewGroup.getChildCount(); i++) {
                        TableRow child_row = (TableRow) removalProductViewGroup.getChildAt(i);
                        TextView productCodeView = (TextView) child_row.getChildAt(3);
                        if (productCodeView.getText().toString().equals(scanStrings[1])) {
                            isSet = true;
                            break;
                        }
                    }
                }
                if (isSet) {
                    Toast.makeText(this, "既に撤去製品コードが\n読み込まれています", Toast.LENGTH_LONG).show();
                    return;
                }

                // The row is appended first, so every child count used below already includes the
                // new code.
                onAddBtnTapped(result.getContents());
                // Updates visibility and persists the array, which at this point still holds the
                // status from before this scan.
                checkReadingRemovalProductCodeNum();
                // setChecked does not trigger the checkbox's click handling, so onCheckboxClicked
                // is not run here; the status is recomputed just below instead.
                if (noRemovalProductCodeChBox.isChecked()) {
                    noRemovalProductCodeChBox.setChecked(false);
                }
                // The count decides the status. For example, with a planned "3", two rows give "0"
                // (caution, 未完了), and a third scan gives "1" (check, 完了済).
                if (Integer.parseInt(constructionArray[StartUpApplication.REMOVE_QRCODE_NUMBER]) != removalProductViewGroup.getChildCount()) {
                    constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS] = "0";
                    cautionImageView.setImageResource(R.drawable.caution);
                    removalProductCodeReadStatus.setText("（未完了）");
                    removalProductCodeReadStatus.setTextColor(Color.parseColor("#DF5656"));
                } else {
                    constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS] = "1";
                    cautionImageView.setImageResource(R.drawable.check);
                    removalProductCodeReadStatus.setText("（完了済）");
                    removalProductCodeReadStatus.setTextColor(Color.parseColor("#3AABD2"));
                }
                // The array is persisted again with the new status. saveProductCode then rewrites
                // the code file and labels every row as saved.
                app.updateConstractionMap(constructionArray);
                app.writeProgressManagementFile();
                saveProductCode();
                Toast.makeText(this, "撤去製品の情報を保存ました", Toast.LENGTH_LONG).show();
                Log.d("scan", "==-----:  " + result.getContents());
            } else {
                Toast.makeText(this, "読み取るQRコードが違います", Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "QRコード読み取りを\nキャンセルしました", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * QRコード個数不一致アラートのリンクを押下時の処理
     */
    public void numberMismatchAlertLinkTapped(View view) {
        LayoutInflater inflater = LayoutInflater.from(RemovalProductCodeReadActivity.this);
        // Inflated without a parent; the dialog attaches it through setView below.
        final View dialogView = inflater.inflate(R.layout.removal_product_dialog, null);

        LinearLayout llDialog = (LinearLayout) dialogView.findViewById(R.id.ll_dialog);
        llDialog.setPadding((int)(llDialog.getPaddingLeft() * this.scale), (int) (llDialog.getPaddingTop() * this.scale),
                (int)(llDialog.getPaddingRight() * this.scale), (int) (llDialog.getPaddingBottom() * this.scale));

        // Stored in fields because onDialogCheckboxClicked later changes this text and the
        // checkbox while the dialog is open.
        dialogMessage1Text = (TextView) dialogView.findViewById(R.id.tv_dialog_message1);
        dialogMessage1Text.setTextSize(0, dialogMessage1Text.getTextSize() * this.scale);
        LinearLayout.LayoutParams tvDialog1Param = (LinearLayout.LayoutParams) dialogMessage1Text.getLayoutParams();;
        tvDialog1Param.leftMargin = (int) (tvDialog1Param.leftMargin * this.scale);
        tvDialog1Param.topMargin = (int) (tvDialog1Param.topMargin * this.scale);
        dialogMessage1Text.setLayoutParams(tvDialog1Param);

        dialogMessage2Text = (TextView) dialogView.findViewById(R.id.tv_dialog_message2);
        dialogMessage2Text.setTextSize(0, dialogMessage2Text.getTextSize() * this.scale);
        LinearLayout.LayoutParams tvDialog2Param = (LinearLayout.LayoutParams) dialogMessage2Text.getLayoutParams();
        tvDialog2Param.leftMargin = (int) (tvDialog2Param.leftMargin * this.scale);
        tvDialog2Param.topMargin = (int) (tvDialog2Param.topMargin * this.scale);
        dialogMessage2Text.setLayoutParams(tvDialog2Param);

        dialogMessageChBox = (CheckBox) dialogView.findViewById(R.id.cb_dialog_message);
        dialogMessageChBox.setTextSize(0, dialogMessageChBox.getTextSize() * this.scale);
        LinearLayout.LayoutParams cbDialogParam = (LinearLayout.LayoutParams) dialogMessageChBox.getLayoutParams();;
        cbDialogParam.leftMargin = (int) (cbDialogParam.leftMargin * this.scale);
        cbDialogParam.topMargin = (int) (cbDialogParam.topMargin * this.scale);
        dialogMessageChBox.setLayoutParams(cbDialogParam);

        // The checkbox and hint mirror the stored status. Values other than "1" and "0" leave the
        // layout's defaults.
        if (constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS].equals("1")) {
            dialogMessage2Text.setText("下記ボックスのチェックを外すと登録未完了に\nなります。");
            dialogMessageChBox.setText("登録は完了済です");
            dialogMessageChBox.setChecked(true);
        } else if (constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS].equals("0")) {
            dialogMessage2Text.setText("下記ボックスにチェックを入れると登録完了に\nなります。");
            dialogMessageChBox.setText("登録は未完了です");
            dialogMessageChBox.setChecked(false);
        }

        // getDialogTitle builds the title view from the message, the context and the scale.
        TextView title = StartUpApplication.getDialogTitle("読み込んだQRコード個数と予定の個数が\n一致しません。", app.getApplicationContext(), this.scale);
        // Not cancelable, so a tap outside or the back key does not close the dialog. The positive
        // button's empty listener still dismisses it, which is AlertDialog's default on a button
        // click.
        AlertDialog ad = new AlertDialog.Builder(RemovalProductCodeReadActivity.this).setCustomTitle(title)
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .create();
        // The positive button exists only after the dialog is shown, so its text is scaled in
        // onShow. Its size is a fixed 25px times a freshly read scale.
        ad.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                float scale = StartUpApplication.getScaleSize(app.getApplicationContext());
                if (positiveButton != null) {
                    positiveButton.setTextSize(0, 25 * scale);
                }
            }
        });
        ad.show();
    }

    /**
     * Persists the job row, then shows either the mismatch alert or the no-removal area. For
     * example, planned 2 with 1 row shows the alert and hides the checkbox area. Planned 0 with 0
     * rows shows the checkbox area, and planned 2 with 2 rows hides both.
     */
    public void checkReadingRemovalProductCodeNum() {
        app.updateConstractionMap(constructionArray);
        app.writeProgressManagementFile();
        //読込QRコード個数とQRコード個数が一致しない場合の表示切り替え
        if (Integer.parseInt(constructionArray[StartUpApplication.REMOVE_QRCODE_NUMBER]) != removalProductViewGroup.getChildCount()) {
            numberMismathAlertLayout.setVisibility(View.VISIBLE);
            noRemovalProductCodeLayout.setVisibility(View.GONE);
        }
        //読み込んだQRコードがなければ「撤去品無しチェックボックで表示する」
        else {
            // The no-removal checkbox is offered only when the planned count is zero and matches
            // the row count.
            if (Integer.parseInt(constructionArray[StartUpApplication.REMOVE_QRCODE_NUMBER]) == 0) {
                noRemovalProductCodeLayout.setVisibility(View.VISIBLE);
            } else {
                noRemovalProductCodeLayout.setVisibility(View.GONE);
            }
            numberMismathAlertLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 撤去用品情報をファイルに書き出す処理
     */
    public void saveProductCode() {
        // link produces the whole file content, so every call rewrites the file with all current
        // rows.
        StringBuilder productCodeString = new StringBuilder(link(removalProductViewGroup));

        //ファイルに書き込む
        try {
            // Same per-job path that readRegisteredProduct loads, under the app's files directory
            // in a folder named by CONSTRUCTION_ID.
            String filename = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/removeProductCode.txt";
            String path=getApplicationContext().getFilesDir().getPath() + filename;
            File wFile = new File(path);
            // Commons IO overwrites the file and creates missing parent directories. With no rows,
            // an empty file is written.
            FileUtils.writeStringToFile(wFile, productCodeString.toString(), "utf-8");
            // Rows are relabelled 保存済 only after the write returns, so a failed write skips the
            // relabelling.
            for (int i = 0; i < removalProductViewGroup.getChildCount(); i++) {
                TableRow tableRow = (TableRow) removalProductViewGroup.getChildAt(i);
                TextView saveStatusView = (TextView)tableRow.getChildAt(0);
                saveStatusView.setText("保存済");
                saveStatusView.setTextColor(Color.parseColor("#191970"));
                saveStatusView.setTextSize(0, 23 * this.scale);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * テーブルのデータを文字列に変換し保存形式に合う文字列にして返す処理
     */
    private String link(ViewGroup viewGroup) {
        // Builds one line per row as "column3,column2,yyyy/MM/dd". For example, column 2 "P" and
        // column 3 "S" give "S,P," followed by today's date. Since the file is rebuilt each save,
        // every row's date becomes the date of the latest save.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            TableRow rowViews = (TableRow) viewGroup.getChildAt(i);
            TextView productCodeTextView = (TextView) rowViews.getChildAt(2);
            String productCodeText = productCodeTextView.getText().toString();
            TextView productSerialNumberTextView = (TextView) rowViews.getChildAt(3);
            String productSerialNumberText = productSerialNumberTextView.getText().toString();

            sb.append(productSerialNumberText).append(",").append(productCodeText).append(",").append(new SimpleDateFormat("yyyy/MM/dd").format(new Date())).append(System.getProperty("line.separator"));
        }
        return sb.toString();
    }

    /*
     * 登録済みの撤去予定製品コードを読み込む処理
     */
    public void readRegisteredProduct() {
        // Loads the per-job code file into rows. Each line is split on commas, with field 0 going
        // to column 3 and field 1 to column 2; the date field is not shown.
        List<String[]> removal_progress_list = new ArrayList<>();
        String[] row_strings;
        try {
            String filename = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/removeProductCode.txt";
            String path=getApplicationContext().getFilesDir().getPath() + filename;
            File file = new File(path);
            // A missing file throws FileNotFoundException, which is caught, so the list stays
            // empty and the table is hidden below.
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // A line with fewer than two comma-separated fields would throw later, when
                // strings[1] is read.
                row_strings = line.split(",");
                removal_progress_list.add(row_strings);
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!removal_progress_list.isEmpty()) {
            int cnt = 0;
            for (String[] strings : removal_progress_list) {
                // Inflating with a parent attaches the row to the table, so the new row is fetched
                // as the last child.
                getLayoutInflater().inflate(R.layout.removal_product_table_row, removalProductViewGroup);
                TableRow row = (TableRow) removalProductViewGroup.getChildAt(removalProductViewGroup.getChildCount()-1);
                StartUpApplication.setTextViewScale((TextView) row.getChildAt(0), "保存済", "#191970", this.scale);

                ImageButton deleteImageButton = (ImageButton) row.getChildAt(1);
                LinearLayout.LayoutParams deleteImageButtonParams = (LinearLayout.LayoutParams) deleteImageButton.getLayoutParams();
                deleteImageButtonParams.width = (int) (deleteImageButtonParams.width * this.scale);
                deleteImageButtonParams.height = (int) (deleteImageButtonParams.height * this.scale);
                deleteImageButton.setLayoutParams(deleteImageButtonParams);
                // The delete listener receives the row's position at load time (cnt), the table
                // and related views, and the application object.
                deleteImageButton.setOnClickListener(new deleteRemovalProductCodeBtnClickListener(this,
                        removalProductViewGroup, removalProductLayout, removalProductHeader, cnt,
                                app, noRemovalProductCodeLayout, cautionImageView, removalProductCodeReadStatus));

                // Field 1 goes to column 2 and field 0 to column 3, the reverse of the order link
                // writes them in.
                StartUpApplication.setTextViewScale((TextView) row.getChildAt(2), strings[1], scale);
                StartUpApplication.setTextViewScale((TextView) row.getChildAt(3), strings[0], scale);
                cnt ++;
            }
        } else {
            // With no saved codes, the header and table area are hidden until onAddBtnTapped shows
            // them again.
            removalProductHeader.setVisibility(View.GONE);
            removalProductLayout.setVisibility(View.GONE);
        }
    }

    /*
     * QRコードの情報を元にテーブルに登録する処理
     */
    public void onAddBtnTapped(String scanQrStr){
        // Takes the raw scan text. onActivityResult has already checked the marker and field 1,
        // and field 2 must also exist.
        String[] productCodeArray = scanQrStr.split(",");

        //テーブルの行を作成
        getLayoutInflater().inflate(R.layout.removal_product_table_row, this.removalProductViewGroup);
        TableRow row = (TableRow) removalProductViewGroup.getChildAt(removalProductViewGroup.getChildCount()-1);
        // The save label is left blank until saveProductCode marks the row 保存済.
        StartUpApplication.setTextViewScale((TextView) row.getChildAt(0), "", this.scale);

        ImageButton deleteImageButton = (ImageButton) row.getChildAt(1);
        LinearLayout.LayoutParams deleteImageButtonParams = (LinearLayout.LayoutParams) deleteImageButton.getLayoutParams();
        deleteImageButtonParams.width = (int) (deleteImageButtonParams.width * this.scale);
        deleteImageButtonParams.height = (int) (deleteImageButtonParams.height * this.scale);
        deleteImageButton.setLayoutParams(deleteImageButtonParams);
        // The listener's index is the new row's position, which is the last child after inflation.
        deleteImageButton.setOnClickListener(new deleteRemovalProductCodeBtnClickListener(this,
                removalProductViewGroup, removalProductLayout, removalProductHeader,
                removalProductViewGroup.getChildCount()-1, app, noRemovalProductCodeLayout, cautionImageView, removalProductCodeReadStatus));

        StartUpApplication.setTextViewScale((TextView) row.getChildAt(2), productCodeArray[2], this.scale);
        StartUpApplication.setTextViewScale((TextView) row.getChildAt(3), productCodeArray[1], this.scale);

        // Makes the table visible, since readRegisteredProduct hides it when no codes were saved.
        removalProductHeader.setVisibility(View.VISIBLE);
        removalProductLayout.setVisibility(View.VISIBLE);
    }

    /*
    * 戻るボタンを押下したとき
    */
    public void onBackBtnTapped(View view) {
        // Opens the registration base screen as a new activity; this screen is not finished here.
        Intent intent = new Intent(this, BaseOfRegistrationActivity.class);
        startActivity(intent);
    }

    /*
     * ダイアログのチェックボックスを押下時の処理
     */
    public void onDialogCheckboxClicked(View view) {
        // Uses dialogMessageChBox and dialogMessage2Text, so it depends on
        // numberMismatchAlertLinkTapped having built the dialog first. It updates the dialog text,
        // the screen's image and label, and the stored status together.
        boolean isChecked = ((CheckBox) view).isChecked();
        if (isChecked) {
            dialogMessageChBox.setText("登録は完了済です");
            dialogMessage2Text.setText("下記ボックスのチェックを外すと登録未完了に\nなります。");
            cautionImageView.setImageResource(R.drawable.check);
            removalProductCodeReadStatus.setText("（完了済）");
            removalProductCodeReadStatus.setTextColor(Color.parseColor("#3AABD2"));

            constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS] = "1";
            app.updateConstractionMap(constructionArray);
            app.writeProgressManagementFile();
        } else {
            dialogMessageChBox.setText("登録は未完了です");
            dialogMessage2Text.setText("下記ボックスにチェックを入れると登録完了に\nなります。");
            cautionImageView.setImageResource(R.drawable.caution);
            removalProductCodeReadStatus.setText("（未完了）");
            removalProductCodeReadStatus.setTextColor(Color.parseColor("#DF5656"));

            constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS] = "0";
            app.updateConstractionMap(constructionArray);
            app.writeProgressManagementFile();
        }
    }

    /*
     * 「撤去品無しの場合はこちらにチェックをいれてください」を押下時の処理
     */
    public void onCheckboxClicked(View view) {
        // Writes only the stored status ("1" checked, "0" unchecked) and the progress file; the
        // caution image and status label keep what they showed.
        boolean isChecked = ((CheckBox) view).isChecked();
        if (isChecked) {
            constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS] = "1";
            app.updateConstractionMap(constructionArray);
            app.writeProgressManagementFile();
        } else {
            constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS] = "0";
            app.updateConstractionMap(constructionArray);
            app.writeProgressManagementFile();
        }
    }

    /*
     * 戻るボタンを無効にする
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes key-down of the back key so it is not passed to the default handling. All other
        // keys and actions, including the back key's key-up, go to super.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }
}
