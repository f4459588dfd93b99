/*
 * Stand-in for the platform server (which can't be had here): a small working replacement written from
 * the app's own calls (http/HttpDao and its subclasses). Plain JDK HTTP server, JSON with org.json.
 * Every API takes one JSON object by POST at /platform/restapi/<api> and answers one line of JSON with
 * resultCode ("1" success, "3" wrong id or password, "4" not in the construction list, "5" a picture that
 * is not a JPEG) and errorMessage.
 * Accounts come from a file of "loginId,password" lines; the password arrives AES-encrypted with the
 * app's key and Base64-encoded. What arrives is kept under a folder printed at start:
 * open/<constructionId>/ while a send is open, received/<constructionId>/ once committed.
 *
 * Run: java platform.PlatformServer PORT ACCOUNTS_FILE [FOLDER]   (see README.md)
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {

    private static final String[] PICTURE_TYPES = {"beforeConstructionPicture", "underConstructionPicture", "afterConstructionPicture"};
    private static final String[] CODE_LISTS = {"product", "removeProduct", "luminade", "removalLuminade"};

    private final Map<String, String> accounts = new HashMap<>();
    private final File folder;
    private final SecretKeySpec key;
    // 開いている送信: 工事ID → [期待するstock数, 受け取ったstock数]
    private final Map<String, int[]> openSends = new HashMap<>();
    private HttpServer server;

    public PlatformServer(File accountsFile, File folder, String key) throws IOException {
        for (String line : Files.readAllLines(accountsFile.toPath(), StandardCharsets.UTF_8)) {
            String[] account = line.split(",", 2);
            if (account.length == 2) {
                accounts.put(account[0].trim(), account[1].trim());
            }
        }
        this.folder = folder;
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static void main(String[] args) throws Exception {
        File folder = args.length > 2 ? new File(args[2]) : Files.createTempDirectory("platform").toFile();
        PlatformServer platform = new PlatformServer(new File(args[1]), folder, System.getProperty("platform.key", "YOUR_AES_KEY_16B"));
        platform.start(Integer.parseInt(args[0]));
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/platform/restapi/", this::handle);
        server.start();
        System.out.println("platform stand-in on port " + getPort() + ", keeping what arrives in " + folder.getAbsolutePath());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public File getFolder() {
        return folder;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring("/platform/restapi/".length());
        JSONObject reply;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            reply = answer(api, request);
            if (reply == null) {
                status = 404;
                reply = result("5", "unknown API: " + api);
            }
        } catch (Exception e) {
            status = 500;
            reply = new JSONObject();
        }
        byte[] body = (reply.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized JSONObject answer(String api, JSONObject request) throws Exception {
        String loginId = request.optString("loginId");
        if (!accounts.containsKey(loginId) || !accounts.get(loginId).equals(decrypt(request.optString("password")))) {
            return result("3", "ログインIDまたはパスワードが違います");
        }
        switch (api) {
            case "authentication":
                return result("1", null);
            case "start": {
                String id = request.get("constructionId").toString();
                File open = new File(folder, "open/" + id);
                delete(open);
                open.mkdirs();
                openSends.put(id, new int[]{request.getInt("threadNum"), 0});
                return result("1", null);
            }
            case "stock": {
                JSONArray list = request.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    if (!openSends.containsKey(list.getJSONObject(i).get("constructionId").toString())) {
                        return result("4", "送信が開始されていない工事です");
                    }
                    if (!picturesAreJpeg(list.getJSONObject(i))) {
                        return result("5", "写真データがJPEGではありません");
                    }
                }
                for (int i = 0; i < list.length(); i++) {
                    store(list.getJSONObject(i));
                }
                return result("1", null);
            }
            case "commit": {
                String id = request.get("constructionId").toString();
                int[] send = openSends.get(id);
                if (send == null || send[1] < send[0]) {
                    return result("4", "送信が完了していない工事です");
                }
                openSends.remove(id);
                File received = new File(folder, "received/" + id);
                delete(received);
                received.getParentFile().mkdirs();
                Files.move(new File(folder, "open/" + id).toPath(), received.toPath());
                return result("1", null);
            }
            case "rollback": {
                String id = request.get("constructionId").toString();
                openSends.remove(id);
                delete(new File(folder, "open/" + id));
                return result("1", null);
            }
            default:
                return null;
        }
    }

    /** 1工事分のstockを開いている送信に保存する */
    private void store(JSONObject construction) throws Exception {
        String id = construction.get("constructionId").toString();
        File open = new File(folder, "open/" + id);
        for (String type : PICTURE_TYPES) {
            JSONArray pictures = construction.optJSONArray(type);
            for (int i = 0; pictures != null && i < pictures.length(); i++) {
                JSONObject picture = pictures.getJSONObject(i);
                File file = new File(open, type + "/" + new File(picture.getString("pictureName")).getName());
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), Base64.getDecoder().decode(picture.getString("pictureData")));
            }
        }
        for (String name : CODE_LISTS) {
            JSONArray codes = construction.optJSONArray(name);
            File file = new File(open, name + ".json");
            JSONArray stored = file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
            for (int i = 0; codes != null && i < codes.length(); i++) {
                stored.put(codes.get(i));
            }
            open.mkdirs();
            Files.write(file.toPath(), stored.toString(1).getBytes(StandardCharsets.UTF_8));
        }
        openSends.get(id)[1]++;
    }

    /** 1工事分の写真がすべてJPEG(先頭がFF D8 FF)か */
    private static boolean picturesAreJpeg(JSONObject construction) throws Exception {
        for (String type : PICTURE_TYPES) {
            JSONArray pictures = construction.optJSONArray(type);
            for (int i = 0; pictures != null && i < pictures.length(); i++) {
                byte[] data = Base64.getDecoder().decode(pictures.getJSONObject(i).getString("pictureData"));
                if (data.length < 3 || (data[0] & 0xff) != 0xff || (data[1] & 0xff) != 0xd8 || (data[2] & 0xff) != 0xff) {
                    return false;
                }
            }
        }
        return true;
    }

    private String decrypt(String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject result(String resultCode, String errorMessage) throws Exception {
        JSONObject result = new JSONObject();
        result.put("resultCode", resultCode);
        if (errorMessage != null) {
            result.put("errorMessage", errorMessage);
        }
        return result;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
