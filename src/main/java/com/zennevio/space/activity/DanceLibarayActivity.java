/*
 * Hosts three dance-list tabs that share one content frame: a tap on a tab row is mapped to an
 * index from 0 to 2, and setSelectIndex hides every fragment already added, recolours the rows,
 * then either adds a new DanceManagerFragment for that tab (argument "type" = index + 1) or shows
 * the existing one, all in a single transaction. The index field and the mFragment map tie the
 * update button to whichever tab is current. setDanceAllUi sets that button from the shown
 * fragment's download state. View fields and click handlers are wired by ButterKnife in onCreate
 * and released in onDestroy.
 */
package com.zennevio.space.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.fragment.DanceManagerFragment;

import java.util.HashMap;
import java.util.Map;

public class DanceLibarayActivity extends BaseActivity {
    @BindView(R.id.fl_dance_content)
    FrameLayout fl_dance_content;
    /**
     * Keyed by tab index 0–2 and filled when a tab's fragment is first created or restored from
     * saved state, so a lookup for a tab never opened returns null.
     */
    Map<Integer, DanceManagerFragment> mFragment = new HashMap<>();
    FragmentManager fragmentManager;
    /**
     * A new transaction is begun on every setSelectIndex call, and hindFragment relies on it being
     * begun first.
     */
    FragmentTransaction transaction;
    @BindView(R.id.ll_base_dance)
    LinearLayout ll_base_dance;
    @BindView(R.id.ll_authorization_dance)
    LinearLayout ll_authorization_dance;
    @BindView(R.id.ll_more_dance)
    LinearLayout ll_more_dance;
    @BindView(R.id.tv_dance_update)
    TextView tv_dance_update;

