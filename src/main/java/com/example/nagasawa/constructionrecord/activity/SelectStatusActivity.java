/*
 * Builds a status screen from the construction map held by the application object. onCreate
 * multiplies the layout's fixed text sizes, margins, paddings and sizes by one scale factor, then
 * fills the in-progress and unsent tables by inflating one row layout per matching construction.
 * Edit buttons in both tables set the row's construction id on the shared application object and
 * open the registration base screen, so that id is the only hand-off between screens. The send
 * button carries its construction array as a tag, which the tap handler reads for a confirmation
 * dialog that leads to a network check and then a password check.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.utility.NetworkCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This screen lists constructions in two tables: registration in progress, where numerator is less
 * than denominator, and unsent, where the two are equal. It also offers new registration and a
 * single send for each unsent row.
 */
public class SelectStatusActivity extends AppCompatActivity {

    /**
     * Application object cast once in onCreate. It supplies the construction map that both tables
     * are built from, and it receives the selected construction id before another screen is
     * started.
     */
    private StartUpApplication app;

    /**
     * Kept so the anonymous dialog listener and the row listeners can pass the activity as a
     * Context, where a bare this would name the listener instead.
     */
    private SelectStatusActivity thisActivity = this;

    private Button registerBtn;//新規登録ボタン

    /**
     * Section headings, plus the two placeholder texts that are shown in place of a table when its
     * list is empty.
     */
    private TextView duringRegistrationConstructionTextView, unsentConstructionTextView, duringRegistrationConstructionNothingTextView,
            unsentConstructionNothingTextView;
    /**
     * Outer containers of the two sections. Only their margins are scaled here.
     */
    private LinearLayout duringRegistrationConstructionLayout, unsentConstructionLayout;
    /**
     * Header tables. Each is hidden together with its row table when that section has no
     * constructions.
     */
    private TableLayout duringRegistrationConstructionHeader, unsentConstructionHeader;
    /**
     * Row tables that each inflated row is appended to. Each is assigned when its table is built,
     * not in onCreate.
     */
    private ViewGroup duringRegistrationConstructionViewGroup, unsentConstructionViewGroup;

    /**
     * Factor from StartUpApplication.getScaleSize applied to every layout-defined pixel size. For
     * example, a 20 px margin at 1.5 becomes 30 px, while 15 px becomes 22 because the int cast
     * drops the fraction.
     */
    private float scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before every findViewById below, or those lookups return null.
        setContentView(R.layout.activity_select_status);

        // Read before any view is touched, because every size adjustment below multiplies by it.
        scale = StartUpApplication.getScaleSize(getApplicationContext());

        // titleの調整
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        // getTextSize returns pixels, so the new size is set with COMPLEX_UNIT_PX. Setting it in
        // sp would apply the font density a second time.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_title.getTextSize() * scale);

        app = (StartUpApplication) this.getApplication();

        // 工事選択
        LinearLayout ll_construction_selection = (LinearLayout)findViewById(R.id.ll_construction_selection);
        // The cast requires this layout's parent to be a FrameLayout. The changed margin is
        // written back with setLayoutParams so the view lays out again.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)ll_construction_selection.getLayoutParams();
        params.topMargin = (int)(params.topMargin * scale);
        ll_construction_selection.setLayoutParams(params);
        // All four sides are scaled in one call, because setPadding replaces every side at once.
        ll_construction_selection.setPadding((int)(ll_construction_selection.getPaddingLeft() * scale) , (int)(ll_construction_selection.getPaddingTop() * scale)
                , (int)(ll_construction_selection.getPaddingRight() * scale) , (int)(ll_construction_selection.getPaddingBottom() * scale));

