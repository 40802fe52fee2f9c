/*
 * A single callback, onLoaded, that is handed a DateEditor.
 */
package unnamed;

public interface EditorHost {
    void onLoaded(DateEditor editor);
}
