package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A NumberChooseView that steps by the break-up quantity (the tickets one award takes) and shows
 * the ticket unit after the number. With setMinAndMaxNeedQuantity(true), the default, the minimum
 * is rounded up and the maximum down to multiples of that quantity.
 */
public class BatchNumberView extends NumberChooseView {

    private int breakUpQuantity = 1;
    private boolean minAndMaxNeedQuantity = true;

    public BatchNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBreakUpQuantity(int breakUpQuantity) {
        this.breakUpQuantity = breakUpQuantity;
    }

    public void setMinAndMaxNeedQuantity(boolean minAndMaxNeedQuantity) {
        this.minAndMaxNeedQuantity = minAndMaxNeedQuantity;
    }

    /** The smallest number the control goes down to. */
    public void setShowMinNumber(int minNumber) {
        setMinNumber(minNumber);
    }

    public void setNumberUnit(String unit) {
        unitView.setText(unit);
        unitView.setVisibility(unit == null || unit.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getStep() {
        return breakUpQuantity;
    }

    @Override
    protected int getMinNumber() {
        int min = super.getMinNumber();
        if (minAndMaxNeedQuantity && min % breakUpQuantity != 0) {
            return (min / breakUpQuantity + 1) * breakUpQuantity;
        }
        return min;
    }

    @Override
    protected int getMaxNumber() {
        int max = super.getMaxNumber();
        return minAndMaxNeedQuantity ? max / breakUpQuantity * breakUpQuantity : max;
    }
}
