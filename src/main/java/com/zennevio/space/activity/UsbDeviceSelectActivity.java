/*
 * Talks to one USB device over bulk transfers. initDevice looks the device up in UsbManager's list
 * and either uses it at once or asks the user for permission, with the answer arriving in
 * mUsbPermissionReceiver. usbDeviceInit opens the device, claims an interface and records its bulk
 * IN and OUT endpoints in fields that sendData and the reading thread share. A background thread
 * repeatedly collects up to 256 bytes and shows them in tv_receive. A second receiver tracks
 * attach and detach and re-runs initDevice when a device appears.
 */
package com.zennevio.space.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.util.ByteUtils;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.UiUtils;

import java.util.HashMap;
import java.util.Iterator;

public class UsbDeviceSelectActivity extends BaseActivity {
    @BindView(R.id.tv_connection)
    TextView tv_connection;
    @BindView(R.id.btn_send)
    Button btn_send;
    @BindView(R.id.edit_text)
    EditText edit_text;
    @BindView(R.id.tv_receive)
    TextView tv_receive;
    Unbinder unbinder;
    UsbEndpoint endpointOut;
    UsbEndpoint endpointIn;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbManager usbMan;

    private static final String ACTION_USB_PERMISSION = "aws.apps.usbDeviceEnumerator.USB_PERMISSION";
    private PendingIntent intent;
    private boolean permissionReceiverRegistered;
    Thread thread;

    String targetDeviceName = "/dev/bus/usb/001/002";
    //4.3 获取对应的设备
    // 1.得到连接设备列表
    //2.通过设备名来获取指定的设备
    private void initDevice() {
        // 得到设备管理器
        usbMan = (UsbManager) getSystemService(Context.USB_SERVICE);
        // 2.1 得到连接设备列表
        HashMap<String, UsbDevice> devlist = usbMan.getDeviceList();

        Iterator<UsbDevice> deviter = devlist.values().iterator();
        // 2.2 通过设备名来获取到指定设备
        while (deviter.hasNext()) {
            UsbDevice device = deviter.next();
            Logger.logInfo("UsbDeviceaaa", "device name:" + device.getDeviceName());
            if (device != null) {
                if (targetDeviceName.equals(device.getDeviceName())) {
                    this.device = device;
                }
            }
        }
        // 2.3 判断是否有权限访问usb设备，有则直接使用
        if (device != null && usbMan.hasPermission(device)) {
            // When permission is already held, the endpoints are set up immediately and the device
            // name is shown. On this path the permission receiver is not registered, so
            // permissionReceiverRegistered keeps its value.
            usbDeviceInit(device);
            UiUtils.showToast(device.getDeviceName());
            return;
        }
        // 2.4 没有则注册权限广播并申请临时权限
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        registerReceiver(mUsbPermissionReceiver, filter);
        // Recorded so that onDestroy unregisters this receiver only if it was registered, because
        // unregistering a receiver that isn't registered throws IllegalArgumentException.
        permissionReceiverRegistered = true;
        intent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        if (this.device != null) {
            usbMan.requestPermission(device, intent);
        }

    }

