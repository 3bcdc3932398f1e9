/*
 * Round-trips a Voucher through an Android Parcel and checks that status and every field set on
 * its one VoucherInfo, both integer lists included, read back equal.
 */
package com.fenrerex.payment.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    @Test
    public void voucherSurvivesAParcel() {
        Voucher.VoucherInfo info = new Voucher.VoucherInfo();
        info.name = "movie voucher";
        info.fee = 500;
        info.big_biz_type_id = Voucher.VOUCHER_TYPE_MOVIE;
        // Lists of two and one elements, so both order and length must be kept through the parcel.
        info.applicableCps = Arrays.asList(3, 7);
        info.applicablePids = Collections.singletonList(42);
        info.couponBatchName = "batch";
        Voucher voucher = new Voucher();
        voucher.status = 1;
        voucher.data = Collections.singletonList(info);

        Parcel parcel = Parcel.obtain();
        voucher.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would begin reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        Voucher back = Voucher.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Voucher.VoucherInfo read = back.data.get(0);
        assertEquals(1, back.status);
        assertEquals("movie voucher", read.name);
        assertEquals(500, read.fee);
        assertEquals(Voucher.VOUCHER_TYPE_MOVIE, read.big_biz_type_id);
        assertEquals(Arrays.asList(3, 7), read.applicableCps);
        assertEquals(Collections.singletonList(42), read.applicablePids);
        assertEquals("batch", read.couponBatchName);
    }
}
