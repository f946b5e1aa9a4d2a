/*
 * Builds the header in code as a FrameLayout with three texts: back on the left, a larger title in
 * the centre, and an action text on the right. The action text stays hidden until a caller shows
 * it through getFabiaoText. Back calls onBackPressed when the header's context is an activity.
 */
package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The header of a screen: back, the title in the middle and an action text on the right.
 */
public class LayoutHeader extends FrameLayout {
    private final TextView titleText;
    private final TextView fabiaoText;

    public LayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, truncated: at density 2.75 this is 33.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextViewApp backText = new TextViewApp(context);
        backText.setText("返回");
        backText.setPadding(padding, padding, padding, padding);
        backText.setOnClickListener(v -> {
            // A header whose context wraps the activity, such as a ContextThemeWrapper, fails this
            // check, and back then does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(backText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        titleText = new TextViewApp(context);
        // Sized in sp, so the title follows the user's font size.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fabiaoText = new TextViewApp(context);
        fabiaoText.setPadding(padding, padding, padding, padding);
        fabiaoText.setVisibility(GONE);
        addView(fabiaoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public TextView getFabiaoText() {
        return fabiaoText;
    }
}
