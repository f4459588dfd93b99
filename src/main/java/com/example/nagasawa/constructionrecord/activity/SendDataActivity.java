/*
 * Uploads one construction's recorded data to a server in three stages and shows the outcome on
 * screen. onCreate collects picture files from three folders under the app's files directory,
 * splits them into groups, shows a progress dialog and sends a start request that carries the
 * group count. Each server reply comes back through returnSendJudge, which dispatches on
 * sendStatus. A successful start launches one stock request per group in parallel; each successful
 * reply raises a shared counter, and when it reaches threadNum a commit request is sent. A failed
 * stock reply triggers a rollback and moves sendStatus so later replies are dropped, while a
 * successful commit deletes the local construction folder and its progress entry.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;
import com.example.nagasawa.constructionrecord.http.SendCommitDao;
import com.example.nagasawa.constructionrecord.http.SendDataDao;
import com.example.nagasawa.constructionrecord.http.SendRollbackDao;
import com.example.nagasawa.constructionrecord.http.SendStartDao;
import com.example.nagasawa.constructionrecord.utility.CollectionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen shown while the upload runs; the user only sees a progress dialog, then an error message
 * with a back button, or another activity on completion.
 */
public class SendDataActivity extends AppCompatActivity{

    /**
     * Created and shown in onCreate and dismissed by whichever result handler ends the upload.
     */
    private ProgressDialog progressDialog;

    /**
     * Hidden in onCreate and made visible only when an error message is shown, giving the user a
     * way back.
     */
    private LinearLayout backLayout;
    private TextView sendErrorMessageTextView;

    /** 送信状態を表すステータス **/
    private int sendStatus;

    /** 送信スタート送信 **/
    private final static int SEND_STATUS_START = 1;

    /** 在庫情報送信 **/
    private final static int SEND_STATUS_STOCK = 2;

    /** 工事データ送信 **/
    private final static int SEND_STATUS_COMMIT = 3;

    /** 工事データロールバック **/
    private final static int SEND_STATUS_ROLLBACK = 4;

    /** 送信スレッド数 **/
    private int threadNum;

    /**
     * Counts successful stock replies since the start succeeded; reset to 0 in execResultOfStart
     * and compared against threadNum to decide when to commit.
     */
    private int sendStockFinishedCount;

    /**
     * Both credentials come from the launching intent and are written into every request body
     * built by the make*Json methods.
     */
    private String loginId;
    private String password;
    /**
     * Picture groups built once in onCreate; each inner list becomes the picture payload of one
     * stock request, so its size also sets threadNum.
     */
    List<List<PictureFile>> pictureListList;

    /** 写真送り込みのスレッド数 **/
    private static final int PICTURE_NUM_OF_THREAD = 15;

