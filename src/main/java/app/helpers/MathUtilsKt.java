/*
 * Small long-arithmetic helpers; each public method forwards to a private implementation.
 */
package app.helpers;

public abstract class MathUtilsKt {
   public static final long clampNonNegative(long value) {
      return clampImpl(value);
   }

   public static final long powLong(long value, int exp) {
      return powImpl(value, exp);
   }

   public static final double ratio(long numerator, long denominator) {
      return ratioImpl(numerator, denominator);
   }

   private static final long clampImpl(long value) {
      return Math.max(value, 0L);
   }

   private static final long powImpl(long value, int exp) {
      // Computed in double and cast back: powLong(2, 10) gives 1024, powLong(2, -1) gives 0, and
      // results past Long.MAX_VALUE are capped at Long.MAX_VALUE.
      return (long)Math.pow(value, exp);
   }

   // The denominator is raised to at least 1 to avoid dividing by zero.
   private static final double ratioImpl(long numerator, long denominator) {
      // A negative denominator also becomes 1, so ratio(6, -3) gives 6.0; ratio(7, 2) gives 3.5.
      return (double)numerator / Math.max(denominator, 1L);
   }
}
