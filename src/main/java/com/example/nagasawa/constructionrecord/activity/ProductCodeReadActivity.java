/*
 * Shows a scanning screen for the current construction job: it reads product QR codes, attaches a
 * GPS position to each and keeps the list in a per-construction text file. onCreate scales the
 * layout and loads saved rows through readRegisteredProduct. The scan button starts the ZXing
 * scanner, and onActivityResult checks the result before calling requestLocationUpdates. That
 * method shows a blocking dialog and waits for either onLocationChanged or a 5-second timer. Both
 * paths call showLocation, which adds a table row, rewrites the file through saveProductCode and
 * link, and marks the job's read status "1". scanResult, progressDialog and isGetGps are shared
 * between the scan, the location callback and the timer, and the six row columns have fixed
 * positions.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
 * Implements LocationListener so the activity itself receives the GPS fix for the scan in
 * progress; it is registered in requestLocationUpdates and removed after the first fix, after the
 * timer fires or in onDestroy.
 */
public class ProductCodeReadActivity extends AppCompatActivity implements LocationListener {


    /**
     * Minimum time of 0 ms and minimum distance of 1 m are passed to requestLocationUpdates, so a
     * fix is reported as soon as the provider has one.
     */
    private static final int LOCATION_UPDATE_MIN_TIME = 0;
    private static final int LOCATION_UPDATE_MIN_DISTANCE = 1;
    private static final String TAG = "ProductCodeReadActivity";
    private LocationManager mLocationManager;
    /**
     * Cleared to null at the start of each location request and filled only by onLocationChanged.
     */
    private Double longitude;
    private Double latitude;

    private TextView customerNameTextView;
    private TextView shopNameTextView;

    private LinearLayout backLayout;
    private LinearLayout productLayout;

    /**
     * Kept as a field because the row is built later, after the location wait, from
     * scanResult.getContents() as it stands when the fix or the timer arrives.
     */
    private IntentResult scanResult;

    private StartUpApplication app;

    /**
     * Fields of the current construction, indexed by StartUpApplication constants; showLocation
     * and onCheckboxClicked change the status slot of this same array and write it back through
     * app.
     */
    private String[] constructionArray;

    private TextView messageTextView;

    private ProgressDialog progressDialog;

    /**
     * Factor from StartUpApplication.getScaleSize that multiplies the text sizes, paddings,
     * margins and view sizes taken from the XML layout.
     */
    private float scale;

    /**
     * False at the start of each request and set true by onLocationChanged, so the 5-second timer
     * adds no second row once a fix has arrived.
     */
    private boolean isGetGps;

    private ViewGroup productViewGroup;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Held in a field so the anonymous Runnable in requestLocationUpdates can pass the activity to
     * removeUpdates; inside the Runnable, this would refer to the Runnable.
     */
    ProductCodeReadActivity thisActivity = this;

