package unnamed;

public final class Places {
    /**
     * The words for a route endpoint: its title, else its text, else its point, else "".
     */
    public static String describe(Answer answer) {
        if (answer == null) {
            return "";
        }
        if (!StringUtil.isEmpty(answer.title)) {
            return answer.title;
        }
        if (!StringUtil.isEmpty(answer.text)) {
            return answer.text;
        }
        return answer.point == null ? "" : answer.point.encode();
    }
}
