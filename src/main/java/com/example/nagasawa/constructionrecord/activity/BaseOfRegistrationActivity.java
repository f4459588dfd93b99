/*
 * Builds a hub screen for the current construction job: it reads the job's string array from the
 * application object, fills the header with customer, shop and construction names and a progress
 * figure, and enlarges text, padding and margins by a device scale factor. It then builds up to
 * three lists, for photos, products and LEDs, choosing rows and status values from codes in that
 * array, and hides a section whose list gets no rows. Tapping a row, or invoking one of the public
 * button handlers, starts the matching registration activity. The scale field is set early in
 * onCreate because the list builders read it. A hardware Back key press is consumed, while the
 * on-screen back control opens the status selection screen.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.utility.ListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 写真・商品・LEDの各登録アクティビティへの中継アクティビティ
 */
public class BaseOfRegistrationActivity extends AppCompatActivity {

    /**
     * Device scale factor, read once in onCreate; every size change here multiplies by it, and the
     * three list builders read it too, so it must be assigned before they run.
     */
    private float scale;
    private StartUpApplication app;
    private LinearLayout backLayout;

    /**
     * All views come fresh from setContentView, so each multiply below applies the scale exactly
     * once per inflation; running the scaling twice on the same views would compound it, since 1.5
     * applied twice gives 2.25.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_of_registration);

        final StartUpApplication startUpApplication = (StartUpApplication) this.getApplication();
        // The array is indexed by constants on StartUpApplication and holds strings only; numeric
        // fields are parsed later with Integer.parseInt, which throws NumberFormatException for
        // null or non-digit text.
        final String[] constractionIdArray = startUpApplication.getConstractionIdArray();   //担当工事の情報を取得

        // スケールを設定
        scale = StartUpApplication.getScaleSize(getApplicationContext());

        // タイトルのフォントサイズを拡大
        final TextView title = (TextView) findViewById(R.id.tv_title);
        // getTextSize returns pixels, so the product is set back with COMPLEX_UNIT_PX to avoid a
        // second density conversion; for example 24px at scale 1.5 becomes 36px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (title.getTextSize() * scale));
        // タイトルのレイアウトの余白を調整
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        // Padding here goes through calcSize with the same scale, unlike the footer and back
        // button below, which multiply and cast to int directly.
        titleLayout.setPadding(
                StartUpApplication.calcSize(titleLayout.getPaddingLeft(), scale),
                StartUpApplication.calcSize(titleLayout.getPaddingTop(), scale),
                StartUpApplication.calcSize(titleLayout.getPaddingRight(), scale),
                StartUpApplication.calcSize(titleLayout.getPaddingBottom(), scale)
        ); // レイアウトの余白

        // 店舗情報レイアウトの余白を調整
        LinearLayout shopInfoLayout = (LinearLayout) findViewById(R.id.ll_shopInfo);
        shopInfoLayout.setPadding(
                StartUpApplication.calcSize(shopInfoLayout.getPaddingLeft(), scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingTop(), scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingRight(), scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingBottom(), scale)
        ); // レイアウトの余白

        // 作業店名などのフォントサイズを拡大
        TextView customerName = (TextView) findViewById(R.id.tv_customerName);
        // Text is taken straight from the array, so an array too short for these indexes fails
        // here with ArrayIndexOutOfBoundsException before any list is built.
        customerName.setText(constractionIdArray[StartUpApplication.CUSTOMER_NAME]);
        customerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (customerName.getTextSize() * scale));
        // The cast requires the view's parent to be a LinearLayout, otherwise it throws
        // ClassCastException; setLayoutParams is called after the edit so the view is laid out
        // again with the new margin.
        LinearLayout.LayoutParams customerNameParams =
                (LinearLayout.LayoutParams) customerName.getLayoutParams();
        // The int cast truncates: a 10px margin at scale 1.25 gives 12.5, stored as 12.
        customerNameParams.rightMargin = (int)(customerNameParams.rightMargin * scale);
        customerName.setLayoutParams(customerNameParams);

        TextView shopName = (TextView) findViewById(R.id.tv_shopName);
        shopName.setText(constractionIdArray[StartUpApplication.SHOP_NAME]);
        shopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (shopName.getTextSize() * scale));

        TextView constructionName = (TextView) findViewById(R.id.tv_construction_name);
        constructionName.setText(constractionIdArray[StartUpApplication.CONSTRUCTION_NAME]);
        constructionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (constructionName.getTextSize() * scale));

        //メッセージのフォントサイズ・マージンを拡大
        TextView baseMessage = (TextView) findViewById(R.id.tv_base_of_registration_message);
        baseMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (baseMessage.getTextSize() * scale));
        LinearLayout.LayoutParams baseMessageParams = (LinearLayout.LayoutParams)baseMessage.getLayoutParams();
        // Only the top and bottom margins are scaled; left and right stay as inflated.
        baseMessageParams.topMargin = (int)(baseMessageParams.topMargin * scale);
        baseMessageParams.bottomMargin = (int)(baseMessageParams.bottomMargin * scale);
        baseMessage.setLayoutParams(baseMessageParams);

        //工事進捗を表示
        TextView progressRate = (TextView) findViewById(R.id.tv_progress);
        // Shows the two values from getNumerator and getDenominator as "a/b" after the label.
        progressRate.setText("進捗度： " + StartUpApplication.getNumerator(constractionIdArray) + "/" + StartUpApplication.getDenominator(constractionIdArray));
        progressRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (progressRate.getTextSize() * scale));

        // The three section headings get the same font scaling and calcSize padding as the title.
        TextView pictureTitle = (TextView) findViewById(R.id.tv_picture_title);
        pictureTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (pictureTitle.getTextSize() * scale));
        pictureTitle.setPadding(
                StartUpApplication.calcSize(pictureTitle.getPaddingLeft(), scale),
                StartUpApplication.calcSize(pictureTitle.getPaddingTop(), scale),
                StartUpApplication.calcSize(pictureTitle.getPaddingRight(), scale),
                StartUpApplication.calcSize(pictureTitle.getPaddingBottom(), scale)
        ); // ボタンの余白

        TextView productTitle = (TextView) findViewById(R.id.tv_product_title);
        productTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (productTitle.getTextSize() * scale));
        productTitle.setPadding(
                StartUpApplication.calcSize(productTitle.getPaddingLeft(), scale),
                StartUpApplication.calcSize(productTitle.getPaddingTop(), scale),
                StartUpApplication.calcSize(productTitle.getPaddingRight(), scale),
                StartUpApplication.calcSize(productTitle.getPaddingBottom(), scale)
        ); // ボタンの余白

        TextView luminadeTitle = (TextView) findViewById(R.id.tv_luminade_title);
        luminadeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (luminadeTitle.getTextSize() * scale));
        luminadeTitle.setPadding(
                StartUpApplication.calcSize(luminadeTitle.getPaddingLeft(), scale),
                StartUpApplication.calcSize(luminadeTitle.getPaddingTop(), scale),
                StartUpApplication.calcSize(luminadeTitle.getPaddingRight(), scale),
                StartUpApplication.calcSize(luminadeTitle.getPaddingBottom(), scale)
        ); // ボタンの余白

        // These three codes decide which rows each list builder shows; they are parsed before any
        // list is built, so a non-numeric code stops onCreate here.
        final int kindId = Integer.parseInt(constractionIdArray[StartUpApplication.CONSTRUCTION_TYPE]);
        final int lightState = Integer.parseInt(constractionIdArray[StartUpApplication.LUMINADE_CONSTRUCTION_TYPE]);
        final int pictureState = Integer.parseInt(constractionIdArray[StartUpApplication.PHOTO_SHOOTING_TYPE]);

        // フッターの余白を調整
        RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.ll_footer);
        LinearLayout.LayoutParams footerLayoutParams =
                (LinearLayout.LayoutParams) footerLayout.getLayoutParams();
        // Footer padding is multiplied and truncated to int directly rather than through calcSize,
        // so 15px at scale 1.5 becomes 22.
        footerLayout.setPadding(
                (int)(footerLayout.getPaddingLeft() * scale),
                (int)(footerLayout.getPaddingTop() * scale),
                (int)(footerLayout.getPaddingRight() * scale),
                (int)(footerLayout.getPaddingBottom() * scale)
        ); // フッターの余白
        
        // リスト作成
        makePictureListView(constractionIdArray, kindId, lightState, pictureState);
        // Each builder either fills its own ListView or hides its own section, so apart from
        // sharing scale the three calls do not depend on one another.
        makeProductListView(constractionIdArray, kindId, lightState, pictureState);
        makeLuminadeListView(constractionIdArray, kindId, lightState, pictureState);

        // 戻るボタンを拡大
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setPadding(
                (int)(backLayout.getPaddingLeft() * scale),
                (int)(backLayout.getPaddingTop() * scale),
                (int)(backLayout.getPaddingRight() * scale),
                (int)(backLayout.getPaddingBottom() * scale)
        ); // レイアウトの余白

        LinearLayout button = (LinearLayout) findViewById(R.id.bt_back);
        button.setPadding(
                (int)(button.getPaddingLeft() * scale),
                (int)(button.getPaddingTop() * scale),
                (int)(button.getPaddingRight() * scale),
                (int)(button.getPaddingBottom() * scale)
        ); // ボタンの余白

        ImageView backImg = (ImageView) findViewById(R.id.iv_back);
        LinearLayout.LayoutParams backImgParams =
                (LinearLayout.LayoutParams)backImg.getLayoutParams();
        // The multiply applies to whatever the params hold, so the image needs fixed pixel width
        // and height in its layout; for example 48 by 48 at scale 1.5 becomes 72 by 72.
        backImgParams.width = (int)(backImgParams.width * scale);
        backImgParams.height = (int)(backImgParams.height * scale);
        backImg.setLayoutParams(backImgParams);

        //ボタン下の空白レイアウトを不可視にする
        LinearLayout notBackLayout = (LinearLayout)findViewById(R.id.ll_button_blank);
        // INVISIBLE, unlike GONE, hides the blank layout but keeps the space it takes up.
        notBackLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 受け取る写真の種類判別データにより、画面表示のListViewを作り分ける
     * @param constArray    工事の情報データ
     * @param kindId        工事種類（5のとき点検、それ以外は施工）
     * @param lightState    LEDの設置・撤去の判別
     * @param pictureState  1のとき施工前・中・後の写真列を表示する
     */
    private void makePictureListView(String[] constArray, int kindId, int lightState, int pictureState) {
        // rowName and searchOldState are parallel lists: after conversion to arrays, entry i of
        // one belongs with entry i of the other in the adapter.
        List<String> rowName = new ArrayList<>();
        List<Integer> searchOldState = new ArrayList<>();
        int workBeforeNumber = 0, workMiddleNumber = 0, workAfterNumber = 0;

        // ListViewの作成
        //点検と施工の場合で文字を変更
        if((pictureState == StartUpApplication.PHOTO_SHOOTING_TYPE_ANDROID)){
            // Inspection jobs get the inspection wording and every other kind gets the
            // construction wording; the click handler below accepts both forms.
            if(kindId == StartUpApplication.CONSTRUCTION_TYPE_INSPECTION){
                rowName.add("点検前");
            }else {
                rowName.add("施工前");
            }
            // Each phase's status string is parsed only when its row is added, so an unparseable
            // status fails only for jobs that show photo rows.
            workBeforeNumber = Integer.parseInt(constArray[StartUpApplication.BEFORECONSTRUCTIONPICTURE_STATUS]);
            searchOldState.add(workBeforeNumber);
        }

        // The three blocks test the same condition, so the list ends up with either all three
        // rows, in the order before, during, after, or with none.
        if((pictureState == StartUpApplication.PHOTO_SHOOTING_TYPE_ANDROID)){
            if(kindId == StartUpApplication.CONSTRUCTION_TYPE_INSPECTION){
                rowName.add("点検中");
            }else {
                rowName.add("施工中");
            }
            workMiddleNumber = Integer.parseInt(constArray[StartUpApplication.UNDERCONSTRUCTIONPICTURE_STATUS]);
            searchOldState.add(workMiddleNumber);
        }

        if((pictureState == StartUpApplication.PHOTO_SHOOTING_TYPE_ANDROID)){
            if(kindId == StartUpApplication.CONSTRUCTION_TYPE_INSPECTION){
                rowName.add("点検後");
            }else {
                rowName.add("施工後");
            }
            workAfterNumber = Integer.parseInt(constArray[StartUpApplication.AFTERCONSTRUCTIONPICTURE_STATUS]);
            searchOldState.add(workAfterNumber);
        }

        // An empty list means the photo code did not match, so the whole photo section is set to
        // GONE and its space is freed.
        if(rowName.isEmpty()){
            //写真列は不要なので非表示
            LinearLayout pictureLayout = (LinearLayout)findViewById(R.id.ll_picture);
            pictureLayout.setVisibility(View.GONE);
        }else{
            // ListViewを表示
            ListView pictureList = (ListView) findViewById(R.id.picture_list);
            // Only the bottom margin is scaled, with the same int truncation as elsewhere.
            LinearLayout.LayoutParams pictureListParams = (LinearLayout.LayoutParams) pictureList.getLayoutParams();
            pictureListParams.bottomMargin = (int) (pictureListParams.bottomMargin * scale);
            pictureList.setLayoutParams(pictureListParams);

            // The adapter gets the labels and their status values in matching order; the click
            // handler reads each row's tv_row text, so the row layout must contain that view.
            pictureList.setAdapter(new ListViewAdapter(getApplicationContext(), R.layout.list_items,rowName.toArray(new String[rowName.size()]),searchOldState.toArray(new Integer[searchOldState.size()])));
            // リスト項目をタップしたときの処理
            pictureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = null;

                    // タップされたリスト項目のタイトル名を取得
                    TextView title = (TextView)view.findViewById(R.id.tv_row);
                    // The destination is chosen by the row's displayed text, not by pos, so these
                    // strings must match the labels added above exactly; the cast assumes getText
                    // returns a String.
                    String selectedTitle = (String)title.getText();

                    // 選択画面に遷移するインテントを作成
                    if (selectedTitle.equals("施工前") || selectedTitle.equals("点検前")) {
                        // Both wordings of a phase lead to the same activity; for example a tapped
                        // 点検中 row opens UnderConstructionPictureActivity, just as 施工中 does.
                        intent = new Intent(getApplicationContext(), BeforeConstructionPictureActivity.class);
                    } else if (selectedTitle.equals("施工中") || selectedTitle.equals("点検中")) {
                        intent = new Intent(getApplicationContext(), UnderConstructionPictureActivity.class);
                    } else if (selectedTitle.equals("施工後") || selectedTitle.equals("点検後")) {
                        intent = new Intent(getApplicationContext(), AfterConstructionPictureActivity.class);
                    }

                    // 選択画面に遷移
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 商品の設置・撤去のListViewを作成する
     * @param constArray     工事の情報データ（商品台数データなど）
     * @param kindId        工事種類
     * @param lightState    LEDの設置・撤去の判別
     * @param pictureState  写真列の表示の判別
     */
    private void makeProductListView(String[] constArray, int kindId, int lightState, int pictureState) {
        // Both rows are added unconditionally, so unlike the other two lists the product list is
        // shown for every job, with install first and removal second.
        List<String> rowName = new ArrayList<>();
        List<Integer> searchOldState = new ArrayList<>();

        int productInstall = 0, productRemoval = 0;

        //商品設置列を表示
        rowName.add("設置");
        // Both status strings are parsed for every job, so each must hold an integer or onCreate
        // fails here.
        productInstall = Integer.parseInt(constArray[StartUpApplication.PRODUCTCODEREAD_STATUS]);
        searchOldState.add(productInstall);

        //商品撤去列を表示
        rowName.add("撤去");
        productRemoval = Integer.parseInt(constArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS]);
        searchOldState.add(productRemoval);

        //ListViewの表示
        if(rowName.isEmpty()){
            //商品列は不要なので非表示
            LinearLayout productLayout = (LinearLayout)findViewById(R.id.ll_product);
            productLayout.setVisibility(View.GONE);
        }else{
            // ListViewを作成、データを登録
            ListView productList = (ListView) findViewById(R.id.product_list);
            LinearLayout.LayoutParams productListParams = (LinearLayout.LayoutParams) productList.getLayoutParams();
            productListParams.bottomMargin = (int) (productListParams.bottomMargin * scale);
            productList.setLayoutParams(productListParams);

            productList.setAdapter(new ListViewAdapter(getApplicationContext(), R.layout.list_items,rowName.toArray(new String[rowName.size()]),searchOldState.toArray(new Integer[searchOldState.size()])));
            //リスト項目をタップしたときの処理
            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = null;

                    // タップされたリスト項目のタイトル名を取得
                    TextView title = (TextView)view.findViewById(R.id.tv_row);
                    // Rows are matched by text; the LED list uses the same 設置 and 撤去 labels but
                    // has its own listener, so identical labels there open different activities.
                    String selectedTitle = (String)title.getText();

                    // 選択画面に遷移するインテントを作成
                    if (selectedTitle.equals("設置")) {
                        intent = new Intent(getApplicationContext(), ProductCodeReadActivity.class);
                    } else if (selectedTitle.equals("撤去")) {
                        intent = new Intent(getApplicationContext(), RemovalProductCodeReadActivity.class);
                    }

                    // 選択画面に遷移
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * LEDの設置・撤去のListViewを作成する
     * @param constArray     工事の情報データ（LED台数データなど）
     * @param kindId        工事種類
     * @param lightState    2:設置、4:撤去、3:設置と撤去を表示
     * @param pictureState  写真列の表示の判別
     */
    private void makeLuminadeListView(String[] constArray, int kindId, int lightState, int pictureState) {
        // Rows come from lightState alone: EXCHANGE satisfies both conditions below and shows
        // install then removal, NEW shows only install, REMOVAL only removal, and any other code
        // leaves the list empty. The single | evaluates both comparisons, giving the same result
        // as || here because neither has side effects.
        List<String> rowName = new ArrayList<>();
        List<Integer> searchOldState = new ArrayList<>();

        int luminadeInstall = 0, luminadeRemove = 0;

        //設置ボタンを表示
        if((lightState == StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_NEW)|(lightState == StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_EXCHANGE)){
            rowName.add("設置");
            // The install status is parsed only when the install row is shown, and the removal
            // status likewise.
            luminadeInstall = Integer.parseInt(constArray[StartUpApplication.LUMINADECODEREAD_STATUS]);
            searchOldState.add(luminadeInstall);
        }
        //撤去ボタンを表示
        if((lightState == StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_REMOVAL)|(lightState == StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_EXCHANGE)) {
            rowName.add("撤去");
            luminadeRemove = Integer.parseInt(constArray[StartUpApplication.REMOVALLUMINADECODEREAD_STATUS]);
            searchOldState.add(luminadeRemove);
        }
        //リスト項目の表示
        if(rowName.isEmpty()){
            //LED列は不要なので非表示
            LinearLayout luminadeLayout = (LinearLayout)findViewById(R.id.ll_luminade);
            // Any lightState other than the three matched codes hides the whole LED section.
            luminadeLayout.setVisibility(View.GONE);
        }else{
            //ListViewの作成、データの登録
            ListView luminadeList = (ListView) findViewById(R.id.luminade_list);
            // This list's bottom margin is left as inflated, unlike the photo and product lists.
            luminadeList.setAdapter(new ListViewAdapter(getApplicationContext(), R.layout.list_items,rowName.toArray(new String[rowName.size()]),searchOldState.toArray(new Integer[searchOldState.size()])));

            //リスト項目をタップしたときの処理
            luminadeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = null;

                    // タップされたリスト項目のタイトル名を取得
                    TextView title = (TextView)view.findViewById(R.id.tv_row);
                    String selectedTitle = (String)title.getText();

                    // 選択画面に遷移するインテントを作成
                    if (selectedTitle.equals("設置")) {
                        // An exchange job reaches both targets, one per row.
                        intent = new Intent(getApplicationContext(), LuminadeCodeReadActivity.class);
                    } else if (selectedTitle.equals("撤去")) {
                        intent = new Intent(getApplicationContext(), RemovalLuminadeCodeReadActivity.class);
                    }

                    // 選択画面に遷移
                    startActivity(intent);
                }
            });
        }
    }//makeLuminadeListView ここまで


