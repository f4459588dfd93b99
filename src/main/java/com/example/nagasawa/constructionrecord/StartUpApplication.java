/*
 * Keeps app-wide state for the construction record app. This includes column positions and code
 * values for the per-construction String arrays, the login ID, the selected construction ID, and a
 * map of all constructions keyed by the ID as text. On startup it creates the progress and
 * password files in internal storage. setFilePath must run after setConstructionId, because it
 * builds folders and files under that ID. Records are read and replaced through
 * getConstractionIdArray and updateConstractionMap, then saved as comma-joined lines by
 * writeProgressManagementFile. Static helpers count finished steps against required steps, and
 * scale text and dialog views by screen size against an 800 by 1280 reference.
 */
package com.example.nagasawa.constructionrecord;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.activity.AuthenticationConfirmedActivity;
import com.example.nagasawa.constructionrecord.activity.PasswordAuthenticationActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 施工管理アプリ共通データ　起動中削除されない
 */
public class StartUpApplication extends Application{

    // ===============================
    // 定数
    // ===============================
    // 施工管理情報List
    public static final int CONSTRUCTION_ID                         = 0;                                                // 工事ID
    /**
     * These are positions inside each String[] record in constructionMap, which is saved as one
     * comma-joined line. Any read assumes the record is at least that long; getDenominator, for
     * example, reads positions 2 and 3.
     */
    public static final int CONSTRUCTION_TYPE                       = 1;                                                // 施工種別
    public static final int LUMINADE_CONSTRUCTION_TYPE              = 2;                                                // ルミネード施工種別
    /**
     * Holds a text number that getDenominator parses and compares with the PHOTO_SHOOTING_TYPE_
     * values below.
     */
    public static final int PHOTO_SHOOTING_TYPE                     = 3;                                                // 写真撮影方法
    public static final int CUSTOMER_NAME                           = 4;                                                // 顧客名
    public static final int SHOP_NAME                               = 5;                                                // 店舗名
    public static final int CONSTRUCTION_NAME                       = 6;                                                // 工事名
    public static final int REMOVE_QRCODE_NUMBER                    = 7;                                                // 撤去製品QRコード読み取り枚数
    /**
     * Status columns 8 to 14 count as done only when they parse to exactly 1. Non-numeric text
     * makes getNumerator throw NumberFormatException.
     */
    public static final int BEFORECONSTRUCTIONPICTURE_STATUS        = 8;                                                // 施工前写真撮影状態
    public static final int UNDERCONSTRUCTIONPICTURE_STATUS         = 9;                                                // 施工中写真撮影状態
    public static final int AFTERCONSTRUCTIONPICTURE_STATUS         = 10;                                               // 施工後写真撮影状態
    public static final int PRODUCTCODEREAD_STATUS                  = 11;                                               // 設置製品QRコード読み取り状態
    public static final int REMOVALPRODUCTCODEREAD_STATUS           = 12;                                               // 撤去製品QRコード読み取り状態
    public static final int LUMINADECODEREAD_STATUS                 = 13;                                               // 設置ルミネードQRコード読み取り状態
    public static final int REMOVALLUMINADECODEREAD_STATUS          = 14;                                               // 撤去ルミネードQRコード読み取り状態
    public static final int BEFORE_CONSTRUCTION_PICTURE_NUMBER      = 15;                                               // 施工前写真撮影枚数
    public static final int UNDER_CONSTRUCTION_PICTURE_NUMBER       = 16;                                               // 施工中写真撮影枚数
    public static final int AFTER_CONSTRUCTION_PICTURE_NUMBER       = 17;                                               // 施工後写真撮影枚数
    /**
     * Columns 18 and 19 come after the picture counts. Neither getNumerator nor getDenominator
     * reads them.
     */
    public static final int UPDATE_DATE                             = 18;
    public static final int REGISTERED_PRODUCT_CODE                 = 19;

    /**
     * These values are matched in getConstructionTypeInstance. CONSTRUCTION_TYPE_INSPECTION (5)
     * has no case there, so it reaches the RuntimeException.
     */
    public static final int CONSTRUCTION_TYPE_NEW                   = 1;   //施工種別「新設」
    public static final int CONSTRUCTION_TYPE_EXCHANGE              = 2;   //施工種別「交換」
    public static final int CONSTRUCTION_TYPE_REMOVAL               = 3;   //施工種別「撤去」
    public static final int CONSTRUCTION_TYPE_MAINTENANCE           = 4;   //施工種別「メンテナンス」
    public static final int CONSTRUCTION_TYPE_INSPECTION            = 5;   //施工種別「点検」




