/*
 * Builds a centered dialog with a title, optional content text and two buttons. The layout is
 * inflated and wired in the constructor, so any chained setter can run before show(). Each setter
 * returns this and writes straight to the inflated views. onCreate only attaches the view that
 * already exists. Either button reports to the optional listener with LEFT or RIGHT and then
 * dismisses the dialog.
 */
package com.solmera.app.weexextend.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmera.app.R;
import com.solmera.app.weexextend.util.CompatUtil;

/**
 * 弹出框，垂直居中的类型
 */

public class CenterContentDialog extends Dialog {

    /**
     * Receives the dialog, the clicked button's view and LEFT or RIGHT as which.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog, View view, int which);
    }

    /**
     * Values passed as which, so a single listener can tell the two buttons apart.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    private Context mContext;
    private View vContentView;

    private TextView vTitle;
    private TextView vContent;
    private TextView vLeft;
    private TextView vRight;

    private CenterContentDialog.OnClickListener mListener;

    public CenterContentDialog(@NonNull Context context) {
        super(context, R.style.center_content_dialog);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated here with no parent rather than in onCreate, so the setters have
        // real views to write to before the dialog is first shown.
        vContentView = inflater.inflate(R.layout.dialog_centercontent, null);
        // initViews must run first because initListeners attaches to the buttons it finds.
        initViews();
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same view object is attached, so text, colors and visibility set earlier through the
        // setters are kept.
        setContentView(vContentView);
    }

    private void initViews() {
        vTitle = vContentView.findViewById(R.id.dialog_centercontent_title);
        vContent = vContentView.findViewById(R.id.dialog_centercontent_content);
        vLeft = vContentView.findViewById(R.id.dialog_centercontent_button_left);
        vRight = vContentView.findViewById(R.id.dialog_centercontent_button_right);
    }

    private void initListeners() {
        vLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional and runs before dismiss(), so it sees the dialog still
                // open; the dialog closes whether or not a listener is set.
                if (mListener != null) {
                    mListener.onClick(CenterContentDialog.this, vLeft, LEFT);
                }
                dismiss();
            }
        });
        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(CenterContentDialog.this, vRight, RIGHT);
                }
                dismiss();
            }
        });
    }

    /**
     * Uses the standard_subred color; the overloads take a color resource id, not a color value.
     */
    public CenterContentDialog highlightLeft() {
        vLeft.setTextColor(CompatUtil.getColor(mContext, R.color.standard_subred));
        return this;
    }

    public CenterContentDialog highlightLeft(int resColorId) {
        vLeft.setTextColor(CompatUtil.getColor(mContext, resColorId));
        return this;
    }

    public CenterContentDialog highlightRight() {
        vRight.setTextColor(CompatUtil.getColor(mContext, R.color.standard_subred));
        return this;
    }

    public CenterContentDialog highlightRight(int resColorId) {
        vRight.setTextColor(CompatUtil.getColor(mContext, resColorId));
        return this;
    }

    public CenterContentDialog setTitle(String title) {
        vTitle.setText(title);
        return this;
    }

    public CenterContentDialog setContent(String content) {
        vContent.setText(content);
        vContent.setVisibility(View.VISIBLE);
        return this;
    }

    public CenterContentDialog setLeft(String s) {
        vLeft.setText(s);
        return this;
    }

    public CenterContentDialog setRight(String s) {
        vRight.setText(s);
        return this;
    }

    public CenterContentDialog setListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * One flag sets both back-key cancelling and cancelling on an outside touch.
     */
    public CenterContentDialog canCanceledOutside(boolean isCancel) {
        setCancelable(isCancel);
        setCanceledOnTouchOutside(isCancel);
        return this;
    }

    public CenterContentDialog setContentGravity(int gravity) {
        vContent.setGravity(gravity);
        return this;
    }

    /**
     * Only disabling changes the color, to standard_99; passing true does not restore the previous
     * color.
     */
    public CenterContentDialog setLeftEnabled(boolean enable) {
        vLeft.setEnabled(enable);
        if (!enable) {
            vLeft.setTextColor(CompatUtil.getColor(mContext, R.color.standard_99));
        }
        return this;
    }

    /**
     * Passing false does nothing, so this cannot bring back a hidden button.
     */
    public CenterContentDialog setLeftGone(boolean gone) {
        if (gone) {
            vLeft.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Unlike setLeftEnabled, the text color is left unchanged.
     */
    public CenterContentDialog setRightEnabled(boolean enable) {
        vRight.setEnabled(enable);
        return this;
    }
}
