/*
 * Keeps an ordered list of answers parsed from a '|'-separated string; a leading '*' marks an
 * answer checked and is stripped. Keys are plain indexes wrapped as Integer, so lookup(keyAt(i))
 * returns the i-th answer. add appends only answers whose text is not already present.
 */
package unnamed;

import java.util.Vector;

/**
 * The answers a prompt offers, parsed from "label|label|..."; a label starting with '*' is
 * checked.
 */
public class ChoiceSet {
    private final Vector answers = new Vector();

    public static ChoiceSet parse(String choices) {
        ChoiceSet set = new ChoiceSet();
        // A string that StringUtil.isEmpty accepts gives an empty set, not one empty label.
        if (!StringUtil.isEmpty(choices)) {
            String[] labels = StringUtil.split(choices, '|');
            for (int i = 0; i < labels.length; i++) {
                boolean checked = labels[i].startsWith("*");
                // For example, "*Car|Walk" gives "Car" checked and "Walk" unchecked.
                Answer answer = Answer.of(checked ? labels[i].substring(1) : labels[i]);
                answer.setChecked(checked);
                set.answers.addElement(answer);
            }
        }
        return set;
    }

    public Integer keyAt(int index) {
        return new Integer(index);
    }

    public Answer lookup(Integer key) {
        // A key outside the list makes Vector.elementAt throw.
        return (Answer) answers.elementAt(key.intValue());
    }

    public String[] getLabels() {
        String[] labels = new String[answers.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((Answer) answers.elementAt(i)).text;
        }
        return labels;
    }

    public int getSelectionCount() {
        int count = 0;
        for (int i = 0; i < answers.size(); i++) {
            if (((Answer) answers.elementAt(i)).isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds the answer checked, unless one with its text is there.
     */
    public void add(Answer answer) {
        if (!contains(answer)) {
            // A duplicate is dropped, and the checked state of the existing entry is left
            // unchanged.
            answer.setChecked(true);
            answers.addElement(answer);
        }
    }

    public boolean contains(Answer answer) {
        for (int i = 0; i < answers.size(); i++) {
            String text = ((Answer) answers.elementAt(i)).text;
            // Texts are compared with equals, and two null texts count as a match.
            if (text == null ? answer.text == null : text.equals(answer.text)) {
                return true;
            }
        }
        return false;
    }
}
