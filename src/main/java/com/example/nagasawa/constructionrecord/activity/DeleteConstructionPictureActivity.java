/*
 * Shows one saved construction photo and lets the user delete it after a confirmation dialog. The
 * file location is built from the current construction's ID in the application's shared
 * construction array, the "photoType" extra and the "clickPhotoName" extra, all under the app's
 * internal files directory. On deletion the matching per-type photo count in that array is lowered
 * by one, handed back to the application and written out, and the screen closes. The image view
 * reference is dropped in onPause and rebuilt by createPicture in onResume. The back key is
 * swallowed, so only the close and delete buttons leave the screen.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;

import java.io.File;

public class DeleteConstructionPictureActivity extends AppCompatActivity {

    /**
     * Shared application object; it supplies the construction array and scale factor, and receives
     * the updated array and the file-write request after a deletion.
     */
    private StartUpApplication app;
    private String photoName; // 写真名
    private String photoType; // 写真タイプ（ビフォー、アンダー、アフター）
    private String path;
    private File file;
    /**
     * Construction data from the application, indexed by StartUpApplication constants (ID and
     * per-type photo counts); the delete handler edits this same array in place before passing it
     * back.
     */
    private String[] constructionArray;
    /**
     * Null means the bitmap must be (re)loaded; createPicture only decodes when this is null, and
     * onPause resets it to null.
     */
    ImageView photoImageView; // 写真ビューのオブジェクト

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_construction_picture);

        // 画面サイズ調整
        float scale = StartUpApplication.getScaleSize(getApplicationContext());

        // タイトルテキストサイズ設定
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        // The text size is read in pixels from the layout and multiplied by the screen scale, e.g.
        // 20px at scale 1.5 becomes 30px.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,tv_title.getTextSize() * scale);

        app = (StartUpApplication)getApplication();
        // Fetched once here; both the photo path and the delete handler rely on it being set
        // before they run.
        constructionArray =  app.getConstractionIdArray();
        Intent intent = getIntent();
        photoName = intent.getStringExtra("clickPhotoName");
        photoType = intent.getStringExtra("photoType");

        Log.d("写真名",photoName);

        // 上部パディング調整
        LinearLayout ll_top = (LinearLayout)findViewById(R.id.ll_top);
        // Each padding is scaled and then truncated by the int cast, e.g. 10 * 1.25 = 12.5 becomes
        // 12.
        ll_top.setPadding((int)(ll_top.getPaddingLeft() * scale) , (int)(ll_top.getPaddingTop() * scale), (int)(ll_top.getPaddingRight() * scale) , (int)(ll_top.getPaddingBottom() * scale));

        // リニアレイアウトサイズ設定
        LinearLayout ll_view_delete_construction_photo = (LinearLayout) findViewById(R.id.ll_view_delete_construction_photo);
        LinearLayout.LayoutParams ll_view_delete_construction_photoLayoutParams = (LinearLayout.LayoutParams) ll_view_delete_construction_photo.getLayoutParams();
        // Only the height of the photo area is scaled; its width keeps the layout's value.
        ll_view_delete_construction_photoLayoutParams.height = (int)(ll_view_delete_construction_photoLayoutParams.height * scale); //　写真高さ設定
        ll_view_delete_construction_photo.setLayoutParams(ll_view_delete_construction_photoLayoutParams);

        // 画像作成
        createPicture();

        // フッターパディング調整
        View lnl_footer = (RelativeLayout)findViewById(R.id.ll_footer);
        lnl_footer.setPadding((int)(lnl_footer.getPaddingLeft() * scale) , (int)(lnl_footer.getPaddingTop() * scale), (int)(lnl_footer.getPaddingRight() * scale) , (int)(lnl_footer.getPaddingBottom() * scale));


        // 閉じるボタンパディング設定
        View lnl_close = (LinearLayout)findViewById(R.id.ll_close);
        lnl_close.setPadding((int)(lnl_close.getPaddingLeft() * scale) , (int)(lnl_close.getPaddingTop() * scale), (int)(lnl_close.getPaddingRight() * scale) , (int)(lnl_close.getPaddingBottom() * scale));

        // ボタンレイアウトサイズ設定
        LinearLayout bt_close = (LinearLayout) findViewById(R.id.bt_close);
        bt_close.setPadding((int)(bt_close.getPaddingLeft() * scale) , (int)(bt_close.getPaddingTop() * scale), (int)(bt_close.getPaddingRight() * scale) , (int)(bt_close.getPaddingBottom() * scale));

        // ボタンレイアウトサイズ設定
        ImageView iv_close = (ImageView)findViewById(R.id.iv_close);
        LinearLayout.LayoutParams iv_closeLayoutParams = (LinearLayout.LayoutParams) iv_close.getLayoutParams();
        iv_closeLayoutParams.width = (int)(iv_closeLayoutParams.width * scale);
        iv_closeLayoutParams.height = (int)(iv_closeLayoutParams.height * scale);
        iv_closeLayoutParams.rightMargin = (int)(iv_closeLayoutParams.rightMargin * scale);
        iv_close.setLayoutParams(iv_closeLayoutParams);

        TextView tv_close = (TextView)findViewById(R.id.tv_close);
        tv_close.setTextSize(TypedValue.COMPLEX_UNIT_PX,tv_close.getTextSize() * scale);

        // 削除ボタンパディング設定
        View lnl_delete = (LinearLayout)findViewById(R.id.ll_delete);
        lnl_delete.setPadding((int)(lnl_delete.getPaddingLeft() * scale) , (int)(lnl_delete.getPaddingTop() * scale), (int)(lnl_delete.getPaddingRight() * scale) , (int)(lnl_delete.getPaddingBottom() * scale));

        // ボタンレイアウトサイズ設定
        LinearLayout bt_delete = (LinearLayout) findViewById(R.id.bt_delete);
        bt_delete.setPadding((int)(bt_delete.getPaddingLeft() * scale) , (int)(bt_delete.getPaddingTop() * scale), (int)(bt_delete.getPaddingRight() * scale) , (int)(bt_delete.getPaddingBottom() * scale));

        // ボタンレイアウトサイズ設定
        ImageView iv_delete = (ImageView)findViewById(R.id.iv_delete);
        LinearLayout.LayoutParams iv_deleteLayoutParams = (LinearLayout.LayoutParams) iv_delete.getLayoutParams();
        iv_deleteLayoutParams.width = (int)(iv_deleteLayoutParams.width * scale);
        iv_deleteLayoutParams.height = (int)(iv_deleteLayoutParams.height * scale);
        iv_deleteLayoutParams.rightMargin = (int)(iv_deleteLayoutParams.rightMargin * scale);
        iv_delete.setLayoutParams(iv_deleteLayoutParams);

        TextView tv_delete = (TextView)findViewById(R.id.tv_delete);
        tv_delete.setTextSize(TypedValue.COMPLEX_UNIT_PX,tv_delete.getTextSize() * scale);
    }

    /**
     * 閉じるボタン押下処理
     * @param view ビューオブジェクト
     */
    public void onCloseBtnTapped(View view) {
        // Leaves the screen without touching the file or the counts.
        finish();
    }

    /**
     * 削除ボタン押下処理
     * @param view ビューオブジェクト
     */
    public void onDeleteBtnTapped(View view) {

        // Gives "/<construction ID>/<photo type>/", e.g. "/12/beforeConstructionPicture/", which
        // is then joined to the files directory and the photo name; createPicture builds the same
        // path.
        path = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/" + photoType + "/";
        String filepathString = getApplicationContext().getFilesDir().getPath() + path + photoName;
        file = new File(filepathString);
        // The dialog is shown only for an existing file; otherwise the tap only prints a message.
        if(file.exists()) {
            //ダイアログ作成
            float scale = app.getScaleSize();
            TextView title = StartUpApplication.getDialogTitle("写真削除",app.getApplicationContext(),scale);
            TextView message = StartUpApplication.getDialogMessage("写真を削除しても宜しいですか？",app.getApplicationContext(),scale);

            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setCustomTitle(title)
                    .setView(message)
                    .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ファイルを削除
                            file.delete();
                            // ファイル数カウントを１減らす
                            if(photoType.equals("beforeConstructionPicture")){
                                // Counts are held as strings, so the value is parsed, lowered and
                                // stored back, e.g. "3" becomes "2". Only these three photo types
                                // change a count; any other type deletes the file and leaves the
                                // counts as they are.
                                constructionArray[StartUpApplication.BEFORE_CONSTRUCTION_PICTURE_NUMBER] = String.valueOf(Integer.parseInt(constructionArray[StartUpApplication.BEFORE_CONSTRUCTION_PICTURE_NUMBER])-1);
                            } else if(photoType.equals("underConstructionPicture")) {
                                constructionArray[StartUpApplication.UNDER_CONSTRUCTION_PICTURE_NUMBER] = String.valueOf(Integer.parseInt(constructionArray[StartUpApplication.UNDER_CONSTRUCTION_PICTURE_NUMBER])-1);
                            } else if(photoType.equals("afterConstructionPicture")) {
                                constructionArray[StartUpApplication.AFTER_CONSTRUCTION_PICTURE_NUMBER] = String.valueOf(Integer.parseInt(constructionArray[StartUpApplication.AFTER_CONSTRUCTION_PICTURE_NUMBER])-1);
                            }

                            // The array goes back to the application first, so the file written on
                            // the next line already holds the lowered count.
                            app.updateConstractionMap(constructionArray);
                            app.writeProgressManagementFile();

                            // Closes this screen once the file and counts are updated.
                            finish();
                        }
                    })
                    .setNegativeButton("いいえ",null)
                    .setCancelable(false)
                    .create();
            // Button sizes are set in the show callback because the dialog's buttons can only be
            // fetched once the dialog is being shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    AlertDialog mDialog = (AlertDialog) dialog;
                    // Positive Button
                    Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    float scale = StartUpApplication.getScaleSize(app.getApplicationContext());
                    if (positiveButton != null) {
                        // A fixed 25px base size scaled by screen, e.g. scale 2 gives 50px.
                        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX , 25 * scale);
                    }
                    // Negative  Button
                    Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    if (negativeButton != null) {
                        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX , 25 * scale);
                    }
                }
            });
            alertDialog.show();
        } else {

            // The missing-file case prints to standard output and leaves the screen open.
            System.out.println("ファイルがないよ");
        }
    }

    /**
     * 画像作成
     */
    public void createPicture() {

        // 写真ビューのインスタンスがない場合の処理（初回帰還時）
        if(null == photoImageView){

            path = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/" + photoType + "/";
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
            Bitmap myBitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir().getPath() + path + photoName);

            // イメージビューのインスタンスを生成
            photoImageView = (ImageView)findViewById(R.id.iv_delete_construction_photo);
            photoImageView.setImageBitmap(myBitmap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // nullじゃないときにnullにする
        if(null != photoImageView) {
            // Dropping the reference while paused lets the next onResume decode the photo again;
            // System.gc only requests a collection.
            photoImageView =  null;
            System.gc();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 写真作成処理
        createPicture();
    }

    /**
     * 戻るボタン押下
     * @param event イベント
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Consumes the back key press by returning true, so the default handling that would close
        // the activity never runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
