/*
 * Scales a bitmap down uniformly so it fits within a maximum width and height.
 */
package com.example.nagasawa.constructionrecord.utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmapをリサイズするユーティリティクラスです。
 *
 */
public class BitmapResizer {

    /**
     * リサイズしたBitmapを取得します。
     *
     * @param src リサイズをしたい画像のBitmap
     * @param maxWidth リサイズ後の幅
     * @param maxHeight リサイズ後の高さ
     * @return リサイズをしたBitmap
     */
    public static Bitmap resize(Bitmap src, int maxWidth, int maxHeight) {
        // 画像サイズを取得
        if (src == null) {
            return null;
        }
        int width = src.getWidth();  // 幅
        int height = src.getHeight();  // 高さ

        // 画像が既定のサイズに収まっていれば何もしない
        if (width < maxWidth && height < maxHeight) {
            // Both sides must be strictly smaller; a side equal to its limit still goes through
            // createBitmap at scale 1.
            return src;
        }

        float scaleWidth = ((float) maxWidth) / width;  // リサイズ後の幅の変化率
        float scaleHeight = ((float) maxHeight) / height;  // リサイズ後の高さの変化率
        // The smaller ratio keeps the aspect ratio and makes both sides fit: 4000x3000 into
        // 1000x1000 gives ratios 0.25 and 0.33, so 0.25 and a 1000x750 result. After the check
        // above, this factor is at most 1.
        float fitScale = Math.min(scaleWidth, scaleHeight);  // 上記で収まると判定された数値のうち小さい方

        // Matrixを利用してリサイズ
        Matrix matrix = new Matrix();
        matrix.postScale(fitScale, fitScale);  // リサイズサイズを指定
        Bitmap resizedBitmap = Bitmap.createBitmap(src, 0, 0, width, height, matrix, false);  // 第7引数をtrueにすると高画質になります

        // 入力画像の破棄（同じ大きさで元画像がそのまま返された場合は残す）
        if (resizedBitmap != src) {
            src.recycle();
        }

        return resizedBitmap;
    }
}
