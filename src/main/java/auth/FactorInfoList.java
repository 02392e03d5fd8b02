/*
 * Holds C_2 values split into two typed lists, K_2 in phoneFactors and N_2 in totpFactors, so they
 * can be written to a Parcel as two fields. fromFactors sorts a mixed list into the two,
 * writeToParcel writes them as fields 1 and 2, and getAllFactors joins them back with K_2 entries
 * first. A round trip can therefore reorder a mixed list: [N_2 a, K_2 b] comes back as [b, a].
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.firebase.auth.C_2;
import com.google.firebase.auth.K_2;
import com.google.firebase.auth.N_2;

import java.util.ArrayList;
import java.util.List;

public final class FactorInfoList extends AbstractSafeParcelable
{
    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<FactorInfoList> CREATOR = new FactorInfoListCreator();
    private final List<K_2> phoneFactors;
    private final List<N_2> totpFactors;

    /**
     * A null argument becomes a new empty list, so neither field is ever null and the loops in
     * getAllFactors need no check.
     */
    FactorInfoList(List<K_2> phoneFactors, List<N_2> totpFactors)
    {
        List<K_2> list;
        List<N_2> list1;
        if (phoneFactors == null)
            list = new ArrayList<>();
        else
            list = phoneFactors;
        this.phoneFactors = list;
        if (totpFactors == null)
            list1 = new ArrayList<>();
        else
            list1 = totpFactors;
        this.totpFactors = list1;
    }

    public static FactorInfoList fromFactors(List<C_2> list)
    {
        // Null or empty input returns null rather than an empty holder.
        if (list != null && !list.isEmpty())
        {
            List<K_2> list_phone = new ArrayList<K_2>();
            List<N_2> list_totp = new ArrayList<N_2>();
            for (C_2 factor : list)
            {
                if (factor instanceof K_2)
                {
                    list_phone.add((K_2)factor);
                    continue;
                }
                // A C_2 that is neither K_2 nor N_2 is dropped from both lists.
                if (factor instanceof N_2)
                {
                    list_totp.add((N_2)factor);
                }
            }
            return new FactorInfoList(list_phone, list_totp);
        } else
        {
            return null;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        int header = w2.c_2.a(parcel);
        w2.c_2.I(parcel, 1, phoneFactors, false);
        w2.c_2.I(parcel, 2, totpFactors, false);
        w2.c_2.b(parcel, header);
    }

    public final List<C_2> getAllFactors()
    {
        // Builds a new list on each call, so changes to it leave the stored lists untouched.
        ArrayList<C_2> arraylist = new ArrayList<C_2>();
        for (K_2 phoneFactor : phoneFactors)
        {
            arraylist.add(phoneFactor);
        }
        for (N_2 totpFactor : totpFactors)
        {
            arraylist.add(totpFactor);
        }
        return arraylist;
    }
}
