package unnamed;

import java.awt.Container;

/**
 * Przenosi kontener, w którym ma być kontynuowane szukanie fokusu.
 */
public final class ContainerException extends Exception {
    /**
     * The exception only carries this container; no message or cause is set.
     */
    public final Container container;

    public ContainerException(Container container) {
        this.container = container;
    }
}
