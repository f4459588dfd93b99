/*
 * Shows the details of the site chosen earlier, starts an external camera app to take a photo, and
 * keeps a three-column thumbnail gallery of the photos stored in the site's folder in app-private
 * storage. The photo button inserts a MediaStore row and hands its URI to the camera.
 * onActivityResult reads that URI back, rescales the picture and saves it under <site
 * id>/underConstructionPicture. It then raises the count and sets the saved flag in the site array
 * held by the application object, and rebuilds the gallery. The gallery is torn down in onPause
 * and rebuilt in onResume, and createGallery does nothing while galleryLayout is non-null, so
 * every rebuild must null that field first.
 */
package com.example.nagasawa.constructionrecord.activity;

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

public class UnderConstructionPictureActivity extends AppCompatActivity {

    // 画像ギャラリーのカラム数
    private static final int GARALLY_COLUMN_SIZE = 3;

    private LinearLayout galleryLayout; // ギャラリー

    // 撮影した画像のURI
    private Uri mImageUri;
    /**
     * Label chosen in onCreate from the site type; it prefixes the title, the count text and the
     * saved toast.
     */
    private String pictureType;

    /**
     * Obtained from the application object; this screen writes the picture count and the saved
     * flag into this same reference and then passes it back through updateConstractionMap.
     */
    private String[] constructionArray; // 現場情報

    private StartUpApplication app;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    // リクエストコードを設定
    private int REQUEST_CAPTURE_IMAGE;

    private LinearLayout backLayout;
    private TextView underConstructionPictureNumberTextView;

    /**
     * Multiplier from StartUpApplication.getScaleSize; the layout sizes, paddings and text sizes
     * below are multiplied by it, e.g. a 200px thumbnail becomes 300px at scale 1.5.
     */
    private float scale; // 画面密度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_under_construction_picture);

        // カメラ起動中に画面が作り直された場合は撮影先URIを戻す
        if (savedInstanceState != null) {
            // Without this, a recreation while the camera is open would leave mImageUri null, and
            // onActivityResult would report the photo as unreadable.
            mImageUri = savedInstanceState.getParcelable("mImageUri");
        }

        // 各ボタンのサイズ変更
        scale = StartUpApplication.getScaleSize(getApplicationContext());

        app = ((StartUpApplication) this.getApplication());
        // Must be loaded before the type check and the text fields below, which index into it with
        // the StartUpApplication constants; the type entry is parsed as an int, so a non-numeric
        // value there throws.
        constructionArray = app.getConstractionIdArray();

        // 種別が5の場合は点検中写真
        if (Integer.parseInt(constructionArray[StartUpApplication.CONSTRUCTION_TYPE]) != StartUpApplication.CONSTRUCTION_TYPE_INSPECTION) {
            pictureType = "施工中写真";
        } else if (Integer.parseInt(constructionArray[StartUpApplication.CONSTRUCTION_TYPE]) == StartUpApplication.CONSTRUCTION_TYPE_INSPECTION) {
            pictureType = "点検中写真";
        }

        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(pictureType + "の撮影");
        // getTextSize returns pixels, so the scaled value is set back with COMPLEX_UNIT_PX; any
        // other unit would scale the size a second time.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextView.getTextSize() * scale);

        LinearLayout shopInfoLayout = (LinearLayout) findViewById(R.id.ll_shopInfo);
        // Here the padding is scaled through calcSize, while the views further down multiply by
        // scale and truncate to int directly.
        int paddingLeft1 = StartUpApplication.calcSize(shopInfoLayout.getPaddingLeft(), scale);
        int paddingTop1 = StartUpApplication.calcSize(shopInfoLayout.getPaddingTop(), scale);
        int paddingRight1 = StartUpApplication.calcSize(shopInfoLayout.getPaddingRight(), scale);
        int paddingBottom1 = StartUpApplication.calcSize(shopInfoLayout.getPaddingBottom(), scale);
        shopInfoLayout.setPadding(paddingLeft1, paddingTop1, paddingRight1, paddingBottom1);

