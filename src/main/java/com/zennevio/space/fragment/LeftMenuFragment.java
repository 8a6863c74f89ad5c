/*
 * Side-menu fragment that shows the logged-in user's avatar, name and membership level from
 * UserSession. Its menu rows open other activities through the host BaseActivity's readyGo. It
 * redraws the user info when an EventCenter arrives with the code MotionConfig.maxDuration.
 * Logging out asks for confirmation, then clears the session, opens LogInActivity and finishes the
 * host.
 */
package com.zennevio.space.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zennevio.space.GlideApp;
import com.zennevio.space.R;
import com.zennevio.space.config.MotionConfig;
import com.zennevio.space.activity.ContactActivity;
import com.zennevio.space.activity.DanceLibarayActivity;
import com.zennevio.space.activity.GeneralSettingsActivity;
import com.zennevio.space.activity.LogInActivity;
import com.zennevio.space.activity.UserClassificationActivity;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BaseFragment;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.util.UserSession;

public class LeftMenuFragment extends BaseFragment {//侧滑
    ImageView iv_head_img;
    TextView tv_user_name,tv_is_auth;
    /**
     * Set in onCreateView, and every menu action goes through it, so the host must be a
     * BaseActivity; otherwise the cast throws ClassCastException.
     */
    BaseActivity baseActivity;
    public LeftMenuFragment(){
        super();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Only this event code refreshes the user info; any other code is ignored.
        if (eventCenter.getEventCode() == MotionConfig.maxDuration){
            initData();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.left_menu,null);
        baseActivity = (BaseActivity) getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        // readyGo is the host's method for opening the given activity class.
        view.findViewById(R.id.ll_about).setOnClickListener(v -> baseActivity.readyGo(GeneralSettingsActivity.class));
        view.findViewById(R.id.ll_contact).setOnClickListener(v -> baseActivity.readyGo(ContactActivity.class));
        view.findViewById(R.id.ll_dance).setOnClickListener(v -> baseActivity.readyGo(DanceLibarayActivity.class));
        view.findViewById(R.id.tv_exit_app).setOnClickListener(v -> showLoginOutDialog());
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_is_auth = (TextView) view.findViewById(R.id.tv_is_auth);
        iv_head_img = (ImageView) view.findViewById(R.id.iv_head_img);
        tv_is_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.readyGo(UserClassificationActivity.class);
            }
        });
        // Runs after the views are looked up, since it writes into them.
        initData();
    }

    private void initData(){
        // The avatar load is skipped when the fragment is detached, because Glide is given the
        // activity, or when there is no avatar URL. In either case iv_head_img keeps whatever
        // image it already shows.
        if (getActivity()!= null && !TextUtils.isEmpty(UserSession.getAvatar())){
            // Circle-cropped and cached on disk in all forms. The default head icon shows while
            // loading, on a failed load and for a null model.
            RequestOptions options = RequestOptions.circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.icon_default_head)
                    .placeholder(R.mipmap.icon_default_head)
                    .fallback(R.mipmap.icon_default_head);
            GlideApp.with(getActivity())
                    .load(UserSession.getAvatar())
                    .apply(options)
                    .into(iv_head_img);
        }
        // Shown name: the phone number if set, otherwise the email, otherwise the literal
        // "HGuser".
        tv_user_name.setText(TextUtils.isEmpty(UserSession.getTel()) ? (TextUtils.isEmpty(UserSession.getEmail()) ? "HGuser" : UserSession.getEmail()) : UserSession.getTel());
        // Auth level 0 gets the user_vip label, the unselected background and the first color
        // pair. Any other level gets user_svip with the selected style.
        tv_is_auth.setText(UserSession.getUserAuth() == 0 ? R.string.user_vip : R.string.user_svip);
        tv_is_auth.setBackgroundResource(UserSession.getUserAuth() == 0 ? R.drawable.auth_text_unselector : R.drawable.auth_text_selector);
        // The first argument is the pressed color and the second the color for all other states.
        // Level 0 gives a white pressed color; other levels give black.
        tv_is_auth.setTextColor(createColorStateList(UserSession.getUserAuth() == 0 ? Color.WHITE : 0xFF000000, UserSession.getUserAuth() == 0 ? 0xFF979797 : 0xFFE0B67A));
    }

    private void showLoginOutDialog() {
        // cancelable(false) means only the two buttons can close the dialog.
        new MaterialDialog.Builder(baseActivity)
                .content(getString(R.string.setting_dialog_login_out_body)).cancelable(false)
                .positiveText(R.string.dialog_btn_sure).onPositive(((dialog, which) -> {
            UserSession.logout();
            baseActivity.readyGo(LogInActivity.class);
            // Finishing the host after starting LogInActivity means Back from the login screen
            // does not return to this host.
            baseActivity.finish();
        }))
                .negativeText(R.string.dialog_btn_cancel)
                .show();

    }
    //selector颜色设置
    private ColorStateList createColorStateList(int pressed, int normal) {
        // colors[i] goes with states[i], and states are matched in order. The empty set matches
        // any state, so it must come last as the default.
        int[] colors = new int[] { pressed, normal };
        int[][] states = new int[2][];
        states[0] = new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] {};

        return new ColorStateList(states, colors);
    }
}
