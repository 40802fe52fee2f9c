package unnamed;

/**
 * An entry that stands for a field to fill, such as home.
 */
public class Field extends Model {
    Field(String label, int id) {
        super(label, id);
    }
}
