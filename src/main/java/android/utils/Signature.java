/*
 * Wraps a native library loaded when the class is first used; signatrue allocates a 32-byte
 * buffer, lets native getSignature fill it from key and seed, and returns it, ignoring the int
 * result.
 */
package android.utils;

public class Signature
{
    static {
        System.loadLibrary("signature_balanar");
    }

    public static native int init(String seed);

    private static native int getSignature(byte[] key, int keyLen, byte[] seed, int seedLen, byte[] signature);

    public static native String getFingerprint();

    public static byte[] signatrue(byte[] key, byte[] seed)
    {
        byte[] bytes =new byte[32];

        getSignature(key, key.length, seed, seed.length, bytes);
        return bytes;
    }
}