    DanceManagerFragment baseDanceFragment;
    DanceManagerFragment authorizationDanceFragment;
    DanceManagerFragment moreDanceFragment;
    /**
     * The currently selected tab; it starts at 0 to match the setSelectIndex(0) call in onCreate.
     */
    int index=0;
    Unbinder unbinder;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dance_libaray);
        unbinder=ButterKnife.bind(this);
        fragmentManager=this.getSupportFragmentManager();
        baseDanceFragment=restoreFragment(0);
        authorizationDanceFragment=restoreFragment(1);
        moreDanceFragment=restoreFragment(2);
        setSelectIndex(0);
    }
    private DanceManagerFragment restoreFragment(int i){
        DanceManagerFragment fragment=(DanceManagerFragment)fragmentManager.findFragmentByTag("dance"+i);
        if(fragment!=null){
            mFragment.put(i,fragment);
        }
        return fragment;
    }
    /**
     * Queues a hide on the open transaction for each tab fragment created so far; null fields are
     * skipped because tabs are built lazily.
     */
    private void hindFragment(){
        if(baseDanceFragment!=null){
            transaction.hide(baseDanceFragment);
        }
        if(authorizationDanceFragment!=null){
            transaction.hide(authorizationDanceFragment);
        }
        if(moreDanceFragment!=null){
            transaction.hide(moreDanceFragment);
        }
    }
    @OnClick({R.id.ll_base_dance, R.id.ll_authorization_dance, R.id.ll_more_dance})
    public void clickDanceLibaray(View view){
        // An id outside the three rows leaves index unchanged, so the current tab is simply
        // reselected.
        switch (view.getId()){
            case R.id.ll_base_dance:
                index=0;
                break;
            case R.id.ll_authorization_dance:
                index=1;
                break;
            case R.id.ll_more_dance:
                index=2;
                break;
        }
        setSelectIndex(index);
    }
    @OnClick(R.id.iv_back)
    public void exit(){
        finish();
    }
    /**
     * The parameter shadows the index field, and the callers keep the two equal.
     */
    private void setSelectIndex(int index){
        DanceManagerFragment fragment;
        transaction=fragmentManager.beginTransaction();
        // Hiding everything first leaves only the fragment shown or added below visible; for
        // example, switching from tab 0 to tab 2 hides the base fragment and reveals the more
        // fragment.
        hindFragment();
        // The selected row gets the lighter colour and the other two get the dark one.
        ll_base_dance.setBackgroundColor(getColor(index==0));
        ll_authorization_dance.setBackgroundColor(getColor(index==1));
        ll_more_dance.setBackgroundColor(getColor(index==2));
        // Fragments receive a one-based type, so tab 0 gives 1 and tab 2 gives 3.
        type=index+1;
        switch (index){
            case 0:
                // On the first visit the fragment is created and added; later visits only show it,
                // so each tab's fragment is added once and keeps its state between switches.
                if(baseDanceFragment==null){
                    fragment=new DanceManagerFragment();
                    Bundle bundle=new Bundle();
                    bundle.putInt("type",type);
                    fragment.setArguments(bundle);
                    baseDanceFragment=fragment;
                    mFragment.put(index,fragment);
                    transaction.add(R.id.fl_dance_content,fragment,"dance"+index);
                }else{
                    transaction.show(baseDanceFragment);
                }
                setDanceAllUi(baseDanceFragment.getAllDownloadType());
                break;
            case 1:
                if(authorizationDanceFragment==null){
                    fragment=new DanceManagerFragment();
                    Bundle bundle=new Bundle();
                    bundle.putInt("type",type);
                    fragment.setArguments(bundle);
                    authorizationDanceFragment=fragment;
                    transaction.add(R.id.fl_dance_content,fragment,"dance"+index);
                    mFragment.put(index,fragment);
                }else{
                    transaction.show(authorizationDanceFragment);
                }
                setDanceAllUi(authorizationDanceFragment.getAllDownloadType());
                break;
            case 2:
                if(moreDanceFragment==null){
                    fragment=new DanceManagerFragment();
                    Bundle bundle=new Bundle();
                    bundle.putInt("type",type);
                    fragment.setArguments(bundle);
                    moreDanceFragment=fragment;
                    transaction.add(R.id.fl_dance_content,fragment,"dance"+index);
                    mFragment.put(index,fragment);
                }else{
                    transaction.show(moreDanceFragment);
                }
                setDanceAllUi(moreDanceFragment.getAllDownloadType());
                break;
            default:
                break;
        }
        // None of the hide, show or add steps above take effect until this commit, and then they
        // apply together.
        transaction.commit();
    }

    public int getColor(boolean flag){
         return Color.parseColor(flag?"#777777":"#0b0b0b");
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    /**
     * Holds the type last assigned in setSelectIndex (index + 1), and setType can overwrite it
     * until the next tab switch.
     */
    int type;
    public void setType(int type){
        this.type=type;
    }
    public int getType(){
        return type;
    }
    @OnClick(R.id.tv_dance_update)
    public void updateApp(){
        // Looks up by the index field, so it acts on the tab last selected; nothing happens if
        // that tab's fragment was never created.
        DanceManagerFragment fragment= mFragment.get(index);
            if(fragment!=null){
                fragment.downLoadAll();
            }
    }
    /**
     * A value of 1 hides the button, 2 shows it labelled for updating all, and any other value
     * shows it labelled for downloading all.
     */
    public void setDanceAllUi(int isAllDownloadOrUpdate ){
        // unbind nulls this field, so a call arriving after onDestroy returns without touching any
        // view.
        if(tv_dance_update==null){
            return;
        }
        if(isAllDownloadOrUpdate==1){
            tv_dance_update.setVisibility(View.GONE);
        }else{
            tv_dance_update.setVisibility(View.VISIBLE );
            tv_dance_update.setText(isAllDownloadOrUpdate==2?R.string.text_all_update:R.string.text_all_down);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields and click listeners; a second unbind would throw, so this must
        // run only once per activity.
        unbinder.unbind();
    }
}
