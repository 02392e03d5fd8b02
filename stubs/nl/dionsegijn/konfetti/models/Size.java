// Stand-in for konfetti 1.x's Size (see KonfettiView); the mass left at its default.
package nl.dionsegijn.konfetti.models;

public final class Size {
    private final int sizeInDp;

    public Size(int sizeInDp) {
        this.sizeInDp = sizeInDp;
    }

    public int getSizeInDp() {
        return sizeInDp;
    }
}
