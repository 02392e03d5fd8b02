// Stand-in for konfetti 1.x's Shape (see KonfettiView): the two plain shapes.
package nl.dionsegijn.konfetti.models;

public interface Shape {
    Shape Square = new Shape() { };
    Shape Circle = new Shape() { };
}
