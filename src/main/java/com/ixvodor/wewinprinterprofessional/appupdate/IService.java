/*
 * Update service interface through which a client registers its IClient callback. Like IClient,
 * its Stub attaches itself under its own descriptor and adds no transaction handling, so it serves
 * callers in the same process.
 */
package com.ixvodor.wewinprinterprofessional.appupdate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 升级服务接口：客户端注册回调
 */
public interface IService extends IInterface {

    void register(IClient client) throws RemoteException;

    //本地Binder实现，服务在onBind中返回
    abstract class Stub extends Binder implements IService {
        private static final String DESCRIPTOR = "com.ixvodor.wewinprinterprofessional.appupdate.IService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
