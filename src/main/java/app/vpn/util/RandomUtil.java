/*
 * Returns a uniform random int in [0, bound) from SecureRandom, or 0 when bound is zero or
 * negative, instead of throwing.
 */
package app.vpn.util;

import java.security.SecureRandom;

public class RandomUtil {
    public static int randomInt(int bound) {
        if (bound <= 0) return 0;
        SecureRandom secureRandom = new SecureRandom();
        return secureRandom.nextInt(bound);
    }
}
