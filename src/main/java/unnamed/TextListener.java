/*
 * Four callbacks: a text string, an index, a selected value and a dismissal.
 */
package unnamed;

public interface TextListener {
    void onText(String text);

    void onIndex(int index);

    void onSelect(String value);

    void onDismiss();
}
