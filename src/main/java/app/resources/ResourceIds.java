/*
 * Exposes twelve integer resource ids through one public static final array.
 */
package app.resources;

public final class ResourceIds {
    public static final int[] resourceIds = {
            2130968730, 2130968769, 2130968841, 2130968856,
            2130968866, 2130968973, 2130968984, 2130969136,
            2130969142, 2130969175, 2130969176, 2130969178
    };
}