    /**
     * Bound to the main looper so the timer thread can post its work back and touch views only on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LinearLayout noProductCodeLayout;
    private  CheckBox noProductCodeChBox;

    private LinearLayout overallBackNextLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_code_read);

        //スケールサイズ
        scale = StartUpApplication.getScaleSize(getApplicationContext());

        TextView textView = (TextView) findViewById(R.id.tv_title);
        // The size is read in pixels, multiplied and set again in pixels, so the scale applies to
        // the size from the layout; for example 20 px at scale 1.5 becomes 30 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textView.getTextSize()*scale);

        //アプリ情報
        app = (StartUpApplication) this.getApplication();
        // Taken from the application once; the header texts below and the file path in
        // readRegisteredProduct and saveProductCode all come from this array.
        constructionArray = app.getConstractionIdArray();

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        LinearLayout.LayoutParams backLayoutParams = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        // The compound assignment multiplies the int height by the float scale and truncates the
        // result; for example 45 * 1.5 gives 67.
        backLayoutParams.height *= scale;
        backLayout.setLayoutParams(backLayoutParams);
        backLayout.setVisibility(View.VISIBLE);

        LinearLayout shopInfoLayout = (LinearLayout) findViewById(R.id.ll_shopInfo);
        shopInfoLayout.setPadding(StartUpApplication.calcSize(shopInfoLayout.getPaddingLeft(),scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingTop(),scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingRight(),scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingBottom(),scale));

        //見出し部分
        customerNameTextView = (TextView) findViewById(R.id.tv_customerName);
        // Customer, shop and construction names come from fixed indexes of constructionArray.
        customerNameTextView.setText(constructionArray[StartUpApplication.CUSTOMER_NAME]);
        customerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,customerNameTextView.getTextSize()*scale);
        LinearLayout.LayoutParams customerNameLayoutParams = (LinearLayout.LayoutParams) customerNameTextView.getLayoutParams();
        customerNameLayoutParams.rightMargin*=scale;
        customerNameTextView.setLayoutParams(customerNameLayoutParams);

        shopNameTextView = (TextView) findViewById(R.id.tv_shopName);
        shopNameTextView.setText(constructionArray[StartUpApplication.SHOP_NAME]);
        shopNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,shopNameTextView.getTextSize()*scale);

        TextView constractionNameTextView = (TextView) findViewById(R.id.tv_construction_name);
        constractionNameTextView.setText(constructionArray[StartUpApplication.CONSTRUCTION_NAME]);
        constractionNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,constractionNameTextView.getTextSize()*scale);

        LinearLayout contentsLayout = (LinearLayout) findViewById(R.id.ll_contents);
        contentsLayout.setPadding((int)(contentsLayout.getPaddingLeft()*scale),
                (int)(contentsLayout.getPaddingTop()*scale),
                (int)(contentsLayout.getPaddingRight()*scale),
                (int)(contentsLayout.getPaddingBottom()*scale));

        LinearLayout messageLayout = (LinearLayout) findViewById(R.id.ll_product_code_read_message);
        LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
        messageLayoutParams.topMargin*=scale;
        messageLayout.setLayoutParams(messageLayoutParams);

        TextView header = (TextView) findViewById(R.id.tv_product_code_read_message);
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX,header.getTextSize()*scale);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_imageView);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        linearLayoutParams.width*=scale;
        linearLayoutParams.height*=scale;
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParams.topMargin*=scale;
        linearLayout.setLayoutParams(linearLayoutParams);

        noProductCodeLayout = (LinearLayout) findViewById(R.id.ll_no_product_code);
        LinearLayout.LayoutParams noProductCodeLayoutParams = (LinearLayout.LayoutParams) noProductCodeLayout.getLayoutParams();
        noProductCodeLayoutParams.topMargin*=scale;
        noProductCodeLayout.setLayoutParams(noProductCodeLayoutParams);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rel_footer);
        relativeLayout.setPadding((int)(relativeLayout.getPaddingLeft()*scale),
                (int)(relativeLayout.getPaddingTop()*scale),
                (int)(relativeLayout.getPaddingRight()*scale),
                (int)(relativeLayout.getPaddingBottom()*scale));

        // Fetches the same view as before; here its padding is scaled, while its height was scaled
        // earlier.
        backLayout = (LinearLayout)findViewById(R.id.ll_back);
        backLayout.setPadding((int)(backLayout.getPaddingLeft()*scale),
                (int)(backLayout.getPaddingTop()*scale),
                (int)(backLayout.getPaddingRight()*scale),
                (int)(backLayout.getPaddingBottom()*scale));


        LinearLayout backButtonLayout = (LinearLayout) findViewById(R.id.bt_back);
        backButtonLayout.setPadding((int)(backButtonLayout.getPaddingLeft()*scale),
                (int)(backButtonLayout.getPaddingTop()*scale),
                (int)(backButtonLayout.getPaddingRight()*scale),
                (int)(backButtonLayout.getPaddingBottom()*scale));

        ImageView imageView = (ImageView)findViewById(R.id.iv_back);
        LinearLayout.LayoutParams imageViewLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageViewLayoutParams.width*=scale;
        imageViewLayoutParams.height*=scale;
        imageView.setLayoutParams(imageViewLayoutParams);

        LinearLayout qrCodeReadBtnLayout = (LinearLayout)findViewById(R.id.bt_def_qr_code_read);
        qrCodeReadBtnLayout.setPadding((int)(qrCodeReadBtnLayout.getPaddingLeft()*scale),
                (int)(qrCodeReadBtnLayout.getPaddingTop()*scale),
                (int)(qrCodeReadBtnLayout.getPaddingRight()*scale),
                (int)(qrCodeReadBtnLayout.getPaddingBottom()*scale));

        ImageView phoneImageView  = (ImageView) findViewById(R.id.img_phone);
        LinearLayout.LayoutParams phoneImageViewLayoutParams = (LinearLayout.LayoutParams) phoneImageView.getLayoutParams();
        phoneImageViewLayoutParams.width *= scale;
        phoneImageViewLayoutParams.height *= scale;
        phoneImageViewLayoutParams.rightMargin *= scale;
        phoneImageView.setLayoutParams(phoneImageViewLayoutParams);

        TextView qrCodeReadTextView = (TextView)findViewById(R.id.tv_qr_code_read);
        qrCodeReadTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,qrCodeReadTextView.getTextSize()*scale);

        productLayout = (LinearLayout) findViewById(R.id.ll_product);
        LinearLayout.LayoutParams productLayoutParams = (LinearLayout.LayoutParams) productLayout.getLayoutParams();
        productLayoutParams.topMargin*=scale;
        productLayout.setLayoutParams(productLayoutParams);

        // readRegisteredProduct must run after productLayout, noProductCodeLayout and this table
        // are assigned, because it uses all three to show the saved rows or the empty state.
        productViewGroup = (ViewGroup) findViewById(R.id.tl_product_table);
        //登録済みの商品を取得
        readRegisteredProduct();

        noProductCodeChBox = (CheckBox) findViewById(R.id.cb_no_product_code);
        noProductCodeChBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,noProductCodeChBox.getTextSize()*scale);

        // The box is ticked only when the saved status is 1 and no rows were loaded; status 1 with
        // two saved rows leaves it unticked. parseInt throws if the status field is not numeric.
        if(Integer.parseInt(constructionArray[StartUpApplication.PRODUCTCODEREAD_STATUS])==1 && productViewGroup.getChildCount()==0){
            noProductCodeChBox.setChecked(true);
        }else {
            noProductCodeChBox.setChecked(false);
        }

        // The header row has six cells, matching the six columns of each product row.
        TableRow header1 = (TableRow) findViewById(R.id.tr_product_code_read_header);
        StartUpApplication.setTextViewScale((TextView) header1.getChildAt(0),scale);
        StartUpApplication.setTextViewScale((TextView) header1.getChildAt(1),scale);
        StartUpApplication.setTextViewScale((TextView) header1.getChildAt(2),scale);
        StartUpApplication.setTextViewScale((TextView) header1.getChildAt(3),scale);
        StartUpApplication.setTextViewScale((TextView) header1.getChildAt(4),scale);
        StartUpApplication.setTextViewScale((TextView) header1.getChildAt(5),scale);

    }


    /**
     * Starts the ZXing scanner; the result comes back through onActivityResult.
     */
    public void onReadProductCodeBtnTapped(View view) {

        IntentIntegrator integrator = new IntentIntegrator(this);
        // The custom capture activity and the unlocked orientation let the user scan in any device
        // orientation.
        integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);