    /**
     * Scales the layout by the device density, shows the progress dialog, groups the pictures and
     * sends the start request. Every later step is driven by replies arriving in returnSendJudge.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_data);

        // Every size below (heights, paddings, margins, text sizes, icon width and height) is
        // multiplied by this factor, so layout values act as base sizes; for example a header
        // height of 50 with a factor of 2 becomes 100 pixels.
        float density = StartUpApplication.getScaleSize(getApplicationContext());
        // ヘッダー
        final LinearLayout layoutHeader = (LinearLayout) findViewById(R.id.ll_header);
        LinearLayout.LayoutParams paramsHeader = (LinearLayout.LayoutParams) layoutHeader.getLayoutParams();
        // Multiplying an int field by a float uses compound assignment, which truncates the result
        // back to int.
        paramsHeader.height *= density;
        layoutHeader.setLayoutParams(paramsHeader);
        final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTitle.getTextSize() * density);
        // コンテンツ
        final LinearLayout layoutContents = (LinearLayout) findViewById(R.id.ll_contents);
        layoutContents.setPadding(
                (int) ((float) layoutContents.getPaddingLeft() * density), (int) ((float) layoutContents.getPaddingTop() * density),
                (int) ((float) layoutContents.getPaddingRight() * density), (int) ((float) layoutContents.getPaddingBottom() * density));
        LinearLayout llSendErrorMessage = (LinearLayout) findViewById(R.id.ll_send_error_message);
        LinearLayout.LayoutParams paramSendErrorMessage = (LinearLayout.LayoutParams) llSendErrorMessage.getLayoutParams();
        paramSendErrorMessage.topMargin *= density;
        paramSendErrorMessage.gravity = Gravity.CENTER_HORIZONTAL;
        llSendErrorMessage.setLayoutParams(paramSendErrorMessage);
        TextView tvSendErrorMessage = (TextView) findViewById(R.id.tv_send_error_message);
        tvSendErrorMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSendErrorMessage.getTextSize() * density);
        // フッター
        final RelativeLayout layoutFotter = (RelativeLayout) findViewById(R.id.ll_footer);
        layoutFotter.setPadding(
                (int) ((float) layoutFotter.getPaddingLeft() * density), (int) ((float) layoutFotter.getPaddingTop() * density),
                (int) ((float) layoutFotter.getPaddingRight() * density), (int) ((float) layoutFotter.getPaddingBottom() * density));

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setPadding(
                (int) ((float) backLayout.getPaddingLeft() * density), (int) ((float) backLayout.getPaddingTop() * density),
                (int) ((float) backLayout.getPaddingRight() * density), (int) ((float) backLayout.getPaddingBottom() * density));
        backLayout.setVisibility(View.GONE);

        LinearLayout btBack = (LinearLayout) findViewById(R.id.bt_back);
        btBack.setPadding(
                (int) ((float) btBack.getPaddingLeft() * density), (int) ((float) btBack.getPaddingTop() * density),
                (int) ((float) btBack.getPaddingRight() * density), (int) ((float) btBack.getPaddingBottom() * density));
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        LinearLayout.LayoutParams paramBack = (LinearLayout.LayoutParams) ivBack.getLayoutParams();
        paramBack.width *= density;
        paramBack.height *= density;
        ivBack.setLayoutParams(paramBack);

        // Held in a final local because the application object supplies the dialog title here and
        // the construction ID array further down.
        final StartUpApplication startUpApplication = (StartUpApplication) this.getApplication();

        TextView textView = StartUpApplication.getDialogTitle("工事データ送信中です", startUpApplication.getApplicationContext(), density);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCustomTitle(textView);
        this.progressDialog.setMessage("送信が完了するまでお待ちください");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCanceledOnTouchOutside(false);

        // Returning true for the back key consumes it, so the dialog cannot be closed while the
        // upload runs; every other key is passed through by returning false.
        this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                boolean flug = false;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    flug = true;
                }
                return flug;
            }
        });
        // The range is 0 to 100; the stock stage fills it up to 90 and the rest is never set
        // before the dialog is dismissed.
        this.progressDialog.setMax(100);
        this.progressDialog.setProgress(0);
        this.progressDialog.show();

        // インテントのデータ取得
        Intent intent = getIntent();
        // Stored in fields because makeStartJson, makeStockJson and makeCommitJson read them
        // rather than taking them as parameters.
        this.loginId = intent.getStringExtra("loginId");
        this.password = intent.getStringExtra("password");

        Context applicationContext = getApplicationContext();
        String[] constractionIdArray = startUpApplication.getConstractionIdArray();
        // The construction ID at index CONSTRUCTION_ID names the folder the pictures are read from
        // and is also parsed as a long for the request bodies.
        List<PictureFile> fileList = getFileList(applicationContext, constractionIdArray[StartUpApplication.CONSTRUCTION_ID]);
        // The number of groups returned here becomes the number of parallel stock requests sent
        // after the start succeeds.
        pictureListList = CollectionUtils.divide(fileList, PICTURE_NUM_OF_THREAD);
        this.threadNum = pictureListList.size();
        // With no pictures there are no groups, yet execResultOfStart still sends one stock
        // request carrying the product data, so the count is raised to 1 to match; otherwise the
        // counter could never equal threadNum.
        if (threadNum == 0) {
            this.threadNum = 1;
        }

        JSONObject jsonObject = null;
        // 送信スタート時のJSON作成
        try {
            // The threadNum sent here equals the number of stock requests that will follow, so the
            // start request announces how many parts to expect.
            jsonObject = this.makeStartJson(applicationContext, Long.parseLong(constractionIdArray[StartUpApplication.CONSTRUCTION_ID]), this.threadNum);
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            Log.d("Connection Error", stringWriter.toString());
        }

        // 送信
        SendStartDao sendStartDao = new SendStartDao(this, loginId, password, applicationContext, startUpApplication, jsonObject.toString().getBytes());
        sendStartDao.execute();
        // Set after execute so the first reply is routed to execResultOfStart.
        sendStatus = SEND_STATUS_START;
    }

    /**
     * Builds the flat list of pictures in a fixed folder order: before, then under, then after
     * construction. Each file is tagged with its folder type and an order number that restarts at
     * 0 per folder; for example two before files and one after file give before 0, before 1, after
     * 0.
     */
    private List<PictureFile> getFileList(Context applicationContext, String constractionId) {

        List<PictureFile> fileList = new ArrayList<>();
        File[] beforePictureList = getPictureFileList(applicationContext, constractionId, "beforeConstructionPicture");
        // The order numbers are sent as viewOrd, so they follow the order returned by listFiles,
        // which the File API does not guarantee to be sorted.
        int orderNum = 0;
        if (beforePictureList != null) {
            for(File file : beforePictureList) {
                fileList.add(new PictureFile(file, PictureFile.PICTURE_TYPE_BEFORE, orderNum++));
            }
        }
        File[] underPictureList = getPictureFileList(applicationContext, constractionId, "underConstructionPicture");
        // Restarting at 0 makes each folder's numbering independent of the others.
        orderNum = 0;
        if (underPictureList != null) {
            for(File file : underPictureList) {
                fileList.add(new PictureFile(file, PictureFile.PICTURE_TYPE_UNDER, orderNum++));
            }
        }
        File[] afterPictureList = getPictureFileList(applicationContext, constractionId, "afterConstructionPicture");
        orderNum = 0;
        if (afterPictureList != null) {
            for(File file : afterPictureList) {
                fileList.add(new PictureFile(file, PictureFile.PICTURE_TYPE_AFTER, orderNum++));
            }
        }

        return fileList;
    }

