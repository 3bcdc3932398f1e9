/*
 * Checks the binder that the service returns from onBind by sending raw Parcel transactions
 * instead of going through a generated proxy. The call helper writes each request and reads each
 * reply in the order a proxy would, so the test reaches the stub's transaction codes directly.
 */
package com.fenrerex.video.binder.context;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextServiceTest {

    private static String call(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Writes the interface token before anything else, as an AIDL-style stub expects at the
        // head of every request.
        data.writeInterfaceToken(IContextService.DESCRIPTOR);
        binder.transact(code, data, reply, 0);
        // Rewinds the reply before reading, because transact leaves the position after the data
        // the stub wrote. The exception header comes before the string result.
        reply.setDataPosition(0);
        reply.readException();
        return reply.readString();
    }

    @Test
    public void boundStubAnswersNameAndIdThroughTheBinder() throws Exception {
        IBinder binder = Robolectric.buildService(ContextService.class).create().get()
                .onBind(new Intent(IContextService.DESCRIPTOR));

        assertEquals("com.fenrerex.tvhome", call(binder, IBinder.FIRST_CALL_TRANSACTION));
        // Code FIRST_CALL_TRANSACTION + 1 is the second method, and its reply must be this
        // process's pid as a string.
        assertEquals(String.valueOf(Process.myPid()), call(binder, IBinder.FIRST_CALL_TRANSACTION + 1));
        assertEquals(IContextService.DESCRIPTOR, binder.getInterfaceDescriptor());
    }
}
