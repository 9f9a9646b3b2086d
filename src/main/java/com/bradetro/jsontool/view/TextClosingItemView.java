package com.bradetro.jsontool.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradetro.jsontool.R;

/**
 * A simple view that contains a spacer with a given minimum width,
 * the closing bracket and an optional comma. Used for signifying the
 * end of an object or array.
 */
public class TextClosingItemView extends LinearLayout {


    @BindView(R.id.text_closing_item_spacer)
    View mSpacerView;
    @BindView(R.id.text_closing_item_closing_bracket)
    TextView mClosingBracketView;
    @BindView(R.id.text_closing_item_coma)
    TextView mComaView;

    public TextClosingItemView(Context context) {
        super(context);
        init();
    }

    /**
     * minKeyValueSpacerWidth sets the indent before the bracket. hasComa shows a trailing comma
     * after the closing bracket.
     */
    public void bind(int minKeyValueSpacerWidth, String closingBracket, boolean hasComa) {
        mSpacerView.setMinimumWidth(minKeyValueSpacerWidth);
        mClosingBracketView.setText(closingBracket);
        mComaView.setVisibility(hasComa ? VISIBLE : GONE);
        mComaView.setText(",");
    }

    private void init() {
        ButterKnife.bind(this, inflate(getContext(), R.layout.item_text_closing_row, this));
    }

}
