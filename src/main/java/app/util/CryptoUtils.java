package app.util;

import ads_mobile_sdk.cv0;
import ads_mobile_sdk.de3;
import ads_mobile_sdk.nu0;
import ads_mobile_sdk.qe3;
import ads_mobile_sdk.ql0;
import ads_mobile_sdk.rt0;
import ads_mobile_sdk.rv0;
import ads_mobile_sdk.se3;
import ads_mobile_sdk.ua2;
import ads_mobile_sdk.vu1;
import ads_mobile_sdk.wt0;
import ads_mobile_sdk.xt2;
import ads_mobile_sdk.zu1;

import android.widget.FrameLayout;
import android.widget.ImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import checks.Check;

/**
 * Assorted static helpers for hash combining, hash algorithm names, hex decoding,
 * byte handling and native ad signal collection.
 */
public abstract class CryptoUtils {

    /** Combines an integer value into a running hash. */
    public static int hashCombineInt(int value, int hash) {
        // Integer.hashCode(value) is the value itself, so hash 1 and value 2 give (1 + 2) * 31 =
        // 93. Overflow wraps silently.
        return (hash + Integer.hashCode(value)) * 31;
    }

    /** Combines the hash code of a list into a running hash. */
    public static int hashCombineList(int hash, List list) {
        // list.hashCode depends on element order, and a null list throws.
        return (hash + list.hashCode()) * 31;
    }

    /** Builds a failure result carrying the second exception. */
    public static ua2 buildFailureResult(Exception e1, Exception e2) {
        de3 builder = qe3.a();
        builder.a(e2);
        return builder.e();
    }

