/*
 * Holds one entry's name, value, priority, category, two texts and the time it was created, and
 * encodes them as ProtoWriter messages. The constructor is private, so getEmpty is the only way to
 * get an instance. toMessage writes only the fields that are set and returns null when none are,
 * while toSummaryMessage always writes the timestamp together with a nested entry of name, value
 * and category.
 */
package unnamed;

/**
 * An entry in the item model.
 */
public final class ProtoRecord {
   private final String name;
   private final String value;
   private final int priority;
   private final int category;
   private final String primaryText;
   private final String secondaryText;
   private final long timestamp;

   private ProtoRecord(String name, String value, int coord, int priority, int category, String primaryText,
         String secondaryText) {
      this.name = name;
      this.value = value;
      this.priority = priority;
      this.category = category;
      this.primaryText = primaryText;
      this.secondaryText = secondaryText;

      // Creation time in milliseconds, written as field 1 by toSummaryMessage.
      timestamp = System.currentTimeMillis();
   }

   public final boolean hasContent() { return false; }
   
   /**
    * A constant hash agrees with equals, which uses identity.
    */
   public final int hashCode() { return 0; }
   
   public final boolean equals(Object o) {
      return this == o;
   }

   private static ProtoRecord emptyInstance;
   public static ProtoRecord getEmpty() {
       // Created on first use and shared; every field is null or -1.
       if (emptyInstance == null) {
           emptyInstance = new ProtoRecord(null, null, -1, -1, -1, null, null);
       }
       return emptyInstance;
   }
   
   /**
    * Returns the encoded details of this entry, or null if none is set.
    */
   public final ProtoWriter toMessage() {
      ProtoWriter msg = new ProtoWriter(Table.DETAILS);
      boolean empty = true;

      if (!StringUtil.isEmpty(primaryText)) {
         msg.set(1, primaryText);
         empty = false;
      }
      if (!StringUtil.isEmpty(secondaryText)) {
         msg.set(2, secondaryText);
         empty = false;
      }
      if (priority != -1) {
         msg.setInt(3, priority);
         empty = false;
      }
      // With no texts and priority -1 there is nothing to send, so the result is null, e.g. for
      // getEmpty().
      if (empty) {
         msg = null;
      }
      return msg;
   }
   
   /**
    * Returns the encoded timestamp, name, value and category of this entry.
    */
   public final ProtoWriter toSummaryMessage() {
      ProtoWriter msg = new ProtoWriter(Table.RECORD);
      msg.setLong(1, timestamp);
      ProtoWriter item = new ProtoWriter(Table.ENTRY);
      item.set(1, name);
      item.set(2, value);
      item.setInt(4, category);
      // The entry fields are nested as field 2 of the record message.
      msg.set(2, item);
      return msg;
   }
}
