package unnamed;

/**
 * An entry that can answer a prompt.
 */
public class Choice extends Model {
    Choice(String label, int id) {
        super(label, id);
    }
}