        integrator.setPrompt("Scan a barcode");
        integrator.setOrientationLocked(false);

        integrator.initiateScan();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // parseActivityResult returns null when the request code does not belong to the scanner,
        // so results from other activities fall through.
        scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // Contents are null when the user leaves the scanner without reading a code; that case
        // reaches the RESULT_CANCELED branch and its toast.
        if (scanResult != null && scanResult.getContents() != null) {

            // The payload is comma-separated: field 0 is the kind, field 1 the product code and
            // field 2 the price, as showLocation reads them. For example "sign,ABC123,5000" gives
            // the code ABC123 and the price 5000.
            String[] qrcodes = scanResult.getContents().split(",");
            // The empty branch accepts the code when field 0 equals one of two literals or matches
            // the pattern; any other kind is rejected with a toast and no location request.
            if(qrcodes[0].equals("etic03") || qrcodes[0].matches(".X.an//n.etic03")|| qrcodes[0].equals("sign")) {
            }else {
                Toast toast = Toast.makeText(this, "読み取るQRコードが違います", Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            // At least three fields are required because showLocation later reads index 2 for the
            // price.
            if(qrcodes.length<3){
                Toast toast = Toast.makeText(this, "QRコードにエラーがあります\nQRコードの写真を撮影して情報システム部へ連絡して下さい", Toast.LENGTH_LONG);
                toast.show();
                return;
            }

            // The construction type is read from the application map by the current construction
            // id, while the codes already sent are read from the constructionArray field.
            String[] constractionArray = app.getConstructionMap().get(String.valueOf(app.getConstructionId()));

            // Only for exchange-type constructions is the code checked against the codes already
            // sent.
            if (constractionArray[StartUpApplication.CONSTRUCTION_TYPE].equals(String.valueOf(StartUpApplication.CONSTRUCTION_TYPE_EXCHANGE))) {

                String sentCodesStr = constructionArray[StartUpApplication.REGISTERED_PRODUCT_CODE];
                if(sentCodesStr!=null){
                    // The sent codes form a colon-separated list and must match field 1 exactly; a
                    // match stops the scan with a toast.
                    String[] sentCodes = sentCodesStr.split(":");
                    for(String sentCode : sentCodes){
                        if(sentCode.equals(qrcodes[1])){
                            Toast toast = Toast.makeText(this, "既に送信済みの製品コードです", Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                    }

                }
            }

            // Compares against column 3 (product code) of every row now in the table, so the same
            // code cannot appear twice in the list.
            if(productViewGroup!=null) {
                for (int q = 0; q < productViewGroup.getChildCount(); q++) {
                    TextView scanProductCodeTextView = (TextView) ((ViewGroup) productViewGroup.getChildAt(q)).getChildAt(3);
                    String scanProductCodeText = scanProductCodeTextView.getText().toString();
                    if(scanProductCodeText.equals(qrcodes[1])) {
                        Toast toast = Toast.makeText(this, "既に製品コードが\n読み込まれています", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                }
            }
            // No row is added yet; the row is created in showLocation once a fix arrives or the
            // timer ends.
            requestLocationUpdates();

            Log.d("scan", "==-----:  " + scanResult.getContents());

        }else if(resultCode==Activity.RESULT_CANCELED){
            Toast toast = Toast.makeText(this, "QRコード読み取りを\nキャンセルしました", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * プロダクトコードをファイル保存
     */
    public void saveProductCode(){

        // The file content is built from all rows in the table, so each save rewrites the whole
        // list as currently shown.
        String productCode = link(productViewGroup);

        try {

            // The path is filesDir/<construction id>/productCode.txt, the same file
            // readRegisteredProduct loads.
            String fileS = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/productCode.txt";
            String fileStr = getApplicationContext().getFilesDir().getPath()+fileS;
            File file = new File(fileStr);
            // Replaces any previous contents of the file with the new text.
            FileUtils.writeStringToFile( file,
                    productCode, "utf-8");

            // Runs only after a successful write and marks every row's status cell as saved in
            // dark blue at 23 * scale px.
            for(int q=0;q<productViewGroup.getChildCount();q++){

                ViewGroup viewGroup = (ViewGroup) productViewGroup.getChildAt(q);
                TextView saveTextView1 = (TextView) viewGroup.getChildAt(0);
                saveTextView1.setText("保存済");
                saveTextView1.setTextColor(Color.parseColor("#191970"));
                saveTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23 * scale);
                saveTextView1.setVisibility(View.VISIBLE);

            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * カンマ区切りでproductCode,price,lat,long,dateを連結
     * @param viewGroup 商品テーブル
     * @return 商品明細
     */
    private String link(ViewGroup viewGroup){

        // Each row becomes one line: code,price,lat,lon,date. A row with code ABC123, price 5000
        // and no fix becomes "ABC123,5000,,,<today>".
        StringBuilder builder = new StringBuilder();
        for(int q=0;q<viewGroup.getChildCount();q++){

            ViewGroup viewGroup1 = (ViewGroup) viewGroup.getChildAt(q);

            //商品コード
            TextView productTextView = (TextView) viewGroup1.getChildAt(3);
            String productCode = productTextView.getText().toString();

            //金額
            TextView priceTextView = (TextView) viewGroup1.getChildAt(2);
            String price = priceTextView.getText().toString();

            //緯度
            TextView latTextView = (TextView) viewGroup1.getChildAt(4);
            String lat = latTextView.getText().toString();

            //経度
            TextView lonTextView = (TextView) viewGroup1.getChildAt(5);
            String lon = lonTextView.getText().toString();

            builder.append(productCode);
            builder.append(",");
            builder.append(price);
            builder.append(",");
            builder.append(lat);
            builder.append(",");
            builder.append(lon);
            builder.append(",");
            // The date is the date of this save, so each save stamps every row, old rows included,
            // with the same day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String date = sdf.format(new Date());
            builder.append(date);
            builder.append(System.getProperty("line.separator"));
        }

        return builder.toString();
    }

    /**
     * 保存済みの製品コードファイルを読み取り
     */
    public void readRegisteredProduct(){

        // Collects one string array per line of the file.
        List<String[]> list = new ArrayList<>();

        try {
            String fileS = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/productCode.txt";
            String fileStr = getApplicationContext().getFilesDir().getPath()+fileS;
            File file = new File(fileStr);
            // Throws FileNotFoundException before the first save for this construction; it is
            // caught, the list stays empty and the empty state is shown.
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                // The limit -1 keeps trailing empty fields: "A,5,," gives four entries instead of
                // two, so itemValues[2] and [3] exist when a line has no date.
                String[] itemValues = str.split(",",-1);
                list.add(itemValues);
            }
            bufferedReader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //読み込んだファイル内容を表示

        if(list.isEmpty()){

            noProductCodeLayout.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.GONE);

            return;
        }
        int i=0;
        for (String[] itemValues : list) {
            getLayoutInflater().inflate(R.layout.product_table_row, productViewGroup);

            // inflate with a root appends the row and returns the root, so the new row is fetched
            // as the table's last child.
            TableRow tableRow = (TableRow)productViewGroup.getChildAt(productViewGroup.getChildCount() - 1);

            // The tag is the row's position in the table when it is added.
            tableRow.setTag(productViewGroup.getChildCount()-1);

            TextView checkboxTextView = (TextView) tableRow.getChildAt(0);
            StartUpApplication.setTextViewScale( checkboxTextView,"保存済","#191970",scale);

            ImageButton imageButton1 = (ImageButton) tableRow.getChildAt(1);
            LinearLayout.LayoutParams imageButton1LayoutParams = (LinearLayout.LayoutParams) imageButton1.getLayoutParams();
            imageButton1LayoutParams.width *= scale;
            imageButton1LayoutParams.height *= scale;
            imageButton1.setLayoutParams(imageButton1LayoutParams);

            //削除ボタン
            deleteProductCodeBtnClickListener deleteProductCodeBtnListener = new deleteProductCodeBtnClickListener(this,productLayout,productViewGroup,backLayout,messageTextView,i,constructionArray,app,noProductCodeLayout,noProductCodeChBox);
            imageButton1.setOnClickListener(deleteProductCodeBtnListener);

            //金額
            TextView priceTextView = (TextView) tableRow.getChildAt(2);
            // File fields (0 code, 1 price, 2 lat, 3 lon) go into row columns 3, 2, 4 and 5,
            // mirroring the order link writes.
            StartUpApplication.setTextViewScale(priceTextView,itemValues[1],scale);

            //製品コード
            TextView productCodeTextView = (TextView) tableRow.getChildAt(3);
            StartUpApplication.setTextViewScale(productCodeTextView,itemValues[0],scale);

            //緯度
            TextView latTextView = (TextView) tableRow.getChildAt(4);
            StartUpApplication.setTextViewScale(latTextView,itemValues[2],scale);
            // Latitude and longitude are hidden but kept in the row so that link can write them
            // back on the next save.
            latTextView.setVisibility(View.GONE);

            //経度
            TextView lonTextView = (TextView) tableRow.getChildAt(5);
            StartUpApplication.setTextViewScale(lonTextView,itemValues[3],scale);
            lonTextView.setVisibility(View.GONE);

            i++;

        }

        // Rows exist, so the no-product section is hidden.
        noProductCodeLayout.setVisibility(View.GONE);

    }

    /**
     * Clears the previous coordinates, registers for GPS updates, shows a modal dialog and starts
     * a 5-second fallback timer; the first of a fix or the timer adds the row.
     */
    private void requestLocationUpdates() {
        //Locationの格納プロパティを空に
        latitude = null;
        longitude = null;

        // LocationManager インスタンス生成
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);


        // 位置情報の更新リスナー解除
        mLocationManager.removeUpdates(this);

        // Android throws SecurityException here if the location permission has not been granted.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                LOCATION_UPDATE_MIN_TIME,
                LOCATION_UPDATE_MIN_DISTANCE,
                this);
        TextView textView = StartUpApplication.getDialogTitle("設置製品情報を保存中です",app.getApplicationContext(),scale);

        progressDialog = new ProgressDialog(this);

        progressDialog.setCustomTitle(textView);
        progressDialog.setMessage("少々お待ちください");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // With outside taps disabled and the back key consumed below, the user cannot close the
        // dialog and must wait for the fix or the timer.
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

                // Back key events are consumed in both the down and up directions; other keys get
                // default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK){

                    return true;
                }
                return false;
            }
        });

        progressDialog.show();
        // Reset only after the dialog is shown; from here on, a fix or the timer decides how the
        // row is saved.
        isGetGps = false;
        // The timer acts only while its own scan's dialog is the current one, so a previous
        // scan's timer cannot save this scan's row.
        final ProgressDialog scanDialog = progressDialog;

        //スレッド
        // Runnable インタフェースを implements した匿名クラス
        new Thread(new Runnable() {

            public void run() {
                try {

                    //5sec タイマー
                    Thread.sleep(5000L);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //handler.post()を使ってUIスレッドのメッセージキューに入れる
                handler.post(new Runnable() {
                    public void run() {
                        //位置情報を取得できなかった場合は緯度経度なしで登録
                        if(!isGetGps && scanDialog == progressDialog) {
                            // Runs on the UI thread and removes the listener afterwards, so a late
                            // fix cannot add a second row for the same scan.
                            showLocation(null, null, scanResult.getContents());
                            mLocationManager.removeUpdates(thisActivity);
                            progressDialog.dismiss();
                        }
                    }
                });

            }

        }).start();
    }

    @Override
    public void onLocationChanged(Location location) {

        // Set before the row is built so a timer callback queued later skips saving.
        isGetGps = true;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // The row is built with the coordinates of this fix.
        showLocation(latitude, longitude,scanResult.getContents());


        // 位置情報の更新リスナー解除
        mLocationManager.removeUpdates(this);
        // Closes the dialog of the current scan, which the field still refers to.
        progressDialog.dismiss();
    }

    /**
     * Provider status changes are ignored; if GPS is off or has no fix, only the 5-second timer
     * ends the wait.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private void showMessage(String text){
        messageTextView.setText(text);
    }
    /**
     * scanContents is the full scanned string, split again here. Row columns are: 0 status, 1
     * delete button, 2 price, 3 product code, 4 latitude, 5 longitude. link and
     * readRegisteredProduct rely on the same positions.
     */
    private void showLocation(Double latitude, Double longitude, String scanContents) {

        // The payload was checked in onActivityResult for at least three fields, so index 2 exists
        // here.
        String[] qrCode = scanContents.split(",");

        getLayoutInflater().inflate(R.layout.product_table_row, productViewGroup);

        TableRow tableRow = (TableRow)productViewGroup.getChildAt(productViewGroup.getChildCount() - 1);

        tableRow.setTag(productViewGroup.getChildCount()-1);

        TextView checkboxTextView = (TextView) tableRow.getChildAt(0);
        // The status cell keeps the layout's own text and only gets scaled; saveProductCode then
        // relabels it as saved.
        StartUpApplication.setTextViewScale(checkboxTextView,scale);

        ImageButton imageButton1 = (ImageButton) tableRow.getChildAt(1);
        LinearLayout.LayoutParams imageButton1LayoutParams = (LinearLayout.LayoutParams) imageButton1.getLayoutParams();
        imageButton1LayoutParams.width*=scale;
        imageButton1LayoutParams.height*=scale;
        imageButton1.setLayoutParams(imageButton1LayoutParams);
        //削除ボタン
        deleteProductCodeBtnClickListener deleteProductCodeBtnListener = new deleteProductCodeBtnClickListener(this,productLayout,productViewGroup,backLayout,messageTextView,productViewGroup.getChildCount()-1,constructionArray,app,noProductCodeLayout,noProductCodeChBox);
        imageButton1.setOnClickListener(deleteProductCodeBtnListener);

        //金額
        TextView priceTextView = (TextView) tableRow.getChildAt(2);
        StartUpApplication.setTextViewScale(priceTextView,qrCode[2],scale);

        //製品コード
        TextView productCodeTextView = (TextView) tableRow.getChildAt(3);
        StartUpApplication.setTextViewScale(productCodeTextView,qrCode[1],scale);

        //緯度
        TextView latTextView = (TextView) tableRow.getChildAt(4);
        // No fix leaves an empty string, so the saved line gets empty latitude and longitude
        // fields.
        String latStr = "";
        if(latitude!=null){
            latStr = String.valueOf(latitude);
        }

        StartUpApplication.setTextViewScale(latTextView,latStr,scale);
        latTextView.setVisibility(View.GONE);

        //経度
        TextView lonTextView = (TextView) tableRow.getChildAt(5);
        String lonStr = "";
        if(longitude!=null){
            lonStr = String.valueOf(longitude);
        }

        StartUpApplication.setTextViewScale(lonTextView,lonStr,scale);
        lonTextView.setVisibility(View.GONE);

        //ファイル保存
        saveProductCode();

        //商品登録済みへ変更
        constructionArray[StartUpApplication.PRODUCTCODEREAD_STATUS] = "1";
        // Status "1" marks the product codes as read; updateConstractionMap and
        // writeProgressManagementFile persist the changed array.
        app.updateConstractionMap(constructionArray);
        app.writeProgressManagementFile();

        noProductCodeLayout.setVisibility(View.GONE);
        // A product now exists, so the no-product option is cleared and hidden.
        noProductCodeChBox.setChecked(false);

        productLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Opens BaseOfRegistrationActivity with a new intent, which is the only way off this screen
     * because the hardware back key is blocked.
     */
    public void onBackBtnTapped(View view) {

        Intent intent = new Intent(this,BaseOfRegistrationActivity.class);
        startActivity(intent);
    }


    /**
     * Every tap writes status 1 (ticked) or 0 (unticked) and persists it at once, whether or not
     * rows exist.
     */
    public void onCheckboxClicked(View view) {

        boolean checked = ((CheckBox) view).isChecked();

        if(checked){
            constructionArray[StartUpApplication.PRODUCTCODEREAD_STATUS] = "1";
            app.updateConstractionMap(constructionArray);
            app.writeProgressManagementFile();

        }else{
            constructionArray[StartUpApplication.PRODUCTCODEREAD_STATUS] = "0";
            app.updateConstractionMap(constructionArray);
            app.writeProgressManagementFile();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is null if no scan has requested a location yet; otherwise updates are
        // removed so no fix arrives for a destroyed activity.
        if(mLocationManager != null) {
            // 位置情報の更新リスナー解除
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // KeyDown の event だけを対象とする。
        if( event.getAction() == KeyEvent.ACTION_DOWN) {
            // 4 が「戻るボタン」
            if( event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Consuming the back key-down keeps the user on this screen; leaving goes through
                // onBackBtnTapped.
                return true;
            }
        }
        
        // Other keys, and the back key's up event, get default handling.
        return super.dispatchKeyEvent(event);
    }

}
