package com.ixlero.app.modules.expansionpanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixlero.app.R;

/**
 * The tappable head of an expansion panel: a tap expands or collapses its ExpansionLayout. That
 * layout is the one named by the expansionLayoutId attribute, or else the header's next sibling.
 */
public class ExpansionHeader extends FrameLayout {

    private final int layoutId;

    public ExpansionHeader(Context context) {
        this(context, null);
    }

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpansionHeader);
        layoutId = a.getResourceId(R.styleable.ExpansionHeader_expansionLayoutId, View.NO_ID);
        a.recycle();
        setOnClickListener(v -> {
            ExpansionLayout layout = findExpansionLayout();
            if (layout != null) {
                layout.toggle(true);
            }
        });
    }

    private ExpansionLayout findExpansionLayout() {
        if (layoutId != View.NO_ID) {
            return getRootView().findViewById(layoutId);
        }
        ViewGroup parent = (ViewGroup) getParent();
        View next = parent.getChildAt(parent.indexOfChild(this) + 1);
        return next instanceof ExpansionLayout ? (ExpansionLayout) next : null;
    }
}