    /**
     * Each of these public void handlers taking a View has the shape Android requires for a layout
     * onClick attribute, and each starts one registration activity with this activity as context,
     * matching a list row above.
     */
    public void beforeConstructionPictureBtnTapped(View view) {
        //施工前画像選択
        Intent intent = new Intent(this, BeforeConstructionPictureActivity.class);
        startActivity(intent);
    }

    /**
     * Same target as the photo list's during row in either wording.
     */
    public void underConstructionPictureBtnTapped(View view)  {
        //施工中画像選択
        Intent intent = new Intent(this, UnderConstructionPictureActivity.class);
        startActivity(intent);
    }

    /**
     * Same target as the photo list's after row in either wording.
     */
    public void afterConstructionPictureBtnTapped(View view)  {
        //施工後画像選択
        Intent intent = new Intent(this, AfterConstructionPictureActivity.class);
        startActivity(intent);
    }

    /**
     * Same target as the product list's install row.
     */
    public void productCodeReadBtnTapped(View view)  {
        //商品設置選択
        Intent intent = new Intent(this, ProductCodeReadActivity.class);
        startActivity(intent);
    }

    /**
     * Same target as the product list's removal row.
     */
    public void removalProductCodeReadBtnTapped(View view)  {
        //商品撤去選択
        Intent intent = new Intent(this, RemovalProductCodeReadActivity.class);
        startActivity(intent);
    }

    /**
     * Same target as the LED list's install row.
     */
    public void luminadeCodeReadBtnTapped(View view)  {
        //LED設置選択
        Intent intent = new Intent(this, LuminadeCodeReadActivity.class);
        startActivity(intent);
    }

    /**
     * Same target as the LED list's removal row.
     */
    public void removalLuminadeCodeReadBtnTapped(View view)  {
        //LED撤去選択
        Intent intent = new Intent(this, RemovalLuminadeCodeReadActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a new SelectStatusActivity instead of calling finish, so this screen stays on the
     * back stack beneath it.
     */
    public void onBackBtnTapped(View view) {
        //ステータス選択画面に戻る
        Intent intent = new Intent(this, SelectStatusActivity.class);
        startActivity(intent);
    }

    //「BACK」キーを使用しない
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { if (event.getAction() == KeyEvent.ACTION_DOWN) { if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { return true; } } return super.dispatchKeyEvent(event); }
}
