/*
 * Renders text as a square QR code Bitmap with ZXing, using a one-module quiet zone and black
 * modules on white; it returns null when encoding fails.
 */
package com.fenrerex.tvhome.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QrCodeGenerator {

    public static Bitmap generateQrCode(String content, int size) {
        Hashtable qrParam = new Hashtable();
        qrParam.put(EncodeHintType.MARGIN, 1);
        MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
        BitMatrix bitMatrix;
        try {
            bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, size, size, qrParam);
        } catch (Exception e) {
            Log.e("QRGenerator", "error to encode: ", e);
            return null;
        }

        // The bitmap takes its dimensions from the encoded matrix rather than from size.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] origin = new int[width*height];

        // Pixels are laid out row by row at index row*width+col, while BitMatrix.get takes (x, y),
        // that is (col, row).
        for(int row = 0; row < height; row++) {
            int rowOffset = row*width;

            for(int col = 0; col < width; col++) {
                origin[rowOffset + col] = bitMatrix.get(col, row) ? Color.BLACK : Color.WHITE;
            }
        }

        // RGB_565 has no alpha and uses half the memory of ARGB_8888, which is enough for two
        // opaque colors.
        Bitmap srcImage = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
        srcImage.setPixels(origin,0,width,0,0,width,height);
        return srcImage;
    }

}
