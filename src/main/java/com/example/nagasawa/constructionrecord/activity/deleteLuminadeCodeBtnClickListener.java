/*
 * Click handler for the delete control of one row in the Luminade list on
 * LuminadeCodeReadActivity. It asks for confirmation, then removes the row at its stored index and
 * calls the activity's saveLuminadeCode. A removal shifts the positions of the rows after it, so
 * every remaining row gets a fresh listener that carries its new index. When the last row is gone,
 * the site's read flag goes back to "0", the progress file is written, and the no-Luminade layout
 * replaces the list.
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

class deleteLuminadeCodeBtnClickListener implements View.OnClickListener {

    LinearLayout luminadeLayout; // 設置ルミネードのレイアウト
    ViewGroup luminadeViewGroup; // 設置ルミネードの行
    LinearLayout backLayout; // 削除後に表示するレイアウト
    /**
     * The row's position in luminadeViewGroup when this listener was made; it stays correct only
     * because every row is re-indexed after each delete.
     */
    int index; // 削除対象の行インデックス
    String[] constructionArray; // 現場情報
    LuminadeCodeReadActivity clazz; // 呼び出し元の画面
    StartUpApplication app;

    LinearLayout noLuminadeConstructionLayout; // 設置ルミネード無し時の工事撮影レイアウト
    CheckBox noLuminadeConstructionChBox;
		
    public deleteLuminadeCodeBtnClickListener(LuminadeCodeReadActivity clazz, LinearLayout luminadeLayout, ViewGroup luminadeViewGroup, LinearLayout backLayout, int index, String[] constructionArray, StartUpApplication app, LinearLayout noLuminadeConstructionLayout, CheckBox noLuminadeConstructionChBox) {
        this.clazz = clazz;
        this.luminadeLayout = luminadeLayout;
        this.luminadeViewGroup = luminadeViewGroup;
        this.backLayout = backLayout;
        this.index = index;
        this.constructionArray = constructionArray;
        this.app = app;
			
        this.noLuminadeConstructionLayout = noLuminadeConstructionLayout;
        this.noLuminadeConstructionChBox = noLuminadeConstructionChBox;		
    }
	
    @Override
    public void onClick(View v) {
        final float scale = app.getScaleSize();
        final AlertDialog dialog = new AlertDialog.Builder(clazz)
								.setCustomTitle(
										StartUpApplication.getDialogTitle("設置ルミネード情報の削除",app.getApplicationContext(),scale))
								.setView(StartUpApplication.getDialogMessage("設置ルミネードの情報を削除しても宜しいですか？",app.getApplicationContext(),scale))

                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 選択された行を削除
                        luminadeViewGroup.removeViewAt(index);

                        clazz.saveLuminadeCode();

                        Toast.makeText(clazz, "設置ルミネードの情報を削除しました", Toast.LENGTH_LONG).show();

                        // With no rows left, the status entry is set to "0" and handed to the
                        // application before the progress file is written, and the list layout is
                        // swapped for the no-Luminade one.
                        if (luminadeViewGroup.getChildCount() == 0) {
                            constructionArray[StartUpApplication.LUMINADECODEREAD_STATUS] = "0";
                            app.updateConstractionMap(constructionArray);
                            app.writeProgressManagementFile();
                            // 設置ルミネード無しの場合
                            noLuminadeConstructionLayout.setVisibility(View.VISIBLE);
                            luminadeLayout.setVisibility(View.GONE);
                        } else {
                            // 削除処理が終わったらインデックスを再配列する
                            for (int i = 0; i < luminadeViewGroup.getChildCount(); i++) {
                                // 設置ルミネードの行を取得
                                TableRow luminadeCodeLayout = (TableRow) luminadeViewGroup.getChildAt(i);
                                // 行の2番目のビューに削除イベントを設定
                                View luminadeImage = (View) luminadeCodeLayout.getChildAt(1);

                                // 画像タップリスナーを設定
                                deleteLuminadeCodeBtnClickListener deleteLuminadeCodeBtnListener
                                        = new deleteLuminadeCodeBtnClickListener(
                                        clazz, luminadeLayout, luminadeViewGroup, backLayout, i, constructionArray, app,
                                        noLuminadeConstructionLayout, noLuminadeConstructionChBox);

                                luminadeImage.setOnClickListener(deleteLuminadeCodeBtnListener);
                            }
                        }

                        // Shown whichever branch ran, both when rows remain and when the list is
                        // now empty.
                        backLayout.setVisibility(View.VISIBLE);
                    }
                })
                .setNegativeButton("いいえ", null)
                .setCancelable(false)
                .create();
				
        // The dialog buttons only exist once the dialog is shown, so their text size is set in
        // this listener; the null checks skip a button that is absent.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // ボタンの文字サイズを画面に合わせて調整する
                float scale = StartUpApplication.getScaleSize(app.getApplicationContext());

                //size 25
                AlertDialog alertDialog = (AlertDialog)dialogInterface;
                Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if(positive != null){
                    // The 25px base size is multiplied by scale, e.g. 37.5px at scale 1.5; the
                    // size is in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
                    positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * scale);
                }

                Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if(negative != null){
                    negative.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * scale);
                }

            }
        });
				
        dialog.show();
    }
}