    /**
     * The result codes are Strings, so comparing them with a received code needs equals rather
     * than ==.
     */
    public static final String API_SUCCESS                          = "1";                                              // API_SUCCESS
    public static final String API_ERROR_NETWORK                    = "2";                                              // API_ERROR_NETWORK
    public static final String API_ERROR_ID_OR_PASSWORD             = "3";                                              // API_ERROR_ID_OR_PASSWORD
    public static final String API_ERROR_DONE_OR_STOP               = "4";                                              // 工事一覧に存在しない
    public static final String API_ERROR_OTHER                      = "5";                                              // その他のエラー

    /**
     * These are passed as createFile's fileType. With any other value, createFile does nothing,
     * even when the path is missing.
     */
    public static final int FILETYPE_FOLDER                         = 0;                                                // ファイル種別「フォルダ」
    public static final int FILETYPE_FILE                           = 1;                                                // ファイル種別「ファイル」

    // デバッグモード
    public static final boolean DEBUG_MODE = false;
    public static final int DEBUG_BEFORE_CONSTRUCTION_PICTURE = 1;
    public static final int DEBUG_UNDER_CONSTRUCTION_PICTURE = 1;
    public static final int DEBUG_AFTER_CONSTRUCTION_PICTURE = 1;

    /**
     * These are the values of the PHOTO_SHOOTING_TYPE column. getDenominator counts the three
     * photo steps only for 1.
     */
    public static final int PHOTO_SHOOTING_TYPE_ANDROID             = 1;                                               // 写真撮影種別「Android」
    public static final int PHOTO_SHOOTING_TYPE_DIGETAL_CAMERA      = 2;                                               // 写真撮影種別「デジタルカメラ」

    /**
     * This is the quality argument to Bitmap.compress in createBitMapFile, on its 0 to 100 scale.
     */
    public static final int JPEG_QUALITY                            = 90;     // JPEG画質


    /**
     * These are the values of the LUMINADE_CONSTRUCTION_TYPE column. In getDenominator, 1 adds no
     * Luminade step, 2 and 4 add one each, and 3 adds both.
     */
    public static final int LUMINADE_CONSTRUCTION_TYPE_NOTHING      = 1;                                               // ルミネード施工種別「無し」
    public static final int LUMINADE_CONSTRUCTION_TYPE_NEW          = 2;                                               // ルミネード施工種別「新設」
    public static final int LUMINADE_CONSTRUCTION_TYPE_EXCHANGE     = 3;                                               // ルミネード施工種別「交換」
    public static final int LUMINADE_CONSTRUCTION_TYPE_REMOVAL      = 4;                                               // ルミネード施工種別「撤去」

    // ===============================
    // static変数
    // ===============================
    // 施工種別ごとの進捗情報インスタンス
    public static final ConstructionNew constructionNew              = new ConstructionNew();
    /**
     * Each instance is built once, when this class loads, and shared by every caller.
     * getScreenInfoArray hands out the live array, so a change made through one caller is seen by
     * all.
     */
    public static final ConstructionExchange constructionExchange   = new ConstructionExchange();
    public static final ConstructionRemoval constructionRemoval     = new ConstructionRemoval();
    public static final ConstructionMaintenance constructionMaintenance = new ConstructionMaintenance();


    // ===============================
    // スタティックメソッド
    // ===============================
    /**
     * 施工種別に応じた画面リストのインスタンスを取得
     * @param constructionTypeNumber　施工種別
     */
    public static ConstructionProgress getConstructionTypeInstance(int constructionTypeNumber) {
        // Maps the construction type column value to its shared screen list. Only 1 to 4 are
        // handled; any other value, including 5, throws RuntimeException.
        switch (constructionTypeNumber) {
            case CONSTRUCTION_TYPE_NEW:
                return constructionNew;
            case CONSTRUCTION_TYPE_EXCHANGE:
                return constructionExchange;
            case CONSTRUCTION_TYPE_REMOVAL:
                return constructionRemoval;
            case CONSTRUCTION_TYPE_MAINTENANCE:
                return constructionMaintenance;
            default:
                throw new RuntimeException();
        }
    }