    /** Collects the native ad view signals inside a trace span. */
    public static vu1 buildNativeAdSignal(xt2 signalCollector, se3 signalConfig, zu1 viewAdapter, FrameLayout frameLayout, Map nativeAds, ImageView.ScaleType scaleType) {
        try {
            cv0 signalType = cv0.CUI_NAME_NATIVE_AD_SIGNAL;
            trace.EmptyAttributes validationSignal = trace.EmptyAttributes.INSTANCE;

            // Both branches must stay identical apart from how the span is opened: through the
            // collector when no span is current, otherwise through qe3 with the flag true.
            de3 activeSpan = qe3.b().a;
            if (activeSpan == null) {
                de3 blockingSpan = xt2.a(signalCollector, signalType, validationSignal, signalConfig, false);
                vu1 ret;
                try {
                    ret = new vu1(
                            viewAdapter.a(frameLayout, scaleType, nativeAds),
                            viewAdapter.c(frameLayout),
                            viewAdapter.b(frameLayout),
                            viewAdapter.a(frameLayout),
                            viewAdapter.a()
                    );
                } catch (Throwable th) {
                    try {
                        blockingSpan.b(th);
                        // ReportedFailure is rethrown before the second span call, so it never
                        // reaches a.
                        if (th instanceof ReportedFailure) {
                            throw th;
                        }
                        blockingSpan.a(th);
                        // This is tested before CancellationException, so a TaskCancellation that
                        // is also one still becomes rv0.
                        if (th instanceof tasks.TaskCancellation) {
                            throw new rv0((tasks.TaskCancellation) th);
                        }
                        if (th instanceof CancellationException) {
                            throw new rt0((CancellationException) th);
                        }
                        // nu0 passes through unwrapped. Every other throwable ends up inside wt0.
                        if (th instanceof nu0) {
                            throw th;
                        }
                        throw new wt0(th);
                    } catch (Throwable failure) {
                        // Whatever leaves the handler, the span is closed with that failure before
                        // the failure propagates.
                        try {
                            throw failure;
                        } finally {
                            helpers.Closeables.closeFinally(blockingSpan, failure);
                        }
                    }
                }
                // On success the span is closed with no cause before the result is returned.
                helpers.Closeables.closeFinally(blockingSpan, null);
                return ret;
            } else {
                de3 blockingSpan = qe3.a(signalType, validationSignal, true);
                vu1 ret;
                try {
                    ret = new vu1(
                            viewAdapter.a(frameLayout, scaleType, nativeAds),
                            viewAdapter.c(frameLayout),
                            viewAdapter.b(frameLayout),
                            viewAdapter.a(frameLayout),
                            viewAdapter.a()
                    );
                } catch (Throwable th) {
                    try {
                        blockingSpan.b(th);
                        if (th instanceof ReportedFailure) {
                            throw th;
                        }
                        blockingSpan.a(th);
                        if (th instanceof tasks.TaskCancellation) {
                            throw new rv0((tasks.TaskCancellation) th);
                        }
                        if (th instanceof CancellationException) {
                            throw new rt0((CancellationException) th);
                        }
                        if (th instanceof nu0) {
                            throw th;
                        }
                        throw new wt0(th);
                    } catch (Throwable failure) {
                        try {
                            throw failure;
                        } finally {
                            helpers.Closeables.closeFinally(blockingSpan, failure);
                        }
                    }
                }
                helpers.Closeables.closeFinally(blockingSpan, null);
                return ret;
            }
        } catch (Throwable thrown) {
            // The original throwable, checked or not, is rethrown without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /** Converts a hash algorithm enum to the Java algorithm name string. */
    public static String hashAlgorithmName(ql0 algorithm) {
        // This depends on the declaration order of ql0. Reordering its constants changes the name
        // returned.
        switch (algorithm.ordinal()) {
            case 0:
                return "SHA-1";
            case 1:
                return "SHA-224";
            case 2:
                return "SHA-256";
            case 3:
                return "SHA-384";
            case 4:
                return "SHA-512";
            default:
                // null is returned only if this call returns.
                androidx.fragment.app.a_2.n(algorithm, "Unsupported hash ");
                return null;
        }
    }

    /**
     * Returns the ON preset, without its extra part if it has one, when the flag is set,
     * and the OFF preset otherwise.
     */
    public static presets.Preset getDefaultOrEmpty(boolean useEmpty) {
        // A new Preset is built only when ON has an extra part. Otherwise the shared ON instance
        // itself is returned.
        return useEmpty ? 
               (presets.Presets.ON.extra == null ? presets.Presets.ON : new presets.Preset(presets.Presets.ON.base, null))
             : presets.Presets.OFF;
    }

    /** Copies b into a when flag is 1 and leaves a unchanged when flag is 0. */
    public static void conditionalCopy(long[] a, long[] b, int flag) {
        // flag must be 0 or 1, which makes mask 0 or all ones, so a ^ (a ^ b) picks b without
        // branching on flag. Other values mix the bits of both.
        int mask = -flag;
        // Both arrays need at least ten entries. Each entry is cut to 32 bits and sign-extended,
        // even when flag is 0, so values must fit in an int.
        for (int i = 0; i < 10; ++i) {
            int ai = (int) a[i];
            int bi = (int) b[i];
            a[i] = ai ^ (mask & (ai ^ bi));
        }
    }

    /** Returns true if the byte is not a UTF-8 continuation byte. */
    public static boolean isNonContinuationByte(byte b) {
        // As signed bytes, continuation bytes 0x80..0xBF are -128..-65. So 0xBF (-65) gives false
        // and 0xC0 (-64) gives true.
        return b > -65;
    }

    /** Converts a hex string to a byte array. Returns null on error. */
    public static byte[] hexToBytes(String hex) {
        // An empty string passes this check and yields an empty array.
        if (!(hex.length() % 2 == 0)) {
            Check.fail("Expected a string of even length");
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; ++i) {
            // Character.digit accepts both letter cases and returns -1 for anything that is not a
            // base-16 digit.
            int first = Character.digit(hex.charAt(i * 2), 16);
            int second = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (first == -1 || second == -1) {
                Check.fail("input is not hexadecimal");
                return null;
            }
            // For "a7": 10 * 16 + 7 = 167, stored as byte -89.
            bytes[i] = (byte) (first * 16 + second);
        }
        return bytes;
    }

    /**
     * Hashes a fixed length header followed by both inputs with SHA-1 and returns a zero byte
     * followed by the first four bytes of the digest.
     *
     * @return null if the digest is shorter than four bytes.
     */
    public static final byte[] computeSha1Fingerprint(byte[] prefix, byte[] keyBytes) throws NoSuchAlgorithmException {
        MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");

        // These four bytes are hashed before both inputs, so changing them changes every result.
        byte[] length = new byte[]{0, 0, 0, 16};
        sha1Digest.update(length);

        sha1Digest.update(prefix);
        sha1Digest.update(keyBytes);
        byte[] digest = sha1Digest.digest();
        byte[] keyId;
        // A SHA-1 digest is 20 bytes, so this branch is not taken with this algorithm.
        if (digest.length < 4) {
            return null;
        } else {
            keyId = new byte[5];
            keyId[0] = 0;
            keyId[1] = digest[0];
            keyId[2] = digest[1];
            keyId[3] = digest[2];
            keyId[4] = digest[3];
            return keyId;
        }
    }

    /**
     * Strips leading zero bytes, keeping at least one byte. A zero byte is put in front
     * when the top bit of the first remaining byte is set.
     */
    public static byte[] stripLeadingZeros(byte[] a) {
        int leadingZeros = 0;
        // The input must be non-empty. For an empty array the index below becomes -1 and the read
        // throws.
        while (leadingZeros < a.length && a[leadingZeros] == 0) {
            leadingZeros += 1;
        }
        // An all-zero array keeps one zero byte, so {0, 0} becomes {0}.
        if (leadingZeros == a.length) {
            leadingZeros -= 1;
        }
        // {0, 0, 0x80} gives {0, 0x80} and {0, 0x7F} gives {0x7F}, so the result reads as
        // non-negative in two's complement.
        boolean msbIsSet = (a[leadingZeros] & 0x80) == 0x80;
        byte[] result = new byte[a.length - leadingZeros + (msbIsSet ? 1 : 0)];
        System.arraycopy(a, leadingZeros, result, (msbIsSet ? 1 : 0), a.length - leadingZeros);
        return result;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked. The RuntimeException return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
