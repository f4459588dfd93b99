/*
 * Holds, for one construction type, the ordered list of screens its progress covers; each subclass
 * fills screenInfoArray in its constructor.
 */
package com.example.nagasawa.constructionrecord;

/**
 * 施工種別ごと進捗情報リスト
 */
public class ConstructionProgress {

    /**
     * Shared with subclasses; the setter replaces the whole array, and the getter returns this
     * same array object.
     */
    protected ScreenInfo[] screenInfoArray;
    // GetSet
    public ScreenInfo[] getScreenInfoArray() {
        return screenInfoArray;
    }
    public void setScreenInfoArray(ScreenInfo[] screenInfoArray) {
        this.screenInfoArray = screenInfoArray;
    }


    /**
     * 画面情報
     */
    public class ScreenInfo {
        /**
         * ScreenInfo is a non-static inner class, so it can only be created with an enclosing
         * ConstructionProgress instance, as the subclass constructors do.
         */
        ScreenActivity screenActivity;

        // コンストラクタ
        public ScreenInfo (ScreenActivity screenActivity) {
            this.screenActivity = screenActivity;
        }

        // GetSet
        public ScreenActivity getScreenActivity () {
            return screenActivity;
        }
        public void setScreenActivity(ScreenActivity screenActivity) {
            this.screenActivity = screenActivity;
        }
    }
}
