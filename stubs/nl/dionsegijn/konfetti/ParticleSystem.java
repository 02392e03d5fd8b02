// Stand-in for konfetti 1.x's ParticleSystem (see KonfettiView): the builder of one burst or stream;
// it draws nothing.
package nl.dionsegijn.konfetti;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public final class ParticleSystem {
    private final KonfettiView view;

    ParticleSystem(KonfettiView view) {
        this.view = view;
    }

    /**
     * These setters ignore their arguments, while konfetti stores them to configure the particles
     * it emits.
     */
    public ParticleSystem addColors(int... colors) {
        return this;
    }

    public ParticleSystem setDirection(double minDegrees, double maxDegrees) {
        return this;
    }

    public ParticleSystem setSpeed(float minSpeed, float maxSpeed) {
        return this;
    }

    public ParticleSystem setFadeOutEnabled(boolean fade) {
        return this;
    }

    public ParticleSystem setTimeToLive(long timeInMs) {
        return this;
    }

    public ParticleSystem addShapes(Shape... shapes) {
        return this;
    }

    public ParticleSystem addSizes(Size... sizes) {
        return this;
    }

    public ParticleSystem setPosition(float x, float y) {
        return setPosition(x, x, y, y);
    }

    public ParticleSystem setPosition(float minX, Float maxX, float minY, Float maxY) {
        return this;
    }

    /** All particles at once. */
    public void burst(int amount) {
        // This only registers the system with its view, while konfetti would also emit particles.
        view.start(this);
    }

    /** particlesPerSecond for emittingTime ms. */
    public void streamFor(int particlesPerSecond, long emittingTime) {
        view.start(this);
    }

    void stop() {
    }
}
