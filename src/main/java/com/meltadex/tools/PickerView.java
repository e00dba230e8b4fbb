/*
 * A hand-drawn vertical wheel: each string is drawn at its index distance from the selected item
 * times the row height, plus the drag offset, shrinking and fading toward the edges. Dragging
 * changes the offset and steps the selection each time the offset passes half a row; lifting the
 * finger snaps the offset back to zero and reports the selected text. Row and text sizes come from
 * onSizeChanged.
 */
package com.meltadex.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 上下拖动选择一项, 中间一项最大最清晰; 松手或setSelected时回调onSelect
 */
public class PickerView extends View {
    private List<String> mDataList = new ArrayList<>();
    /**
     * Index of the centred item; the touch loops and setSelected keep it between 0 and size - 1.
     */
    private int mCurrentSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mSpacing is one row's height; text runs from mMaxTextSize at the centre down to mMinTextSize
     * at the edges.
     */
    private float mMaxTextSize, mMinTextSize, mSpacing;
    private float mLastDownY;
    // 选中项相对中心的偏移
    private float mMoveLen;
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        // The list object itself is kept, so later changes to it show at the next redraw; unlike
        // setSelected, setData does not call the listener.
        mDataList = datas;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        // Out-of-range indexes are ignored, with no redraw and no callback.
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
            performSelect();
        }
    }

    private void performSelect() {
        // An empty list never reaches the listener.
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default height is 200 dp, e.g. 400 px at density 2; resolveSize uses it when the parent
        // leaves the height open, caps it under AT_MOST and replaces it under EXACTLY.
        int defHeight = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 可见约5项
        mSpacing = h / 5f;
        // For example a 400 px tall view gives 80 px rows, 44 px text in the centre and 22 px text
        // at the edges.
        mMaxTextSize = mSpacing * 0.55f;
        mMinTextSize = mMaxTextSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getHeight() / 2f;
        for (int i = 0; i < mDataList.size(); i++) {
            float offset = (i - mCurrentSelected) * mSpacing + mMoveLen;
            // Items more than half the view height from the centre are skipped, which also keeps
            // scale from going below zero.
            if (Math.abs(offset) > half) {
                continue;
            }
            // Scale runs from 1 at the centre to 0 at the edge, e.g. offset 80 with half 200 gives
            // 0.6, text 22 + 22 * 0.6 = 35.2 px and alpha 80 + 105 = 185.
            float scale = 1 - Math.abs(offset) / half;
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres each line of text on its position
            // instead of standing it on it.
            float baseline = half + offset - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mDataList.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event; dragging down makes the offset
                // positive and brings earlier items toward the centre.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 偏移超过半项时换到相邻项
                while (mMoveLen > mSpacing / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mSpacing;
                }
                // The same stepping upward, stopping at the last item.
                while (mMoveLen < -mSpacing / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mSpacing;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or animation: the wheel jumps to the selected row, and
                // onSelect fires on every release even when the selection did not change.
                mMoveLen = 0;
                invalidate();
                performSelect();
                break;
        }
        // Taking every event, including DOWN, keeps the later MOVE and UP events coming to this
        // view.
        return true;
    }
}
