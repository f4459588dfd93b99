/*
 * Removes one read removal-product row from RemovalProductCodeReadActivity after a yes/no
 * confirmation dialog, then recomputes whether reading is complete. Completion needs the remaining
 * row count to equal the expected number stored at REMOVE_QRCODE_NUMBER and be non-zero. That sets
 * REMOVALPRODUCTCODEREAD_STATUS to "1" with the check icon, otherwise "0" with the caution icon.
 * The status array is fetched fresh from the application, persisted, and the activity saves.
 * Remaining rows then get listeners rebound with their new positions, or the result layout is
 * hidden when nothing is left.
 */
package com.example.nagasawa.constructionrecord.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;

class deleteRemovalProductCodeBtnClickListener implements View.OnClickListener {
    LinearLayout backSelectEditLayout;
    RemovalProductCodeReadActivity clazz;
    ViewGroup removalProductViewGroup;
    LinearLayout removalProductLayout;
    LinearLayout removalProductHeader;
    /**
     * Position of this listener's row in removalProductViewGroup; correct only until a row before
     * it is deleted.
     */
    int index;
    StartUpApplication app;
    LinearLayout noRemovalProductCodeLayout;
    /**
     * Icon that the positive handler switches between the check and caution drawables to mirror
     * the completion status.
     */
    ImageView cautionImageView;
    TextView removalProductCodeReadStatus;

    public deleteRemovalProductCodeBtnClickListener(RemovalProductCodeReadActivity clazz, ViewGroup removalProductViewGroup,
                            LinearLayout removalProductLayout, LinearLayout removalProductHeader,
                            int index, StartUpApplication app, LinearLayout noRemovalProductCodeLayout, ImageView cautionImageView, TextView removalProductCodeReadStatus) {
        this.clazz = clazz;
        this.removalProductViewGroup = removalProductViewGroup;
        this.removalProductHeader = removalProductHeader;
        this.removalProductLayout = removalProductLayout;
        this.index = index;
        this.app = app;
        this.noRemovalProductCodeLayout = noRemovalProductCodeLayout;
        this.cautionImageView = cautionImageView;
        this.removalProductCodeReadStatus = removalProductCodeReadStatus;
    }

    @Override
    public void onClick(View v) {
        float dialogScalePercentage = app.getScaleSize();
        TextView dialogTitle = app.getDialogTitle("撤去製品情報の削除", app.getApplicationContext(), dialogScalePercentage);
        TextView dialogMessage = app.getDialogMessage("撤去製品の情報を削除しても宜しいですか？", app.getApplicationContext(), dialogScalePercentage);
        AlertDialog alertDialog = new AlertDialog.Builder(clazz)
                .setCustomTitle(dialogTitle)
                .setView(dialogMessage)
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row removal comes before checkReadingRemovalProductCodeNum and every
                        // count below, so all of them use the reduced list.
                        removalProductViewGroup.removeViewAt(index);
                        clazz.checkReadingRemovalProductCodeNum();

                        // Local app shadows the field; the status array is read from the
                        // activity's application at confirmation time rather than held by the
                        // listener.
                        StartUpApplication app = (StartUpApplication) clazz.getApplication();
                        String[] constructionArray = app.getConstractionIdArray();

                        // Complete only when the expected count equals the rows left and some rows
                        // remain. With an expected count of 2, deleting one of 3 rows leaves 2 and
                        // marks it done, while deleting one of 2 leaves 1 and reverts to "0". An
                        // expected count of 0 never completes. parseInt throws if the stored value
                        // is not an integer string.
                        if(Integer.parseInt(constructionArray[StartUpApplication.REMOVE_QRCODE_NUMBER]) == removalProductViewGroup.getChildCount() && removalProductViewGroup.getChildCount() != 0) {
                            constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS] = "1";
                            cautionImageView.setImageResource(R.drawable.check);
                            removalProductCodeReadStatus.setText("（完了済）");
                            removalProductCodeReadStatus.setTextColor(Color.parseColor("#3AABD2"));
                        } else {
                            constructionArray[StartUpApplication.REMOVALPRODUCTCODEREAD_STATUS] = "0";
                            cautionImageView.setImageResource(R.drawable.caution);
                            removalProductCodeReadStatus.setText("（未完了）");
                            removalProductCodeReadStatus.setTextColor(Color.parseColor("#DF5656"));
                        }
                        // The status is persisted in both branches, before saveProductCode and the
                        // toast.
                        app.updateConstractionMap(constructionArray);
                        app.writeProgressManagementFile();
                        clazz.saveProductCode();

                        Toast.makeText(clazz, "撤去製品の情報を削除しました", Toast.LENGTH_LONG ).show();

                        // An empty list only hides the result layout; the status was already set
                        // to "0" above because the count check requires a non-zero count.
                        if(removalProductViewGroup.getChildCount()==0) {
                            removalProductLayout.setVisibility(View.GONE);//削除後に何も残っていなかったら、読み取り結果を出すlayoutをGONEにする

                        }else {
                            // Rebinding is needed because removeViewAt shifts later rows up:
                            // deleting row 0 of 0..2 moves old row 2 to position 1, and its old
                            // listener holding 2 would make removeViewAt throw.
                            int count = removalProductViewGroup.getChildCount();
                            for (int i = 0; i < count; i++) {
                                TableRow tr = (TableRow)removalProductViewGroup.getChildAt(i);
                                // Every child must be a TableRow whose second child is the delete
                                // button.
                                View deleteBtn = tr.getChildAt(1);
                                deleteBtn.setOnClickListener(new deleteRemovalProductCodeBtnClickListener(clazz, removalProductViewGroup, removalProductLayout, removalProductHeader,
                                                                        i, app, noRemovalProductCodeLayout, cautionImageView, removalProductCodeReadStatus));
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
                // Buttons are resized in onShow, once getButton can return them; missing ones are
                // skipped. Text is 25 px times the scale factor.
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
