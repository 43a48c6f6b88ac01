/*
 * Holds soft-key labels that TextPanel casts to char arrays when drawing.
 */
package unnamed;

public abstract class ComponentBase extends UrlLauncher
{

    public ComponentBase()
    {
    }

    public Object leftSoftKey;
    public Object rightSoftKey;
}
