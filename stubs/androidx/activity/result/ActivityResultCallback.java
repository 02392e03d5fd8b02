// Stand-in for androidx.activity's ActivityResultCallback (an AAR).
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
