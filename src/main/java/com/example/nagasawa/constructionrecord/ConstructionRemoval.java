package com.example.nagasawa.constructionrecord;

/**
 * 施工種別「撤去」
 */
public class ConstructionRemoval extends ConstructionProgress{

    /**
     * コンストラクタ
     */
    public ConstructionRemoval () {

        // 進捗行ない画面情報リスト
        screenInfoArray = new ScreenInfo[]{
                new ScreenInfo(ScreenActivity.BEFORECONSTRUCTIONPICTURE_ACTIVITY),      // 施工前写真撮影
                new ScreenInfo(ScreenActivity.UNDERCONSTRUCTIONPICTURE_ACTIVITY),       // 施工中写真撮影
                new ScreenInfo(ScreenActivity.AFTERCONSTRUCTIONPICTURE_ACTIVITY),       // 施工後写真撮影
                new ScreenInfo(ScreenActivity.REMOVALPRODUCTCODEREAD_ACTIVITY),         // 撤去製品QRコード読み取り
                new ScreenInfo(ScreenActivity.LUMINADECODEREAD_ACTIVITY),               // 設置ルミネードQRコード読み取り
                new ScreenInfo(ScreenActivity.REMOVALLUMINADECODEREAD_ACTIVITY),        // 撤去ルミネードQRコード読み取り
        };

    }

}
