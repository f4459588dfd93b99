/*
 * Confirms and carries out deletion of one row from RemovalLuminadeCodeReadActivity's list, using
 * a yes/no dialog built from StartUpApplication's title and message views. Nothing changes unless
 * the positive button is pressed. It then removes the row, calls saveRemovalLuminadeCode, and
 * checks how many rows remain. An empty list resets REMOVALLUMINADECODEREAD_STATUS to "0",
 * persists it and swaps in the empty-state layout. A non-empty list has every delete button
 * rebound with a listener carrying its current row position.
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

class deleteRemovalLuminadeCodeBtnClickListener implements View.OnClickListener {

    RemovalLuminadeCodeReadActivity clazz;
    ViewGroup removalLuminadeViewGroup;
    LinearLayout removalLuminadeLayout;
    /**
     * Row position this listener deletes; only valid until another row above it is removed, which
     * is why the handler rebinds all rows after each delete.
     */
    int index;
    /**
     * Status array shared with the application; only the REMOVALLUMINADECODEREAD_STATUS slot is
     * written, and only when the list empties.
     */
    String[] constructionArray;
    StartUpApplication app;
    LinearLayout noRemovalLuminadeCodeLayout;
    CheckBox noRemovalLuminadeCodeChBox;


    public deleteRemovalLuminadeCodeBtnClickListener(RemovalLuminadeCodeReadActivity clazz, ViewGroup removalLuminadeViewGroup,
                                                LinearLayout removalLuminadeLayout, int index, String[] constructionArray,
                                                StartUpApplication app, LinearLayout noRemovalLuminadeCodeLayout,
                                                CheckBox noRemovalLuminadeCodeChBox) {
        this.clazz = clazz;
        this.removalLuminadeViewGroup = removalLuminadeViewGroup;
        this.removalLuminadeLayout = removalLuminadeLayout;
        this.index = index;
        this.constructionArray = constructionArray;
        this.app = app;
        this.noRemovalLuminadeCodeLayout = noRemovalLuminadeCodeLayout;
        this.noRemovalLuminadeCodeChBox = noRemovalLuminadeCodeChBox;
    }
    @Override
    public void onClick(View v) {
        float dialogScalePercentage = app.getScaleSize();
        TextView dialogTitle = app.getDialogTitle("撤去ルミネード情報の削除", app.getApplicationContext(), dialogScalePercentage);
        TextView dialogMessage = app.getDialogMessage("撤去ルミネードの情報を削除しても宜しいですか？", app.getApplicationContext(), dialogScalePercentage);

        AlertDialog alertDialog = new AlertDialog.Builder(clazz)
                .setCustomTitle(dialogTitle)
                .setView(dialogMessage)
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting before the save and the count check means both see the list
                        // without this row.
                        removalLuminadeViewGroup.removeViewAt(index);
                        clazz.saveRemovalLuminadeCode();
                        Toast.makeText(clazz, "撤去ルミネードの情報を削除しました", Toast.LENGTH_LONG).show();

                        // Zero rows after the delete is the only case that touches the status
                        // slot; the array is pushed to updateConstractionMap before
                        // writeProgressManagementFile runs.
                        if(removalLuminadeViewGroup.getChildCount()==0) {
                            constructionArray[StartUpApplication.REMOVALLUMINADECODEREAD_STATUS] = "0";
                            app.updateConstractionMap(constructionArray);
                            app.writeProgressManagementFile();
                            noRemovalLuminadeCodeLayout.setVisibility(View.VISIBLE);
                            removalLuminadeLayout.setVisibility(View.GONE);

                        }else {
                            // Positions shift after a removal: with rows 0..3, deleting 0 moves
                            // every other row up one, so old listeners holding 1..3 would point
                            // one past their row and the last would throw in removeViewAt. The
                            // loop gives each row's button its current position.
                            int count = removalLuminadeViewGroup.getChildCount();
                            for (int i = 0; i < count; i++) {
                                TableRow tr = (TableRow)removalLuminadeViewGroup.getChildAt(i);
                                // Relies on every child being a TableRow with the delete button at
                                // child index 1.
                                View deleteBtn = tr.getChildAt(1);
                                deleteBtn.setOnClickListener(new deleteRemovalLuminadeCodeBtnClickListener(clazz, removalLuminadeViewGroup, removalLuminadeLayout, i, constructionArray, app, noRemovalLuminadeCodeLayout, noRemovalLuminadeCodeChBox));
                            }
                        }
                    }
                })
                .setNegativeButton("いいえ", null)
                .setCancelable(false)//端末の戻るキーで消せなくする
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Button sizes are set once the dialog is shown, when getButton can return them; a
                // null result is skipped. Example: scale 2.0 gives 50 px text.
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
