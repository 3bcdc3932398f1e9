/*
 * Builds the POST that creates an order at /security/bss/order/. Each BssProduct becomes one JSON
 * object with id and quantity, plus extra fields that depend on whether it is a SingleProduct or a
 * PackageProduct. The objects are gathered in a JSON array sent as the products parameter,
 * together with fixed sn and renew values and an optional coupon.
 */
package com.fenrerex.payment.task;

import android.app.Activity;
import android.text.TextUtils;

import com.fenrerex.payment.model.BssProduct;
import com.fenrerex.payment.model.PackageProduct;
import com.fenrerex.payment.model.Request;
import com.fenrerex.payment.model.SingleProduct;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderTask extends BaseRequestTask {
    private List<BssProduct> products;
    private String coupon;

    /**
     * @param context  the context
     * @param products the product list
     * @param coupon   the coupon string
     * @param listener the listener
     */
    public CreateOrderTask(WeakReference<Activity> context, String tokenType, List<BssProduct> products, String coupon, String signatureKey, RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
        this.products = products;
        this.coupon = coupon;
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("POST");
        JSONArray array = new JSONArray();
        // Products keep their list order in the array. A BssProduct of any other subtype
        // contributes only id and quantity.
        for (BssProduct product : products) {
            JSONObject object = new JSONObject();
            // A JSONException is only printed; the object is still added to the array with
            // whatever fields were set before the failure.
            try {
                object.put("id", product.productID);
                object.put("quantity", product.quantity);

                // 点播的数据
                if (product instanceof SingleProduct) {
                    SingleProduct singleProduct = (SingleProduct) product;
                    object.put("content_id", singleProduct.contentID);
                    object.put("cp_content_id", singleProduct.cpContentID);
                    object.put("content_name", singleProduct.contentName);
                    // The three content fields above are put even when null. JSONObject.put with a
                    // null value removes the key, so a null contentID simply leaves content_id
                    // out. openID becomes cp_data only when it is non-empty.
                    if (!TextUtils.isEmpty(singleProduct.openID)) {
                        object.put("cp_data", singleProduct.openID);
                    }
                } else if (product instanceof PackageProduct) {
                    PackageProduct packageProduct = (PackageProduct) product;
                    // For package products, channel_id and cp_data are each sent only when
                    // non-empty.
                    if (!TextUtils.isEmpty(packageProduct.channelID))
                        object.put("channel_id", packageProduct.channelID);
                    if (!TextUtils.isEmpty(packageProduct.openID)) {
                        object.put("cp_data", packageProduct.openID);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        request.put("products", array.toString());
        request.put("sn", "unknow");
        // sn and renew have the same constant values on every order.
        request.put("renew", "1");
        // The coupon is sent as payParamMiCoupon only when it is non-empty.
        if (!TextUtils.isEmpty(coupon)) {
            request.put("payParamMiCoupon", coupon);
        }
        return request;
    }

    @Override
    protected String getPath() {
        return "/security/bss/order/";
    }
}
