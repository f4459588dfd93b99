/*
 * Shows the before-construction photo screen, or the before-inspection one, for the construction
 * picked in the application-wide list, and resizes its XML layout by a device scale factor. The
 * capture button reserves a MediaStore entry and starts the camera. onActivityResult decodes that
 * image, resizes it, saves it as a timestamped jpg in the construction's folder, raises the count
 * and status in the shared constructionArray, writes the progress file and rebuilds the gallery.
 * galleryLayout doubles as a built flag: onPause clears it and sets it to null, and onResume
 * rebuilds the gallery from the files on disk. Tapping a thumbnail opens the delete screen with
 * that file's name.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nagasawa.constructionrecord.ImgResizeConstants;
import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class BeforeConstructionPictureActivity extends AppCompatActivity {

    //各レイアウト
    private LinearLayout backLayout;
    /**
     * Null means the gallery has not been built. createGallery returns at once while this is
     * non-null, so any rebuild must first remove its children and set it to null.
     */
    private LinearLayout galleryLayout;

    //送信枚数表示テキストビュー
    private TextView beforeConstructionPictureNumberTextView;

    //アプリ全般格納クラス
    private StartUpApplication app;

    //工事一覧表の選択位置下位要素
    private String[] constructionArray;

    //日付
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    //画像処理用
    private Uri mImageUri;
    /**
     * Set to 1 just before startActivityForResult, but onActivityResult compares the request code
     * with the literal 1, not with this field.
     */
    private  int REQUEST_CAPTURE_IMAGE;

    //拡大縮小率
    private float scale;

    //ギャラリーの列数
    private final static int GARALLY_COLUMN_SIZE = 3;

    //撮影タイプ
    private String pictureType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes are read from the inflated XML and then multiplied by scale, so each adjustment
        // must run only once per created view tree.
        setContentView(R.layout.activity_before_construction_picture);

        //カメラ起動中に画面が作り直された場合は撮影先URIを戻す
        if (savedInstanceState != null) {
            // The camera writes into mImageUri, so the URI must survive recreation of this
            // activity while the camera is in front. Without it onActivityResult would find null
            // and show the failure toast.
            mImageUri = savedInstanceState.getParcelable("mImageUri");
        }

        //基準端末のサイズに合わせた拡大縮小率の設定（フォント・幅・高さ）
        scale = StartUpApplication.getScaleSize(getApplicationContext());

        //アプリ全般格納クラスのキャスト
        app = (StartUpApplication) getApplication();

        //工事一覧表の選択位置下位要素の取得と格納
        constructionArray = app.getConstractionIdArray();

        //写真タイプの取得
        if(Integer.parseInt(constructionArray[StartUpApplication.CONSTRUCTION_TYPE]) != StartUpApplication.CONSTRUCTION_TYPE_INSPECTION){
            // Any construction type other than inspection gets the before-construction label.
            // Integer.parseInt throws NumberFormatException if the stored field is not a number.
            pictureType = "施工前写真";
        }else if(Integer.parseInt(constructionArray[StartUpApplication.CONSTRUCTION_TYPE]) == StartUpApplication.CONSTRUCTION_TYPE_INSPECTION){
            pictureType = "点検前写真";
        }

        //タイトルテキスト位置合わせ
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        // The title is built from pictureType, so pictureType must be set before this point.
        titleText.setText(pictureType + "の撮影");
        // getTextSize returns pixels, so the size is set back in COMPLEX_UNIT_PX to keep the unit
        // the same. For example, 40px at scale 1.5 becomes 60px, and no sp density is applied a
        // second time.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getTextSize() * scale);

        //店舗情報エリア（LinearLayout）の内余白設定
        LinearLayout shopInfoLayout = (LinearLayout) findViewById(R.id.ll_shopInfo);
        shopInfoLayout.setPadding(
                StartUpApplication.calcSize(shopInfoLayout.getPaddingLeft(), scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingTop(), scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingRight(), scale),
                StartUpApplication.calcSize(shopInfoLayout.getPaddingBottom(), scale)
        );

        //お客様名表示の位置合わせ
        TextView customerName = (TextView) findViewById(R.id.tv_customerName);
        // The customer, shop and construction names come straight from fixed indexes of
        // constructionArray.
        customerName.setText(constructionArray[StartUpApplication.CUSTOMER_NAME]);
        customerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, customerName.getTextSize() * scale);
        LinearLayout.LayoutParams customerNameLayoutParams = (LinearLayout.LayoutParams) customerName.getLayoutParams();
        // The int cast truncates toward zero. A margin of 15 at scale 0.9 gives 13.5, which
        // becomes 13.
        customerNameLayoutParams.rightMargin = (int) (customerNameLayoutParams.rightMargin * scale);
        customerName.setLayoutParams(customerNameLayoutParams);

        //店舗名表示の位置合わせ
        TextView shopName = (TextView) findViewById(R.id.tv_shopName);
        shopName.setText(constructionArray[StartUpApplication.SHOP_NAME]);
        shopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, shopName.getTextSize() * scale);

        //工事名表示の位置合わせ
        TextView constructionName = (TextView) findViewById(R.id.tv_construction_name);
        constructionName.setText(constructionArray[StartUpApplication.CONSTRUCTION_NAME]);
        constructionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, constructionName.getTextSize() * scale);

        //店舗情報表示エリアの内余白設定
        LinearLayout shopLayout = (LinearLayout) findViewById(R.id.ll_top);
        shopLayout.setPadding(
                (int) (shopLayout.getPaddingLeft() * scale),
                (int) (shopLayout.getPaddingTop() * scale),
                (int) (shopLayout.getPaddingRight() * scale),
                (int) (shopLayout.getPaddingBottom() * scale)
        );

        //送信枚数エリアサイズ設定
        LinearLayout beforeConstructionPictureNumberLayout = (LinearLayout) findViewById(R.id.ll_beforeConstructionPictureNumber);
        LinearLayout.LayoutParams beforeConstructionPictureNumberLayoutParams = (LinearLayout.LayoutParams) beforeConstructionPictureNumberLayout.getLayoutParams();
        beforeConstructionPictureNumberLayoutParams.height = (int) (beforeConstructionPictureNumberLayoutParams.height * scale);
        beforeConstructionPictureNumberLayout.setLayoutParams(beforeConstructionPictureNumberLayoutParams);

        //送信枚数表示部分の位置合わせ
        beforeConstructionPictureNumberTextView = (TextView) findViewById(R.id.tv_beforeConstructionPictureNumber);
        // The count is shown exactly as stored in constructionArray. onActivityResult and onResume
        // rebuild this same text.
        beforeConstructionPictureNumberTextView.setText(pictureType + "送信枚数：" + constructionArray[StartUpApplication.BEFORE_CONSTRUCTION_PICTURE_NUMBER] + "枚");
        beforeConstructionPictureNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, beforeConstructionPictureNumberTextView.getTextSize() * scale);
        LinearLayout.LayoutParams beforeConstructionPictureNumberTextViewLayoutParams = (LinearLayout.LayoutParams) beforeConstructionPictureNumberTextView.getLayoutParams();
        beforeConstructionPictureNumberTextViewLayoutParams.topMargin = (int) (beforeConstructionPictureNumberTextViewLayoutParams.topMargin * scale);
        beforeConstructionPictureNumberTextView.setLayoutParams(beforeConstructionPictureNumberTextViewLayoutParams);

        //施工前写真エリアの縦幅設定
        LinearLayout beforeConstructionPhotoLayout = (LinearLayout) findViewById(R.id.ll_before_construction_photo);
        LinearLayout.LayoutParams beforeConstructionPhotoLayoutParams = (LinearLayout.LayoutParams) beforeConstructionPhotoLayout.getLayoutParams();
        beforeConstructionPhotoLayoutParams.height = (int) (beforeConstructionPhotoLayoutParams.height * scale);
        beforeConstructionPhotoLayout.setLayoutParams(beforeConstructionPhotoLayoutParams);

        //backLayoutの内余白を設定
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setPadding(
                (int) (backLayout.getPaddingLeft() * scale),
                (int) (backLayout.getPaddingTop() * scale),
                (int) (backLayout.getPaddingRight() * scale),
                (int) (backLayout.getPaddingBottom() * scale)
        );

        //backボタン（LinearLayout）の内余白設定
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.bt_back);
        backBtn.setPadding(
                (int) (backBtn.getPaddingLeft() * scale),
                (int) (backBtn.getPaddingTop() * scale),
                (int) (backBtn.getPaddingRight() * scale),
                (int) (backBtn.getPaddingBottom() * scale)
        );

        //backImage(ImageView)のサイズ変更
        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        LinearLayout.LayoutParams backImageParams = (LinearLayout.LayoutParams) backImage.getLayoutParams();
        backImageParams.width = (int) (backImageParams.width * scale);
        backImageParams.height = (int) (backImageParams.height * scale);
        backImage.setLayoutParams(backImageParams);

        //レイアウト全面の高さ（LinearLayout）の位置合わせ
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        LinearLayout.LayoutParams mainLayoutParams = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayoutParams.height = (int) (mainLayoutParams.height * scale);
        mainLayout.setLayoutParams(mainLayoutParams);

        //ギャラリーの作成
        createGallery();

        //RelativeLayoutの内部余白設定
        RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.ll_footer);
        footerLayout.setPadding(
                (int) (footerLayout.getPaddingLeft() * scale),
                (int) (footerLayout.getPaddingTop() * scale),
                (int) (footerLayout.getPaddingRight() * scale),
                (int) (footerLayout.getPaddingBottom() * scale)
        );

        //LineareLayoutの内部余白設定
        LinearLayout photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
        photoLayout.setPadding(
                (int) (photoLayout.getPaddingLeft() * scale),
                (int) (photoLayout.getPaddingTop() * scale),
                (int) (photoLayout.getPaddingRight() * scale),
                (int) (photoLayout.getPaddingBottom() * scale)
        );

        //ImageViewのサイズと余白設定
        ImageView photoImage = (ImageView) findViewById(R.id.iv_photo);
        LinearLayout.LayoutParams photoImageLayoutParams = (LinearLayout.LayoutParams) photoImage.getLayoutParams();
        photoImageLayoutParams.width = (int) (photoImageLayoutParams.width * scale);
        photoImageLayoutParams.height = (int) (photoImageLayoutParams.height * scale);
        photoImageLayoutParams.rightMargin = (int) (photoImageLayoutParams.rightMargin * scale);
        photoImage.setLayoutParams(photoImageLayoutParams);

        //TeextViewの文字サイズ設定
        TextView photoTextView = (TextView) findViewById(R.id.tv_photo);
        photoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,photoTextView.getTextSize() * scale);
    }

    //撮影先URIの保存
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putParcelable("mImageUri", mImageUri);
    }

    //撮影ボタンをタップした場合
    public void beforeConstructionPhotoBtnTapped(View view) {
        //保存先の情報の作成
        ContentValues values1 = new ContentValues();
        //画像タイプはjpeg形式で保存
        values1.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        //カメラで撮影した画像を格納するuri
        mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values1);
        //カメラのアクティビティ作成
        Intent intent =  new Intent();
        // ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT makes the camera app write the full image to
        // mImageUri. For that reason onActivityResult reads the URI and ignores the returned
        // Intent.
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        //コールバック
        REQUEST_CAPTURE_IMAGE = 1;
        // The result arrives in onActivityResult with requestCode 1.
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bmp stays null unless the request-1, RESULT_OK branch decodes an image.
        Bitmap bmp = null;

        // Only a successful capture for request 1 decodes the image. A failed decode or a null URI
        // returns early, before any folder, file, count or status is touched.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK ) {
            if(mImageUri == null) {
                Toast.makeText(this, "画像が取得できませんでした", Toast.LENGTH_LONG).show();
                return;
            }
            //Android端末に保存してある写真を直接読み込むとサイズ大きいためリサイズ処理をしたいの対応
            InputStream is = null;
            try {
                ContentResolver cr = getApplicationContext().getContentResolver();
                is = cr.openInputStream(mImageUri);
                // decodeStream returns null when the data cannot be decoded. The null check below
                // then stops processing.
                bmp = BitmapFactory.decodeStream(new BufferedInputStream(is));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 画像が開けない・読めない場合は保存も件数の更新もしない
            if(bmp == null) {
                Toast.makeText(this, "画像が取得できませんでした", Toast.LENGTH_LONG).show();
                return;
            }
            // Logs the decoded size before resizing.
            Log.d("写真サイズ横",String.valueOf(bmp.getWidth()));
            Log.d("写真サイズ縦",String.valueOf(bmp.getHeight()));

        } else if(resultCode == Activity.RESULT_CANCELED){
            //カメラのキャンセルボタンがタップされた場合のメッセージ
            Toast.makeText(this, "写真撮影をキャンセルしました", Toast.LENGTH_LONG).show();
            // A cancelled capture leaves the count, status and gallery unchanged.
            return;
        }

        //フォルダの存在済み、非存在チェック
        app.createFile(StartUpApplication.FILETYPE_FOLDER, "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID]);
        // The construction folder is created before its beforeConstructionPicture subfolder,
        // parent first.
        app.createFile(StartUpApplication.FILETYPE_FOLDER, "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/beforeConstructionPicture");

        //Bitmapファイルの作成
        if(bmp != null) {
            // Width greater than height goes to longEdge by shortEdge. A square image falls into
            // the portrait branch. The source aspect ratio is not preserved, and filter=false
            // scales without bilinear filtering. The file name uses yyyyMMddHHmmss, so sorting
            // names in text order also sorts them in time order, which createGallery relies on.
            Bitmap resizeBmp;

            //リサイズ
            if (bmp.getWidth() > bmp.getHeight()) {
                //横向き
                resizeBmp = Bitmap.createScaledBitmap(bmp, ImgResizeConstants.longEdge, ImgResizeConstants.shortEdge, false);
            } else {
                //縦向き
                resizeBmp = Bitmap.createScaledBitmap(bmp, ImgResizeConstants.shortEdge, ImgResizeConstants.longEdge, false);
            }

            //ファイル保存
            app.createBitMapFile("/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/beforeConstructionPicture/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg", resizeBmp);


        }

        //完了メッセージの表示
        Toast.makeText(this, pictureType + "が保存されました", Toast.LENGTH_LONG).show();

        //送信枚数情報の更新とテキストへの代入
        constructionArray[StartUpApplication.BEFORE_CONSTRUCTION_PICTURE_NUMBER] = String.valueOf(Integer.parseInt(constructionArray[StartUpApplication.BEFORE_CONSTRUCTION_PICTURE_NUMBER]) + 1);
        // The count is stored as a string, so it is parsed, incremented and stored back. For
        // example, "2" becomes "3".
        beforeConstructionPictureNumberTextView.setText(pictureType + "送信枚数：" + constructionArray[StartUpApplication.BEFORE_CONSTRUCTION_PICTURE_NUMBER] + "枚");

        //進捗管理ファイルの更新と保存
        constructionArray[StartUpApplication.BEFORECONSTRUCTIONPICTURE_STATUS] = "1";
        // Status "1" marks that photos exist, and createGallery resets it to "0" when the folder
        // is empty. The map is updated before the progress file is written, so the file holds the
        // new values.
        app.updateConstractionMap(constructionArray);
        app.writeProgressManagementFile();

        //写真ギャラリーの再描画
        if(galleryLayout != null){
            // Clearing and nulling lets the createGallery call below rebuild instead of returning
            // early. On Android, onPause runs when the camera starts and onResume runs after
            // onActivityResult. So here galleryLayout is usually already null, createGallery
            // builds the gallery, and the later onResume call returns at its null check.
            galleryLayout.removeAllViews();
            galleryLayout = null;

            //ガベコレ
            System.gc();
        }

        //ギャラリーの作成
        createGallery();
    }

    //単独でのonPause
    @Override
    protected void onPause() {
        // Dropping the thumbnails while another screen is in front frees their bitmaps. onResume
        // rebuilds them from the folder's current file list.
        super.onPause();

        //ギャラリー部分の除去
        if(galleryLayout != null){
            galleryLayout.removeAllViews();
            galleryLayout = null;

            //ガベコレ
            System.gc();
        }


    }

    //単独でのonResume
    @Override
    protected void onResume() {
        // Rebuilds the gallery if onPause cleared it, and redisplays the count from
        // constructionArray's current value.
        super.onResume();

        //ギャラリーの作成
        createGallery();

        //テキストの設定
        beforeConstructionPictureNumberTextView.setText(pictureType + "送信枚数：" + constructionArray[StartUpApplication.BEFORE_CONSTRUCTION_PICTURE_NUMBER] + "枚");
    }

    //ギャラリーの作成
    public void createGallery(){
        //すでにある場合は何もしない
        if(galleryLayout != null){
            // The gallery is already built, so nothing is reread from disk.
            return;
        }
        //ギャラリーの表示
        galleryLayout = (LinearLayout)findViewById(R.id.gallery_layout);

        //写真詳細ファイルのパス
        String photoFullPath = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/beforeConstructionPicture";
        String photoFilePath;
        // The folder is resolved under the app's files directory, with the same
        // "/<id>/beforeConstructionPicture" suffix used when saving.
        photoFilePath = getApplicationContext().getFilesDir().getPath() + photoFullPath;
        final File photoFile = new File(photoFilePath);
        // listFiles returns null when the directory does not exist or is not a directory. Both
        // null and an empty array lead to the placeholder branch.
        final File[] photoFiles = photoFile.listFiles();

        //ギャラリーの中身の削除
        //一覧表を開いたときにここの時点で写真の枚数が表示されている場合（写真が保存されている場合）
        if(galleryLayout.getChildCount() > 0){
            // findViewById returns the same view object each time, so children from an earlier
            // build would otherwise pile up.
            galleryLayout.removeAllViews();
        }

        //ファイルがない場合
        if (photoFiles == null || photoFiles.length == 0) {
            //表示を「写真がありません」というものにする
            ImageView tempImage = new ImageView(this);
            // A single placeholder of 600*scale square is shown. Every build of an empty gallery
            // also sets the status to "0" and rewrites the progress file, and that includes each
            // onResume.
            tempImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_image));
            // The placeholder size is 600 pixels multiplied by scale. At scale 0.5 that gives 300
            // by 300.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (600 * scale), (int) (600 * scale));
            params.weight = 1.0F;
            params.gravity = Gravity.CENTER;
            tempImage.setLayoutParams(params);

            //ギャラリーに追加する
            galleryLayout.addView(tempImage);
            //写真の状態を保存
            constructionArray[StartUpApplication.BEFORECONSTRUCTIONPICTURE_STATUS] = "0";
            //Mapを更新する
            app.updateConstractionMap(constructionArray);
            //進捗管理ファイルに書き込む
            app.writeProgressManagementFile();

        } else {
            //表示する行数をセット
            int haveRow = photoFiles.length % GARALLY_COLUMN_SIZE;
            // The row count is the ceiling of length / 3. For 7 photos, 7 % 3 = 1, so 7 / 3 = 2
            // plus one gives 3 rows. For 6 photos the remainder is 0, so there are 2 rows.
            int mainRow = 0;
            if (haveRow == 0) {
                //割り切れる場合を想定
                mainRow = photoFiles.length / GARALLY_COLUMN_SIZE;
            } else if (haveRow != 0) {
                //枚数が超過している場合も想定
                mainRow = photoFiles.length / GARALLY_COLUMN_SIZE;
                mainRow++;
            }
            //日付順に改めてソート
            Arrays.sort(photoFiles);
            //行ごとにLinearに情報をインスタンス化
            LinearLayout[] rows = new LinearLayout[mainRow];
            // photoFiles has just been sorted by File.compareTo, which compares pathnames. With
            // the timestamp names this puts the oldest photo first.
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new LinearLayout(this);
                rows[i].setOrientation(LinearLayout.HORIZONTAL);
            }

            //各行にImageViewを加えていく
            int row = 0;
            // column is the 1-based position inside the current row. It picks the margins and
            // resets to 1 whenever row advances.
            int column = 1;
            // The counter starts at 1 so that i % GARALLY_COLUMN_SIZE == 0 marks every third photo
            // and moves to the next row. For 7 photos the rows are 0,0,0,1,1,1,2.
            for (int i = 1; i <= photoFiles.length; i++) {
                //ImageViewを生成・レイアウト
                ImageView photo = new ImageView(this);
                LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams((int) (200 * scale), (int) (200 * scale));
                photoParams.weight = 1.0F;
                //マージンの設定
                if(row == 0 && column == 1){
                    // Only the first row gets a top margin and only the first column gets a left
                    // margin, so neighbouring cells are separated by one 5px gap. These margins
                    // are raw pixels and are not multiplied by scale.
                    photoParams.setMargins(5,5,5,5);
                }else if(row == 0 && column > 1){
                    photoParams.setMargins(0,5,5,5);
                }else if(row > 0 && column == 1){
                    photoParams.setMargins(5,0,5,5);
                }else if(row > 0 && column > 1){
                    photoParams.setMargins(0,0,5,5);
                }
                photo.setLayoutParams(photoParams);
                photo.setScaleType(ImageView.ScaleType.FIT_XY);

                //Bitmapのインスタンス化
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 16 decodes at 1/16 of the width and height, or 1/256 of the pixels,
                // which is enough for a 200*scale thumbnail.
                options.inSampleSize = 16;
                Bitmap photoBitmap = BitmapFactory.decodeFile(photoFiles[i - 1].getPath(), options);

                //Bitmap画像が縦長、横長の場合の対応
                int tempWidth = photoBitmap.getWidth();
                int tempHeight = photoBitmap.getHeight();

                if (tempWidth > tempHeight) {
                    //横長
                    int differenceWidth = (tempWidth - tempHeight) / 2;
                    // A landscape image is cropped to a centred square. For example, 60x45 gives
                    // (60-45)/2 = 7, so the crop starts at x=7 and is 45 by 45.
                    photoBitmap = Bitmap.createBitmap(photoBitmap, differenceWidth, 0, tempHeight, tempHeight);
                } else if (tempWidth < tempHeight) {
                    //縦長
                    int differenceHeight = (tempHeight - tempWidth) / 2;
                    // A portrait image is cropped the same way on the vertical axis. A square
                    // image skips both branches.
                    photoBitmap = Bitmap.createBitmap(photoBitmap, 0, differenceHeight, tempWidth, tempWidth);
                }

                //画像を設定し、ファイル名をタグに指定します
                photo.setImageBitmap(photoBitmap);
                // The tag holds only the file name. Each listener reads it from its own view, so a
                // tap sends that photo's name.
                photo.setTag(photoFiles[i - 1].getName());

                //写真タップ時処理を記述
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the delete screen. When the user returns, onResume rereads the
                        // folder.
                        Intent intent = new Intent(getBaseContext(), DeleteConstructionPictureActivity.class);

                        //写真の名前を別のクラスへ持っていく
                        intent.putExtra("clickPhotoName", v.getTag().toString());
                        // "beforeConstructionPicture" matches the name of the folder the photos
                        // are saved in.
                        intent.putExtra("photoType", "beforeConstructionPicture");

                        //遷移先のクラスを指定して遷移する
                        startActivity(intent);
                    }
                });

                //写真をLinearLayoutに加えていく
                rows[row].addView(photo);

                column++;

                //3枚めの場合
                if (i % GARALLY_COLUMN_SIZE == 0) {
                    // After every third photo the next one goes to a new row. The counter starts
                    // at 1 so that this check lines up with the row boundaries.
                    row++;
                    column = 1;
                }
            }

            //空のImageViewを追加
            int availableSpaces = GARALLY_COLUMN_SIZE - rows[rows.length - 1].getChildCount();
            // The last row is padded with transparent images up to 3 cells, so the weights give
            // every cell the same width. For 7 photos the last row has 1 child, so 2 are added.
            // For 6 photos none are added.
            for(int i = 0; i < availableSpaces; i++){
                //ImageViewを生成
                ImageView tempImage = new ImageView(this);
                tempImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.transparent));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (200 * scale), (int) (200 * scale));
                params.weight = 1.0F;
                tempImage.setLayoutParams(params);
                tempImage.setScaleType(ImageView.ScaleType.FIT_XY);

                //各行にImageViewを格納します
                rows[rows.length - 1].addView(tempImage);
            }

            //最後にギャラリーに各行のImageViewを格納します
            for(LinearLayout row2 : rows){
                // Rows are added only after they are filled, in top-to-bottom order.
                galleryLayout.addView(row2);
            }
        }
    }

    //backボタンをタップした場合
    public void onBackBtnTapped(View view) {
        // Starts BaseOfRegistrationActivity. This activity is not finished here.
        Intent intent = new Intent(this, BaseOfRegistrationActivity.class);
        startActivity(intent);
    }

    //バックキーの動作
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // A back key press is consumed by returning true, so the system back action does not run.
        // All other key events go to the default handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:

                    //バックキー無効
                    return true;
            }
        }

        //上記以外のキーの場合イベント処理
        return super.dispatchKeyEvent(event);
    }
}
