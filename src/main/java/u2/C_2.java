package u2;

import android.os.Bundle;

/** Sends data and expects more data from response. */
final class C_2 extends A {

    C_2(int id, int what, Bundle data) {
        super(id, what, data);
    }

    /**
     * False is sent as "oneWay", so the remote side is expected to reply.
     */
    @Override
    final boolean b() {
        return false;
    }

    @Override
    final void a(Bundle bundle) {
        Bundle data = bundle.getBundle("data");
        // A reply without "data" is passed on as Bundle.EMPTY, never null.
        data = data != null ? data : Bundle.EMPTY;

        d(data);
    }
}