        TextView tv_construction_selection_message = (TextView)findViewById(R.id.tv_construction_selection_message);
        tv_construction_selection_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_construction_selection_message.getTextSize() * scale);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)tv_construction_selection_message.getLayoutParams();
        params2.topMargin = (int)(params2.topMargin * scale);
        tv_construction_selection_message.setLayoutParams(params2);

        // 新規登録
        LinearLayout ll_new_registration_construction = (LinearLayout)findViewById(R.id.ll_new_registration_construction);
        ll_new_registration_construction.setPadding((int)(ll_new_registration_construction.getPaddingLeft() * scale)
                , (int)(ll_new_registration_construction.getPaddingTop() * scale), (int)(ll_new_registration_construction.getPaddingRight() * scale)
                , (int)(ll_new_registration_construction.getPaddingBottom() * scale));
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams)ll_new_registration_construction.getLayoutParams();
        // Only the height and top margin are scaled; the width keeps its layout value.
        params6.height = (int)(params6.height * scale);
        params6.topMargin = (int)(params6.topMargin * scale);
        ll_new_registration_construction.setLayoutParams(params6);

        // 新規登録ボタン
        registerBtn = (Button) findViewById(R.id.bt_register);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams)registerBtn.getLayoutParams();
        params7.width = (int)(params7.width * scale);
        params7.height = (int)(params7.height * scale);
        registerBtn.setLayoutParams(params7);
        registerBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, registerBtn.getTextSize() * scale);

        // new_registration_construction
        TextView tv_new_registration_construction = (TextView) findViewById(R.id.tv_new_registration_construction);
        tv_new_registration_construction.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_new_registration_construction.getTextSize() * scale);

        // 工事登録中
        duringRegistrationConstructionTextView = (TextView) findViewById(R.id.tv_during_registration_construction);
        duringRegistrationConstructionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, duringRegistrationConstructionTextView.getTextSize() * scale);

        duringRegistrationConstructionHeader = (TableLayout)findViewById(R.id.tl_during_registration_construction_header);

        duringRegistrationConstructionLayout = (LinearLayout) findViewById(R.id.ll_during_registration_construction);
        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams)duringRegistrationConstructionLayout.getLayoutParams();
        params8.topMargin = (int)(params8.topMargin * scale);
        duringRegistrationConstructionLayout.setLayoutParams(params8);

        LinearLayout ll2_during_registration_construction = (LinearLayout)findViewById(R.id.ll2_during_registration_construction);
        ll2_during_registration_construction.setPadding((int)(ll2_during_registration_construction.getPaddingLeft() * scale)
                , (int)(ll2_during_registration_construction.getPaddingTop() * scale), (int)(ll2_during_registration_construction.getPaddingRight() * scale)
                , (int)(ll2_during_registration_construction.getPaddingBottom() * scale));
        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams)ll2_during_registration_construction.getLayoutParams();
        params9.height = (int)(params9.height * scale);
        ll2_during_registration_construction.setLayoutParams(params9);

        // Looked up here only to scale its top margin. The cast requires its parent to be a
        // LinearLayout.
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
        LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams)horizontalScrollView.getLayoutParams();
        params10.topMargin = (int)(params10.topMargin * scale);
        horizontalScrollView.setLayoutParams(params10);

        duringRegistrationConstructionNothingTextView = (TextView) findViewById(R.id.tv_during_registration_construction_nothing);
        duringRegistrationConstructionNothingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, duringRegistrationConstructionNothingTextView.getTextSize() * scale);
        LinearLayout.LayoutParams nothingTextViewParams = (LinearLayout.LayoutParams) duringRegistrationConstructionNothingTextView.getLayoutParams();
        // Only the placeholder's left margin is scaled, which sets its indent inside the section.
        nothingTextViewParams.leftMargin = (int)(nothingTextViewParams.leftMargin * scale);
        duringRegistrationConstructionNothingTextView.setLayoutParams(nothingTextViewParams);

        // 未送信工事
        unsentConstructionTextView = (TextView) findViewById(R.id.tv_unsent_construction);
        unsentConstructionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unsentConstructionTextView.getTextSize() * scale);

        unsentConstructionLayout = (LinearLayout) findViewById(R.id.ll_unsent_construction);
        LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams)unsentConstructionLayout.getLayoutParams();
        params11.topMargin = (int)(params11.topMargin * scale);
        // Unlike the in-progress section, this one also scales its bottom margin.
        params11.bottomMargin = (int)(params11.bottomMargin * scale);
        unsentConstructionLayout.setLayoutParams(params11);

        LinearLayout ll2_unsent_construction = (LinearLayout)findViewById(R.id.ll2_unsent_construction);
        ll2_unsent_construction.setPadding((int)(ll2_unsent_construction.getPaddingLeft() * scale)
                , (int)(ll2_unsent_construction.getPaddingTop() * scale), (int)(ll2_unsent_construction.getPaddingRight() * scale)
                , (int)(ll2_unsent_construction.getPaddingBottom() * scale));
        LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams)ll2_unsent_construction.getLayoutParams();
        params12.height = (int)(params12.height * scale);
        ll2_unsent_construction.setLayoutParams(params12);

        unsentConstructionHeader = (TableLayout)findViewById(R.id.tl_unsent_construction_header);

        unsentConstructionNothingTextView = (TextView) findViewById(R.id.tv_unsent_construction_nothing);
        unsentConstructionNothingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unsentConstructionNothingTextView.getTextSize() * scale);
        LinearLayout.LayoutParams nothingTextViewParams2 = (LinearLayout.LayoutParams) unsentConstructionNothingTextView.getLayoutParams();
        nothingTextViewParams2.leftMargin = (int)(nothingTextViewParams2.leftMargin * scale);
        unsentConstructionNothingTextView.setLayoutParams(nothingTextViewParams2);

        //工事登録中工事のテーブル生成・設定
        createDuringRegistrationConstruction();

        //未送信工事のテーブル生成・設定
        createUnsentConstraction();

    }

    //工事登録中工事のテーブル生成・設定
    public void createDuringRegistrationConstruction(){

        // Matching constructions are collected first, so the empty check below can set visibility
        // before any row is inflated. The list keeps the map's iteration order, which becomes the
        // table's row order.
        List<String[]> constructionDuringRegistrationList = new ArrayList<>();
        for(Map.Entry entry : app.getConstructionMap().entrySet() ){
            // The denominator counts every row the registration hub shows, so a construction is
            // either in progress here or, with every row done, in the unsent table.
            String[] construction = (String[]) entry.getValue();

            //工事登録が途中であるか分母と分子で比較する。
            if(StartUpApplication.getNumerator(construction) < StartUpApplication.getDenominator(construction)){
                // Example: numerator 3 and denominator 5 pass the strict less-than test and are
                // listed here, while 5 and 5 do not.
                constructionDuringRegistrationList.add(construction);
            }

        }

        // Looked up again on each call; rows are appended to this table below.
        duringRegistrationConstructionViewGroup = (ViewGroup)findViewById(R.id.tl_during_registration_construction);

        // With at least one construction, the header and table are shown and the placeholder is
        // hidden.
        if(constructionDuringRegistrationList.size() > 0){
            duringRegistrationConstructionHeader.setVisibility(View.VISIBLE);
            duringRegistrationConstructionViewGroup.setVisibility(View.VISIBLE);
            duringRegistrationConstructionNothingTextView.setVisibility(View.GONE);

        }else{
            // When nothing is in progress, any rows still in the table are removed before it is
            // hidden, and the placeholder text takes its place.
            duringRegistrationConstructionViewGroup.removeAllViews();
            duringRegistrationConstructionHeader.setVisibility(View.GONE);
            duringRegistrationConstructionViewGroup.setVisibility(View.GONE);
            duringRegistrationConstructionNothingTextView.setVisibility(View.VISIBLE);
        }

        //HEADER
        TableRow tableRow = (TableRow)findViewById(R.id.tr_during_registration_construction_header);
        // The header row must hold six TextView cells at positions 0 to 5. Each is passed, with
        // the screen scale, to the two-argument setTextViewScale.
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(0), scale);
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(1), scale);
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(2), scale);
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(3), scale);
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(4), scale);
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(5), scale);

        // For an empty list this loop does nothing, leaving only the hidden header and the
        // placeholder set above.
        for(String[] construction : constructionDuringRegistrationList){

            // Inflating with the table as root attaches the new row as its last child. That is why
            // the next line can fetch it at getChildCount minus one.
            getLayoutInflater().inflate(R.layout.during_registration_construction_table_row, duringRegistrationConstructionViewGroup);

            // The cast requires the row layout's root element to be a TableRow.
            TableRow row = (TableRow)duringRegistrationConstructionViewGroup.getChildAt(duringRegistrationConstructionViewGroup.getChildCount() - 1);

            //編集ボタン
            ImageButton editButton = (ImageButton)row.getChildAt(0);
            // TableRow.LayoutParams extends LinearLayout.LayoutParams, so this cast holds for a
            // direct child of the row. The button's width and height are then scaled like the
            // other fixed sizes.
            LinearLayout.LayoutParams editButtonParams = (LinearLayout.LayoutParams)editButton.getLayoutParams();
            editButtonParams.width = (int)(editButtonParams.width * scale);
            editButtonParams.height = (int)(editButtonParams.height * scale);
            editButton.setLayoutParams(editButtonParams);
            // The tag records the row's index within the table, counting from 0. The listener
            // never reads it and uses its captured array instead.
            editButton.setTag(duringRegistrationConstructionViewGroup.getChildCount() - 1);
            // Each button gets its own listener holding this row's construction array, so a tap
            // opens the right construction without any lookup.
            editButton.setOnClickListener(new editBtnClickListener(construction, thisActivity));

            // Cells 1 to 3 take the customer, shop and construction names by their
            // StartUpApplication indices. Cell 4 shows progress as numerator/denominator, for
            // example 3/5, and cell 5 shows the update date.
            StartUpApplication.setTextViewScale((TextView)row.getChildAt(1), construction[StartUpApplication.CUSTOMER_NAME], scale);
            StartUpApplication.setTextViewScale((TextView)row.getChildAt(2), construction[StartUpApplication.SHOP_NAME], scale);
            StartUpApplication.setTextViewScale((TextView)row.getChildAt(3), construction[StartUpApplication.CONSTRUCTION_NAME], scale);
            //数量
            StartUpApplication.setTextViewScale((TextView)row.getChildAt(4),
                    StartUpApplication.getNumerator(construction) + "/" + StartUpApplication.getDenominator(construction), scale);
            StartUpApplication.setTextViewScale((TextView)row.getChildAt(5), construction[StartUpApplication.UPDATE_DATE], scale);

        }


    }

    //未送信工事のテーブル生成・設定
    public void createUnsentConstraction(){

        // Built the same way as the in-progress list and from the same map, so each call walks
        // every entry once.
        List<String[]> constructionUnsentList = new ArrayList<>();
        for(Map.Entry entry : app.getConstructionMap().entrySet() ){
            // The test is strict equality, so a construction lands in exactly one of the two
            // tables, never in both.
            String[] construction = (String[]) entry.getValue();
            //工事登録の分母と分子が等しい場合trueになる。つまり、工事登録が余すことなく完了した未送信工事ということになる。
            if(StartUpApplication.getNumerator(construction) == StartUpApplication.getDenominator(construction)){
                // Example: numerator 5 and denominator 5 put a construction here, fully registered
                // but not yet sent.
                constructionUnsentList.add(construction);
            }

        }

        unsentConstructionViewGroup = (ViewGroup)findViewById(R.id.tl_unsent_construction);

        // Same visibility rule as the in-progress table: header and table for one or more rows,
        // the placeholder otherwise.
        if(constructionUnsentList.size() > 0){

            unsentConstructionHeader.setVisibility(View.VISIBLE);
            unsentConstructionViewGroup.setVisibility(View.VISIBLE);
            unsentConstructionNothingTextView.setVisibility(View.GONE);

        }else{

            // Clearing before hiding means no leftover rows stay under the hidden table.
            unsentConstructionViewGroup.removeAllViews();
            unsentConstructionHeader.setVisibility(View.GONE);
            unsentConstructionViewGroup.setVisibility(View.GONE);
            unsentConstructionNothingTextView.setVisibility(View.VISIBLE);
        }

        //HEADER
        TableRow tableRow = (TableRow)findViewById(R.id.tr_unsent_construction_header);
        // These header cells are scaled the same way as the in-progress header, and six TextViews
        // are expected here too.
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(0), scale);
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(1), scale);
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(2), scale);
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(3), scale);
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(4), scale);
        StartUpApplication.setTextViewScale((TextView) tableRow.getChildAt(5), scale);

        for(String[] construction : constructionUnsentList){

            // Unsent rows use their own layout, whose cells sit one position later because the
            // send button comes first.
            getLayoutInflater().inflate(R.layout.unsent_construction_table_row, unsentConstructionViewGroup);

            TableRow row = (TableRow)unsentConstructionViewGroup.getChildAt(unsentConstructionViewGroup.getChildCount() - 1);

            //送信ボタン(タグの工事データをonSingleTransmissionBtnTappedで使用する)
            ImageButton sendButton = (ImageButton)row.getChildAt(0);
            LinearLayout.LayoutParams sendButtonParams = (LinearLayout.LayoutParams)sendButton.getLayoutParams();
            sendButtonParams.width = (int)(sendButtonParams.width * scale);
            sendButtonParams.height = (int)(sendButtonParams.height * scale);
            sendButton.setLayoutParams(sendButtonParams);
            // The whole construction array is stored rather than an index, so the tap handler can
            // read the names and id without another lookup.
            sendButton.setTag(construction);

            //編集ボタン
            ImageButton editButton = (ImageButton)row.getChildAt(1);
            LinearLayout.LayoutParams editButtonParams = (LinearLayout.LayoutParams)editButton.getLayoutParams();
            editButtonParams.width = (int)(editButtonParams.width * scale);
            editButtonParams.height = (int)(editButtonParams.height * scale);
            editButton.setLayoutParams(editButtonParams);
            // Same index tag as in the in-progress table; the edit listener ignores it here as
            // well.
            editButton.setTag(unsentConstructionViewGroup.getChildCount() - 1);
            editButton.setOnClickListener(new editBtnClickListener(construction, thisActivity));

            // There is no quantity column here, since numerator and denominator are equal for
            // every row in this table. Cells 2 to 5 hold the customer, shop, construction name and
            // update date.
            StartUpApplication.setTextViewScale((TextView)row.getChildAt(2), construction[StartUpApplication.CUSTOMER_NAME], scale);
            StartUpApplication.setTextViewScale((TextView)row.getChildAt(3), construction[StartUpApplication.SHOP_NAME], scale);
            StartUpApplication.setTextViewScale((TextView)row.getChildAt(4), construction[StartUpApplication.CONSTRUCTION_NAME], scale);
            StartUpApplication.setTextViewScale((TextView)row.getChildAt(5), construction[StartUpApplication.UPDATE_DATE], scale);

        }

    }

    /**
     * 新規登録をタップした時に実行されるメソッド
     * @param view
     */
    public void onNewRegistrationBtnTapped(View view){

        //工事指示の読み取り画面へ遷移
        Intent intent = new Intent(SelectStatusActivity.this,ConstructionInstructionsReadActivity.class);
        // The flag travels as an extra to the reading screen. This activity is not finished, so it
        // stays on the stack below the new one.
        intent.putExtra("backViewFlg",true);
        startActivity(intent);
    }

    /**
     * 単数送信ボタンをタップした時に実行されるメソッド
     * @param view
     */
    public void onSingleTransmissionBtnTapped(View view){

        //押されたボタンのデータを取得
        final String[] array = (String[]) view.getTag();

        // This local scale comes from the application instance and shadows the field. It sizes the
        // dialog title and message.
        float scale = app.getScaleSize();

        // Title and message are custom TextViews from StartUpApplication, built with the
        // application context rather than the activity.
        TextView title = StartUpApplication.getDialogTitle("工事データ送信", app.getApplicationContext(), scale);

        // The prompt names the construction by customer and shop, joined with a full-width space.
        // Both values come from the tagged array.
        TextView text = StartUpApplication.getDialogMessage("「" + array[StartUpApplication.CUSTOMER_NAME] + "　"
                        + array[StartUpApplication.SHOP_NAME] + "」の未送信工事を送信しても宜しいですか？",
                app.getApplicationContext(),scale);
        // The id is stored before the dialog opens, so it stays set even when いいえ is chosen.
        // Long.parseLong, as in the edit listeners, throws NumberFormatException for a non-numeric id.
        app.setConstructionId(Long.parseLong(array[StartUpApplication.CONSTRUCTION_ID]));

        // Built with the activity as its context, since a dialog needs an activity window to
        // attach to.
        AlertDialog dialog = new AlertDialog.Builder(SelectStatusActivity.this)
                // アラートダイアログのタイトルを設定します
                .setCustomTitle(title)
                // アラートダイアログのメッセージを設定します
                .setView(text)
                // アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    // Runs only for はい. With a network connection, app.passwordCheck is called
                    // with this activity; without one, the not-connected screen opens and the
                    // password step is skipped.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // パスワード認証を行う
                        //ネットワークチェックを行う
                        if(NetworkCheck.networkCheck(thisActivity.getApplicationContext())){
                            //パスワード認証
                            app.passwordCheck(thisActivity, app);
                        }else{
                            //ネットワーク未接続時のダイアログを表示させる
                            Intent intent = new Intent(thisActivity, NotConnectedNetworkActivity.class);
                            startActivity(intent);
                        }

                    }
                })
                // アラートダイアログの否定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
                .setNegativeButton("いいえ", null)
                // BACKキーやダイアログ領域以外をタップしても閉じないようにする
                .setCancelable(false)
                // アラートダイアログを生成します
                .create();

        //ダイアログのボタンの文字サイズ
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
         {
             @Override
             public void onShow( DialogInterface dialogInterface ) {
                 // Scale is read again through the static getter rather than reusing the local
                 // value from the enclosing method.
                 float scale = StartUpApplication.getScaleSize(app.getApplicationContext());
                 AlertDialog dialog = (AlertDialog)dialogInterface;
                 // Buttons are sized on show because AlertDialog creates them only once it is
                 // shown. Each null check covers a button the dialog does not have.
                 Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                 if(positive != null){
                     // A fixed 25 px base is scaled, for example 25 × 1.2 gives 30 px. It is set
                     // in raw pixels so no extra density factor is applied.
                     positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f * scale);
                 }
                 Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                 if(negative != null){
                     negative.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f * scale);
                 }
             }
         });

        // アラートダイアログを表示します
        dialog.show();

    }

    /**
     * 工事登録基礎画面へ遷移するリスナー
     */
    class selectBtnClickListener implements View.OnClickListener {

        /**
         * Construction whose id is set on the application object before navigating.
         */
        String[] array;
        SelectStatusActivity selectStatusActivity;

        /**
         * Keeps references to the row's array and to the activity, which serves as the Intent's
         * Context.
         */
        public selectBtnClickListener(String[] array, SelectStatusActivity selectStatusActivity){
            this.array = array;
            this.selectStatusActivity = selectStatusActivity;
        }

        @Override
        public void onClick(View v) {

            // The id is parsed from the string array and set on the shared application object. The
            // Intent below carries no extras, so this id is the only way the selection reaches the
            // next screen.
            app.setConstructionId(Long.parseLong(array[StartUpApplication.CONSTRUCTION_ID]));

            //工事登録基礎画面
            Intent intent = new Intent(selectStatusActivity, BaseOfRegistrationActivity.class);
            // startActivity here is the enclosing activity's method, reached from the inner class.
            startActivity(intent);

        }
    }

    /**
     * 工事登録基礎画面へ遷移するリスナー
     */
    class sendBtnClickListener implements View.OnClickListener {

        List<String> screenNameList;
        String[] array;
        SelectStatusActivity selectStatusActivity;

        /**
         * Same fields and constructor as the select listener.
         */
        public sendBtnClickListener(String[] array, SelectStatusActivity selectStatusActivity){
            this.array = array;
            this.selectStatusActivity = selectStatusActivity;
        }

        @Override
        public void onClick(View v) {

            // Same navigation as the select and edit listeners: set the id, then open the
            // registration base screen.
            app.setConstructionId(Long.parseLong(array[StartUpApplication.CONSTRUCTION_ID]));

            //工事登録基礎画面
            Intent intent = new Intent(selectStatusActivity, BaseOfRegistrationActivity.class);
            startActivity(intent);

        }
    }

    /**
     * 各テーブルの編集ボタンのリスナー
     */
    class editBtnClickListener implements View.OnClickListener{

        String[] array;
        SelectStatusActivity selectStatusActivity;
        List<String> screenNameList;

        /**
         * Created once per row in both tables, each time with that row's construction array.
         */
        public editBtnClickListener(String[] array, SelectStatusActivity selectStatusActivity){
            this.array = array;
            this.selectStatusActivity = selectStatusActivity;
        }

        @Override
        public void onClick(View v) {

            // Works only from the array captured when the row was built, so it does not depend on
            // the button's index tag or on the row's position.
            app.setConstructionId(Long.parseLong(array[StartUpApplication.CONSTRUCTION_ID]));

            //工事登録基礎画面
            Intent intent = new Intent(selectStatusActivity, BaseOfRegistrationActivity.class);
            startActivity(intent);

        }
    }

    /**
     * ハードキーの戻るボタンを無効にするメソッド
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is consumed. Returning true stops the Activity's own key
        // handling, so this screen cannot be left with the hardware back key.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

            return true;

        }
        // Every other key, and every other action of the back key, goes through normal dispatch.
        return super.dispatchKeyEvent(event);
    }


}
