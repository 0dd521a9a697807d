/*
 * Calls pairing methods on a BluetoothDevice through reflection, looking each one up by name on
 * the device's runtime class and unboxing its Boolean result.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class BluetoothHelper {
    //创建配对
    public static boolean createBond(BluetoothDevice btDev) throws Exception {
        // getMethod finds public methods, including inherited ones; lookup and invocation errors
        // propagate to the caller.
        Method createBondMethod = btDev.getClass().getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDev);
        return returnValue.booleanValue();
    }

    // 移除配对
    public static boolean removeBond(BluetoothDevice btDev) throws Exception {
        Method removeBondMethod = btDev.getClass().getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDev);
        return returnValue.booleanValue();
    }

    // 设置Pin
    public static boolean setPin(BluetoothDevice btDev, String str) throws Exception {
        boolean result = false;
        try {
            // getDeclaredMethod searches only the exact runtime class, not its superclasses. The
            // PIN is encoded with the platform default charset, and any failure is printed and
            // returns false instead of propagating.
            Method setPinMethod = btDev.getClass().getDeclaredMethod("setPin", byte[].class);
            Boolean returnValue = (Boolean) setPinMethod.invoke(btDev, new Object[] { str.getBytes() });
            System.out.println("设置pin码：" + returnValue);
            result = returnValue;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
