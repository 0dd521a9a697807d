/*
 * Callback that a client gives the update service, so the service can report the total length of a
 * download and how much has arrived. Stub ties the interface to a local Binder under its
 * descriptor. It overrides no onTransact, so it serves callers that reach it in the same process
 * through queryLocalInterface.
 */
package com.ixvodor.wewinprinterprofessional.appupdate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 升级服务的客户端回调：下载文件总长度与已下载长度
 */
public interface IClient extends IInterface {

    void callMethodInService_putmaxsize(int maxSize) throws RemoteException;

    void callMethodInService_putminsize(int size) throws RemoteException;

    //本地Binder实现，客户端注册到服务
    abstract class Stub extends Binder implements IClient {
        private static final String DESCRIPTOR = "com.ixvodor.wewinprinterprofessional.appupdate.IClient";

        public Stub() {
            // attachInterface makes queryLocalInterface with this descriptor return this object
            // directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
