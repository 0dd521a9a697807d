package com.ixvodor.wewinprinter_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.ixvodor.standin.StandInPrinter;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrinterConnectionTest {
    @Test
    public void connectsToANetworkPrinterAndReadsItsFirmware() throws Exception {
        try (StandInPrinter printer = new StandInPrinter("Q1-TEST", 0, 0, null)) {
            new Thread(printer::serve).start();
            ixvodorPrinterOperateAPI api = ixvodorPrinterOperateAPI.getInstance(RuntimeEnvironment.getApplication());
            ixvodorPrinterOperateObject device = new ixvodorPrinterOperateObject();
            device.deviceName = "Q1-TEST";
            device.deviceAddress = "127.0.0.1";
            device.devicePort = printer.getPort();
            api.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network, device, 2000);
            for (int i = 0; i < 100 && !api.isConnected(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(api.isConnected());
            assertEquals(Collections.singletonList("V1.0"), api.doOperateCheckPrinterFirmware());
            api.doCloseConnection();
            assertFalse(api.isConnected());
        }
    }
}
