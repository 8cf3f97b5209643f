/*
 * Returns random ints from a single shared java.util.Random.
 */
package com.selvivex.facetedlife.utils.auto;

import java.util.Random;

/**
 * 随机数
 */
public class RandomUtil {

    private static final Random random = new Random();

    /**
     * [0, max)
     */
    public static int getRandom(int max) {
        // Random.nextInt throws IllegalArgumentException when max is 0 or negative.
        return random.nextInt(max);
    }

    /**
     * [min, max]，max不大于min时返回min
     */
    public static int getRandom(int min, int max) {
        if (max <= min) {
            return min;
        }
        // Example: min 3 and max 5 gives nextInt(3), which returns 0 to 2, so the result is 3 to 5
        // with both ends included.
        return min + random.nextInt(max - min + 1);
    }
}
