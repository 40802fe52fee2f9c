package unnamed;

import java.util.Vector;

/**
 * The event log: records of (type, action, data), uploaded to the server by newRequest.
 */
public final class Log {
    private static final Vector records = new Vector();

    public static void write(short type, String action) {
        write(type, action, "");
    }

    public static void write(short type, String action, String data) {
        synchronized (records) {
            records.addElement(type + "|" + action + "|" + data);
        }
    }

    /**
     * Joins "k=v" parts into one data string, for example "q=,t=,s=c".
     */
    public static String join(String[] parts) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    public static void logError(String tag, Throwable t) {
        System.err.println(tag + ": " + t);
        write((short) 0, tag, String.valueOf(t));
    }

    /**
     * Takes the records written so far into an upload request and queues it on the active
     * connection. Without a connection it is at once acknowledged and completed, so no one waits.
     */
    public static PendingRequest newRequest(boolean wait, Object lock) {
        String[] taken;
        synchronized (records) {
            taken = new String[records.size()];
            records.copyInto(taken);
            records.removeAllElements();
        }
        PendingRequest request = new PendingRequest(taken, lock);
        InputModel connection = InputModel.getActive();
        if (connection != null) {
            connection.addRequest(request);
        } else {
            request.acknowledge();
            request.complete();
        }
        return request;
    }
}