    // ===============================
    // インスタンス変数
    // ===============================
    // ログインユーザ情報
    private String loginId;
    // 選択した工事ID
    private long constructionId;
    // 工事一覧情報
    private Map<String, String[]> constructionMap = new HashMap<>();
    // 登録済み製品コード
    public String[] registeredProductCode;

    // ===============================
    // GetSet
    // ===============================
    public String getLoginId() {
        return loginId;
    }
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * The ID is a long, but map keys are its String.valueOf text, so 123 looks up "123". A record
     * is found only if it was stored under that exact text, with no leading zeros.
     */
    public long getConstructionId() {
        return constructionId;
    }

    public void setConstructionId(long constructionId) {
        this.constructionId = constructionId;
    }

    public Map<String, String[]> getConstructionMap() {
        return constructionMap;
    }
    /**
     * Replaces the map object itself. getConstractionIdArray, updateConstractionMap and
     * writeProgressManagementFile all use the new map from then on.
     */
    public void setConstructionMap(Map<String, String[]> constructionMap) {
        this.constructionMap = constructionMap;
    }

    // ===============================
    // スタートアップ処理
    // ===============================
    @Override
    public void onCreate() {
        // Both files are created empty only when absent. Existing ones are kept, so saved progress
        // and the stored password survive restarts.
        super.onCreate();
        // 工事進捗管理ファイル生成
        createFile(FILETYPE_FILE, "/progressManagement.txt");
        // パスワードファイル生成
        createFile(FILETYPE_FILE, "/password.txt");
    }

    /**
     * ファイルパスを設定
     */
    public void setFilePath () {
        // 工事IDディレクトリ生成
        createFile(FILETYPE_FOLDER, "/" + String.valueOf(getConstructionId()));
        // 施工前写真フォルダ作成
        createFile(FILETYPE_FOLDER, "/" + String.valueOf(getConstructionId()) + "/beforeConstructionPicture");
        // 施工中写真フォルダ作成
        createFile(FILETYPE_FOLDER, "/" + String.valueOf(getConstructionId()) + "/underConstructionPicture");
        // 施工後写真フォルダ作成
        createFile(FILETYPE_FOLDER, "/" + String.valueOf(getConstructionId()) + "/afterConstructionPicture");
        // 設置製品QRコード
        createFile(FILETYPE_FILE, "/" + String.valueOf(getConstructionId()) + "/productCode.txt");
        // 撤去製品QRコード
        createFile(FILETYPE_FILE, "/" + String.valueOf(getConstructionId()) + "/removeProductCode.txt");
        // 設置ルミネードQRコード
        createFile(FILETYPE_FILE, "/" + String.valueOf(getConstructionId()) + "/luminadeCode.txt");
        // 撤去ルミネードQRコード
        createFile(FILETYPE_FILE, "/" + String.valueOf(getConstructionId()) + "/removalLuminadeCode.txt");
    }