    /**
     * Resolves the folder as filesDir/constructionId/folderName, for example
     * filesDir/123/underConstructionPicture for construction 123.
     */
    private File[] getPictureFileList(Context applicationContext, String constractionId, String folderName) {
        String relativeBasePath = "/" + constractionId + "/" + folderName;
        String absoluteBasePath = applicationContext.getFilesDir().getPath() + relativeBasePath;
        File baseDir = new File(absoluteBasePath);

        // listFiles returns null when the folder does not exist or is not a directory; getFileList
        // treats that as a folder with no pictures.
        return baseDir.listFiles();
    }

    /**
     * 送信サービスの戻り値を使用して判断
     * @param jsonObject
     */
    public synchronized void returnSendJudge(JSONObject jsonObject, List<String[]> constructionIdList) {

        // Declared synchronized, so replies are handled one at a time on this activity; that keeps
        // the read and update of sendStatus and sendStockFinishedCount from interleaving between
        // concurrent stock replies. The constructionIdList argument is not used here.
        switch (this.sendStatus) {
            // 送信スタート
            case SEND_STATUS_START:
                this.execResultOfStart(jsonObject);
                break;
            // 在庫情報送信
            case SEND_STATUS_STOCK:
                this.execResultOfStock(jsonObject);
                break;
            // 工事データ送信
            case SEND_STATUS_COMMIT:
                this.execResultOfCommit(jsonObject);
                break;
            // Replies arriving after a rollback, including the rollback's own reply and late stock
            // replies, fall here and are dropped.
            case SEND_STATUS_ROLLBACK:
                break;
        }
    }

