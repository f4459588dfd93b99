package com.example.nagasawa.constructionrecord;

/**
 * Bitmapリサイズ関連
 */
public class ImgResizeConstants {
    // (縦の長さと横の長さのうち)長い値のエッジ数
    public static int longEdge = 2000;
    // (縦の長さと横の長さのうち)短い値のエッジ数
    public static int shortEdge = 1500;
}
