// Stand-in for WheelView of the AndroidPicker library (cn.qqtheme.framework.widget): a vertical list
// of items showing 2 * offset + 1 rows with the selected item in the middle row. A tap on an item,
// or a scroll that comes to rest, selects the item in the middle and tells the listener.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {
    private final LinearLayout itemsLayout;
    private final Paint linePaint = new Paint();
    private List<String> items = new ArrayList<>();
    private int selectedIndex = 0;
    private int offset = 1;
    private int textSize = 20;
    private int textColorNormal = 0xFFBBBBBB;
    private int textColorFocus = 0xFF0288CE;
    private boolean lineVisible = true;
    private int itemHeight;
    private boolean scrollPending;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (itemHeight == 0 || items.isEmpty()) {
                return;
            }
            int index = Math.round(getScrollY() / (float) itemHeight);
            index = Math.max(0, Math.min(items.size() - 1, index));
            if (index != selectedIndex) {
                select(index, true);
            } else if (getScrollY() != index * itemHeight) {
                smoothScrollTo(0, index * itemHeight);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
        linePaint.setColor(textColorFocus);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows items with the one at selectedIndex (brought into range) in the middle, and tells the
     * listener, if one is set, with isUserScroll false.
     */
    public void setItems(List<String> list, int selectedIndex) {
        items = new ArrayList<>(list);
        rebuild();
        select(selectedIndex, false);
    }

    /**
     * Selects index as the user's tap or scroll would: the listener is told with isUserScroll
     * true.
     */
    public void setSelectedIndex(int index) {
        select(index, true);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * The listener is told at once of the current selection, then of every later one.
     */
    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
        if (listener != null && !items.isEmpty()) {
            listener.onSelected(false, selectedIndex, items.get(selectedIndex));
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        rebuild();
    }

    public void setTextColor(int textColorNormal, int textColorFocus) {
        this.textColorNormal = textColorNormal;
        this.textColorFocus = textColorFocus;
        refreshColors();
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * @param offset the number of rows shown above and below the selected one
     */
    public void setOffset(int offset) {
        this.offset = offset;
        rebuild();
    }

    private void select(int index, boolean isUserScroll) {
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = Math.max(0, Math.min(items.size() - 1, index));
        refreshColors();
        if (itemHeight > 0 && getHeight() > 0 && !isLayoutRequested()) {
            smoothScrollTo(0, selectedIndex * itemHeight);
        } else {
            scrollPending = true;
        }
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(isUserScroll, selectedIndex, items.get(selectedIndex));
        }
    }

    private void rebuild() {
        itemsLayout.removeAllViews();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        itemHeight = (int) (px * 2.2f);
        for (int i = 0; i < offset; i++) {
            itemsLayout.addView(makeRow("", null));
        }
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            itemsLayout.addView(makeRow(items.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index, true);
                }
            }));
        }
        for (int i = 0; i < offset; i++) {
            itemsLayout.addView(makeRow("", null));
        }
        refreshColors();
        scrollPending = true;
        requestLayout();
    }

    private TextView makeRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        row.setGravity(Gravity.CENTER);
        row.setSingleLine(true);
        row.setOnClickListener(listener);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        return row;
    }

    private void refreshColors() {
        for (int i = 0; i < items.size() && offset + i < itemsLayout.getChildCount(); i++) {
            ((TextView) itemsLayout.getChildAt(offset + i)).setTextColor(i == selectedIndex ? textColorFocus : textColorNormal);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollPending = false;
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Once the scroll has rested for a moment, the item in the middle row is selected.
        removeCallbacks(settle);
        postDelayed(settle, 120);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (lineVisible && itemHeight > 0) {
            int top = getScrollY() + offset * itemHeight;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }
}
