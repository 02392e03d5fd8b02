/*
 * Turns zzafq records into C_2 values. toFactor picks the result type from the fields that are
 * present, and toFactors applies it to each element. The returned list therefore never holds null,
 * though it can be shorter than the input.
 */
package auth;

import android.text.TextUtils;

import com.google.android.gms.internal.firebase_auth_api.zzafq;
import com.google.android.gms.internal.firebase_auth_api.zzagq;
import com.google.firebase.auth.C_2;
import com.google.firebase.auth.K_2;
import com.google.firebase.auth.N_2;

import java.util.ArrayList;
import java.util.List;

public abstract class FactorConverter
{
    public static C_2 toFactor(zzafq zzafq1)
    {
        if (zzafq1 == null)
            return null;
        // A non-empty zze() wins even when zzb() is also set, and its value passes through s_2.f
        // before use.
        if (!TextUtils.isEmpty(zzafq1.zze()))
            return new K_2(zzafq1.zzd(), zzafq1.zzc(), zzafq1.zza(), com.google.android.gms.common.internal.s_2.f(zzafq1.zze()));
        // Reached only when zze() is null or empty; the message given to the cast names totpInfo.
        if (zzafq1.zzb() != null)
            return new N_2(zzafq1.zzd(), zzafq1.zzc(), zzafq1.zza(), (zzagq)com.google.android.gms.common.internal.s_2.m(zzafq1.zzb(), "totpInfo cannot be null."));
        else
            return null;
    }

    public static List<C_2> toFactors(List<zzafq> list)
    {
        // Null and empty input both yield a new empty list rather than null.
        if (list == null || list.isEmpty())
            return new ArrayList<C_2>();
        ArrayList<C_2> arraylist = new ArrayList<C_2>();
        for (zzafq zzafq1 : list)
        {
            C_2 factor = toFactor(zzafq1);
            if (factor != null)
                arraylist.add(factor);
        }
        return arraylist;
    }
}
