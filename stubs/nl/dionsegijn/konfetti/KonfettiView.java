// Stand-in for konfetti 1.x's KonfettiView (nl.dionsegijn:konfetti, an AAR): draws nothing; it keeps
// the particle systems it is asked to start until reset.
package nl.dionsegijn.konfetti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class KonfettiView extends View {
    private final List<ParticleSystem> activeSystems = new ArrayList<>();

    public KonfettiView(Context context) {
        super(context);
    }

    public KonfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticleSystem build() {
        return new ParticleSystem(this);
    }

    void start(ParticleSystem system) {
        activeSystems.add(system);
    }

    public void stopGracefully() {
        for (ParticleSystem system : activeSystems) {
            system.stop();
        }
    }

    public void reset() {
        activeSystems.clear();
    }
}
