/*
 * Holds a voucher list response and lets it pass between Android components as a Parcelable. The
 * response is a status code plus a list of VoucherInfo entries. Voucher writes its status and then
 * hands each entry to VoucherInfo.writeToParcel through a typed list, and reading goes back
 * through the two CREATOR objects. The constants at the bottom give int voucher types and string
 * source codes for callers to compare against or pass along; nothing in this class reads them.
 */
package com.fenrerex.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import lib.common.boss.BossConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Both fields are public and are set either directly by callers or by the Parcel constructor.
 */
public class Voucher implements Parcelable {
    public int status;
    public List<VoucherInfo> data;

    /**
     * One voucher entry. Its fields are written and read in one fixed order, so a new field must
     * go in the same position in writeToParcel and in VoucherInfo(Parcel), or every later field is
     * read from the wrong slot.
     */
    public static class VoucherInfo implements Parcelable {

        public String name;
        public String code;
        public int status;
        public int fee;
        public String conditionDes;
        public String supportPids;
        public String startTime;
        public String endTime;
        public String remind;
        public int big_biz_type_id;
        public String link_address;
        public String link_address_icntv;
        public String useDes;
        public List<Integer> applicableCps;
        public List<Integer> applicablePids;
        public String couponBatchNo;
        public String couponBatchName;

        /**
         * The field is chosen on each call, so the result follows BossConfig.isIcntv() at call
         * time. It is null if the chosen field was never set.
         */
        public String getVoucherIntent(){
            return ((BossConfig.isIcntv()) ? link_address_icntv : link_address);
        }

        @Override
        public String toString() {
            // Covers the text and number fields; link_address_icntv, useDes and the two Integer
            // lists are not part of the output.
            return "VoucherInfo{" +
                    "name='" + name + '\'' +
                    ", code='" + code + '\'' +
                    ", status=" + status +
                    ", fee=" + fee +
                    ", conditionDes='" + conditionDes + '\'' +
                    ", supportPids='" + supportPids + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", remind='" + remind + '\'' +
                    ", big_biz_type_id=" + big_biz_type_id +
                    ", link_address='" + link_address + '\'' +
                    ", couponBatchNo='" + couponBatchNo + '\'' +
                    ", couponBatchName='" + couponBatchName + '\'' +
                    '}';
        }

        /**
         * Lets an entry be created empty and then filled field by field through the public fields.
         */
        public VoucherInfo(){
            
        }

        @Override
        public int describeContents() {
            // Nothing special such as a file descriptor is written, so no content flags are
            // reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the parcel layout: the 13 single values come first, then the two
            // lists, then the two batch strings, and VoucherInfo(Parcel) matches it step for step.
            dest.writeString(this.name);
            dest.writeString(this.code);
            dest.writeInt(this.status);
            dest.writeInt(this.fee);
            dest.writeString(this.conditionDes);
            dest.writeString(this.supportPids);
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
            dest.writeString(this.remind);
            dest.writeInt(this.big_biz_type_id);
            dest.writeString(this.link_address);
            dest.writeString(this.link_address_icntv);
            dest.writeString(this.useDes);
            // Written as generic lists so each Integer is tagged, which readList relies on when
            // reading them back.
            dest.writeList(this.applicableCps);
            dest.writeList(this.applicablePids);
            dest.writeString(this.couponBatchNo);
            dest.writeString(this.couponBatchName);
        }

        /**
         * Rebuilds an entry by reading in exactly the order writeToParcel wrote. Within this file
         * only CREATOR calls it.
         */
        protected VoucherInfo(Parcel in) {
            this.name = in.readString();
            this.code = in.readString();
            this.status = in.readInt();
            this.fee = in.readInt();
            this.conditionDes = in.readString();
            this.supportPids = in.readString();
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.remind = in.readString();
            this.big_biz_type_id = in.readInt();
            this.link_address = in.readString();
            this.link_address_icntv = in.readString();
            this.useDes = in.readString();
            // readList fills an existing list, so each list has to be created before the call.
            this.applicableCps = new ArrayList<Integer>();
            in.readList(this.applicableCps, Integer.class.getClassLoader());
            this.applicablePids = new ArrayList<Integer>();
            in.readList(this.applicablePids, Integer.class.getClassLoader());
            this.couponBatchNo = in.readString();
            this.couponBatchName = in.readString();
        }

        /**
         * Voucher(Parcel) uses this through createTypedArrayList to rebuild each entry, and
         * newArray gives a typed array of the requested size.
         */
        public static final Creator<VoucherInfo> CREATOR = new Creator<VoucherInfo>() {
            @Override
            public VoucherInfo createFromParcel(Parcel source) {
                return new VoucherInfo(source);
            }

            @Override
            public VoucherInfo[] newArray(int size) {
                return new VoucherInfo[size];
            }
        };
    }

    /**
     * Voucher type codes as ints. No method in this class checks or uses them.
     */
    public static final int VOUCHER_TYPE_MOVIE = 2;
    public static final int VOUCHER_TYPE_CHILD = 3;
    public static final int VOUCHER_TYPE_COURSE = 4;
    public static final int VOUCHER_TYPE_OTHERTV = 10;
    public static final int VOUCHER_TYPE_4KGARDEN = 11;
    public static final int VOUCHER_TYPE_KTV = 12;
    public static final int VOUCHER_TYPE_EDU = 16;
    /**
     * Source codes "101" to "119", one for each calling screen or flow named in the constant. They
     * are Strings, so comparisons must use equals rather than ==.
     */
    public static final String FROM_SINGLE_PAYMET_ACTIVITY = "101";
    public static final String FROM_DETAIL_ACTIVITY = "102";
    public static final String FROM_VIDEO = "103";
    public static final String FROM_VOUCHER_ACTIVITY = "104";
    public static final String FROM_VOUCHER_DIALOG = "105";

    public static final String FROM_4K_GARDEN_VIP = "106";
    public static final String FROM_VIP_PACKAGE = "107";
    public static final String FROM_USER_VIP_CARD = "108";
    public static final String FROM_OPEN_TV = "109";
    public static final String FROM_PRICE_PAGE_ACTIVITY = "110";
    public static final String FROM_ACCOUNT_LOGOUT = "111";
    public static final String FROM_EXCHANGE_FRAGMENT = "112";
    public static final String FROM_OTHERTV_PRICE_PAGE = "113";
    public static final String FROM_COUPON_EXCHANGE = "114";
    public static final String FROM_USER_FRAGMENT = "115";
    public static final String FROM_ANONYMOUS_LOGIN = "116";
    public static final String FROM_MARKETING_PRICE = "117";
    public static final String FROM_NEW_VERSION_PRICE = "118";
    public static final String FROM_VOUCHER_FETCH_DIALOG = "119";

    /**
     * Empty object for callers that set status and data themselves.
     */
    public Voucher() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status goes first, then the entries; Voucher(Parcel) reads them back in the same order.
        dest.writeInt(this.status);
        dest.writeTypedList(this.data);
    }

    protected Voucher(Parcel in) {
        this.status = in.readInt();
        // Pairs with writeTypedList above and rebuilds each element through VoucherInfo.CREATOR.
        this.data = in.createTypedArrayList(VoucherInfo.CREATOR);
    }

    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel source) {
            return new Voucher(source);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };
}