    /**
     * 端末内に指定したディレクトリまたはファイルを生成する
     * @param fileType ファイル種別
     * @param filePath アプリ内ファイルディレクトリからのパス
     */
    public void createFile (int fileType, String filePath) {
        // ファイルパス
        String filePlace = getApplicationContext().getFilesDir().getPath() + filePath;
        // The path is filesDir followed by filePath, so filePath must begin with "/", as every
        // caller here does.
        File file = new File(filePlace);
        // An entry that already exists is left alone, so repeated calls with the same path do
        // nothing. An existing file at a folder path is not replaced by a folder.
        if (!file.exists()) {
            // mkdirs also makes missing parents, so "/123/beforeConstructionPicture" can be made
            // before "/123" exists.
            if(fileType == FILETYPE_FOLDER) {
                // フォルダ生成
                file.mkdirs();
            } else if(fileType == FILETYPE_FILE) {
                // ファイル生成
                try {
                    // An IOException, for example when the parent folder does not exist, is only
                    // printed. The method still returns normally, so callers get no signal.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 端末内に指定したBitmapファイルを生成する
     */
    public void createBitMapFile (String fileName, Bitmap bitmap) {
        // fos stays null when the stream cannot be opened. The null check before closing relies on
        // this.
        FileOutputStream fos = null;

        // ファイルパス
        String filePlace = getApplicationContext().getFilesDir().getPath() + fileName;
        File file = new File(filePlace);
        try {
            // This overwrites any file of that name. fileName must start with "/" and its folder
            // must exist; otherwise FileOutputStream throws FileNotFoundException, which the
            // IOException handler catches.
            fos = new FileOutputStream(file);
            // The image is always written as JPEG at JPEG_QUALITY (90), whatever extension the
            // name has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The close sits outside the try, so it runs whether or not compress succeeded, as long as
        // the stream was opened.
        if(fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 施工管理画面の対象工事情報のみを取得する
     */
    public String[] getConstractionIdArray() {
        // Looks up the selected construction's record by its ID text. Returns null when no record
        // has that key, for example before the map is loaded.
        return getConstructionMap().get(String.valueOf(getConstructionId()));
    }

    /**
     * 施工IDの対象のみをupdate
     */
    public void updateConstractionMap(String[] updateIdArray) {
        // Adds or replaces the record under the selected ID. This changes memory only; the file
        // changes when writeProgressManagementFile runs.
        getConstructionMap().put(String.valueOf(getConstructionId()), updateIdArray);
    }

    /**
     * 工事進捗管理ファイルに出力
     */
    public void writeProgressManagementFile () {
        try {
            // MODE_PRIVATE truncates the file, so each call rewrites the whole map rather than
            // appending to it.
            FileOutputStream fosPro = openFileOutput("progressManagement.txt", MODE_PRIVATE);

            // 工事一覧レコード作成
            StringBuffer strCst = new StringBuffer();
            // Each record becomes one line; for example, {"12","1","0"} becomes "12,1,0" plus the
            // line separator. HashMap order is unspecified, so line order need not match insertion
            // order, and TextUtils.join adds no quoting.
            for (String[] csString : getConstructionMap().values()) {
                // 文字列に変換し、<,>区切りのString型の変数に格納
                strCst.append(TextUtils.join(",", csString) + System.getProperty("line.separator"));
            }

            // 作成した工事一覧データをファイルに書き込む
            System.out.println("工事進捗管理" + strCst.toString());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fosPro.write(strCst.toString().getBytes());

            fosPro.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads the first line of password.txt and opens one of two screens: password entry when no
     * line exists, otherwise the authentication-confirmed screen with the stored line. app
     * supplies the login ID. The Intents use activity as their context, but startActivity is
     * called on this Application.
     */
    public void passwordCheck(AppCompatActivity activity, StartUpApplication app) {
        FileInputStream fis = null;
        String line = "";
        try {
            fis = openFileInput("password.txt");
            BufferedReader fileReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            // Only the first line is read, so anything after a line break in the file is never
            // used.
            line = fileReader.readLine();
            fileReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // readLine returns null only when the file has no line at all, as when onCreate created it
        // empty. A failed open leaves line at its initial value and goes to the else branch.
        if (line == null) {
            // パスワードが保存されていない場合
            Intent intent = new Intent(activity, PasswordAuthenticationActivity.class);
            // エラーメッセージ非表示
            intent.putExtra("errorView", false);
            // Started from the Application context rather than from the Activity, so Android
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            // パスワードが保存されている場合
            Intent intent = new Intent(activity,AuthenticationConfirmedActivity.class);
            // ログインIDに紐づくパスワード保持
            intent.putExtra("loginId", app.getLoginId());
            // The stored line is passed unchanged, together with the current login ID.
            intent.putExtra("password", line);
            // パスワード保存チェックをfalse
            intent.putExtra("savePasswordFlg",false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }



    // 端末ごとの横の拡縮率を取得する。
    public float getScaleSize() {
        // The display comes from the system WindowManager reached through the application context.
        Display dp = ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        float wid = 0;
        // Branches on API level 13. Below it, Display.getWidth is used; from 13 on, getSize fills
        // a Point with the width and height in pixels.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            // 12までのやり方
            wid = dp.getWidth();
            Log.d("TEST", "12までのが来てる！");

        } else {
            // 13以降のやり方
            Point p = new Point();
            dp.getSize(p);
            // getSize reports the size for the current rotation, so the same device gives a
            // different ratio in portrait and landscape.
            wid = p.x;
            Log.d("TEST", "13以降が来てる！");
        }

        // 基準サイズ(height1280 , width800)に対する拡縮率
        // Width relative to the 800 px reference, e.g. 1080 px wide gives 1.35.
        return wid / 800;
    }

    // 端末ごとの横の拡縮率を取得する。
    public static float getScaleSize(Context context) {
        // Same arithmetic as the instance version, but it takes a Context. The result therefore
        // does not depend on this Application instance.
        Display dp = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        float wid = 0;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            // 12までのやり方
            wid = dp.getWidth();
            Log.d("TEST", "12までのが来てる！");

        } else {
            // 13以降のやり方
            Point p = new Point();
            dp.getSize(p);
            wid = p.x;
            Log.d("TEST", "13以降が来てる！");
        }

        // 基準サイズ(height1280 , width800)に対する拡縮率
        return wid / 800;
    }

    /**
     * 縦の拡縮率を取得
     */
    public static float getHeightScaleSize(Context context) {
        // Height counterpart: it reads the height, or p.y, and divides by 1280 instead of 800.
        Display dp = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        float hgt = 0;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            // 12までのやり方
            hgt = dp.getHeight();
            Log.d("TEST", "12までのが来てる！");

        } else {
            // 13以降のやり方
            Point p = new Point();
            dp.getSize(p);
            hgt = p.y;
            Log.d("TEST", "13以降が来てる！");
        }

        // 基準サイズ(height1280 , width800)に対する拡縮率
        // Height relative to the 1280 px reference, e.g. 1920 px tall gives 1.5.
        return hgt / 1280;
    }

    /**
     * 分子を取得する
     */
    public static int getNumerator(String[] list) {
        // Counts the seven status columns that equal 1 and forms the done part of a done/total
        // pair with getDenominator. For example, statuses 1,1,0,1,0,0,0 give 3. Every status is
        // counted, whatever the construction type.
        int count = 0;

        // The record must have at least 15 entries, or indexing status 14 throws
        // ArrayIndexOutOfBoundsException.
        if (Integer.parseInt(list[StartUpApplication.BEFORECONSTRUCTIONPICTURE_STATUS]) == 1) {
            count = count + 1;
        }
        if (Integer.parseInt(list[StartUpApplication.UNDERCONSTRUCTIONPICTURE_STATUS]) == 1) {
            count = count + 1;
        }
        if (Integer.parseInt(list[StartUpApplication.AFTERCONSTRUCTIONPICTURE_STATUS]) == 1) {
            count = count + 1;
        }
        if (Integer.parseInt(list[StartUpApplication.PRODUCTCODEREAD_STATUS]) == 1) {
            count = count + 1;
        }

        if (Integer.parseInt(list[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS]) == 1) {
            count = count + 1;
        }

        if (Integer.parseInt(list[StartUpApplication.LUMINADECODEREAD_STATUS]) == 1) {
            count = count + 1;
        }
        if (Integer.parseInt(list[StartUpApplication.REMOVALLUMINADECODEREAD_STATUS]) == 1) {
            count = count + 1;
        }
        return count;
    }

    /**
     * 写真撮影方法とルミネード施工種別に応じた分母の数を取得する
     */
    public static int getDenominator(String[] list) {
        int count = 0;
        // One for each row the registration hub shows: the three photo rows only for Android
        // shooting, the two product rows always, and the LED rows by the Luminade type.
        int iPhotoShootingType = Integer.parseInt(list[StartUpApplication.PHOTO_SHOOTING_TYPE]);
        // For example, shooting type 1 with Luminade type 3 gives 3 + 2 + 2 = 7, while shooting
        // type 2 with Luminade type 1 gives 0 + 2 + 0 = 2.
        int iLuminadeConstructionType = Integer.parseInt(list[StartUpApplication.LUMINADE_CONSTRUCTION_TYPE]);

        // 写真撮影方法が「Android」の場合のみ加算
        if (iPhotoShootingType == StartUpApplication.PHOTO_SHOOTING_TYPE_ANDROID) {
            count = count + 1;
        }
        if (iPhotoShootingType == StartUpApplication.PHOTO_SHOOTING_TYPE_ANDROID) {
            count = count + 1;
        }
        if (iPhotoShootingType == StartUpApplication.PHOTO_SHOOTING_TYPE_ANDROID) {
            count = count + 1;
        }
        // These two additions are unconditional, so the result is always between 2 and 7.
        count = count + 1;
        count = count + 1;
        // ルミネード施工種別が「新設」「交換」の場合は設置、「撤去」「交換」の場合は撤去を加算
        if (iLuminadeConstructionType == StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_NEW || iLuminadeConstructionType == StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_EXCHANGE) {
            count = count + 1;
        }
        if (iLuminadeConstructionType == StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_REMOVAL || iLuminadeConstructionType == StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_EXCHANGE) {
            count = count + 1;
        }

        return count;
    }

    // セットテキストビュースケール
    public static void setTextViewScale(TextView setTv, float scale) {
        // Each call multiplies the view's current text size and layout width and height by scale.
        // Calling twice on one view scales twice; for example, 20 px at 1.35 becomes 27, then
        // 36.45.
        setTv.setTextColor(Color.parseColor("#000000"));
        setTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, setTv.getTextSize() * scale);
        // The cast requires LinearLayout.LayoutParams, as when the view's parent is a
        // LinearLayout. Other params throw ClassCastException.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)setTv.getLayoutParams();
        llp.width = (int) (llp.width * scale);
        llp.height = (int) (llp.height * scale);
        setTv.setLayoutParams(llp);
    }

    /**
     * 文字列を設定し、テキストビューを拡大縮小
     */
    public static void setTextViewScale(TextView setTv, String text, float scale) {
        // Same scaling as the two-argument form, with the text set first. Setting text does not
        // change the size being scaled.
        setTv.setText(text);
        setTv.setTextColor(Color.parseColor("#000000"));
        setTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, setTv.getTextSize() * scale);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)setTv.getLayoutParams();
        llp.width = (int) (llp.width * scale);
        llp.height = (int) (llp.height * scale);
        setTv.setLayoutParams(llp);
    }

    /**
     * 文字列と文字色を設定し、テキストビューを拡大縮小
     */
    public static void setTextViewScale(TextView setTv, String text, String fontColor, float scale) {
        setTv.setText(text);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        setTv.setTextColor(Color.parseColor(fontColor));
        setTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, setTv.getTextSize() * scale);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)setTv.getLayoutParams();
        llp.width = (int) (llp.width * scale);
        llp.height = (int) (llp.height * scale);
        setTv.setLayoutParams(llp);
    }

    /**
     * 拡縮率に合わせたダイアログタイトル用テキストビューを生成
     */
    public static TextView getDialogTitle(String message, Context context, float scale) {
        // Base sizes are pixels for the 800 px-wide reference. At scale 1.35, the text is 40 px
        // (30 × 1.35 = 40.5, truncated), the left padding 60 px and the top padding 20 px.
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaleValue(30, scale));
        title.setTextColor(Color.parseColor("#000000"));
        int basicPadding = getScaleValue(15, scale);
        title.setPadding(getScaleValue(45, scale), basicPadding, getScaleValue(30, scale), 0);
        title.setText(message);
        return title;
    }

    /**
     * 拡縮率に合わせたダイアログメッセージ用テキストビューを生成
     */
    public static TextView getDialogMessage(String message, Context context, float scale) {
        // Same padding as getDialogTitle, but with a 28 px base text size, which gives 37 px at
        // 1.35.
        TextView messageTv = new TextView(context);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaleValue(28, scale));
        messageTv.setTextColor(Color.parseColor("#000000"));
        int basicPadding = getScaleValue(15, scale);
        messageTv.setPadding(getScaleValue(45, scale), basicPadding, getScaleValue(30, scale), 0);
        messageTv.setText(message);
        return messageTv;
    }

    /**
     * 数に端末の拡縮率をかけて返す
     */
    public static int calcSize(int number, float scale) {
        // The int cast truncates toward zero; for example, 15 at 1.35 gives 20.25, which becomes
        // 20.
        return (int)(number * scale);
    }

    /**
     * 基本値に拡縮率をかける
     */
    public static int getScaleValue(int baseValue, float scale) {
        // Same arithmetic as calcSize; the dialog builders above use this one for text size and
        // padding.
        return (int)(baseValue * scale);
    }
}