        TextView latestCustomerNameTextView = (TextView) findViewById(R.id.tv_customerName);
        latestCustomerNameTextView.setText(constructionArray[StartUpApplication.CUSTOMER_NAME]);
        latestCustomerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, latestCustomerNameTextView.getTextSize() * scale);
        LinearLayout.LayoutParams latestCustomerNameParams =
                (LinearLayout.LayoutParams) latestCustomerNameTextView.getLayoutParams();
        latestCustomerNameParams.rightMargin = (int) (latestCustomerNameParams.rightMargin * scale);
        latestCustomerNameTextView.setLayoutParams(latestCustomerNameParams);

        TextView latestShopNameTextView = (TextView) findViewById(R.id.tv_shopName);
        latestShopNameTextView.setText(constructionArray[StartUpApplication.SHOP_NAME]);
        latestShopNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, latestShopNameTextView.getTextSize() * scale);

        TextView constructionNameTextView = (TextView) findViewById(R.id.tv_construction_name);
        constructionNameTextView.setText(constructionArray[StartUpApplication.CONSTRUCTION_NAME]);
        constructionNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, constructionNameTextView.getTextSize() * scale);

        LinearLayout topLayout = (LinearLayout) findViewById(R.id.ll_top);
        topLayout.setPadding((int) (topLayout.getPaddingLeft() * scale), (int) (topLayout.getPaddingTop() * scale),
                (int) (topLayout.getPaddingRight() * scale), (int) (topLayout.getPaddingBottom() * scale));

        LinearLayout underConstructionPictureNumberLayout = (LinearLayout) findViewById(R.id.ll_underConstructionPictureNumber);
        LinearLayout.LayoutParams underConstructionPictureNumberLayoutParams =
                (LinearLayout.LayoutParams) underConstructionPictureNumberLayout.getLayoutParams();
        underConstructionPictureNumberLayoutParams.height = (int) (underConstructionPictureNumberLayoutParams.height * scale);
        underConstructionPictureNumberLayout.setLayoutParams(underConstructionPictureNumberLayoutParams);

        // Kept in a field because onActivityResult and onResume rewrite this text after the count
        // may have changed.
        underConstructionPictureNumberTextView = (TextView) findViewById(R.id.tv_underConstructionPictureNumber);
        underConstructionPictureNumberTextView.setText(pictureType + "送信枚数：" + constructionArray[StartUpApplication.UNDER_CONSTRUCTION_PICTURE_NUMBER] + "枚");
        underConstructionPictureNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, underConstructionPictureNumberTextView.getTextSize() * scale);
        LinearLayout.LayoutParams underConstructionPictureNumberParams =
                (LinearLayout.LayoutParams) underConstructionPictureNumberTextView.getLayoutParams();
        underConstructionPictureNumberParams.topMargin = (int) (underConstructionPictureNumberParams.topMargin * scale);
        underConstructionPictureNumberTextView.setLayoutParams(underConstructionPictureNumberParams);

        LinearLayout underConstructionPhotoLayout = (LinearLayout) findViewById(R.id.ll_under_construction_photo);
        LinearLayout.LayoutParams underConstructionPhotoLayoutParams =
                (LinearLayout.LayoutParams) underConstructionPhotoLayout.getLayoutParams();
        underConstructionPhotoLayoutParams.height = (int) (underConstructionPhotoLayoutParams.height * scale);
        underConstructionPhotoLayout.setLayoutParams(underConstructionPhotoLayoutParams);

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setPadding((int) (backLayout.getPaddingLeft() * scale), (int) (backLayout.getPaddingTop() * scale),
                (int) (backLayout.getPaddingRight() * scale), (int) (backLayout.getPaddingBottom() * scale));

        LinearLayout backLinearLayout = (LinearLayout) findViewById(R.id.bt_back);
        backLinearLayout.setPadding((int) (backLinearLayout.getPaddingLeft() * scale), (int) (backLinearLayout.getPaddingTop() * scale),
                (int) (backLinearLayout.getPaddingRight() * scale), (int) (backLinearLayout.getPaddingBottom() * scale));

        ImageView backIv = (ImageView) findViewById(R.id.iv_back);
        LinearLayout.LayoutParams backIvParams = (LinearLayout.LayoutParams) backIv.getLayoutParams();
        backIvParams.width = (int) (backIvParams.width * scale);
        backIvParams.height = (int) (backIvParams.height * scale);
        backIv.setLayoutParams(backIvParams);

        LinearLayout main = (LinearLayout) findViewById(R.id.ll_main);

        LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) main.getLayoutParams();
        mainParams.height = (int) (mainParams.height * scale);
        main.setLayoutParams(mainParams);

        // Built once here; the onResume that follows calls createGallery again, which returns at
        // once because galleryLayout is already set.
        createGallery();

        RelativeLayout footer = (RelativeLayout) findViewById(R.id.ll_footer);
        footer.setPadding((int) (footer.getPaddingLeft() * scale), (int) (footer.getPaddingTop() * scale),
                (int) (footer.getPaddingRight() * scale), (int) (footer.getPaddingBottom() * scale));

        LinearLayout backBtnLayout = (LinearLayout) findViewById(R.id.ll_back);
        backBtnLayout.setPadding((int) (backBtnLayout.getPaddingLeft() * scale), (int) (backBtnLayout.getPaddingTop() * scale),
                (int) (backBtnLayout.getPaddingRight() * scale), (int) (backBtnLayout.getPaddingBottom() * scale));

        LinearLayout photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
        photoLayout.setPadding((int) (photoLayout.getPaddingLeft() * scale), (int) (photoLayout.getPaddingTop() * scale),
                (int) (photoLayout.getPaddingRight() * scale), (int) (photoLayout.getPaddingBottom() * scale));

        ImageView photoImage = (ImageView) findViewById(R.id.iv_photo);
        LinearLayout.LayoutParams photoImageParams = (LinearLayout.LayoutParams) photoImage.getLayoutParams();
        photoImageParams.width = (int) (photoImageParams.width * scale);
        photoImageParams.height = (int) (photoImageParams.height * scale);
        photoImageParams.rightMargin = (int) (photoImageParams.rightMargin * scale);
        photoImage.setLayoutParams(photoImageParams);

        TextView photoTextView = (TextView) findViewById(R.id.tv_photo);
        photoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, photoTextView.getTextSize() * scale);
    }

    // 撮影先URIの保存
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending capture URI so that onCreate can restore it; the value is null if no
        // capture has been started.
        outState.putParcelable("mImageUri", mImageUri);
    }

    /*
     * 写真撮影
     */
    public void underConstructionPhotoBtnTapped(View view) {
        // 現在時刻を名前に設定
        String fileName = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // 画像のURIを取得
        mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // インテント作成呼び出し
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        // With EXTRA_OUTPUT set, the camera writes to mImageUri, so the image is read back from
        // that URI and not from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

        // リクエストコードをセット
        REQUEST_CAPTURE_IMAGE = 1;

        // カメラアプリの起動
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;

        // Only request code 1 with RESULT_OK loads the picture; a cancelled result shows a toast
        // and returns before anything is saved or counted.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (mImageUri == null) {
                Toast.makeText(this, "画像が取得できませんでした", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // Decodes the full-size image from the MediaStore URI; an IOException is only
                // printed and leaves bitmap null, which the check below turns into the failure
                // toast.
                InputStream oInput = getApplicationContext().getContentResolver().openInputStream(mImageUri);
                BufferedInputStream oBufferedInputStream = new BufferedInputStream(oInput);
                bitmap = BitmapFactory.decodeStream(oBufferedInputStream);
                oInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 画像が開けない・読めない場合は保存も件数の更新もしない
            if (bitmap == null) {
                Toast.makeText(this, "画像が取得できませんでした", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // 撮影しなかった場合
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "写真撮影をキャンセルしました", Toast.LENGTH_LONG).show();
                return;
            }
        }
        
        // 現場選択画面で選択された現場IDディレクトリ
        app.createFile(StartUpApplication.FILETYPE_FOLDER, "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID]);
        app.createFile(StartUpApplication.FILETYPE_FOLDER, "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/underConstructionPicture");

        if (bitmap != null) {
            // 画像の圧縮　width > height ⇒ 幅広写真
            if (bitmap.getWidth() > bitmap.getHeight()) {
                bitmap = Bitmap.createScaledBitmap(bitmap, ImgResizeConstants.longEdge, ImgResizeConstants.shortEdge, false);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, ImgResizeConstants.shortEdge, ImgResizeConstants.longEdge, false);
            }

            // The name is the save time to the second (14 digits plus .jpg), so the ascending name
            // sort in createGallery puts the photos in capture order.
            String bitName = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/underConstructionPicture" + "/"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            app.createBitMapFile(bitName, bitmap);
        }

        Toast.makeText(this, pictureType + "が保存されました", Toast.LENGTH_LONG).show();

        // 顧客テーブルの施工中画像送信枚数を＋1する
        constructionArray[StartUpApplication.UNDER_CONSTRUCTION_PICTURE_NUMBER] = String.valueOf(Integer.parseInt(constructionArray[StartUpApplication.UNDER_CONSTRUCTION_PICTURE_NUMBER]) + 1);
        underConstructionPictureNumberTextView.setText(pictureType + "送信枚数：" + constructionArray[StartUpApplication.UNDER_CONSTRUCTION_PICTURE_NUMBER] + "枚");

        // 顧客テーブルの施工中画像保存フラグを１にする
        constructionArray[StartUpApplication.UNDERCONSTRUCTIONPICTURE_STATUS] = "1";

        // The array is pushed to the application before the progress file is written, so the file
        // gets the new count and flag.
        app.updateConstractionMap(constructionArray);
        app.writeProgressManagementFile();

        // ギャラリー保存を確認
        String photoPath = getApplicationContext().getFilesDir().getPath() + "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/underConstructionPicture" + "/";
        // The folder is listed here only to print each saved file to standard output.
        File files[] = new File(photoPath).listFiles();

        System.out.println("files.length:" + files.length);

        for (int i = 0; i < files.length; i++) {
            System.out.println("写真" + (i + 1) + ":" + files[i]);
        }

        // ギャラリーをクリア
        if (galleryLayout != null) {
            // Clearing and nulling galleryLayout is required because createGallery returns at once
            // while the field is non-null; without it, the new photo would not appear.
            galleryLayout.removeAllViews();
            galleryLayout = null;
            System.gc();
        }

        // ギャラリーを作成
        createGallery();
    }

    // ギャラリーを削除
    @Override
    protected void onPause() {
        super.onPause();

        // Removing the thumbnails while paused drops their views, and nulling the field lets
        // onResume re-read the folder and rebuild the gallery.
        if (galleryLayout != null) {
            galleryLayout.removeAllViews();
            galleryLayout = null;
            System.gc();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        createGallery();
        // Refreshes the count text from the array on every resume.
        underConstructionPictureNumberTextView.setText(pictureType + "送信枚数：" + constructionArray[StartUpApplication.UNDER_CONSTRUCTION_PICTURE_NUMBER] + "枚");
    }

    /*
     * ギャラリーエリアに写真を読み込む
     */
    public void createGallery() {
        // Callers that want a fresh gallery must first clear and null galleryLayout, as onPause
        // and onActivityResult do; otherwise this call does nothing.
        if (galleryLayout != null) {
            return;
        }

        galleryLayout = (LinearLayout) findViewById(R.id.gallery_layout);

        String targetDir = "/" + constructionArray[StartUpApplication.CONSTRUCTION_ID] + "/underConstructionPicture";
        String photoPath = getApplicationContext().getFilesDir().getPath() + targetDir;
        // Every entry in the folder is treated as a photo, and the file names are later passed on
        // as the tags for the delete screen.
        File files[] = new java.io.File(photoPath).listFiles();

        // ギャラリー貼り付け位置の初期化
        if (galleryLayout.getChildCount() > 0) {
            galleryLayout.removeAllViews();
        }
        
        // A missing or empty directory shows a 600*scale placeholder and resets the saved flag [9]
        // to "0", so the flag matches what is on disk after deletions.
        if (files == null || files.length == 0) {
            // 施工中写真が無い場合
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_image));
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (600 * scale), (int) (600 * scale));
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            galleryLayout.addView(imageView);

            // 顧客テーブルの施工中画像保存フラグを０にする
            constructionArray[StartUpApplication.UNDERCONSTRUCTIONPICTURE_STATUS] = "0";
            app.updateConstractionMap(constructionArray);
            app.writeProgressManagementFile();
            return;
        }

        // 名前昇順でソートする
        Arrays.sort(files);

        // 行数は写真枚数 / GARALLY_COLUMN_SIZE の切り上げ
        int layoutCount;
        // For example, 7 photos give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows, while 6 photos give exactly
        // 2 rows.
        if (files.length % GARALLY_COLUMN_SIZE == 0) {
            layoutCount = files.length / GARALLY_COLUMN_SIZE;
        } else if (files.length % GARALLY_COLUMN_SIZE != 0) {
            layoutCount = files.length / GARALLY_COLUMN_SIZE + 1;
        } else {
            layoutCount = 0;
        }

        LinearLayout horizontalLayouts[] = new LinearLayout[layoutCount];

        // 行(横)方向を生成
        for (int i = 0; i < horizontalLayouts.length; i++) {
            horizontalLayouts[i] = new LinearLayout(this);
            horizontalLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
        }

        // 写真貼り付け位置のインデックス
        int layVCount = 0;
        // layVCount is the zero-based row and layHCount the one-based column in that row; the
        // margins below use both so that neighbouring thumbnails share a single 5px gap instead of
        // doubling it.
        int layHCount = 1;

        // 画像貼りつけ
        for (int i = 1; i <= files.length; i++) {
            ImageView imageView = new ImageView(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (200 * scale), (int) (200 * scale));
            params.weight = 1.0f;

            if (layVCount == 0 && layHCount == 1) {
                // 左上
                params.setMargins(5, 5, 5, 5);
            } else if (layVCount == 0 && layHCount > 1) {
                // 中央上、右上
                params.setMargins(0, 5, 5, 5);
            } else if (layVCount > 0 && layHCount == 1) {
                // 左（上以外）
                params.setMargins(5, 0, 5, 5);
            } else if (layVCount > 0 && layHCount > 1) {
                // 中央、右（上以外）
                params.setMargins(0, 0, 5, 5);
            }
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // 表示用のbitmapを生成
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes each side at 1/16 of the saved size, e.g. 1600×1200 becomes 100×75, so that
            // many thumbnails stay small in memory.
            options.inSampleSize = 16;
            Bitmap bitmap = BitmapFactory.decodeFile(files[i - 1].getPath(), options);

            // 画像を正方形に加工
            int bW = bitmap.getWidth();
            int bH = bitmap.getHeight();

            // Centre-crops to a square: for 100×75, (100 − 75) / 2 = 12, so the 75×75 square
            // starts at x 12; square images are left as they are.
            if (bW > bH) {
                bitmap = Bitmap.createBitmap(bitmap, (bW - bH) / 2, 0, bH, bH);
            } else if (bW < bH) {
                bitmap = Bitmap.createBitmap(bitmap, 0, (bH - bW) / 2, bW, bW);
            }
            imageView.setImageBitmap(bitmap);

            // 画像クリックイベント
            imageView.setTag(files[i - 1].getName());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    it = new Intent(getBaseContext(), DeleteConstructionPictureActivity.class);
                    it.putExtra("clickPhotoName", v.getTag().toString());
                    it.putExtra("photoType", "underConstructionPicture");
                    startActivity(it);
                }
            });

            // 貼りつけ
            horizontalLayouts[layVCount].addView(imageView);

            // After every third image the next row starts: i = 3 fills row 0, column 3, and then i
            // = 4 goes to row 1, column 1.
            if (i % GARALLY_COLUMN_SIZE == 0) {
                layVCount++;
                layHCount = 1;
            } else {
                layHCount++;
            }
        }

        // 最後の行の空きに透明ImageViewを設定する
        int diff = GARALLY_COLUMN_SIZE - horizontalLayouts[horizontalLayouts.length - 1].getChildCount();

        for (int i = 0; i < diff; i++) {
            ImageView im = new ImageView(this);
            im.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transparent));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (200 * scale), (int) (200 * scale));
            params.weight = 1.0f;
            im.setLayoutParams(params);
            im.setScaleType(ImageView.ScaleType.FIT_XY);
            horizontalLayouts[horizontalLayouts.length - 1].addView(im);
        }

        // ギャラリーに追加
        for (LinearLayout layout : horizontalLayouts) {
            galleryLayout.addView(layout);
        }
    }

    // 戻るボタンのメソッド
    public void onBackBtnTapped(View view) {
        // Opens BaseOfRegistrationActivity with startActivity and does not finish this screen.
        Intent intent = new Intent(this, BaseOfRegistrationActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
