/*
 * Supplies a shared shell for screens: onCreate installs a title-bar layout, registers the
 * activity with MyApplication and wires the left image to close the screen. Subclasses call
 * super.onCreate first, then setContentLayout to place their own layout inside the shell's
 * container. They may also set the title or hide either button.
 */
package com.ixsario.roucaishen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;

public abstract class BaseActivity extends Activity {

    private LinearLayout llLayout;// 内容布局
    private TextView tvTitle;// 标题文字
    private ImageView ivLeft;// 返回按钮
    private ImageView ivRight;// 右边按钮

    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.public_title);

        MyApplication.addActivity(this);


        llLayout = (LinearLayout) findViewById(R.id.ll_public_title);
        tvTitle = (TextView) findViewById(R.id.public_title_tv);
        ivLeft = (ImageView) findViewById(R.id.public_title_return_img);
        ivRight = (ImageView) findViewById(R.id.iv_public_title_right);


        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivLeftFinish();
            }
        });
    }

    /**
     * Public so a subclass can override what the back image does; by default it just finishes the
     * activity.
     */
    public void ivLeftFinish() {
        finish();
    }


    protected void setContentLayout(int resId) {
        // Inflating with a null parent drops the layout root's own parameters, which is why the
        // overload below assigns MATCH_PARENT params before adding the view.
        View contentView = View.inflate(getApplicationContext(), resId, null);
        setContentLayout(contentView);
    }

    protected void setContentLayout(View contentView) {
        this.contentView = contentView;

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        // The container exists only after this class's onCreate has run; before that, the view is
        // remembered but never shown.
        if (llLayout != null) {
            llLayout.addView(contentView);
        }
    }

    //隐藏左边的按钮
    protected void hideLeftBtn() {
        if (ivLeft != null) {
            // INVISIBLE rather than GONE keeps the button's space in the title bar.
            ivLeft.setVisibility(View.INVISIBLE);
        }
    }

    //隐藏右边的按钮
    protected void hideRightBtn() {
        if (ivRight != null) {
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

    //设置title
    protected void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    protected View getMyContentView() {
        return contentView;
    }
}
