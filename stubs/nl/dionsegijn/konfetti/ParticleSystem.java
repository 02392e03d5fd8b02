// Stand-in for konfetti 1.x's ParticleSystem (see KonfettiView): records what it is asked.
package nl.dionsegijn.konfetti;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public final class ParticleSystem {
    private final KonfettiView view;
    private float minX, maxX, minY, maxY;
    private int particles;
    private long emittingTime;
    private boolean stopped;

    ParticleSystem(KonfettiView view) {
        this.view = view;
    }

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
        this.minX = minX;
        this.maxX = maxX == null ? minX : maxX;
        this.minY = minY;
        this.maxY = maxY == null ? minY : maxY;
        return this;
    }

    /** All particles at once. */
    public void burst(int amount) {
        particles = amount;
        view.start(this);
    }

    /** particlesPerSecond for emittingTime ms. */
    public void streamFor(int particlesPerSecond, long emittingTime) {
        particles = particlesPerSecond;
        this.emittingTime = emittingTime;
        view.start(this);
    }

    void stop() {
        stopped = true;
    }

    public int getParticles() {
        return particles;
    }

    public long getEmittingTime() {
        return emittingTime;
    }

    public float[] getPosition() {
        return new float[] {minX, maxX, minY, maxY};
    }

    public boolean isStopped() {
        return stopped;
    }
}
