/*
 * Finds printers on the local network over UDP. search checks the context and local IP on the
 * calling thread, marks the search as running and starts a worker thread. The worker binds a
 * socket on the local address, sends one NetworkRequestData packet to the search address, and
 * collects replies decoded by NetworkResponseData until it is stopped or times out. Results and
 * failures reach the listener through a Handler on the main looper, except SEND_BROADCAST_ERROR,
 * which is called on the worker thread. The two volatile flags are the state shared between
 * callers and the worker, and setStopSearch resets both when the worker ends.
 */
package com.ixvodor.wewinprinter_connect.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvodor.wewinprinter_utils.ixvodorPrinterNetWorkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NetworkSearchHelper {
    /**
     * Used for two separate 15-second limits: one for the bind-and-send loop, counted from thread
     * start, and one for the receive loop, counted from the moment the request was sent.
     */
    private final int NETWORK_SEARCH_TIMEOUT = 15;          // 搜索超时时间，单位：秒
    // The system properties "printer.searchAddress", "printer.searchPort" and "printer.searchLocalPort",
    // when set, replace these (e.g. 127.0.0.1 and a local printer's port); with a loopback search
    // address the request also goes out from, and names, that address instead of the phone's.
    private int NETWORK_LOCAL_PORT = Integer.getInteger("printer.searchLocalPort", 10000);   // 本地端口

    private String NETWORK_BROADCAST_ADDRESS = System.getProperty("printer.searchAddress", "255.255.255.255");   // 广播地址
    private int NETWORK_BROADCAST_PORT = Integer.getInteger("printer.searchPort", 59999);             // 广播端口

    /**
     * True whenever no worker is running; search sets it false before starting the thread, and
     * setStopSearch sets it back.
     */
    private volatile boolean mIsNetworkScanCompleted = true;         // 网络打印机搜索完成
    /**
     * Set by stopSearch and polled by the worker before every bind attempt and every receive;
     * cleared by search and by setStopSearch.
     */
    private volatile boolean mIsStoppingSearch = false;              // 是否主动停止搜索

    private SearchNetworkListener mSearchNetworkListener;    // 网络搜索监听
    /**
     * Bound to the main looper, so listener callbacks posted through it run on the UI thread
     * whichever thread called search.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // 网络搜索监听
    public interface SearchNetworkListener {
        // 搜索过程中返回搜索到的网络设备列表
        void onSearchNetworkSuccess(List<NetworkResult> searchResultList);
        // 搜索结束的回调，若监听到的搜索，用户可以根据自己需求发起连接，只回调一次
        void onSearchNetworkOver(List<NetworkResult> searchResultList);
        /**
         *  返回搜索失败原因<br/>
         *  无上下文错误回调
         *  搜索超时回调
         *  用户主动停止回调
         *  无IP地址回调
         */
        void onSearchNetworkFailed(ErrorType errorType);
    }
    /**
     *  搜索失败原因
     */
    public enum ErrorType {
        SEARCH_NETWORK_TIMEOUT,         // 搜索超时回调
        SEARCH_NETWORK_CANCEL,          // 用户主动停止回调
        NO_IP_ADDRESS,                  // 无IP地址回调
        NO_CONTEXT,                     // 无上下文错误回调
        SEND_BROADCAST_ERROR,           // 发送广播错误回调
    }

    public NetworkSearchHelper() {
    }

    // 主动停止搜索不会立即生效，需等待当前接收超时
    public synchronized void stopSearch() {
        // Only a running worker sees this flag; if no search is active, the next search call
        // clears it at its start, so an early stop is discarded.
        mIsStoppingSearch = true;
    }

    public synchronized void search(Context context, SearchNetworkListener searchNetworkListener) {
        // The listener is replaced before the running check, so calling search during an active
        // search starts nothing new but sends that search's remaining callbacks to the new
        // listener.
        this.mSearchNetworkListener = searchNetworkListener;

        if (context == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSearchNetworkListener != null) {
                        mSearchNetworkListener.onSearchNetworkFailed(ErrorType.NO_CONTEXT);
                    }
                }
            });
            return;
        }

        if (isScanning()) {
            return;
        }
        // A loopback search address also serves as the local bind address; otherwise the phone's
        // address from the utility is used, and null means there is no usable network.
        String ipAddress = NETWORK_BROADCAST_ADDRESS.startsWith("127.") ? NETWORK_BROADCAST_ADDRESS : ixvodorPrinterNetWorkUtil.getIPAddress(context);

        if (ipAddress == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSearchNetworkListener != null) {
                        mSearchNetworkListener.onSearchNetworkFailed(ErrorType.NO_IP_ADDRESS);
                    }
                }
            });
            return;
        }
        // Both flags are set here, before the thread starts, so isScanning is true at once and a
        // second search call returns early.
        mIsNetworkScanCompleted = false;
        mIsStoppingSearch = false;
        initReceiveServer(ipAddress);
    }

    private void initReceiveServer(String ipAddress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("网络启动搜索");
                final List<NetworkResult> mSearchResultList = new ArrayList<>();

                // The scanning flags are set in search() before this thread starts, so a
                // stopSearch call made before this point is kept.
                long begin = new Date().getTime();
                byte[] receiveBuffer = new byte[1024];
                // The starting local port, raised by one after each failed bind.
                int port = NETWORK_LOCAL_PORT;

                while (true) {
                    // This cancel check reports SEARCH_NETWORK_CANCEL and ends without
                    // onSearchNetworkOver, unlike a cancel in the receive loop.
                    if (isRequestStopSearch()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mSearchNetworkListener != null) {
                                    mSearchNetworkListener.onSearchNetworkFailed(ErrorType.SEARCH_NETWORK_CANCEL);
                                }
                            }
                        });
                        setStopSearch();
                        break;
                    }
                    // 超时停止搜索
                    if (new Date().getTime() - begin > NETWORK_SEARCH_TIMEOUT * 1000) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mSearchNetworkListener != null) {
                                    mSearchNetworkListener.onSearchNetworkFailed(ErrorType.SEARCH_NETWORK_TIMEOUT);
                                }
                            }
                        });
                        setStopSearch();
                        return;
                    }

                    DatagramSocket server = null;
                    try {
                        // Binds to the specific local IP and port; a failure such as the port
                        // being in use throws SocketException, which is handled below by trying
                        // the next port.
                        server = new DatagramSocket(new InetSocketAddress(ipAddress, port));
                        // receive blocks for at most one second, which bounds how late the stop
                        // and timeout checks in the receive loop can run.
                        server.setSoTimeout(1000);
                        NetworkRequestData requestStruct  = new NetworkRequestData();
                        requestStruct.setIp(ipAddress);
                        // The request names the local IP and port so that devices can answer this
                        // socket.
                        requestStruct.setPort((short) port);

                        byte[] packet = requestStruct.toArrayByte();

                        DatagramPacket datagramPacket = new DatagramPacket(packet, packet.length, InetAddress.getByName(NETWORK_BROADCAST_ADDRESS), NETWORK_BROADCAST_PORT);
                        server.send(datagramPacket);
                    } catch (SocketException e) {
                        e.printStackTrace();
                        if (server != null) {
                            server.close();
                        }
                        // Moves to the next local port after a short pause and tries again; send
                        // failures that throw SocketException take this path too.
                        port++;
                        port = (short) port;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        continue;
                    } catch (Exception e) {
                        if (server != null) {
                            server.close();
                        }
                        if (mSearchNetworkListener != null) {
                            mSearchNetworkListener.onSearchNetworkFailed(ErrorType.SEND_BROADCAST_ERROR);
                        }
                        setStopSearch();
                        return;
                    }

                    DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);

                    // This second timer starts once the request is sent, so the total search time
                    // can exceed 15 seconds when binds were retried first.
                    long receiveBegin = new Date().getTime();   // 重置接收端口超时时间
                    while (true) {
                        if (isRequestStopSearch()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSearchNetworkListener != null) {
                                        mSearchNetworkListener.onSearchNetworkFailed(ErrorType.SEARCH_NETWORK_CANCEL);
                                    }
                                }
                            });
                            break;
                        }
                        // 查看15秒内有无收到数据
                        if (new Date().getTime() - receiveBegin > NETWORK_SEARCH_TIMEOUT * 1000) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSearchNetworkListener != null) {
                                        if (mSearchResultList.size() <= 0) {
                                            mSearchNetworkListener.onSearchNetworkFailed(ErrorType.SEARCH_NETWORK_TIMEOUT);
                                        }
                                    }
                                }
                            });
                            break;
                        }

                        try {
                            try {
                                // Blocks for up to the one-second socket timeout; a timeout simply
                                // loops back to the stop and time checks.
                                server.receive(receivePacket);
                            } catch (SocketTimeoutException e) {
                                e.printStackTrace();
                                continue;
                            }
                            // A reply must hold the 121-byte layout that NetworkResponseData
                            // reads; shorter packets are skipped, including the 58-byte request if
                            // it is received back.
                            if (receivePacket.getLength() < 121) {
                                continue;
                            }
                            // getData returns the whole reused 1024-byte buffer; toStruct reads
                            // only its first 121 bytes, which this receive has just overwritten.
                            NetworkResponseData responseStruct = NetworkResponseData.toStruct(receivePacket.getData());
                            NetworkResult networkDeviceResult = new NetworkResult();
                            networkDeviceResult.setAddress(responseStruct.getIp());
                            networkDeviceResult.setPort(responseStruct.getPort());
                            // The serial-number field serves as the device name.
                            networkDeviceResult.setDeviceName(responseStruct.getSn());
                            // Every qualifying reply is appended with no duplicate check, so a
                            // device that answers twice is listed twice.
                            mSearchResultList.add(networkDeviceResult);
                            // Callbacks receive a snapshot of the list this thread keeps adding to.
                            final List<NetworkResult> resultSnapshot = new ArrayList<>(mSearchResultList);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSearchNetworkListener != null) {
                                        mSearchNetworkListener.onSearchNetworkSuccess(resultSnapshot);
                                    }
                                }
                            });
                            Thread.sleep(50);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Any other error while handling one reply is printed, and the loop
                            // keeps receiving.
                            e.printStackTrace();
                        }
                    }
                    // Reached after a cancel or timeout in the receive loop; the full list is
                    // passed because this thread adds nothing more to it.
                    server.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSearchNetworkListener != null) {
                                mSearchNetworkListener.onSearchNetworkOver(mSearchResultList);
                            }
                        }
                    });
                    // Resets both flags so that isScanning turns false and a new search may start;
                    // the outer loop then ends after this single pass.
                    setStopSearch();
                    System.out.println("网络搜索结束");
                    break;
                }
            }
        }).start();
    }

    private boolean isRequestStopSearch() {
        return mIsStoppingSearch;
    }

    private void setStopSearch() {
        // Called on every path by which the worker ends the search.
        mIsNetworkScanCompleted = true;
        mIsStoppingSearch = false;
    }

    public boolean isScanning() {
        return !mIsNetworkScanCompleted;
    }
}
