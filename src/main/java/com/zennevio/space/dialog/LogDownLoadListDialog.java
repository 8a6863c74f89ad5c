/*
 * Builds and shows a full-screen, non-cancelable AlertDialog listing MAVLink log entries through
 * LogDownloadAdapter, with a title formatted from logIndex. Each showLogList call inflates
 * dialog_log_list, binds the annotated fields and click handlers with ButterKnife and then creates
 * the dialog. dismissDialog closes the dialog and releases those bindings. The close handler also
 * calls PacketSender.switchMode(2) and records the click time in UiUtils. The download handler
 * passes the tapped view to the registered OnDownloadListener.
 */
package com.zennevio.space.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.MAVLink.common.msg_log_entry;
import com.zennevio.space.R;
import com.zennevio.space.adapter.LogDownloadAdapter;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.util.UiUtils;

import java.util.List;

/**
 * Shows a list of log entries in an AlertDialog that can only be closed with iv_close.
 */
public class LogDownLoadListDialog {
    /**
     * Created anew on every showLogList call and null before the first one, which is why
     * dismissDialog checks it.
     */
    AlertDialog dialog;
    Context context;
    /**
     * Fills the format placeholder of text_log_title.
     */
    private final int logIndex;
    Unbinder unbinder;
    boolean cancelable = true;
    int pageIndex = 1;

    /**
     * Safe to call before showLogList, because both dialog and unbinder are checked for null. The
     * unbind releases the bound views after the dialog closes.
     */
    public void dismissDialog(){
        if (dialog != null) dialog.dismiss();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public  interface OnDownloadListener{
        void onDownload(View view);
    }

    public LogDownLoadListDialog(Context context,int logIndex) {
        this.context = context;
        this.logIndex = logIndex;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    private  OnDownloadListener listener;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_log_title)
    TextView tv_log_title;

    /**
     * Binding has to come first, because tv_log_title and mRecyclerView stay null until
     * ButterKnife.bind assigns them.
     */
    public  void  showLogList(List<msg_log_entry> list){
        dialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.dialog_log_list, null);
        unbinder = ButterKnife.bind(this,rootView);
        tv_log_title.setText(String.format(context.getString(R.string.text_log_title),logIndex));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        LogDownloadAdapter adapter = new LogDownloadAdapter(list);
        mRecyclerView.setAdapter(adapter);
        // show() runs before setContentView so the AlertDialog has already built its default
        // layout, which rootView then replaces.
        dialog.show();
        dialog.setContentView(rootView);
        // Disabling both back-button cancel and outside-touch cancel means the close and download
        // handlers are the only bound actions.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The window is sized to the full display in pixels with a transparent background, so only
        // the layout's own drawing is visible.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setLayout(width,height);
    }


    @OnClick(R.id.iv_close)
    public void close(){
        dismissDialog();
        PacketSender.getInstance().switchMode(2);
        UiUtils.lastClickTime = System.currentTimeMillis();
    }


    @OnClick(R.id.tv_download)
    public void download(View view){
        if (listener != null) {
            listener.onDownload(view);
        }
    }

}
