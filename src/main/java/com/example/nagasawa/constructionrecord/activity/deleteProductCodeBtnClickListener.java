/*
 * Handles a tap on a row's delete button in ProductCodeReadActivity's product list. It first shows
 * a yes/no confirmation dialog whose title and message views come from StartUpApplication, and
 * only the positive button changes anything. On confirmation the row at index is removed and the
 * activity saves. If the list is now empty, the status slot is reset and written out. Otherwise
 * every remaining row gets a fresh listener holding its new position.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nagasawa.constructionrecord.StartUpApplication;

class deleteProductCodeBtnClickListener implements View.OnClickListener {
    ProductCodeReadActivity clazz;
    LinearLayout productLayout;
    ViewGroup productViewGroup;
    LinearLayout backLayout;
    TextView messageTextView;
    /**
     * Position of this listener's row inside productViewGroup when the listener was built; it goes
     * stale once an earlier row is removed.
     */
    int index;
    /**
     * Shared status array; its PRODUCTCODEREAD_STATUS slot is changed in place before it goes to
     * updateConstractionMap.
     */
    String[] constructionArray;
    StartUpApplication app;
    LinearLayout noProductCodeLayout;
    CheckBox noProductCodeChBox;

    public deleteProductCodeBtnClickListener(ProductCodeReadActivity clazz, LinearLayout productLayout, ViewGroup productViewGroup,LinearLayout backLayout
                            ,TextView messageTextView, int index, String[] constructionArray, StartUpApplication app, LinearLayout noProductCodeLayout, CheckBox noProductCodeChBox) {
        this.clazz = clazz;
        this.productLayout = productLayout;
        this.productViewGroup = productViewGroup;
        this.backLayout = backLayout;
        this.messageTextView = messageTextView;
        this.index = index;
        this.constructionArray = constructionArray;
        this.app = app;
        this.noProductCodeLayout = noProductCodeLayout;
        this.noProductCodeChBox = noProductCodeChBox;
    }
    @Override
    public void onClick(View v) {
        float dialogScalePercentage = app.getScaleSize();
        TextView dialogTitle = app.getDialogTitle("設置製品情報の削除", app.getApplicationContext(), dialogScalePercentage);
        TextView dialogMessage = app.getDialogMessage("設置製品の情報を削除しても宜しいですか？", app.getApplicationContext(), dialogScalePercentage);

        AlertDialog alertDialog = new AlertDialog.Builder(clazz)
                .setCustomTitle(dialogTitle)
                .setView(dialogMessage)
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal comes first, so saveProductCode and the child-count check both
                        // run against the shortened list; index must be below getChildCount() or
                        // removeViewAt throws.
                        productViewGroup.removeViewAt(index);
                        clazz.saveProductCode();
                        Toast.makeText(clazz, "設置製品の情報を削除しました", Toast.LENGTH_LONG).show();

                        // With no rows left, the status slot becomes "0", is persisted, and the
                        // empty-state layout replaces the list.
                        if(productViewGroup.getChildCount()==0) {
                            constructionArray[StartUpApplication.PRODUCTCODEREAD_STATUS] = "0";
                            app.updateConstractionMap(constructionArray);
                            app.writeProgressManagementFile();
                            productLayout.setVisibility(View.GONE);
                            noProductCodeLayout.setVisibility(View.VISIBLE);

                        }else {
                            // Rows after the removed one each move up by one: deleting index 1 of
                            // rows 0,1,2 leaves the old row 2 at position 1. Rebinding with the
                            // loop position keeps each button's index equal to its row, where a
                            // stale 2 would make removeViewAt throw.
                            int count = productViewGroup.getChildCount();
                            for (int i = 0; i < count; i++) {
                                TableRow tr = (TableRow)productViewGroup.getChildAt(i);
                                // Each child must be a TableRow whose second child is its delete
                                // button, or the cast or lookup fails.
                                View deleteBtn = tr.getChildAt(1);
                                deleteBtn.setOnClickListener(new deleteProductCodeBtnClickListener(clazz, productLayout,
                                        productViewGroup, backLayout, messageTextView, i, constructionArray, app, noProductCodeLayout, noProductCodeChBox));
                            }
                        }
                        backLayout.setVisibility(View.VISIBLE);
                    }
                })
                .setNegativeButton("いいえ", null)
                .setCancelable(false)//端末の戻るキーで消せなくする
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Buttons are sized in onShow, once the dialog is showing and getButton can find
                // them; a null button is skipped. Text is 25 px times the scale, e.g. 37.5 px at a
                // scale of 1.5.
                float dialogScalePercentage = app.getScaleSize(app.getApplicationContext());
                AlertDialog alertDialog = (AlertDialog)dialog;

                Button positiveBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if(positiveBtn != null){
                    positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0f * dialogScalePercentage);
                }

                Button negativeBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if(negativeBtn != null){
                    negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0f * dialogScalePercentage);
                }
            }
        });
        alertDialog.show();
    }
}
