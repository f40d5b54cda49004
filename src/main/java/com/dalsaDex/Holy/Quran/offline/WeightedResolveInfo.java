/*
 * Pairs a ResolveInfo with a mutable float weight for sorting. Equality and hash use only the
 * weight, so two entries with different targets but equal weights are equal.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable {
   public final ResolveInfo resolveInfo;
   public float weight;
   final IntentTargetHistory owner;


   public WeightedResolveInfo(IntentTargetHistory owner, ResolveInfo resolveInfo) {
      this.owner = owner;
      this.resolveInfo = resolveInfo;
   }

   public final int compareTo(Object other) {
      // Compares the raw float bits in reverse. For non-negative weights the bit patterns rise
      // with the value, so a higher weight sorts first: 2.0 comes before 1.0.
      return Float.floatToIntBits(((WeightedResolveInfo)other).weight) - Float.floatToIntBits(this.weight);
   }

   public final boolean equals(Object other) {
      boolean result = true;
      if(this != other) {
         if(other == null) {
            result = false;
         } else if(this.getClass() != other.getClass()) {
            result = false;
         } else {
            WeightedResolveInfo that = (WeightedResolveInfo)other;
            if(Float.floatToIntBits(this.weight) != Float.floatToIntBits(that.weight)) {
               result = false;
            }
         }
      }

      return result;
   }

   public final int hashCode() {
      // Built from the same bits that equals compares, so equal weights give equal hashes.
      return Float.floatToIntBits(this.weight) + 31;
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder("[");
      builder.append("resolveInfo:").append(this.resolveInfo.toString());
      // BigDecimal prints the float's exact binary value, so a weight of 0.1 shows as
      // 0.100000001490116119384765625.
      builder.append("; weight:").append(new BigDecimal((double)this.weight));
      return builder.append("]").toString();
   }
}