    /**
     * 送信スタートしてからの結果をJSONから判断
     * @param jsonObject
     */
    private void execResultOfStart(JSONObject jsonObject){

        try {
            // getString throws JSONException when resultCode is missing, which sends control to
            // the format error branch at the end.
            String resultCode = jsonObject.getString("resultCode");

            // 正常
            if (resultCode.equals(StartUpApplication.API_SUCCESS)) {

                // Switched before any stock request is sent so that every stock reply is routed to
                // execResultOfStock.
                this.sendStatus = SEND_STATUS_STOCK;
                // Reset here so the count only covers stock requests of this upload.
                this.sendStockFinishedCount = 0;

                Intent intent = getIntent();
                this.loginId = intent.getStringExtra("loginId");
                this.password = intent.getStringExtra("password");

                Context applicationContext = getApplicationContext();
                StartUpApplication startUpApplication = (StartUpApplication) getApplication();

                // 工事IDごとにデータ作成し送信(基本的に工事IDは一つ)
                startUpApplication.getConstractionIdArray();
                JSONObject json = null;
                // 2重リストにしておく
                List<String[]> constructionIdList = new ArrayList<>();
                constructionIdList.add(startUpApplication.getConstractionIdArray());
                // An empty group list means no pictures, so a single request with an empty picture
                // list and the flag set to true still delivers the product and removal data.
                if (this.pictureListList.isEmpty()) {
                    try {
                        // Passing true makes makeStockData read the four product text files for
                        // this request.
                        json = this.makeStockJson(applicationContext, constructionIdList, new ArrayList<PictureFile>(), true);
                    } catch (Exception e) {
                        StringWriter stringWriter = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(stringWriter);
                        e.printStackTrace(printWriter);
                        printWriter.flush();
                        Log.d("Connection Error", stringWriter.toString());
                    }
                    // 送信
                    SendDataDao sendDataDao = new SendDataDao(this, loginId, password, applicationContext, startUpApplication, json.toString().getBytes(), constructionIdList);
                    sendDataDao.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // All groups are sent at once on the shared thread pool executor, so their
                    // replies may arrive in any order.
                    for (int i = 0; i < this.pictureListList.size(); i++) {
                        List<PictureFile> pictureList = this.pictureListList.get(i);
                        boolean flg = false;
                        // Only the first group carries the product and removal data, so those
                        // lists reach the server once however many groups there are; the other
                        // groups carry pictures only.
                        if (i == 0) {
                            flg = true;
                        }
                        try {
                            json = this.makeStockJson(applicationContext, constructionIdList, pictureList, flg);
                        } catch (Exception e) {
                            StringWriter stringWriter = new StringWriter();
                            PrintWriter printWriter = new PrintWriter(stringWriter);
                            e.printStackTrace(printWriter);
                            printWriter.flush();
                            Log.d("Connection Error", stringWriter.toString());
                        }
                        // 送信
                        SendDataDao sendDataDao = new SendDataDao(this, loginId, password, applicationContext, startUpApplication, json.toString().getBytes(), constructionIdList);
                        sendDataDao.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } else if (resultCode.equals(StartUpApplication.API_ERROR_NETWORK)) {
                // A network error reply ends the upload by opening the not connected screen
                // instead of showing a message here.
                this.progressDialog.dismiss();
                Intent intent = new Intent(this, NotConnectedNetworkActivity.class);
                startActivity(intent);
                return;

            } else {
                // Any other result code is treated as a server side failure whose errorMessage
                // text is shown, with the back button revealed.
                this.progressDialog.dismiss();
                String errorMessage = jsonObject.getString("errorMessage");
                this.sendErrorMessageTextView = (TextView) this.findViewById(R.id.tv_send_error_message);
                this.sendErrorMessageTextView.setText(errorMessage);
                this.backLayout.setVisibility(View.VISIBLE);

                return;
            }
        } catch (JSONException e) {
            // Reached when the reply lacks resultCode or, in the failure branch, errorMessage.
            this.progressDialog.dismiss();
            this.sendErrorMessageTextView = (TextView) this.findViewById(R.id.tv_send_error_message);
            this.sendErrorMessageTextView.setText("データ形式が不正です");
            this.backLayout.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * 在庫情報送信結果をJSONから判断
     * @param jsonObject
     */
    private void execResultOfStock(JSONObject jsonObject) {
        try {
            System.out.println("送信前1");
            // The two prints write to standard output around reading the result code, before any
            // branching.
            String resultCode = jsonObject.getString("resultCode");
            System.out.println("送信前2" + resultCode);

            // 失敗時はロールバックを送信し、以降の応答は無視する
            if (!resultCode.equals(StartUpApplication.API_SUCCESS)) {
                // Sent before the branches below, so a network error reply also triggers a
                // rollback attempt; after this, sendStatus is SEND_STATUS_ROLLBACK and
                // returnSendJudge ignores every later stock reply.
                this.sendRollback();
            }

            // 正常
            if (resultCode.equals(StartUpApplication.API_SUCCESS)) {

                // 進捗状況表示更新
                this.sendStockFinishedCount++;
                // Maps finished groups onto 0 to 90; with threadNum 3, one success gives 30, two
                // give 60 and three give 90.
                int progress = (int) ((float) this.sendStockFinishedCount / (float) this.threadNum * 90f);
                this.progressDialog.setProgress(progress);

                // Because only successes increment the counter and any failure moves sendStatus
                // away from the stock state, this equality holds exactly once, after the last
                // group succeeds.
                if (this.sendStockFinishedCount == this.threadNum) {

                    // 工事データ送信
                    Intent intent = getIntent();
                    loginId = intent.getStringExtra("loginId");
                    password = intent.getStringExtra("password");
                    Context applicationContext = getApplicationContext();
                    StartUpApplication startUpApplication = (StartUpApplication) getApplication();
                    // 工事IDごとにデータ作成し送信(基本的に工事IDは一つ)
                    String[] constractionIdArray = startUpApplication.getConstractionIdArray();
                    JSONObject json = null;
                    try {
                        // The commit body carries only credentials and the construction ID, so the
                        // server commits what the stock requests delivered.
                        json = this.makeCommitJson(applicationContext, Long.parseLong(constractionIdArray[StartUpApplication.CONSTRUCTION_ID]));
                    } catch (Exception e) {
                        StringWriter stringWriter = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(stringWriter);
                        e.printStackTrace(printWriter);
                        printWriter.flush();
                        Log.d("Connection Error", stringWriter.toString());
                    }
                    // 送信
                    SendCommitDao sendCommitDao = new SendCommitDao(this, loginId, password, applicationContext, startUpApplication, json.toString().getBytes());
                    sendCommitDao.execute();
                    // Set after sending so the commit reply is routed to execResultOfCommit.
                    this.sendStatus = SEND_STATUS_COMMIT;
                }

            } else if (resultCode.equals(StartUpApplication.API_ERROR_NETWORK)) {
                // The rollback was already requested above; this branch only changes the screen.
                this.progressDialog.dismiss();
                Intent intent = new Intent(this, NotConnectedNetworkActivity.class);
                startActivity(intent);
                return;

            } else {
                // Shows the server's errorMessage after the rollback has been requested above.
                this.progressDialog.dismiss();
                String errorMessage = jsonObject.getString("errorMessage");
                this.sendErrorMessageTextView = (TextView) this.findViewById(R.id.tv_send_error_message);
                this.sendErrorMessageTextView.setText(errorMessage);
                this.backLayout.setVisibility(View.VISIBLE);
                return;
            }
        } catch (JSONException e) {
            this.progressDialog.dismiss();
            this.sendErrorMessageTextView = (TextView) this.findViewById(R.id.tv_send_error_message);
            this.sendErrorMessageTextView.setText("データ形式が不正です");
            this.backLayout.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * 工事データロールバック送信
     */
    private void sendRollback() {
        // Reuses makeCommitJson because the rollback body needs the same credentials and
        // construction ID as the commit body.
        StartUpApplication startUpApplication = (StartUpApplication) getApplication();
        try {
            // Any failure while building or sending is only printed, and the state still changes
            // below.
            JSONObject json = this.makeCommitJson(getApplicationContext(), Long.parseLong(startUpApplication.getConstractionIdArray()[StartUpApplication.CONSTRUCTION_ID]));
            SendRollbackDao sendRollbackDao = new SendRollbackDao(this, loginId, password, getApplicationContext(), startUpApplication, json.toString().getBytes());
            sendRollbackDao.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when sending failed, so later stock replies are dropped regardless.
        this.sendStatus = SEND_STATUS_ROLLBACK;
    }

    /**
     * 工事データ送信結果をJSONから判断
     * @param jsonObject
     */
    private void execResultOfCommit(JSONObject jsonObject) {

        try {
            // Dismissed before reading the result, so the dialog closes for success, failure and
            // malformed replies alike.
            this.progressDialog.dismiss();
            String resultCode = jsonObject.getString("resultCode");

            // 正常
            if (resultCode.equals(StartUpApplication.API_SUCCESS)) {

                // ディレクトリ削除
                StartUpApplication startUpApplication = (StartUpApplication) getApplication();
                String[] constractionIdArray = startUpApplication.getConstractionIdArray();
                // The construction folder holds the pictures and the product files, so removing it
                // clears everything this upload read.
                String relativeBasePath = "/" + constractionIdArray[StartUpApplication.CONSTRUCTION_ID];
                String absoluteBasePath = getApplicationContext().getFilesDir().getPath() + relativeBasePath;
                File baseDir = new File(absoluteBasePath);
                // Deleted only after the server reported success for the commit.
                delete(baseDir);

                // 進捗管理ファイル更新
                for (Map.Entry<String, String[]> unit : startUpApplication.getConstructionMap().entrySet()) {
                    String key = unit.getKey();
                    String[] constructionInfoArray = unit.getValue();
                    // Matches the map key against the uploaded construction ID to find its
                    // progress entry.
                    if (key.equals(constractionIdArray[StartUpApplication.CONSTRUCTION_ID])) {
                        // The loop breaks right after the removal, so the entry set iterator is
                        // not advanced over the map after it has been modified.
                        startUpApplication.getConstructionMap().remove(key);
                        break;
                    }
                }
                // Persists the map without the uploaded construction, so it no longer appears as
                // pending.
                startUpApplication.writeProgressManagementFile();

                // 送信完了画面へ
                Intent intent = new Intent(this, FinishActivity.class);
                startActivity(intent);
                return;

            } else if (resultCode.equals(StartUpApplication.API_ERROR_NETWORK)) {
                Intent intent = new Intent(this, NotConnectedNetworkActivity.class);
                startActivity(intent);
                return;

            } else {
                // Unlike the stock stage, a failed commit sends no rollback here; it only shows
                // the server's message.
                String errorMessage = jsonObject.getString("errorMessage");
                this.sendErrorMessageTextView = (TextView) this.findViewById(R.id.tv_send_error_message);
                this.sendErrorMessageTextView.setText(errorMessage);
                this.backLayout.setVisibility(View.VISIBLE);
                return;
            }
        } catch (JSONException e) {
            this.sendErrorMessageTextView = (TextView) this.findViewById(R.id.tv_send_error_message);
            this.sendErrorMessageTextView.setText("データ形式が不正です");
            this.backLayout.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * 送信スタート時のJSON作成
     */
    JSONObject makeStartJson(Context applicationContext, long constructionId, int threadNum) throws Exception{

        // Body of the start request: credentials, the numeric construction ID and the number of
        // stock requests that will follow.
        JSONObject jsonStartObject = new JSONObject();
        jsonStartObject.put("loginId", loginId);
        jsonStartObject.put("password", password);
        jsonStartObject.put("constructionId", constructionId);
        jsonStartObject.put("threadNum", threadNum);

        return jsonStartObject;
    }

    /**
     * 在庫情報送信時のJSON作成
     */
    JSONObject makeStockJson(Context applicationContext, List<String[]> constructionIdList, List<PictureFile> pictureList, boolean constructionCodeFlg) throws Exception{

        // Every stock body repeats the credentials and wraps one entry per construction in list;
        // callers here always pass a single construction.
        JSONObject jsonStockObject = new JSONObject();

        jsonStockObject.put("loginId", loginId);
        jsonStockObject.put("password", password);

        // 複数の工事IDごとに取得
        JSONArray jsonArrayRoot = new JSONArray();
        // Each entry gets the same picture list and flag, so with several constructions the
        // pictures would be repeated in each.
        for (String[] constructionIdArray : constructionIdList) {

            JSONObject jsonObject = makeStockData(applicationContext, constructionIdArray, pictureList, constructionCodeFlg);
            jsonArrayRoot.put(jsonObject);
        }
        jsonStockObject.put("list", jsonArrayRoot);

        return jsonStockObject;
    }

    /**
     * 工事ID一つずつに対する処理
     * @param applicationContext
     * @param constructionIdArray
     * @return
     * @throws Exception
     */
    private JSONObject makeStockData(Context applicationContext, String[] constructionIdArray, List<PictureFile> pictureList, boolean constructionCodeFlg) throws Exception{

        // Builds one construction's entry: three picture arrays sorted by folder type, then four
        // product arrays that stay empty unless constructionCodeFlg is true. The construction ID
        // is put as the string from the array, not as a long.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("constructionId", constructionIdArray[StartUpApplication.CONSTRUCTION_ID]);

        List<PictureFile> beforeConstructionPictureList = new ArrayList<>();
        List<PictureFile> underConstructionPictureList = new ArrayList<>();
        List<PictureFile> afterConstructionPictureList = new ArrayList<>();
        // Types other than the three constants are skipped by the switch and not sent.
        for (PictureFile pictureFile : pictureList) {
            switch (pictureFile.pictureType) {
                // 施工前
                case PictureFile.PICTURE_TYPE_BEFORE:
                    beforeConstructionPictureList.add(pictureFile);
                    break;
                // 施工中
                case PictureFile.PICTURE_TYPE_UNDER:
                    underConstructionPictureList.add(pictureFile);
                    break;
                // 施工後
                case PictureFile.PICTURE_TYPE_AFTER:
                    afterConstructionPictureList.add(pictureFile);
                    break;
            }
        }

        // 施工前画像JSON作成
        List<Map> beforeConstructionPicture = createPictureList(beforeConstructionPictureList);
        JSONArray beforeConstructionPictureObject = new JSONArray(beforeConstructionPicture);
        jsonObject.put("beforeConstructionPicture", beforeConstructionPictureObject);

        // 施工中画像JSON作成
        List<Map> underConstructionPicture = createPictureList(underConstructionPictureList);
        JSONArray underConstructionPictureObject = new JSONArray(underConstructionPicture);
        jsonObject.put("underConstructionPicture", underConstructionPictureObject);

        // 施工後画像JSON作成
        List<Map> afterConstructionPicture = createPictureList(afterConstructionPictureList);
        JSONArray afterConstructionPictureObject = new JSONArray(afterConstructionPicture);
        jsonObject.put("afterConstructionPicture", afterConstructionPictureObject);


        // 設置器具情報JSON作成
        List<Map> productList = new ArrayList<>();
        // When true, productCode.txt is read from the construction folder; a missing file is
        // caught and printed, leaving the product array empty.
        if (constructionCodeFlg) {
            try {
                String productRelativePath = "/" + constructionIdArray[StartUpApplication.CONSTRUCTION_ID] + "/productCode.txt";
                String productFilePath = applicationContext.getFilesDir().getPath() + productRelativePath;
                File file = new File(productFilePath);
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                String line;

                // Each line must have at least five comma separated fields; a shorter line throws
                // an index exception that is not caught here and leaves this method.
                while ((line = bufferedReader.readLine()) != null) {
                    // カンマで分割して配列に格納
                    String[] arrayList = line.split(",", -1);

                    // リストに構築物情報を追加
                    Map<String, String> listData = new HashMap<>();
                    // The limit of -1 in split keeps trailing empty fields, so a line such as
                    // A,B,,, still yields five fields with empty latitude, longitude and
                    // installation date.
                    listData.put("productCode", arrayList[0]);
                    listData.put("productName", arrayList[1]);
                    listData.put("latitude", arrayList[2]);
                    listData.put("longitude", arrayList[3]);
                    listData.put("installationDate", arrayList[4]);
                    productList.add(listData);
                }

                // Only reached when reading finishes; an exception from readLine skips this close.
                bufferedReader.close();

            } catch (FileNotFoundException e) {
                // Each catch only prints the error, so any lines added to the list before the
                // failure are still sent.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Built after the flag check so the product key is always present, as an empty array when
        // nothing was read.
        JSONArray productArray = new JSONArray(productList);
        jsonObject.put("product", productArray);


        // 設置器具取外し情報JSON作成
        List<Map> removeProductList = new ArrayList<>();
        // removeProductCode.txt lines need at least three fields: product code, name and removal
        // date.
        if (constructionCodeFlg) {
            try {
                String removeProductRelativePath = "/" + constructionIdArray[StartUpApplication.CONSTRUCTION_ID] + "/removeProductCode.txt";
                String removeProductFilePath = applicationContext.getFilesDir().getPath() + removeProductRelativePath;
                File file = new File(removeProductFilePath);
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    // カンマで分割して配列に格納
                    String[] arrayList = line.split(",", -1);

                    // リストに構築物情報を追加
                    Map<String, String> listData = new HashMap<>();
                    // Removal entries carry a removal date instead of coordinates and an
                    // installation date.
                    listData.put("productCode", arrayList[0]);
                    listData.put("productName", arrayList[1]);
                    listData.put("removalDate", arrayList[2]);
                    removeProductList.add(listData);
                }

                bufferedReader.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONArray removeProductArray = new JSONArray(removeProductList);
        jsonObject.put("removeProduct", removeProductArray);

        // ルミナデ情報JSON作成
        List<Map> luminadeList = new ArrayList<>();
        // luminadeCode.txt is read the same way, with at least three fields per line: code, name
        // and installation date.
        if (constructionCodeFlg) {
            try {
                String luminadeRelativePath = "/" + constructionIdArray[StartUpApplication.CONSTRUCTION_ID] + "/luminadeCode.txt";
                String luminadeFilePath = applicationContext.getFilesDir().getPath() + luminadeRelativePath;
                File file = new File(luminadeFilePath);
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    // カンマで分割して配列に格納
                    String[] arrayList = line.split(",", -1);

                    // リストに構築物情報を追加
                    Map<String, String> listData = new HashMap<>();
                    // The same key names as the product entries are used, so the server tells them
                    // apart by the array name luminade.
                    listData.put("productCode", arrayList[0]);
                    listData.put("productName", arrayList[1]);
                    listData.put("installationDate", arrayList[2]);
                    luminadeList.add(listData);
                }

                bufferedReader.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONArray luminadeArray = new JSONArray(luminadeList);
        jsonObject.put("luminade", luminadeArray);


        // ルミナデ取外し情報JSON作成
        List<Map> removalLuminadeList = new ArrayList<>();
        // removalLuminadeCode.txt follows the same three field layout as removeProductCode.txt.
        if (constructionCodeFlg) {
            try {
                String removalLuminadeRelativePath = "/" + constructionIdArray[StartUpApplication.CONSTRUCTION_ID] + "/removalLuminadeCode.txt";
                String removalLuminadeFilePath = applicationContext.getFilesDir().getPath() + removalLuminadeRelativePath;
                File file = new File(removalLuminadeFilePath);
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    // カンマで分割して配列に格納
                    String[] arrayList = line.split(",", -1);

                    // リストに構築物情報を追加
                    Map<String, String> listData = new HashMap<>();
                    // Keys match the removeProduct entries; only the array name removalLuminade
                    // differs.
                    listData.put("productCode", arrayList[0]);
                    listData.put("productName", arrayList[1]);
                    listData.put("removalDate", arrayList[2]);
                    removalLuminadeList.add(listData);
                }

                bufferedReader.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONArray removalLuminadeArray = new JSONArray(removalLuminadeList);
        jsonObject.put("removalLuminade", removalLuminadeArray);

        return jsonObject;
    }

    /**
     * 工事データ送信時のJSON作成
     */
    JSONObject makeCommitJson(Context applicationContext, long constructionId) throws Exception{

        // Used both for the commit request and for the rollback request in sendRollback.
        JSONObject jsonCommitObject = new JSONObject();
        jsonCommitObject.put("loginId", loginId);
        jsonCommitObject.put("password", password);
        jsonCommitObject.put("constructionId", constructionId);

        return jsonCommitObject;
    }

    /**
     * 写真リスト作成
     * @param pictureList
     * @return
     */
    public List<Map> createPictureList(List<PictureFile> pictureList){

        // Declared outside the loop so the block after the try can close a stream left open when
        // reading fails.
        FileInputStream fileInputStream = null;
        List<Map> jsonArray = new ArrayList<>();
        try {
            for (PictureFile unit : pictureList ) {
                Map<String, Object> pictureData = new HashMap<>();
                File file = unit.file;
                // Each file is read fully into memory before encoding, so one picture's whole
                // contents are held at once.
                fileInputStream = new FileInputStream(file);
                byte[] b = IOUtils.toByteArray(fileInputStream);
                fileInputStream.close();
                // NO_WRAP produces a single line of Base64 with no line breaks, so the text can
                // sit in one JSON string value.
                String str = Base64.encodeToString(b, Base64.NO_WRAP);
                pictureData.put("pictureData", str);
                pictureData.put("pictureName", file.getName());
                // viewOrd is the per-folder order number assigned in getFileList.
                pictureData.put("viewOrd", unit.orderNum);

                jsonArray.add(pictureData);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // After a successful loop this closes a stream that was already closed, which the
        // FileInputStream API allows.
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * Bound to the back button shown after an error; it opens the status selection screen rather
     * than returning to the previous one.
     */
    public void onBackBtnTapped(View view) {
        Intent intent = new Intent(this, SelectStatusActivity.class);
        startActivity(intent);
    }

    //再帰的にファイル、フォルダを削除する（受け取ったのがディレクトリの場合）
    private static void delete(File file){
        //ファイルが存在しない場合は処理終了
        if(!file.exists()){
            return;
        }
        //ファイルであれば、削除
        if(file.isFile()){
            // The result of delete is ignored, so a file that cannot be removed is left in place
            // silently.
            file.delete();
        // ディレクトリの場合は再帰
        }else if(file.isDirectory()){
            // Children are deleted first because File.delete removes a directory only when it is
            // empty.
            File[] files = file.listFiles();
            for(int i = 0;i < files.length;i++){
                delete(files[i]);
            }
            // Runs after the recursion, when the directory should be empty.
            file.delete();
        }
    }

    // 戻るボタン無視
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 戻るボタンタップ
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key down event keeps the user from leaving this screen while the
            // upload state machine is running.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Pairs a picture file with its folder type, one of the three constants below, and its order
     * number within that folder.
     */
    private class PictureFile {

        /**
         * These values select which of the three picture arrays a file is placed in by
         * makeStockData.
         */
        private final static int PICTURE_TYPE_BEFORE = 1;
        private final static int PICTURE_TYPE_UNDER = 2;
        private final static int PICTURE_TYPE_AFTER = 3;
        File file;
        int pictureType;
        /**
         * Starts at 0 in each folder and is sent to the server as viewOrd.
         */
        int orderNum;

        public PictureFile(File file, int pictureType, int orderNum) {
            this.file = file;
            this.pictureType = pictureType;
            this.orderNum = orderNum;
        }
    }

}
