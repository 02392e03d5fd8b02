/*
 * Holds one DefaultFactory, built at class initialization and returned on every call.
 */
package factory;

abstract class DefaultFactoryHolder {
    private static final DefaultFactory INSTANCE;

    static {
        INSTANCE = new DefaultFactory();
    }

    static DefaultFactory getInstance() {
        return INSTANCE;
    }
}
