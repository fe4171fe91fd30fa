/*
 * Shows a progress spinner with an optional caption in a dialog using the transparent_dialog
 * style. The constructor inflates the layout and sets the sizes and margins in code, converted
 * from dp. Each show call sets the caption, hides it when it is empty and adjusts the spinner's
 * bottom margin before showing.
 */
package com.solmera.app.weexextend.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.app.R;
import com.solmera.app.weexextend.util.ScreenUtil;

public class TransparentLoadingDialog extends Dialog {

    public interface LoadingBackPressedListener{
        void onLoadingBackPressed();
    }

    private Context context;
    private View contentView;
    private ProgressBar progressBar;
    private TextView textView;
    private LoadingBackPressedListener listener;

    public TransparentLoadingDialog(@NonNull Context context) {
        super(context, R.style.transparent_dialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_transparent, null);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Only outside touches are blocked here; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    private void initViews(){
        progressBar = contentView.findViewById(R.id.dialog_loading_progress);
        textView = contentView.findViewById(R.id.dialog_loading_text);


        // The cast requires the spinner's parent to be a LinearLayout; the spinner becomes a 30dp
        // square with 43dp start and end margins.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)progressBar.getLayoutParams();
        lp.width = ScreenUtil.dp2px(context, 30f);
        lp.height = ScreenUtil.dp2px(context, 30f);
        lp.topMargin = ScreenUtil.dp2px(context, 15f);
        lp.setMarginStart(ScreenUtil.dp2px(context, 43f));
        lp.setMarginEnd(ScreenUtil.dp2px(context, 43f));


        LinearLayout.LayoutParams lpText = (LinearLayout.LayoutParams)textView.getLayoutParams();
        lpText.topMargin = ScreenUtil.dp2px(context, 5f);
        lpText.bottomMargin = ScreenUtil.dp2px(context, 15f);
        // The size is given in pixels after a dp conversion, so it scales with screen density but
        // ignores the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp2px(context, 12f));
    }


    @Override
    public void show() {
        // The no-argument show goes through show(null), which hides the caption and gives the
        // spinner its 30dp bottom margin.
        show(null);
    }

    public void show(String loadingText){
        if(textView != null){
            textView.setText(loadingText);
            // isEmpty treats null and "" the same, so both hide the caption.
            textView.setVisibility(TextUtils.isEmpty(loadingText) ? View.GONE : View.VISIBLE);
            // When there is no text, the progress bar gets a 30dp bottom margin in place of the
            // text's margins, and none when there is text.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)progressBar.getLayoutParams();
            lp.bottomMargin = TextUtils.isEmpty(loadingText) ? ScreenUtil.dp2px(context, 30f) : 0;
        }
        // Any exception thrown by the platform show is caught here, so the caller carries on even
        // if the dialog does not appear.
        try {
            super.show();
        } catch (Exception e) { }
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onLoadingBackPressed();
        }
        // The listener runs before the default handling, which cancels the dialog.
        super.onBackPressed();
    }
}