    private BroadcastReceiver mUsbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A denied request leaves connection and the endpoints untouched, so sendData
                // keeps returning 0 until a later grant.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    usbDeviceInit(device);
                }
            }
        }
    };

    //4.4 通过设备接口 找出可用的端点
    private void usbDeviceInit(UsbDevice device) {
        UsbInterface aUsbInterface = null;
        // The loop stops at the first printer-class interface. If there is none, it ends holding
        // the last interface, and a device with no interfaces leaves this null so nothing is
        // opened.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            aUsbInterface = device.getInterface(i);
            Logger.logInfo("UsbDeviceaaa", aUsbInterface.getName());
            if (aUsbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                break;
            }
        }

        if (aUsbInterface != null) {
            //得到UsbDeviceConnection 实例，用于和USB设备端点传输。
            if (connection != null) {
                connection.close();
            }
            connection = usbMan.openDevice(device);
            if (connection != null)
                Logger.logInfo("UsbDeviceaaa", "get connection ");

            // Passing true to claimInterface lets Android detach a kernel driver already bound to
            // the interface.
            if (connection != null && connection.claimInterface(aUsbInterface, true)) {
                for (int i = 0; i < aUsbInterface.getEndpointCount(); i++) {
                    // Only bulk endpoints are kept, and anything not USB_DIR_OUT counts as input.
                    // If an interface has several endpoints in one direction, the last one found
                    // wins.
                    UsbEndpoint ep = aUsbInterface.getEndpoint(i);

                    //得到输入输出端点，再打开设备进行读取数据操作
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            endpointOut = ep;
                            Logger.logInfo("UsbDeviceaaa", "get endpointOut ");
                            UiUtils.showToast("get endpointOut");
                        } else {
                            endpointIn = ep;
                            Logger.logInfo("UsbDeviceaaa", "get endpointIn ");
                            UiUtils.showToast("get endpointIn");
                        }
                    }
                }
            }
        }
    }

    /**
     * 向设备SEND COMMAND发送指令
     * 参数为 要发送的数据的byte 类型
     **/
    public int sendData(byte[] content) {
        // Returns 0 while no connection or OUT endpoint exists. Otherwise bulkTransfer returns the
        // number of bytes sent, or a negative value on failure or after the 3-second timeout.
        int result = 0;
        if (connection != null && endpointOut != null) {
            result = connection.bulkTransfer(endpointOut, content,
                    content.length, 3000);//3000表示超时时间为3秒
            Logger.logError("UsbDeviceSend", "result==" + result);
            final int shownResult = result;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiUtils.showToast("result=" + shownResult);
                }
            });
        }

        return result;
    }

    private void initView() {
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sendText = edit_text.getText().toString();
                if (TextUtils.isEmpty(sendText)) {
                    Toast.makeText(getApplication(), "请输入发送内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                // String.getBytes uses the platform default charset, which is UTF-8 on Android. So
                // "Hello" sends 5 bytes and each Chinese character sends 3.
                final byte[] sendBytes = sendText.getBytes();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendData(sendBytes);
                    }
                }).start();
            }
        });
    }

    /**
     * Controls the reading thread's loop. onDestroy sets it false so the thread ends after its
     * current pass.
     */
    boolean keep = true;

    // 读取最多256字节，连续读取失败3次则返回已读到的数据
    private byte[] byteContrat() {
        // all collects the result at offset j, tmp counts the bytes still wanted and repler_count
        // counts failed reads. The returned array is always 256 bytes long and zero-filled past
        // what was read, so callers cannot tell how much arrived.
        byte[] all = new byte[256];
        byte[] data = new byte[256];
        int j = 0;
        int tmp = 256;
        int repler_count = 0;
        while (receive) {
            if (endpointIn == null) {
                continue;
            }
            int read_len = connection.bulkTransfer(endpointIn, data, tmp, 300);
            Logger.logError("UsbDeviceIndata", "read_len=" + read_len);

            // The failure count is tested after the next read, so three failed reads lead to a
            // fourth read before the partial data is returned. Failures are never reset, so they
            // need not be consecutive.
            if (repler_count >= 3) {
                return all;
            }
            if (read_len <= 0) {
                repler_count++;
                continue;
            }
            // For example, reads of 100, 100 and 56 bytes leave tmp at 156, 56 and 0. They fill
            // offsets 0–99, 100–199 and 200–255 before the loop breaks.
            tmp = tmp - read_len;
            System.arraycopy(data, 0, all, j, read_len);
            j += read_len;
            if (tmp <= 0) {
                break;
            }
        }
        return all;
    }

    private void receiveDataThread() {
        // Only one reading thread is ever started here; onDestroy clears the field.
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    while (keep) {
                        if (connection != null) {
                            dataIn = new byte[256];
                            dataIn = byteContrat();
                        } else {
                            Logger.logError("receiveData", "connection is null");

                        }

                        // The UI update runs after every pass, even when connection is null and
                        // dataIn was not refreshed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A pass posted before onDestroy runs after the views are unbound.
                                if (!keep) {
                                    return;
                                }
                                Logger.logError("receiveData", "data:" + ByteUtils.bytesToString(dataIn));
                                tv_receive.setText(ByteUtils.bytesToString(dataIn));
                            }
                        });

                        try {
                            // The 100 ms pause sets the pace of screen updates. An interrupt from
                            // onDestroy lands in the catch and is only printed, so the loop
                            // actually ends through keep.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            thread.start();
        }

    }

    private void registBroadCast() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intent.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(receiver, intent);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Any other action, which means a detach, only updates the status text. An attach
            // re-runs the whole lookup and permission flow.
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                tv_connection.setText("已连接");
                initDevice();
            } else {
                tv_connection.setText("断开连接");
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    byte[] dataIn;
    boolean receive = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("UsbDeviceaaa", "device kkname:");
        setContentView(R.layout.layout_select_usb_device_activity);
        // Views must be bound before registBroadCast, because the attach and detach receiver
        // writes to tv_connection.
        unbinder = ButterKnife.bind(this);
        initDevice();
        registBroadCast();
        receiveDataThread();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUsbPermissionReceiver != null && permissionReceiverRegistered) {
            unregisterReceiver(mUsbPermissionReceiver);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        keep = false;
        if (connection != null) {
            connection.close();
        }

        unbinder.unbind();
    }
}
