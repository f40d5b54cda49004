/*
 * Immutable value holding a component name, a long time and a float weight; equality, hashing and
 * the text form all use exactly those three fields.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ComponentTimeWeight
{

    public ComponentTimeWeight(ComponentName name, long l, float f)
    {
        component = name;
        time = l;
        weight = f;
    }

    /**
     * ComponentName.unflattenFromString returns null for text it cannot parse, so component can be
     * null; equals and hashCode both allow for that.
     */
    public ComponentTimeWeight(String s, long l, float f)
    {
        this(ComponentName.unflattenFromString(s), l, f);
    }

    @Override
    public final boolean equals(Object obj)
    {
        boolean flag = false;
        label0:
        {
            if(this != obj)
            {
                if(obj == null)
                    break label0;
                if(getClass() != obj.getClass())
                    break label0;
                ComponentTimeWeight other = (ComponentTimeWeight)obj;
                if(component == null)
                {
                    if(other.component != null)
                        break label0;
                } else
                if(!component.equals(other.component))
                    break label0;
                if(time != other.time)
                    break label0;
                // Weights compare by bit pattern, so two NaN weights are equal while 0.0f and
                // -0.0f differ, consistent with hashCode.
                if(Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight))
                    break label0;
            }
            flag = true;
        }
        return flag;
    }

    @Override
    public final int hashCode()
    {
        int i = 0;
        if(component != null)
            i = component.hashCode();
        // Uses the multiply-by-31 scheme, folding the long's high 32 bits into the low ones; a
        // null component counts as 0, so null, time 0, weight 0 hashes to 31*(31*31) = 29791.
        return 31 * (31 * (i + 31) + (int)(time ^ time >>> 32)) + Float.floatToIntBits(weight);
    }

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("[");
        stringbuilder.append((new StringBuilder("; activity:")).append(component).toString());
        stringbuilder.append((new StringBuilder("; time:")).append(time).toString());
        // BigDecimal prints the float's exact binary value, so a weight of 0.1f appears as
        // 0.100000001490116119384765625.
        stringbuilder.append((new StringBuilder("; weight:")).append(new BigDecimal(weight)).toString());
        stringbuilder.append("]");
        return stringbuilder.toString();
    }

    public final ComponentName component;
    public final long time;
    public final float weight;
}
