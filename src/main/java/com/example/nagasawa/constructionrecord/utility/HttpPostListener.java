/*
 * Callback with one method for completion and one for failure, each given a string.
 */
package com.example.nagasawa.constructionrecord.utility;

public interface HttpPostListener {
    void postCompletion(String s);
    void postFialure(String s);
}
