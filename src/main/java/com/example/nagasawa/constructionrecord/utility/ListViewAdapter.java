/*
 * Adapts two parallel arrays to list rows: each row shows a name, a right-arrow icon and a
 * progress icon that is hidden when the matching progress value is 0. Rows are inflated from the
 * given layout id, which must contain the tv_row, iv_right and iv_check views, and are reused
 * through a ViewHolder kept in the view's tag. Text size, padding and icon sizes are scaled by the
 * application's width and height factors once, when a row is first inflated.
 */
package com.example.nagasawa.constructionrecord.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.R;
import com.example.nagasawa.constructionrecord.StartUpApplication;

public class ListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int layoutID;
    private String[] nameList;
    /**
     * Parallel to nameList; the row count comes from nameList, so this array must be at least as
     * long.
     */
    private Integer[] progressList;

    /**
     * Caches a row's child views so reused rows skip findViewById.
     */
    static class ViewHolder {
        TextView name;
        ImageView progress;
        ImageView right;
    }

    public ListViewAdapter(final Context context, final int layoutID, String[] nameList, Integer[] progressList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutID = layoutID;
        this.nameList = nameList;
        this.progressList = progressList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Scaling happens only for newly inflated rows; a recycled view already carries scaled
        // sizes, and scaling it again would enlarge it on every reuse.
        if (convertView == null) {
            convertView = inflater.inflate(layoutID, null);
            holder = new ViewHolder();

            //縦横それぞれの拡大率
            float widthScale = StartUpApplication.getScaleSize(context);
            float heightScale = StartUpApplication.getHeightScaleSize(context);
            Bitmap bitmap;

            // getTextSize returns pixels, so setting it back in COMPLEX_UNIT_PX multiplies the
            // current size: 30px at a height factor of 1.5 becomes 45px.
            holder.name = (TextView) convertView.findViewById(R.id.tv_row);
            //テキストサイズリサイズ
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.name.getTextSize() * heightScale);
            //テキストの余白調整
            int paddingW = (int) (holder.name.getPaddingLeft() * widthScale);
            int paddingH = (int) (holder.name.getPaddingLeft() * heightScale);
            holder.name.setPadding(paddingW, paddingH, paddingW, paddingH);

            // Both icons are redrawn as squares whose side is the already scaled text size in
            // pixels, so they track the text; the cast requires the layout's drawables to be
            // BitmapDrawables.
            holder.right = (ImageView) convertView.findViewById(R.id.iv_right);
            //右矢印のリサイズ処理（アスペクト比等は無視）
            bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) holder.right.getDrawable()).getBitmap(), (int) holder.name.getTextSize(), (int) holder.name.getTextSize(), false);
            holder.right.setImageBitmap(bitmap);

            holder.progress = (ImageView) convertView.findViewById(R.id.iv_check);
            //進捗アイコンのリサイズ処理（アスペクト比等は無視）
            bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) holder.progress.getDrawable()).getBitmap(), (int) holder.name.getTextSize(), (int) holder.name.getTextSize(), false);
            holder.progress.setImageBitmap(bitmap);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(nameList[position]);
        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
        // a row shows progress.
        if (progressList[position] == 0) {
            holder.progress.setVisibility(View.INVISIBLE);
        } else {
            holder.progress.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return nameList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, not the name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
