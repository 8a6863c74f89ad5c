/*
 * Shows the preview image of the current dance with its height limit, and closes on any tap. The
 * image is looked up on disk under AppPaths.dancePath, first as a jpg and then as a png. If there
 * is no dance id or neither file exists, a toast is shown and the screen goes back. Every exit
 * goes through onBackPressed, which turns off the closing animation.
 */
package com.zennevio.space.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.GlideApp;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.VersionSignatureKey;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DanceImagePreviewActivity extends BaseActivity {
    @BindView(R.id.photo_view)
    PhotoView imageView;
    @BindView(R.id.tv_max_height)
    TextView tv_max_height;
    Unbinder unbinder;


    /**
     * Flipped by setFull on each accepted call. It starts as false.
     */
    boolean isFull;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dance_image_preview);
        unbinder = ButterKnife.bind(this);
        String danceID = UserSession.getDanceId();
        if (!TextUtils.isEmpty(danceID)) {//图片id不空才展示
            // For example, a dance id of 7 gives dancePath + "detail/7/7.jpg". If that file is
            // missing, "detail/7/7.png" is tried next.
            String path = AppPaths.dancePath + "detail/" + danceID + "/" + danceID + ".jpg";

            Logger.logError("local_path", path + "   " + new File(path).exists());
            if (!new File(path).exists()) {
                path = AppPaths.dancePath + "detail/" + danceID + "/" + danceID + ".png";
                if (!new File(path).exists()) {
                    UiUtils.showToast(R.string.image_no_exit);
                    // The return ends onCreate here, so no image or listeners are set up for a
                    // screen that is already closing.
                    onBackPressed();
                    return;
                }
            }


            DanceDbEntity danceEntity = null;
            DanceDbEntityDao danceDbEntityDao = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao();
            // Matches by fileId only, not by drone type, and takes the first row if several share
            // the id. With no row, the label and image stay unset but the tap listeners are still
            // attached.
            List<DanceDbEntity> dbEntityList = danceDbEntityDao.queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(UserSession.getDanceId())).list();
            if (dbEntityList.size() > 0) {
                danceEntity = dbEntityList.get(0);
            }
            if (danceEntity != null) {
                // For example, a max_height of 2.3 becomes 2.80: 0.5 is added and the result is
                // formatted to two decimals before going into text_max_height. "%.2f" uses the
                // default locale, so the decimal separator can differ by region.
                tv_max_height.setText(String.format(getString(R.string.text_max_height), String.format("%.2f", danceEntity.max_height + 0.5)));// 展示的是舞蹈时的限高 + 0.5
                // The path, a VersionSignatureKey built from the entity's versionCode, and
                // imageView are passed together to GlideApp.
                GlideApp.with(DanceImagePreviewActivity.this)
                        .load(path)
                        .transformWith(new VersionSignatureKey(danceEntity.versionCode))
                        .into(imageView);
            }

            // A plain click and PhotoView's tap callbacks, for taps on the image (photo tap) or
            // outside it (view tap), all close the preview.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    onBackPressed();
                }
            });
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onBackPressed();
                }
            });

        } else {
            UiUtils.showToast(R.string.image_no_exit);
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Centres the window and makes it fill the screen in both directions.
     */
    private void initWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0, 0 turns off the transition animation. Taps, the back key and the
        // missing-image cases all use it, because they all close through this method.
        overridePendingTransition(0, 0);
    }

    /**
     * Does nothing when UiUtils.isDoubleClick reports a quick repeat. Otherwise it flips isFull
     * and reapplies the centred, full-size window layout.
     */
    public void setFull() {
        Logger.logError("local_path", "全屏==" + isFull);
        if (UiUtils.isDoubleClick()) {
            return;
        }
        isFull = !isFull;
        Logger.logError("local_path", "全屏==" + isFull);
        initWindow();
    }
}
