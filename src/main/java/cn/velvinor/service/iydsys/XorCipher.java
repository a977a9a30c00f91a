/*
 * Applies single-byte XOR transforms chosen by an encryption mode: 0 leaves data unchanged, 1 uses
 * a per-device key byte and 2 uses a fixed constant. The key byte is persisted as decimal text in
 * the file whose path is held in key, so later calls read it back instead of deriving it again.
 * Encrypt and decrypt are the same operation, since applying the same XOR twice restores the
 * input.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;
import android.text.TextUtils;

import cn.velvinor.service.util.FileUtils;

public class XorCipher {
    private Context mContext;

    private String key;

    public XorCipher(Context context, String key) {
        mContext = context;
        this.key = key;
    }

    /**
     * Writes content to the path in key through FileUtils; returns false when key is empty.
     */
    private boolean writeEncryptedLog(String content) {

        if (!TextUtils.isEmpty(key)) {
            return FileUtils.writeFile(content, key, false);
        }

        return false;
    }

    /**
     * Returns the text of the file at key, or null when key is empty.
     */
    private String getKeyHash() {
        if (!TextUtils.isEmpty(key)) {
            return FileUtils.readText(key);
        } else {
            return null;
        }
    }

    /**
     * Subtracts 128 before mixing and adds it back afterwards, so mode 0 returns the value as is.
     */
    protected int xorInt(int value, int encryption) {
        value -= 128;
        switch (encryption) {
            case 0:
                value += 128;
                break;
            case 1:
                value ^= getXorByte();
                value += 128;
                break;
            case 2:
                // For modes 1 and 2 the result is (value - 128) XOR k, plus 128.
                value ^= 0x0FFFFFFE3;
                value += 128;
                break;
        }
        return value;
    }

    /**
     * Changes bytes in place and returns the same array; modes other than 1 and 2 leave it
     * untouched.
     */
    protected byte[] encryptBytes(byte[] bytes, int encryption) {
        byte xb;
        switch (encryption) {
            case 0:
                break;
            case 1:
                xb = getXorByte();
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] ^= xb;
                }
                break;
            case 2:
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] ^= 0xe3;
                }
                break;
        }
        return bytes;
    }

    /**
     * Identical to encryptBytes, so either one undoes the other.
     */
    protected byte[] decryptBytes(byte[] bytes, int encryption) {
        byte xb;
        switch (encryption) {
            case 0:
                break;
            case 1:
                xb = getXorByte();
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] ^= xb;
                }
                break;
            case 2:
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] ^= 0xe3;
                }
                break;
        }

        return bytes;
    }

    // Key byte comes from the stored file, else the "encryption" setting, else is derived from the device id.
    protected byte getXorByte() {
        int bx = 0;
        String hash = getKeyHash();
        if (TextUtils.isEmpty(hash)) {
            int encryption = PrefsUtil.getDefaultInt(mContext, "encryption");
            if (encryption == 300) {
                String id = DeviceUtil.getDeviceId2(mContext);

                if (!id.equals("")) {
                    // Folds the device id into a long by shifting left 3 and then XORing each
                    // char. For id "12": 0<<3 ^ '1' = 49, then 49<<3 = 392, and 392 ^ '2' (50) =
                    // 442.
                    long key = 0;

                    for (int i = 0; i < id.length(); i++) {
                        key <<= 3;
                        key ^= id.charAt(i);
                    }

                    // XORs the bytes of key together, low byte first: 442 is 0x1BA, so 0xBA ^ 0x01
                    // = 0xBB, held in the byte as -69.
                    byte xb = 0;
                    while (0 != key) {
                        xb ^= 0xFF & key;
                        key >>>= 8;
                    }
                    bx = xb;
                }
                // A zero result, including one from an empty device id, is replaced by the fixed
                // byte, so this branch never yields zero.
                if (0 == bx) {
                    bx = (byte) 0xaa;
                }
                // Stores the byte as signed decimal text, e.g. "-69", which the parseInt branch
                // reads back on later calls.
                writeEncryptedLog(String.valueOf((byte) bx));
            } else {
                bx = (byte) encryption;
                writeEncryptedLog(String.valueOf(encryption));
            }
        } else {
            // If the file's text is not an integer, the NumberFormatException reaches the caller.
            bx = (byte) Integer.parseInt(hash);
        }
        return (byte) bx;
    }
}
