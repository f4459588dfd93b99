/*
 * Lists the screens that progress tracking can move to, and ties each one to its activity class, a
 * screen number, a photo-screen flag, a display name and a Luminade flag. The static lookups
 * convert between screen numbers, enum elements and activity classes. Each lookup scans values()
 * in declaration order, and each throws RuntimeException when nothing matches, so callers must
 * pass only numbers or classes defined here.
 */
package com.example.nagasawa.constructionrecord;

import com.example.nagasawa.constructionrecord.activity.AfterConstructionPictureActivity;
import com.example.nagasawa.constructionrecord.activity.BeforeConstructionPictureActivity;
import com.example.nagasawa.constructionrecord.activity.LuminadeCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.ProductCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.RemovalLuminadeCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.RemovalProductCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.UnderConstructionPictureActivity;

/**
 * 画面遷移するアクティビティのクラス情報列挙
 */
public enum ScreenActivity {
    /**
     * Numbers 1 to 7 follow declaration order and must stay unique, since every lookup returns the
     * first match. The photo flag is true only for the first three, and the Luminade flag only for
     * the last two.
     */
    BEFORECONSTRUCTIONPICTURE_ACTIVITY(BeforeConstructionPictureActivity.class, 1, true, "施工前写真撮影", false),
    UNDERCONSTRUCTIONPICTURE_ACTIVITY(UnderConstructionPictureActivity.class, 2, true, "施工中写真撮影", false),
    AFTERCONSTRUCTIONPICTURE_ACTIVITY(AfterConstructionPictureActivity.class, 3, true, "施工後写真撮影", false),
    PRODUCTCODEREAD_ACTIVITY(ProductCodeReadActivity.class, 4, false, "設置製品QRコード読み取り", false),
    REMOVALPRODUCTCODEREAD_ACTIVITY(RemovalProductCodeReadActivity.class, 5, false, "撤去製品QRコード読み取り", false),
    LUMINADECODEREAD_ACTIVITY(LuminadeCodeReadActivity.class, 6, false, "設置ルミネードQRコード読み取り", true),
    REMOVALLUMINADECODEREAD_ACTIVITY(RemovalLuminadeCodeReadActivity.class, 7, false, "撤去ルミネードQRコード読み取り", true),
    ;


    /**
     * Raw Class type. getNoByClass compares it with equals, so callers must pass the exact
     * activity class, not a subclass of it.
     */
    private final Class clazz;
    // 画面番号
    private final int no;
    // 写真画面かどうか
    private final boolean photoScreen;
    // 画面名
    private final String screenName;
    // ルミネード施工かどうか
    private final boolean luminadeConstruction;



    ScreenActivity(Class clazz, int no, boolean photoScreen, String screenName, boolean luminadeConstruction) {
        this.clazz = clazz;
        this.no = no;
        this.photoScreen = photoScreen;
        this.screenName = screenName;
        this.luminadeConstruction = luminadeConstruction;
    }

    public Class getClazz() { return clazz; }

    public int getNo() {
        return no;
    }

    public boolean isPhotoScreen() {
        return photoScreen;
    }

    public String getScreenName() {
        return screenName;
    }


    public boolean isLuminadeConstruction() {
        return luminadeConstruction;
    }

    /**
     * 画面番号に対応したクラスを返す
     */
    public static Class getClassByNo(int no) {
        // Linear scan over the seven constants. An unknown number, such as 0 or 8, falls through
        // to the exception.
        for (ScreenActivity s : ScreenActivity.values()) {
            if (s.getNo() == no) {
                return s.getClazz();
            }
        }
        // The exception is unchecked and has no message, so a bad number stops the caller unless
        // it catches RuntimeException.
        throw new RuntimeException();
    }

    /**
     * 画面番号に対応した要素を返す
     */
    public static ScreenActivity getElementByNo(int no) {
        for (ScreenActivity s : ScreenActivity.values()) {
            if (s.getNo() == no) {
                return s;
            }
        }
        throw new RuntimeException();
    }

    /**
     * クラスに対応した画面番号を返す
     */
    public static int getNoByClass(Class c) {
        // A null argument matches nothing, because equals(null) is false, so it also ends in the
        // exception below.
        for (ScreenActivity s : ScreenActivity.values()) {
            if (s.getClazz().equals(c)) {
                return s.getNo();
            }
        }
        throw new RuntimeException();
    }

}
