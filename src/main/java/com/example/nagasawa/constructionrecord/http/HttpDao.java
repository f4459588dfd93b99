/*
 * Sends one JSON POST request to a REST endpoint on a background thread and turns each outcome
 * into a JSONObject. A subclass fixes the endpoint name and overrides onPostExecute, which
 * AsyncTask calls on the UI thread with whatever doInBackground returned, so callers create an
 * instance and call execute(). Protocol, host and port come from system properties, with the
 * constants here as defaults, and the path is /platform/restapi/ followed by the endpoint name.
 * Exceptions during the request are caught and become a JSON object with a resultCode and
 * errorMessage. The static encrypt helper is not used by the request flow.
 */
package com.example.nagasawa.constructionrecord.http;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * サービスとの通信を行う処理。
 */
public abstract class HttpDao extends AsyncTask<Void, Void, JSONObject> {
    //通信先ドメイン
    private static final String WEB_PROTOCOL = "https";

    /**
     * Default host, used when the platform.host system property is unset.
     */
    private static final String WEB_DOMAIN = "platform.example";

    /**
     * Default port as text; it goes through Integer.parseInt, so a non-numeric platform.port
     * property throws and ends as the generic resultCode 4 failure.
     */
    private static final String WEB_PORT = "443";

    /**
     * Cipher name for encrypt; with no mode or padding named, the provider's defaults for AES
     * apply.
     */
    private static final String ALGORITHM = "AES";

    /**
     * Its bytes, taken in the platform default charset, become the AES key in encrypt, so their
     * length must be a valid AES key size (16, 24 or 32).
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    //コンテキスト
    private Context context;

    private AppCompatActivity activity;

    private StartUpApplication app;

    /**
     * Raw body bytes written unchanged to the connection; if null, the write loop throws and the
     * call ends as resultCode 4.
     */
    private byte[] requestJsonObject;

    /**
     * Set by each branch of doInBackground and returned from it.
     */
    private JSONObject responseJsonObject;

    /**
     * Appended to /platform/restapi/ to form the request path; each subclass passes a fixed name.
     */
    private String apiName;

    private String loginId;

    private String password;

    //コンストラクター
    public HttpDao(AppCompatActivity activity, String loginId, String password, Context context, StartUpApplication app, byte[] requestJsonObject, String apiName){
        this.activity = activity;
        this.loginId = loginId;
        this.password = password;
        this.context = context;
        this.app = app;
        this.requestJsonObject = requestJsonObject;
        this.apiName = apiName;
    }

    /**
     * Runs off the UI thread. Only an HTTP 200 body is parsed; any other status gives resultCode 2
     * with a localized message, and unparsable JSON or an exception gives resultCode 4.
     */
    @Override
    protected JSONObject doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        DataOutputStream os = null;
        StringWriter sw;
        PrintWriter pw;
        try{
            System.out.println("apiName=" + apiName);
            System.out.println("loginId=" + loginId);
            //実行日時
            Date date = new Date(System.currentTimeMillis());
            System.out.println("execDate=" + date);
            // 通信先は設定(システムプロパティ platform.protocol / platform.host / platform.port)で変更できる
            URL url = new URL(System.getProperty("platform.protocol", WEB_PROTOCOL), System.getProperty("platform.host", WEB_DOMAIN),
                    Integer.parseInt(System.getProperty("platform.port", WEB_PORT)), "/platform/restapi/" + apiName);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Streams the body in chunks of the default size instead of buffering it all to learn
            // a Content-Length.
            conn.setChunkedStreamingMode(0);
            conn.setUseCaches(false);
            //接続
            conn.connect();
            // JSONデータを送信
            os = new DataOutputStream(conn.getOutputStream());
            // Copies the bytes one at a time into the request stream; flush pushes them out before
            // getResponseCode waits for the reply.
            for (byte b: requestJsonObject) os.writeByte(b);
            os.flush();
            //レスポンスを取得
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                InputStream is = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                // Only the first line of the body is read, so the JSON must arrive on one line; a
                // reply that starts with a lone brace fails to parse and becomes resultCode 4.
                String inStr = reader.readLine();
                try {
                    responseJsonObject = new JSONObject(inStr);
                }catch (JSONException e){
                    String errorJson = "{\"resultCode\" : \"4\",\"errorMessage\":\"データ形式が不正です\"}";
                    responseJsonObject = new JSONObject(errorJson);
                }
                reader.close();
                is.close();
            }else{
                // The resource string is spliced into the JSON text unescaped; a double quote in
                // it makes the JSONObject constructor throw, which sends control to the catch
                // below and resultCode 4.
                String error = "{\"resultCode\" : \"2\",\"errorMessage\":\"" + activity.getString(R.string.not_connected_network_message1) + "\"}";
                responseJsonObject = new JSONObject(error);
            }
        }catch (Exception e){
            // The full stack trace goes to the debug log under the Connection Error tag; the
            // caller sees only the fixed message.
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();

            Log.d("Connection Error", sw.toString());
            String error = "{\"resultCode\" : \"4\",\"errorMessage\":\"通信に失敗しました\"}";
            try {
                responseJsonObject = new JSONObject(error);
            }catch (JSONException eJson){}
        }
        finally {
            // Closing the stream and disconnecting run whether or not the request succeeded; each
            // is still null if the failure came before it was created.
            if (os != null) {
                try{
                    os.close();
                }catch(IOException em){
                    em.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseJsonObject;
    }

    /**
     * Each subclass forwards the result to its activity; AsyncTask calls this on the UI thread
     * after doInBackground returns.
     */
    @Override
    public abstract void onPostExecute(JSONObject result);

    /**
     * Encrypts text with the shared key and returns the cipher bytes as Base64 with NO_WRAP, so
     * the result is a single line with no newlines. The text is turned into bytes in the platform
     * default charset.
     */
    public static String encrypt(String text) throws  NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        SecretKeySpec sKey = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, sKey);
        byte[] encrypted = cipher.doFinal(text.getBytes());
        // Base64エンコードして文字列化する。
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
