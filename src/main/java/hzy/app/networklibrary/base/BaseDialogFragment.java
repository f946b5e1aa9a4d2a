/*
 * Gives dialog fragments a common setup: onCreate captures the host activity and drops the title,
 * and onCreateView wraps the subclass layout in a FrameLayout. The subclass builds its content
 * when it calls initRootLayout, which runs once. Window size, gravity and animation go through
 * setDialogHeight, and dimming can be switched off before the dialog starts. The dismiss listener
 * is only stored here; subclasses decide when to call its callbacks.
 */
package hzy.app.networklibrary.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import hzy.app.networklibrary.view.EmptyLayout;

/**
 * A dialog page: inflates its layout, builds it with initRootLayout, sizes its window and tells
 * its listener about a confirm or a dismiss.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private View mView;
    private BaseActivity mContext;
    private boolean isInitView = false;
    private boolean isInitRoot = false;
    private boolean isClearAlpha = false;
    private OnDismissListener mOnDismissListener;

    public abstract View getEmptyLayout();

    public abstract int getLayoutId();

    public abstract void initView(View mView);

    public void retry() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mContext = (BaseActivity) getActivity();
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        inflater.inflate(getLayoutId(), frame, true);
        mView = frame;
        isInitView = true;
        return mView;
    }

    /**
     * Guarded by isInitRoot, so repeat calls do nothing. It needs onCreateView to have run first,
     * since initView receives mView.
     */
    public void initRootLayout() {
        if (isInitRoot) {
            return;
        }
        isInitRoot = true;
        // The EmptyLayout is not stored, so unlike BaseFragment this dialog wires retry() but
        // cannot switch page states later.
        new EmptyLayout(mContext, getEmptyLayout(), 0).setmRetryListener(this::retry);
        initView(mView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog window exists; getDialog() is null when the fragment is
        // added as an ordinary embedded fragment.
        if (isClearAlpha && getDialog() != null) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setDialogHeight(int height, int gravity, int width, int animStyle) {
        // Needs the dialog to exist, so call it from onStart or later. Width and height take
        // pixels or LayoutParams constants such as MATCH_PARENT.
        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setGravity(gravity);
        window.setWindowAnimations(animStyle);
    }

    //去掉背景变暗
    public void setClearAlpha(boolean isClearAlpha) {
        this.isClearAlpha = isClearAlpha;
    }

    public View getMView() {
        return mView;
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public boolean isInitView() {
        return isInitView;
    }

    public boolean isInitRoot() {
        return isInitRoot;
    }

    public OnDismissListener getMOnDismissListener() {
        return mOnDismissListener;
    }

    public void setMOnDismissListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    public interface OnDismissListener {
        default void onConfirmClick() {
        }

        default void onDismissClick() {
        }
    }
}
