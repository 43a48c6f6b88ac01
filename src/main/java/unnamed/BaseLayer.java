/*
 * Empty abstract layer that adds nothing to ComponentBase.
 */
package unnamed;

public abstract class BaseLayer extends ComponentBase {
}
