/*
 * Empty abstract extension of BaseLayer; adds no members.
 */
package unnamed;

public abstract class SecondaryBase extends BaseLayer {
}
