/*
 * Declares an abstract TextEditor subtype that adds no members.
 */
package unnamed;

public abstract class LayerBase extends TextEditor {
}
