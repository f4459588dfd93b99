/*
 * Splits a list into consecutive chunks of a fixed size.
 */
package com.example.nagasawa.constructionrecord.utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description リストの操作処理
 */
public class CollectionUtils {

    /**
     * リストを指定サイズに分割
     *
     * @param source   分割したい元の一覧
     * @param partSize １パート分の件数
     * @return 子の一覧
     */
    public static <T> List<List<T>> divide(List<T> source, int partSize) {
        // Null, empty or a non-positive size each give an immutable empty list rather than an
        // exception.
        if (source == null || source.isEmpty() || partSize <= 0) {
            return Collections.emptyList();
        }
        // Ceiling division: 10 items with partSize 3 give 3 + 1 = 4 parts, the last holding one
        // item.
        int partNum = source.size() / partSize + (source.size() % partSize > 0 ? 1 : 0);
        List<List<T>> result = new ArrayList(partNum);
        for (int i = 0; i < partNum; i++) {
            int start = i * partSize;
            int end = Math.min(start + partSize, source.size());
            // Each chunk is copied, so later structural changes to source don't reach it.
            result.add(new ArrayList<T>(source.subList(start, end)));
        }
        return result;
    }


}
