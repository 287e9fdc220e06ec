/*
 * Abstract holder of a fixed string, which toString returns unchanged.
 */
package unnamed;

public abstract class TextValue {
    public final String text;

    public TextValue(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
