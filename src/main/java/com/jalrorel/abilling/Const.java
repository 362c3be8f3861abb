/*
 * Holds shared billing constants and two helpers. The integer codes name each store back end, and
 * they match the slots of the manager array in s4eAndroidBilling. The state codes are the purchase
 * states reported to listeners. Both helpers swallow their exceptions.
 */
package com.jalrorel.abilling;

import com.jalrorel.hcsdk.Game;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class Const {
	public static final int ABILLING_TYPE_UNKNOWN = 0, ABILLING_TYPE_SMS = 1,
			ABILLING_TYPE_SAMSUNG = 2, ABILLING_TYPE_AMAZON = 3,
			ABILLING_TYPE_GOOGLEPLAY = 4, ABILLING_TYPE_NOKIA = 5;

	public final static int ABILLING_PURCHASE_STATE_PURSCHASING = 0;
	public final static int ABILLING_PURCHASE_STATE_PURCHASED = 1;
	public final static int ABILLING_PURCHASE_STATE_FAILED = 2;
	public final static int ABILLING_PURCHASE_STATE_RESTORED = 3;
	public final static int ABILLING_PURCHASE_STATE_REFUNDED = 4;

	/**
	 * Reads readUTF records from an asset until available() reports no bytes left. Each record's
	 * key is the text before the first delimiter, and its value starts two characters after it, so
	 * "a: b" with ':' gives a→b. Any failure stops the reading and returns the entries gathered so
	 * far; one example is a record with no delimiter, where indexOf gives -1 and substring throws.
	 */
	public static Hashtable<String, String> loadStringManager(String fileName,
			char delimiter) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		DataInputStream in = null;
		try {
			InputStream stream = Game.getActivity().getAssets()
					.open(fileName);
			in = new DataInputStream(stream);
			int p;
			String st;
			while (in.available() > 0) {
				st = in.readUTF();
				p = st.indexOf(delimiter);
				result.put(st.substring(0, p), st.substring(p + 2));
			}
		} catch (Exception e) {

		} finally { // release resource
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Sleeps for the given milliseconds, and interruption is ignored.
	 */
	public static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {

		}
	}
}
