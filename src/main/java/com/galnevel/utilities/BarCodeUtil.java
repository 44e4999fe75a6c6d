/*
 * Renders a string as a barcode or QR code Bitmap using ZXing. encodeAsBitmap asks
 * guessAppropriateEncoding for a character set, has MultiFormatWriter build a BitMatrix, and then
 * copies each module into an ARGB pixel array as black or white.
 */
package com.galnevel.utilities;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encode String to barcode or QRcode image
 */

public class BarCodeUtil {

	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	/**
	 * Returns null for null contents, or when ZXing rejects the input with
	 * IllegalArgumentException. A WriterException still propagates to the caller.
	 */
	public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int imgWidth, int imgHeight) throws WriterException {
		if (contents == null) {
			return null;
		}
		
		// Left null for Latin-1 text, so the writer uses its default character set.
		Map<EncodeHintType,String> hints = null;
		String encoding = guessAppropriateEncoding(contents);
		
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType,String>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		
		MultiFormatWriter writer = new MultiFormatWriter();
		
		BitMatrix bitMatrix = null;
		
		try {
			bitMatrix = writer.encode(contents, format, imgWidth, imgHeight, hints);
		} catch (IllegalArgumentException iae) {
			return null;
		}
		
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		int[] pixels = new int[width * height];
				
		// Fills the pixel array row-major at index y*width+x, so with a width of 100 the module at
		// x=3, y=2 lands at index 203.
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static String guessAppropriateEncoding(CharSequence contents) {
		// UTF-8 is needed only when a character lies outside ISO-8859-1
		
		for (int i = 0; i < contents.length(); i++) {
			// Characters above 0xFF fall outside ISO-8859-1, and the first one found forces UTF-8.
			// An empty string returns null.
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		
		return null;
	}
}
