package unnamed;

import android.content.Context;
import android.os.SemSystemProperties;

import java.math.BigInteger;
import java.security.SecureRandom;

public abstract class RandomTokens {

    /**
     * Creates a random alphanumeric string
     * with the specified amount of characters.
     *
     * @param targetStringLength The desired length of the string.
     * @return The string, or null if it could not be created.
     */
    public static String randomAlphanumeric(int targetStringLength) {
        // Each character uses targetStringLength / 2 fresh bytes. For a length of 16, eight bytes
        // make a long whose absolute value modulo 62 picks the index. A length of 0 returns an
        // empty string.
        byte[] randomBytes =
                new byte[targetStringLength / 2];
        String characters =
                "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder result =
                new StringBuilder(targetStringLength);
        int maxValue = characters.length();
        for (
                int counter = 0;
                counter < targetStringLength;
                counter++) {
            ((SecureRandom) DeviceInfoResult.getInstance().random).nextBytes(randomBytes);
            // Any failure, such as the empty byte array produced for a length of 1, makes the
            // whole result null.
            try {
                result.append(characters.charAt(
                        (int) (
                                Math.abs(
                                        new BigInteger(randomBytes)
                                                .longValue())
                                        % maxValue)));
            } catch (Exception exception) {
                return null;
            }
        }
        return result.toString();
    }

    /**
     * Checks whether the device keystore is of the SAK type.
     *
     * @return <code>true</code> if it is supported and <code>false</code> if not.
     */
    public static boolean isSakKeystoreSupported(Context context) {
        // Both checks must pass. A missing property reads as an empty string, so the result is
        // false.
        return (
                AgreementSettings.isSupported(
                chinaDevice, context)) &&
                SemSystemProperties.get(
                        "ro.security.keystore.keytype",
                        "").contains("sak");
    }

    public static final DeviceInfoFunction chinaDevice =
            new DeviceInfoFunction(13);
}
