/*
 * Shows the after-work photo screen for the current job held by the application object, lets the
 * user take photos with the camera app, and lists the saved photos as a three-column thumbnail
 * grid. onCreate scales the layout by the screen factor and builds the grid.
 * afterConstructionPhotoBtnTapped reserves a MediaStore entry in mImageUri and starts the camera.
 * onActivityResult reads that image back, resizes it, saves it under the job's folder, raises the
 * photo count and progress status, and rebuilds the grid. The grid is cached in galleryLayout:
 * onPause clears it and sets it to null, so onResume's createGallery rebuilds it from the files on
 * disk and picks up photos deleted on the delete screen. constructionArray is changed in place and
 * handed to updateConstractionMap and writeProgressManagementFile.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nagasawa.constructionrecord.ImgResizeConstants;
import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.utility.NetworkCheck;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class AfterConstructionPictureActivity extends AppCompatActivity {

    // スケールサイズ
    private float scale;

    // カメラ撮影のリクエストコード
    private int REQUEST_CAPTURE_IMAGE;

    /**
     * Job record indexed by StartUpApplication constants such as type, customer, shop, name, id,
     * photo count and status; the count and status slots hold numeric strings that are parsed and
     * rewritten in place here.
     */
    private String[] constructionArray;

    // アプリケーション
    private StartUpApplication app;

    // 施工後写真送信枚数ラベル
    private TextView afterConstructionPictureNumberTextView;

    // 写真タイプ
    private String pictureType;

    // 実施日時フォーマット
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * MediaStore URI the camera writes into; it is set before the camera starts and saved in
     * onSaveInstanceState, so it survives a recreation of this activity while the camera is in
     * front, which onActivityResult depends on.
     */
    private Uri mImageUri;
    /** ギャラリー1列の要素数 */
    private static final int GARALLY_COLUMN_SIZE = 3;
    /**
     * A non-null value means the grid is built and createGallery returns at once; setting it back
     * to null is what forces the next createGallery to rebuild from disk.
     */
    private LinearLayout galleryLayout;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_construction_picture);

        // カメラ起動中に画面が作り直された場合は撮影先URIを戻す
        if(savedInstanceState != null){
            mImageUri = savedInstanceState.getParcelable("mImageUri");
        }

        // 画面サイズに対するスケールサイズ
        scale =  StartUpApplication.getScaleSize(getApplicationContext());

        // アプリケーションのインスタンスを取得
        app = (StartUpApplication)getApplication();

        // 施工情報
        constructionArray = app.getConstractionIdArray();

        // Any type other than inspection gets the after-construction label; the type is stored as
        // a numeric string, so a non-numeric value makes parseInt throw here.
        if(Integer.parseInt(constructionArray[StartUpApplication.CONSTRUCTION_TYPE]) != StartUpApplication.CONSTRUCTION_TYPE_INSPECTION){
            pictureType = "施工後写真";

        }else if(Integer.parseInt(constructionArray[StartUpApplication.CONSTRUCTION_TYPE]) == StartUpApplication.CONSTRUCTION_TYPE_INSPECTION){
            pictureType = "点検後写真";
        }

        // ヘッダタイトル
        TextView tv_title =  (TextView)findViewById(R.id.tv_title);
        tv_title.setText(pictureType +"の撮影");
        // getTextSize returns pixels, so multiplying by scale and setting the result in
        // COMPLEX_UNIT_PX scales the size from the layout directly, e.g. 40px at scale 1.5 becomes
        // 60px; because it multiplies the current value, running this code twice would scale
        // twice.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,  tv_title.getTextSize()*scale);

        // ショップ情報
        LinearLayout ll_shopInfo =  (LinearLayout)findViewById(R.id.ll_shopInfo);
        // This padding goes through StartUpApplication.calcSize, while the other views below cast
        // the scaled product to int directly.
        ll_shopInfo.setPadding( StartUpApplication.calcSize(ll_shopInfo.getPaddingLeft(), scale),
                                StartUpApplication.calcSize(ll_shopInfo.getPaddingTop(), scale),
                                StartUpApplication.calcSize(ll_shopInfo.getPaddingRight(), scale),
                                StartUpApplication.calcSize(ll_shopInfo.getPaddingBottom(), scale)
        );

        // 顧客名
        TextView tv_customerName =  (TextView)findViewById(R.id.tv_customerName);
        tv_customerName.setText(constructionArray[StartUpApplication.CUSTOMER_NAME]);
        tv_customerName.setTextSize(TypedValue.COMPLEX_UNIT_PX,  tv_customerName.getTextSize() * scale);

        // Margins and sizes are read from the existing LayoutParams, scaled and set back, which
        // requires the parent in the layout to be a LinearLayout for the cast to hold.
        LayoutParams tv_customerName_params = (LayoutParams) tv_customerName.getLayoutParams();
        tv_customerName_params.rightMargin = (int)(tv_customerName_params.rightMargin * scale);
        tv_customerName.setLayoutParams(tv_customerName_params);

        // ショップ名
        TextView tv_shopName =  (TextView)findViewById(R.id.tv_shopName);
        tv_shopName.setText(constructionArray[StartUpApplication.SHOP_NAME]);
        tv_shopName.setTextSize(TypedValue.COMPLEX_UNIT_PX,  tv_shopName.getTextSize() * scale);

        // 施工名
        TextView tv_construction_name =  (TextView)findViewById(R.id.tv_construction_name);
        tv_construction_name.setText(constructionArray[StartUpApplication.CONSTRUCTION_NAME]);
        tv_construction_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,  tv_construction_name.getTextSize() * scale);

        // プログレス部分
        LinearLayout ll_top =  (LinearLayout)findViewById(R.id.ll_top);
        ll_top.setPadding((int)(ll_top.getPaddingLeft()*scale),
                (int)(ll_top.getPaddingTop()*scale),
                (int)(ll_top.getPaddingRight()*scale),
                (int)(ll_top.getPaddingBottom()*scale));

        // 施工後写真送信枚数ラベルの表示
        LinearLayout ll_afterConstructionPictureNumber = (LinearLayout)findViewById(R.id.ll_afterConstructionPictureNumber);

        LinearLayout.LayoutParams ll_afterConstructionPictureNumber_params = (LinearLayout.LayoutParams) ll_afterConstructionPictureNumber.getLayoutParams();
        ll_afterConstructionPictureNumber_params.height = (int)(ll_afterConstructionPictureNumber_params.height*scale);
        ll_afterConstructionPictureNumber.setLayoutParams(ll_afterConstructionPictureNumber_params);

        afterConstructionPictureNumberTextView = (TextView)findViewById(R.id.tv_afterConstructionPictureNumber);
        // The count shown is the string stored in the job record, not a count of files on disk.
        afterConstructionPictureNumberTextView.setText(pictureType+"送信枚数："+ constructionArray[StartUpApplication.AFTER_CONSTRUCTION_PICTURE_NUMBER]+"枚");
        afterConstructionPictureNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, afterConstructionPictureNumberTextView.getTextSize() * scale);

        LinearLayout.LayoutParams afterConstructionPictureNumberTextView_params = (LinearLayout.LayoutParams) afterConstructionPictureNumberTextView.getLayoutParams();
        afterConstructionPictureNumberTextView_params.topMargin = (int)(afterConstructionPictureNumberTextView_params.topMargin * scale);
        afterConstructionPictureNumberTextView.setLayoutParams(afterConstructionPictureNumberTextView_params);

        // 施工後写真のエリア
        LinearLayout ll_after_construction_photo = (LinearLayout)findViewById(R.id.ll_after_construction_photo);
        LayoutParams ll_after_construction_photo_params = (LayoutParams) ll_after_construction_photo.getLayoutParams();
        ll_after_construction_photo_params.height = (int)(ll_after_construction_photo_params.height*scale);
        ll_after_construction_photo.setLayoutParams(ll_after_construction_photo_params);

        // 戻るボタン
        backLayout = (LinearLayout)findViewById(R.id.ll_back);
        backLayout.setPadding( (int)(backLayout.getPaddingLeft()*scale),
                (int)(backLayout.getPaddingTop()*scale),
                (int)(backLayout.getPaddingRight()*scale),
                (int)(backLayout.getPaddingBottom()*scale));

        LinearLayout bt_back = (LinearLayout)findViewById(R.id.bt_back);
        bt_back.setPadding((int)(bt_back.getPaddingLeft()*scale),
                (int)(bt_back.getPaddingTop()*scale),
                (int)(bt_back.getPaddingRight()*scale),
                (int)(bt_back.getPaddingBottom()*scale));

        ImageView backButton = (ImageView)findViewById(R.id.iv_back);
        LayoutParams iv_back_params = (LayoutParams) backButton.getLayoutParams();
        iv_back_params.width = (int)(iv_back_params.width*scale);
        iv_back_params.height = (int)(iv_back_params.height*scale);
        backButton.setLayoutParams(iv_back_params);

        LinearLayout ll_main =  (LinearLayout)findViewById(R.id.ll_main);
        LinearLayout.LayoutParams ll_main_params = (LinearLayout.LayoutParams) ll_main.getLayoutParams();
        ll_main_params.height = (int)(ll_main_params.height*scale);
        ll_main.setLayoutParams(ll_main_params);

        // 撮影した写真を表示する機能も設定
        createGallery();

        // フッターエリアを制御
        RelativeLayout ll_footer =  (RelativeLayout)findViewById(R.id.ll_footer);
        ll_footer.setPadding((int)(ll_footer.getPaddingLeft()*scale),
                (int)(ll_footer.getPaddingTop()*scale),
                (int)(ll_footer.getPaddingRight()*scale),
                (int)(ll_footer.getPaddingBottom()*scale));

        // 写真枠
        LinearLayout ll_photo =  (LinearLayout)findViewById(R.id.ll_photo);
        ll_photo.setPadding((int)(ll_photo.getPaddingLeft()*scale),
                (int)(ll_photo.getPaddingTop()*scale),
                (int)(ll_photo.getPaddingRight()*scale),
                (int)(ll_photo.getPaddingBottom()*scale));

        // カメラアイコン
        ImageView iv_photo = (ImageView)findViewById(R.id.iv_photo);
        LinearLayout.LayoutParams iv_photo_params = (LinearLayout.LayoutParams) iv_photo.getLayoutParams();
        iv_photo_params.width = (int)(iv_photo_params.width*scale);
        iv_photo_params.height = (int)(iv_photo_params.height*scale);
        iv_photo_params.rightMargin = (int)(iv_photo_params.rightMargin*scale);
        iv_photo.setLayoutParams(iv_photo_params);

        // 写真ラベル
        TextView tv_photo =  (TextView)findViewById(R.id.tv_photo);
        tv_photo.setTextSize(TypedValue.COMPLEX_UNIT_PX,  tv_photo.getTextSize()*scale);
    }

    // 撮影先URIの保存
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mImageUri", mImageUri);
    }

    // 写真撮影ボタン
    public void afterConstructionPhotoBtnTapped(View v){

        // ファイル名を作成
        String fileName = System.currentTimeMillis() + ".jpg";

        // ContentValuesオブジェクト生成
        ContentValues values = new ContentValues();
        // The title uses the current time in milliseconds; where the image is actually stored is
        // decided by the media provider on insert.
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // ContentResolverオブジェクト生成
        ContentResolver resolver = getContentResolver();

        // URI生成
        mImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // インテント作成
        Intent intent = new Intent();
        // With EXTRA_OUTPUT the camera writes the full image to mImageUri instead of returning
        // data in the result intent, which is why onActivityResult never reads its intent
        // parameter.
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

        // 画像のリクエストコード指定
        REQUEST_CAPTURE_IMAGE = 1;

        // インテント表示
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);

    }

    // カメラ作動後コールバック
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        // Stays null unless a photo was read back; the resize and save steps below test it before
        // running.
        Bitmap bitmap = null;

        // 写真が撮られた場合
        if(requestCode == 1 && resultCode == RESULT_OK) {

            // Uriの確認
            if (mImageUri == null) {
                // Uri無し
                Toast.makeText(AfterConstructionPictureActivity.this, "画像が取得できませんでした", Toast.LENGTH_LONG).show();
                return;
            }
            try {

                // Bitmap取得
                ContentResolver cr = getApplicationContext().getContentResolver();
                // Reads the full-size image that the camera wrote to mImageUri back through the
                // content resolver.
                InputStream is = cr.openInputStream(mImageUri);
                BufferedInputStream bis = new BufferedInputStream(is);

                // bitmapへ変換
                bitmap = BitmapFactory.decodeStream(bis);
                // decodeStream returns null instead of throwing when the data cannot be decoded,
                // and the null check below turns that into an error toast.
                is.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 画像が開けない・読めない場合は保存も件数の更新もしない
            if(bitmap == null){
                Toast.makeText(AfterConstructionPictureActivity.this, "画像が取得できませんでした", Toast.LENGTH_LONG).show();
                return;
            }
        }else if(resultCode == RESULT_CANCELED){
            // A cancelled capture leaves the count, status and grid unchanged.
            Toast.makeText(AfterConstructionPictureActivity.this, "写真撮影をキャンセルしました", Toast.LENGTH_LONG).show();
            return;

        }

        // ディレクトリの作成を行う
        app.createFile(StartUpApplication.FILETYPE_FOLDER, "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID]);
        // The job folder is created before its afterConstructionPicture subfolder; both the saved
        // photo path and createGallery's directory are built on this layout.
        app.createFile(StartUpApplication.FILETYPE_FOLDER, "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/afterConstructionPicture");

        // The longer side is stretched to longEdge and the shorter one to shortEdge, keeping
        // orientation but not the exact aspect ratio; square images take the portrait branch. The
        // file is named by capture time to the second, so Arrays.sort in createGallery orders
        // photos by time.
        if(bitmap != null){

            // 縦横比がbitmapに左右されない為、縦横比を判断する
            if(bitmap.getWidth() > bitmap.getHeight()){

                // 小さい方を短辺に
                bitmap = Bitmap.createScaledBitmap(bitmap, ImgResizeConstants.longEdge, ImgResizeConstants.shortEdge, false);

            }else{

                bitmap = Bitmap.createScaledBitmap(bitmap, ImgResizeConstants.shortEdge, ImgResizeConstants.longEdge, false);
            }

            // 写真のディレクトリとファイル名を生成
            String photoPathName = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/afterConstructionPicture"
                                    + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                                    + ".jpg";

            // ファイル保存
            app.createBitMapFile(photoPathName, bitmap);
        }

        // 保存完了のトーストを表示する
        Toast.makeText(AfterConstructionPictureActivity.this, pictureType+"が保存されました", Toast.LENGTH_LONG).show();

        // 施工後写真の送信枚数を更新
        constructionArray[StartUpApplication.AFTER_CONSTRUCTION_PICTURE_NUMBER] = String.valueOf((Integer.parseInt(constructionArray[StartUpApplication.AFTER_CONSTRUCTION_PICTURE_NUMBER])+1));
        // The count is parsed, incremented and stored back as a string, e.g. "2" becomes "3", and
        // the label is redrawn from it.
        afterConstructionPictureNumberTextView.setText(pictureType +"送信枚数："+ constructionArray[StartUpApplication.AFTER_CONSTRUCTION_PICTURE_NUMBER]+"枚");

        // 写真撮影をした為、進捗管理ファイルを更新
        constructionArray[StartUpApplication.AFTERCONSTRUCTIONPICTURE_STATUS] = "1";
        // Status "1" marks the after-photo step as done, and createGallery sets it back to "0"
        // when the folder is empty; the changed array is passed to the application and then
        // written out with the progress file.
        app.updateConstractionMap(constructionArray);

        // 進捗管理ファイルを上書きする
        app.writeProgressManagementFile();

        // 写真のディレクトリパス
        String filePath = getApplicationContext().getFilesDir().getPath()+"/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/afterConstructionPicture/";

        // Fileクラスのオブジェクト作成
        File dir = new File(filePath);

        // ファイルリストを取得
        File[] files = dir.listFiles();

        // Logs the number and names of saved photos to standard output.
        System.out.println("files.length:"+files.length);

        // 確認の為、取得したファイル名を表示する
        for(int i=0; i<files.length; i++) {
            System.out.println("写真" + (i+1) + ":" +files[i]);
        }

        // Galleryの動的作成を行う
        if(galleryLayout != null){

            // ギャラリーの要素を削除
            galleryLayout.removeAllViews();
            // Clearing and nulling galleryLayout lets the createGallery call below get past its
            // early return and rebuild the grid including the new photo.
            galleryLayout = null;
            // Requests a collection so the thumbnail bitmaps of the removed views can be reclaimed
            // before new ones are decoded.
            System.gc(); // ガベージコレクターを呼ぶ
        }

        // Galleryの生成
        createGallery();

    }

    // アクティビティ一時停止用(画面遷移),onResume時にまた呼ばれる。
    @Override
    protected void onPause() {
        super.onPause();

        // Dropping the grid when the screen is left, e.g. for the delete screen or the camera,
        // makes onResume rebuild it from disk so deleted photos disappear.
        if(galleryLayout != null){

                // ギャラリーの要素を削除
            galleryLayout.removeAllViews();
            galleryLayout = null;
            System.gc(); // ガベージコレクターを呼ぶ
        }
    }


    // ギャラリー復帰時、もしくはカメラ撮影後に呼ばれる。
    @Override
    protected void onResume(){
        // When returning from the camera, onActivityResult runs before this, so the grid is
        // already rebuilt and createGallery returns early.
        super.onResume();

        // Galleryの生成
        createGallery();

        // 画面遷移後に、施工後写真枚数に変動があるかも知れないので更新
        afterConstructionPictureNumberTextView.setText(pictureType+"送信枚数："+ constructionArray[StartUpApplication.AFTER_CONSTRUCTION_PICTURE_NUMBER]+"枚");
    }

    // ギャラリーの生成
    public void createGallery(){

        /** ギャラリー作成済みの場合は処理しない */
        if (galleryLayout != null) {
            // Keeps a built grid; callers must null galleryLayout first to force a rebuild.
            return;
        }

        /** 施工後写真ギャラリーレイアウトを取得 */
        galleryLayout = (LinearLayout)findViewById(R.id.gallery_layout);

        // 施工後写真ディレクトリのパス
        String photoPathName = "/"+constructionArray[StartUpApplication.CONSTRUCTION_ID]+"/afterConstructionPicture";

        // Photos live in the app's private files directory under the job id and
        // afterConstructionPicture, the same path onActivityResult saves to.
        String filePath = getApplicationContext().getFilesDir().getPath() + photoPathName;

        // Fileクラスのオブジェクト作成
        File dir = new File(filePath);

        // ファイルリストを取得
        File[] files = dir.listFiles();

        // The layout comes from the view tree, so after galleryLayout was nulled it can still hold
        // rows from an earlier build; these are removed before new ones are added.
        if (galleryLayout.getChildCount() > 0){
            // 既存の要素を削除
            galleryLayout.removeAllViews();
        }

        // 撮影済み写真が無い場合
        if(files == null || files.length == 0){

            galleryLayout.removeAllViews();

            // 写真無しの画像を貼り付ける
            ImageView photo = new ImageView(this);
            // With no photos a single placeholder image, 600 by 600 scaled pixels and centered,
            // fills the gallery area.
            photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_image));
            LinearLayout.LayoutParams empty_params = new LinearLayout.LayoutParams((int)(600*scale), (int)(600*scale));
            empty_params.weight = 1;
            empty_params.gravity = Gravity.CENTER;
            photo.setLayoutParams(empty_params);

            // ギャラリーレイアウトに追加
            galleryLayout.addView(photo);

            // 施工後写真を撮影していない為、進捗管理ファイルを更新
            constructionArray[StartUpApplication.AFTERCONSTRUCTIONPICTURE_STATUS] = "0";
            // Resetting status to "0" and rewriting the progress file means deleting the last
            // photo undoes the after-photo step.
            app.updateConstractionMap(constructionArray);

            // 進捗管理ファイルを上書きする
            app.writeProgressManagementFile();

        }else{

            // ファイルをソートする
            Arrays.sort(files);

            /** ギャラリー1列分 */
            LinearLayout[] layouts = null;

            // 写真枚数の列を作成（１列あたり,値）
            /*
               3枚に満たない場合には空レイアウトで処理
               3の倍数、1〜2の処理
            */
            if (files.length % GARALLY_COLUMN_SIZE == 0) {

                // Rows are files.length divided by three, rounded up: 6 files give 2 rows, 7 files
                // give 2 + 1 = 3.
                layouts = new LinearLayout[files.length / GARALLY_COLUMN_SIZE];

            } else if (files.length % GARALLY_COLUMN_SIZE != 0) {

                layouts = new LinearLayout[(files.length / GARALLY_COLUMN_SIZE) + 1];

            } else {

                layouts = new LinearLayout[0];
            }

            for (int i = 0; i < layouts.length; i++) {
                layouts[i] = new LinearLayout(this);
                layouts[i].setOrientation(LinearLayout.HORIZONTAL);
            }

            // 現在位置(行)
            int currentRow = 0;

            // 現在位置(列)
            int currentColumn = 1;

            // i counts from 1 so that i % 3 == 0 marks the last photo of a row, and the file index
            // is i - 1. currentRow and the 1-based currentColumn choose margins so neighbouring
            // tiles share one 5px gap: only the first row gets a top margin and only the first
            // column a left margin, and these 5px margins are not scaled.
            for (int i = 1; i <= files.length; i++) {

                // 写真表示のレイアウト
                ImageView photo = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(200*scale), (int)(200*scale));
                params.weight = 1;

                /** 写真表示左上[最初の行・最初の列]の隙間調整 */
                if (currentRow == 0 && currentColumn == 1) {
                    params.setMargins(5, 5, 5, 5);

                    /** 写真表示上面[最初の行]の隙間調整 */
                } else if (currentRow == 0 && currentColumn > 1) {
                    params.setMargins(0, 5, 5, 5);

                    /** 写真表示左面[最初の列]の隙間調整 */
                } else if (currentRow > 0 && currentColumn == 1) {
                    params.setMargins(5, 0, 5, 5);

                    /** 写真右面下面、下面の隙間調整 */
                } else if (currentRow > 0 && currentColumn > 1) {
                    params.setMargins(0, 0, 5, 5);
                }

                photo.setLayoutParams(params);
                photo.setScaleType(ScaleType.FIT_XY);

                // 画像処理
                BitmapFactory.Options imgOptions = new BitmapFactory.Options();
                // Decoding at 1/16 of the width and height keeps thumbnail memory small, e.g. a
                // 1600x1200 file decodes to about 100x75.
                imgOptions.inSampleSize = 16; // 1/16に縮小する
                Bitmap bitmap = BitmapFactory.decodeFile(files[(i-1)].getPath(), imgOptions);

                // 縦横幅を取得
                int rWidth = bitmap.getWidth();
                int rHeight = bitmap.getHeight();

                // Crops the centred square, e.g. for 100x75 rSub = (100 - 75) / 2 = 12, keeping x
                // from 12 to 86 at the full height of 75; square images are kept as they are.
                if(rWidth > rHeight){
                    // 幅＞高さ

                    // 左右からカットし四角にする
                    int rSub = (rWidth-rHeight)/2;
                    bitmap = Bitmap.createBitmap(bitmap, rSub, 0, rHeight, rHeight);

                }else if(rWidth < rHeight){
                    // 幅＜高さ

                    // 上下からカットし四角にする
                    int rSub = (rHeight-rWidth)/2;
                    bitmap = Bitmap.createBitmap(bitmap, 0, rSub, rWidth, rWidth);
                }

                photo.setImageBitmap(bitmap);

                // クリックイベント登録
                photo.setTag(files[(i-1)].getName());
              // The file name stored in the tag tells the delete screen which photo was tapped,
              // and photoType passes the subfolder name.
              photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        /** 施工写真削除確認画面へ遷移する */
                        Intent intent = new Intent(getBaseContext(),DeleteConstructionPictureActivity.class);
                        intent.putExtra("clickPhotoName", v.getTag().toString());
                        intent.putExtra("photoType", "afterConstructionPicture");
                        startActivity(intent);

                    }
                });

                // Tiles go into the current row; the rows are only attached to galleryLayout after
                // all tiles and padding are in place.
                layouts[currentRow].addView(photo);

                /** 行が埋まった場合は次の行に移る */
                if (i % GARALLY_COLUMN_SIZE == 0) {
                    // After every third photo the row advances and the column resets to 1.
                    currentRow++;
                    currentColumn = 1;
                } else {
                    currentColumn++;
                }
            }

            // 最終列にに空白レイアウトを追加して分量を3つにする
            int lastColumnSize = GARALLY_COLUMN_SIZE - layouts[layouts.length -1].getChildCount();
            // Pads the last row with transparent tiles of the same size and weight so its photos
            // line up with the columns above, e.g. 7 photos leave 1 in the last row and 2 blanks
            // are added, while a full row gets none.
            for (int j = 0; j < lastColumnSize; j++) {

                ImageView photo = new ImageView(this);
                photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transparent));
                LinearLayout.LayoutParams empty_params = new LinearLayout.LayoutParams((int)(200*scale), (int)(200*scale));
                empty_params.weight = 1;
                photo.setLayoutParams(empty_params);
                photo.setScaleType(ScaleType.FIT_XY);
                layouts[layouts.length -1].addView(photo);
            }

            // メインレイアウトに各列を加える
            for (LinearLayout layout : layouts) {
                galleryLayout.addView(layout);
            }
        }
    }

    // 次へボタン
    public void onNextBtnTapped(View v){
        // With a network connection the send-preparation screen opens, otherwise the no-network
        // screen.
        if(NetworkCheck.networkCheck(getApplicationContext())){
            Intent intent = new Intent(this, PreparingToSendDataActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, NotConnectedNetworkActivity.class);
            startActivity(intent);
        }
    }

    // 戻るボタン
    public void onBackBtnTapped(View v){
        // Goes back by starting the registration base screen as a new activity rather than
        // finishing this one.
        Intent intent = new Intent(this, BaseOfRegistrationActivity.class);
        startActivity(intent);
    }

    // 物理キーの無効化
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the ACTION_DOWN of the back key is consumed, so the press never starts the default
        // back handling; its ACTION_UP and all other keys go through the normal dispatch.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }
}
