package com.vellalix.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.vellalix.R;

/**
 * A minus / number / plus control. Each tap steps the number by getStep() within the minimum
 * (0 unless set) and the maximum (none unless set); a step past a bound leaves the number and
 * reports the bound instead.
 */
public class NumberChooseView extends LinearLayout implements View.OnClickListener {

    public interface OnNumberChangeListener {

        /** The number after a minus or plus tap. */
        void onNumberChange(int number);

        /** A minus tap would go below minCount. */
        void belowMinCount(int minCount);

        /** A plus tap would go above maxCount. */
        void aboveMaxCount(int maxCount);
    }

    private TextView minusView;
    private TextView numberView;
    private TextView plusView;
    protected TextView unitView;

    private int currentNumber;
    private int minNumber;
    private int maxNumber = Integer.MAX_VALUE;
    private OnNumberChangeListener listener;

    public NumberChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_number_choose, this, true);
        minusView = (TextView) findViewById(R.id.widget_number_minus);
        numberView = (TextView) findViewById(R.id.widget_number_value);
        plusView = (TextView) findViewById(R.id.widget_number_plus);
        unitView = (TextView) findViewById(R.id.widget_number_unit);
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
    }

    /** How much one tap adds or takes away. */
    protected int getStep() {
        return 1;
    }

    protected int getMinNumber() {
        return minNumber;
    }

    protected int getMaxNumber() {
        return maxNumber;
    }

    protected void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    /** Shows the number without telling the listener. */
    public void setCurrentNumber(int number) {
        currentNumber = number;
        numberView.setText(String.valueOf(number));
    }

    /** Puts back the last accepted number, e.g. from onNumberChange after refusing the new one. */
    public void setLastNumber(int number) {
        setCurrentNumber(number);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == minusView) {
            int number = currentNumber - getStep();
            int min = getMinNumber();
            if (number < min) {
                if (listener != null) {
                    listener.belowMinCount(min);
                }
                return;
            }
            changeNumber(number);
        } else if (v == plusView) {
            int number = currentNumber + getStep();
            int max = getMaxNumber();
            if (number > max) {
                if (listener != null) {
                    listener.aboveMaxCount(max);
                }
                return;
            }
            changeNumber(number);
        }
    }

    private void changeNumber(int number) {
        setCurrentNumber(number);
        if (listener != null) {
            listener.onNumberChange(number);
        }
    }
}
